package com.telrazo.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageCache;

/**
 * 图片的内存缓存, 按位图字节数计算大小, 超过 maxSize 时淘汰最久未用的
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageCache {

    /**
     * @param maxSize 最多占用的字节数
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
