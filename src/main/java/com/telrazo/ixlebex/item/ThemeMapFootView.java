/*
 * Footer view for a map list that declares item_map_list_foot_view as its layout through
 * @EViewGroup; it has no fields or logic, and afterView is empty.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.item_map_list_foot_view)
public class ThemeMapFootView extends LinearLayout {

	public ThemeMapFootView(Context context) {
		super(context);
	}

	public static ThemeMapFootView build(Context context) {
		return ThemeMapFootView_.build(context);
	}

	@AfterViews
	public void afterView() {
	}

}
