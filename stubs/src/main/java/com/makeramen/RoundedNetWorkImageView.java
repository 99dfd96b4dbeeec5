package com.makeramen;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * Stand-in for makeramen's RoundedNetWorkImageView (not in the served roundedimageview 1.5.0): a
 * RoundedImageView (rounded corners or oval) that loads its picture from a URL through a Volley
 * ImageLoader, like Volley's NetworkImageView: the default image while loading, the error image
 * if loading fails, and the bitmap decoded at most setMaxImageSize big.
 */
public class RoundedNetWorkImageView extends RoundedImageView {

    private String url;
    private ImageLoader imageLoader;
    private int defaultImageResId;
    private int errorImageResId;
    private int maxWidth;
    private int maxHeight;

    public RoundedNetWorkImageView(Context context) {
        super(context);
    }

    public RoundedNetWorkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedNetWorkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDefaultImageResId(int defaultImage) {
        this.defaultImageResId = defaultImage;
        if (url == null && defaultImage != 0) {
            super.setImageResource(defaultImage);
        }
    }

    public void setErrorImageResId(int errorImage) {
        this.errorImageResId = errorImage;
    }

    /** Largest size the loaded bitmap is decoded at; 0 for no limit. */
    public void setMaxImageSize(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        loadImage();
    }

    /** An image set directly replaces any URL still loading. */
    @Override
    public void setImageResource(int resId) {
        url = null;
        super.setImageResource(resId);
    }

    private void showDefault() {
        if (defaultImageResId != 0) {
            super.setImageResource(defaultImageResId);
        } else {
            setImageBitmap(null);
        }
    }

    private void loadImage() {
        showDefault();
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            return;
        }
        final String requested = url;
        imageLoader.get(requested, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (!requested.equals(url)) {
                    return;
                }
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!requested.equals(url)) {
                    return;
                }
                if (errorImageResId != 0) {
                    RoundedNetWorkImageView.super.setImageResource(errorImageResId);
                }
            }
        }, maxWidth, maxHeight);
    }
}
