/*
 * Lets the user switch on compensation to the driver and enter a whole amount through a reusable
 * number dialog, then shows that amount together with dispatch fee and service fee rows. The
 * amount is kept in currInputCash at 10000 times the entered number. It is accepted only when it
 * is positive and not above maxInputCash. Switch changes and accepted amounts go out through
 * ICancelOrderViewListener, and the fee rows are filled through updateDiaodufeiAndServerMoney or
 * initData. Instances come from build, which binds the annotated views before initView runs and
 * before any other method may touch them.
 */
package com.telrazo.dd.ddorder.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_cancel_order_enable)
public class CancelOrderView1 extends LinearLayout {

    @ViewById(R.id.tv_service_money)
    TextView tvServiceMoney;
    @ViewById(R.id.tv_diaodu_money)
    TextView tvDiaodufei;
    @ViewById(R.id.switch_pay2driver)
    SwitchButton switchPay2Driver;
    @ViewById(R.id.rl_cash_input_area)
    RelativeLayout rlCashInputArea;
    @ViewById(R.id.rl_service_money)
    RelativeLayout rlServiceMoney;
    @ViewById(R.id.tv_cash)
    TextView tvCash;
    @ViewById(R.id.rl_diaodufei)
    RelativeLayout rlDiaodufei;

    private ICancelOrderViewListener mListener;
    private EditDialog cashInputDialog;

    /**
     * This is the upper bound for an accepted amount, in the same units as currInputCash. It stays
     * 0 until setMaxInputCash is called, and while it is 0 every input fails the range check.
     */
    private long maxInputCash;

    /**
     * Zero means no amount. Accepted and seeded amounts are always positive, and hasDataInit
     * relies on that.
     */
    private long currInputCash;

    public static CancelOrderView1 build(Context context) {
        return CancelOrderView1_.build(context);
    }

    public CancelOrderView1(Context context) {
        super(context);
    }

    public CancelOrderView1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean hasDataInit(){
        return currInputCash>0;
    }

    /**
     * Seeds the amount of a finished order. It turns the switch on and sets the amount and both
     * fee rows visible directly, without a user input or a fee query.
     */
    public void initData(long driverGet, long diaodufei,long serverMoney) {
        currInputCash = driverGet;
        switchPay2Driver.setChecked(true,false);
        tvCash.setText(Wallet.format(currInputCash));
        rlCashInputArea.setVisibility(VISIBLE);
        rlDiaodufei.setVisibility(VISIBLE);
        rlServiceMoney.setVisibility(VISIBLE);
        tvDiaodufei.setText(Wallet.format(diaodufei));
        tvServiceMoney.setText(Wallet.format(serverMoney));
    }

    public long getInputCash() {
        return currInputCash;
    }

    public void setListener(ICancelOrderViewListener listener) {
        this.mListener = listener;
    }

    @AfterViews
    public void initView() {
        switchPay2Driver.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rlCashInputArea.setVisibility(VISIBLE);
                    // The fee rows reappear only if an amount text is already shown, for example
                    // after the switch is turned off and on again.
                    boolean hasCashInput = !TextUtils.isEmpty(tvCash.getText());
                    rlServiceMoney.setVisibility(hasCashInput?VISIBLE:View.GONE);
                    rlDiaodufei.setVisibility(hasCashInput?VISIBLE:View.GONE);
                } else {
                    rlCashInputArea.setVisibility(GONE);
                    rlServiceMoney.setVisibility(GONE);
                    rlDiaodufei.setVisibility(GONE);
                }
                // The current amount is reported on every change, including switching off, so the
                // listener receives the last accepted value or 0.
                if (mListener != null) {
                    mListener.onCheckChanged(isChecked, currInputCash);
                }
            }
        });
        rlCashInputArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCashInputDialog();
            }
        });
    }

    private void showCashInputDialog() {
        // The dialog is built once and reused. Its tip text is refreshed from maxInputCash each
        // time it is shown.
        if (cashInputDialog == null) {
            cashInputDialog = new EditDialog(getContext());
            cashInputDialog.setTitle("赔偿金额 (元)");
            cashInputDialog.setEditInputType(InputType.TYPE_CLASS_NUMBER);
            cashInputDialog.setHint("请输入整数");
            cashInputDialog.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    String content = cashInputDialog.getText();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(getContext(), "请输入金额", Toast.LENGTH_SHORT).show();
                    } else {
                        long tmpMoney;
                        try {
                            // The entered number is scaled by 10000, so "12" becomes 120000. Text
                            // too large for a long falls to 0, and the range check below then
                            // rejects it.
                            tmpMoney = Long.parseLong(content) * 10000;
                        } catch (NumberFormatException e) {
                            tmpMoney = 0;
                        }
                        // With maxInputCash 500000, input 50 gives 500000 and is accepted, and 51
                        // gives 510000 and is rejected. Input 0 or a negative number is rejected
                        // as well.
                        if (tmpMoney <= maxInputCash && tmpMoney > 0) {
                            currInputCash = tmpMoney;
                            // 设置显示金额
                            tvCash.setText(Wallet.format(currInputCash));
                            if (mListener != null) {
                                // The commit button is enabled before the fee query is requested.
                                // Both calls happen only when a listener is set.
                                mListener.enableCommitBtn();
                                mListener.onQueryDiaodufei(currInputCash);
                            }
                        } else {
                            cashInputDialog.setMessage2("");
                            Toast.makeText(getContext(), "请输入范围内的整数", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            cashInputDialog.setNegativeBtn("取消", null);
        }
        cashInputDialog.setTipMsg("最多" + Wallet.format(maxInputCash) + "元");
        cashInputDialog.show();
    }

    /**
     * 设置最多输入金额
     */
    public CancelOrderView1 setMaxInputCash(long maxInputCash) {
        this.maxInputCash = maxInputCash;
        return this;
    }

    /**
     * This is the public entry for the reset. The parent calls it right after build, once the
     * views are bound.
     */
    public void initState() {
        resetState();
    }

    /**
     * 重置页面为最初状态
     */
    private void resetState() {
        currInputCash = 0;
        if (!TextUtils.isEmpty(tvCash.getText())) {
            tvCash.setText("");
        }
        tvServiceMoney.setText("");
        tvDiaodufei.setText("");
        rlCashInputArea.setVisibility(GONE);
        rlDiaodufei.setVisibility(GONE);
        rlServiceMoney.setVisibility(GONE);
        // The rows were already hidden directly above, so the result does not depend on whether
        // unchecking the switch notifies its listener.
        switchPay2Driver.setChecked(false, false);
    }

    /**
     * 更新 调度费与服务费
     */
    public void updateDiaodufeiAndServerMoney(long diaodufei, long serverMoney) {
        // Both fee rows become visible here whatever the switch state is.
        rlDiaodufei.setVisibility(VISIBLE);
        rlServiceMoney.setVisibility(VISIBLE);
        tvDiaodufei.setText(Wallet.format(diaodufei));
        tvServiceMoney.setText(Wallet.format(serverMoney));
    }

    /**
     * These are callbacks to the owner of this panel, and each one is called only when a listener
     * has been set.
     */
    public interface ICancelOrderViewListener {
        /**
         * 切换状态
         */
        void onCheckChanged(boolean isChecked, long currInputCash);

        /**
         * 查询调度费和服务费
         */
        void onQueryDiaodufei(long currInputCash);

        /**
         * 启用提交按钮
         */
        void enableCommitBtn();
    }

    public boolean isSwitchOn(){
        return switchPay2Driver.isChecked();
    }
}
