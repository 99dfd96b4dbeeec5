/*
 * Loads the existing evaluation for one stock code and shows either a form for writing one or a
 * view of the one found. afterView reads the Parcelable "complain" extra, shows a title, creates
 * the loading dialog and calls searchComplain. searchComplain POSTs the code as JSON. The response
 * picks which fragment fills the content area. The dialog is shared state: searchComplain shows it
 * and both listeners dismiss it, so searchComplain must not run before afterView has created it.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Complain;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.source.frg.SourceComplainNewFrg;
import com.telrazo.ixlebex.source.frg.SourceComplainedNewFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_base)
@NoTitle
public class ComplaintSourceActivity extends BaseActivity {
    /**
     * Null until afterView runs; shown and dismissed from searchComplain and both listeners.
     */
    LoadingDialog dialog;

    /**
     * Callers must also put a Parcelable Complain under "complain", because afterView reads its
     * stockCode without a check.
     */
    public static Intent intentBuilder(Context context) {
        return new ComplaintSourceActivity_.IntentBuilder_(context)
                .get();
    }

    @AfterViews
    public void afterView() {
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("查询中...");
        Complain complain = getActivity().getIntent().getParcelableExtra("complain");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The title goes in at once so the header is visible while the query runs; the content
        // area stays empty until a response arrives.
        ft.replace(R.id.title, TitleFragment.build("写评价", true));
        ft.commit();
        searchComplain(complain.stockCode);
    }

    public void searchComplain(String stockCode) {
        dialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/goodsInfo/info_goodsReportQuery";
        StringRequest request = new StringRequest(
                StringRequest.Method.POST, url,
                RequestOkListener(), RequestErrorListener(),
                ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                SearchCondition condition = new SearchCondition();
                condition.stockCode = stockCode;
                condition.session = getUserInfo().sessionID;
                String message = new Gson().toJson(condition);
                byte[] bs = null;
                try {
                    // The encoding matches the charset in getBodyContentType; if it were
                    // unsupported, bs would stay null and a null body would be returned.
                    bs = message.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return bs;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with the activity lets Volley's cancelAll(tag) find this request.
        request.setTag(this);
        queue.add(request);
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is dismissed before the toast in every error case; only develop
                // builds show the raw VolleyError text.
                dialog.dismiss();
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试！");
            }
        };
    }

    public StringRequest.MyListener RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request request) {
                dialog.dismiss();
                super.onResponse(s, request);
                try {
                    // The TypeToken keeps the generic type, so Gson builds data as a Complain
                    // rather than a generic map.
                    Result<Complain> result = new Gson()
                            .fromJson(s,
                                    new TypeToken<Result<Complain>>() {
                                    }.getType());
                    if (result.resultStatus == Result.SUCCESS) {
                        // A success with no data means no evaluation exists yet, so the empty form
                        // opens under the "写评价" title.
                        if (result.data == null) {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.title, TitleFragment.build("写评价", true));
                            ft.replace(R.id.content, new SourceComplainNewFrg());
                            ft.commit();
                        } else {
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.title, TitleFragment.build("查看评价", true));
                            // An existing evaluation is passed on under the same "complain" key
                            // that afterView reads from the intent.
                            SourceComplainedNewFrg frg = new SourceComplainedNewFrg();
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("complain", result.data);
                            frg.setArguments(bundle);
                            ft.replace(R.id.content, frg);
                            ft.commit();
                        }
                    } else {
                        // statuses 20 and 21 mean the session has to be updated
                        if (result.resultStatus == 20 || result.resultStatus == 21)
                            SessionHelper.init(getActivity()).updateSession(request);
                        else
                            toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    // Unparseable bodies are shown only in develop builds. In release builds a
                    // generic message is shown.
                    if (MyApp.isDevelop)
                        toastInfo(s);
                    else
                        toastInfo("网络状态不佳请稍后重试！");
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * JSON shape of the query: Gson writes stockCode next to the session field inherited from
     * BaseRequestCondition, which getBody fills.
     */
    public class SearchCondition extends BaseRequestCondition {
        String stockCode;
    }

}
