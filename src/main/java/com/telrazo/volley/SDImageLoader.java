/*
 * Loads images from local files into ImageViews on the calling thread, checking a shared
 * ImageCache first and decoding with BitmapUtil on a miss. Cache keys combine the path with the
 * requested maximum width and height, so the same file requested at two sizes takes two entries.
 */
package com.telrazo.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageCache;
import com.telrazo.ixlebex.utl.BitmapUtil;

import java.io.File;

public class SDImageLoader {
	ImageCache mCache;

	public interface SDImageLoaderListener {
		public void onResponse(Bitmap response);
	}

	public SDImageLoader(ImageCache cache) {
		this.mCache = cache;
	}

	public void get(final Context context, String path, final ImageView imageView, int mMaxWidth, int mMaxHeight) {
		Bitmap bitmap = getBitmap(context, path, mMaxWidth, mMaxHeight);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			// A missing or undecodable file clears whatever image the view showed before.
			imageView.setImageBitmap(null);
		}
	}

	public void get(final Context context, String path, final ImageView imageView, int mMaxWidth, int mMaxHeight,
			SDImageLoaderListener listener) {
		Bitmap bitmap = getBitmap(context, path, mMaxWidth, mMaxHeight);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			// The listener is told only on success; a failure produces no callback.
			if (listener != null) {
				listener.onResponse(bitmap);
			}
		} else {
			imageView.setImageBitmap(null);
		}
	}

	public void get(final Context context, String path, final ImageView imageView) {
		get(context, path, imageView, 0, 0);
	}

	public Bitmap getBitmap(Context context, String path, int mMaxWidth, int mMaxHeight) {
		Bitmap bitmap = mCache.getBitmap(getKey(path, mMaxWidth, mMaxHeight));
		if (bitmap == null) {
			File f = new File(path);
			// A missing file returns null without caching anything, so the next call checks the
			// disk again.
			if (f.exists()) {
				bitmap = BitmapUtil.getBestBitmap(context, path, mMaxWidth, mMaxHeight);
				if (bitmap != null) {
					mCache.putBitmap(getKey(path, mMaxWidth, mMaxHeight), bitmap);

				}
			}
		}
		return bitmap;
	}

	public String getKey(String path, int mMaxWidth, int mMaxHeight) {

		StringBuilder stringBuilder = new StringBuilder(path.length() + 12);
		// Width 200, height 100 and path /a.jpg give the key #W200#H100/a.jpg; the 12 extra
		// characters only set the builder's initial capacity.
		stringBuilder.append("#W").append(mMaxWidth).append("#H").append(mMaxHeight).append(path);
		return stringBuilder.toString();
	}

}
