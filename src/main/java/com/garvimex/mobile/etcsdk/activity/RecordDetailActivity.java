/*
 * Lists the consumption records of one ETC card in a sticky-header list grouped by day. onCreate
 * reads the card number and plate from the intent, wires pull-to-refresh and the list, and
 * requests records through GetData. dealData parses the reply, flattens each day's detailList into
 * RecordResult rows in dataListResult, and builds one group key per row for RecordDetailAdapter. A
 * refresh clears dataListResult before fetching again, because dealData only appends. Without
 * BaseApplication.is_Login, the screen shows a toast and finishes before any of this is set up.
 */
package com.garvimex.mobile.etcsdk.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.application.BaseApplication;
import com.garvimex.mobile.baseactivity.ParentActivity;
import com.garvimex.mobile.etcsdk.adapter.RecordDetailAdapter;
import com.garvimex.mobile.etcsdk.data.GetData;
import com.garvimex.mobile.etcsdk.entity.RecordResult;
import com.garvimex.mobile.etcsdk.weight.StickyListHeadersListView;
import com.garvimex.mobile.interf.HttpData;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.ParentFunction;
import com.garvimex.mobile.utils.ToastManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费详情
 */
public class RecordDetailActivity extends ParentActivity implements StickyListHeadersListView.OnStickyHeaderChangedListener, StickyListHeadersListView.OnStickyHeaderOffsetChangedListener {

    private RecordDetailAdapter mAdapter;
    /**
     * When true, the sticky header fades as its offset grows; see onStickyHeaderOffsetChanged.
     */
    private boolean fadeHeader = true;
    private StickyListHeadersListView stickyList;
    /**
     * Card number taken from the etcno extra and sent with each record request.
     */
    private String payCard = "";
    /**
     * Plate taken from the plantname extra and shown as the title.
     */
    private String plantNum = "";
    private SwipeRefreshLayout refreshLayout;

    private TextView headTips;
    private int currentPage = 1;
    /**
     * Toggled by the scroll listener when the last row is in view.
     */
    private boolean flag = false;
    private boolean isLast = false;
    private RelativeLayout layoutNoresult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.garvimex_recorddetail);
        super.onCreate(savedInstanceState);
        setInitHeadStatus(true, false, true, "", R.color.my_color_1, 0, 0, 1);
        // Without an initialised ETC session the activity finishes right away, so the views below
        // are never looked up.
        if (!BaseApplication.is_Login) {
            ToastManager.getInstance().showToast(this_context, "请先初始化ETC");
            finish();
        } else {
            payCard = getIntent().getStringExtra("etcno");
            plantNum = getIntent().getStringExtra("plantname");
            head_title.setText(plantNum);
            layoutNoresult = (RelativeLayout) findViewById(R.id.layoutNoresult);
            headTips = (TextView) findViewById(R.id.txtShip);
            headTips.setText("此卡暂无消费记录");
            refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // dealData appends to dataListResult, so clearing it here keeps a refresh from
                    // duplicating every record.
                    dataListResult.clear();
                    getRecodeDetails();
                }
            });
            // The request starts before stickyList is looked up, and dealData finds the list view
            // again before setting the adapter.
            getRecodeDetails();
            stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
            stickyList.setOnStickyHeaderChangedListener(this);
            stickyList.setOnStickyHeaderOffsetChangedListener(this);
            stickyList.setEmptyView(findViewById(R.id.empty));
            stickyList.setDrawingListUnderStickyHeader(true);
            stickyList.setAreHeadersSticky(true);

            stickyList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // 判断是否滚动到底部
                    if (firstVisibleItem + visibleItemCount == totalItemCount && !flag) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                }

            });
            refreshLayout.setRefreshing(false);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header,
                                            int offset) {
        if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Alpha is 1 minus the offset over the header's measured height: with a 100-pixel
            // header and an offset of 25, alpha is 0.75.
            header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
        }
    }

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId) {
    }

    /**
     * Accumulates rows across responses and is cleared only by pull-to-refresh.
     */
    private ArrayList<RecordResult> dataListResult = new ArrayList<>();
    /**
     * One group key per row, index-aligned with dataListResult.
     */
    private String[] mCountries;


    /**
     * Fetches records for payCard. On success the reply goes to dealData as a String; on failure
     * the refresh spinner stops and the server message is shown in a toast.
     */
    private void getRecodeDetails() {
        GetData.getInstance().getRecodeDetails(this, progress_layout, payCard, new HttpData() {
                    @Override
                    public void onSuccess(Object datalist) {
                        dealData(currentPage, (String) datalist);
                    }

                    @Override
                    public void onFailed(String resp) {
                        refreshLayout.setRefreshing(false);
                        ToastManager.getInstance().showToast(this_context, resp);
                    }
                }

        );
    }



    private void dealData(int currentPage, String datalist) {
        try {
            RecordResult entity;
            // The reply must hold a body object with a list array; a missing key throws
            // JSONException, which is handled at the end of this method.
            JSONObject recordObject = new JSONObject(datalist).getJSONObject("body");
            JSONArray jsonArray = recordObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String exDate;
                // Only the first day's date gets a suffix noting that some data may be delayed, so
                // its label differs from a plain date.
                if (i == 0) {
                    exDate = ParentFunction.myfunction.getString(jsonObject, "exDate") + "(部分数据会延迟)";
                } else {
                    exDate = ParentFunction.myfunction.getString(jsonObject, "exDate");
                }
                String sumMoney = ParentFunction.myfunction.getString(jsonObject, "sumMoney");
                JSONArray resultArray = jsonObject.getJSONArray("detailList");
                // Each detail entry becomes one row that repeats its day's date and daily total,
                // so a day with three detail entries yields three rows sharing exDate and
                // sumMoney.
                for (int j = 0; j < resultArray.length(); j++) {
                    JSONObject recordDetailObject = resultArray.getJSONObject(j);
                    entity = new RecordResult();
                    entity.setExDate(exDate);
                    entity.setSumMoney(sumMoney);
                    entity.setExitAddr(ParentFunction.myfunction.getString(recordDetailObject, "exitAddr"));
                    entity.setExTime(ParentFunction.myfunction.getString(recordDetailObject, "exTime"));
                    entity.setInputAdd(ParentFunction.myfunction.getString(recordDetailObject, "inputAddr"));
                    entity.setLastMoney(ParentFunction.myfunction.getString(recordDetailObject, "lastMoney"));
                    dataListResult.add(entity);
                }
            }
            // An empty result shows the no-record layout and only replaces an adapter already shown.
            if (dataListResult.size() == 0) {
                layoutNoresult.setVisibility(View.VISIBLE);
                refreshLayout.setRefreshing(false);
                if (mAdapter != null) {
                    mAdapter = new RecordDetailAdapter(RecordDetailActivity.this, dataListResult, new String[0]);
                    stickyList.setAdapter(mAdapter);
                }
            } else {
                // Each key is a letter plus the row index. The letter starts at A and moves up by
                // one each time exDate differs from the previous row, so dates D1, D1, D2 give
                // keys A0, A1, B2.
                mCountries = new String[dataListResult.size()];
                String groupDate = dataListResult.get(0).getExDate();
                char needAdd = 'A';
                for (int i = 0; i < dataListResult.size(); i++) {
                    if (dataListResult.get(i).getExDate().equals(groupDate)) {
                        mCountries[i] = needAdd + "" + i;
                    } else {
                        groupDate = dataListResult.get(i).getExDate();
                        needAdd++;
                        mCountries[i] = needAdd + "" + i;
                    }
                }
                refreshLayout.setRefreshing(false);
                mAdapter = new RecordDetailAdapter(RecordDetailActivity.this, dataListResult, mCountries);
                stickyList = (StickyListHeadersListView) findViewById(R.id.stickyList);
                if (stickyList != null) {
                    stickyList.setAdapter(mAdapter);
                }
            }
        } catch (JSONException e) {
            // A malformed response is logged, the refresh spinner stops and the user is told.
            e.printStackTrace();
            refreshLayout.setRefreshing(false);
            ToastManager.getInstance().showToast(this_context, "数据解析失败");
        }
    }
}
