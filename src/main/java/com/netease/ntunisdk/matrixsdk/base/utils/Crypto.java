/*
 * Two independent static helpers: an HMAC-SHA256 signature turned into lowercase hex, and RSA
 * public-key encryption that splits long input into chunks and returns one Base64 string.
 */
package com.netease.ntunisdk.matrixsdk.base.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {

	/**
	 * HMAC-SHA256 of data under key, as lowercase hex.
	 */
	public static String hmacSHA256Signature(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		byte[] sign = mac.doFinal(data.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : sign) {
			// Masking to 0..255 gives exactly two hex digits per byte, e.g. byte -1 becomes ff, so
			// a 32-byte MAC yields 64 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/**
	 * Encrypts data with an RSA public key (Base64 X.509), block by block, and returns the
	 * ciphertext as Base64.
	 */
	public static String rsaEncrypt(byte[] data, String key) throws Exception {
		byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// PKCS#1 v1.5 padding takes 11 bytes per block, so a 2048-bit key (256 bytes) allows 245
		// plaintext bytes per doFinal call.
		int block = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Each chunk is encrypted on its own and the modulus-sized outputs are joined, e.g. 500
		// bytes under a 2048-bit key are chunks of 245, 245 and 10, giving 768 bytes before
		// Base64. Empty data skips the loop and returns an empty string.
		for (int offset = 0; offset < data.length; offset += block) {
			out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
		}
		// NO_WRAP keeps the Base64 text on one line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
