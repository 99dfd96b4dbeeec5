/*
 * Shows one driver search result from a DDBigDriver_V2: avatar, name and an info line. Each call
 * to update sets all three, so the row can be reused for another result.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_search_driver)
public class DDSearchDriverItem extends LinearLayout {

	@ViewById(R.id.name)
	TextView nameText;
	@ViewById(R.id.info)
	TextView infoText;
	@ViewById(R.id.touxiang)
	RoundedNetWorkImageView touXiangImage;

	public DDSearchDriverItem(Context context) {
		super(context);
	}

	public static DDSearchDriverItem builder(Context context) {
		return DDSearchDriverItem_.build(context);
	}

	@AfterViews
	public void afterView() {
		touXiangImage.setOval(false);
	}

	public void update(DDBigDriver_V2 dd) {
		String logo = dd.userLogo;
		touXiangImage.setDefaultImageResId(R.drawable.driver_logo);
		// A null or empty logo shows driver_logo directly instead of loading a URL; otherwise
		// Rop.getSmallUrl builds the address, which is loaded through BaseVolley's image loader.
		if (!TextUtils.isEmpty(logo)) {
			touXiangImage
					.setImageUrl(Rop.getSmallUrl(getContext(), logo),
							BaseVolley.getImageLoader(getContext()));
		} else {
			touXiangImage.setImageResource(R.drawable.driver_logo);
		}

		String name = dd.userName;
		// A null or empty userName falls back to userCode, so a nameless driver shows its code
		// instead.
		if (name == null || name.equals("")) {
			nameText.setText(dd.userCode);
		} else {
			nameText.setText(name);
		}

		infoText.setText(dd.getInfo());
	}
}
