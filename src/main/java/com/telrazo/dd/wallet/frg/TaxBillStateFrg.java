/*
 * Shows the state of one invoice application passed in the host activity's intent, picking an icon
 * and texts from its status. Only the waiting state shows the cancel button, which asks for
 * confirmation and then posts "taxbill.cancel" with the application id. When the cancel succeeds,
 * the log object is updated and returned to the caller with result code 100, and the activity
 * finishes. Failures are reported through toasts or a session renewal.
 */
package com.telrazo.dd.wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.wallet.bean.TaxBillLog;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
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

/**
 * 开票状态的frg
 */
@EFragment(R.layout.frg_kaipiao_state)
public class TaxBillStateFrg extends BaseFragment {

    @ViewById(R.id.ivIcoState)
    ImageView ivIcoState;
    @ViewById(R.id.tvContent1)
    TextView tvContent1;
    @ViewById(R.id.tvContent2)
    TextView tvContent2;
    @ViewById(R.id.btnChexiao)
    TextView tvChexiao;
    /**
     * Read from the activity intent in afterView; it is updated and sent back as the result after
     * a successful cancel.
     */
    private TaxBillLog taxBillLog;

    public static TaxBillStateFrg build() {
        return new TaxBillStateFrg_();
    }

    @AfterViews
    public void afterView() {
        // initView reads its status right away, so the "taxBillLog" extra must be present.
        taxBillLog = (TaxBillLog) getActivity().getIntent().getParcelableExtra("taxBillLog");
        initView();
    }

    private void initView() {
        // A status that matches none of the four cases leaves the icon, texts and button as the
        // layout defines them.
        switch (taxBillLog.status) {
            case TaxBillDetailFrg.TAX_STATE_TODO:
                ivIcoState.setImageResource(R.drawable.ico_time);
                tvContent1.setText("开票申请等待受理...");
                tvContent2.setText("请耐心等待");
                tvChexiao.setVisibility(View.VISIBLE);
                break;
            case TaxBillDetailFrg.TAX_STATE_DOING:
                ivIcoState.setImageResource(R.drawable.ico_zhaungtai_kaifapiao);
                tvContent1.setText("正在开具发票");
                tvContent2.setText("请耐心等待");
                tvChexiao.setVisibility(View.GONE);
                break;
            case TaxBillDetailFrg.TAX_STATE_FAIL:
                ivIcoState.setImageResource(R.drawable.ico_zhuangtai_shibai);
                tvContent1.setText("开票失败");
                // With no failure description, the second line keeps its layout text.
                if (taxBillLog.failDesc != null)
                    tvContent2.setText(taxBillLog.failDesc);
                tvChexiao.setVisibility(View.GONE);
                break;
            case TaxBillDetailFrg.TAX_STATE_CANCLE:
                ivIcoState.setImageResource(R.drawable.ico_zhaugntai_chexiao);
                tvContent1.setText("已撤销开票申请");
                // The cancelled state hides the second text line altogether.
                tvContent2.setVisibility(View.GONE);
                tvChexiao.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 撤销申请
     */
    @Click(R.id.btnChexiao)
    void setTvChexiao() {
        TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(),true);
        twoBtnDialog.setMessage("撤销开票申请");
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                // The request is sent only from the positive button, using the application id of
                // the log shown.
                cancleBillRequset(taxBillLog.applyId);
            }
        });
        twoBtnDialog.setNegativeBtn("取消", null);
        twoBtnDialog.show();

    }

    /**
     * 撤销发票
     */
    public void cancleBillRequset(final String applyId) {
        // Builds a signed POST carrying the application id and session, and reports back through
        // the listeners below.
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> m = getSysParams("taxbill.cancel", "1.0", HttpTool.APP_CODE);
                m.put("applyId", applyId);
                m.put("session", getUserInfo().sessionID);
                // Signing is the last step, so applyId and session are included in the signature.
                sign(m, HttpTool.APP_SECRET);
                return m;
            }
        };

        request.setTag(this);
        // A 5-second timeout with zero retries sends the cancel request at most once.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request request) {
                // The raw response is logged only in develop builds.
                if (MyApp.isDevelop)
                    Log.i("taxbill.cancel", response);
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);

                // Success needs both the envelope success flag and the state field of the result.
                if (result.isSuccess() && result.state) {
                    // The local copy is given status 5 and a cancelled description, so the caller
                    // can update its row without fetching again.
                    taxBillLog.setStatus(5);
                    taxBillLog.setStatusDesc("已撤销");
                    Intent intent = new Intent();
                    intent.putExtra("taxBillLog",taxBillLog);
                    // Result code 100 with the updated log as the "taxBillLog" extra is what the
                    // calling activity receives before this one closes.
                    getActivity().setResult(100,intent);
                    getActivity().finish();
                } else {
                    // Same failure handling as the list screens: a server toast, a session renewal
                    // for this request, or a toast shown only in develop builds.
                    if (result.needToast())
                        toastInfo(result.getErrorMsg());
                    else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseActivity()).updateSession(request);
                    } else if (MyApp.isDevelop)
                        toastInfo(result.getErrorMsg());
                }

            }
        };
    }

    /**
     * This screen shows no loading dialog, so a network error only produces a toast: the raw error
     * in develop builds, a general network message otherwise.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }
}
