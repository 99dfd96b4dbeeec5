/*
 * Lets the user set a place on a map, edit its text and return both. The map fragment starts at
 * the passed coordinates, or at 0,0 when isNew is set. Each PoiListEvent updates the stored
 * coordinates and, if the text box is still empty, fills it with the first POI title. The confirm
 * button and the title save event both finish with result code 135, returning the trimmed text,
 * the coordinates and the caller's tag unchanged.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.ixlebex.amap.frg.AMapFrg;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_select_poing_big)
public class SelectPointBigActivity extends BaseActivity {

	@ViewById(R.id.address)
	EditText addressET;

	@ViewById(R.id.surebbtn)
	TextView sureBTN;
	private double myLat;

	private double myLon;

	private String myContent;

	private String tag;

	private boolean isNew;

	public static Intent intentBuilder(Context cx) {
		return new SelectPointBigActivity_.IntentBuilder_(cx).get();
	}

	@AfterViews
	void afterView() {
		Intent intent = getIntent();
		// When isNew is set, any lat and lon extras are ignored and the map starts at 0,0.
		isNew = intent.getBooleanExtra("isNew", false);
		tag = getIntent().getStringExtra("tag");
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		addressET.setText(content == null ? "" : content);
		double lat = intent.getDoubleExtra("lat", 0);
		double lon = intent.getDoubleExtra("lon", 0);
		AMapFrg frg;
		if (isNew) {
			frg = AMapFrg.buildSelectPoint("", R.drawable.map_lable, 0, 0);
		} else {
			frg = AMapFrg.buildSelectPoint("", R.drawable.map_lable, lat, lon);
		}
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.title, TitleFragment.build(title, true))
				.replace(R.id.content, frg).commit();

	}

	/**
	 * The returned content comes from the text box, not the POI title, so the user's edits are
	 * kept.
	 */
	@Click(R.id.surebbtn)
	void sure() {
		myContent = addressET.getText().toString().trim();

		Intent intent = new Intent();
		intent.putExtra("content", myContent);
		intent.putExtra("lat", myLat);
		intent.putExtra("lon", myLon);
		intent.putExtra("tag", tag);
		setResult(135, intent);
		finish();
	}

	/**
	 * Coordinates follow every event, even one with no POIs. The text is only prefilled when empty
	 * and is never overwritten.
	 */
	@Subscribe
	public void choiceAddressEvent(AMapFrg.PoiListEvent event) {
		List<PoiItem> list = event.poiList;
		if (list != null && !list.isEmpty()) {
			PoiItem item = list.get(0);
			myLat = event.lat;
			myLon = event.lon;
			myContent = item.getTitle();// 选择时候给一个默认值，防止不选择的情况
			if (addressET.getText().toString().equals(""))
				addressET.setText(item.getTitle());
		} else {
			myLat = event.lat;
			myLon = event.lon;
		}
	}

	// 标题点击保存时
	@Subscribe
	public void baocun(TitleFragment.TitleButton button) {
		myContent = addressET.getText().toString().trim();

		Intent intent = new Intent();
		intent.putExtra("content", myContent);
		intent.putExtra("lat", myLat);
		intent.putExtra("lon", myLon);
		intent.putExtra("tag", tag);
		setResult(135, intent);
		finish();
	}

}
