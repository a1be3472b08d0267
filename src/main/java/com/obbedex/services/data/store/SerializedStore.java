/*
 * Base for stores that keep a whole list of items in one encrypted file of serialized objects.
 * Each save or find reads the file, decrypts it with a key fetched for the context and
 * deserializes the list; save then updates the list and writes all of it back, encrypted again.
 * Subclasses supply the file path and how items are matched, replaced and looked up by id.
 */
package com.obbedex.services.data.store;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obbedex.services.data.crypto.ByteCipher;
import com.obbedex.services.data.crypto.CryptoUtils;
import com.obbedex.services.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public abstract class SerializedStore<T> {
    private Context context;

    protected abstract void initialize();
    protected abstract boolean containsItem(T item, ArrayList<T> itemList);
    protected abstract boolean replaceItem(T item, ArrayList<T> itemList);
    protected abstract T findById(String id, ArrayList<T> items);
    protected abstract String getFilePath();

    public SerializedStore(Context context) {
        this.context = context;
    }

    /**
     * Fetches the key for this context on each call; decrypt does the same lookup.
     */
    public byte[] encrypt(byte[] data) {
        byte[] key = ByteCipher.getKey(context);
        return ByteCipher.encrypt(data, key);
    }

    public byte[] decrypt(byte[] data) {
        byte[] key = ByteCipher.getKey(context);
        return ByteCipher.decrypt(data, key);
    }

    /**
     * Read-modify-write of the whole file: a missing or empty file, or a list that deserializes to
     * null, starts a fresh list. An item matched by containsItem goes through replaceItem, and any
     * other item is appended. With stored uids 1 and 2, saving uid 2 leaves two entries and saving
     * uid 3 makes three.
     */
    public void save(T item) {
        ArrayList<T> itemList;
        byte[] bytes = loadBytes();
        if (bytes == null || bytes.length == 0) {
            itemList = new ArrayList<T>();
        } else {
            itemList = (ArrayList<T>) CryptoUtils.deserialize(bytes);
        }
        if (itemList == null) {
            itemList = new ArrayList<T>();
        }

        if (containsItem(item, itemList)) {
            replaceItem(item, itemList);
        } else {
            itemList.add(item);
        }

        bytes = CryptoUtils.serialize(itemList);
        writeBytes(bytes);
    }

    /**
     * Returns null when the file is missing or empty, the list decodes to null or empty, or
     * findById finds nothing.
     */
    public T find(String id) {
        T retItem = null;

        byte[] bytes = loadBytes();
        if (bytes != null && bytes.length != 0) {
            ArrayList<T> itemList = (ArrayList<T>) CryptoUtils.deserialize(bytes);
            if (itemList != null && !itemList.isEmpty()) {
                retItem = findById(id, itemList);
            }
        }
        return retItem;
    }

    /**
     * Returns null when there is no file, the file has zero length or an IOException occurs, which
     * is logged; otherwise returns the decrypted bytes.
     */
    @Nullable
    private byte[] loadBytes() {
        byte[] data = null;
        File file = new File(getFilePath());
        if (file.isFile() && file.exists()) {
            long fileLength = file.length();
            if (fileLength > 0L) {
                try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(file));
                    byte[] fileData = new byte[((int) fileLength)];
                    while(bufferedInputStream.read(fileData) != -1) {}
                    bufferedInputStream.close();
                    data = decrypt(fileData);
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
        }
        return data;
    }

    /**
     * Encrypts the serialized list and overwrites the file; an IOException is logged and makes the
     * result false, which save ignores.
     */
    private boolean writeBytes(byte[] bytes) {
        boolean success = false;
        byte[] encryptedData = encrypt(bytes);
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(getFilePath()));
            int i = 0;
            while (i < encryptedData.length-1) {
                bufferedOutputStream.write(encryptedData[i]);
                i++;
            }
            bufferedOutputStream.write(encryptedData[encryptedData.length-1]);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            success = true;
        } catch (IOException e) {
            Logger.logException(e);
        }
        return success;
    }
}
