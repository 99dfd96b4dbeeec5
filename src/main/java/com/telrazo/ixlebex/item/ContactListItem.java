/*
 * Contact row showing a LinkMan's name and telephone with a checkbox mirroring its isSelect flag.
 * The caller's checkBoxFlag decides whether imageRL is shown at all.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.LinkMan;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_contact_list)
public class ContactListItem extends LinearLayout {
	public ContactListItem(Context context) {
		super(context);
	}

	@ViewById(R.id.touxiang)
	RoundedNetWorkImageView touXiangImageView;

	@ViewById(R.id.name)
	TextView nameText;

	@ViewById(R.id.phone)
	TextView phoneText;

	@ViewById(R.id.checkb)
	CheckBox checkBox;

	@ViewById(R.id.imgRL)
	RelativeLayout imageRL;

	public static ContactListItem build(Context context) {
		return ContactListItem_.build(context);
	}

	@AfterViews
	public void afterView() {
	}

	/**
	 * A null LinkMan leaves every view unchanged, so the row keeps whatever it showed before.
	 */
	public void update(LinkMan obj, boolean checkBoxFlag) {
		if (obj != null) {
			// When checkBoxFlag is false imageRL is GONE, so it takes no space in the row rather
			// than leaving a blank gap.
			if (checkBoxFlag) {
				imageRL.setVisibility(View.VISIBLE);
			} else {
				imageRL.setVisibility(View.GONE);
			}
			checkBox.setChecked(obj.isSelect);
			String name = obj.name;
			String mobile = obj.telephone;
			// Empty or null values are written as "" so text from a previous contact never remains
			// visible.
			if (!TextUtils.isEmpty(name)) {
				nameText.setText(name);
			} else {
				nameText.setText("");
			}
			if (!TextUtils.isEmpty(mobile)) {
				phoneText.setText(mobile);
			} else {
				phoneText.setText("");
			}
		}
	}

}
