/*
 * Shows one bill row from a DD_DanJuBean: a type label and background chosen from billType, a
 * remote image, the sent time and the address. builder delegates to DD_DanjuListItem_.build, and
 * update then fills the fields.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.bean.DD_DanJuBean;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_danju)
public class DD_DanjuListItem extends LinearLayout {
	
	@ViewById(R.id.typeRL)
	RelativeLayout typeRL; 
	@ViewById(R.id.typeTV)
	TextView typeTV;
	@ViewById(R.id.danjuIMG)
	ImageView danjuIMG;
	@ViewById(R.id.timeTV)
	TextView timeTV;
	@ViewById(R.id.addressTV)
	TextView addressTV;

	public DD_DanjuListItem(final Context context) {
		super(context);
	}

	public static DD_DanjuListItem builder(final Context context) {
		return DD_DanjuListItem_.build(context);
	}

	@AfterViews
	void afterView() {

	}

	public void update(final DD_DanJuBean bean) {
		// Types 1 to 5 each get their own label and background. Any other value, such as 0 or 7,
		// falls back to the same label and bg_qita background as type 4.
		switch (bean.billType) {
		case 1:
			typeTV.setText("路桥费");
			typeRL.setBackgroundResource(R.drawable.bg_luqiao);
			break;
		case 2:
			typeTV.setText("油气费");
			typeRL.setBackgroundResource(R.drawable.bg_youqi);
			break;
		case 3:
			typeTV.setText("回      单");
			typeRL.setBackgroundResource(R.drawable.bg_huidan);
			break;
		case 4:
			typeTV.setText("其      它");
			typeRL.setBackgroundResource(R.drawable.bg_qita);
			break;
		case 5:
			typeTV.setText("实时路况");
			typeRL.setBackgroundResource(R.drawable.bg_lukuang);
			break;

		default:
			typeTV.setText("其      它");
			typeRL.setBackgroundResource(R.drawable.bg_qita);
			break;
		}

		// The image request goes through the shared loader. image_loading_big shows while the
		// request is pending and image_fail_big replaces it if the load fails.
		BaseVolley.getImageLoader(getContext()).get(
				Rop.getUrl(getContext(), bean.imagePath),
				ImageLoader.getImageListener(danjuIMG,
						R.drawable.image_loading_big,
						R.drawable.image_fail_big));

		// Unlike the other items, nothing is caught here, so a failure from TimeStamp ends update
		// after the image request has already been issued and before the address is set.
		final TimeStamp stamp = TimeStamp.newInstanceHaomiao(bean.sentTime);
		timeTV.setText(stamp.toStringByChinese());
		addressTV.setText(bean.address);
	}

}
