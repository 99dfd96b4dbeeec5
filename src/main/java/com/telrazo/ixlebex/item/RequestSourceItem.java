/*
 * Shows a start and end label whose font size and maximum width in ems are chosen from a length
 * argument and the screen width. Every constructor inflates the layout into this view and caches
 * both TextViews. update sizes the labels first and then sets their text.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

/**
 * 新版soucer
 */
public class RequestSourceItem extends LinearLayout{
	TextView startTV;
	TextView endTV;

	public RequestSourceItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public RequestSourceItem(Context context) {
		super(context);
		init(context);
	}

	public RequestSourceItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_request_source, this);
		startTV = (TextView)view.findViewById(R.id.startTV);
		endTV = (TextView)view.findViewById(R.id.endTV);

	}

	public void update(String startText,String endText,int length){
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);

		// Width of the default display in pixels, read again on each update.
		int width = wm.getDefaultDisplay().getWidth();
		setSize(width,length);
		startTV.setText(startText);
		endTV.setText(endText);

	}

	/**
	 * A length of 2 or less gives 13dip and 5 ems whatever the width. Longer lengths use width
	 * buckets: for example, length 4 on a 720-pixel screen falls in the 501–750 bucket and gets
	 * 11dip and 5 ems, while a 480-pixel screen gives 10dip and 3 ems.
	 */
	private void setSize(int width, int length) {
		if (length <= 2) {
			startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			startTV.setMaxEms(5);
			endTV.setMaxEms(5);
		} else {
			if (width <= 500) {
				startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				startTV.setMaxEms(3);
				endTV.setMaxEms(3);
			} else if (width <= 750) {
				startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				startTV.setMaxEms(5);
				endTV.setMaxEms(5);
			} else {
				startTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				endTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				startTV.setMaxEms(6);
				endTV.setMaxEms(6);
			}
		}
	}
}
