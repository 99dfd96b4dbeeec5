/*
 * A confirmation dialog that shows an amount, a type label with a total amount, and a reason. All
 * of these are set with setters before the first show, because initView reads them once during
 * onCreate. Either button posts a XieshangKoukuanDialogClickEvent on the shared bus, true for the
 * sure button and false for cancel, and then dismisses the dialog.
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

public class XieshangKoukuanDialog  extends Dialog implements View.OnClickListener {
	private TextView tvMoney;
	private TextView tvType;
	private TextView tvReason;
	private long money;
	private String reason; // 备注
	private long totalMoney;
	private int type; // 3卸货款，4回单款

	public XieshangKoukuanDialog(Context context) {
		this(context, R.style.ListDialog);
	}

	public XieshangKoukuanDialog(Context context, int theme) {
		super(context, theme);
	}

	public XieshangKoukuanDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_xieshang_koukuan);
		initDialogSize();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		tvMoney = (TextView) findViewById(R.id.tv_money);
		tvType = (TextView) findViewById(R.id.tv_type);
		tvReason = (TextView) findViewById(R.id.tv_reason);

		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.sureBtn).setOnClickListener(this);
		
		// The amount is formatted by Wallet.format and prefixed with the yuan sign.
		tvMoney.setText("￥"+Wallet.format(money));
		
		StringBuilder sb=new StringBuilder();
		// Any other type adds no prefix, so the label shows only the bracketed total.
		if (type == 3) {
			sb.append("卸货款");
		}else if (type == 4) {
			sb.append("回单款");
		}
		// For type 4 with a total of 500 this builds 回单款（￥ followed by Wallet.format(500) and a
		// closing bracket.
		sb.append("（￥").append(Wallet.format(totalMoney)).append("）");
		tvType.setText(sb.toString());
		
		tvReason.setText(reason);
	}

	private void initDialogSize() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = DimenTool.getWidthPx(getContext()) * 5 / 6;
		window.setAttributes(wl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:// 取消
			BusProvider.getInstance().post(new XieshangKoukuanDialogClickEvent(false));
			break;

		case R.id.sureBtn:
			BusProvider.getInstance().post(new XieshangKoukuanDialogClickEvent(true));
			break;

		default:
			break;
		}
		// Runs after the switch for every click, so the dialog closes after the event has been
		// posted.
		dismiss();
	}
	
	/**
	 * Sent on the bus from onClick, with isPositive true only for the sure button.
	 */
	public static class XieshangKoukuanDialogClickEvent{
		public XieshangKoukuanDialogClickEvent(boolean b) {
			isPositive=b;
		}
		public boolean isPositive;
	}
	

	/**
	 * Like the other setters, it only stores the value, so a call after the first show does not
	 * change the text shown.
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

	public void setType(int type) {
		this.type = type;
	}
}
