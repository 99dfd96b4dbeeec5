/*
 * Shows a pull-to-refresh list of unit prices and returns the tapped one to the caller as the
 * extra unit_price with result code 404. afterViews binds mData to the adapter, sets up the list
 * and starts a refresh after 500 ms. Every refresh calls buildEngine, which creates one
 * QueryUnitPriceEngine without parameters and reuses it; its callbacks refill mData in place and
 * close the refresh header.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.item.UnitPriceItem;
import com.telrazo.dd.sourcemanager.adapter.CommonAdapter;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.engine.QueryUnitPriceEngine;
import com.telrazo.dd.sourcemanager.engine.QueryUnitPriceEngine.Rsp;
import com.telrazo.dd.sourcemanager.entity.UnitPrice;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.act_choose_unit_price)
public class ChooseUnitPriceActivity extends BaseActivity {

	@DrawableRes(R.drawable.dark_divider_line)
	Drawable divider;

	@ViewById(R.id.lv)
	PullToRefreshListView lv;

	private QueryUnitPriceEngine mEngine;
	/**
	 * Shared with the adapter and the click handler; it is cleared and refilled, never reassigned,
	 * so the adapter's reference stays valid.
	 */
	private ArrayList<UnitPrice> mData = new ArrayList<UnitPrice>();
	/**
	 * Created along with the activity's fields; only the row view, a UnitPriceItem, is supplied
	 * here.
	 */
	private CommonAdapter<UnitPrice, UnitPriceItem> mAdapter = new CommonAdapter<UnitPrice, UnitPriceItem>(
			this) {
		@Override
		protected View buildItem(Context mContext) {
			return UnitPriceItem.build(mContext);
		}
	};

	public static Intent build(Context context) {
		return ChooseUnitPriceActivity_.intent(context).get();
	}

	@SuppressWarnings("deprecation")
	@AfterViews
	public void afterViews() {
		mAdapter.setDataSource(mData);

		// Only pulling down from the top starts a refresh.
		lv.setMode(Mode.PULL_FROM_START);
		lv.getRefreshableView().setDivider(divider);
		lv.getRefreshableView().setDividerHeight(1);
		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				buildEngine().fetchDataByNetwork();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts header rows from the list position; with one header, position 3
				// selects mData index 2.
				UnitPrice price = mData.get(position
						- lv.getRefreshableView().getHeaderViewsCount());

				Intent intent = new Intent();
				// The whole UnitPrice object goes into the intent, so it travels as a Serializable
				// or Parcelable extra rather than as separate fields.
				intent.putExtra("unit_price", price);
				setResult(404, intent);

				finish();
			}
		});

		lv.setAdapter(mAdapter);

		// The first fetch starts 500 ms after layout, when setRefreshing calls the refresh
		// listener.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setRefreshing();
			}
		}, 500);
	}

	/**
	 * The engine needs no input here, so creating it once and keeping it in mEngine is enough.
	 */
	private QueryUnitPriceEngine buildEngine() {
		if (mEngine == null) {
			mEngine = new QueryUnitPriceEngine(this);
			mEngine.setCallBacks(new ICallBack<Rsp>() {

				@Override
				public void onSuccess(Rsp data) {
					// A null or empty response keeps the previously shown prices instead of
					// clearing them.
					if (data.list != null && data.list.size() > 0) {
						mData.clear();
						mData.addAll(data.list);
						mAdapter.notifyDataSetChanged();
					}
					// The header is closed on success and on failure alike so a finished request
					// never leaves the spinner visible.
					if (lv.isRefreshing()) {
						lv.onRefreshComplete();
					}
				}

				@Override
				public void onFail() {
					if (lv.isRefreshing()) {
						lv.onRefreshComplete();
					}
				}
			});
		}
		return mEngine;
	}

	@Click(R.id.btn_left)
	public void back() {
		finish();
	}
}
