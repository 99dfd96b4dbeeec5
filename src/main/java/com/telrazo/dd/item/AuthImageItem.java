/*
 * A tile for one authentication image that switches its child views between an empty hint state,
 * an uploading image, an upload-failed retry bar and a deletable image. Callers create it with
 * build, show an image with one of the setImage overloads, then report the upload result with
 * uploadFinish or uploadFail. delete and sendAgain pass the current imageUrl to whichever
 * listeners the caller registered, and setModel turns the delete icon on or off.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.makeramen.RoundedImageView;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.auth_image_item)
public class AuthImageItem extends LinearLayout {
	@ViewById(R.id.uploadText)
	TextView uploadText;
	@ViewById(R.id.icon)
	ImageView iconImage;
	@ViewById(R.id.image)
	RoundedImageView image;
	@ViewById(R.id.text)
	TextView hintText;

	@ViewById(R.id.sendFailLayout)
	LinearLayout sendFailLayout;
	@ViewById(R.id.imageLayout)
	LinearLayout imageLayout;
	@ViewById(R.id.delete)
	ImageView deleteImage;
	/**
	 * Last url given to setImage. The delete and retry listeners receive this value, and it stays
	 * null until setImage runs.
	 */
	String imageUrl;

	public AuthImageItem(Context context) {
		super(context);
	}

	public static AuthImageItem build(Context context) {
		return AuthImageItem_.build(context);
	}

	public void setHintText(String text) {
		if (!TextUtils.isEmpty(text)) {
			hintText.setText(text);
		} else {
			hintText.setText("");
		}

	}

	boolean isUploading;

	/**
	 * Used while an image uploads: the upload label shows and the delete icon is hidden until
	 * uploadFinish or uploadFail is called. With file true, the SD-card loader reads the url as
	 * given; otherwise the url goes to the network loader, sized to 200 dp each way through
	 * DimenTool.
	 */
	public void setImage(String url, boolean file) {
		image.setVisibility(View.VISIBLE);
		imageUrl = url;
		deleteImage.setVisibility(View.GONE);
		iconImage.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		uploadText.setVisibility(View.VISIBLE);
		isUploading = true;
		if (file) {

			BaseVolley.getSDImageLoader(getContext()).get(getContext(), url, image, 0, 0);
		} else {
			BaseVolley.getImageLoader(getContext()).get(url, ImageLoader.getImageListener(image, 0, 0),
					DimenTool.dip2px(getContext(), 200),DimenTool.dip2px(getContext(), 200));
		}
	}

	public void setImage(String url) {
		// Guards against calls made before the views are bound. An empty or null url shows the
		// icon and hint again instead of loading anything; any other url is resolved through
		// Rop.getUrl first.
		if (image != null) {
			image.setVisibility(View.VISIBLE);
			imageUrl = url;
			deleteImage.setVisibility(View.GONE);
			iconImage.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);
			uploadText.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(url)) {
				BaseVolley.getImageLoader(getContext()).get(Rop.getUrl(getContext(), url),
						ImageLoader.getImageListener(image, 0, 0), DimenTool.dip2px(getContext(), 200),
						DimenTool.dip2px(getContext(), 200));
			} else {
				iconImage.setVisibility(View.VISIBLE);
				hintText.setVisibility(View.VISIBLE);
			}

		}
	}

	@Click(R.id.delete)
	public void delete() {
		// With no delete listener registered, the tap does nothing and the view keeps showing the
		// image.
		if (listener != null) {
			listener.deleteListener(imageUrl);
			deleteImage.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			imageLayout.setVisibility(View.VISIBLE);
			uploadText.setVisibility(View.GONE);
			sendFailLayout.setVisibility(View.GONE);
			iconImage.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
		}
	}

	@Click(R.id.sendFailBtn)
	public void sendAgain() {
		// Without a retry listener, the fail bar stays. Otherwise it is swapped back to the upload
		// label until the next uploadFinish or uploadFail.
		if (sendAgainListener != null) {
			sendAgainListener.sendAgainListener(imageUrl);
			sendFailLayout.setVisibility(View.GONE);
			uploadText.setVisibility(View.VISIBLE);
		}
	}

	DeleteListener listener;
	SendAgainListener sendAgainListener;

	public void setDeleteListener(DeleteListener listener) {
		this.listener = listener;
	}

	public void setSendAgainListener(SendAgainListener listener) {
		this.sendAgainListener = listener;
	}

	public void uploadFinish() {
		uploadText.setVisibility(View.GONE);
		isUploading = false;
	}

	public void uploadFail() {
		sendFailLayout.setVisibility(View.VISIBLE);
		uploadText.setVisibility(View.GONE);
		isUploading = false;
	}

	public interface SendAgainListener {
		void sendAgainListener(String url);

	}

	public interface DeleteListener {
		void deleteListener(String url);

	}

	public void setModel(boolean edit) {
		if (edit) {
			deleteImage.setVisibility(View.VISIBLE);
		} else {
			deleteImage.setVisibility(View.GONE);
		}
	}
}
