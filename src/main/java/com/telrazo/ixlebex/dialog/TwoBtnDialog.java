package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

/**
 * 自定义两个按钮的对话框 (取消/确定)
 * 
 */
public class TwoBtnDialog extends Dialog {
	OnBtnClickLisenner positiveListener, negativeListener;
	TextView titleView, contentView, positiveText, negativeText;
	private String title = "";// 对话框最上面的大标题
	private CharSequence content = "内容";// 对话框主要提示信息
	private SpannableString spannableContent;// 带格式的提示信息, 设了就用它
	private int msgTxtColor = 0;// 提示信息的文字颜色, 0 为布局中的颜色
	private String positiveContent = "确定";// 确定字样
	private String negativeContent = "取消";// 取消字样
	private boolean isContentCenter = false;// 提示信息是否居中
	private boolean isCancleable = true;// 点击屏幕返回键时时间是否可以消失
	private boolean isCancleOutside = true;// 点击窗口外侧是否可以消失

	public TwoBtnDialog(Context context, int theme) {
		super(context, theme);
	}

	public TwoBtnDialog(Context context, boolean isCancleable,
			boolean isCancleOutside) {
		this(context, R.style.ListDialog);
		this.isCancleable = isCancleable;
		this.isCancleOutside = isCancleOutside;
	}

	public TwoBtnDialog(Context context, boolean isContentCenter) {
		this(context, R.style.ListDialog);
		this.isContentCenter = isContentCenter;
	}

	public TwoBtnDialog(Context context) {
		this(context, R.style.ListDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_two_btn);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 屏幕宽度的五分之四
		params.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
		window.setAttributes(params);

		setCancelable(isCancleable);
		setCanceledOnTouchOutside(isCancleOutside);

		titleView = (TextView) findViewById(R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		positiveText = (TextView) findViewById(R.id.sureBtn);
		negativeText = (TextView) findViewById(R.id.cancelBtn);
		// 没有标题时隐藏标题, 提示信息用 17dp
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		}
		if (isContentCenter) {
			contentView.setGravity(Gravity.CENTER);
		}
		showMessage();
		positiveText.setText(positiveContent);
		negativeText.setText(negativeContent);
		positiveText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (positiveListener != null) {
					positiveListener.OnBtnClick(TwoBtnDialog.this);
				}
				dismiss();
			}
		});
		negativeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeListener != null) {
					negativeListener.OnBtnClick(TwoBtnDialog.this);
				}
				dismiss();
			}
		});
	}

	private void showMessage() {
		if (contentView == null) {
			return;
		}
		if (spannableContent != null) {
			contentView.setText(spannableContent);
		} else {
			contentView.setText(content);
		}
		if (msgTxtColor != 0) {
			contentView.setTextColor(msgTxtColor);
		}
	}

	/**
	 * 标题和按钮文字在第一次显示前设置
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(CharSequence content) {
		this.content = content;
		this.spannableContent = null;
		showMessage();
	}

	public void setSpannableMessage(SpannableString content) {
		this.spannableContent = content;
		showMessage();
	}

	public void setMsgTxtColor(int color) {
		this.msgTxtColor = color;
		showMessage();
	}

	public void setPositiveBtn(String positive, OnBtnClickLisenner listener) {
		positiveContent = positive;
		this.positiveListener = listener;
	}

	/**
	 * listener 为 null 时点击只关闭对话框
	 */
	public void setNegativeBtn(String negative, OnBtnClickLisenner listener) {
		negativeContent = negative;
		this.negativeListener = listener;
	}

	public interface OnBtnClickLisenner {
		public void OnBtnClick(DialogInterface dialog);
	}
}
