package com.garvimex.mobile.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvimex.mobile.application.AppManager;
import com.garvimex.mobile.sdk.etc.R;
import com.garvimex.mobile.utils.ParentFunction;

import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * SDK 界面基类。子类先 setContentView（布局含 garvimex_head 和 garvimex_progressbar），再调
 * super.onCreate，iniView 取得标题栏和进度条
 */
public class ParentActivity extends Activity {
	/** 当前界面 */
	protected static Activity this_context;
	protected LinearLayout progress_layout;// 进度条
	protected TextView progress_content;// 进度提示文字
	protected TextView btn_back;// 返回
	protected TextView head_title;// 标题
	protected TextView head_right;// 标题栏右侧
	protected RelativeLayout layout_head;// 标题栏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this_context = this;
		AppManager.getAppManager().addActivity(this);
		iniView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this_context = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	/**
	 * 取得标题栏和进度条，子类重写时先调 super.iniView()
	 */
	protected void iniView() {
		layout_head = (RelativeLayout) findViewById(R.id.layout_head);
		btn_back = (TextView) findViewById(R.id.back_btn);
		head_title = (TextView) findViewById(R.id.txt_title);
		head_right = (TextView) findViewById(R.id.right_text);
		progress_layout = (LinearLayout) findViewById(R.id.progress_layout);
		progress_content = (TextView) findViewById(R.id.progress_content);
	}

	/**
	 * 设置标题栏
	 *
	 * @param isBack 显示返回
	 * @param isRight 显示右侧
	 * @param isTitle 显示标题
	 * @param title 标题
	 * @param colorRes 标题栏背景色
	 * @param rightImage 右侧图片，0 为无
	 * @param rightText 右侧文字资源，0 为无
	 * @param backType 1：返回关闭当前界面
	 */
	public void setInitHeadStatus(boolean isBack, boolean isRight, boolean isTitle, String title,
			int colorRes, int rightImage, int rightText, int backType) {
		if (layout_head != null && colorRes != 0) {
			layout_head.setBackgroundColor(getResources().getColor(colorRes));
		}
		if (btn_back != null) {
			btn_back.setVisibility(isBack ? View.VISIBLE : View.GONE);
			if (backType == 1) {
				btn_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setResult(RESULT_CANCELED);
						finish();
					}
				});
			}
		}
		if (head_title != null) {
			head_title.setVisibility(isTitle ? View.VISIBLE : View.INVISIBLE);
			head_title.setText(title);
		}
		if (head_right != null) {
			head_right.setVisibility(isRight ? View.VISIBLE : View.GONE);
			if (rightText != 0) {
				head_right.setText(rightText);
			}
			if (rightImage != 0) {
				head_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImage, 0);
			}
		}
	}

	/**
	 * 分转元，空为 0。例如 "1250" 转为 12.5
	 */
	public BigDecimal changeF2Y(String fen) {
		if (fen == null || "".equals(fen.trim())) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(fen.trim()).divide(new BigDecimal(100));
	}

	/**
	 * 保留两位小数，空为 0.00
	 */
	public String formatTwoAmount(String amount) {
		if (amount == null || "".equals(amount.trim())) {
			return "0.00";
		}
		return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/**
	 * 卡号每4位加一个空格
	 */
	public String fomatEtcNo(String etcNo) {
		if (etcNo == null) {
			return "";
		}
		String no = custTrim(etcNo);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < no.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				sb.append(' ');
			}
			sb.append(no.charAt(i));
		}
		return sb.toString();
	}

	/**
	 * 去掉所有空白
	 */
	public String custTrim(String str) {
		return str == null ? "" : str.replaceAll("\\s", "");
	}

	public String getJsonString(JSONObject jo, String key) {
		return ParentFunction.myfunction.getString(jo, key);
	}

	/**
	 * start 到 end 的文字设为 size(dp) 大小、color 颜色
	 */
	public void setTextViewSpan(TextView textView, int size, int start, int end, int color) {
		SpannableString span = new SpannableString(textView.getText());
		if (start < 0 || end > span.length() || start > end) {
			return;
		}
		span.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
