package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageCache;
import com.android.volley.toolbox.ImageLoader;

import me.grantland.widget.ChatImageView2;

public class ChatImageLoader extends ImageLoader {

	/**
	 * Constructs a new ImageLoader.
	 *
	 * @param queue
	 *            The RequestQueue to use for making image requests.
	 * @param imageCache
	 *            The cache to use as an L1 cache.
	 */
	public ChatImageLoader(RequestQueue queue, ImageCache imageCache) {
		super(queue, imageCache);
	}

	/**
	 * Returns a listener that resizes the chat view to the loaded image, or to a default or error
	 * drawable, before showing it. A resource id of 0 means "none" and leaves the view untouched
	 * in that branch.
	 */
	public static ImageListener getChatImageListener(final ChatImageView2 view, final int defaultImageResId, final int errorImageResId, final Context context) {
		return new ImageListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					Drawable dra = context.getResources().getDrawable(errorImageResId);
					int kuan = dra.getIntrinsicWidth();
					int gao = dra.getIntrinsicHeight();
					// setWH receives the raw intrinsic size, before any zero is replaced with the
					// view's current size below.
					view.setWH(kuan, gao);
					if (kuan == 0)
						kuan = view.getWidth();
					if (gao == 0)
						gao = view.getHeight();

					// The third argument is 100 dp converted to pixels for this screen. The
					// returned array is read as {width, height}.
					int[] wh = CacluteWidthHeight.caluteWH(kuan, gao, DimenTool.dip2px(context, 100), context);
					view.getLayoutParams().width = wh[0];
					view.getLayoutParams().height = wh[1];
					// The layout size is assigned before the drawable is set, and CENTER keeps the
					// drawable unscaled inside it.
					view.setScaleType(ImageView.ScaleType.CENTER);
					view.setImageResource(errorImageResId);
				}
			}

			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				// A null bitmap means the request has not finished, so the default image is shown
				// instead.
				if (response.getBitmap() != null) {

					Bitmap bitmap = response.getBitmap();
					// Sizes come from the decoded bitmap in pixels, not from any drawable.
					int kuan = bitmap.getWidth();
					int gao = bitmap.getHeight();

					view.setWH(kuan, gao);

					if (kuan == 0)
						kuan = view.getWidth();
					if (gao == 0)
						gao = view.getHeight();

					int[] wh = CacluteWidthHeight.caluteWH(kuan, gao, DimenTool.dip2px(context, 100), context);
					view.getLayoutParams().width = wh[0];
					view.getLayoutParams().height = wh[1];
					view.setScaleType(ImageView.ScaleType.CENTER);
					view.setImageBitmap(response.getBitmap());
				}

				// no bitmap yet, show the default image
				else if (defaultImageResId != 0) {
					Drawable dra = context.getResources().getDrawable(defaultImageResId);
					int kuan = dra.getIntrinsicWidth();
					int gao = dra.getIntrinsicHeight();
					view.setWH(kuan, gao);
					if (kuan == 0)
						kuan = view.getWidth();
					if (gao == 0)
						gao = view.getHeight();

					int[] wh = CacluteWidthHeight.caluteWH(kuan, gao, DimenTool.dip2px(context, 100), context);
					view.getLayoutParams().width = wh[0];
					view.getLayoutParams().height = wh[1];
					view.setScaleType(ImageView.ScaleType.CENTER);
					view.setImageResource(defaultImageResId);
				}
			}
		};
	}

}
