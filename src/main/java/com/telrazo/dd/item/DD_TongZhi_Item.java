/*
 * Fills a notice list row from a DDTongZhiListResult, showing the title, content, first image,
 * creation time and, in edit mode, a checkbox. The checkbox and the row background both follow
 * result.isSelected. Rows come from builder through DD_TongZhi_Item_, which inflates
 * dd_item_tongzhi and binds the fields before update runs.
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

import com.android.volley.toolbox.ImageLoader;
import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.bean.TongZhiBean;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dd_item_tongzhi)
public class DD_TongZhi_Item extends LinearLayout {
	/**
	 * Without an explicit id, the field name is used as the view id, so renaming route, info or
	 * time also changes which view is bound.
	 */
	@ViewById
	TextView route;
	@ViewById
	TextView info;
	@ViewById(R.id.parentLayout)
	RelativeLayout parentLayout;
	@ViewById(R.id.img)
	ImageView img;
	@ViewById(R.id.imgRL)
	RelativeLayout imageRL;
	@ViewById
	TextView time;
	@ViewById(R.id.contentLayout)
	LinearLayout contentLayout;
	@ViewById(R.id.checkb)
	CheckBox checkB;
	public DD_TongZhi_Item(Context context) {
		super(context);
	}

	public static DD_TongZhi_Item builder(Context context) {
		return DD_TongZhi_Item_.build(context);
	}

	@AfterViews
	public void afterView() {
	}

	public void update(DDTongZhiListResult result, Context context, boolean isEdit) {
		// This is set before the null check, so the time view stays visible even when result is
		// null.
		time.setVisibility(View.VISIBLE);
		if(result!=null) {
			// Edit mode reveals the imgRL container. Outside edit mode it is gone, whatever
			// isSelected holds.
			if(isEdit){
				imageRL.setVisibility(View.VISIBLE);
			}else{
				imageRL.setVisibility(View.GONE);
			}
			// A selected row gets a fixed color. Otherwise the selector drawable is restored, so a
			// row that was selected in an earlier update loses that color.
			if(result.isSelected){
				parentLayout.setBackgroundColor(getResources().getColor(R.color.citybgcolor));
			}else{
				parentLayout.setBackgroundResource(R.drawable.white_to_gray_rect_selector);
			}
			checkB.setChecked(result.isSelected);
			// result.cardMsg is used without a null check, so every result passed in needs one.
			TongZhiBean bean = result.cardMsg;
			route.setText(bean.title);
			info.setText(bean.content);
			// Only the first image is used. A null list, an empty list or an empty first path all
			// show pic_notice, which also serves as both the loading and error image. The request
			// is limited to 90 by 60 dp converted to pixels.
			if(bean.cardMsgImages!=null && !bean.cardMsgImages.isEmpty() && !TextUtils.isEmpty(bean.cardMsgImages.get(0))) {
				BaseVolley.getImageLoader(getContext()).get(
						Rop.getUrl(getContext(), bean.cardMsgImages.get(0)),
						ImageLoader.getImageListener(img,
								R.drawable.pic_notice,
								R.drawable.pic_notice),
						DimenTool.dip2px(getContext(), 90), DimenTool.dip2px(getContext(), 60));
			}else{
				img.setImageResource(R.drawable.pic_notice);
			}
			// If building the stamp throws, stamp stays null and the fixed "unknown time" text is
			// shown instead of a formatted time.
			TimeStamp stamp = null;
			try{
				stamp = TimeStamp.newInstanceHaomiao(bean.createTime);
			}catch (Exception e){
				e.printStackTrace();
			}
			if(stamp !=null) {
				time.setText(stamp.toStringBySimple4());
			}else{
				time.setText("时间未知");
			}
		}
	}
}
