// Stand-in for the customised Volley library (com.android.volley): written from the app's callers.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.ParseError;
import com.android.volley.error.VolleyError;

/**
 * Loads images by url through the RequestQueue, decoding them on a worker thread no larger than
 * the given size, and keeps them in the ImageCache under "#W&lt;w&gt;#H&lt;h&gt;&lt;url&gt;". Call from the
 * main thread; listeners are called on the main thread.
 */
public class ImageLoader {

    /** Decoding is done one image at a time, to bound the memory it takes. */
    private static final Object DECODE_LOCK = new Object();

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    public interface ImageListener extends Response.ErrorListener {
        /**
         * Called at once (isImmediate; bitmap null unless cached) and again with the loaded
         * bitmap.
         */
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /** Shows the default image while loading, the bitmap when loaded, the error image on failure (0 = none). */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    /**
     * For a landscape (横) picture across the view's width: the loaded bitmap fills the width and
     * the view's height follows the picture's proportions; the default and error images are shown
     * centred, unscaled.
     */
    public static ImageListener getHengImageListener(final ImageView view, final int defaultImageResId,
            final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (errorImageResId != 0) {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    int width = view.getWidth();
                    if (params != null && width > 0 && bitmap.getWidth() > 0) {
                        params.height = width * bitmap.getHeight() / bitmap.getWidth();
                        view.setLayoutParams(params);
                    }
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    /** maxWidth/maxHeight of 0 mean no limit on that side. */
    public ImageContainer get(String requestUrl, final ImageListener imageListener, int maxWidth, int maxHeight) {
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        Bitmap cachedBitmap = mCache.getBitmap(cacheKey);
        if (cachedBitmap != null) {
            ImageContainer container = new ImageContainer(cachedBitmap, requestUrl);
            imageListener.onResponse(container, true);
            return container;
        }
        final ImageContainer container = new ImageContainer(null, requestUrl);
        imageListener.onResponse(container, true);
        ImageRequest request = new ImageRequest(requestUrl, maxWidth, maxHeight, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                mCache.putBitmap(cacheKey, response);
                container.mBitmap = response;
                imageListener.onResponse(container, false);
            }
        }, imageListener);
        container.mRequest = request;
        mRequestQueue.add(request);
        return container;
    }

    /** Whether the picture at this size is in the memory cache already. */
    public boolean isCached(String requestUrl, int maxWidth, int maxHeight) {
        return mCache.getBitmap(getCacheKey(requestUrl, maxWidth, maxHeight)) != null;
    }

    private static String getCacheKey(String url, int maxWidth, int maxHeight) {
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight)
                .append(url).toString();
    }

    /** One load: its url, the bitmap once loaded, and a way to drop the request. */
    public class ImageContainer {
        private Bitmap mBitmap;
        private final String mRequestUrl;
        private Request<?> mRequest;

        ImageContainer(Bitmap bitmap, String requestUrl) {
            mBitmap = bitmap;
            mRequestUrl = requestUrl;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public String getRequestUrl() {
            return mRequestUrl;
        }

        /** The listener is not called any more. */
        public void cancelRequest() {
            if (mRequest != null) {
                mRequest.cancel();
            }
        }
    }

    /** GET of an image, decoded and scaled down to fit maxWidth x maxHeight. */
    private static class ImageRequest extends Request<Bitmap> {
        private final Response.Listener<Bitmap> mListener;
        private final int mMaxWidth;
        private final int mMaxHeight;

        ImageRequest(String url, int maxWidth, int maxHeight, Response.Listener<Bitmap> listener,
                Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mListener = listener;
            mMaxWidth = maxWidth;
            mMaxHeight = maxHeight;
            setPriority(Priority.LOW);
        }

        @Override
        protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
            synchronized (DECODE_LOCK) {
                try {
                    Bitmap bitmap = decode(response.data);
                    if (bitmap == null) {
                        return Response.error(new ParseError(response));
                    }
                    return Response.success(bitmap, HttpHeaderParser.parseCacheHeaders(response));
                } catch (OutOfMemoryError e) {
                    return Response.error(new ParseError(e));
                }
            }
        }

        private Bitmap decode(byte[] data) {
            if (data == null || data.length == 0) {
                return null;
            }
            if (mMaxWidth == 0 && mMaxHeight == 0) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width <= 0 || height <= 0) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            double ratio;
            if (mMaxWidth == 0) {
                ratio = (double) mMaxHeight / height;
            } else if (mMaxHeight == 0) {
                ratio = (double) mMaxWidth / width;
            } else {
                ratio = Math.min((double) mMaxWidth / width, (double) mMaxHeight / height);
            }
            if (ratio >= 1) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            int desiredWidth = Math.max(1, (int) (width * ratio));
            int desiredHeight = Math.max(1, (int) (height * ratio));
            int sampleSize = 1;
            while (width / (sampleSize * 2) >= desiredWidth && height / (sampleSize * 2) >= desiredHeight) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            if (sampled != null && (sampled.getWidth() > desiredWidth || sampled.getHeight() > desiredHeight)) {
                Bitmap scaled = Bitmap.createScaledBitmap(sampled, desiredWidth, desiredHeight, true);
                if (scaled != sampled) {
                    sampled.recycle();
                }
                return scaled;
            }
            return sampled;
        }

        @Override
        protected void deliverResponse(Bitmap response) {
            mListener.onResponse(response);
        }
    }
}
