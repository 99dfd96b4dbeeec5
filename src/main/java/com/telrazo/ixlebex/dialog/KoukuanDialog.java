/*
 * Shows a confirmation dialog with a title, an amount, a labelled total and a reason, all stored
 * by setters and written to the views once in initView during onCreate, so the setters must run
 * before the first show. dialogType picks the title and, together with chargeType, the label in
 * front of the total. Either button posts a KoukuanDialogClickEvent on the BusProvider bus, with
 * isPositive true for the confirm button, and then closes the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

public class KoukuanDialog extends Dialog implements View.OnClickListener {

    /**
     * The two dialogType values initView recognises; any other value leaves the title empty.
     */
    public static final int QUXIAO_YUNDAN = 1;
    public static final int XIESHANG_KOUKUAN = 2;

    private TextView tvMoney;
    private TextView tvType;
    private TextView tvReason;
    private TextView tvTitle;

    private int dialogType;
    /**
     * Only 3 and 4 add a label, and only when dialogType is XIESHANG_KOUKUAN.
     */
    private int chargeType;
    private long money;
    private String reason;
    private long totalMoney;

    private String title;

    public KoukuanDialog(Context context, int dialogType) {
        this(context, R.style.ListDialog, dialogType);
    }

    public KoukuanDialog(Context context, int theme, int dialogType) {
        super(context, theme);
        this.dialogType = dialogType;
    }

    /**
     * Leaves dialogType at 0, so the dialog shows no title and the total has no label in front of
     * it.
     */
    public KoukuanDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_xieshang_koukuan);
        initDialogSize();
        this.setCancelable(true);        //该dialog按返回键可以消失
        this.setCanceledOnTouchOutside(true); //点击该dialog外部可以消失
        initView();
    }

    private void initView() {
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvReason = (TextView) findViewById(R.id.tv_reason);
        tvTitle = (TextView) findViewById(com.telrazo.push.R.id.title);

        findViewById(R.id.cancelBtn).setOnClickListener(this);
        findViewById(R.id.sureBtn).setOnClickListener(this);

        // title stays null for an unknown dialogType, which the next step turns into an empty
        // title.
        if (dialogType == QUXIAO_YUNDAN) {
            title = "取消运单";
        } else if (dialogType == XIESHANG_KOUKUAN) {
            title = "协商扣款";
        }

        tvTitle.setText(title == null ? "" : title);

        tvMoney.setText("￥" + Wallet.format(money));
        StringBuilder sb = new StringBuilder();
        // For XIESHANG_KOUKUAN with chargeType 3 the text reads 卸货款 followed by （￥, the formatted
        // totalMoney and ）; with any other chargeType only the bracketed total is shown.
        if (dialogType == XIESHANG_KOUKUAN) {
            if (chargeType == 3) {
                sb.append("卸货款");
            } else if (chargeType == 4) {
                sb.append("回单款");
            }
        } else if (dialogType == QUXIAO_YUNDAN) {
            sb.append("保证金");
        }
        sb.append("（￥").append(Wallet.format(totalMoney)).append("）");
        tvType.setText(sb.toString());
        tvReason.setText(reason);
    }

    private void initDialogSize() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenTool.getWidthPx(getContext()) * 5 / 6;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Listeners are set only on the two buttons, so each click posts exactly one event before
        // the shared dismiss.
        switch (v.getId()) {
            case R.id.cancelBtn:
                BusProvider.getInstance().post(new KoukuanDialogClickEvent(false));
                break;
            case R.id.sureBtn:
                BusProvider.getInstance().post(new KoukuanDialogClickEvent(true));
                break;
        }
        dismiss();
    }

    /**
     * Amounts are longs passed to Wallet.format for display; set them before show, because
     * initView reads them only once.
     */
    public void setMoney(long money) {
        this.money = money;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setType(int chargeType) {
        this.chargeType = chargeType;
    }

    public static class KoukuanDialogClickEvent {
        public boolean isPositive;

        public KoukuanDialogClickEvent(boolean positive) {
            isPositive = positive;
        }
    }
}
