package com.telrazo.dd.sourcemanager.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.bean.DDSourceRelManBean2;
import com.telrazo.dd.bean.DDTongzhiCountBean;
import com.telrazo.dd.item.DDRelGridViewItem;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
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

/**
 * 列表形式的相关司机(看过/打过电话): 与 DDSourceRelManGridFrg 相同的数据和分页，按行显示。
 */
@EFragment(R.layout.dd_frg_source_rel_man_list)
public class DDSourceRelManListFrg extends DDGetRelManBaseFrg{

    /**
     * Page size. A reply shorter than this means there are no further pages.
     */
    final private int limit = 40;
    @ViewById(com.telrazo.push.R.id.list)
    PullToRefreshListView listView;

    @ViewById(R.id.yueduTV)
    TextView yueduTV;
    @ViewById(R.id.weiyueduTV)
    TextView weiyueduTV;

    public List<DDSourceRelManBean2> dataList;

    public int readCount;
    public int unReadCount;

    private MyAdapter myAdapter;

    /**
     * list must be an ArrayList or null; any other List type fails the cast with
     * ClassCastException.
     */
    public static DDSourceRelManListFrg build(List<DDSourceRelManBean2> list, int start, int read, int unRead) {
        DDSourceRelManListFrg fragment = new DDSourceRelManListFrg_();
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>)list);
        args.putInt("start",start);
        args.putInt("readCount",read);
        args.putInt("unReadCount",unRead);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the header and footer labels and turns both pull directions back on.
     */
    private void setBoth() {
        //头
        ILoadingLayout layoutStart = listView
                .getLoadingLayoutProxy(true, false);
        layoutStart.setPullLabel("下拉即可刷新");//下拉时显示的文字
        layoutStart.setReleaseLabel("松开即可刷新");//放开刷新时显示的文字
        layoutStart.setRefreshingLabel("正在刷新");//刷新的文字

        //尾巴
        ILoadingLayout layoutEnd = listView.getLoadingLayoutProxy(
                false, true);
        layoutEnd.setPullLabel("上拉加载更多");//上拉时的文字
        layoutEnd.setReleaseLabel("松开加载更多");//放开刷新时的文字
        layoutEnd.setRefreshingLabel("正在加载更多");//刷新

        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }


    @AfterViews
    public void afterView() {
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setDividerHeight(0);

		condition = new ReqCondition();
		condition.start = 0;
		condition.limit = limit;

        // isSource comes from the host activity's intent and defaults to true. It decides which
        // response shape okListener parses.
        Intent intent = getActivity().getIntent();
        isSource = intent.getBooleanExtra("isSource",true);
        stockcode = intent.getStringExtra("stockcode");
        cardMsgCode = intent.getStringExtra("cardMsgCode");

        // The offset and list handed over from the list view keep paging where it stopped.
        condition.start = getArguments().getInt("start",0);
        dataList = getArguments().getParcelableArrayList("list");

        readCount = getArguments().getInt("readCount",0);
        unReadCount = getArguments().getInt("unReadCount",0);

        // The "" + concatenation makes the text a String, because setText(int) would treat the
        // number as a resource id.
        yueduTV.setText(""+readCount);
        weiyueduTV.setText(""+unReadCount);

        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

        listView.setScrollingWhileRefreshingEnabled(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
                // position includes the pull-to-refresh header row
                intent.putExtra("nickname", dataList.get(position - 1).dto.user.userNick);
                intent.putExtra("usercode", dataList.get(position - 1).dto.user.userCode);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from the first page.
                condition.start = 0;
                condition.limit = limit;

                // Re-enables pull-up in case an earlier last page had switched it off.
                setBoth();
                req(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The offset is advanced before the request. Every non-refresh failure path
                // subtracts limit again, for example 40 → 80 → 40.
                condition.start += limit;
                req(false);
            }
        });

        setBoth();
        // A null list means nothing was handed over, so loading starts by itself 500 ms later.
        if(dataList == null){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.setRefreshing2();
                }
            },500);
        }else{
            // A handed-over list shorter than one page disables pull-up; for example, 25 < 40.
            if (dataList.size() < limit) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }
        }
    }

    @Override
    public void okListener(String response, Request<String> request, boolean isRefresh) {
        // Ends the spinner first, so it stops even on a parse failure or an early return.
        listView.onRefreshComplete();
        //司机统计
        if(isSource){
            Result<ResponseClass> result = null;
            try {
                result = new Gson().fromJson(response, new TypeToken<Result<ResponseClass>>() {}.getType());
            } catch (JsonSyntaxException e) {
                if (MyApp.isDevelop) toastInfo("解析失败");
            }

            if (result == null) return;
            if (result.resultStatus == 0) {
                //OK
                ResponseClass responseClass = result.data;
                if(responseClass !=null){
                    GoodsInfoSendCountBean yuedu = responseClass.goodsInfoSentCount;
                    if (isRefresh) {
                        // Unread is derived as sent minus read; for example, sent 30 and read 12
                        // gives 18.
                        readCount = yuedu.readCount;
                        unReadCount = yuedu.sentCount - readCount;

                        yueduTV.setText(""+readCount);
                        weiyueduTV.setText(""+unReadCount);

                        // Type 1 is set before posting, so DDSourceRelManFrg updates the driver
                        // tab title.
                        yuedu.type = 1;
                        getBus().post(yuedu);
                        // Refresh replaces the list, while load-more appends to it. Appending
                        // needs dataList to be non-null.
                        dataList = responseClass.userRelStocks;
                    }else{
                        dataList.addAll(responseClass.userRelStocks);
                    }
                    // A full page keeps load-more on; a short or null page turns it off.
                    if (responseClass.userRelStocks!=null && responseClass.userRelStocks.size() >= limit) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    myAdapter.notifyDataSetChanged();
                    //返回
                    Intent intent = new Intent();
                    // Result code 614 carries the latest counts to the starting activity; each
                    // successful response overwrites it.
                    intent.putExtra("sendCountBean", yuedu);
                    getActivity().setResult(614, intent);
                }else{
                    //没有更多数据了
                    if (isRefresh) {
                        dataList = null;
                    } else {
                        toastInfo("没有更多数据了");
                        condition.start -= limit;
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
                //其他
            }else if(result.resultStatus == 20|| result.resultStatus == 21){
                SessionHelper.init(getActivity()).updateSession(request);
            } else {
                toastInfo(result.message);
                if (!isRefresh) condition.start -= limit;
            }
        }else{
            //通知统计
            Result<ResponseClassTongzhi> result = null;
            try {
                result = new Gson().fromJson(response, new TypeToken<Result<ResponseClassTongzhi>>() {}.getType());
            } catch (JsonSyntaxException e) {
                if (MyApp.isDevelop) toastInfo("解析失败");
            }

            if (result == null) return;
            if (result.resultStatus == 0) {
                //OK
                ResponseClassTongzhi responseClassTongzhi = result.data;
                if(responseClassTongzhi !=null) {
                    // Mirrors the source branch above, except that status 20 and 21 fall into the
                    // toast branch.
                    DDTongzhiCountBean yuedu = responseClassTongzhi.cardMsgSentCount;
                    if (isRefresh) {
                        readCount = yuedu.readCount;
                        unReadCount = yuedu.sentCount - readCount;

                        yueduTV.setText(""+readCount);
                        weiyueduTV.setText(""+unReadCount);

                        yuedu.type = 1;
                        getBus().post(yuedu);
                        dataList = responseClassTongzhi.userRelCardMsgList;
                    } else {
                        dataList.addAll(responseClassTongzhi.userRelCardMsgList);
                    }
                    if (responseClassTongzhi.userRelCardMsgList != null && responseClassTongzhi.userRelCardMsgList.size() >= limit) {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    myAdapter.notifyDataSetChanged();
                    //返回
                    Intent intent = new Intent();
                    intent.putExtra("sendCountBean", yuedu);
                    getActivity().setResult(614, intent);
                }else {
                    //没有更多数据了
                if (isRefresh) {
                    dataList = null;
                } else {
                    toastInfo("没有更多数据了");
                    condition.start -= limit;
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            }else{
                toastInfo(result.message);
                if (!isRefresh) condition.start -= limit;
            }
        }
    }

    @Override
    public void errorListener(VolleyError error, boolean isRefresh) {
        if (MyApp.isDevelop) {
            toastInfo(error.toString());
        } else {
            toastInfo("网络异常");
        }
        // Only load-more moved the offset, so only load-more rolls it back.
        if (!isRefresh)
            condition.start -= limit;

        listView.onRefreshComplete();
    }

    @Override
    public void cmyOkListener(String response, Request<String> request, boolean isRefresh) {

    }

    @Override
    public void cmyErrorListener(VolleyError error, boolean isRefresh) {

    }


    /**
     * Only getCount and getView are used. getItem and getItemId return placeholders.
     */
    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return dataList !=null?dataList.size():0;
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
            DDRelGridViewItem item;
            // Each new item view stores itself as its tag, so a recycled view can be reused
            // without inflating again.
            if(convertView == null){
                convertView = item = DDRelGridViewItem.build(getActivity());
                convertView.setTag(item);
            }else{
                item = (DDRelGridViewItem) convertView.getTag();
            }
            item.update(dataList.get(position));
            return convertView;
        }
    }
}
