/*
 * Caches downloaded images as files named by a digest of their URL, with an encoded index file
 * that records each file's expected name and length. BitmapLoader checks the index before using a
 * cached file, and deletes both the file and its entry when they disagree or the file will not
 * decode. It then downloads the image again, stores it and adds a new entry. Every
 * read-modify-write of the index runs under one static lock shared by all instances. Decoded
 * bitmaps are rotated by the angle ExifRotation reports.
 */
package com.obbedex.services.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.obbedex.services.data.crypto.ByteUtils;
import com.obbedex.services.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class DiskImageCache extends CacheCodec {

	/**
	 * Resolved by CachePaths.getPath, so the index sits directly in the cache root rather than in
	 * the images folder.
	 */
	private final String indexFileName = "cache.xml";

	/**
	 * Static so that the many short-lived instances BitmapLoader creates still serialize their
	 * index updates.
	 */
	private static final Object INDEX_LOCK = new Object();
	
	DiskImageCache(Context context) {
		super(context);
	}

	static String getImageDir(Context context)
	{
		String rootDir=CachePaths.getRootPath(context);
		String imageDir = rootDir + "images" + File.separator;
		File f = new File(imageDir);
		if (!f.exists() || !f.isDirectory())
			f.mkdirs();
		return imageDir;
	}
	
	
	/**
	 * Returns null when the file is absent, cannot be decrypted or fails to parse; save treats
	 * that as an empty index.
	 */
	private CacheIndex readIndex() {
		CacheIndex index=null;
		File f = new File(CachePaths.getPath(context, indexFileName));
		if (f.exists()) {
			try {
				FileInputStream in = new FileInputStream(f);
				byte[] b = new byte[in.available()];
				in.read(b);
				b = this.decode(b);
				in.close();
				index = CacheIndex.fromBytes(b);
			} catch (IOException e) {
				Logger.logException(e);
			}
		} 
		return index;
	}
	
	private void writeIndex(CacheIndex index) {
		byte[] b = this.encode(index.toBytes());
		try {
			File f = new File(CachePaths.getPath(context, indexFileName));
			// The old file is deleted first; if deletion fails, nothing is written and the
			// previous index stays in place.
			if (!f.exists() || f.delete()) {
				CachePaths.createDirs(context);
				f.createNewFile();
				FileOutputStream out = new FileOutputStream(f);
				out.write(b);
				out.close();
			}
		} catch (IOException e) {
			Logger.logException(e);
		}
	}

	/**
	 * Only the read is locked. The match is returned as a copy, so callers cannot change the
	 * parsed index.
	 */
	public IndexEntry find(String key) {
		IndexEntry entry=null;
		CacheIndex index;
		synchronized (INDEX_LOCK) {
			index=readIndex();
		}
		if (index!=null&&index.entries!=null) {
			Iterator<IndexEntry>iter=index.entries.iterator();
			while (iter.hasNext()) {
				IndexEntry firstEntry = iter.next();
				if (firstEntry.key.equals(key)) {
					entry=new IndexEntry();
					entry.key=firstEntry.key;
					entry.value=firstEntry.value;
					break;
				}
			}
		}
		return entry;
	}	
	
	/**
	 * Replaces the first entry with the same key and appends the new one, keeping at most one
	 * entry per key as long as every write goes through here.
	 */
	public void save(IndexEntry entry) {
		synchronized (INDEX_LOCK) {
			CacheIndex index=readIndex();
			if (index!=null&&index.entries!=null) {
				Iterator<IndexEntry>iter=index.entries.iterator();
				while (iter.hasNext()) {
					IndexEntry firstEntry = iter.next();
					// Removing through the list and breaking at once avoids a
					// ConcurrentModificationException from continuing the iterator.
					if (firstEntry.key.equals(entry.key)) {
						index.entries.remove(firstEntry);
						break;
					}
				}
			} else {
				index=new CacheIndex();
				index.entries=new ArrayList<IndexEntry>();
			}
			index.entries.add(entry);
			writeIndex(index);
		}
	}
	
	/**
	 * Removes an entry only when both key and value match, and rewrites the file only if one was
	 * removed.
	 */
	public void remove(IndexEntry entry) {
		synchronized (INDEX_LOCK) {
			CacheIndex index=readIndex();
			if (index!=null&&index.entries!=null) {
				Iterator<IndexEntry>iter=index.entries.iterator();
				while (iter.hasNext()) {
					IndexEntry firstEntry = iter.next();
					if (firstEntry.key.equals(entry.key)&&firstEntry.value.equals(entry.value)) {
						index.entries.remove(firstEntry);
						writeIndex(index);
						break;
					}
				}
			}
		}
	}

	
	public static class BitmapLoader {
		public static Bitmap loadFromUrl(final String url) {
			byte[]resData=download(url);
			return decodeBytes(resData);
		}
		

		public static Bitmap loadCached(Context context, String url) {
			DiskImageCache cache = new DiskImageCache(context);
			// The cache key is the string form of the URL's digest; it is also the image file name
			// and the index key.
			byte[] buffer = ByteUtils.digest(url.getBytes());
			String uri = ByteUtils.bytesToString(buffer);
			Bitmap bitmap=null;
			String imagePath = getImageDir(context)+uri;
			File imageFile = new File(imagePath);
			IndexEntry entry = cache.find(uri);
			if (entry != null) {
				// A cached file is valid only if its name plus length matches the index entry
				if (imageFile.exists() && imageFile.isFile()) {
					String len = imageFile.getName() + String.valueOf(imageFile.length());
					if (entry.value.equals(len))
					{
						bitmap=decodeFile(imagePath);
						if (bitmap != null) {
							return bitmap;
						}
					}
					// Reached when the length does not match or the file does not decode; the file
					// is dropped so it can be downloaded again.
					imageFile.delete();
				}
				// The entry is removed even when the file was already missing.
				cache.remove(entry);
			}
			
			byte[]resData=download(url);
			if (resData==null) {
				bitmap=null;
			} else {
				// If writing fails, no entry is saved, but the downloaded bytes are still decoded
				// and returned.
				try {
					FileOutputStream out = new FileOutputStream(imageFile);
					out.write(resData);
					out.close();
					entry = new IndexEntry();
					entry.key = uri;
					entry.value = uri + resData.length;
					cache.save(entry);
				} catch (IOException e) {
					Logger.logException(e);
				}
				bitmap=decodeBytes(resData);
			}
			return bitmap;
		}
		
		/**
		 * A width or height of zero or less falls back to loadCached, which decodes at full size.
		 */
		public static Bitmap loadScaled(Context context, String url, int width, int height) {
			Bitmap bitmap = null;
			if (width > 0 && height > 0) {
				byte[] buffer = ByteUtils.digest(url.getBytes());
				String uri = ByteUtils.bytesToString(buffer);
				DiskImageCache cache = new DiskImageCache(context);
				String imagePath = getImageDir(context)+uri;
				File imageFile = new File(imagePath);
				IndexEntry entry = cache.find(uri);
				if (entry != null) {
					if (imageFile.exists() && imageFile.isFile()) {
						String len = imageFile.getName() + String.valueOf(imageFile.length());
						if (entry.value.equals(len)) {
							bitmap=decodeSampled(imageFile,width,height);
							if (bitmap != null) {
								return bitmap;
							}
						}
						imageFile.delete();
					}
					cache.remove(entry);
				}

				byte[] resData = download(url);
				if (resData == null) {
					bitmap=null;
				} else {
					try {
						FileOutputStream out = new FileOutputStream(imageFile);
						out.write(resData);
						out.close();
						entry = new IndexEntry();
						entry.key = uri;
						entry.value = uri + resData.length;
						cache.save(entry);
						// The image is decoded from the saved file so it can be sampled; if saving
						// throws, the bytes are decoded at full size instead.
						bitmap=decodeSampled(imageFile,width,height);
					} catch (IOException e) {
						Logger.logException(e);
						bitmap=decodeBytes(resData);
					}
				}
			} else
				return loadCached(context, url);
			return bitmap;
		}
		
		private static byte[] download(final String url) {
			byte[] resData=null;
			try {
				URL u = new URL(url);
				HttpURLConnection con = (HttpURLConnection) u.openConnection();
				con.setRequestMethod("GET");
				// Only the connect timeout is 15 seconds; the read itself has no limit set here.
				con.setConnectTimeout(1000 * 15);
				con.setInstanceFollowRedirects(true);	
				
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				InputStream inputStream = con.getInputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = inputStream.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
				}
				inputStream.close();
				resData = outstream.toByteArray();
			} catch (IOException e) {

			}
			// Any IOException, including an HTTP error status raised by getInputStream, gives
			// null.
			return resData;
		}
		
		private static Bitmap decodeBytes(byte[]data) {
			Bitmap bitmap=null;
			if (data==null)
				bitmap=null;
			else {
				// Rotation is read from the raw bytes before decoding, and the bitmap is redrawn
				// only for a nonzero angle.
				int rotation = ExifRotation.fromBytes(data);
				bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
				if (rotation != 0 && bitmap!=null) {
					Matrix matrix = new Matrix();
					matrix.setRotate(rotation);
					bitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				}
			}
			return bitmap;
		}
		
		private static Bitmap decodeFile(String imagePathName) {
			Bitmap bitmap = null;
			if (!TextUtils.isEmpty(imagePathName)) {
				FileInputStream in;
				try {
					in = new FileInputStream(imagePathName);
					byte[] data = ByteUtils.readStream(in);
					bitmap = decodeBytes(data);
				} catch (FileNotFoundException e) {
					Logger.logException(e);
				} catch (IOException e) {
					Logger.logException(e);
				}
			}
			return bitmap;
		}
		
		private static Bitmap decodeSampled(File imagePath, int wantedWidth, int wantedHeight) {
			try {
				int rotation = ExifRotation.fromFile(imagePath);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The first pass reads only the dimensions, so no pixel memory is allocated.
				opts.inJustDecodeBounds = true;
				FileInputStream in = new FileInputStream(imagePath);
				BitmapFactory.decodeStream(in, null, opts);
				in.close();

				int width = opts.outWidth;
				int height = opts.outHeight;
				int ratio = 1;

				// Halve the sample size until the image is no longer more than twice the wanted size
				while (true) {
					if (width / 2 > wantedWidth && height / 2 > wantedHeight) {
						width /= 2;
						height /= 2;
						ratio *= 2;
					} else
						break;
				}

				opts = new BitmapFactory.Options();
				opts.inSampleSize = ratio;
				in = new FileInputStream(imagePath);
				// The file is reopened because the first stream was consumed by the bounds pass.
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
				in.close();
				Matrix matrix = new Matrix();
				matrix.setRotate(rotation);
				if (rotation != 0)
					bitmap =Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

				return bitmap;
			} catch (Exception e) {
				return null;
			}
		}

	}
}
