/*
 * Shows a contract page in a web view fragment and lets the user sign it. afterViews reads the
 * trade id, trade number, order id, URL and version put into the intent by build, then loads the
 * URL. The agree click shows a blocking loading dialog and sends the trade id and version through
 * the sign engine. If the engine reports success with state true, the activity returns result code
 * 999 and finishes; otherwise it shows a toast or just closes the dialog. A lazily built query
 * engine can replace the page with the server's URL and hide the bottom bar once the contract is
 * signed.
 */
package com.telrazo.dd.sourcemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.engine.QueryTradeContactEngine;
import com.telrazo.dd.sourcemanager.engine.SignTradeContactEngine;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 签署电子合同
 */
@EActivity(R.layout.act_sign_electronic_contract)
public class SignElectronicContractActivity extends BaseActivity {
    private QueryTradeContactEngine mQueryEngine;
    private String contractUrl;// h5 合同url
    private SignTradeContactEngine mSignEngine;
    private int contractVersion;//合同版本号
    private String mTradeId;

    private String mTradeNum;
    /**
     * Defaults to 1 when the extra is absent. This value, not contractVersion, is sent to the sign
     * engine.
     */
    private int version;
    /**
     * Created on first show. It cannot be cancelled, so the user waits for an engine callback, and
     * both success and failure dismiss it.
     */
    private LoadingDialog mLoadingDialog;
    private String orderDemandId; // 订单id

    /**
     * 启动签署合同页面
     * @param tradeId 合同id
     * @param tradeNum 交易单号
     * @param orderDemandId 订单id
     * @param contractUrl 合同url
     * @param version 版本
     * @return 启动用的 Intent
     */
    public static Intent build(Context context, String tradeId, String tradeNum, String orderDemandId, String contractUrl, int version) {
        Intent intent = new SignElectronicContractActivity_.IntentBuilder_(context).get();
        intent.putExtra("tradeId",tradeId);
        intent.putExtra("contractUrl",contractUrl);
        intent.putExtra("tradeNum",tradeNum);
        intent.putExtra("orderDemandId", orderDemandId);
        intent.putExtra("version", version);
        return intent;
    }

    private void showLoadingDialog() {
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(SignElectronicContractActivity.this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Built lazily, and its params are set only when the engine is first created.
     */
    private QueryTradeContactEngine getQueryEngine() {
        if(mQueryEngine == null) {
            mQueryEngine  = new QueryTradeContactEngine(this);
            mQueryEngine.setParams(mTradeId, orderDemandId);
            mQueryEngine.setCallBack(new ICallBack<QueryTradeContactEngine.Rsp>() {
                @Override
                public void onSuccess(QueryTradeContactEngine.Rsp rsp) {
                    dismissLoadingDialog();
                    contractVersion = rsp.contractVersion;// 合同版本号
                    // isSign 1 hides the sign bar and any other value shows it.
                    // commitAllowingStateLoss lets the page swap happen even if the callback
                    // arrives after state is saved.
                    rlBottomBar.setVisibility((rsp.isSign == 1) ? View.GONE : View.VISIBLE); // 是否已经签名
                    getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.fl, EwingWebViewFragment.newInstance(rsp.contractUrl)).commitAllowingStateLoss();
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mQueryEngine;
    }

    @ViewById(R.id.rl_bottom_bar)
    RelativeLayout rlBottomBar;

    @AfterViews
    public void afterViews() {
        Intent intent = getIntent();
        mTradeId = intent.getStringExtra("tradeId");
        mTradeNum = intent.getStringExtra("tradeNum");
        orderDemandId = intent.getStringExtra("orderDemandId");
        contractUrl = intent.getStringExtra("contractUrl");
        version = intent.getIntExtra("version", 1);
        // Shows the URL passed in at launch. commitAllowingStateLoss tolerates a commit after
        // state saving.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl, EwingWebViewFragment.newInstance(this.contractUrl)).commitAllowingStateLoss();
    }

    /**
     * Lazily created. Unlike the query engine, its params are set on every click in agreeAndSign.
     */
    private SignTradeContactEngine getSignEngine() {
        if (mSignEngine == null) {
            mSignEngine = new SignTradeContactEngine(this);
            mSignEngine.setCallBack(new ICallBack<SignTradeContactEngine.Rsp>() {
                @Override
                public void onSuccess(SignTradeContactEngine.Rsp rsp) {
                    dismissLoadingDialog();
                    if (rsp.state) {
                        if (!TextUtils.isEmpty(rsp.tips)) {
                            Toast.makeText(SignElectronicContractActivity.this, rsp.tips,
                                    Toast.LENGTH_SHORT).show();
                        }

                        Intent intent = new Intent();
                        // The returned extra under the tradeId key holds the trade number.
                        intent.putExtra("tradeId",mTradeNum);
                        setResult(999,intent);
                        finish();
                    } else {
                        // State false leaves the activity open, so the user can press sign again.
                        Toast.makeText(SignElectronicContractActivity.this, "签署失败",
                                Toast.LENGTH_SHORT).show();

                    }
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mSignEngine;
    }

    @Click(2131427509)
    public void agreeAndSign() {
        showLoadingDialog();
        // setParams returns the engine so the request can be chained. The dialog stays up until a
        // callback dismisses it.
        getSignEngine().setParams(mTradeId, version).fetchDataByNetwork();
    }

    /**
     * Closes without setting a result.
     */
    @Click(2131427396)
    public void back() {
        finish();
    }
}
