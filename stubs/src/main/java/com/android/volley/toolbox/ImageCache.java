// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.toolbox;

import android.graphics.Bitmap;

/** The in-memory bitmap cache an ImageLoader checks before it fetches (BitmapLruCache in the app). */
public interface ImageCache {

    Bitmap getBitmap(String url);

    void putBitmap(String url, Bitmap bitmap);
}
