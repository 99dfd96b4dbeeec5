/*
 * Shows the user's credit account: the limits from the Wallet in the host activity's intent, plus
 * a bill overview fetched from credit.creditbill.overview. afterView reads the wallet, sends the
 * overview request, then fills the limit labels. The parsed reply is stored in header, and on
 * success its amount owed is shown on the account row. Tapping that row opens the bill list with
 * header passed as a Parcelable, but only after a successful reply. The other rows open their
 * activities only when a wallet was found.
 */
package com.telrazo.dd.wallet.frg;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.wallet.activity.CreditAccountDetailActivity;
import com.telrazo.dd.wallet.activity.CreditBillListActivity;
import com.telrazo.dd.wallet.activity.CreditLogActivity;
import com.telrazo.dd.wallet.activity.PayHistoryActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_my_credit)
public class CreditFrg extends BaseFragment {
    /**
     * 账户
     */
    @ViewById(R.id.accountRow)
    View accountRow;
    @ViewById(R.id.accountText)
    TextView accountText;

    @ViewById(R.id.allText)
    TextView allText;
    @ViewById(R.id.jine)
    TextView jineText;

    /**
     * Returns the AndroidAnnotations subclass, which injects the views and calls afterView.
     */
    public static CreditFrg build() {
        return new CreditFrg_();
    }

    @AfterViews
    public void afterView() {
        // The click handlers check wallet for null, but initView reads it directly.
        wallet = getActivity().getIntent().getParcelableExtra("wallet");
        // Volley delivers the reply on the main thread after afterView has returned, so initView
        // always runs before the reply is handled.
        requestHeader();
        initView();
    }

    Wallet wallet;

    private void initView() {
        if (wallet.accountCredit != null) {
            // Appends to the label text from the layout, so the prefix stays; this runs once per
            // afterView.
            allText.append("￥" + Wallet.format(wallet.accountCredit.totallimits));
            jineText.setText(Wallet.format(wallet.accountCredit.currentAVLLimits));
        }
    }

    @Click
    void paylistRow() {
        if (wallet != null) {
            Intent intent = new Intent(PayHistoryActivity.intentBuilder(getActivity()));
            startActivity(intent);
        }
    }

    /**
     * Does nothing until a successful overview has arrived; CreditBillListFrg reads its three
     * totals from this "header" extra.
     */
    @Click
    void accountRow() {
        if (header != null && header.isSuccess()) {
            Intent intent = new Intent(CreditBillListActivity.intentBuilder(getActivity()));
            intent.putExtra("header", header);
            startActivity(intent);
        }
    }

    @Click
    void yueRow() {
        if (wallet != null) {
            Intent intent = new Intent(CreditLogActivity.intentBuilder(getActivity()));
            startActivity(intent);
        }
    }

    @Click(com.telrazo.ixlebex.dd.R.id.toAccountDetail)
    void toAccountDetail() {
        if (wallet != null) {

            Intent intent = new Intent(CreditAccountDetailActivity.intentBuilder(getActivity()));
            startActivity(intent);
        }
    }

    /**
     * Null until the first reply, then replaced by every parsed reply, including failed ones.
     */
    private CreditHeader header;

    private void requestHeader() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The overview request sends only the session beyond the system parameters, and is
                // signed last.
                Map<String, String> map = getSysParams("credit.creditbill.overview", "1.0", HttpTool.APP_CODE);
                map.put("session", getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                // Stored before the success check, so after a failed reply accountRow's isSuccess
                // test blocks opening the bill list.
                header = new Gson().fromJson(response, CreditHeader.class);
                if (header.isSuccess()) {
                    accountText.setText(Wallet.format(header.oughtamt));
                } else {
                    // Only one branch runs: a toast when asked, otherwise a session update with
                    // the failed request, otherwise a toast in development builds only.
                    if (header.needToast()) {
                        CreditFrg.this.toastInfo(header.getErrorMsg());
                    } else if (header.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (MyApp.isDevelop) {
                        CreditFrg.this.toastInfo(header.getErrorMsg());
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error shows only a toast; header keeps its previous value, so an
                // earlier success still allows navigation.
                if (MyApp.isDevelop) {
                    CreditFrg.this.toastInfo(error.toString());
                } else {
                    CreditFrg.this.toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

    /**
     * Used both as the Gson target for the overview reply and as the Parcelable passed to the bill
     * list. Only the three amounts are written to the parcel; nothing inherited from RopResult is
     * written.
     */
    public static class CreditHeader extends RopResult implements Parcelable {
        public long oughtamt;//应还总额
        public long creditdivid;//本期授信分红
        public long leastamt;//最低还款额

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the reads in the Parcel constructor.
            dest.writeLong(this.oughtamt);
            dest.writeLong(this.creditdivid);
            dest.writeLong(this.leastamt);
        }

        public CreditHeader() {
        }

        protected CreditHeader(Parcel in) {
            this.oughtamt = in.readLong();
            this.creditdivid = in.readLong();
            this.leastamt = in.readLong();
        }

        /**
         * Android uses this when CreditBillListFrg reads the "header" extra.
         */
        public static final Parcelable.Creator<CreditHeader> CREATOR = new Parcelable.Creator<CreditHeader>() {
            @Override
            public CreditHeader createFromParcel(Parcel source) {
                return new CreditHeader(source);
            }

            @Override
            public CreditHeader[] newArray(int size) {
                return new CreditHeader[size];
            }
        };
    }
}
