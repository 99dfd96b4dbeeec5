/*
 * Shows the details of one tax-bill application passed in by the host activity and lets the user
 * follow its progress or withdraw it. afterView reads the TaxBillLog and its list position from
 * the intent, and initView renders every field plus a status line. The repeal button appears only
 * while the application is still pending. Tapping the status row opens either the express screen,
 * when the bill has been sent, or the state screen for a result, and a returned log replaces the
 * held one. Repealing goes through a confirmation dialog and then a signed cancel request, whose
 * success flips the log to cancelled; each such change is posted on the event bus as
 * UpdateTaxLogState and followed by a fresh initView.
 */
package com.telrazo.dd.wallet.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.wallet.activity.TaxBillExpressActivity;
import com.telrazo.dd.wallet.activity.TaxBillIncludedOrdersActivity;
import com.telrazo.dd.wallet.activity.TaxBillStateActivity;
import com.telrazo.dd.wallet.bean.TaxBillLog;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_kaipiao_detail)
public class TaxBillDetailFrg extends BaseFragment {

    public static final int TAX_STATE_TODO = 1;//1：待处理
    public static final int TAX_STATE_DOING = 2;//2：开具中
    public static final int TAX_STATE_SENDING = 3;//3：开具成功
    public static final int TAX_STATE_FAIL = 4;//4：开具失败
    public static final int TAX_STATE_CANCLE = 5;//5: 已撤销

    @ViewById(R.id.tvAddress)
    TextView tvAddress;

    @ViewById(R.id.tvRegion)
    TextView tvRegion;

    @ViewById(R.id.tv_state)
    TextView tv_state;

    @ViewById(R.id.tvPhone)
    TextView tvPhone;

    @ViewById(R.id.tvReceiver)
    TextView tvReceiver;

    @ViewById(R.id.fapiao_jine)
    TextView tvFapiaoJine;

    @ViewById(R.id.fapiao_content)
    TextView tvFapiaoContent;

    @ViewById(R.id.fapiao_type)
    TextView tvFapiaoTaitou;//发票抬头，类型

    @ViewById(R.id.kaipiao_time)
    TextView tvTime;//申请时间

    @ViewById(R.id.repeal)
    TextView tv_repeal;

    @ViewById(R.id.cb_check_all)
    CheckBox cbCheckAll;

    @ViewById(R.id.tv_check_all)
    TextView tvCheckAll;


    /**
     * The application being shown; it is replaced by the state screen's result and changed in
     * place when a cancel succeeds.
     */
    private TaxBillLog taxBillLog;

    /**
     * Index of this log in the list that opened the screen, passed back unchanged in every
     * UpdateTaxLogState event.
     */
    private int position;

    /**
     * Returns the AndroidAnnotations-generated subclass, which injects the views and calls
     * afterView; creating TaxBillDetailFrg directly would skip that wiring.
     */
    public static TaxBillDetailFrg build() {
        return new TaxBillDetailFrg_();
    }

    @AfterViews
    public void afterView() {

        // The intent must carry a "taxBillLog" parcelable, since initView reads its fields at
        // once; "position" falls back to 0 when absent.
        taxBillLog = getActivity().getIntent().getParcelableExtra("taxBillLog");
        position = getActivity().getIntent().getIntExtra("position",0);
        initView();
    }

    /**
     * Overwrites every view from taxBillLog, so it can be rerun after each status change to redraw
     * the whole screen.
     */
    private void initView() {

        showBtnChexiao(taxBillLog.status);
        tvFapiaoTaitou.setText(taxBillLog.header);
        tvFapiaoContent.setText(taxBillLog.content);
        tvFapiaoJine.setText(Wallet.format(taxBillLog.taxAmount));
        tvReceiver.setText(taxBillLog.recipients);
        tvPhone.setText(taxBillLog.phone);
        tvRegion.setText(taxBillLog.area);
        tvAddress.setText(taxBillLog.address);
        tvTime.setText(TimeStamp.newInstanceHaomiao(taxBillLog.createTime).toStringByChineseIngnoreSecond());
        // A status outside 1 to 5 matches no case and leaves whatever text tv_state already had.
        switch (taxBillLog.status) {

            case TAX_STATE_TODO:
                tv_state.setText("开票申请等待受理...");
                break;

            case TAX_STATE_DOING:
                tv_state.setText("正在开具发票,请稍等！");
                break;

            case TAX_STATE_SENDING:
                tv_state.setText("发票已经寄出，请注意查收！");
                break;

            case TAX_STATE_FAIL:
                // failDesc is optional; without it only the generic failure text is shown.
                if (taxBillLog.failDesc != null) {
                    tv_state.setText("开票失败，" + taxBillLog.failDesc);
                } else {
                    tv_state.setText("开票失败 !");
                }
                break;

            case TAX_STATE_CANCLE:
                tv_state.setText("已撤销开票申请！");
                break;
        }
    }

    /**
     * Only a pending application (status 1) can be withdrawn, so the button is hidden for every
     * other status, including after a successful cancel re-renders the view.
     */
    private void showBtnChexiao(int stutas) {

        if (stutas == TAX_STATE_TODO) {
            tv_repeal.setVisibility(View.VISIBLE);
        } else {
            tv_repeal.setVisibility(View.GONE);
        }
    }


    /**
     * 运单
     */
    @Click(R.id.go_yundan)
    void yundan() {
        // Passes the application id under "applyId", the same key TaxBillIncludedOrderFrg reads to
        // query the orders in this bill.
        Intent intent = new Intent(TaxBillIncludedOrdersActivity.intentBuilder(getActivity()));
        intent.putExtra("applyId", taxBillLog.applyId);
        startActivity(intent);
    }

    /**
     * 状态查看
     */
    @Click(R.id.ll_state)
    void showState() {

        // A sent bill (status 3) goes to the tracking screen without expecting a result; every
        // other status opens the state screen with request code 999 so a changed log can come
        // back.
        if(taxBillLog.status ==TAX_STATE_SENDING){

            Intent intent = new Intent(TaxBillExpressActivity.intentBuilder(getActivity()));
            intent.putExtra("taxBillLog", taxBillLog);
            startActivity(intent);

        }else {

            Intent intent = new Intent(TaxBillStateActivity.intentBuilder(getActivity()));
            intent.putExtra("taxBillLog", taxBillLog);
            startActivityForResult(intent, 999);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 100 for request 999 carries an updated log; any other result leaves the
        // screen as it was.
        if (requestCode == 999 && resultCode == 100) {
            taxBillLog = data.getParcelableExtra("taxBillLog");
            // Announces the new state before redrawing, pairing the log with the same position
            // received at start.
            BusProvider.getInstance().post(new UpdateTaxLogState(taxBillLog,position));

            initView();
        }
    }

    /**
     * 撤销
     */
    @Click(R.id.repeal)
    void repeal() {

        // The cancel request is sent only from the positive button; the negative button has no
        // listener and just closes the dialog.
        TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), true);
        twoBtnDialog.setMessage("撤销开票申请");
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                cancleBillRequset(taxBillLog.applyId);
            }
        });
        twoBtnDialog.setNegativeBtn("取消", null);

        twoBtnDialog.show();
    }

    /**
     * Posts the signed taxbill.cancel call for the given application; the reply goes to
     * RequestOkListener or RequestErrorListener.
     */
    public void cancleBillRequset(final String applyId) {

        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // System parameters come first, then applyId and session; sign is called after
                // every field is added, so it sees the complete map.
                Map<String, String> params = super.getSysParams("taxbill.cancel", "1.0", HttpTool.APP_CODE);
                params.put("applyId", applyId);
                params.put("session", getUserInfo().sessionID);
                sign(params, HttpTool.APP_SECRET);

                return params;
            }
        };
        // Tagging with the fragment lets the queue cancel this fragment's pending requests by tag.
        request.setTag(this);
        // A 5000 ms timeout with zero retries means Volley never resends a cancel that timed out.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (MyApp.isDevelop) {
                    Log.i("taxbill.cancel", response);
                }
                RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                // Both the envelope's success flag and the returned state must be true; only then
                // is the log marked cancelled locally, without fetching it again.
                if (result.isSuccess()&&result.state) {
                    taxBillLog.setStatus(TAX_STATE_CANCLE);
                    taxBillLog.setStatusDesc("已撤销");

                    BusProvider.getInstance().post(new UpdateTaxLogState(taxBillLog,position));
                    initView();
                } else if (result.needToast()) {
                    toastInfo(result.getErrorMsg());
                } else if (result.isValidateSession()) {
                    SessionHelper.init(getBaseActivity()).updateSession(request);
                } else {
                    if (MyApp.isDevelop) {
                        toastInfo(result.getErrorMsg());
                    }
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Development builds show the raw Volley error; other builds show a generic
                // network message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }

     /**
      * Event posted on the bus carrying the updated log and its list position; as an inner class
      * it also holds a reference to this fragment.
      */
     public class UpdateTaxLogState{

        public UpdateTaxLogState(TaxBillLog taxBillLog,int position){
            this.taxBillLog = taxBillLog;
            this.position = position;
        }
        public TaxBillLog taxBillLog;
        public int position;
    }
}
