/*
 * Shows a paged, pull-to-refresh list of goods previously sent for the group code and phone number
 * passed in as fragment arguments. Pulling down resets the offset and replaces the list, while
 * pulling up advances the offset by one page and appends to it. Each pull posts a JSON query
 * through Volley. The success listener merges the returned page into resultList, which MyAdapter
 * reads directly, and failed or empty pull-ups roll the offset back. Tapping a row opens a detail
 * screen with the stock codes of every loaded row and the tapped position.
 */
package com.telrazo.ixlebex.me.frg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfoResult;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.TalkStockItem;
import com.telrazo.ixlebex.main.activity.SourceDetailActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_release_stock_recently)
public class StockReleasedRecentlyFrg extends BaseFragment {
    @ViewById(R.id.goodsList)PullToRefreshListView goodsListView;
    /**
     * Page size sent with each request, and also the step by which start moves forward on a
     * pull-up and back on a failed or empty one.
     */
    int limit=10;
    /**
     * Row offset of the page being requested, for example 0, 10, then 20 after two pull-ups. It is
     * restored by limit when a pull-up fails or returns nothing, so the next pull-up asks for the
     * same page again.
     */
    int start;
    /**
     * Set by each pull just before its request, so the shared listeners know whether to replace or
     * append and whether to roll start back.
     */
    boolean isRefreshFromStart;
    /**
     * Holds every row loaded so far; MyAdapter counts and binds straight from its goodsInfos.
     */
    GoodsInfoResult resultList;
    MyAdapter adapter;
    /**
     * Reused buffer for the stock codes handed to the detail screen, refilled on each tap.
     */
    List<String> codeList;
    String groupCode;
    String tel;
    /**
     * Creates the generated StockReleasedRecentlyFrg_ subclass and stores both values as arguments
     * for afterView to read back.
     */
    public static StockReleasedRecentlyFrg build(String groupCode,String tel) {
        StockReleasedRecentlyFrg frg=new StockReleasedRecentlyFrg_();
        Bundle bdl=new Bundle();
        bdl.putString("groupCode",groupCode);
        bdl.putString("tel",tel);
        frg.setArguments(bdl);
        return frg;
    }

    @AfterViews
    public void afterView(){
        // Bundle.getString with a default also returns "" when build was given null, so these two
        // fields are never null when the request body is built.
        groupCode=getArguments().getString("groupCode","");
        tel=getArguments().getString("tel","");
        codeList = new ArrayList<String>();
        goodsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down always restarts from the first page.
                start=0;
                isRefreshFromStart=true;
                getGoodsFromDD();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request so getBody sends the next page; for example start 10
                // becomes 20.
                start+=limit;
                isRefreshFromStart=false;
                getGoodsFromDD();
            }
        });
        // BOTH enables the pull-down and the pull-up gestures.
        goodsListView.setMode(PullToRefreshBase.Mode.BOTH);
        goodsListView.getRefreshableView().setDivider(null);
        goodsListView.getRefreshableView().setDividerHeight(10);
        goodsListView.getRefreshableView().setCacheColorHint(0);
        adapter=new MyAdapter();
        goodsListView.setAdapter(adapter);
        // The Handler uses the looper of the thread running afterView, and setRefreshing2 is
        // invoked on the list 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goodsListView.setRefreshing2();
            }
        },300);
    }

    public void getGoodsFromDD(){
        RequestQueue queue= BaseVolley.getRequestQueue(getActivity());
        String url= HttpTool.URL+"/goodsInfo/info_querySendHistoryGoods";
        StringRequest req=new StringRequest(Request.Method.POST,url,RequestOkListener(),RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                MyGoodsCondition condition=new MyGoodsCondition();
                condition.groupCode=groupCode;
                condition.tel=tel;
                condition.start=start;
                condition.limit=limit;
                condition.session=getUserInfo().sessionID;
                String json=new Gson().toJson(condition);
                byte[] body=null;
                try {
                    body=json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    // If UTF-8 encoding fails, the body stays null.
                    e.printStackTrace();
                }
                return body;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with the fragment lets the queue find this request by tag, for example through
        // RequestQueue.cancelAll(this).
        req.setTag(this);
        queue.add(req);
    }

    public StringRequest.MyListener<String> RequestOkListener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request mRequest) {
                // Stops the refresh indicator first, whatever the response holds and even if
                // parsing throws.
                goodsListView.onRefreshComplete();
                try {
                    Result<GoodsInfoResult> result=new Gson().fromJson(response,new TypeToken<Result<GoodsInfoResult>>(){}.getType());
                    // Status 0 is handled as success, 20 or 21 go to session renewal, and any
                    // other status shows the server's message.
                    if(result.resultStatus==0){
                        if(result.data!=null&&result.data.goodsInfos!=null){
                            if(result.data.goodsInfos.size()>0){
                                // A pull-down replaces resultList. A pull-up appends to the stored
                                // list, or stores the page when there is no list yet.
                                if(isRefreshFromStart||resultList==null){
                                    resultList=result.data;
                                }else{
                                    resultList.goodsInfos.addAll(result.data.goodsInfos);
                                }
                                // The adapter is created in afterView, so this branch usually just
                                // redraws the rows.
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter=new MyAdapter();
                                    goodsListView.setAdapter(adapter);
                                }

                            }else{
                                // An empty page on a pull-up rolls start back one page, so 30
                                // returns to 20 and the next pull-up repeats that offset. An empty
                                // page on a pull-down leaves the current rows unchanged.
                                if(!isRefreshFromStart){
                                    start-=limit;
                                    toastInfo("没有更多数据了");
                                }
                            }
                        }else{
                            // With no data, a pull-down clears the list while a pull-up shows a
                            // toast and restores the offset.
                            if(isRefreshFromStart){
                                resultList=null;
                                adapter.notifyDataSetChanged();
                            }else{
                                start-=limit;
                                toastInfo("没有更多数据了");
                            }
                        }
                    }else if(result.resultStatus==20||result.resultStatus==21){
                        // Passes the original request to SessionHelper's updateSession; this
                        // listener shows nothing itself for these statuses.
                        SessionHelper.init(getActivity()).updateSession(mRequest);
                    }else{
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e){
                    // The parse-failure toast appears only when MyApp.isDevelop is set.
                    if(MyApp.isDevelop){
                        toastInfo("获取最近发的货源json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                goodsListView.onRefreshComplete();
                // Only a pull-up rolls back; a failed pull-down leaves start at 0 and keeps the
                // old rows on screen.
                if(!isRefreshFromStart){
                    start-=limit;
                }
                if(MyApp.isDevelop){
                    toastInfo(error.toString());
                }else{
                    toastInfo("网络状态不佳，请稍后重试");
                }
            }
        };
    }

    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Returns zero rows until the first non-empty page arrives, and again after a
            // pull-down clears resultList.
            return resultList==null||resultList.goodsInfos==null?0:resultList.goodsInfos.size();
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
        public View getView(final int position, View view, ViewGroup parent) {
            TalkStockItem item=null;
            // Recycled rows keep their TalkStockItem as their own tag, so each row view is built
            // once and then rebound.
            if(view==null){
                item=TalkStockItem.build(getActivity());
                item.setTag(item);
            }else{
                item=(TalkStockItem)view.getTag();
            }
            item.update(resultList.goodsInfos.get(position).goodsInfo);
            // A fresh listener is attached on every bind, capturing that bind's position.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rebuilt from the full loaded list on each tap, so it matches the rows at tap
                    // time. For example, tapping the third of 25 rows sends index 2 with 25 codes
                    // in list order.
                    if (codeList.size() > 0) codeList.clear();
                    Intent i = SourceDetailActivity2.intentBuilder(getActivity());
                    for (int j = 0; j < resultList.goodsInfos.size(); j ++) {
                        codeList.add(resultList.goodsInfos.get(j).goodsInfo.stockcode);
                    }
                    i.putExtra("index",position).putStringArrayListExtra("codeList", (ArrayList) codeList);
                    startActivity(i);
                }
            });
            return item;
        }
    }

    /**
     * Serialized by Gson as the JSON request body; the session field that getBody sets comes from
     * BaseRequestCondition.
     */
    private class MyGoodsCondition extends BaseRequestCondition{
        public String groupCode;
        public long beginTime;
        public long endTime;
        public String tel;
        public int start;
        public int limit;
    }
}
