/*
 * Shows one month of frozen-money entries in a pull-to-refresh list filled by
 * QueryFrozenMoneyListEngine. afterViews sets the label and the shared month key tradetime to the
 * current month, attaches the refresh listener and MyAdapter, then starts a refresh. Each
 * pull-down runs queryList, which passes tradetime to the engine and fetches over the network. The
 * engine callback replaces mData, which the adapter reads directly, and ends the refresh spinner.
 * Picking a time in ChoiceTimeActivity rewrites tradetime and the label, then refreshes again.
 */
package com.telrazo.dd.ddorder.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.ddorder.engine.QueryFrozenMoneyListEngine;
import com.telrazo.dd.item.FrozenMoneyDetailItem;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.activity.ChoiceTimeActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_frozen_money_detail)
public class FrozenMoneyDetailActivity extends BaseActivity {


    public static Intent intentBuilder(Context context) {
        return new FrozenMoneyDetailActivity_.IntentBuilder_(context).get();
    }

    @ViewById(R.id.lv)
    PullToRefreshListView lv;

    /**
     * Created lazily on the first queryList call and then reused, so the callback is registered
     * only once.
     */
    private QueryFrozenMoneyListEngine mEngine;
    /**
     * Replaced as a whole by each successful response and null until the first one arrives.
     */
    private List<QueryFrozenMoneyListEngine.FrozenMoneyItem> mData;

    public interface IFrozneMoneyDetail {
        public String getOrderNum();

        public String getDate();

        public String getMoney();
    }

    private MyAdapter mAdapter;

    /**
     * Month key in the form year followed by a two-digit month. It is written by afterViews and
     * onActivityResult and read by queryList as the engine's querydate.
     */
    String tradetime;

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Before the first response mData is null, so the list shows zero rows instead of
            // throwing.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused as they are, so a new FrozenMoneyDetailItem is built only
            // when none is supplied. The cast below relies on this list holding only that view
            // type.
            if (convertView == null) {
                convertView = FrozenMoneyDetailItem.build(FrozenMoneyDetailActivity.this);
            }
            FrozenMoneyDetailItem item = (FrozenMoneyDetailItem) convertView;
            item.setData(mData.get(position));
            convertView = item;
            return convertView;
        }
    }

    @Click(R.id.timeText)
    public void time() {
        Intent intent = ChoiceTimeActivity.buildIntent(getActivity());
        // Request code 100 must match the check in onActivityResult, or the chosen time is
        // ignored.
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code, such as a cancelled chooser, leaves the month, the
        // label and the list unchanged.
        if (requestCode == 100 && resultCode == 999) {
            String time = data.getStringExtra("time");
            // A missing startTime falls back to 0, which getTradeTime(long) turns into the epoch
            // month in the device time zone.
            long startTime = data.getLongExtra("startTime", 0);
            tradetime = getTradeTime(startTime);
            // The label changes only when the chooser sent text, but tradetime has already been
            // updated either way.
            if (!TextUtils.isEmpty(time)) timeText.setText(time);
            // setRefreshing triggers onPullDownToRefresh, which calls queryList with the new
            // tradetime.
            lv.setRefreshing();
        }
    }

    @ViewById(R.id.timeText)
    TextView timeText;


    @AfterViews
    public void afterViews() {
        long time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        // Calendar.MONTH is zero-based, hence the +1, so the label reads year, 年, month, 月.
        String date = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月";
        timeText.setText(date);
        tradetime = getTradeTime(calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1));

        // Only pull-down refresh is enabled, which is why onPullUpToRefresh has an empty body.
        lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                queryList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        lv.setAdapter(mAdapter = new MyAdapter());
        // Posts the first refresh 300 ms later on the decor view. setRefreshing then runs the
        // listener, which performs the initial query.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setRefreshing();
            }
        }, 300);

    }

    @Click(R.id.back)
    public void back() {
        onBackPressed();
    }


    /**
     * Sends the current tradetime to the engine on every call, so a month picked after the engine
     * was created is still honoured.
     */
    private void queryList() {
        if (mEngine == null) {
            mEngine = new QueryFrozenMoneyListEngine(this);
            mEngine.setmCallBack(new ICallBack<QueryFrozenMoneyListEngine.Rsp>() {
                @Override
                public void onSuccess(QueryFrozenMoneyListEngine.Rsp rsp) {
                    mData = rsp.list;
                    // The adapter reads mData directly, so the list only redraws after this
                    // notification.
                    mAdapter.notifyDataSetChanged();
                    // The refresh is completed only while it is showing, on both success and
                    // failure, so the spinner never stays stuck.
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
        mEngine.querydate = tradetime;
        mEngine.fetchDataByNetwork();
    }


    /**
     * Pads months below 10 with a leading zero: month 7 is appended as "07" and month 11 as "11".
     * With a four-digit year the key is always six digits.
     */
    public String getTradeTime(int year, int mouth) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (mouth < 10) {
            sb.append("0" + mouth);
        } else {
            sb.append(mouth);
        }
        return sb.toString();
    }

    /**
     * Same format as the year/month overload, but it takes year and month from a millisecond time
     * in the default time zone.
     */
    public String getTradeTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int mouth = calendar.get(Calendar.MONTH) + 1;
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        if (mouth < 10) {
            sb.append("0" + mouth);
        } else {
            sb.append(mouth);
        }
        return sb.toString();

    }
}
