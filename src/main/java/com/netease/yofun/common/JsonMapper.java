/*
 * Builds an object of a given class from a JSON string by reflection. fromJson first maps each
 * serialized name to a field carrying both Expose and SerializedName, adding superclass fields
 * through collectExposedFields. It then creates the instance with its no-argument constructor and
 * copies over each JSON key found in that map. List fields and nested object fields are filled by
 * calling fromJson again on each element or value, so nesting depth follows the JSON. Any
 * exception outside the per-key JSONException handling is logged and the whole result becomes
 * null.
 */
package com.netease.yofun.common;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.yofun.external.Lgs;
import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json 转换类
 */
public class JsonMapper {

    @Nullable
    public static <T> T fromJson(String json, Class<?> cls) {
        // Null or empty input and a null class both give null without logging.
        if (TextUtils.isEmpty(json) || cls == null) {
            return null;
        }
        try {
            Field[] fields = cls.getDeclaredFields();
            HashMap<String, Field> fieldHashMap = new HashMap<>();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Expose.class) && field
                        .isAnnotationPresent(SerializedName.class)) {
                    fieldHashMap.put(field.getAnnotation(SerializedName.class).value(), field);
                }
            }
            // Superclass fields are added after the class's own, so when names collide the entry
            // from the most distant ancestor replaces the nearer one.
            collectExposedFields(cls, fieldHashMap);
            Object obj = cls.newInstance();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<?> it = jsonObject.keys();
            while (it.hasNext()) {
                String name = it.next().toString();
                // JSON keys with no matching annotated field are ignored. Fields whose key is
                // absent keep the value set by the constructor.
                if (TextUtils.isEmpty(name) || !fieldHashMap.containsKey(name)) {
                    continue;
                }
                Field field = fieldHashMap.get(name);
                Class<?> fieldClazz = field.getType();
                field.setAccessible(true);
                // Matches fields typed ArrayList or one of its supertypes such as List. Such a
                // field is then filled with a new ArrayList.
                if (fieldClazz.isAssignableFrom(ArrayList.class)) {
                    Type t = field.getGenericType();
                    if (t != null && t instanceof ParameterizedType) {
                        ParameterizedType pt = (ParameterizedType) t;
                        // The element class is the first type argument, e.g. String for
                        // ArrayList<String>. A list field declared without type arguments is left
                        // untouched.
                        Class<?> classArg = (Class<?>) pt.getActualTypeArguments()[0];
                        ArrayList<Object> objListField = new ArrayList<>();

                        // optJSONArray returns null when the value is not an array, and the
                        // field is then set to an empty list.
                        JSONArray jsonArray = jsonObject.optJSONArray(name);
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            // String and primitive elements are stored as their string form, with
                            // empty strings dropped. Other elements are parsed recursively, and
                            // items that come back null are dropped.
                            if (classArg.isPrimitive() || classArg.getName().equals(String.class
                                    .getName())) {
                                String arrayJson = jsonArray.optString(i);
                                if (!TextUtils.isEmpty(arrayJson)) {
                                    objListField.add(arrayJson);
                                }
                            } else {
                                String arrayJson = jsonArray.optString(i);
                                Object item = fromJson(arrayJson, classArg);
                                if (null != item) {
                                    objListField.add(item);
                                }
                            }
                        }
                        field.set(obj, objListField);
                    }
                } else {
                    try {
                        if (fieldClazz.isPrimitive() || fieldClazz.getName().equals(String.class
                                .getName())) {
                            Object fieldJson = jsonObject.get(name);
                            if (fieldClazz == String.class) {
                                fieldJson = JSONObject.NULL.equals(fieldJson) ? null
                                        : fieldJson.toString();
                            }
                            // String fields take the value's string form, or null for JSON null.
                            // Otherwise the raw JSON value is assigned directly. A mismatched
                            // numeric type throws
                            // IllegalArgumentException, which is not caught here and fails the
                            // whole parse.
                            field.set(obj, fieldJson);
                        } else {
                            // A nested object field is parsed from the value's string form; if
                            // that string is empty or fails to parse, the field becomes null.
                            field.set(obj, fromJson(jsonObject.getString(name), fieldClazz));
                        }
                    } catch (JSONException e) {
                        // A JSONException while reading this one key sets the field to null, and
                        // parsing continues with the next key.
                        field.set(obj, null);
                    }
                }
            }
            return obj != null ? (T) obj : null;
        } catch (Exception e) {
            Lgs.e(e);
        }
        return null;
    }

    private static void collectExposedFields(Class<?> cls, HashMap<String, Field> fieldHashMap) {
        Class<?> superClass = cls.getSuperclass();
        // The walk stops at Object, so Object's own fields are never examined.
        while (superClass != Object.class) {
            Field[] fields = superClass.getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(Expose.class) && field
                        .isAnnotationPresent(SerializedName.class)) {
                    fieldHashMap.put(field.getAnnotation(SerializedName.class).value(), field);
                }
            }
            superClass = superClass.getSuperclass();
        }
    }

}
