/*
 * Displays an order's detail fragment and, when opened with type 2, an operate bar for rejecting
 * or confirming that order. Rejecting opens an EditDialog for a reason of up to 20 characters and
 * sends it with the order number through BatchNoFuheEngine. Confirming opens a payment-password
 * popup, and a PayPwdPopDismissEvent delivered through Otto sends the password through
 * BatchFuheEngine. Both engines are created once and reused, and both share one loading dialog.
 * After a success with state true, the operate bar is hidden and the fragment reloads the order.
 */
package com.telrazo.dd.main.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.frg.OrderDetailV4Frg;
import com.telrazo.dd.main.engine.BatchFuheEngine;
import com.telrazo.dd.main.engine.BatchNoFuheEngine;
import com.telrazo.dd.main.entity.TipResult;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.pop.PayPwdPop;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.act_shoudan_fuhe_detail)
public class ShoudanFuheDetailActivity extends BaseActivity {

    /**
     * The extras are read back in afterViews under the same keys "orderNumber" and "type"; only
     * type 2 shows the operate bar.
     */
    public static Intent build(Context context, String orderNum, int type) {
        Intent intent = new ShoudanFuheDetailActivity_.IntentBuilder_(context).get();
        intent.putExtra("orderNumber", orderNum);
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Taken from the intent in afterViews, and sent with both the reject and the confirm request,
     * so both need afterViews to have run first.
     */
    private String orderNum;

    @ViewById(R.id.ll_operate_bar)
    LinearLayout llOperateBar;

    /**
     * Kept so refreshOrderFrg can reload the order after a successful request.
     */
    OrderDetailV4Frg orderDetailV4Frg;

    @AfterViews
    public void afterViews() {
        orderNum = getIntent().getStringExtra("orderNumber");
        // A missing extra gives 0, which hides the bar and builds the fragment with false as its
        // second argument.
        int type = getIntent().getIntExtra("type", 0);

        // For example, type 2 shows the bar and type 1 or 0 hides it, so the refuse and commit
        // clicks are only reachable for type 2.
        llOperateBar.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        // The second flag always matches the bar's visibility decided above.
        orderDetailV4Frg = OrderDetailV4Frg.build(true, type == 2);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, orderDetailV4Frg)
                .commit();
    }

    @Click(R.id.back)
    public void back() {
        finish();
    }

    @Click(R.id.refuse)
    public void refuse() {
        showRefuseDialog();
    }

    private void showRefuseDialog() {
        EditDialog etDialog = new EditDialog(this);
        etDialog.setTitle("拒绝付款");
        etDialog.setHint("请填写拒绝原因，最多20字");
        etDialog.setLimit(20);

        etDialog.setPositiveBtn("确认", new EditDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                String reason = ((EditDialog) dialog).getText();
                // With an empty reason only a toast is shown and no request is made.
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(ShoudanFuheDetailActivity.this, "请填写拒绝理由", Toast.LENGTH_SHORT).show();
                } else {
                    // The loading dialog is dismissed by the engine listener in both onSuccess and
                    // onFail.
                    showLoadingDialog("请稍后");
                    noBatch().setParam(orderNum, reason).fetchDataByNetwork();
                }
            }
        });

        etDialog.setNegativeBtn("取消", null);
        etDialog.show();
    }

    @Click(R.id.commit)
    public void commit() {
        showPayPwdPop();
    }

    /**
     * Every such event starts a confirm request with whatever password the event carries; a
     * loading dialog is shown first.
     */
    @Subscribe
    public void response2PayPwdPopEvent(PayPwdPop.PayPwdPopDismissEvent event) {
        showLoadingDialog("请稍后");
        batchFuhe().setParam(orderNum, event.pwd).fetchDataByNetwork();
    }

    /**
     * Created on first use and reused, so its setup, including the dismiss listener, runs only
     * once.
     */
    private PayPwdPop mPayPwdPop;

    private void showPayPwdPop() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            // A null user does nothing. A member-type user without a payment password is sent to
            // SecurityActivity instead of seeing the popup.
            if (userInfo.userType == UserInfo.USERTYPE_DDMEM && !userInfo.memberPayPassword) {
                Toast.makeText(this, "请先设置支付密码", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SecurityActivity.intentBuilder(this));
                startActivity(intent);
            } else {
                if (mPayPwdPop == null) {
                    mPayPwdPop = new PayPwdPop(this);
                    mPayPwdPop.setBackgroundDrawable(new ColorDrawable(0));
                    mPayPwdPop.setFocusable(true);
                    mPayPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    mPayPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Restores full window brightness and clears the entered password, so
                            // the next showing starts empty.
                            backgroundAlpha(1f);
                            mPayPwdPop.clearPwd();
                        }
                    });
                    mPayPwdPop.setTitle("输入支付密码");
                }
                mPayPwdPop.setEventType(0);
                mPayPwdPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                // Dims the window behind the popup to half alpha; the dismiss listener undoes
                // this.
                backgroundAlpha(0.5f);
            }
        }
    }

    /**
     * Animates the window alpha over 200 ms. A value below 1 runs from 1.0 down to it, for example
     * 0.5f gives 1.0 to 0.5. Exactly 1 runs from the current alpha up to 1.0. A value above 1
     * starts no animation.
     */
    private void backgroundAlpha(float bgAlpha) {
        final WindowManager.LayoutParams lp = getWindow().getAttributes();
        ValueAnimator oa = null;
        if (bgAlpha < 1) {
            oa = ValueAnimator.ofFloat(1.0f, bgAlpha);
        } else if (bgAlpha == 1) {
            oa = ValueAnimator.ofFloat(lp.alpha, 1.0f);
        }
        if (null != oa) {
            oa.setDuration(200);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes into the same LayoutParams object and reapplies it, so the
                    // window follows the animated value.
                    lp.alpha = (float) animation.getAnimatedValue();
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            oa.start();
        }
    }

    /**
     * Lazily builds the reject engine and attaches its listener once; later calls return the same
     * instance.
     */
    private BatchNoFuheEngine noBatch() {
        if (mBatchNoFuheEngine == null) {
            mBatchNoFuheEngine = new BatchNoFuheEngine(this);
            mBatchNoFuheEngine.setListener(new ICallBack<TipResult>() {
                @Override
                public void onSuccess(TipResult rsp) {
                    dismissLoadingDialog();
                    String msg = rsp.tips;
                    // When state is false, only the loading dialog is closed, and the bar stays
                    // visible.
                    if (rsp.state) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(ShoudanFuheDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        llOperateBar.setVisibility(View.GONE);

                        refreshOrderFrg();
                    }
                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mBatchNoFuheEngine;
    }

    private BatchNoFuheEngine mBatchNoFuheEngine;

    /**
     * Same lazy pattern and success handling as noBatch, but for the confirm request.
     */
    private BatchFuheEngine batchFuhe() {
        if (mBatchFuheEngine == null) {
            mBatchFuheEngine = new BatchFuheEngine(this);
            mBatchFuheEngine.setListener(new ICallBack<TipResult>() {
                @Override
                public void onSuccess(TipResult rsp) {
                    dismissLoadingDialog();
                    String msg = rsp.tips;
                    if (rsp.state) {
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(ShoudanFuheDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        llOperateBar.setVisibility(View.GONE);

                        refreshOrderFrg();
                    }

                }

                @Override
                public void onFail() {
                    dismissLoadingDialog();
                }
            });
        }
        return mBatchFuheEngine;
    }

    private BatchFuheEngine mBatchFuheEngine;

    private LoadingDialog mDialog;

    /**
     * One dialog is reused; an empty message keeps the text from the previous call.
     */
    private void showLoadingDialog(String content) {
        if (mDialog == null) {
            mDialog = new LoadingDialog(this);
        }
        if (!TextUtils.isEmpty(content)) {
            mDialog.setMessage(content);
        }
        mDialog.show();
    }

    private void dismissLoadingDialog() {
        // Calling this when the dialog was never created or is already hidden does nothing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private void refreshOrderFrg() {
        if (orderDetailV4Frg != null) {
            orderDetailV4Frg.getOrderDetail();
        }
    }
}
