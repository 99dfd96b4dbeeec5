/*
 * Shows a pull-to-refresh list of shoudan rules fetched for one mobile number and returns the
 * tapped rule to the caller. Callers start it with the intent from build, which carries the mobile
 * extra. afterViews reads that extra, wires the list to an adapter backed by mData, and schedules
 * a refresh 500 ms later. Every refresh goes through buildEngine, which creates one
 * QueryShoudanRuleEngine bound to that mobile and reuses it; its callbacks replace mData and close
 * the refresh header. Tapping a row returns the rule's code and name with result code 404 and
 * finishes.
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
import com.telrazo.dd.item.ShoudanRuleItem;
import com.telrazo.dd.sourcemanager.adapter.CommonAdapter;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.engine.QueryShoudanRuleEngine;
import com.telrazo.dd.sourcemanager.engine.QueryShoudanRuleEngine.Rsp;
import com.telrazo.dd.sourcemanager.entity.ShoudanRule;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EActivity(R.layout.act_choose_shoudan_rule)
public class ChooseShoudanRuleActivity extends BaseActivity {

	@DrawableRes(R.drawable.dark_divider_line)
	Drawable divider;

	@ViewById(R.id.lv)
	PullToRefreshListView lv;

	private QueryShoudanRuleEngine mEngine;
	/**
	 * The adapter and the click handler share this list, and it is changed in place rather than
	 * replaced, so the adapter that receives it in afterViews keeps seeing the current rows.
	 */
	private ArrayList<ShoudanRule> mData = new ArrayList<ShoudanRule>();
	/**
	 * Built while the activity's fields are initialized, with this activity as context; only item
	 * creation is overridden here, giving each row a ShoudanRuleItem view.
	 */
	private CommonAdapter<ShoudanRule, ShoudanRuleItem> mAdapter = new CommonAdapter<ShoudanRule, ShoudanRuleItem>(
			this) {
		@Override
		protected View buildItem(Context mContext) {
			return ShoudanRuleItem.build(mContext);
		}
	};

	/**
	 * Read in afterViews and handed to the engine once, when buildEngine first creates it, so a
	 * later change to this field would not reach the engine.
	 */
	private String mobile;

	public static Intent build(Context context, String mobile) {
		// Targets the generated subclass so the started activity gets its injected views and
		// resources.
		Intent intent = ChooseShoudanRuleActivity_.intent(context).get();
		intent.putExtra("mobile", mobile);
		return intent;
	}

	@SuppressWarnings("deprecation")
	@AfterViews
	public void afterViews() {
		// Null if the caller built its intent without this extra.
		mobile = getIntent().getStringExtra("mobile");

		mAdapter.setDataSource(mData);

		// Refresh is triggered only by pulling down from the top of the list.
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
				// Positions from the list include header rows, so the header count is subtracted
				// to index mData; with one header, the first rule arrives as position 1 and maps
				// to index 0.
				ShoudanRule rule = mData.get(position
						- lv.getRefreshableView().getHeaderViewsCount());

				Intent intent = new Intent();
				intent.putExtra("shoudan_rule_code", rule.ruleCode);
				intent.putExtra("shoudan_rule_name", rule.ruleName);
				// Result code 404 with the keys shoudan_rule_code and shoudan_rule_name is what
				// the starting activity receives in its result.
				setResult(404, intent);

				finish();
			}
		});

		lv.setAdapter(mAdapter);

		// Waits 500 ms after layout before setRefreshing, which shows the header and calls the
		// refresh listener, so the first fetch starts without a user pull.
		getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				lv.setRefreshing();
			}
		}, 500);
	}

	private QueryShoudanRuleEngine buildEngine() {
		if (mEngine == null) {
			mEngine = new QueryShoudanRuleEngine(this);
			mEngine.setParam(mobile);
			mEngine.setCallBacks(new ICallBack<Rsp>() {

				@Override
				public void onSuccess(Rsp data) {
					// A null or empty rule list leaves the rows already shown in place instead of
					// blanking the screen.
					if (data.rules != null && data.rules.size() > 0) {
						mData.clear();
						mData.addAll(data.rules);
						mAdapter.notifyDataSetChanged();
					}
					// The header is closed after every success, including an empty one, just as in
					// onFail, so the list does not stay in the refreshing state.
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
