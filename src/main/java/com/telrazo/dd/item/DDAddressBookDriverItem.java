/*
 * Renders one driver row from a DDBigDriver_V2. update fills in the avatar, plate, info line,
 * name, verification badge and star rating. Every other update variant calls update first and then
 * shows or hides the checkbox area imgRL. Selection variants store the choice on the driver bean
 * itself and post a SijiUpdateEvent through BusProvider; that event carries no fields set by this
 * class. Instances must come from builder, which defers to DDAddressBookDriverItem_ so the views
 * are bound before any update call.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.makeramen.RoundedNetWorkImageView;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.CustomizeRatingView;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_addressbook_child)
public class DDAddressBookDriverItem extends LinearLayout {

	@ViewById(R.id.auth)
	ImageView authIMG;
	@ViewById(R.id.name)
	TextView nameText;
	@ViewById(R.id.checkb)
	CheckBox checkB;
	@ViewById(R.id.imgRL)
	RelativeLayout imgRL;
	@ViewById(R.id.info)
	TextView infoText;
	@ViewById(R.id.chepaiTV)
	TextView chepaiTV;
	@ViewById(R.id.star_rating)
	CustomizeRatingView starRating;
	@ViewById(R.id.xianTV)
	TextView xianTV;
	@ViewById(R.id.touxiang)
	RoundedNetWorkImageView touXiangImage;


	public DDAddressBookDriverItem(Context context) {
		super(context);
	}

	public static DDAddressBookDriverItem builder(Context context) {
		return DDAddressBookDriverItem_.build(context);
	}

	/**
	 * Runs once after binding. update also turns oval off on each call, so this matters only for
	 * rows that are never updated.
	 */
	@AfterViews
	public void afterView() {
		touXiangImage.setOval(false);
	}


	/**
	 * Stores isLast on the bean before rendering; update does not read it, and the checkbox column
	 * ends up hidden.
	 */
	public void updateToSmallImg(DDBigDriver_V2 driver,boolean isLast,LatLng myPoi){
		driver.isLast = isLast;
		update(driver,myPoi);
		imgRL.setVisibility(View.GONE);
	}
	
	/**
	 * read picks one of two fixed ARGB text colours for the name. update never sets text colour,
	 * so the colour chosen here stays in place.
	 */
	public void updateShowDriver(DDBigDriver_V2 driver,LatLng myPoi,boolean read){
		update(driver, myPoi);
		imgRL.setVisibility(View.GONE);
		if(read){
			nameText.setTextColor(0xffe36b46);
		}else{
			nameText.setTextColor(0xff636365);
		}
	}


	public void update(DDBigDriver_V2 driver,LatLng myPoi) {

		// Fixes the avatar at 40dp square, converted to pixels for the current density and centred
		// vertically.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimenTool.dip2px(getContext(),40), DimenTool.dip2px(getContext(),40));
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		touXiangImage.setOval(false);
		touXiangImage.setLayoutParams(lp);
		touXiangImage.setDefaultImageResId(R.drawable.driver_logo);

		if(TextUtils.isEmpty(driver.plateCode)){
			chepaiTV.setVisibility(View.GONE);
		}else{
			chepaiTV.setText(driver.plateCode);
			chepaiTV.setVisibility(View.VISIBLE);
		}

		// getInfo may throw; any exception leaves the info line blank instead of failing the whole
		// row.
		try{
			infoText.setText(driver.getInfo());
		}catch(Exception e){
			infoText.setText("");
		}


		String logo = driver.userLogo;


		// Only a null logo falls back to the local drawable. An empty string still takes the
		// network path, resolved to a full URL by Rop and loaded through the shared Volley image
		// loader with a 90dp maximum size.
		if (logo != null) {
			touXiangImage.setMaxImageSize(DimenTool.dip2px(
					getContext(), 90), DimenTool.dip2px(getContext(), 90));
			touXiangImage.setImageUrl(Rop.getUrl(getContext(), logo), BaseVolley.getImageLoader(getContext()));
		} else {
			touXiangImage.setImageResource(R.drawable.driver_logo);
		}

		if (driver.idCardIsPass) {
			authIMG.setVisibility(View.VISIBLE);
		} else {
			authIMG.setVisibility(View.GONE);
		}
		String name = driver.userName;
		// Null or empty names set empty text, so a name from an earlier update does not remain.
		if (!TextUtils.isEmpty(name)) {
			nameText.setText(name);
		} else {
			nameText.setText("");
		}

		// The rating is display-only either way; a missing commentGrade shows index 0.
		if (driver.commentGrade != null) {
			starRating.setClickable(false);
			starRating.setIndex(driver.commentGrade.grade);
		} else {
			starRating.setClickable(false);
			starRating.setIndex(0);
		}

	}


	/**
	 * Wraps a plain DDDriver in the V2 bean with no position, then hides the checkbox column.
	 */
	public void update(DDDriver driver){
		update(new DDBigDriver_V2(driver), null);
		imgRL.setVisibility(View.GONE);
	}



	/**
	 * The listener goes on the whole row, not on imgRL, which is made non-clickable. Each click
	 * sets isSelected to the opposite of the checkbox's current state, flips the checkbox and
	 * posts an empty SijiUpdateEvent, so bean and checkbox end up agreeing.
	 */
	public void updateToSmallImgSelect(final DDBigDriver_V2 driver){
		update(driver,null);
		checkB.setChecked(driver.isSelected);
		imgRL.setVisibility(View.VISIBLE);
		imgRL.setClickable(false);
	
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SijiUpdateEvent event = new SijiUpdateEvent();
				if(checkB.isChecked()){
					driver.isSelected = false;
					
				}else{
					driver.isSelected = true;
				}
				// The flip comes after isSelected is written, so the isChecked test above sees the
				// pre-click state.
				checkB.setChecked(checkB.isChecked()?false:true);
				BusProvider.getInstance().post(event);
			}
		});
	}


	
	/**
	 * Drivers already chosen get a fixed grey checkmark background and a disabled imgRL, and their
	 * checked state is not set. The others get the normal selector, their saved isSelected and a
	 * click listener on imgRL.
	 */
	public void updateSelectSiji(final DDBigDriver_V2 driver) {
		update(driver,null);
		imgRL.setVisibility(View.VISIBLE);
		if(driver.isAlreadySelect){
			checkB.setBackgroundResource(R.drawable.com_telrazo_ixlebex_photoview_duigou_selected_hui);
			imgRL.setClickable(false);
			imgRL.setEnabled(false);
		}else{
			imgRL.setClickable(true);
			imgRL.setEnabled(true);
			checkB.setBackgroundResource(R.drawable.check_selector);
			
			checkB.setChecked(driver.isSelected);
			imgRL.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SijiUpdateEvent event = new SijiUpdateEvent();
					if (checkB.isChecked()) {
						driver.isSelected = false;
					} else {
						driver.isSelected = true;
					}

					// Here the event is posted before the checkbox flips. A subscriber that runs
					// during post and reads checkB sees the old state, while the bean already
					// holds the new one.
					BusProvider.getInstance().post(event);

					checkB.setChecked(checkB.isChecked() ? false : true);
				}
			});
		}
	}

	
	/**
	 * Of these flags, only isZeng is set anywhere in these files, by DDAddressBookGroupItem; this
	 * class leaves both false.
	 */
	public static class SijiUpdateEvent {
		public boolean isZeng,isToAll;
		
	}
}
