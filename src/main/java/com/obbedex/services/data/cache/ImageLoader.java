/*
 * Loads bitmaps for ImageViews or callbacks. It checks an in-memory cache first, then runs the
 * disk or network load on a pool of five threads. A worker loads the bitmap and posts a
 * ResultRunnable to a Handler bound to the thread that created the loader, where the view or
 * callback is updated. The url stored as the view's tag marks the view's current request; a result
 * for a view whose tag has since changed is discarded, both before and after loading.
 */
package com.obbedex.services.data.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
	private Context context;
	private MemoryCache memoryCache;
	private Map<ImageView, String> viewTags;
	private ExecutorService executor;
	private Handler handler;

	public ImageLoader(Context context) {
		this.context = context;
		memoryCache = new MemoryCache();
		viewTags = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
		executor = Executors.newFixedThreadPool(5);
		// Handler() binds to the current thread's Looper, so the loader must be built on a thread
		// that has one, normally the main thread.
		handler = new Handler();
	}

	/**
	 * An empty url does nothing, and the view keeps whatever image it had.
	 */
	public void display(String url, ImageView imageView, LoadOptions options) {
		if (!TextUtils.isEmpty(url)) {
			this.viewTags.put(imageView, url);
			// Setting the tag here marks earlier pending requests for this view as stale.
			imageView.setTag(url);
			Bitmap image = memoryCache.get(url);
			if (image != null)
				imageView.setImageBitmap(image);
			else {
				this.submitDisplay(url, imageView, options);
			}
		}
	}

	public void load(String url, Callback callback) {
		this.loadWith(url, callback,null);
	}

	public void loadWith(String url, Callback callback, LoadOptions loadOptions) {
		if (TextUtils.isEmpty(url)) {
			if (callback!=null)
				callback.onFailure();
		} else {
			Bitmap bitmap = memoryCache.get(url);
			if (bitmap != null) {
				if (callback!=null)
					callback.onSuccess(bitmap);
			} else {
				this.submitLoad(url, callback, loadOptions);
			}
		}
	}
	
	/**
	 * Runs on a worker thread: it may download and do disk I/O.
	 */
	public Bitmap loadBitmap(String url, LoadOptions loadOptions) {
		Bitmap bitmap = null;
		if (TextUtils.isEmpty(url))
			bitmap = null;
		else {
			// With no options nothing is resized or memory-cached, and loadFromUrl bypasses the
			// disk cache entirely.
			if (loadOptions == null)
				loadOptions = new LoadOptions();
			bitmap = memoryCache.get(url);
			if (bitmap == null) {
				if (loadOptions.resize) {
					if (loadOptions.width > 0 && loadOptions.height > 0) {
						bitmap = DiskImageCache.BitmapLoader.loadScaled(context, url, loadOptions.width, loadOptions.height);
					} else {
						bitmap = DiskImageCache.BitmapLoader.loadCached(context, url);
					}
				} else {
					bitmap = DiskImageCache.BitmapLoader.loadFromUrl(url);
				}
				// Only the bitmap cached in memory is reused by display, load and loadWith;
				// without this flag every call reloads.
				if (loadOptions.cache)
					memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	private void submitDisplay(String url, ImageView imageView, LoadOptions loadOptions) {
		LoadRequest request = new LoadRequest(url, imageView, loadOptions);
		executor.submit(new LoadRunnable(request));
	}

	private void submitLoad(String url, Callback callback, LoadOptions loadOptions) {
		LoadRequest request = new LoadRequest(url, callback, loadOptions);
		executor.submit(new LoadRunnable(request));
	}

	public interface Callback {
		void onSuccess(Bitmap bitmap);

		void onFailure();
	}

	/**
	 * Defaults: no resizing, no memory caching and no size. setSize has an effect only together
	 * with setResize(true).
	 */
	public static class LoadOptions {
		private boolean resize = false;
		private boolean cache = false;
		private int width = -1;
		private int height = -1;

		public LoadOptions setResize(boolean resize) {
			this.resize = resize;
			return this;
		}

		public LoadOptions setCache(boolean cache) {
			this.cache = cache;
			return this;
		}

		public LoadOptions setSize(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}
	}

	private class LoadRequest {
		public String url;
		public Callback callback;
		public LoadOptions options;
		public ImageView view;
		
		public LoadRequest(String url, ImageView view, LoadOptions options) {
			this.url = url;
			this.view = view;
			if (view != null)
				view.setTag(url);
			this.options = options;
		}

		public LoadRequest(String url, Callback callback, LoadOptions options) {
			this.url = url;
			this.options = options;
			this.callback = callback;
		}
		
		// A request is stale once its view has been reused for another url
		public boolean isStale() {
			// A request with no view, such as a callback-only load, is never stale.
			boolean retVal=false;
			String tag;
			if (view!=null) {
				retVal=true;
				try {
					// A tag that is not a String throws here and leaves the request stale.
					tag=(String)view.getTag();
					retVal=!url.equals(tag);
				} catch (Exception e) {
				}
			}
			return retVal;
		}
	}

	boolean isCancelled(LoadRequest request) {
		return request == null || request.isStale();
	}

	class ResultRunnable implements Runnable {
		Bitmap bitmap;
		LoadRequest request;

		public ResultRunnable(Bitmap bitmap, LoadRequest request) {
			this.bitmap = bitmap;
			this.request = request;
		}

		/**
		 * Runs on the handler's thread. The stale check is repeated because the view may have been
		 * reused after the worker posted.
		 */
		public void run() {
			if (!isCancelled(this.request)) {
				if (bitmap == null) {
					if (this.request.callback != null)
						this.request.callback.onFailure();
				} else {
					if (this.request.view != null)
						this.request.view.setImageBitmap(bitmap);
					if (this.request.callback != null)
						this.request.callback.onSuccess(bitmap);
				}
			}
		}
	}

	class LoadRunnable implements Runnable {
		LoadRequest request;

		LoadRunnable(LoadRequest request) {
			this.request = request;
		}

		public void run() {
			try {
				// Checking before loading skips work for views already reused; checking again
				// afterwards avoids posting a stale result.
				if (!isCancelled(request)) {
					Bitmap bitmap = loadBitmap(request.url, request.options);
					if (!isCancelled(this.request)) {
						ResultRunnable resultRunnable = new ResultRunnable(bitmap, request);
						handler.post(resultRunnable);
					}
				}
			} catch (Throwable th) {
				return;
			}
		}
	}
}
