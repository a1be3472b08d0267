/*
 * Stores the device id and device key as one encrypted row. Reading returns null unless both
 * fields decrypt. Saving replaces the old row.
 */
package com.obbedex.services.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obbedex.services.data.bean.DeviceInfo;

public class DeviceInfoDao extends BaseDao<DeviceInfo> {

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS MUMU_SDK_device_info("
                + "_id integer primary key autoincrement, "
                + "device_id TEXT , "
                + "device_key TEXT "
                + ")"
        );
    }

    public DeviceInfoDao(Context context) {
        super(context);
    }

    @Nullable
    public DeviceInfo readDeviceInfo() {
        DeviceInfo deviceInfo = null;
        Cursor cursor = getReadableDb().query("MUMU_SDK_device_info", null, null,
                null, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // Each column is decrypted on its own, with the same key from BaseDao.
                byte[] byteId = decrypt(cursor.getBlob(cursor.getColumnIndex("device_id")));
                byte[] byteKey = decrypt(cursor.getBlob(cursor.getColumnIndex("device_key")));
                // If either field fails to decrypt, the result is null. DataManager then keeps its
                // cache null and tries storage again on the next call.
                if (byteId != null && byteKey != null) {
                    deviceInfo = new DeviceInfo(new String(byteId), new String(byteKey));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceInfo;
    }

    public void saveDeviceInfo(@NonNull DeviceInfo device) {
        SQLiteDatabase wdb = getReadableDb();
        // The old rows are deleted before the insert, so reads always take the one remaining row.
        wdb.delete("MUMU_SDK_device_info", null, null);
        ContentValues values = new ContentValues();
        // Both fields are encoded with the platform default charset, which matches the new String
        // decoding in readDeviceInfo.
        values.put("device_id", encrypt(device.deviceId.getBytes()));
        values.put("device_key", encrypt(device.deviceKey.getBytes()));
        wdb.insert("MUMU_SDK_device_info", null, values);
    }

    public void clearDeviceInfo() {
        getReadableDb().delete("MUMU_SDK_device_info", null, null);
    }
}
