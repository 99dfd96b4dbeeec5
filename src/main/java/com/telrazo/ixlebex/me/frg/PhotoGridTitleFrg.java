/*
 * A title bar fragment that takes its title as an argument and reports taps by posting events on
 * the bus. After its views are bound it shows that title, unless the title is empty. A tap on the
 * bar posts an event carrying the parent layout, and a tap on back posts a back event.
 */
package com.telrazo.ixlebex.me.frg;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_photo_grid_title)
public class PhotoGridTitleFrg extends BaseFragment {

	@ViewById(com.telrazo.push.R.id.title)
	TextView titleText;

	@ViewById(com.telrazo.push.R.id.parent)
	RelativeLayout parentLayout;

	String title;

	public static PhotoGridTitleFrg build(String title) {
		// The instance is the generated PhotoGridTitleFrg_ subclass, and the title is stored under
		// the "title" key that afterView reads.
		PhotoGridTitleFrg frg = new PhotoGridTitleFrg_();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		frg.setArguments(bundle);
		return frg;
	}

	@AfterViews
	public void afterView() {
		// A missing or null title becomes "", and then the layout's own default text stays in
		// place.
		title = getArguments().getString("title", "");
		if (!title.equals("")) {
			titleText.setText(title);
		}
	}

	@Click(R.id.bar)
	public void title(View v) {
		// The event carries parentLayout so that a subscriber has a view to anchor to.
		getBus().post(new PhotoGridTitleEvent(parentLayout));
	}

	@Click(R.id.back)
	public void back() {
		getBus().post(new BackEvent());
	}

	public class PhotoGridTitleEvent {
		public View v;

		public PhotoGridTitleEvent(View v) {
			this.v = v;
		}
	}

	public class BackEvent {

	}

	public void setTitle(String title) {
		// A value equal to "Camera", in any case, is shown as a fixed label. This method uses
		// titleText, so it may only be called once the views are bound.
		if (title.equalsIgnoreCase("Camera")) {
			titleText.setText("相册");
		} else {
			titleText.setText(title);
		}
	}

}
