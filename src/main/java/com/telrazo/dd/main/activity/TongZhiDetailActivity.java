package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.tongzhi.frg.TongZhiDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_source_detail)
public class TongZhiDetailActivity extends BaseActivity {

	/**
	 * No extras are added here. Callers must put a parcelable list under "dataList" and may put
	 * "index".
	 */
	public static Intent intentBuilder(Context context) {
		return new TongZhiDetailActivity_.IntentBuilder_(context).get();
	}
	
	@ViewById(R.id.viewPager)
	ViewPager viewPager;

	/**
	 * This field is static, so it is shared by every instance, and each afterView overwrites it.
	 * Each adapter keeps the list that was current when it was created.
	 */
	public static List<DDTongZhiListResult> dataList;

	private MyAdapter adapter;
	@AfterViews
	void afterView() {
		dataList = getIntent().getParcelableArrayListExtra("dataList");
		int index = getIntent().getIntExtra("index", 0);
		
		adapter = new MyAdapter(getSupportFragmentManager());
		viewPager.setAdapter(adapter);
		// ViewPager clamps an out-of-range index to the available pages and scrolls there with
		// animation.
		viewPager.setCurrentItem(index, true);
		
		getSupportFragmentManager().beginTransaction()
				.replace(com.telrazo.push.R.id.title, TitleFragment.build("通知详情", true, new TitleFragment.TitleButton("查阅情况"))).commit();
	}

	private class MyAdapter extends FragmentPagerAdapter {

		private final List<DDTongZhiListResult> items = dataList;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// This is only called for positions below getCount, so a null list gives zero
			// pages rather than a crash.
			return TongZhiDetailFrg.build(items.get(position), position);
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

}
