/*
 * Renders one driver row for an address-book style list. update() always resets the avatar
 * defaults, then picks one of three text layouts. Address-book mode (isFromTongXunLu) takes the
 * memo from GetAddressBookService.linkMap, select mode (isSelectSiji) truncates the driver's own
 * memo, and the default mode shows vehicle info in the memo slot. isSelectSiji also resizes the
 * avatar and repositions the phone text whatever the text mode, and when both flags are set the
 * address-book text wins. The location line comes from DriverLocation.getQu; in default mode an
 * empty result starts AdressService to resolve it from coordinates.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.ixlebex.amap.AdressService;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.bean.DriverLocation;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.GetAddressBookService;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_addressbook_child_2)
public class DDTianJiaDriverBookItem extends LinearLayout {

	@ViewById(R.id.touxiang)
	RoundedNetWorkImageView touXiangImage;

	@ViewById(R.id.name)
	TextView nameText;

	@ViewById(R.id.auth)
	ImageView authIMG;

	@ViewById(R.id.tianjia)
	TextView tianjiaTV;

	@ViewById(R.id.weizhiTV)
	TextView weizhiTV;
	@ViewById(R.id.tel)
	TextView telTV;
	@ViewById(R.id.locationicon)
	ImageView mLocationicon;

	@ViewById(R.id.beizhuTV)
	TextView beizhuTV;

	@ViewById(R.id.imgRL)
	RelativeLayout imgRL;



	public DDTianJiaDriverBookItem(Context context) {
		super(context);
	}

	public static DDTianJiaDriverBookItem builder(Context context) {
		return DDTianJiaDriverBookItem_.build(context);
	}

	/**
	 * Square avatar corners are set once here, after the views are bound and before any update()
	 * call.
	 */
	@AfterViews
	public void afterView() {
		touXiangImage.setOval(false);
	}

	/**
	 * position is used only as an extra in the AdressService intent.
	 */
	public void update(DDDriver driver, boolean isSelectSiji, boolean isFromTongXunLu, int position) {

		// The memo is made visible up front because the address-book branch below may hide it, and
		// otherwise it would stay hidden from an earlier call.
		beizhuTV.setVisibility(View.VISIBLE);
		if (isSelectSiji) {
			// Select mode fixes the avatar at 40dp square, vertically centred in its
			// RelativeLayout parent. It also shows the imgRL container and hides the tianjia
			// label.
			RelativeLayout.LayoutParams linearLayoutParams = new RelativeLayout.LayoutParams(DimenTool.dip2px(getContext(),
					40), DimenTool.dip2px(getContext(), 40));

			linearLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			touXiangImage.setOval(false);
			touXiangImage.setLayoutParams(linearLayoutParams);
			imgRL.setVisibility(View.VISIBLE);
			tianjiaTV.setVisibility(View.GONE);

			// 手机号文本：自适应宽高，左边距 5dp，居中
			LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(DimenTool.dip2px(getContext(), 5), 0, 0, 0);
			telTV.setGravity(Gravity.CENTER);
			telTV.setLayoutParams(layoutParams);

		} else {

			imgRL.setVisibility(View.GONE);
			tianjiaTV.setVisibility(View.VISIBLE);

		}

		touXiangImage.setScaleType(ScaleType.CENTER_CROP);

		touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
		touXiangImage.setErrorImageResId(R.drawable.driver_logo);

		if (driver != null) {


			String vehicleInfo = driver.getVehicle().getInfo();
			String memo = driver.memo;

			UserInfo user = driver.getUserInfo();

			String userNameString = "";
			if (user != null) {
				userNameString = user.userName;
			}

			// A null user or an empty name clears the text, so the previous name is never left
			// showing.
			if (userNameString != null && !userNameString.equals("")) {

				nameText.setText(userNameString);

			} else {

				nameText.setText("");
			}

			if (isFromTongXunLu) {
				// The uid lookup is wrapped so that any exception, including one from a null user,
				// just hides the memo instead of failing the whole update.
				try {
					String uid = user.uid;
					String memo1 = GetAddressBookService.linkMap.get(uid);
					if (TextUtils.isEmpty(memo1)) {

						beizhuTV.setVisibility(View.GONE);
					} else {

						beizhuTV.setVisibility(View.VISIBLE);
						beizhuTV.setText("(" + memo1 + ")");

					}
				} catch (Exception e) {
					e.printStackTrace();
					beizhuTV.setVisibility(View.GONE);
				}

				telTV.setText(driver.getVehicle().getInfo());
			} else if (isSelectSiji) {

				if (!TextUtils.isEmpty(memo)) {
					// Memos longer than five characters keep the first four plus "..", so
					// "abcdefg" becomes "abcd..". A five-character memo is shown whole.
					if (memo.length() > 5) {
						memo = memo.substring(0, 4);
						memo = memo + "..";
					}
					beizhuTV.setText("(" + memo + ")");

				} else {
					beizhuTV.setText("");
				}

				telTV.setText(driver.getVehicle().getInfo());

			} else {
				if (!TextUtils.isEmpty(vehicleInfo)) {
					beizhuTV.setText("(" + vehicleInfo + ")");
				} else {
					beizhuTV.setText("");
				}
				telTV.setText("");

			}

			// The auth badge shows only for users whose idCardIsPass flag is set.
			if (user != null && user.idCardIsPass) {
				authIMG.setVisibility(View.VISIBLE);
			} else {
				authIMG.setVisibility(View.GONE);
			}

			// A missing logo URL shows the bundled driver logo. Otherwise the small variant is
			// loaded through Volley, and the default and error images set above cover loading and
			// failure.
			String url = user != null ? user.userLogo : null;
			if (url != null && !url.equals("")) {
				url = Rop.getSmallUrl(getContext(), url);
				touXiangImage.setImageUrl(url, BaseVolley.getImageLoader(getContext()));
			} else {
				touXiangImage.setImageResource(R.drawable.driver_logo);
			}

			DriverLocation info = driver.getLocation();

			if (info != null) {

				String qu = "";

				// Address-book and select modes call getQu(true). Only the default mode calls
				// getQu(false), and only that mode can trigger a background lookup.
				if (isFromTongXunLu || isSelectSiji) {

					qu = info.getQu(true);
				} else {

					qu = info.getQu(false);
					if (qu.equals("")) {

						// 根据经纬度获取地址
						Intent intent = new Intent(getContext(), AdressService.class);
						// Extras are read back by key, so the exact strings, including "postion",
						// must stay as they are.
						intent.putExtra("lat", info.latitude);
						intent.putExtra("lon", info.longitude);
						intent.putExtra("code", user != null ? user.userCode : null);
						intent.putExtra("postion", position);

						getContext().startService(intent);
					}

					// Only the default mode forces 12dp text; the other modes leave the size as it
					// is.
					weizhiTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);

				}

				// An empty district clears the text and also hides the location icon.
				if (qu.equals("")) {
					weizhiTV.setText("");
					mLocationicon.setVisibility(View.GONE);
				} else {
					mLocationicon.setVisibility(View.VISIBLE);
					weizhiTV.setText(qu);

				}

			} else {
				weizhiTV.setText("");
				mLocationicon.setVisibility(View.GONE);
			}

		} else {

			// A null driver resets only the avatar to the bundled logo and hides the badge.
			touXiangImage.setImageResource(R.drawable.driver_logo);
			authIMG.setVisibility(View.GONE);

		}

	}

}
