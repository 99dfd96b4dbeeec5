package com.telrazo.volley;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Holds a local path and the SDImageLoader for it.
 */
public class SDImageView extends ImageView {

	/** The path of the local image shown in this view. */
	public String mPath;

	/**
	 * Resource ID of the image to be used as a placeholder until the image is
	 * loaded.
	 */
	private int mDefaultImageId;

	private SDImageLoader mImageLoader;

	public SDImageView(Context context) {
		this(context, null);
	}

	public SDImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the path of the local image that should be loaded into this view.
	 * 
	 * @param path
	 *            The path that should be loaded into this ImageView.
	 * @param imageLoader
	 *            SDImageLoader that will be used to load the image.
	 */
	public void setImagePath(String path, SDImageLoader imageLoader) {
		// Loader and path are replaced together on every call.
		mPath = path;
		mImageLoader = imageLoader;
		// The path has potentially changed. See if we need to load it.
		loadImageIfNecessary(false);
	}

	private void loadImageIfNecessary(final boolean isInLayoutPass) {
		int width = getWidth();
		int height = getHeight();
		// Null layout params count as not wrap-content.
		boolean isFullyWrapContent = getLayoutParams() != null
				&& getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
				&& getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;
		// if the view's bounds aren't known yet, and this is not a
		// wrap-content/wrap-content
		// view, hold off on loading the image.
		if (width == 0 && height == 0 && !isFullyWrapContent) {
			return;
		}
	}

	/** Shows the default image if one is set, otherwise clears the image. */
	private void setDefaultImageOrNull() {
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);

		}

	}
}
