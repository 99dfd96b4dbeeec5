/*
 * Shows the expense details for one account period. afterView reads the period from the host
 * activity's intent and, if present, getDetail posts a signed request for the entries between its
 * begin and end times. The success listener parses the JSON into BillResult, stores its details in
 * detailList for MyAdapter to draw, and calls setData to rebuild the coloured header and refresh
 * the list. detailList, accountPeriod and overDayStr are the state shared between these callbacks
 * and the adapter.
 */
package com.telrazo.dd.me.frg;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.AccountPeriod;
import com.telrazo.dd.bean.AccountPeriodDetail;
import com.telrazo.dd.item.BillItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_bill)
public class BillFrg extends BaseFragment {

    @ViewById(R.id.billList)
    ListView billListView;

    @ViewById(R.id.countText)
    TextView countText;

    @ViewById(R.id.dayText)
    TextView dayText;

    @ViewById(R.id.detailText)
    TextView detailText;

    @ViewById(R.id.tv_header)
    TextView tvHeader;

    LoadingDialog loadingDialog;

    /**
     * Stays null until the first successful response; getCount treats null as zero rows.
     */
    List<AccountPeriodDetail> detailList;

    AccountPeriod accountPeriod;

    private String overDayStr;

    public static BillFrg build() {

        return new BillFrg_();
    }

    @AfterViews
    public void afterView() {

        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("查询中...");

        myAdapter = new MyAdapter();
        billListView.setAdapter(myAdapter);

        accountPeriod = getActivity().getIntent().getParcelableExtra("accountPeriod");

        // Without an accountPeriod extra no request is sent and the list stays empty.
        if (accountPeriod!=null) {
            getDetail();
        }

        // Only used by setData as the tail of the header text.
        overDayStr=getActivity().getIntent().getStringExtra("overDayStr");

    }

    public void setData(BillResult billResult) {

        // The header count comes from accountPeriod.detailCount, not from details.size(), so both
        // objects must be present.
        if (billResult!=null&&accountPeriod!=null){
            concatHeaderString(accountPeriod.detailCount, billResult.totalmoney, overDayStr);
            // The listener has already replaced detailList, so this refresh shows the new rows.
            myAdapter.notifyDataSetChanged();
        }

    }

    public void getDetail() {

        loadingDialog.show();

        String url = HttpTool.FINANCE_URL;

        RopStringRequest requestData = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                BaseRequestCondition baseRequestCondition = new BaseRequestCondition();
                baseRequestCondition.session = getUserInfo().sessionID;
                Map<String, String> sys = getSysParams("laterpay.detail.query.company.expend.list", "1.0", HttpTool.APP_CODE);

                // The business parameters are merged into the system map before sign runs, so
                // every key is in place when the map is signed.
                Map<String, String> map = baseRequestCondition.getValueMap(baseRequestCondition);
                map.put("startTime",accountPeriod.beginTime+"");
                map.put("endTime", accountPeriod.endTime+"");
                sys.putAll(map);
                sign(sys, HttpTool.APP_SECRET);
                return sys;
            }
        };
        // Tagging with the fragment lets the queue cancel this request by tag.
        requestData.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(requestData);

    }


    private Response.ErrorListener RequestErrorListener() {

        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // When isNull() is true the callback returns before touching the dialog or showing
                // a toast.
                if (isNull())
                    return;

                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();


                // Developer builds show the raw Volley error; other builds show a generic retry
                // message.
                if (MyApp.isDevelop) toastInfo(volleyError.toString());
                else toastInfo("网络状态不佳请稍后重试");
            }

        };
    }

    private StringRequest.MyListener<String> RequestOkListener() {

        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                if (isNull())
                    return;


                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                try {
                    Gson gson = new Gson();
                    BillResult billResult = gson.fromJson(response, BillResult.class);

                    // Checked in order: success fills the list, then a session problem resends the
                    // request via SessionHelper, and only then an error toast.
                    if (billResult.isSuccess()) {
                        detailList = billResult.details;
                        setData(billResult);
                    } else if (billResult.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (billResult.needToast()) {
                        toastInfo(billResult.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {
                    // Only malformed JSON is caught; the failure is toasted in developer builds
                    // and always logged.
                    if (MyApp.isDevelop) toastInfo("获取运单数量json解析失败");
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Builds "共{details}笔运单,总金额￥{amount},{overDays}" with three colour ranges. For details=3 and a
     * 5-character amount, d=1: range one is 0..9, from "共" through "额"; range two is 9..15, "￥"
     * plus the amount; range three runs from 15 to the end. This relies on the fixed literal being
     * 8 characters long.
     */
    private void concatHeaderString(int details,long totalmoney,String overDays){
        String amount = Wallet.format(totalmoney);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("共").append(String.valueOf(details)).append("笔运单,总金额￥")
        .append(amount).append(",").append(overDays);
        builder.setSpan(getStyle(R.color.secondary_txt_color),0,8+String.valueOf(details).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(getStyle(R.color.fangkong_danbao_color),8+String.valueOf(details).length(),9+amount.length()+String.valueOf(details).length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(getStyle(R.color.secondary_txt_color),9+amount.length()+String.valueOf(details).length(),builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHeader.setText(builder);
    }

    /**
     * Each setSpan call needs its own span object, because setting an existing span again moves it
     * instead of adding a second range.
     */
    private CharacterStyle getStyle(int colorId){
        return new ForegroundColorSpan(getActivity().getResources().getColor(colorId));
    }

    /**
     * Gson target for the response: RopResult supplies the status checks and error message,
     * details fills the list, and totalmoney feeds Wallet.format in the header.
     */
    public class BillResult extends RopResult {

        public List<AccountPeriodDetail> details;
        public long totalmoney;

    }

    MyAdapter myAdapter;

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detailList == null ? 0 : detailList.size();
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

            BillItem billItem;
            // A new row view stores itself as its tag, so a recycled convertView is cast back to
            // BillItem and refilled rather than inflated again.
            if (convertView == null) {
                billItem = BillItem.build(getActivity());
                billItem.setTag(billItem);
            } else {
                billItem = (BillItem) convertView.getTag();
            }
            billItem.setData(detailList.get(position));
            return billItem;
        }
    }
}
