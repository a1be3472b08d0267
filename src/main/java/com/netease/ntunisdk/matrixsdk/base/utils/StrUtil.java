/*
 * Converts between Map and JSON one nesting level deep, and joins a string map into a k=v&k=v line
 * with optional key sorting and URL encoding.
 */
package com.netease.ntunisdk.matrixsdk.base.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StrUtil {

	/**
	 * Map to JSON; nested maps become nested objects.
	 */
	public static JSONObject mapToJson(Map<String, Object> map) throws JSONException {
		JSONObject json = new JSONObject();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			Object value = entry.getValue();
			// Only this first nested level is rebuilt as a JSONObject, with its keys turned into
			// strings by String.valueOf.
			if (value instanceof Map) {
				JSONObject child = new JSONObject();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
					child.put(String.valueOf(e.getKey()), e.getValue());
				}
				value = child;
			}
			json.put(entry.getKey(), value);
		}
		return json;
	}

	/**
	 * JSON to map, the inverse of mapToJson: nested objects come back as TreeMap of strings,
	 * numbers and booleans as they were parsed.
	 */
	public static Map<String, Object> jsonToMapSet(String str) throws JSONException {
		// TreeMap keeps keys sorted alphabetically, whatever order the JSON had.
		Map<String, Object> map = new TreeMap<String, Object>();
		JSONObject json = new JSONObject(str);
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			// Nested values become strings through optString, so a nested number 5 returns as "5"
			// and a deeper object as its JSON text; a top-level array stays a JSONArray.
			if (value instanceof JSONObject) {
				JSONObject child = (JSONObject) value;
				TreeMap<String, String> childMap = new TreeMap<String, String>();
				Iterator<String> childKeys = child.keys();
				while (childKeys.hasNext()) {
					String childKey = childKeys.next();
					childMap.put(childKey, child.optString(childKey));
				}
				value = childMap;
			}
			map.put(key, value);
		}
		return map;
	}

	/**
	 * Joins params as k=v&k=v, with keys sorted and values URL-encoded when asked.
	 */
	public static String createLinkString(Map<String, String> params, boolean sort, boolean encode) {
		// Sorting a copy leaves the map untouched; natural String order puts uppercase keys before
		// lowercase ones.
		List<String> keys = new ArrayList<String>(params.keySet());
		if (sort) {
			Collections.sort(keys);
		}
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			String value = params.get(key);
			// A null value is written as empty, e.g. {a=null} gives a=.
			if (value == null) {
				value = "";
			}
			if (encode) {
				try {
					// Form encoding turns a space into +, e.g. {b=2, a=x y} with sort and encode
					// gives a=x+y&b=2. Keys are never encoded.
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// The separator goes only between pairs, so an empty map gives an empty string.
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(value);
		}
		return sb.toString();
	}
}
