/*
 * Loads a native library by name, first through the system library path and, if that fails, from a
 * copy unpacked out of the app's own APK into a private directory. loadLibrary is the entry point:
 * on UnsatisfiedLinkError it finds the target file with getLibFile, calls extractLib when that
 * file is missing or older than the APK, and then loads it with System.load. extractLib opens the
 * APK as a zip, tries each of the device's ABIs in order until it finds a matching entry, and
 * copies that entry with copyStream. Opening the zip, creating the file and copying are each
 * retried; a missing entry is not retried.
 */
package com.netease.htprotect.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class LibLoader {
    private static final String LIB_DIR_NAME = "lib";
    private static final int BUFFER_SIZE = 4096;
    /**
     * Used as two separate limits: up to five attempts to open the APK, then up to five attempts
     * to write the file.
     */
    private static final int MAX_RETRIES = 5;

    private LibLoader() {
    }

    /**
     * getDir gives an app-private directory, created if needed; Android adds an "app_" prefix to
     * the name on disk.
     */
    private static File getLibDir(Context context) {
        return context.getDir("lib", 0);
    }

    /**
     * A null context or a null or empty name returns without loading anything and without
     * signalling an error.
     */
    public static void loadLibrary(Context context, String lib) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(lib)) {
            return;
        }

        try {
            // prefer to load from system
            System.loadLibrary(lib);
        } catch (UnsatisfiedLinkError ule) {
            // load from extracted lib
            File libFile = getLibFile(context, lib);
            // An existing extracted file is reused unless the APK is newer than it, so a stale
            // copy from an older APK is replaced rather than loaded.
            if (!libFile.exists() || libFile.lastModified()
                    < new File(context.getApplicationInfo().sourceDir).lastModified()) {
                extractLib(context, lib);
            }
            // An EntryNotFoundException from extractLib propagates out before this point; if
            // extraction fails silently and no file exists, this load throws UnsatisfiedLinkError.
            System.load(libFile.getAbsolutePath());
        }
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }

        try {
            closeable.close();
        } catch (IOException ioe) {
            // nothing we can do
        }
    }

    /**
     * Copies in 4096-byte chunks until read returns -1, e.g. 10000 bytes as 4096, 4096 and 1808;
     * it closes neither stream, so the caller must.
     */
    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int readLen;
        while ((readLen = in.read(buffer)) != -1) {
            out.write(buffer, 0, readLen);
        }
    }

    /**
     * mapLibraryName turns a bare name into the platform file name, e.g. "foo" becomes "libfoo.so"
     * on Android.
     */
    private static File getLibFile(Context context, String lib) {
        String libName = System.mapLibraryName(lib);
        return new File(getLibDir(context), libName);
    }

    private static void extractLib(Context context, String lib) {
        ZipFile apkFile = null;
        ApplicationInfo appInfo = context.getApplicationInfo();

        // Retries right away with no delay and drops each IOException; apkFile stays null if all
        // five attempts fail.
        for (int i = 0; i < MAX_RETRIES; i++) {
            try {
                apkFile = new ZipFile(new File(appInfo.sourceDir), ZipFile.OPEN_READ);
                break;
            } catch (IOException ioe) {
                // just retry
            }
        }

        // If the APK cannot be opened, nothing is extracted and loadLibrary's System.load reports
        // the failure.
        if (apkFile == null) {
            return;
        }

        try {
            // Each pass repeats the lookup; a failure to create or copy the file moves to the next
            // pass, and success breaks out.
            for (int i = 0; i < MAX_RETRIES; i++) {
                ZipEntry entry = null;
                String entryPath = null;

                // On Lollipop and later, SUPPORTED_ABIS is in preference order, so a device
                // listing arm64-v8a before armeabi-v7a takes the 64-bit entry when both are
                // present; older releases check CPU_ABI only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && Build.SUPPORTED_ABIS.length > 0) {

                    for (String abi : Build.SUPPORTED_ABIS) {
                        entryPath = "lib/" + abi + "/" + System.mapLibraryName(lib);
                        entry = apkFile.getEntry(entryPath);
                        if (entry != null) {
                            break;
                        }
                    }
                } else {
                    entryPath = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(lib);
                    entry = apkFile.getEntry(entryPath);
                }

                // A missing entry throws an unchecked exception that ends all retries; the message
                // holds the last path tried.
                if (entry == null) {
                    if (entryPath != null) {
                        throw new EntryNotFoundException(entryPath);
                    } else {
                        throw new EntryNotFoundException(lib);
                    }
                }

                File outFile = getLibFile(context, lib);
                // Removes any stale copy first, because createNewFile returns false when the file
                // already exists.
                outFile.delete();

                try {
                    if (!outFile.createNewFile()) {
                        continue;
                    }
                } catch (IOException ioe) {
                    continue;
                }

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = apkFile.getInputStream(entry);
                    out = new FileOutputStream(outFile);
                    copyStream(in, out);
                } catch (FileNotFoundException e) {
                    outFile.delete();
                    continue;
                } catch (IOException e) {
                    outFile.delete();
                    continue;
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                }

                // Makes the file readable and executable by all users; setWritable(true) grants
                // write access to the owner only.
                outFile.setReadable(true, false);
                outFile.setExecutable(true, false);
                outFile.setWritable(true);
                break;
            }
        } finally {
            if (apkFile != null) {
                try {
                    apkFile.close();
                } catch (IOException ie) {
                    // nothing we can do
                }
            }
        }
    }

    /**
     * It is unchecked, so it escapes extractLib and loadLibrary without a throws clause.
     */
    private static class EntryNotFoundException extends RuntimeException {
        public EntryNotFoundException(String path) {
            super(path);
        }
    }
}
