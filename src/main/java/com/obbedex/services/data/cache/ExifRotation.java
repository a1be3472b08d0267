package com.obbedex.services.data.cache;

import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * The clockwise rotation in degrees (0, 90, 180 or 270) that an image's EXIF orientation asks for.
 */
public final class ExifRotation {

	private ExifRotation() {
	}

	/**
	 * 0 when the bytes carry no readable EXIF data.
	 */
	public static int fromBytes(byte[] data) {
		try {
			return toDegrees(new ExifInterface(new ByteArrayInputStream(data)));
		} catch (IOException e) {
			return 0;
		}
	}

	/**
	 * Unlike fromBytes, a read failure is thrown to the caller rather than mapped to 0.
	 */
	public static int fromFile(File file) throws IOException {
		return toDegrees(new ExifInterface(file.getAbsolutePath()));
	}

	private static int toDegrees(ExifInterface exif) {
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// A missing tag, the flip values, transpose and transverse all give 0, so mirroring is
			// ignored.
			default:
				return 0;
		}
	}
}
