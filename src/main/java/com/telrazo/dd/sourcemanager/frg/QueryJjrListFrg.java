/*
 * Shows a pull-to-refresh list of agents fetched over the network, lets the user tick agents one
 * by one or all at once, and returns the ticked codes to the calling activity. afterViews reads
 * any earlier choice from the activity intent into checkedCodes and totalCheckedCount, then calls
 * queryAgencyList. The result arrives in onQueryAgencyListEvent, which replaces agencyList and
 * reapplies earlier ticks. Row clicks and the check-all label keep each agent's isChecked flag,
 * checkedCodes and totalCheckedCount in step, and commit packs the ticked agents into the result
 * intent.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.Agent;
import com.telrazo.dd.item.AgencyChosableItem;
import com.telrazo.dd.sourcemanager.engine.QueryAgentListEngine;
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

/**
 * 经纪人列表
 */
@EFragment(R.layout.frg_wxshare_with_agency)
public class QueryJjrListFrg extends BaseFragment {

    @ViewById(R.id.lv_agency)
    PullToRefreshListView lvAgency;
    private MyAdapter mAdapter;
    private QueryAgentListEngine queryEngine;
    @ViewById(R.id.ll_operate_bar)
    LinearLayout llOperateBar;
    @ViewById(R.id.tv_chosen_count)
    TextView tvChosenCount;
    @ViewById(R.id.tv_check_all)
    TextView tvCheckAll;
    @ViewById(R.id.tv_commit)
    TextView tvCommit;
    private ArrayList<Agent> agencyList;
    private LoadingDialog mLoadingDialog;
    /**
     * Counter shown in the bar. It starts from the "agency_count" extra, not from checkedCodes,
     * and only a nonzero value makes onQueryAgencyListEvent restore earlier ticks.
     */
    private int totalCheckedCount = 0;
    //已选中经纪人的code
    private HashSet<String> checkedCodes = new HashSet<>();
    /**
     * Raw comma-separated string from the "agency_codes" extra; after splitting, the rest of the
     * class uses checkedCodes instead.
     */
    private String agencyCodes;

    public static QueryJjrListFrg newInstance() {
        return new QueryJjrListFrg_();
    }

    @AfterViews
    public void afterViews() {
        totalCheckedCount = getActivity().getIntent().getIntExtra("agency_count", 0);
        agencyCodes = getActivity().getIntent().getStringExtra("agency_codes");
        if (!TextUtils.isEmpty(agencyCodes)) {
            // An input of "a,b" adds "a" and "b" to the set, and duplicate codes collapse in the
            // HashSet; a null or empty extra leaves the set empty.
            String[] strings = agencyCodes.split(",");
            Collections.addAll(checkedCodes, strings);
        }
        // Hidden until a non-empty list arrives in onQueryAgencyListEvent.
        llOperateBar.setVisibility(View.GONE);
        mAdapter = new MyAdapter();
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions include the inner ListView's header views, so the header count is
                // subtracted; with one header, tapping position 1 toggles agencyList index 0.
                Agent agent = agencyList.get(position - lvAgency.getRefreshableView().getHeaderViewsCount());
                agent.isChecked = !agent.isChecked;
                mAdapter.notifyDataSetChanged();
                // Counter and code set change together with the flag; changeCheckState then
                // switches the check-all label once the counter reaches the list size.
                if (agent.isChecked) {
                    totalCheckedCount++;
                    checkedCodes.add(agent.agentCode);
                } else {
                    totalCheckedCount--;
                    checkedCodes.remove(agent.agentCode);
                }
                updateBar();
                changeCheckState();
            }
        });

        EmptyView emptyView = EmptyView.build(getActivity());
        emptyView.setHint("亲，经纪人列表无数据");
        emptyView.setParentBackground(R.color.background_color);
        lvAgency.setEmptyView(emptyView);
        queryAgencyList();
    }

    @Click(R.id.tv_check_all)
    public void checkAll() {
        // Before the first result there is nothing to tick, so the label is left unchanged.
        if (agencyList == null || agencyList.size() <= 0) return;
        tvCheckAll.setSelected(!tvCheckAll.isSelected());
        tvCheckAll.setText(tvCheckAll.isSelected() ? "取消全选" : "全选");

        for (Agent agent : agencyList) {
            agent.isChecked = tvCheckAll.isSelected();
            if (agent.isChecked) {
                checkedCodes.add(agent.agentCode);
            } else {
                checkedCodes.remove(agent.agentCode);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The count is set outright rather than adjusted: with 5 rows ticked by hand, check all on
        // a 7-row list gives 7, and unticking all gives 0.
        totalCheckedCount = tvCheckAll.isSelected() ? agencyList.size() : 0;
        updateBar();
    }

    @Click(R.id.tv_commit)
    public void commit() {
        // Only agents in the loaded list are returned; codes in checkedCodes that match no loaded
        // agent are dropped here.
        if (agencyList == null || agencyList.size() == 0) return;
        int selCount = 0, agentIndex = 0, index = 0;
        StringBuilder agencyCodes = new StringBuilder();
        for (Agent agenct : agencyList) {
            if (agenct.isChecked) {
                selCount++;
                agentIndex = index;
                agencyCodes.append(agenct.agentCode).append(",");
            }
            index++;
        }
        // Removes the trailing comma: with "A" and "C" ticked the builder holds "A,C," and becomes
        // "A,C"; with nothing ticked it stays empty.
        if (selCount != 0)
            agencyCodes.deleteCharAt(agencyCodes.length() - 1);

        String showDesc = "";
        // One tick shows that agent's name (empty when null), several show the count with a
        // suffix, none leaves the text empty; agentIndex holds the last ticked index, which is the
        // only one when selCount is 1.
        if (selCount == 1) {
            Agent agent = agencyList.get(agentIndex);
            showDesc = agent.agentName == null ? "" : agent.agentName;
        } else if (selCount != 0) {
            showDesc = selCount + "个经纪人";
        }

        Intent intent = new Intent();
        intent.putExtra("codes", agencyCodes.toString());
        intent.putExtra("count", selCount);
        intent.putExtra("desc", showDesc);
        // The caller reads result code 919 with the "codes", "count" and "desc" extras.
        getActivity().setResult(919, intent);
        getActivity().finish();
    }

    private void updateBar() {
        String countStr = "已选" + totalCheckedCount + "个";
        tvChosenCount.setText(Utils.highlight(countStr, getActivity()));
    }

    private void changeCheckState() {
        if (agencyList != null) {
            // The label shows the "all ticked" state only when the counter equals the list size.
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
        // Built on first use and reused by later pulls to refresh.
        if (queryEngine == null) {
            queryEngine = new QueryAgentListEngine(getActivity());
        }
        queryEngine.fetchDataByNetwork();
    }

    @Subscribe
    public void onQueryAgencyListEvent(QueryAgentListEngine.QueryAgencyListEvent event) {
        if (event.isExist) {
            // With no earlier choice, the list is shown as delivered and the counter reset;
            // checkedCodes is not applied in this branch.
            if (totalCheckedCount == 0) {
                agencyList = event.mAgencyList;
                mAdapter.notifyDataSetChanged();
                tvCheckAll.setSelected(false);
                tvCheckAll.setText("全选");
                totalCheckedCount = 0;
                updateBar();
            } else {
                // Ticks are restored by matching agentCode against the codes passed in, and
                // totalCheckedCount counts the restored ticks.
                agencyList = event.mAgencyList;
                totalCheckedCount = 0;
                //之前已经选择过经纪人
                if (checkedCodes.size() > 0) {
                    for (Agent agent : agencyList)
                        if (checkedCodes.contains(agent.agentCode)) {
                            agent.isChecked = true;
                            ++totalCheckedCount;
                        }
                }
                mAdapter.notifyDataSetChanged();
                // A null list counts as zero rows, so zero ticks on it shows the label as all
                // selected.
                int count = null == agencyList ? 0 : agencyList.size();
                if (totalCheckedCount == count) {
                    tvCheckAll.setSelected(true);
                    tvCheckAll.setText("取消全选");
                } else {
                    tvCheckAll.setSelected(false);
                    tvCheckAll.setText("全选");
                }
                updateBar();
            }

            if (null != event.mAgencyList && event.mAgencyList.size() > 0) {
                llOperateBar.setVisibility(View.VISIBLE);
            } else {
                llOperateBar.setVisibility(View.GONE);
            }
        }
        // Runs even when isExist is false, so the pull indicator stops either way.
        if (lvAgency.isRefreshing())
            lvAgency.onRefreshComplete();
    }

    private void showLoadingDialog() {
        // Created on first show and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setMessage("请稍后");
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    final class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows until the first result, so the list draws empty before data arrives.
            return agencyList == null ? 0 : agencyList.size();
        }

        @Override
        public Object getItem(int position) {
            // Clicks read agencyList directly, so item and id lookups are not used by this class.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused and only rebound through update; a new item is built
                // when none is offered.
                convertView = AgencyChosableItem.build(getActivity());
            }
            AgencyChosableItem item = (AgencyChosableItem) convertView;
            item.update(agencyList.get(position));
            return convertView;
        }
    }
}
