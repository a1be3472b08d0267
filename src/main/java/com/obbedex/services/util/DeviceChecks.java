/*
 * Decides whether the device runs on x86, first by matching the build ID against a fixed list,
 * then by reading the machine type from the ELF header of the system C library.
 */
package com.obbedex.services.util;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class DeviceChecks {

    public static boolean isSpecialBuild() {
        // A match on either ID makes isX86Device return true without reading any file.
        String[] buildIds = new String[] {"V417IR", "PI"};
        for (String buildId : buildIds) {
            if (buildId.equals(Build.ID)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isX86Device() {
        if (isSpecialBuild()) {
            return true;
        }
        File libFile = new File(Environment.getRootDirectory(), "lib/libc.so");
        boolean isX86 = false;
        // A missing library file or any read failure leaves the answer false.
        if (!libFile.exists()) {
            return false;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(libFile, "r");
            // e_machine field of the ELF header
            raf.seek(18);
            byte[] b = new byte[2];
            raf.readFully(b);
            // Little-endian 16-bit read: bytes 0x3E, 0x00 give 62; ELF machine codes 3 and 62 are
            // x86 and x86-64.
            int arch = b[0] & 0xff | (b[1] & 0xff) << 8;
            isX86 = (arch == 3 || arch == 62);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    // IGNORE
                }
            }
        }
        return isX86;
    }
}
