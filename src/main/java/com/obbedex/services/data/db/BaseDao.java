/*
 * Shared base for the SQLite DAOs. Each subclass instance opens the database through its own
 * DbHelper. encrypt and decrypt fetch the key from ByteCipher for the stored context on every
 * call. Callers treat a null from decrypt as a row they cannot read.
 */
package com.obbedex.services.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.obbedex.services.data.crypto.ByteCipher;

public abstract class BaseDao<T> {

    private DbHelper dbHelper;
    private Context context;

    public BaseDao(Context context) {
        dbHelper = new DbHelper(context);
        this.context = context;
    }

    protected SQLiteDatabase getWritableDb() {
        return dbHelper.getWritableDatabase();
    }

    protected SQLiteDatabase getReadableDb() {
        return dbHelper.getReadableDatabase();
    }

    public byte[] encrypt(byte[] bytes) {
        byte[] keyBytes = ByteCipher.getKey(context);
        return ByteCipher.encrypt(bytes, keyBytes);
    }

    @Nullable
    public byte[] decrypt(byte[] bytes) {
        byte[] keyBytes = ByteCipher.getKey(context);
        return ByteCipher.decrypt(bytes, keyBytes);
    }
}
