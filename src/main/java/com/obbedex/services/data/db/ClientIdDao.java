/*
 * Stores the client id as a single encrypted row. Saving replaces whatever row was there before.
 */
package com.obbedex.services.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obbedex.services.data.bean.DeviceInfo;

public class ClientIdDao extends BaseDao<DeviceInfo> {

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS MUMU_SDK_client_id("
                + "_id integer primary key autoincrement, "
                + "client_id TEXT "
                + ")"
        );
    }

    public ClientIdDao(Context context) {
        super(context);
    }

    @Nullable
    public String readClientId() {
        String clientId = null;
        // Only the first row is read; saveClientId deletes the old rows before inserting, so there
        // should be at most one.
        Cursor cursor = getReadableDb().query("MUMU_SDK_client_id", null, null,
                null, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                byte[] byteId = decrypt(cursor.getBlob(cursor.getColumnIndex(
                        "client_id")));
                // If the stored bytes cannot be decrypted, null is returned, and getClientId in
                // DataManager then makes and saves a new id.
                if (byteId != null) {
                    clientId = new String(byteId);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return clientId;
    }

    public void saveClientId(@NonNull String clientId) {
        SQLiteDatabase wdb = getReadableDb();
        // The old rows are deleted before the insert so the table keeps a single row.
        wdb.delete("MUMU_SDK_client_id", null, null);
        ContentValues values = new ContentValues();
        // Encoded with the platform default charset, and readClientId decodes with new String,
        // which uses the same default.
        values.put("client_id", encrypt(clientId.getBytes()));
        wdb.insert("MUMU_SDK_client_id", null, values);
    }

    public void clearClientId() {
        getReadableDb().delete("MUMU_SDK_client_id", null, null);
    }
}
