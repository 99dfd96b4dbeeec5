/*
 * Shows a company profile screen. It places a base-info fragment and an introduction fragment into
 * two containers, then posts a signed "company.query" request with the user's session. On success
 * the parsed company, group and certification data are merged into one DDCompany. A completeness
 * percentage is drawn, both child fragments receive the data through writeData, and the result is
 * saved through UserDB. An invalid session is handed to SessionHelper with the request, other
 * failures show a toast, and a RefreshEvent posted by the introduction fragment repeats the query.
 */
package com.telrazo.dd.me.frg;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.bean.DDGroup;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.view.MyProgressView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 公司资料信息填充页
 *
 */
@EFragment(R.layout.dd_frg_company_detail_content)
public class DDCompanyDetailContentFrg extends BaseFragment {

    @ViewById(R.id.myProgress)
    TextView myProgressText;

    @ViewById(R.id.myProgressView)
    MyProgressView myProgressView ;

    DDCompanyBaseInfoFrg frg;
    DDCompanyIntroductionFrg frg2;

    LoadingDialog dialog;

    /**
     * Number of filled profile fields from the latest calculateInfo call, from 0 to 7; it is reset
     * at the start of each call.
     */
    int count;

    /**
     * Starts as the locally stored company and is replaced by a new object on each successful
     * response.
     */
    DDCompany company;

    public static DDCompanyDetailContentFrg build() {
        return new DDCompanyDetailContentFrg_();
    }


    @AfterViews
    public void afterView() {
        // The dialog must exist before getCompanyInfo below, which shows it on every call,
        // including later refreshes.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("数据加载中...");

        // The local copy is read first; the success handler replaces it with server data.
        company = UserDB.getDDcompany(getActivity());

        frg = DDCompanyBaseInfoFrg.build();
        frg2 = DDCompanyIntroductionFrg.build();

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.CompanyBaseInfo, frg);
        ft.replace(R.id.CompanyIntroduction, frg2);
        // commit only schedules the replacements; the two child fragments are kept in fields so
        // the response handler can push data into them later.
        ft.commit();

        getCompanyInfo();
    }


    //获取公司资料
    public void getCompanyInfo() {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL; 
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The session is put into the map before sign is called, so sign sees the full
                // parameter set including it.
                Map<String, String> map = getSysParams("company.query", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        // Tagging with this fragment lets the queue cancel the request by tag.
        request.setTag(this);
        // Volley's DefaultRetryPolicy: 3000 ms initial timeout, up to 3 retries, and a backoff
        // multiplier of 1.5 applied to the timeout on each retry.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, 3, 1.5f));
        queue.add(request);

    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismissed first so the loading dialog closes whether or not a message follows;
                // the raw error text is shown only in develop builds.
                dialog.dismiss();
                if(MyApp.isDevelop){
                    toastInfo(error.toString());
                }else{
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    //请求成功
    private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                dialog.dismiss();
                try {
                    Gson gson = new Gson();
                    // Parsed with DDMeFrg's result type; a malformed body throws
                    // JsonSyntaxException, which is caught below and reported only in develop
                    // mode.
                    DDMeFrg.CmyResult result = gson.fromJson(response, DDMeFrg.CmyResult.class);
                    company = new DDCompany();
                    if (result.isSuccess()) {
                        company.cmpny = result.company;
                        company.group = result.group;
                        company.certifyData = result.certifyData;
                        if (company != null) {

                            // Progress is computed and both children are filled before the
                            // certification fields below are set on company.group.
                            calculateInfo(company.cmpny, company.group);
                            frg.writeData(company);
                            frg2.writeData(company);
                        }
                        // certified becomes true only when certifyState is 4; for example, state 2
                        // gives false. This is skipped when either group or certifyData is
                        // missing.
                        if(company.group!=null && company.certifyData!=null){
                            company.group.certifiedstate = result.certifyData.certifyState;
                            if(company.group.certifiedstate==4){
                                company.group.certified = true ;
                            }else{
                                company.group.certified = false ;
                            }
                        }
                        // Persists the merged object, certification flags included, so the next
                        // afterView reads it back locally.
                        UserDB.updateCompany(getBaseActivity(),company);

                    } else {
                        // A session failure hands the original request to SessionHelper; any other
                        // failure shows the server's error message.
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    if(MyApp.isDevelop){
                        toastInfo("公司资料解析失败");
                    }
                }

            }
        };
    }


    //刷新事件的回调
    @Subscribe
    public void refreshEvent(DDCompanyIntroductionFrg.RefreshEvent event) {
        // Otto delivers each RefreshEvent posted by DDCompanyIntroductionFrg after an edit; the
        // query shows the dialog again and refills both children on success.
        getCompanyInfo();
    }


    /**
     * Counts the filled fields and shows count*100/7 with integer division. For example, 5 filled
     * fields give 500/7 = 71%. A null cyInfo leaves the progress as it was.
     */
    public void calculateInfo(DDCompanyInfo cyInfo, DDGroup group) {
        // The maximum is seven: five non-empty text fields, a non-empty bizCitys list and the
        // group's certifyFile. All seven give 700/7 = 100, and one gives 100/7 = 14.
        count = 0;
        if (cyInfo != null) {
            if (cyInfo != null) {

                if (!TextUtils.isEmpty(cyInfo.logo))
                    count++;
                if (!TextUtils.isEmpty(cyInfo.companyPhone))
                    count++;
                if (!TextUtils.isEmpty(cyInfo.companyScope))
                    count++;
                if (!TextUtils.isEmpty(cyInfo.companyDesc))
                    count++;
                if (!TextUtils.isEmpty(cyInfo.companyAddr))
                    count++;
                if(cyInfo.bizCitys!=null && cyInfo.bizCitys.size()>0)
                count++;
            }
            if (group != null)
                if (!TextUtils.isEmpty(group.certifyFile))
                    count++;
            // The bar and the label get the same integer percentage.
            myProgressView.setProgress(count * 100 / 7);
            myProgressText.setText(count * 100 / 7 + "%");
        }

    }

}
