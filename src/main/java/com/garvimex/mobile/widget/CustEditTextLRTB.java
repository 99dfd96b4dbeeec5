package com.garvimex.mobile.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvimex.mobile.sdk.etc.R;

/**
 * 左边标签、右边输入框的输入行（布局 garvimex_cust_edittext）；标签文字取自 android:text
 */
public class CustEditTextLRTB extends LinearLayout {
	private TextView lable;
	private EditText edit;

	public CustEditTextLRTB(Context context) {
		this(context, null);
	}

	public CustEditTextLRTB(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.garvimex_cust_edittext, this, true);
		lable = (TextView) findViewById(R.id.txt_lable);
		edit = (EditText) findViewById(R.id.edit_content);
		if (attrs != null) {
			int res = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
			if (res != 0) {
				lable.setText(res);
			} else {
				String text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
				if (text != null) {
					lable.setText(text);
				}
			}
		}
	}

	public void setChildHint(String hint) {
		edit.setHint(hint);
	}

	public String getHint() {
		return edit.getHint() == null ? "" : edit.getHint().toString();
	}

	public void setEnable(boolean enable) {
		edit.setEnabled(enable);
	}

	@Override
	public void setFocusable(boolean focusable) {
		super.setFocusable(focusable);
		if (edit != null) {
			edit.setFocusable(focusable);
			edit.setFocusableInTouchMode(focusable);
		}
	}

	/**
	 * type：0 文字，1 数字，2 金额（带小数）；max 为最大长度
	 */
	public void setInputTypeAndMax(int type, int max) {
		switch (type) {
		case 1:
			edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2:
			edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		default:
			edit.setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
		edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}

	public void updateColor(int textColor, int hintColor) {
		lable.setTextColor(textColor);
		edit.setTextColor(textColor);
		edit.setHintTextColor(hintColor);
	}
}
