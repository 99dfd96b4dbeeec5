package com.garvimex.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvimex.mobile.sdk.etc.R;

/**
 * 自定义两个按钮的对话框：标题、说明（setContentboolean(true) 时显示）、左右按钮
 */
public class CustomDialog extends Dialog {
	TextView titleView, detailView, leftView, rightView;
	View lineView;
	private String title = "";// 标题
	private String detail = "";// 说明
	private String leftText = "确定";// 左按钮
	private String rightText = "取消";// 右按钮
	private boolean showDetail = false;// 是否显示说明
	private boolean lineColor = false;// 按钮分隔线是否用主题色
	private boolean isDismiss = true;// 返回键和点击外侧是否可以关闭
	private View.OnClickListener leftListener, rightListener;

	public CustomDialog(Context context) {
		super(context, R.style.edit_AlertDialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.garvimex_custom_dialog);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 屏幕宽度的五分之四
		params.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
		window.setAttributes(params);

		setCancelable(isDismiss);
		setCanceledOnTouchOutside(isDismiss);

		titleView = (TextView) findViewById(R.id.custom_dialog_title);
		detailView = (TextView) findViewById(R.id.custom_dialog_detial);
		leftView = (TextView) findViewById(R.id.custom_dialog_ensure);
		rightView = (TextView) findViewById(R.id.custom_dialog_cancel);
		lineView = findViewById(R.id.line);

		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		detailView.setText(detail);
		detailView.setVisibility(showDetail ? View.VISIBLE : View.GONE);
		leftView.setText(leftText);
		rightView.setText(rightText);
		if (lineColor) {
			lineView.setBackgroundColor(getContext().getResources().getColor(R.color.my_color_1));
		}
		leftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftListener != null) {
					leftListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListener != null) {
					rightListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDetial(String detail) {
		this.detail = detail;
	}

	public void setLeftText(String leftText) {
		this.leftText = leftText;
	}

	public void setRightText(String rightText) {
		this.rightText = rightText;
	}

	public void setLeftOnClick(View.OnClickListener listener) {
		this.leftListener = listener;
	}

	public void setRightOnClick(View.OnClickListener listener) {
		this.rightListener = listener;
	}

	public void setDisMiss(boolean isDismiss) {
		this.isDismiss = isDismiss;
	}

	public void setContentboolean(boolean showDetail) {
		this.showDetail = showDetail;
	}

	public void setlinecolor() {
		this.lineColor = true;
	}
}
