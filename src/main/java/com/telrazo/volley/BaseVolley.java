/*
 * Holds one process-wide Volley request queue and two image loaders that share one bitmap memory
 * cache, all created lazily on first use. Each getter returns the stored object, or runs init with
 * the application context and returns the result. It throws IllegalStateException if the object is
 * still missing after that.
 */
package com.telrazo.volley;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class BaseVolley {
	private static ImageLoader mImageLoader;
	private static SDImageLoader mSdImageLoader;
	private static RequestQueue mRequestQueue;
	/**
	 * 100 × 1024 × 1024 = 104,857,600 bytes of disk cache for the queue.
	 */
	private static final int DEFAULT_DISK_USAGE_BYTES = 100 * 1024 * 1024;

	private BaseVolley() {
	}

	static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context, DEFAULT_DISK_USAGE_BYTES);
		// getMemoryClass is in megabytes; a value of 64 gives a cache of 64 × 1024 × 1024 / 8 =
		// 8,388,608 bytes.
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Use 1/8th of the available memory for this memory cache.
		int cacheSize = 1024 * 1024 * memClass / 8;
		 // The same cache backs both network images and local-file images, so both draw on one
		 // memory budget.
		 BitmapLruCache cache = new BitmapLruCache(cacheSize);
		 mImageLoader = new ImageLoader(mRequestQueue,cache);
		 mSdImageLoader = new SDImageLoader(cache);
	}

	public static RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			// The application context is passed so that the stored queue does not keep a reference
			// to the calling activity.
			init(context.getApplicationContext());
			if (mRequestQueue != null) {
				return mRequestQueue;
			}
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static ImageLoader getImageLoader(Context context) {
		if (mImageLoader != null) {
			return mImageLoader;
		} else {
			init(context.getApplicationContext());

			if (mImageLoader != null) {
				return mImageLoader;
			}
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}

	public static SDImageLoader getSDImageLoader(Context context) {
		if (mSdImageLoader != null) {
			return mSdImageLoader;
		} else {
			init(context.getApplicationContext());

			if (mImageLoader != null) {
				return mSdImageLoader;
			}
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
