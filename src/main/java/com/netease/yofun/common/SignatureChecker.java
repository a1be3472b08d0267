/*
 * Compares the MD5 of this app's signing certificate with a list of MD5 strings supplied by a
 * server. isSignatureMatch splits that list on "|", and matchesAny accepts it if any entry equals
 * the local value. The local value is the first signature from PackageManager, hashed and rendered
 * as lowercase hex, or "" when any step fails.
 */
package com.netease.yofun.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.netease.yofun.external.Api;
import com.netease.yofun.external.Lgs;

import java.security.MessageDigest;

/**
 * 签名校验
 */
public class SignatureChecker {

    /**
     * 获取 APK 签名的 MD5
     *
     * @return 签名
     */
    private static String getLocalSignatureMd5() {
        String signCert = "";
        try {
            Context context = Api.getInstance().getApplication().getBaseContext();
            String packageName = context.getPackageName();
            // Only the first signer is hashed; if the signatures array is missing or empty, the
            // resulting exception is caught and "" is returned.
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES);
            //将这些signatures[]里面第一个数据转换成(inputByte)
            byte[] inputByte = packageInfo.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(inputByte);
            signCert = toHexString(md.digest());
        } catch (Exception e) {
            Lgs.e(e);
        }
        Lgs.v("local", signCert);
        return signCert;
    }

    /**
     * 将二进制转换成十六进制字符串
     */
    private static String toHexString(byte[] b) {
        if (b == null) {
            return "";
        }
        final StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte aB : b) {
            // Integer.toString gives one or two hex digits for 0–255, so single digits get a
            // leading zero, e.g. 0x0F becomes "0f".
            String hex = Integer.toString(aB & 0xff, 16).toLowerCase();
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString().trim();
    }

    /**
     * 检查签名
     *
     * @param serverSignatureMd5 服务器上的签名
     * @return 本地签名与服务器签名是否相同
     */
    public static boolean isSignatureMatch(String serverSignatureMd5) {
        // The argument must not be null. "|" is escaped because split takes a regex, so "ABC|
        // |def" gives three entries, and the blank one is skipped later.
        String[] signatureMd5s = serverSignatureMd5.split("\\|");
        return matchesAny(signatureMd5s);
    }

    /**
     * @param signatureMd5s 签名集
     * @return 本地签名与服务器签名是否匹配
     */
    private static boolean matchesAny(String[] signatureMd5s) {
        // The local signature is computed once per check. If it is "", no server entry can match:
        // entries that are empty or blank are skipped.
        String localSignatureMd5 = getLocalSignatureMd5();
        for (String serverSignatureMd5 : signatureMd5s) {
            Lgs.v("server", serverSignatureMd5);
            if (TextUtils.isEmpty(serverSignatureMd5.trim())) {
                continue;
            }
            // The comparison ignores case and surrounding spaces, so " ABCDEF " matches a local
            // "abcdef".
            if (serverSignatureMd5.trim().equalsIgnoreCase(localSignatureMd5)) {
                return true;
            }
        }
        return false;
    }

}
