/*
 * Three-option sort selector (auto, distance, most likes) that highlights the chosen label and
 * posts a SortEvent carrying the option code on the bus. Instances come from build, which returns
 * the ThemeSortView_ subclass. That subclass inflates the layout, binds the fields and wires the
 * clicks, and then calls afterView to highlight the auto option. The codes are 0 for auto, 1 for
 * distance and 2 for most likes, shared by setTextChoiced and SortEvent.type.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_theme_sort)
public class ThemeSortView extends LinearLayout{

	
	@ViewById(R.id.autoText)
	TextView autoText;
	@ViewById(R.id.distanceLayout)
	LinearLayout distanceLayout;
	@ViewById(R.id.autoLayout)
	LinearLayout autoLayout;
	@ViewById(R.id.zanText)
	TextView zanText;
	@ViewById(R.id.distanceText)
	TextView distanceText;
	@ViewById(R.id.zanLayout)
	LinearLayout zanLayout;
	
	public ThemeSortView(Context context) {
		super(context);	
	}

	public static ThemeSortView build(Context context) {
		return ThemeSortView_.build(context);
	}

	@AfterViews
	public void afterView() {
			// Highlights the auto option without posting an event, so subscribers receive nothing
			// until the user clicks.
			setTextChoiced(0);
	}
	
	@Click(R.id.distanceLayout)
	public void distance(){
		setTextChoiced(1);
		BusProvider.getInstance().post(new SortEvent(1));
	}
	
	@Click(R.id.zanLayout)
	public void zan(){
		setTextChoiced(2);
		BusProvider.getInstance().post(new SortEvent(2));
	}
	
	@Click(R.id.autoLayout)
	public void auto(){
		setTextChoiced(0);
		BusProvider.getInstance().post(new SortEvent(0));
	}
	
	//0.智能 1距离优先 2赞最多
	public void setTextChoiced(int sortMethod){
		// The chosen label gets the fixed theme colour, and the other two get the selector colour
		// state list so they still react to their states. A value outside 0 to 2 changes no
		// colours.
		switch (sortMethod) {
		case 0:
			autoText.setTextColor(getResources().getColor(R.color.theme_color));
			distanceText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
			zanText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
			break;
		case 1:
			distanceText.setTextColor(getResources().getColor(R.color.theme_color));
			autoText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
			zanText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
			break;
		case 2:
			zanText.setTextColor(getResources().getColor(R.color.theme_color));
			autoText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
			distanceText.setTextColor(getResources().getColorStateList(R.color.sort_text_selector));
			break;
		}
	}
	
	/**
	 * An inner class, so each event keeps a reference to the view that posted it; type uses the
	 * same codes as setTextChoiced.
	 */
	public class SortEvent{
		public int type;

		public SortEvent(int type) {
			this.type = type;
		}
		
		
	}
}
