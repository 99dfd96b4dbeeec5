/*
 * Fills one grid cell for a related person from a DDSourceRelManBean2: avatar, name and, for read
 * entries, a distance. The read flag switches the cell between two states, and each state sets
 * both the name colour and the distance row's visibility, so a reused cell doesn't keep the other
 * state.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.DDSourceRelManBean2;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DistanceUtil;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_rel_gridview)
public class DDRelGridViewItem extends LinearLayout {

	@ViewById(R.id.touxiang)
	RoundedNetWorkImageView touxiangImg;

	@ViewById(R.id.nameTV)
	TextView nameTV;

	@ViewById(R.id.distanceRL)
	RelativeLayout distanceRL;

	@ViewById(R.id.juliTV)
	TextView juliTV;

	public DDRelGridViewItem(Context context) {
		super(context);
	}

	public static DDRelGridViewItem build(Context context) {
		return DDRelGridViewItem_.build(context);
	}

	@AfterViews
	void afterView() {

	}

	public void update(DDSourceRelManBean2 dd) {
		touxiangImg.setImageUrl(
				Rop.getSmallUrl(getContext(), dd.dto.user.userLogo),
				BaseVolley.getImageLoader(getContext()));
		// driver_logo serves as both the default and the error image for this load.
		touxiangImg.setDefaultImageResId(R.drawable.driver_logo);
		touxiangImg.setErrorImageResId(R.drawable.driver_logo);

		nameTV.setText(dd.dto.user.userName);
		if (dd.read) {
			nameTV.setTextColor(0xFFE36B46);
			distanceRL.setVisibility(View.VISIBLE);
			// If the distance fails to parse, the error is logged and juliTV is cleared.
			try {
				// distance arrives as a string, e.g. "1500" parses to 1500.0, which
				// DistanceUtil.distanceKm2 formats for juliTV.
				double distance2 = Double.parseDouble(dd.dto.distance);
				String distStr2 = DistanceUtil.distanceKm2(distance2);
				juliTV.setText(distStr2);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				juliTV.setText("");
			}
		} else {
			// Unread entries hide the whole distance row, so any old juliTV text stays out of
			// sight.
			distanceRL.setVisibility(View.GONE);
			nameTV.setTextColor(0xFF636365);
		}
	}
}
