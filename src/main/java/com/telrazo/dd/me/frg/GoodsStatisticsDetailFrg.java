/*
 * Shows the paged list of orders behind one goods-statistics row, with that row's totals in a
 * header. The statistics row, statistics type, member code and date range come from the hosting
 * activity's intent in afterView(). Pulling the list fires getStatisticsDetail(), which posts a
 * signed Volley request built from those fields plus the start/limit page window.
 * RequestOkListener() either replaces or extends detailList according to isRefeshFromStart, then
 * refreshes MyAdapter and the header. RequestErrorListener() undoes the page advance after a
 * failed pull-up.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrazo.dd.bean.GoodsStatistics;
import com.telrazo.dd.bean.GoodsStatisticsDetail;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.item.MyOrderNewItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_goods_statistics_detail)
public class GoodsStatisticsDetailFrg extends BaseFragment{


    public static GoodsStatisticsDetailFrg build(){
        return new GoodsStatisticsDetailFrg_();
    }

    @ViewById(R.id.listView)
    PullToRefreshListView listView;

    @ViewById(R.id.countText)
    TextView countText;

    @ViewById(R.id.moneyText)
    TextView moneyText;    
    
    @ViewById(R.id.tonText)
    TextView tonText;

    /**
     * Read from the intent with default 1. It is sent as a query parameter and picks the header
     * labels in setData(), whose switch handles the values 1, 2 and 3.
     */
    int staticstype;
    
    String membercode;
    
    String loadAdressCode;
    
    String unLoadAdressCode;
    
    long startTime;
    
    long endTime;
    
    /**
     * Offset of the first row of the page being requested. It stays a multiple of limit because it
     * only changes by limit or is reset to 0.
     */
    int start;
    
    int limit = 10;
    
    List<GoodsStatisticsDetail> detailList;
    
    MyAdapter myAdapter;
    
    GoodsStatistics goodsStatistics;
    
    /**
     * True while the pending request should replace detailList, and false while it should append
     * to it. The refresh listeners set it before each request, and both response listeners read
     * it.
     */
    boolean isRefeshFromStart;
    
    @AfterViews
    public void afterView(){
        // goodsStatistics is dereferenced two lines below and later supplies every total that
        // setData() shows, so the caller must put it in the intent.
        goodsStatistics = getActivity().getIntent().getParcelableExtra("goodsStatistics");
        staticstype = getActivity().getIntent().getIntExtra("staticstype",1);

        membercode = getActivity().getIntent().getStringExtra("membercode");
        // A missing date extra becomes 0, which is still sent as the string "0".
        startTime = getActivity().getIntent().getLongExtra("begindate",0);
        endTime = getActivity().getIntent().getLongExtra("enddate",0);

        loadAdressCode = goodsStatistics.loadAdressCode;
        unLoadAdressCode = goodsStatistics.unLoadAdressCode;
        
        myAdapter = new MyAdapter();

        
        listView.setAdapter(myAdapter);
        listView.getRefreshableView().setDivider(new ColorDrawable(getResources().getColor(R.color.newsijibao_bg)));
        listView.getRefreshableView().setDividerHeight(DimenTool.dip2px(getActivity(),10));

        // Set before the first delayed refresh, so the first response replaces the list instead of
        // appending to it.
        isRefeshFromStart = true;
        // BOTH enables pull-down and pull-up, matching the two callbacks of the OnRefreshListener2
        // below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = DDOrderDetailActivity.intentBuilder(getActivity());
                // The one is subtracted to step over the header row that the refreshable list
                // places before the data rows. For example, tapping the first order gives position
                // 1, which maps to detailList index 0.
                intent.putExtra("orderNumber",detailList.get(position - 1).orderNumber);
                startActivity(intent);
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefeshFromStart = true;
                // A pull-down always restarts from offset 0.
                start = 0;
                getStatisticsDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefeshFromStart = false;
                // A pull-up moves to the next page, for example from 0 to 10. If the request
                // fails, RequestErrorListener() moves it back.
                start += limit;
                getStatisticsDetail();
            }
        });

        // Waits 300 ms on a Handler for the current thread before putting the list into its
        // refreshing state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing2();
            }
        }, 300);
    }
    
    /**
     * Reads staticstype, membercode, both address codes, the dates, start and limit only when
     * Volley calls getParams(). So the values in effect when the request is sent are the ones
     * used.
     */
    public void getStatisticsDetail(){
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        RopStringRequest mRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("assureorder.ordercheck.statics.list.query.new", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                map.put("staticstype", staticstype+"");
                map.put("membercode", membercode);
                map.put("loadadresscode", loadAdressCode);
                map.put("unLoadadresscode", unLoadAdressCode);
                map.put("begindate", startTime +"");
                map.put("enddate", endTime +"");
                map.put("start", start +"");
                map.put("limit", limit +"");
                // sign() runs after every parameter has been put, so it sees the complete map.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging the request with this fragment lets RequestQueue.cancelAll(tag) cancel it
        // together with the fragment's other requests.
        mRequest.setTag(this);
        // Starts with a 3-second timeout and allows up to 3 retries. Volley grows each timeout by
        // 1.5 times itself, so the timeouts run 3000, 7500, 18750 and 46875 ms.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 3, 1.5f));
        mQueue.add(mRequest);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Undoes the pull-up advance, so a failed page 10–19 returns start to 0 and the
                // next pull-up asks for that page again.
                if (!isRefeshFromStart) {
                    start -= limit;
                }
                // View work and the toast run only when isNull() returns false. Developer builds
                // show the raw Volley error, and other builds show a fixed message.
                if (!isNull()){
                    listView.onRefreshComplete();
                    if (MyApp.isDevelop) {
                        toastInfo(arg0.toString());
                    }else{
                        toastInfo("网络状态不佳请稍后重试");
                    }
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {

                // When isNull() returns true, the response is dropped before any view is touched.
                if (isNull()) return;
                listView.onRefreshComplete();

                try {
                    Gson gson = new Gson();
                    StatisticsDetailResult result  = gson.fromJson(s, StatisticsDetailResult.class);
                    if (result.isSuccess()) {


                        // On a fresh load the old list is cleared and the reference is swapped for
                        // the server's list. That list may be null, and MyAdapter then reports 0
                        // rows.
                        if(isRefeshFromStart){
                            if(detailList != null){
                                detailList.clear();
                            }
                            detailList = result.list;
                        }else{
                            // On a page append, a missing list is created first, and a null page
                            // adds nothing.
                            if(detailList == null){
                                detailList = new ArrayList<GoodsStatisticsDetail>();
                            }
                            if(result.list != null){
                                detailList.addAll(result.list);
                            }
                            
                        }

                        myAdapter.notifyDataSetChanged();

                        // The header totals come from the goodsStatistics passed in through the
                        // intent, not from this response, so they stay the same across pages.
                        setData();
                    }else{
                        // A failed result shows its error message only when needToast() allows it.
                        if(result.needToast())
                        toastInfo(result.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("发货统计详情json解析失败");
                    }
                }
            }
        };
    }
    
    /**
     * Fills the three header TextViews with a two-character label followed by a value. The value
     * part is coloured with theme_color by spans that start at index 2. Each TextView is cleared
     * and then appended to, so calling this again replaces its text instead of adding to it.
     */
    public void setData(){


        String countStr = goodsStatistics.orderCount  + "笔";
        String moneyStr = Wallet.format(goodsStatistics.amount) + "元";
        
        countText.setText("");
        // countStr is reassigned inside the constructor call, so the span end uses the labelled
        // length. For an orderCount of 5, countStr becomes "运单\t5笔", and the span covers "\t5笔"
        // from index 2 to 5.
        SpannableString spannableString = new SpannableString(countStr = "运单\t" + countStr);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2,
                countStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        countText.append(spannableString);
        moneyText.setText("");
        String tonStr = "";
        // The statistics type chooses the labels for the amount and the weight. A null weightCount
        // is shown as "0吨".
        switch (staticstype){
            case 1:
                moneyStr = "预付\t\t" + moneyStr;
                tonStr = "预发\t\t" + (goodsStatistics.weightCount == null ? "0吨" : (goodsStatistics.weightCount +"吨"));
                break;
            case 2:
                moneyStr = "实付\t\t" + moneyStr;
                tonStr = "实发\t\t" + (goodsStatistics.weightCount == null ? "0吨" : (goodsStatistics.weightCount +"吨"));
                break;
            case 3:
                moneyStr = "实付\t\t" + moneyStr;
                tonStr = "实收\t\t" + (goodsStatistics.weightCount == null ? "0吨" : (goodsStatistics.weightCount +"吨"));
                break;
        }


        spannableString = new SpannableString(moneyStr);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, moneyStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        moneyText.append(spannableString);
        
        tonText.setText("");
        spannableString = new SpannableString(tonStr);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 2, tonStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tonText.append(spannableString);
    }


    /**
     * Gson target for one page of the response. isSuccess(), needToast() and getErrorMsg() come
     * from RopResult, and list holds the rows of the page.
     */
    public class StatisticsDetailResult extends RopResult{
        int count;
        long sum;

        List<GoodsStatisticsDetail> list;
    }
    

    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null detailList, before the first success or after a null server list, shows as an
            // empty list.
            return detailList != null ? detailList.size() : 0;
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
            // A recycled row keeps its MyOrderNewItem in the view tag, so only new rows are built,
            // and each call rebinds the row to detailList[position].
            MyOrderNewItem item;
            if(convertView == null) {
                item = MyOrderNewItem.build(getActivity());
                convertView = item;
                convertView.setTag(item);
            }else{
                item = (MyOrderNewItem) convertView.getTag();
            }
            
            item.update(detailList.get(position));
            
            return convertView;
        }
    }
}
