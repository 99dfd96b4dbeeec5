package com.telrazo.ixlebex.util;

import android.app.Activity;
import android.widget.Toast;

import com.telrazo.dd.wallet.activity.PayActivity;

/**
 * Stand-in for the Alipay (支付宝) payment helper: billing. No Alipay SDK or app is here, so
 * {@link #pay(String)} answers unpaid ("支付未完成") and leaves the screen as it is. Only a test's
 * own call to {@link #setPaidForTest(boolean)} makes it answer paid: then the screen closes with
 * {@link PayActivity#PAY_SUCCESS}, as after a finished payment.
 */
public class Zhifubao {

    private static boolean paidForTest = false;

    private final Activity activity;
    /** true: paying orders (PayActivity), false: recharging the wallet */
    private final boolean isPayOrder;

    public Zhifubao(Activity activity, boolean isPayOrder) {
        this.activity = activity;
        this.isPayOrder = isPayOrder;
    }

    /**
     * For tests only: makes later payments answer paid (true) or unpaid (false, the default).
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    /**
     * @param orderInfo the signed order string the server returned (startStr / orderdata)
     */
    public void pay(String orderInfo) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!paidForTest) {
            Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, isPayOrder ? "支付成功" : "充值成功", Toast.LENGTH_SHORT).show();
        activity.setResult(PayActivity.PAY_SUCCESS);
        activity.finish();
    }
}
