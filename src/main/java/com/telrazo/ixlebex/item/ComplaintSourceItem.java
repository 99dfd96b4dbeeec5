/*
 * Row view pairing a toggleable choice image with a text label. Tapping choiceLayout flips the
 * image's selected state, update clears that state and shows new text, and isChoied reports
 * whether the row is currently chosen.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_complaint_source)
public class ComplaintSourceItem extends LinearLayout {
	public ComplaintSourceItem(Context context) {
		super(context);
	}

	@ViewById(R.id.choice)
	ImageView choiceImage;

	@ViewById(R.id.complaintType)
	TextView typeText;

	public static ComplaintSourceItem build(Context context) {
		return ComplaintSourceItem_.build(context);
	}

	@AfterViews
	public void afterView() {

	}

	@Click(R.id.choiceLayout)
	public void choice() {
		// Flips the current state, so two taps return the row to where it started.
		if (choiceImage.isSelected()) {
			choiceImage.setSelected(false);
		} else {
			choiceImage.setSelected(true);
		}
	}

	public void update(String content) {
		// Each update starts unchosen, so a choice made for earlier content does not carry over to
		// the new text.
		choiceImage.setSelected(false);
		typeText.setText(content);
	}

	/**
	 * The image's selected state is the only record of the choice; no separate field holds it.
	 */
	public boolean isChoied() {
		return choiceImage.isSelected();
	}

	/**
	 * 选中改变的事件
	 * 
	 */
	public class ChoicedEvent {
	}
}
