/*
 * List row showing a text value with a check mark. The mark's visibility comes from a per-position
 * status list, and afterview applies the text color selector and background selector once the
 * views are bound.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * <p>
 * 名称： 选择列表的Item
 * </p>
 */
@EViewGroup(R.layout.item_duo_choice_listview)
public class DuoChoiceItem extends LinearLayout {
	public DuoChoiceItem(Context context) {
		super(context);
	}

	@ViewById(R.id.valueTV)
	TextView valueTV;
	@ViewById(R.id.gouxuanIV)
	ImageView gouxuanIV;

	public static DuoChoiceItem build(Context context) {
		return DuoChoiceItem_.build(context);
	}

	@AfterViews
	void afterview() {
		// A color state list lets the text color follow the row's pressed or selected state
		// together with the background selector.
		valueTV.setTextColor(getResources().getColorStateList(
				R.color.text_color_selector));
		setBackgroundResource(R.drawable.che_xing_list_selector);
	}

	/**
	 * 数据更新
	 * 
	 * @param xuanzeList
	 * @param value
	 * @param position
	 */
	public void update(List<Integer> xuanzeList, String value, int position) {

		valueTV.setText(value);
		// xuanzeList must hold a non-null entry at position; only status 1 shows the check mark,
		// and any other value such as 0 or 2 hides it.
		int statues = xuanzeList.get(position);
		if (statues == 1) {
			gouxuanIV.setVisibility(View.VISIBLE);
		}else{
			gouxuanIV.setVisibility(View.GONE);
		}

	}

}
