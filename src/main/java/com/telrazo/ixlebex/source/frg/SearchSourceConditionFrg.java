/*
 * Shows the search condition bar for goods sources: the route used for the search, and a badge
 * counting recommended goods the user has not yet seen. On view setup it restores the most recent
 * route from search history and registers on the event bus. On the bus, RouteEvent updates the
 * route text and TuijianGoods events trigger a recount. getCount reads the count from the database
 * via @Background and stores it in count; handler then updates the badge and posts a
 * CountUpdateEvent. Tapping the route opens the route picker through the parent fragment, and
 * tapping the other area opens the request-source screen.
 */
package com.telrazo.ixlebex.source.frg;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.base.frg.DDNavBarFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.bean.SearchRouteHis;
import com.telrazo.ixlebex.bean.TuijianGoods;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.SearchRouteHisDB;
import com.telrazo.ixlebex.db2.TuijianGoodsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.ChoiceRouteSearchSourceActivity;
import com.telrazo.ixlebex.main.activity.RequestSourceActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_search_source_condition)
public class SearchSourceConditionFrg extends BaseFragment {

	@ViewById(R.id.routeContent)
	RelativeLayout layout;
	
	@ViewById(R.id.route)
	TextView routeTV;

	@ViewById(R.id.tip)
	TextView tipTV;
	
	@ViewById(R.id.othersContent)
	RelativeLayout othersContentLayout;

	@ViewById(R.id.others)
	TextView othersTV;
	
	@ViewById(R.id.parentLL)
	LinearLayout parentLL;
	
	
	/**
	 * Number of unseen recommended goods; getCount writes it on its background thread and handler
	 * reads it, casting it to int for the nav bar event.
	 */
	public long count;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (count > 0) {
				tipTV.setText("" + count);
				tipTV.setVisibility(View.VISIBLE);
			} else {
				tipTV.setVisibility(View.GONE);
			}
			getBus().post(new DDNavBarFrg.CountUpdateEvent(1, (int) count));
		}
	};

	/**
	 * Factory returning a SearchSourceConditionFrg_ instance; it takes no arguments.
	 */
	public static SearchSourceConditionFrg  build(){
		return new SearchSourceConditionFrg_();
	}

	@AfterViews
	public void afterView() {
		Log.i("rfrf", "condition_afterView" + hashCode());
		// 显示最近一次搜索的路线
		SearchRouteHis last = SearchRouteHisDB.getDaoSession(getActivity()).getSearchRouteHisDao().getSearchRouteHisOne();
		if (last != null) {
			RouteEvent event = new RouteEvent();
			event.start = last.startCityRegionName;
			event.end = last.endCityRegionName;
			// Called directly, before registering on the bus, so the restored route is shown
			// without an event.
			setRoute(event);
		}
		getBus().register(this);
	}

	@Override
	protected boolean isRegisterBus() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfo ui = getUserInfo();
		if (ui != null) {
			// Recounts every time the fragment resumes; with no user info the badge is left as it
			// was.
			getCount(ui.userCode);
		}

	}

	@Background
	public void getCount(String mycode) {
		// The fragment may be detached by the time this runs, so it returns without querying when
		// there is no activity.
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		count = TuijianGoodsDBHelper.getDaoSession(activity).getTuijianGoodsDao().getUnSeeCount(mycode);
		handler.sendEmptyMessage(0);
	}

	@Subscribe
	public void addTuijianGoods(TuijianGoods goods) {
		UserInfo ui = getUserInfo();
		if (ui != null) {
			getCount(ui.userCode);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getBus().unregister(this);
	}

	@Click(R.id.route)
	void choiceRoute() {
		Intent intent = ChoiceRouteSearchSourceActivity.intentBuilder(getActivity());
		// Copies the route cities and the gtkey, jiegouKey and gongnengkey filter extras from the
		// host activity's intent, so the picker receives the current selection.
		City startCity = getActivity().getIntent().getParcelableExtra("startCity");
		City conditionStart = getActivity().getIntent().getParcelableExtra("conditionStart");
		City conditionEnd = getActivity().getIntent().getParcelableExtra("conditionEnd");

		intent.putExtra("startCity", startCity);
		intent.putExtra("conditionStart", conditionStart);
		intent.putExtra("conditionEnd", conditionEnd);

		String gtkey = getActivity().getIntent().getStringExtra("gtkey");
		String gtValue = getActivity().getIntent().getStringExtra("gtValue");
		String jiegouKey = getActivity().getIntent().getStringExtra("jiegouKey");
		String jiegouValue = getActivity().getIntent().getStringExtra("jiegouValue");
		String gongnengkey = getActivity().getIntent().getStringExtra("gongnengkey");
		String gongnengValue = getActivity().getIntent().getStringExtra("gongnengValue");
		intent.putExtra("gtkey", gtkey);
		intent.putExtra("gtValue", gtValue);
		intent.putExtra("jiegouKey", jiegouKey);
		intent.putExtra("jiegouValue", jiegouValue);
		intent.putExtra("gongnengkey", gongnengkey);
		intent.putExtra("gongnengValue", gongnengValue);

		// Started from the parent fragment with request code 110, so the picker's result goes to
		// that parent's onActivityResult, not to this fragment.
		getParentFragment().startActivityForResult(intent, 110);
	}

	@Click(R.id.othersContent)
	void otherCondition() {
		Intent intent = RequestSourceActivity.intentBuiderr(getActivity());
		startActivity(intent);
	}

	public static class RouteEvent {
		public String start;
		public String end;

		/**
		 * True when either end is null or empty.
		 */
		public boolean isNull() {
			if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
				return true;
			}
			return false;
		}
	}

	@Subscribe
	public void setRoute(RouteEvent event) {
		String start = event.start;
		String end = event.end;
		// 过长的地名截断显示
		if(start.length()>4){
			start=start.substring(0,3);
			start +="..";
		}
		if(end.length()>4){
			end=end.substring(0,3);
			end +="..";
		}

		routeTV.setText(start + "-" + end);
	}

	public static class OthersEvent {
		public String xiangtiLeixingString;
		public String goodsTypeString;
		public String vehicleSpecialString;

		
		/**
		 * True when any of the three strings is null or empty.
		 */
		public boolean isNull() {
			if (
					TextUtils.isEmpty(xiangtiLeixingString) || TextUtils.isEmpty(goodsTypeString)
				||TextUtils.isEmpty(vehicleSpecialString)
					) {
				return true;
			}
			return false;
		}
	}
	
	
	@Subscribe
	public void setOthers(OthersEvent event) {
	}

}
