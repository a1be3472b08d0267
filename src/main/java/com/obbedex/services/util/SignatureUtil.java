/*
 * Computes the lowercase hex MD5 of the app's first signing certificate from the package manager,
 * returning an empty string if any step throws.
 */
package com.obbedex.services.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.obbedex.services.core.MuMuSdkImpl;

import java.security.MessageDigest;

public class SignatureUtil {

    @SuppressLint("PackageManagerGetSignatures")
    public static String getLocalSignMd5() {
        String md5Str = "";
        try {
            Context context = MuMuSdkImpl.getApplication();
            String packageName = context.getPackageName();
            PackageInfo pis = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signs = pis.signatures;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // Only the first signature is hashed; a null or empty array throws here and ends in
            // the catch with the empty result.
            messageDigest.update(signs[0].toByteArray());
            md5Str = bytesToHex(messageDigest.digest());
        } catch (Exception e) {
            Logger.innerError("getLocalSign failed : " + e.getMessage());
        }
        return md5Str;
    }

    private static String bytesToHex(byte[] bytes) {
        if (null == bytes) {
            return "";
        }
        StringBuilder ret = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            // Each byte becomes two hex characters, e.g. 0x05 gives "05", so a 16-byte digest
            // yields 32 characters.
            String hex = Integer.toString(aByte & 0xff, 16).toLowerCase();
            if (hex.length() == 1) {
                ret.append("0");
            }
            ret.append(hex);
        }
        return ret.toString().trim();
    }
}
