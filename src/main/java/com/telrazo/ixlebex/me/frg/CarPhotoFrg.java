/*
 * Shows four vehicle photos (front, back, left and right) in square tiles sized from the screen
 * width. showImage loads each non-empty vehicleimage path through Volley's ImageLoader, or shows a
 * built-in placeholder, and records the paths in photoUrlList slots 0 to 3. Each tile's click
 * handler passes its slot index to lookBigImage. afterView must run before showImage, because it
 * sets width and creates the list. A 110/110 result with isRefresh redraws the tiles from the
 * current user info.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.bean.Vehicle;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_car_photo)
public class CarPhotoFrg extends BaseFragment {

	public static CarPhotoFrg build() {
		return new CarPhotoFrg_();
	}
	
	/**
	 * A null vehicle leaves everything unchanged. Slot index 0, 1, 2 and 3 always matches front,
	 * back, left and right, so the click handlers and the list stay aligned.
	 */
	public void showImage(Vehicle v) {
		if (v != null) {
			String imagePath = v.vehicleimage1;
			if (imagePath != null && !imagePath.equals("")) {
				// Replaces the empty-string slot from afterView (or an earlier path) rather than
				// appending, so the list keeps exactly four entries.
				photoUrlList.remove(0);
				photoUrlList.add(0, imagePath);
				frontText.setVisibility(View.VISIBLE);
				// Volley shows no default image while loading (resource 0) and shows
				// car_photo_image_fail on error. The path is first turned into a URL by
				// Rop.getUrl, and the request is capped at width by width pixels.
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(frontImage, 0, R.drawable.car_photo_image_fail);
				BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), imagePath), listener, width, width);
			} else {
				// With no path, the caption is hidden and the tile shows the front placeholder.
				// The list slot is left as it was.
				frontText.setVisibility(View.GONE);
				frontImage.setImageResource(R.drawable.car_photo_front);
			}
			
			imagePath = v.vehicleimage2;
			if (imagePath != null && !imagePath.equals("")) {
				photoUrlList.remove(1);
				photoUrlList.add(1, imagePath);
				backText.setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(backImage, 0, R.drawable.car_photo_image_fail);
				BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), imagePath), listener, width, width);
			} else {
				backText.setVisibility(View.GONE);
				backImage.setImageResource(R.drawable.car_photo_back);
			}
			
			imagePath = v.vehicleimage3;
			if (imagePath != null && !imagePath.equals("")) {
				photoUrlList.remove(2);
				photoUrlList.add(2, imagePath);
				leftText.setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(leftImage, 0, R.drawable.car_photo_image_fail);
				BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), imagePath), listener, width, width);
			} else {
				leftText.setVisibility(View.GONE);
				leftImage.setImageResource(R.drawable.car_photo_left);
			}
			imagePath = v.vehicleimage4;
			if (imagePath != null && !imagePath.equals("")) {
				photoUrlList.remove(3);
				photoUrlList.add(3, imagePath);
				rightText.setVisibility(View.VISIBLE);
				ImageLoader.ImageListener listener = ImageLoader.getImageListener(rightImage, 0, R.drawable.car_photo_image_fail);
				BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(), imagePath), listener, width, width);
			} else {
				rightText.setVisibility(View.GONE);
				rightImage.setImageResource(R.drawable.car_photo_right);
			}
		}
	}
	
	/**
	 * The uploading layouts, state texts and arrows are bound from the layout by
	 * AndroidAnnotations.
	 */
	@ViewById(R.id.uploadingLayout)
	RelativeLayout backgroudLayout;
	@ViewById(R.id.uploadingLayout2)
	RelativeLayout backgroudLayout2;
	@ViewById(R.id.uploadingLayout3)
	RelativeLayout backgroudLayout3;
	@ViewById(R.id.uploadingLayout4)
	RelativeLayout backgroudLayout4;
	@ViewById(R.id.uploadingState)
	TextView stateText;
	@ViewById(R.id.uploadingState2)
	TextView stateText2;
	@ViewById(R.id.uploadingState3)
	TextView stateText3;
	@ViewById(R.id.uploadingState4)
	TextView stateText4;
	@ViewById(R.id.frontLayout)
	RelativeLayout frontLayout;
	@ViewById(R.id.backLayout)
	RelativeLayout backLayout;
	@ViewById(R.id.leftLayout)
	RelativeLayout leftLayout;
	@ViewById(R.id.rightLayout)
	RelativeLayout rightLayout;
	@ViewById(R.id.frontImage)
	ImageView frontImage;
	@ViewById(R.id.backImage)
	ImageView backImage;
	@ViewById(R.id.leftImage)
	ImageView leftImage;
	@ViewById(R.id.rightImage)
	ImageView rightImage;
	@ViewById(R.id.frontText)
	TextView frontText;
	@ViewById(R.id.backText)
	TextView backText;
	@ViewById(R.id.leftText)
	TextView leftText;
	@ViewById(R.id.rightText)
	TextView rightText;
	@ViewById(R.id.uploadingArrow)
	ImageView arrowImage;
	@ViewById(R.id.uploadingArrow2)
	ImageView arrowImage2;
	@ViewById(R.id.uploadingArrow3)
	ImageView arrowImage3;
	@ViewById(R.id.uploadingArrow4)
	ImageView arrowImage4;
	
	/**
	 * The side length of each square tile in pixels, set in afterView and reused as the maximum
	 * decode size for image requests.
	 */
	int width;
	PopupWindow photoPop;
	Vehicle vehicle;
	@AfterViews
	public void afterView() {
		// Half of the screen width after subtracting 30 dp and 4 px, so two tiles fit side by
		// side. For example, if the screen is 1080 px and 30 dp converts to 90 px, then (1080 - 90
		// - 4) / 2 = 493 px.
		width = DimenTool.getWidthPx(getActivity())-DimenTool.dip2px(getActivity(), 30)-4;
		width = width/2;
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, width);
		frontLayout.setLayoutParams(lParams);
		LinearLayout.LayoutParams lParams2 = new LinearLayout.LayoutParams(width, width);
		// The back and right tiles get a 10 dp left margin to separate them from the front and
		// left tiles. Front and left share the same params object, which has no margin.
		lParams2.setMargins(DimenTool.dip2px(getActivity(), 10), 0, 0, 0);
		backLayout.setLayoutParams(lParams2);
		leftLayout.setLayoutParams(lParams);
		rightLayout.setLayoutParams(lParams2);
		
		// Four empty strings are added so that showImage can call remove and add at indexes 0 to 3
		// without going out of range.
		photoUrlList = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			photoUrlList.add("");
		}
		
		UserInfo userInfo = getUserInfo();
		// Tiles are filled only when the user has vehicle info; otherwise they keep their layout
		// images.
		if (userInfo != null && userInfo.vehicleInfo != null) {
			showImage(userInfo.vehicleInfo);
		}
	}
	
	@Click(R.id.frontLayout)
	public void front(View view) {
		lookBigImage(0);
	}
	
	@Click(R.id.backLayout)
	public void back(View view) {
		lookBigImage(1);
	}
	
	@Click(R.id.leftLayout)
	public void left(View view) {
		lookBigImage(2);
	}
	
	@Click(R.id.rightLayout)
	public void right(View view) {
		lookBigImage(3);
	}
	
	List<String> photoUrlList;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a request code of 110 that returns result code 110 with isRefresh true causes a
		// redraw from getUserInfo().vehicleInfo.
		if(requestCode == 110)
		{
			if(resultCode == 110)
			{
				if(data!=null)
				{
					boolean isRefresh=data.getBooleanExtra("isRefresh", false);
					if(isRefresh){
						showImage(getUserInfo().vehicleInfo);
					}
				}
			}
			
		}
	}

	public void lookBigImage(final int pos) {
		List<ImageBean> imageBeanList = new ArrayList<ImageBean>();
		// Builds one remote ImageBean (isLocal false) per slot, in slot order, including slots
		// that are still empty strings.
		for (int i = 0; i < photoUrlList.size(); i++) {
			ImageBean b = new ImageBean();
			b.isLocal = false;
			b.url = photoUrlList.get(i);
			imageBeanList.add(b);
		}
	}
	
}
