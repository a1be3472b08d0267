/*
 * Keeps one row per account. Each row holds a key made from the uid hash, a flag that is 1 for the
 * prior (current) login, and the LoginInfo serialized and then encrypted. Saving deletes and
 * inserts by that key, so it adds a row or replaces it. Reading all logins puts prior rows first
 * and deletes rows that cannot be decrypted or deserialized.
 */
package com.obbedex.services.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.crypto.CryptoUtils;
import com.obbedex.services.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class LoginDao extends BaseDao<LoginInfo> {

    static void createTable(SQLiteDatabase db) {
        db.execSQL("create table MUMU_SDK_1("
                + "_id integer primary key autoincrement, "
                + "sdk_flag INTEGER , "
                + "sdk_key TEXT , "
                + "sdk_info TEXT "
                + ")"
        );
    }

    public LoginDao(Context context) {
        super(context);
    }

    public void saveLogin(LoginInfo target) {
        // Delete then insert acts as an upsert on the uid key. The new row gets a new _id, so it
        // moves to the end of the table order.
        String sdkKey = hashKey(target.getUid() + "");
        SQLiteDatabase wdb = getWritableDb();
        wdb.delete("MUMU_SDK_1", "sdk_key = ? ",
                new String[]{sdkKey});
        wdb.insert("MUMU_SDK_1", null, toContentValues(target));
    }

    public void removeLogin(LoginInfo target) {
        // A null target is ignored.
        if (target != null) {
            String key = hashKey(target.getUid() + "");
            removeByKey(key);
        }
    }

    private void removeByKey(@NonNull String key) {
        // Deletes only when the key is non-empty and a matching row exists.
        if (!TextUtils.isEmpty(key) && existsKey(key)) {
            SQLiteDatabase db = getWritableDb();
            db.delete("MUMU_SDK_1", "sdk_key = ? ",
                    new String[]{key});
        }
    }

    @NonNull
    public ArrayList<LoginInfo> readAllLogins() {
        ArrayList<LoginInfo> loginInfos = new ArrayList<>();
        ArrayList<String> deletingKeys = new ArrayList<>();
        SQLiteDatabase db = getReadableDb();
        Cursor cursor = db.rawQuery("select * from MUMU_SDK_1", null);
        // Prior rows go to index 0. Example: uid 3 (not prior) then uid 8 (prior) gives [8, 3],
        // which is why DataManager reads the current account from the front.
        while (cursor.moveToNext()) {
            LoginInfo info = deserializeLogin(cursor.getBlob(cursor.getColumnIndex("sdk_info")));
            if (info != null) {
                if (info.isPriorLogin()) {
                    loginInfos.add(0, info);
                } else {
                    loginInfos.add(info);
                }
            } else {
                // Keys of unreadable rows are collected and deleted only after the cursor is
                // closed, so rows are not removed while it is still being read.
                String key = cursor.getString(cursor.getColumnIndex("sdk_key"));
                if (key != null) {
                    deletingKeys.add(key);
                }
            }
        }
        cursor.close();
        if (!deletingKeys.isEmpty()) {
            for (String deletingKey : deletingKeys) {
                removeByKey(deletingKey);
            }
        }
        return loginInfos;
    }

    public LoginInfo readPriorLogin() {
        LoginInfo info = null;
        SQLiteDatabase db = getReadableDb();
        // Takes the first row whose flag is 1. An unreadable row gives null here and is not
        // deleted; only readAllLogins deletes such rows.
        Cursor cursor = db.query("MUMU_SDK_1", new String[]{
                "sdk_flag", "sdk_info"},
                "sdk_flag = ?",
                new String[]{"1"},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            byte[] sdkInfoBytes = cursor.getBlob(cursor.getColumnIndex("sdk_info"));
            info = deserializeLogin(sdkInfoBytes);
        }
        cursor.close();
        return info;
    }

    private ContentValues toContentValues(LoginInfo target) {
        ContentValues values = new ContentValues();
        values.put("sdk_flag", target.isPriorLogin() ? 1 : 0);
        values.put("sdk_key", hashKey(target.getUid() + ""));
        values.put("sdk_info", serializeLogin(target));
        return values;
    }

    boolean existsKey(String key) {
        boolean exists = false;
        try {
            // Returns true on the first matching key. With no match, or if the query throws, the
            // exception is logged and the result is false.
            Cursor cursor = getReadableDb().query("MUMU_SDK_1",
                    new String[]{"sdk_key"},
                    "sdk_key = ?",
                    new String[]{key}, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String keyRead = cursor.getString(cursor.getColumnIndex("sdk_key"));
                if (key.equals(keyRead)) {
                    cursor.close();
                    return true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception exception) {
            Logger.logException(exception);
        }
        return exists;
    }

    private LoginInfo deserializeLogin(byte[] bytes) {
        // Decrypts and then deserializes, reversing serializeLogin.
        Object o = CryptoUtils.deserialize(decrypt(bytes));
        return o == null ? null : (LoginInfo) o;
    }

    private byte[] serializeLogin(Serializable obj) {
        byte[] bytes = CryptoUtils.serialize(obj);
        // Serializes and then encrypts; if serialization returns null, null is stored as the info.
        return bytes == null ? null : encrypt(bytes);
    }

    private static String hashKey(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("Tag can't be null!");
        }
        // The key is the decimal hashCode of the uid string. Example: uid 42 gives "42", and
        // 52*31+50 = 1662, so the key is "1662".
        return String.valueOf(key.hashCode());
    }
}
