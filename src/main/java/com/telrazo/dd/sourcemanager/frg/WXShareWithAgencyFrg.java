/*
 * Shows a pull-to-refresh list of WXAgency entries that the user checks, then returns the checked
 * codes, count and a description to the calling activity. The starting selection comes from the
 * activity intent as a count and a comma-separated code string and is kept in checkedCodes. That
 * set is reapplied to the list when onQueryAgencyListEvent delivers it. Item clicks and checkAll
 * update three pieces of state together: totalCheckedCount, checkedCodes and each agency's
 * isChecked flag. updateBar and changeCheckState render that state into the count text and the
 * select-all toggle. afterViews must run before any event arrives, since it creates the adapter
 * that the handlers notify.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.WXAgency;
import com.telrazo.dd.item.AgencyChosableItem;
import com.telrazo.dd.sourcemanager.engine.ChooseAgencyEngine;
import com.telrazo.dd.sourcemanager.engine.QueryAgencyListEngine;
import com.telrazo.dd.util.Utils;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.view.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_wxshare_with_agency)
public class WXShareWithAgencyFrg extends BaseFragment {

    @ViewById(R.id.ll_operate_bar)
    LinearLayout llOperateBar;
    @ViewById(R.id.lv_agency)
    PullToRefreshListView lvAgency;
    @ViewById(R.id.tv_check_all)
    TextView tvCheckAll;
    @ViewById(R.id.tv_chosen_count)
    TextView tvChosenCount;
    @ViewById(R.id.tv_commit)
    TextView tvCommit;

    /**
     * Seeded from the intent, so it may disagree with checkedCodes until a list arrives and is
     * recounted.
     */
    private int totalCheckedCount = 0;
    private String agencyCodes;
    /**
     * A set, so duplicate codes in the intent collapse to one entry.
     */
    private HashSet<String> checkedCodes = new HashSet<>();
    /**
     * Null until a query event delivers it; the adapter then reports zero rows.
     */
    private ArrayList<WXAgency> agencyList;
    private QueryAgencyListEngine queryEngine;
    private MyAdapter mAdapter;
    private LoadingDialog mLoadingDialog;

    /**
     * Instantiates the subclass WXShareWithAgencyFrg_ so the view and click wiring applies; the
     * flag travels in the arguments under "isXxb".
     */
    public static WXShareWithAgencyFrg newInstance(boolean isQueryXxb) {
        WXShareWithAgencyFrg frg = new WXShareWithAgencyFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isXxb", isQueryXxb);
        frg.setArguments(bundle);
        return frg;
    }

    @AfterViews
    public void afterViews() {
        //获取已选项
        totalCheckedCount = getActivity().getIntent().getIntExtra("agency_count", 0);
        agencyCodes = getActivity().getIntent().getStringExtra("agency_codes");
        // A null or empty string leaves the set empty; "a,b" adds a and b.
        if (!TextUtils.isEmpty(agencyCodes)) {
            String[] split = agencyCodes.split(",");
            Collections.addAll(checkedCodes, split);
        }
        //隐藏
        llOperateBar.setVisibility(View.GONE);
        //adapter
        mAdapter = new MyAdapter();
        //list
        lvAgency.setAdapter(mAdapter);
        lvAgency.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvAgency.getRefreshableView().setDividerHeight(0);
        lvAgency.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvAgency.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                queryAgencyList();
            }
        });
        lvAgency.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // ListView positions count header views; with one header, a click at position 1
                // maps to index 0 of agencyList.
                position -= lvAgency.getRefreshableView().getHeaderViewsCount();
                WXAgency wxAgency = agencyList.get(position);
                wxAgency.isChecked = !wxAgency.isChecked;
                mAdapter.notifyDataSetChanged();
                // The counter and the set move together; changeCheckState then selects the toggle
                // only when every row is checked.
                if (wxAgency.isChecked) {
                    ++totalCheckedCount;
                    checkedCodes.add(wxAgency.channelcode);
                } else {
                    --totalCheckedCount;
                    checkedCodes.remove(wxAgency.channelcode);
                }
                updateBar();
                changeCheckState();
            }
        });
        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setHint("亲，信息部列表无数据");
        emptyView.setParentBackground(R.color.background_color);
        lvAgency.setEmptyView(emptyView);
        //请求数据
        queryAgencyList();
    }

    @Subscribe
    public void onResponse2Network(ChooseAgencyEngine.ChooseAgencyEvent event) {
        // The dialog is dismissed for any result; only success, after a 20 ms delay, shows the
        // toast and finishes the activity.
        dismissLoadingDialog();
        if (event.isSuccessful) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "指派成功", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            }, 20);
        }
    }

    @Click(R.id.tv_check_all)
    public void checkAll() {
        // Nothing to toggle before a list has loaded or when it is empty.
        if (agencyList == null || agencyList.size() <= 0) {
            return;
        }
        tvCheckAll.setSelected(!tvCheckAll.isSelected());
        tvCheckAll.setText(tvCheckAll.isSelected() ? "取消全选" : "全选");

        // Every row takes the toggle's new state, mirrored into checkedCodes; codes from the
        // intent that are absent from this list stay in the set.
        for (WXAgency agency : agencyList) {
            agency.isChecked = tvCheckAll.isSelected();
            if (agency.isChecked) {
                checkedCodes.add(agency.channelcode);
            } else {
                checkedCodes.remove(agency.channelcode);
            }
        }

        mAdapter.notifyDataSetChanged();
        // Assigned outright rather than incremented: the list size when selecting all, 0 when
        // clearing.
        totalCheckedCount = tvCheckAll.isSelected() ? agencyList.size() : 0;
        updateBar();
    }

    @Click(R.id.tv_commit)
    public void commit() {
        if (agencyList == null || agencyList.size() == 0) {
            return;
        }
        // The result is built from the isChecked flags, not from checkedCodes; targetIndex ends at
        // the last checked row and matters only when exactly one is checked.
        int count = 0;
        int i = 0;
        int targetIndex = 0;
        StringBuilder codes = new StringBuilder();
        for (WXAgency agency : agencyList) {
            if (agency.isChecked) {
                targetIndex = i;
                ++count;
                codes.append(agency.channelcode).append(",");
            }
            ++i;
        }
        if (count != 0) {
            // Drops the trailing separator, so "a,b," becomes "a,b"; with nothing checked the
            // codes string stays empty.
            codes.deleteCharAt(codes.length() - 1);

        }
        String desc;
        // One checked agency yields its channelname, or empty if null; none yields empty; three
        // yield "3家信息部".
        if (count == 1) {
            desc = agencyList.get(targetIndex).channelname;
            if (desc == null) {
                desc = "";
            }
        } else if (count == 0) {
            desc = "";
        } else {
            desc = count + "家信息部";
        }
        Intent intent = new Intent();
        intent.putExtra("codes", codes.toString());
        intent.putExtra("count", count);
        intent.putExtra("desc", desc);
        // The caller receives result code 919 with the extras codes, count and desc.
        getActivity().setResult(919, intent);
        getActivity().finish();
    }

    private void updateBar() {
        //已选个数
        String n = "已选" + totalCheckedCount + "个";
        tvChosenCount.setText(Utils.highlight(n, getActivity()));
    }

    private void changeCheckState() {
        if (agencyList != null) {
            // Equality selects the toggle, so 5 checked of 5 rows shows it selected and 4 of 5
            // does not.
            if (agencyList.size() == totalCheckedCount) {
                tvCheckAll.setSelected(true);
                tvCheckAll.setText("取消全选");
            } else {
                tvCheckAll.setSelected(false);
                tvCheckAll.setText("全选");
            }
        }
    }

    private void queryAgencyList() {
        // One engine is created lazily and reused by every pull-to-refresh.
        if (queryEngine == null) {
            queryEngine = new QueryAgencyListEngine(getActivity());
        }
        queryEngine.fetchDataByNetwork();
    }

    @Subscribe
    public void onQueryAgencyListEvent(QueryAgencyListEngine.QueryAgencyListEvent event) {
        // When isExist is false the current list and counts are left untouched, but the refresh
        // indicator below is still stopped.
        if (event.isExist) {
            // With a zero count the list is taken as delivered without reapplying checkedCodes,
            // and the toggle is reset.
            if (totalCheckedCount == 0) {
                agencyList = event.mAgencyList;
                mAdapter.notifyDataSetChanged();
                tvCheckAll.setSelected(false);
                tvCheckAll.setText("全选");
                totalCheckedCount = 0;
                updateBar();
            } else {
                agencyList = event.mAgencyList;
                // Recounted from the set; an intent count of 3 with codes a,b,z against a list
                // holding a and b ends at 2.
                totalCheckedCount = 0;
                if (checkedCodes.size() > 0) {
                    for (WXAgency agency : agencyList) {
                        if (checkedCodes.contains(agency.channelcode)) {
                            agency.isChecked = true;
                            ++totalCheckedCount;
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
                int tmp;
                // A null list gives 0, which matches a zero count and leaves the toggle selected.
                if (agencyList == null) {
                    tmp = 0;
                } else {
                    tmp = agencyList.size();
                }
                if (totalCheckedCount == tmp) {
                    tvCheckAll.setSelected(true);
                    tvCheckAll.setText("取消全选");
                } else {
                    tvCheckAll.setSelected(false);
                    tvCheckAll.setText("全选");
                }
                updateBar();
            }
            // The operate bar shows only for a non-empty list.
            if (event.mAgencyList != null && event.mAgencyList.size() > 0) {
                llOperateBar.setVisibility(View.VISIBLE);
            } else {
                llOperateBar.setVisibility(View.GONE);
            }
        }

        // Stops the pull-to-refresh indicator for every event, whether or not the list changed.
        if (lvAgency.isRefreshing()) {
            lvAgency.onRefreshComplete();
        }

    }


    private void showLoadingDialog() {
        // The dialog is built once and reused by later calls.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setMessage("请稍后");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is not showing.
        if (mLoadingDialog == null) {
            return;
        }
        if (mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    final class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return agencyList == null ? 0 : agencyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null here; item clicks read agencyList directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and update rebinds each one to the agency at that
            // position, including its check state.
            if (convertView == null) {
                convertView = AgencyChosableItem.build(getActivity());
            }
            AgencyChosableItem item = (AgencyChosableItem) convertView;
            item.update(agencyList.get(position));
            return convertView;
        }
    }

}
