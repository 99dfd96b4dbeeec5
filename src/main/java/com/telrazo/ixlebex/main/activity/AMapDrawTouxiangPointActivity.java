/*
 * Shows one located point on a map together with its address and last-location time. afterView
 * reads the extras, hides the address and time rows when they are missing, picks the title and
 * then puts in a title fragment and an AMapFrg point built from the coordinates, content and url.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixlebex.amap.frg.AMapFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_amap_drawtouxiang)
@NoTitle
public class AMapDrawTouxiangPointActivity extends BaseActivity {

	public static Intent intentBuilder(Context context) {
		return new AMapDrawTouxiangPointActivity_.IntentBuilder_(context).get();
	}

	@ViewById(R.id.detailAddressTV)
	TextView detailAddressTV;
	@ViewById(R.id.shijianTV)
	TextView shijianTV;

	@AfterViews
	void afterView() {
		// A missing time gives 0; if the conversion throws, timeStr stays empty and the time row
		// is hidden.
		long longTime = getIntent().getLongExtra("time",0);
		String address = getIntent().getStringExtra("address");
		//设置地址
		if (!TextUtils.isEmpty(address)){
			detailAddressTV.setVisibility(View.VISIBLE);
			detailAddressTV.setText(address);
		}else {
			detailAddressTV.setVisibility(View.GONE);
		}
		String timeStr = "";
		try{
			 TimeStamp stamp = TimeStamp.newInstanceHaomiao(longTime);
		 	 timeStr = stamp.toStringBySimple4();
		}catch (Exception e){
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(timeStr)){
			shijianTV.setText("最后定位时间： " + timeStr);
			shijianTV.setVisibility(View.VISIBLE);
		}else {
			shijianTV.setVisibility(View.GONE);
		}
		String title = getIntent().getStringExtra("title");
		// The title falls back to the map label when empty, and a non-null content overrides it:
		// title "A" with content "B" shows "B".
		if(title == null || title.equals("")){
			title = "地图";
		}

		// Missing coordinates fall back to these fixed values instead of failing.
		double lat = getIntent().getDoubleExtra("lat", 39.90403);
		double lon = getIntent().getDoubleExtra("lon", 116.407525);
		String content = getIntent().getStringExtra("content");
		String url = getIntent().getStringExtra("url");
		if(content != null)title = content;

		// content and url go to the map fragment as well as possibly into the title.
		getSupportFragmentManager().beginTransaction()
				.replace(com.telrazo.push.R.id.title, TitleFragment.build(title, true))
				.replace(R.id.content, AMapFrg.buildTouxiangPoint(lat, lon, content, url))
				.commit();
	}
}
