/*
 * Streams a file through MD5 in 8 KB chunks and compares the hex digest with an expected value, so
 * callers can check a file's content before using it. It does blocking file I/O, so it is marked
 * for worker threads.
 */
package com.obbedex.services.util;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileMd5 {

    /**
     * True when the file's MD5 equals md5Hex (hex, any case); false for an empty md5Hex or an
     * unreadable file.
     */
    @WorkerThread
    public static boolean verifyMd5(File file, String md5Hex) {
        // A null path or a directory returns false before any stream is opened.
        if (TextUtils.isEmpty(md5Hex) || file == null || !file.isFile()) {
            return false;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // The expected value is trimmed and compared ignoring case, so " AB12…\n" matches a
            // digest printed as "ab12…".
            return CommonUtil.bytesToHexString(digest.digest()).equalsIgnoreCase(md5Hex.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            Logger.logException(e);
            return false;
        } finally {
            // Closing sits in finally so the stream is released when reading fails too. A close
            // error is ignored because the result is already decided.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
