/*
 * Stores analytics events as encrypted files in a cache directory and later posts each one as JSON
 * over HTTP. An event is built with the package-private constructor, filled with fromData and
 * written with save, which seals the whole object and writes it to a file named after its sequence
 * id. upload then scans the directory, restores every eligible file through fromFile, sends it
 * with uploadOne, and deletes the file only when the server answers "OK". Files that fail to send
 * stay on disk and are retried by the next upload call.
 */
package com.obbedex.services.analysis;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.obbedex.services.data.crypto.ByteCipher;
import com.obbedex.services.util.CommonUtil;
import com.obbedex.services.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SealedObject;

import org.json.JSONObject;

/**
 * Instances are serialized whole inside a SealedObject, so every value placed in mData must itself
 * be serializable for save to succeed.
 */
public class FileCache implements Serializable {
    /**
     * Serves both as the HTTP connect/read timeout and as the minimum file age, in milliseconds,
     * that uploadAbleName requires before a file is sent.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT = 5 * 1000;
    private static final long serialVersionUID = -6618479841127325712L;

    /**
     * Also the file name on disk; fromFile rejects a file whose name does not match the mSeq
     * stored inside it.
     */
    private String mSeq;
    private HashMap<String, Object> mData;

    /**
     * Runs on the caller's thread and sends files one after another, so the total time grows with
     * the number of cached events.
     */
    @WorkerThread
    public static void upload(String cacheDir) {
        Logger.innerDebug("game event : do upload");
        List<FileCache> all = readAll(cacheDir);
        if (!all.isEmpty()) {
            for (FileCache cache : all) {
                uploadOne(cache, cacheDir);
            }
        }
    }

    /**
     * A failure here is only logged, and the file stays for a later attempt.
     */
    private static void uploadOne(FileCache one, String cacheDir) {
        String jsonStr = one.toJsonString();
        Logger.innerDebug("game event upload:" + jsonStr);
        OutputStream oos = null;
        BufferedReader br = null;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("events.server", "https://events.example"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setReadTimeout(DEFAULT_CONNECT_TIMEOUT);
            conn.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            oos = conn.getOutputStream();
            oos.write(jsonStr.getBytes("UTF-8"));
            oos.flush();
            // Any response code of 200 or above leads to reading the body.
            if (conn.getResponseCode() >= 200) {
                br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                StringBuilder response = new StringBuilder();
                String temp;
                while ((temp = br.readLine()) != null) {
                    response.append(temp);
                }
                String result = response.toString();
                // Deletion depends only on the body being exactly "OK" in any letter case; any
                // other reply leaves the file in place so it is sent again next time.
                if ("OK".equalsIgnoreCase(result) && !one.delete(cacheDir)) {
                    Logger.innerDebug("game event cache delete fail");
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ignored) {

                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {

                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Returns an empty list, never null, when the directory is missing or is not a directory.
     */
    @NonNull
    private static List<FileCache> readAll(String cacheDir) {
        List<FileCache> ret = new ArrayList<>();
        File dir = new File(cacheDir);
        if (!dir.exists() || !dir.isDirectory()) {
            return ret;
        }
        // Files whose names fail uploadAbleName are skipped, as are files that fromFile cannot
        // decode or validate.
        for (File subFile : dir.listFiles()) {
            if (!uploadAbleName(subFile.getName())) {
                continue;
            }
            FileCache one = new FileCache();
            if (one.fromFile(subFile.getAbsolutePath())) {
                ret.add(one);
            }
        }
        return ret;
    }

    /**
     * Reads the first 13 characters as a millisecond timestamp and accepts the file only once it
     * is older than 5000 ms. For a prefix value T, the check at T+3000 gives 3000 > 5000, false,
     * so the file is skipped; at T+6000 it passes. A name with a non-numeric prefix or fewer than
     * 13 characters is never uploaded.
     */
    private static boolean uploadAbleName(String filename) {
        boolean ret = false;
        if (!TextUtils.isEmpty(filename) && filename.length() >= 13) {
            String prefix = filename.substring(0, 13);
            try {
                long expectTime = Long.parseLong(prefix);
                ret = (System.currentTimeMillis() - expectTime) > DEFAULT_CONNECT_TIMEOUT;
            } catch (NumberFormatException ignored) {

            }
        }
        return ret;
    }

    /**
     * Builds the sequence id from the current milliseconds followed by a zero-padded six-digit
     * random number in 0..999998; for example, random 42 yields the suffix "000042". The leading
     * 13 digits are what uploadAbleName parses back as the creation time.
     */
    FileCache() {
        String id = System.currentTimeMillis() + String.format(Locale.CHINA,
            "%06d", new Random().nextInt(999999));
        mSeq = id;

    }

    /**
     * Returns false when the file is already gone, so uploadOne logs it as a failed delete.
     */
    private boolean delete(String cacheDir) {
        File current = new File(getFileName(cacheDir));
        if (!current.exists() || !current.isFile()) {
            return false;
        }
        return current.delete();

    }

    private String toJsonString() {
        return new JSONObject(mData).toString();
    }

    FileCache fromData(HashMap<String, Object> data) {
        mData = data;
        return this;
    }

    private String getFileName(String cacheDir) {
        return cacheDir + File.separator + mSeq;
    }

    /**
     * Creates the directory when it is missing and gives up silently if that fails. Any earlier
     * file with the same id is removed before writing.
     */
    void save(String cacheDir) {
        File dir = new File(cacheDir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return;
            }
        }
        File current = new File(getFileName(cacheDir));
        if (current.isFile()) {
            current.delete();
        }
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        CipherOutputStream cos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(current);
            bos = new BufferedOutputStream(fos);
            // The object is first sealed with an encrypting cipher, and the serialized seal is
            // then written through a cipher stream, so fromFile must undo both layers.
            Cipher cipher = ByteCipher.createCipher(true);
            SealedObject so = new SealedObject(this, cipher);
            cos = new CipherOutputStream(bos, cipher);
            oos = new ObjectOutputStream(cos);
            oos.writeObject(so);

        } catch (IOException e) {
            CommonUtil.swallowThrowable(e);
            if (current.exists()) {
                current.delete();
            }
        } catch (Exception t) {
            CommonUtil.swallowThrowable(t);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ignored) {

                }
            }
            if (cos != null) {
                try {
                    cos.close();
                } catch (IOException ignored) {

                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {

                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Fills this instance from a saved file and reports whether that worked, reversing save: it
     * decrypts the stream, reads the SealedObject, then unseals it with a fresh decrypting cipher.
     */
    private boolean fromFile(String location) {
        File file = new File(location);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        CipherInputStream cis = null;
        ObjectInputStream ois = null;
        FileCache result = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            Cipher cipher = ByteCipher.createCipher(false);
            cis = new CipherInputStream(bis, cipher);
            ois = new ObjectInputStream(cis);
            SealedObject so = (SealedObject) ois.readObject();
            FileCache cache = (FileCache) so.getObject(ByteCipher.createCipher(false));
            // Accepted only when the stored id equals the file name, ignoring case, and the data
            // map is present and non-empty; otherwise this instance is left unchanged.
            if (cache != null && file.getName().equalsIgnoreCase(cache.mSeq) &&
                cache.mData != null && !cache.mData.isEmpty()) {
                result = cache;
            }
        } catch (IOException e) {
            CommonUtil.swallowThrowable(e);
        } catch (ClassNotFoundException cnf) {
            file.delete();
            CommonUtil.swallowThrowable(cnf);
        } catch (Exception t) {
            CommonUtil.swallowThrowable(t);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ignored) {
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {

                }
            }
            if (cis != null) {
                try {
                    cis.close();
                } catch (IOException ignored) {

                }
            }
        }
        // Copies the restored fields into this instance, because readAll keeps the object it
        // constructed and not the deserialized one.
        if (result != null) {
            mSeq = result.mSeq;
            mData = result.mData;
            return true;
        } else {
            return false;
        }


    }


}
