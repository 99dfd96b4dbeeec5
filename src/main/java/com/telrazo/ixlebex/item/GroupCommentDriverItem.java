/*
 * Row view tied by @EViewGroup to item_group_comment_driver with no bound views. build returns the
 * GroupCommentDriverItem_ instance, and afterView and update change nothing, so the row shows only
 * its layout.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.item_group_comment_driver)
public class GroupCommentDriverItem extends LinearLayout {
	public GroupCommentDriverItem(Context context) {
		super(context);
	}

	public static GroupCommentDriverItem build(Context context) {
		return GroupCommentDriverItem_.build(context);
	}

	@AfterViews
	public void afterView() {

	}

	public void update() {

	}
}
