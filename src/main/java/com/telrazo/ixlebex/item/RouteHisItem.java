/*
 * Empty LinearLayout with only a context constructor; it inflates nothing and holds no state.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;

/**
 *
 * 车辆路线
 *
 */
public class RouteHisItem extends LinearLayout {

	public RouteHisItem(Context context) {
		super(context);
	}
}
