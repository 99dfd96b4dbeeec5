/*
 * Loads the company's account-period records from the finance endpoint and shows them in two
 * sections, overdue and not yet overdue. afterView calls getAccountPeriod, which posts a request
 * signed with the current session. The success listener parses an AccountPeriodResult and hands it
 * to setData, which rebuilds both sections, writes their count headers and shows the empty view
 * when both lists are empty. An invalid-session reply passes the request to SessionHelper instead.
 */
package com.telrazo.dd.me.frg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.AccountPeriod;
import com.telrazo.dd.item.AccountPeriodItem;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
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

/**
 * AndroidAnnotations generates AccountPeriodFrg_, which inflates frg_account_period and injects
 * the views below.
 */
@EFragment(R.layout.frg_account_period)
public class AccountPeriodFrg extends BaseFragment {

    @ViewById(R.id.overdueLayout)
    LinearLayout overdueLayout;

    @ViewById(R.id.expiringLayout)
    LinearLayout expiringLayout;

    @ViewById(R.id.emptyLayout)
    LinearLayout emptyLayout;

    @ViewById(R.id.overdueText)
    TextView overdueText;

    @ViewById(R.id.unoverdueText)
    TextView unoverdueText;

    @ViewById(R.id.overdueParentLayout)
    LinearLayout overdueParentLayout;

    @ViewById(R.id.unoverdueParentLayout)
    LinearLayout unoverdueParentLayout;

    public static AccountPeriodFrg build() {
        return new AccountPeriodFrg_();
    }

    /**
     * Gson fills these fields by name. setData ignores the money totals and count, and takes the
     * header counts from the list sizes instead.
     */
    public class AccountPeriodResult extends RopResult {
        public long overdueMoney; // 逾期总金额
        public int count;
        public long unoverdueMoney;// 未逾期总金额
        public List<AccountPeriod> overdueList; // 逾期账期列表
        public List<AccountPeriod> unoverdueList; // 未逾期账期列表
    }

    @AfterViews
    public void afterView() {
        getAccountPeriod();
    }


    public void setData(AccountPeriodResult result) {
        // A null result only shows the empty view; the headers and sections keep whatever they
        // held before.
        if (result == null) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            List<AccountPeriod> overdueList = result.overdueList;
            List<AccountPeriod> unoverdueList = result.unoverdueList;
            // A null list counts the same as an empty one. The empty view is shown only when both
            // lists have no entries.
            if ((overdueList == null || overdueList.size() == 0) && (unoverdueList == null || unoverdueList.size() == 0)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }

            // Example: 2 overdue entries and a null unoverdue list give count headers of 2 and 0,
            // with the empty view hidden.
            overdueText.setText("已逾期，共" + (overdueList == null ? 0 : overdueList.size()) + "笔");
            unoverdueText.setText("即将到期，共" + (unoverdueList == null ? 0 : unoverdueList.size()) + "笔");
            // Each container is cleared before rows are added, so a second call replaces the rows
            // instead of appending to them.
            overdueLayout.removeAllViews();
            if (overdueList != null && overdueList.size() > 0) {
                overdueParentLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < overdueList.size(); i++) {
                    AccountPeriodItem item = AccountPeriodItem.build(getActivity());
                    // The second argument is true for overdue rows and false for the rows that are
                    // about to expire.
                    item.setData(overdueList.get(i), true);
                    overdueLayout.addView(item);
                }
            } else {
                // With no overdue entries the whole section is hidden, header included; the same
                // holds for the other section below.
                overdueParentLayout.setVisibility(View.GONE);
            }

            expiringLayout.removeAllViews();
            if (unoverdueList != null && unoverdueList.size() > 0) {
                unoverdueParentLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < unoverdueList.size(); i++) {
                    AccountPeriodItem item = AccountPeriodItem.build(getActivity());
                    item.setData(unoverdueList.get(i), false);
                    expiringLayout.addView(item);
                }
            } else {
                unoverdueParentLayout.setVisibility(View.GONE);
            }
        }
    }

    public void getAccountPeriod() {
        String url = HttpTool.FINANCE_URL;
        RopStringRequest mInfoRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                // The session ID is merged in before sign() runs, so it is covered by the
                // signature. The remote method name and version 1.0 come from the system
                // parameters.
                condition.session = getUserInfo().sessionID;
                Map<String, String> params = getSysParams("laterpay.result.query.company.expend.list", "1.0", HttpTool.APP_CODE);
                Map<String, String> conParams = condition.getValueMap(condition);
                params.putAll(conParams);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagged with the fragment and queued on the shared Volley queue, with the default retry
        // policy.
        mInfoRequest.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(mInfoRequest);
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the views stay as they were and the empty view is not shown.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    // Replies are checked in order: success fills the views; otherwise an invalid
                    // session passes this request to SessionHelper.updateSession; otherwise a
                    // toast is shown only when needToast() allows it.
                    AccountPeriodResult result = new Gson().fromJson(response, AccountPeriodResult.class);
                    if (result.isSuccess()) {
                        setData(result);
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (result.needToast()) {
                        toastInfo(result.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // A parse failure shows a toast only in development builds, and the views are
                    // left unchanged.
                    if (MyApp.isDevelop) {
                        toastInfo("获取运单数量json解析失败");
                    }
                    e.printStackTrace();
                }
            }
        };
    }
}
