/*
 * Shows goods-shipping totals for a chosen date range, plus a list of per-route GoodsStatistics
 * rows; tapping a row opens GoodsStatisticsDetailActivity. afterView() chooses the member code
 * from a user permission and loads the data at once. Choosing a period in the StatisticsChoicePop
 * popup, received as an Otto HideEvent, or calling refresh() with another member code, sets
 * dateQueryType or memberCode and calls getStatistics() again. getStatistics() shows the loading
 * dialog and posts a signed request. The success listener swaps in the route list, toggles the
 * list's visibility and writes the header through setData().
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.GoodsStatistics;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.item.GoodsStatisticsItem;
import com.telrazo.dd.main.activity.GoodsStatisticsDetailActivity;
import com.telrazo.dd.pop.StatisticsChoicePop;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.frg_goods_statistics)
public class GoodsStatisticsFrg extends BaseFragment {

    public static GoodsStatisticsFrg build() {
        return new GoodsStatisticsFrg_();
    }


    @ViewById(R.id.timeText2)
    TextView timeText2;

    @ViewById(R.id.timeText)
    TextView timeText;

    @ViewById(R.id.countInfoText)
    TextView countInfoText;

    @ViewById(R.id.moneyText)
    TextView moneyText;

    @ViewById(R.id.list)
    ListView listView;

    /**
     * 显示时间选择的PopupWindow
     */
    PopupWindow timePop;

    MyAdapter myAdapter;

    @ViewById(R.id.tonText)
    TextView tonText;

    /**
     * Sent to the server and passed to the detail screen. It starts at 1, which pairs with
     * timeArray[0], and hidePop() sets it to the popup position plus one.
     */
    public int dateQueryType = 1;

    /**
     * Sent as-is with every query and passed to the detail screen. It is set in afterView() and
     * replaced by refresh().
     */
    public String memberCode;

    /**
     * Label of the selected period. setData() compares it with "今日" and "昨日" to decide whether one
     * date or a range goes in brackets.
     */
    String data;

    String[] timeArray;

    List<GoodsStatistics> statisticsList;

    LoadingDialog loadingDialog;

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");
        statisticsList = new ArrayList<GoodsStatistics>();
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // No offset is needed here because this plain ListView has no header row, so the
                // position indexes statisticsList directly.
                GoodsStatistics goodsStatistics = statisticsList.get(position);
                Intent intent = GoodsStatisticsDetailActivity.intentBuilder(getActivity());
                intent.putExtra("goodsStatistics", goodsStatistics);
                // The extras are named dateQueryType and memberCode. The date is passed as a query
                // type, not as begin and end times.
                intent.putExtra("dateQueryType",dateQueryType);
                intent.putExtra("memberCode", memberCode);
                startActivity(intent);
            }
        });
        timeArray = getResources().getStringArray(R.array.statistics_time);
        data = timeArray[0];
        
        // A user holding permission SJB_P_0006 queries with an empty member code. Any other user
        // is limited to their own userCode.
        if(UserPermissionDBHelper.hasUserPermission(getActivity(),"SJB_P_0006")){
            memberCode = "";
        }else{
            memberCode = getUserInfo().userCode;
        }
        getStatistics();
    }

    @Click(R.id.img_right2)
    public void choiceTime(View view) {
        showTimePop(view);
    }

    /**
     * 显示选择时间的界面
     */
    private void showTimePop(View view) {
        // The offset from the top of the screen is the status bar, 70 dp, and the height of the
        // tapped view. The popup takes the remaining screen height and is shown at that offset, so
        // it fills the space below.
        int popHeight = getStatusBarHeight(getActivity()) + DimenTool.dip2px(getActivity(), 70) + view.getHeight();
        // The popup is built once and reused, so its height is fixed from the first tap's
        // measurements.
        if (timePop == null) {
            StatisticsChoicePop timePopView = StatisticsChoicePop.build(getActivity());
            timePop = new PopupWindow(timePopView, ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.getHeightPx(getActivity()) - popHeight);
            // A transparent background (colour 0) is set together with focusability, so that a
            // touch outside the popup or the back key dismisses it.
            ColorDrawable dw = new ColorDrawable(0);
            timePop.setBackgroundDrawable(dw);
            timePop.setFocusable(true);
            timePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        timePop.showAtLocation(view, Gravity.TOP, 0, popHeight);
    }

    @Subscribe
    public void hidePop(StatisticsChoicePop.HideEvent hideEvent) {
        if (timePop != null) {
            timePop.dismiss();
        }
        if (!TextUtils.isEmpty(hideEvent.txt)) {
            data = hideEvent.txt;
            // Popup positions are zero-based while the query type starts at 1, so position 0 gives
            // type 1.
            dateQueryType = hideEvent.position+1;
            timeText.setText(data);
            getStatistics();
        }
    }

    /**
     * 设置选择成员中查看成员的membercode刷新界面
     *
     * @param membercode
     */
    public void refresh(String membercode) {
        memberCode = membercode;
        getStatistics();
    }

    /**
     * Gson target for the summary response. It holds the totals, the range boundaries used for the
     * date label, and the per-route rows.
     */
    public class StatisticsResult extends RopResult {
        public long amount;
        public int orderCount;
        public String weightCount;

        public long endTime;

        public long beginTime;

        List<GoodsStatistics> orderRouterList;


    }


    /**
     * Writes the date label and three coloured totals. A null result leaves every view unchanged.
     */
    public void setData(StatisticsResult result) {
        if (result != null) {


            String begin = "";
            // A zero time leaves its date empty. Otherwise the milliseconds are divided by 1000
            // before building the TimeStamp.
            if(result.beginTime != 0){
                TimeStamp timeStamp = new TimeStamp(result.beginTime / 1000);
                begin = timeStamp.toStringMD();
            }

            String end = "";
            if(result.endTime != 0){
                // The end is moved back one second before formatting. For example, an endTime of
                // 86,400,000 ms becomes 86,399 s, so an end that falls exactly on a day boundary
                // is labelled with the day before it.
                TimeStamp timeStamp = new TimeStamp((result.endTime - 1000) / 1000);
                end = timeStamp.toStringMD();
            }
            // For today the bracket shows only the begin date and for yesterday only the end date.
            // Any other period shows "begin-end".
            if(data.equals("今日")){
                timeText2.setText(data + "(" + begin + ")");
            }else if(data.equals("昨日")){
                timeText2.setText(data + "(" + end + ")");
            }else {
                timeText2.setText(data +"("+begin + "-" + end + ")");
            }

            countInfoText.setText("");
            String countStr = "运单" + result.orderCount + "笔";
            SpannableString sisv = new SpannableString(countStr);
            // The span starts at index 2 so the two-character label keeps its normal colour. In
            // "运单7笔" the span colours "7笔".
            sisv.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_yellow)), 2, countStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            countInfoText.append(sisv);

            moneyText.setText("");
            String moneyStr = "预付" + Wallet.format(result.amount) +"元";
            sisv = new SpannableString(moneyStr);
            sisv.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_yellow)), 2, moneyStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            moneyText.append(sisv);

            // A null weight is shown as "0吨".
            String tonStr = result.weightCount == null ? "0吨" : result.weightCount;
            if(tonStr.contains(".")){
                int index = tonStr.indexOf(".");
                // Values with more than three decimal places are cut to two and given the 吨
                // suffix. For example, "12.34567" has its point at index 2 and a length of 8,
                // which is greater than 6, so it becomes "预发12.34吨". Values with up to three
                // decimals, and values with no point, only get the prefix.
                if(tonStr.length() > index + 4){
                    tonStr = "预发"+tonStr.substring(0, index + 3) + "吨";
                }else{
                    tonStr = "预发" + tonStr;
                }

            }else{
                tonStr = "预发" + tonStr;
            }

            tonText.setText("");
            sisv = new SpannableString(tonStr);
            sisv.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_yellow)), 2, tonStr.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tonText.append(sisv);


        }

    }

    /**
     * 获取发货统计数据
     */
    public void getStatistics() {
        // The dialog is shown before the request is queued. The success listener dismisses it, and
        // so does the error listener unless isNull() returns true.
        loadingDialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        RopStringRequest mRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Only the session, dateQueryType and memberCode are sent, and sign() is applied
                // after they are all in the map.
                Map<String, String> map = getSysParams("assureorder.ordercheck.statics.query", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                map.put("dateQueryType", dateQueryType+"");
                map.put("memberCode",memberCode);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        mRequest.setTag(this);
        // Same policy as the detail request: a 3-second first timeout, up to 3 retries, and each
        // timeout grown by 1.5 times itself.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(3 * 1000, 3, 1.5f));
        mQueue.add(mRequest);

    }


    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // While isNull() returns false, the dialog is closed and a toast is shown,
                // carrying the raw error in developer builds and a fixed message otherwise.
                if (!isNull()){
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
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
                // When isNull() returns true, the response is dropped before the dialog or any
                // view is touched.
                if (isNull()) return;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                try {
                    Gson gson = new Gson();
                    StatisticsResult result  = gson.fromJson(s, StatisticsResult.class);

                    if (result.isSuccess()) {
                        // The route list is replaced on every success and may become null. The
                        // adapter's count handles that case, and the list view is hidden whenever
                        // there are no rows.
                        statisticsList = result.orderRouterList;
                        myAdapter.notifyDataSetChanged();
                        if(statisticsList != null && statisticsList.size() > 0){
                            listView.setVisibility(View.VISIBLE);
                        }else{
                            listView.setVisibility(View.GONE);
                        }
                        // The header is written only on success, so a failed query leaves the
                        // previous totals on screen.
                        setData(result);

                    }else{
                        if(result.needToast()){
                            toastInfo(result.getErrorMsg());
                        }

                    }

                } catch (JsonSyntaxException e) {
                    // A response that cannot be parsed is reported only in developer builds and is
                    // otherwise ignored.
                    if (MyApp.isDevelop) {
                        toastInfo("发货统计json解析失败");
                    }
                }
            }
        };
    }

    public class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list counts as zero rows, so notifyDataSetChanged() after a null
            // orderRouterList simply empties the list.
            return statisticsList == null ? 0 : statisticsList.size();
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
            GoodsStatisticsItem item;
            if(convertView == null){
                // A new GoodsStatisticsItem stores itself as its own tag, which is how recycled
                // views are turned back into items in the else branch.
                item = GoodsStatisticsItem.build(getActivity());
                item.setTag(item);
            }else{
                item = (GoodsStatisticsItem)convertView.getTag();
            }
            // The totals above read 预付 and 预发, so the rows use statistics type 1, which
            // labels them the same way.
            item.setData(statisticsList.get(position), 1);
            return item;
        }
    }

}
