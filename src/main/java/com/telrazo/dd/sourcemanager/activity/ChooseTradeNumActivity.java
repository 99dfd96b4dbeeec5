/*
 * Lists the user's trade orders in a pull-to-refresh list and returns the chosen order's purchase
 * number to the caller as the extra tradeId with result code 999. afterViews sets up the list and
 * its adapter, then triggers a refresh after 300 ms. Each refresh goes through getQueryEngine,
 * which creates one QueryTradeListEngine and reuses it; its success callback swaps in the returned
 * list. onActivityResult also passes a 999 result that comes back for request code 997 on to this
 * activity's own caller.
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
import com.telrazo.dd.bean.TradeOrder;
import com.telrazo.dd.item.TradeNumItem;
import com.telrazo.dd.sourcemanager.adapter.CommonAdapter;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.engine.QueryTradeListEngine;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.act_choose_trade_num)
public class ChooseTradeNumActivity extends BaseActivity {

	@DrawableRes(R.drawable.divider_transparent)
	Drawable divider;

	@ViewById(R.id.lv)
	PullToRefreshListView lv;

	/**
	 * Starts null and is replaced by each response's list rather than filled in place.
	 */
	private ArrayList<TradeOrder> mData;
	private MyAdapter mAdapter;

	public static Intent build(Context context) {
		return ChooseTradeNumActivity_.intent(context).get();
	}

	@Click(R.id.btn_left)
	public void back() {
		finish();
	}

	private QueryTradeListEngine mQueryEngine;

	private QueryTradeListEngine getQueryEngine() {
		if (mQueryEngine == null) {
			mQueryEngine = new QueryTradeListEngine(this);
			mQueryEngine
					.setListener(new ICallBack<QueryTradeListEngine.Rsp>() {

						@Override
						public void onSuccess(
								com.telrazo.dd.sourcemanager.engine.QueryTradeListEngine.Rsp data) {
							// The response list becomes the data source, and the adapter is given
							// the new reference before notifying, because mData now points to a
							// different list object.
							mData = data.list;
							mAdapter.setDataSource(mData);
							mAdapter.notifyDataSetChanged();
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
		return mQueryEngine;
	}

	@SuppressWarnings("deprecation")
	@AfterViews
	public void afterViews() {

		lv.setMode(Mode.PULL_FROM_START);
		lv.getRefreshableView().setDivider(divider);
		// Rows are separated by a transparent 10 dp gap, converted to pixels for the screen's
		// density.
		lv.getRefreshableView().setDividerHeight(DimenTool.dip2px(this, 10));

		// Built here rather than as a field, and handed mData while it is still null; the first
		// successful response supplies the real list.
		mAdapter = new MyAdapter(this);
		mAdapter.setDataSource(mData);
		lv.setAdapter(mAdapter);

		lv.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getQueryEngine().fetchDataByNetwork();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads from the adapter's data source, subtracting the header count because list
				// positions include header rows.
				TradeOrder order = mAdapter.getDataSource().get(
						position - lv.getRefreshableView().getHeaderViewsCount());
				Intent intent = new Intent();
				intent.putExtra("tradeId", order.orderPurchaseSn);
				setResult(999, intent);
				finish();
			}
		});

		// Starts the first fetch 300 ms after layout by putting the list into the refreshing
		// state, which calls the refresh listener.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setRefreshing();
			}
		}, 300);

	}

	/**
	 * CommonAdapter subclass whose only job is to supply a TradeNumItem view for each row.
	 */
	private class MyAdapter extends CommonAdapter<TradeOrder, TradeNumItem> {

		public MyAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		protected View buildItem(Context mContext) {
			return TradeNumItem.build(mContext);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the child's intent and its extras unchanged, so the caller receives a 999
		// result as if this screen had produced it.
		if (requestCode == 997 && resultCode == 999) {
			setResult(999, data);
			finish();
		}
	}
}
