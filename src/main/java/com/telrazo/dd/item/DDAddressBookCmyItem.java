/*
 * One row of an address-book list for a group, filled from a MyGroup by update. It shows the name,
 * a logo loaded through the Volley image loader, a certification badge and a description, with
 * fixed fallback text or image for missing values.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_addressbook_cmy)
public class DDAddressBookCmyItem extends LinearLayout {

	@ViewById(R.id.logo)
	ImageView logoImageView;

	@ViewById(R.id.groupName)
	TextView groupNameText;

	@ViewById(R.id.info)
	TextView infoText;

	@ViewById(R.id.auth)
	ImageView authImage;

	@ViewById(R.id.tianjia)
	TextView tianjiaTV;

	public DDAddressBookCmyItem(Context context) {
		super(context);
	}

	public static DDAddressBookCmyItem build(Context context) {
		return DDAddressBookCmyItem_.build(context);
	}

	@AfterViews
	public void afterView() {

	}

	/**
	 * The text argument is not used. Null myGroup or group returns early, leaving whatever the
	 * recycled row showed before.
	 */
	public void update(String text, MyGroup myGroup) {
		if(myGroup == null || myGroup.group == null){
			return;
		}
		Group group = myGroup.group;
		String groupName = group.groupName;
		if(groupName != null && !groupName.equals("")) {
			groupNameText.setText(groupName);
		}else {
			groupNameText.setText("无数据");
		}
		String logo = group.groupLogoURL;
		if(logo != null && !logo.equals("")) {
			// The placeholder drawable shows while the image loads, and the second drawable shows
			// if loading fails.
			ImageLoader.ImageListener listener0 = ImageLoader.getImageListener(logoImageView,
					R.drawable.dispatch_logo,
					R.drawable.image_fail_no_kuang);
			// The logo is requested from the URL returned by Rop.getSmallUrl, limited to 57 dip
			// square and converted to pixels for this device.
			BaseVolley.getImageLoader(getContext()).get(Rop.getSmallUrl(getContext(), logo), listener0,
					DimenTool.dip2px(getContext(), 57),
					DimenTool.dip2px(getContext(), 57));
		}else {
			// Without a logo URL the placeholder is set directly, replacing any image left from an
			// earlier use of the row.
			logoImageView.setImageResource(R.drawable.dispatch_logo);
		}

		boolean auth = myGroup.group.certified;
		if(auth) {
			authImage.setVisibility(View.VISIBLE);
		}else {
			authImage.setVisibility(View.GONE);
		}

		String info = myGroup.group.groupDesc;
		if(info != null && !info.equals("")) {
			infoText.setText(info);
		}else {
			infoText.setText("无配货圈描述");
		}
	}
}
