/*
 * Wraps byte payloads for the on-disk cache. encode mixes the data with random padding, appends a
 * digest of the data and encrypts the result with the key CryptoUtils derives from the stored
 * context. decode reverses this and returns null when decryption fails, the payload is too short
 * or the digest no longer matches. CachePaths builds paths under a fixed folder in the app's
 * internal files directory.
 */
package com.obbedex.services.data.cache;

import android.content.Context;

import com.obbedex.services.data.crypto.ByteUtils;
import com.obbedex.services.data.crypto.CryptoUtils;

import java.io.File;
import java.util.Arrays;

public class CacheCodec {
	protected Context context;
	
	static public class CachePaths {
		public static String getPath(Context context, String dir)
		{
			return getRootPath(context) + dir;
		}
		public static void createDirs(Context context)
		{
			// Only the root folder is created here; callers that need a subfolder create it
			// themselves.
			File file = new File(CacheCodec.CachePaths.getRootPath(context));
			if (!file.exists() || !file.isDirectory())
				file.mkdirs();
		}
		public static String getRootPath(Context context)
		{
			return context.getFilesDir().getAbsolutePath() + File.separator + "mumu" + File.separator;
		}
	} 
	
	CacheCodec(Context context) {
		this.context = context;
	}
	
	/**
	 * Copies source[sourceStart, sourceEnd) to dest from destStart on; the caller must size dest
	 * so the whole range fits.
	 */
	private void copyRange(byte[] source, int sourceStart, int sourceEnd, byte[] dest, int destStart) {
		for (int i = sourceStart; i < sourceEnd; ++i)
			dest[i - sourceStart + destStart] = source[i];
	}
	
	
	// Layout before encryption: 15 random bytes, first third of the data, 17 random bytes,
	// rest of the data, 16 random bytes, 16-byte digest of the data.
	byte[] encode(byte[] bytes) {
		byte[] md5 = ByteUtils.digest(bytes);
		// For 10 data bytes, part is 3 and result is 74 bytes: padding at 0 to 14, data 0 to 2 at
		// 15 to 17, padding at 18 to 34, data 3 to 9 at 35 to 41, padding at 42 to 57 and the
		// digest at 58 to 73.
		byte[] result = new byte[bytes.length + 15 + 16 + 17 + 16];
		byte[] r1 = ByteUtils.randomBytes(15);
		byte[] r2 = ByteUtils.randomBytes(16);
		byte[] r3 = ByteUtils.randomBytes(17);
		int part = bytes.length / 3;
		copyRange(r1, 0, 15, result, 0);
		copyRange(bytes, 0, part, result, 15);
		copyRange(r3, 0, 17, result, 15 + part);
		copyRange(bytes, part, bytes.length, result, 15 + part + 17);
		copyRange(r2, 0, 16, result, 15 + bytes.length + 17);
		copyRange(md5, 0, 16, result, 15 + bytes.length + 17 + 16);
		return CryptoUtils.encrypt(result, CryptoUtils.getKey(this.context));
	}
	
	byte[] decode(byte[] bytes) {
		byte[] decyrpt = CryptoUtils.decrypt(bytes, CryptoUtils.getKey(this.context));
		byte[] result;
		if (decyrpt == null)
			result = null;
		else {
			// Dropping the 64 fixed bytes gives back the original length, so part matches the
			// split encode used. An encoded empty array decodes to null.
			int cleanLength = decyrpt.length - 15 - 17 - 16 - 16;
			if (cleanLength <= 0)
				result = null;
			else {
				int part = cleanLength / 3;
				result = new byte[cleanLength];
				copyRange(decyrpt, 15, part + 15, result, 0);
				copyRange(decyrpt, 15 + part + 17, decyrpt.length - 16 - 16, result, part);
				byte[] md5 = new byte[16];
				copyRange(decyrpt, decyrpt.length - 16, decyrpt.length, md5, 0);
				if (!Arrays.equals(md5, ByteUtils.digest(result)))
					result = null;
			}
		}
		return result;
	}
}
