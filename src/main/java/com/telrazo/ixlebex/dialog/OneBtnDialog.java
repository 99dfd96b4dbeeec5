/*
 * A dialog with an optional title, a message and one button. Title, message and label are stored
 * in fields before the dialog is shown, and onCreate inflates the layout, sizes the window to four
 * fifths of screen width, applies the cancel flags and copies the fields into the views. The
 * button calls the optional listener and then dismisses the dialog.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

/**
 * 自定义单个按钮的对话框
 * 
 */
public class OneBtnDialog extends Dialog {
	/**
	 * May be null; the button still dismisses the dialog.
	 */
	OnOneBtnClickLisenner listener;
	TextView titleView, contentView, positiveText;
	private String title = "";// 对话框最上面的大标题
	private String content = "内容";// 对话框主要提示信息
	private String positiveContent = "确定";// 确定字样
	private boolean isCancleable = true;// 点击屏幕返回键时时间是否可以消失
	private boolean isCancleOutside = true;// 点击窗口外侧是否可以消失

	/**
	 * Cancel flags keep their default true; onCreate applies them.
	 */
	public OneBtnDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * onCreate calls setCancelable with the isCancleable field, which stays true here, so the
	 * value passed to super is replaced on creation.
	 */
	protected OneBtnDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * The flags are only stored; onCreate applies them.
	 */
	public OneBtnDialog(Context context, boolean isCancleable,
			boolean isCancleOutside) {
		this(context, R.style.ListDialog);
		this.isCancleable = isCancleable;
		this.isCancleOutside = isCancleOutside;
	}

	/**
	 * Uses the ListDialog theme with both cancel flags left true.
	 */
	@Deprecated
	public OneBtnDialog(Context context) {
		this(context, R.style.ListDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_one_btn);

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Four fifths of screen width, for example 1080 px becomes 864 px.
		params.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
		window.setAttributes(params);

		setCancelable(isCancleable);
		setCanceledOnTouchOutside(isCancleOutside);

		// The title id is resolved from com.telrazo.push.R, not this package's R.
		titleView = (TextView) findViewById(com.telrazo.push.R.id.title);
		contentView = (TextView) findViewById(R.id.content);
		positiveText = (TextView) findViewById(R.id.sureBtn);
		// A null or empty title hides the title view, and the message is then enlarged to 17 dip.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		}
		contentView.setText(content);
		// No fallback here: a null label set through setPositiveBtn leaves the button with no
		// text.
		positiveText.setText(positiveContent);
		positiveText.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Listener first, then dismiss, so the callback sees the dialog still showing.
				if (listener != null) {
					listener.OnBtnClick(OneBtnDialog.this);
				}
				dismiss();
			}
		});
	}

	/**
	 * Stored only; once onCreate has run, calling this no longer changes the view.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String content) {
		this.content = content;
	}

	/**
	 * Sets label and listener together, and both must be set before the dialog is created for the
	 * label to appear.
	 */
	public void setPositiveBtn(String positive, OnOneBtnClickLisenner listener) {
		positiveContent = positive;
		this.listener = listener;

	}

	/**
	 * Gets the dialog as its DialogInterface; the dialog dismisses itself after the callback.
	 */
	public interface OnOneBtnClickLisenner {
		public void OnBtnClick(DialogInterface dialog);
	}
}
