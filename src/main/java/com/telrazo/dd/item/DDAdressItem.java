/*
 * Renders one saved address (a DDZoneBean) with its name, detail address and memo, optional
 * contact name and phone, and an optional checkbox column for batch selection. Tapping the
 * checkbox area flips zone.isCheck and posts a TongjiEvent. Tapping the arrow opens
 * DDAddAddressActivity for that zone with request code 132, so the result returns to the passed
 * Activity. The two update overloads differ only in that the second also sends the list position
 * and an isAdd false extra.
 */
package com.telrazo.dd.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.main.activity.DDAddAddressActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_address)
public class DDAdressItem extends LinearLayout {

	/**
	 * Bound by matching id names. arrow and arrowImage both end up referring to the same arrow
	 * view.
	 */
	@ViewById
	TextView addressTV,nameTV,memoTv;
	@ViewById
	View arrow,imgRL;
	@ViewById
	CheckBox checkb;
	@ViewById(R.id.relationName)
	TextView nameText;
	@ViewById(R.id.relationPhone)
	TextView phoneText;
	@ViewById(R.id.arrow)
	ImageView arrowImage;

	/**
	 * Returns an inflated, bound row; the constructors alone leave every view field null.
	 */
	public static DDAdressItem buildd(Context context) {
		return DDAdressItem_.build(context);

	}

	public DDAdressItem(Context context) {
		super(context);
	}

	public DDAdressItem(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	@AfterViews
	void afterView(){
		
	}
	
	/**
	 * edit shows the checkbox column. isEditMode false hides the arrow, but true never makes it
	 * visible again, so a later call on the same row leaves it hidden.
	 */
	public void update(final DDZoneBean zone,boolean edit,boolean isEditMode,final Activity activity){
		if(edit){
			imgRL.setVisibility(View.VISIBLE);
			imgRL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					zone.isCheck=!zone.isCheck;
					checkb.setChecked(zone.isCheck);
					BusProvider.getInstance().post(new TongjiEvent());
				}
			});
			checkb.setChecked(zone.isCheck);
		}else{
			imgRL.setVisibility(View.GONE);
		}
		if(!isEditMode){
			arrow.setVisibility(View.GONE);
		}
		// Falls back to the raw address as the title when zoneName is null or empty.
		if(TextUtils.isEmpty(zone.zoneName))
		nameTV.setText(zone.address);
		else
		nameTV.setText(zone.zoneName);
		addressTV.setText("详细地址:"+zone.address);
		String memo;
		// An empty memo shows a fixed placeholder instead.
		if(TextUtils.isEmpty(zone.zoneMemo)){
			memo = "无";
		}else{
			memo = zone.zoneMemo;
		}
		// Attached whether or not the arrow is visible. The zone goes as an intent extra, which
		// compiles only because DDZoneBean is Serializable or Parcelable.
		arrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = DDAddAddressActivity.intentBuilder(activity);
				intent.putExtra("zone", zone);
				activity.startActivityForResult(intent, 132);
			}
		});
		memoTv.setText("备注:"+memo);
		
		// Each contact line appears only when its value is non-empty.
		if(!TextUtils.isEmpty(zone.contastName)){
			nameText.setVisibility(View.VISIBLE);
			nameText.setText("联系人："+zone.contastName);
		}else{
			nameText.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(zone.contastTel)){
			phoneText.setVisibility(View.VISIBLE);
			phoneText.setText("联系电话："+zone.contastTel);
		}else{
			phoneText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the same view that update toggles through arrow, because arrowImage is bound to that
	 * view.
	 */
	public void hideArrow(){
		arrowImage.setVisibility(View.GONE);
	}
	
	/**
	 * Same as the four-argument update, plus position and an isAdd false extra on the edit intent.
	 */
	public void update(final DDZoneBean zone,boolean edit,boolean isEditMode,final Activity activity,final int position){
		if(edit){
			imgRL.setVisibility(View.VISIBLE);
			imgRL.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					zone.isCheck=!zone.isCheck;
					checkb.setChecked(zone.isCheck);
					BusProvider.getInstance().post(new TongjiEvent());
				}
			});
			checkb.setChecked(zone.isCheck);
		}else{
			imgRL.setVisibility(View.GONE);
		}
		if(!isEditMode){
			arrow.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(zone.zoneName))
		nameTV.setText(zone.address);
		else
		nameTV.setText(zone.zoneName);
		addressTV.setText("详细地址:"+zone.address);
		String memo;
		if(TextUtils.isEmpty(zone.zoneMemo)){
			memo = "无";
		}else{
			memo = zone.zoneMemo;
		}
		arrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = DDAddAddressActivity.intentBuilder(activity);
				intent.putExtra("zone", zone);
				intent.putExtra("position", position);
				intent.putExtra("isAdd", false);
				activity.startActivityForResult(intent, 132);
			}
		});
		memoTv.setText("备注:"+memo);
		
		if(!TextUtils.isEmpty(zone.contastName)){
			nameText.setVisibility(View.VISIBLE);
			nameText.setText("联系人："+zone.contastName);
		}else{
			nameText.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(zone.contastTel)){
			phoneText.setVisibility(View.VISIBLE);
			phoneText.setText("联系电话："+zone.contastTel);
		}else{
			phoneText.setVisibility(View.GONE);
		}
	}
	


	/**
	 * Carries no data; it only signals that some zone's isCheck changed.
	 */
	public static class TongjiEvent {
		public TongjiEvent() {
			
		}

	}

}
