/*
 * Opens the shared database file at version 1. All three DAO tables are created together the first
 * time the file is made.
 */
package com.obbedex.services.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) {
        super(context, "mumu_sdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void createAllTables(SQLiteDatabase db) {
        LoginDao.createTable(db);
        DeviceInfoDao.createTable(db);
        ClientIdDao.createTable(db);
    }
}
