package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDMemInfo;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_memapplylist)
public class MemApplyListItem extends LinearLayout{
	
	@ViewById(R.id.tvName)
	TextView tvNameText;//姓名
	
	@ViewById(R.id.tvPhone)
	TextView tvPhoneText;//手机
	
	@ViewById(R.id.tvAgree)
	TextView tvAgreeText;//同意
	
	@ViewById(R.id.tvRefuse)
	TextView tvRefuseText;//拒绝
	
	public MemApplyListItem(Context context){
		super(context);
	}
	
	/**
	 * Returns the subclass that inflates dd_item_memapplylist and binds the fields. With the plain
	 * constructor they stay null.
	 */
	public static MemApplyListItem buildd(Context context){
		return MemApplyListItem_.build(context);
	}
	
	/**
	 * memInfo must not be null. An empty name or mobile clears the text, so a reused row does not
	 * show the previous member's values.
	 */
	public void setData(DDMemInfo memInfo){
		if(!TextUtils.isEmpty(memInfo.memberName))
			tvNameText.setText(memInfo.memberName);
		else
			tvNameText.setText("");
		
		if(!TextUtils.isEmpty(memInfo.memberMobile))
			tvPhoneText.setText(memInfo.memberMobile);
		else
			tvPhoneText.setText("");
		
	}
	
}
