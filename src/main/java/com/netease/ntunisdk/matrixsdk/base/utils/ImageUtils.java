/*
 * Renders a string as a QR code bitmap, using ZXing with UTF-8 encoding for the module matrix and
 * painting each pixel black or white; any failure is logged and gives null.
 */
package com.netease.ntunisdk.matrixsdk.base.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.ntunisdk.matrixsdk.base.SdkLog;

import java.util.Hashtable;

public class ImageUtils {

    // 生成二维码Bitmap
    public static Bitmap createQRBitmapFromStr(String content, int widthPix,
                                               int heightPix) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, String> hashTable = new Hashtable<EncodeHintType, String>();
            hashTable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 生成二维矩阵,编码时指定大小
            BitMatrix matrix = new QRCodeWriter()
                    .encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hashTable);
            bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
            for (int x = 0; x < widthPix; x++) {
                for (int y = 0; y < heightPix; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
        } catch (Exception e) {
            SdkLog.e("生成二维码失败:" + e.getMessage());
            bitmap = null;
        }
        return bitmap;
    }
}
