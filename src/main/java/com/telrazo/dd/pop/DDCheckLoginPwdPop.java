/*
 * Bottom popup for entering a six-digit password on an on-screen keypad, with an optional amount
 * line above it. Keypad taps append digits to a shared StringBuilder and mirror each stored digit
 * as an asterisk in six boxes. The popup closes itself when the sixth digit is entered, after
 * which the caller reads the digits through getPwd. The grid adapter and the click handler both
 * read the same keypad array.
 */
package com.telrazo.dd.pop;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.push.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class DDCheckLoginPwdPop extends PopupWindow {

	GridView gridView;
	Activity context;

	/**
	 * Box ids are in display order; box i shows the mask for the digit at index i of the builder.
	 */
	public int[] IDS = { R.id.text1, R.id.text2, R.id.text3, R.id.text4,
			R.id.text5, R.id.text6 };
	public StringBuilder pwdBuilder;
	TextView[] textViews;
	TextView jineText;
	public DDCheckLoginPwdPop(Activity context) {
		this(context,null);
	}
	public DDCheckLoginPwdPop(Activity context,String jineStr) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				com.telrazo.ixlebex.dd.R.layout.dialog_checkloginpwd, null);
		gridView = (GridView) view.findViewById(com.telrazo.ixlebex.dd.R.id.gridView);
		jineText = (TextView) view.findViewById(com.telrazo.ixlebex.dd.R.id.jine);
		// A null amount hides the amount line; any other string, even an empty one, shows it.
		if(jineStr==null) {
			jineText.setVisibility(View.GONE);
		}else {
			jineText.setVisibility(View.VISIBLE);
			jineText.setText(jineStr);
		}
		textViews = new TextView[6];
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) view.findViewById(IDS[i]);
		}
		pwdBuilder = new StringBuilder(6);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String str = (String) parent.getAdapter().getItem(position);
				// The empty cell is the blank lower-left key and does nothing.
				if (str.equals("")) {
					return;
				}
				int size = pwdBuilder.length();
				// Example: with 12 entered, size is 2, so delete removes the 2 and clears box 1;
				// with nothing entered, delete does nothing.
				if (str.equals("x")) {
					if (size > 0) {
						pwdBuilder.deleteCharAt(size - 1);
						textViews[size - 1].setText("");
					}
				} else {
					// size is the index of the box for the new digit; when it was 5, the sixth
					// digit has just been stored and the popup closes. Taps made while six digits
					// are already held are ignored.
					if (size < 6) {
						pwdBuilder.append(str);
						textViews[size].setText("*");
						if (size == 5) {
							dismiss();
						}
					}
				}
			}
		});
		// 设置弹出窗体的View
		 setContentView(view);
		// 设置弹出窗体的宽
		setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setNumColumns(3);
		// Twelve keys in three columns give four rows: digits 1 to 9, then blank, 0 and delete,
		// matching the checks in the click handler.
		array = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"", "0", "x" };
		adapter = new MyGridAdapter();
		gridView.setAdapter(adapter);
	}

	String[] array;

	MyGridAdapter adapter;

	public class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return array.length;
		}

		@Override
		public Object getItem(int position) {
			return array[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;

			if (convertView == null) {
				tv = new TextView(context);
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(17);
				tv.setTextColor(context.getResources().getColorStateList(
						com.telrazo.ixlebex.dd.R.color.text_black_to_white));
				tv.setBackgroundResource(com.telrazo.ixlebex.dd.R.drawable.dipatch_goods_weight_selector);
				tv.setPadding(0, DimenTool.dip2px(context, 10), 0,
						DimenTool.dip2px(context, 10));
				// The view is its own tag, so a recycled convertView is read back as the same
				// TextView.
				tv.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}

			String content = array[position];
			if (content.equals("")) {
				tv.setText("");
				// The blank key swaps the selector for a transparent background, so it looks like
				// empty space.
				tv.setBackgroundColor(Color.TRANSPARENT);
			} else if (content.equals("x")) {
				tv.setText("删除");
			} else {
				tv.setText(content);
			}

			return tv;
		}
	}

	/**
	 * Returns the digits entered so far, from zero to six characters; nothing here clears them
	 * when the popup closes.
	 */
	public String getPwd() {
		return pwdBuilder.toString();
	}
}
