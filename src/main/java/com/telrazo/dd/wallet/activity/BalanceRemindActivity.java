/*
 * Shows the user's two reminder settings, a balance reminder and a pay-later reminder, and opens
 * the editor for either one. Every onResume shows a blocking loading dialog and asks the lazily
 * built QueryBalanceRemindListEngine to fetch the list. Its callback sorts the entries by type
 * into the two stored RemindObj fields and their rows, then closes the dialog on both success and
 * failure. The row click handlers pass the stored object for that row to SetBalanceRemindActivity,
 * so what they pass depends on a fetch having succeeded first.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.dd.wallet.engine.QueryBalanceRemindListEngine;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 余额提醒
 */
@EActivity(R.layout.act_balance_remind)
public class BalanceRemindActivity extends BaseActivity {

    @ViewById(R.id.tv_balance_limit)
    TextView tvBalanceLimit;
    @ViewById(R.id.tv_laterpay_limit)
    TextView tvLaterpayLimit;
    @ViewById(R.id.ll_balance_remind)
    LinearLayout llBalanceRemind;
    @ViewById(R.id.ll_laterpay_remind)
    LinearLayout llLaterpayRemind;

    /**
     * Created on first show and reused after that; it is non-cancelable so the user cannot close
     * it while a fetch is running.
     */
    private LoadingDialog mLoadingDialog;
    private QueryBalanceRemindListEngine mQueryBalanceRemindListEngine;
    /**
     * Hold the last entries of type 1 and type 2 from a successful fetch, null until then, and are
     * passed as they are to the editor on row clicks.
     */
    private QueryBalanceRemindListEngine.RemindObj balanceRemindObj, laterpayRemindObj;

    public static Intent intentBuilder(Context context) {
        return new BalanceRemindActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterViews() {

    }

    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.show();
    }

    /**
     * Checks both null and isShowing, so the call does nothing when no dialog was built yet or it
     * already closed.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, rather than once in afterViews, refreshes the rows after
        // returning from the editor.
        showLoadingDialog();
        getQueryBalanceRemindListEngine().fetchDataByNetwork();
    }

    /**
     * 获取所有的提醒设置（包括余额提醒设置和代付款提醒设置）
     */
    private QueryBalanceRemindListEngine getQueryBalanceRemindListEngine() {
        // Engine and callback are built once; later resumes reuse the same engine.
        if (mQueryBalanceRemindListEngine == null) {
            mQueryBalanceRemindListEngine = new QueryBalanceRemindListEngine(this);
            mQueryBalanceRemindListEngine.setCallBack(new ICallBack<QueryBalanceRemindListEngine.Rsp>() {
                @Override
                public void onSuccess(QueryBalanceRemindListEngine.Rsp rsp) {
                    // A null or empty list leaves the rows and stored objects as they were and
                    // only closes the dialog.
                    if (rsp.list != null && rsp.list.size() > 0) {
                        for (int i = 0; i < rsp.list.size(); i++) {
                            QueryBalanceRemindListEngine.RemindObj remindObj = rsp.list.get(i);
                            // Type 1 maps to the balance row and type 2 to the pay-later row;
                            // other types are ignored, and a repeated type overwrites the earlier
                            // entry.
                            if (remindObj.type == 1) {
                                balanceRemindObj = remindObj;
                                llBalanceRemind.setVisibility(View.VISIBLE);
                                // Only an isopen of 1 shows the threshold text, "(remind when
                                // below X)" with X from Wallet.format(money); any other value
                                // hides it.
                                if (remindObj.isopen == 1) {
                                    tvBalanceLimit.setText("（" + "少于" + Wallet.format(remindObj.money) + "时提醒）");
                                    tvBalanceLimit.setVisibility(View.VISIBLE);
                                } else {
                                    tvBalanceLimit.setVisibility(View.GONE);
                                }
                            } else if (remindObj.type == 2) {
                                laterpayRemindObj = remindObj;
                                llLaterpayRemind.setVisibility(View.VISIBLE);
                                if (remindObj.isopen == 1) {
                                    tvLaterpayLimit.setText("（" + "少于" + Wallet.format(remindObj.money) + "时提醒）");
                                    tvLaterpayLimit.setVisibility(View.VISIBLE);
                                } else {
                                    tvLaterpayLimit.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    dismissLoadingDialog();
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mQueryBalanceRemindListEngine;
    }

    @Click(R.id.ll_balance_remind)
    public void goBalanceRemindPage() {
        MobclickAgent.onEventValue(getActivity(), "06020601", null, 1);
        startActivity(SetBalanceRemindActivity.intentBuilder(BalanceRemindActivity.this, balanceRemindObj));
    }

    @Click(R.id.ll_laterpay_remind)
    public void geLaterpayRemind() {
        MobclickAgent.onEventValue(getActivity(), "06020602", null, 1);
        startActivity(SetBalanceRemindActivity.intentBuilder(BalanceRemindActivity.this, laterpayRemindObj));
    }

    @Click(R.id.ll_back)
    public void back() {
        finish();
    }
}
