package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.telrazo.dd.bean.DDLookCmy;
import com.telrazo.dd.bean.DDTongzhiCountBean;
import com.telrazo.dd.item.DDSourceRelCmyGridItem;
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_source_rel_man_grid)
public class DDSourceRelCmyGridFrg extends DDGetRelManBaseFrg {

    public List<DDLookCmy> dataList;

    private final int limit = 40;

    private MyAdapter myAdapter;

    @ViewById(R.id.gridview)
    PullToRefreshGridView pullGridView;

    @ViewById(R.id.yueduTV)
    TextView yueduTV;

    @ViewById(R.id.weiyueduTV)
    TextView weiyueduTV;

    public int readCount, unReadCount;

    public static DDSourceRelCmyGridFrg build(List<DDLookCmy> dataList, int start, int readCount, int unReadCount) {
        DDSourceRelCmyGridFrg ret = new DDSourceRelCmyGridFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("list", (ArrayList) dataList);
        bundle.putInt("start", start);
        bundle.putInt("readCount", readCount);
        bundle.putInt("unReadCount", unReadCount);
        ret.setArguments(bundle);
        return ret;
    }

    public static DDSourceRelCmyGridFrg build() {
        return new DDSourceRelCmyGridFrg_();
    }

    @AfterViews
    public void afterView() {
        pullGridView.getRefreshableView().setHorizontalSpacing(1);
        pullGridView.getRefreshableView().setVerticalSpacing(1);
        pullGridView.getRefreshableView().setNumColumns(4);
        myAdapter = new MyAdapter();
        pullGridView.setAdapter(myAdapter);

        condition = new ReqCondition();
        condition.start = 0;
        condition.limit = limit;
        Intent intent = getActivity().getIntent();
        isSource = intent.getBooleanExtra("isSource", true);
        stockcode = intent.getStringExtra("stockcode");
        cardMsgCode = intent.getStringExtra("cardMsgCode");
        condition.start = getArguments().getInt("start", 0);
        dataList = getArguments().getParcelableArrayList("list");
        readCount = getArguments().getInt("readCount", 0);
        unReadCount = getArguments().getInt("unReadCount", 0);
        yueduTV.setText(readCount + "");
        weiyueduTV.setText(unReadCount + "");

        myAdapter = new MyAdapter();
        pullGridView.setAdapter(myAdapter);
        pullGridView.setScrollingWhileRefreshingEnabled(true);
        pullGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				Intent intent = GroupDetailActivity.intentBuilder(getActivity());
				intent.putExtra("holderCode", dataList.get(i).groupInfo.holderCode);
				startActivity(intent);
            }
        });
        pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                condition.start = 0;
                condition.limit = limit;
                reqCmy(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                condition.start = condition.start + limit;
                reqCmy(false);
            }
        });
        if (dataList == null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullGridView.setRefreshing2();
                }
            }, 500);
        } else if (dataList.size() < limit) {
            pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    public void okListener(String responseString, Request<String> request, boolean isRelStock) {

    }

    @Override
    public void errorListener(VolleyError volleyError, boolean isRelStock) {

    }

    @Override
    public void cmyOkListener(String responseString, Request<String> request, boolean reqNetDataisRel) {
        pullGridView.onRefreshComplete();
        if (isSource) {
            Result<CmyResult> resultModel = null;
            try {
                resultModel = new Gson().fromJson(responseString, new TypeToken<Result<CmyResult>>() {
                }.getType());
                if (resultModel == null) {
                    return;
                }
            } catch (JsonSyntaxException e) {
                if (MyApp.isDevelop) {
                    toastInfo("解析失败");
                }
                return;
            }
            if (resultModel.resultStatus == 0) {
                if (resultModel.data != null) {
                    GoodsInfoSendCountBean countBean = resultModel.data.goodsInfoSentCount;
				    countBean.type = 2;
                    getBus().post(countBean);
                    if (reqNetDataisRel) {
                        readCount = countBean.readCount;
                        unReadCount = countBean.sentCount - readCount;
                        yueduTV.setText(readCount + "");
                        weiyueduTV.setText(unReadCount + "");
                        dataList = resultModel.data.groupRelStocks;
                    } else
                        dataList.addAll(resultModel.data.groupRelStocks);
                    if (resultModel.data.groupRelStocks != null && resultModel.data.groupRelStocks.size() >= limit)
                        pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
                    else pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    myAdapter.notifyDataSetChanged();
                    Intent data = new Intent();
                    data.putExtra("sendCountBean", countBean);
                    getActivity().setResult(614, data);
                } else {
                    if (reqNetDataisRel)
                        dataList = null;
                    else {
                        toastInfo("没有更多数据了");
                        condition.start = condition.start - limit;
                        pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            } else if (resultModel.resultStatus == 20 || resultModel.resultStatus == 21) {
                SessionHelper.init(getActivity()).updateSession(request);
            } else {
                toastInfo(resultModel.message);
                if (!reqNetDataisRel)
                    condition.start = condition.start - limit;
            }
        } else {
            Result<ResponseClassTongzhi> resultModel = null;
            try {
                resultModel = new Gson().fromJson(responseString, new TypeToken<Result<ResponseClassTongzhi>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                if (MyApp.isDevelop) {
                    toastInfo("解析失败");
                }
            }
            if (resultModel != null) {
                if (resultModel.resultStatus == 0) {
                    if (resultModel.data != null) {
                        DDTongzhiCountBean countBean = resultModel.data.cardMsgSentCount;
					    countBean.type = 2;
                        getBus().post(countBean);
                        if (reqNetDataisRel) {
                            readCount = countBean.readCount;
                            unReadCount = countBean.sentCount - readCount;
                            yueduTV.setText(readCount + "");
                            weiyueduTV.setText(unReadCount + "");
                            dataList = resultModel.data.groupRelCardMsgList;
                        } else
                            dataList.addAll(resultModel.data.groupRelCardMsgList);
                        if (resultModel.data.groupRelCardMsgList != null && resultModel.data.groupRelCardMsgList.size() >= limit)
                            pullGridView.setMode(PullToRefreshBase.Mode.BOTH);
                        else pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        myAdapter.notifyDataSetChanged();
                        Intent data = new Intent();
                        data.putExtra("sendCountBean", countBean);
                        getActivity().setResult(614, data);
                    } else {
                        if (reqNetDataisRel)
                            dataList = null;
                        else {
                            toastInfo("没有更多数据了");
                            condition.start = condition.start - limit;
                            pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } else {
                    toastInfo(resultModel.message);
                    if (!reqNetDataisRel)
                        condition.start = condition.start - limit;
                }
            }
        }
    }

    @Override
    public void cmyErrorListener(VolleyError volleyError, boolean reqNetDataisRel) {
        if (MyApp.isDevelop)
            toastInfo(volleyError.toString());
        else toastInfo("网络异常");
        if (!reqNetDataisRel) {
            condition.start = condition.start - limit;
        }
        pullGridView.onRefreshComplete();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            DDSourceRelCmyGridItem item = null;
            if (convertView == null) {
                convertView = item = DDSourceRelCmyGridItem.build(getActivity());
                convertView.setTag(item);
            } else
                item = (DDSourceRelCmyGridItem) convertView.getTag();
            item.update(dataList.get(position));
            return convertView;
        }
    }
}
