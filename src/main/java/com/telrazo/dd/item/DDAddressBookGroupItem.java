/*
 * Renders a group row (a DDRoster) as its name plus member count, in three modes. The first is a
 * plain listing with a divider flag. The second is a checkbox that mirrors isSelect. The third is
 * interactive selection that updates the roster and posts a
 * DDAddressBookDriverItem.SijiUpdateEvent. The label is built the same way in every mode, but only
 * update keeps name and count in fields for getName and getNameCount.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDRoster;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ToastUtl;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_addressbook_mygroup)
public class DDAddressBookGroupItem extends LinearLayout {

	@ViewById(R.id.checkb)
	CheckBox checkB;
	@ViewById(R.id.info)
	TextView infoText;
	@ViewById(R.id.xianTV)
	TextView xianTV;
	@ViewById(R.id.imgRL)
	RelativeLayout imgRL;
	/**
	 * Written only by update; the other modes leave the values from the last update call, or null
	 * and 0 if there was none.
	 */
	private String name;
	private int count;

	public DDAddressBookGroupItem(Context context) {
		super(context);
	}

	public static DDAddressBookGroupItem build(Context context) {
		return DDAddressBookGroupItem_.build(context);

	}
	@AfterViews
	public void afterView(){
	}

	
	public void update(DDRoster group,boolean isLast){
		imgRL.setVisibility(View.GONE);
		StringBuffer sb = new StringBuffer();
		name = group.rostername;
		// A null or empty roster name becomes a fixed placeholder label. The count is always
		// appended in parentheses with fixed unit text, so a group of 0 still shows its count.
		if (name != null&&!name.equals("")) {

			sb.append(name);
		} else {
			sb.append("未命名车组");
		}

		// The last row hides its divider but keeps its space with INVISIBLE, whereas
		// setDividerDisplayOrNot removes it with GONE.
		if (isLast) {
			xianTV.setVisibility(View.INVISIBLE);
		} else {
			xianTV.setVisibility(View.VISIBLE);
		}
		
		count = group.count;

		sb.append("(" + count + "人)");
		infoText.setText(sb.toString());
	}
	
	public String getName(){
		return name;
	}
	public int getNameCount(){
		return count;
	}
	
	/**
	 * Mirrors group.isSelect with no click listener and leaves the name and count fields
	 * untouched.
	 */
	public void updateSelectCheZu(DDRoster group){
		imgRL.setVisibility(View.VISIBLE);

		StringBuffer sb = new StringBuffer();
		String name = group.rostername;
		if (name != null&&!name.equals("")) {

			sb.append(name);
		} else {
			sb.append("未命名车组");
		}

		int count = group.count;
		sb.append("(" + count + "人)");

		infoText.setText(sb.toString());
		checkB.setChecked(group.isSelect);
	}
	
	/**
	 * 车组ui
	 * @param group
	 */
	
	public void updateSelectSiji(final DDRoster group){
		imgRL.setVisibility(View.VISIBLE);

		checkB.setChecked(group.isSelect);
		// Each tap reads the checkbox before toggling. If it is checked, the roster is deselected
		// and isZeng false is posted. If it is unchecked, the roster is selected and isZeng true
		// is posted. For a group with count 0, a toast is shown and the method returns before the
		// checkbox flips or any event is posted.
		imgRL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final DDAddressBookDriverItem.SijiUpdateEvent event = new DDAddressBookDriverItem.SijiUpdateEvent();
				if (checkB.isChecked()){
					group.isSelect = false;
					event.isZeng = false;
				}else{
					if (group.count == 0){
						ToastUtl.showToast("该车组没有司机", getContext(), 0);
						return;
					}
					group.isSelect = true;
					event.isZeng = true;
				}
				checkB.setChecked(checkB.isChecked() ? false : true);
					
				BusProvider.getInstance().post(event);
			}
		});
		
		StringBuffer sb = new StringBuffer();
		String name = group.rostername;
		if (name != null&&!name.equals("")) {

			sb.append(name);
		} else {
			sb.append("未命名车组");
		}

		int count = group.count;
		sb.append("(" + count + "人)");

		infoText.setText(sb.toString());
		
		
	}

	public void setDividerDisplayOrNot(boolean isDisplay) {
		xianTV.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
	}

}
