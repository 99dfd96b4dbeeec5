/*
 * Popup digit pad for entering a password of up to six characters without the system keyboard. The
 * constructor inflates dialog_num_input, collects the eleven keys into tvNums and gives each key a
 * MyOnTouchListener holding its array position. A press is handled on ACTION_DOWN by reading the
 * key's label, so the label decides whether the key appends or deletes. pwdBuilder holds the
 * entry, starting from the pwd argument. Each change is reported to the listener set with
 * setItemClickListener, and the pop dismisses itself when the sixth character is added.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

/**
 * 密码输入键盘的pop,不需要输入法弹出
 * 使用方法：
 * 		noKeyboardPop = new NoKeyboardPop(this, null);
 * 		noKeyboardPop.setItemClickListener(new ItemClickListener() {
 * 			public void onNuberClick(String pwd, boolean isAdd) {
 * 			}
 * 		});
 * 		noKeyboardPop.setOnDismissListener(new OnDismissListener() {
 * 			public void onDismiss() {
 * 			}
 * 		});
 * 		noKeyboardPop.showAsDropDown(findViewById(R.id.rlTitleBar));
 */
public class NoKeyboardPop extends PopupWindow{
	
	Context context;
	TextView tvOne;
	TextView tvTwo;
	TextView tvThree;
	TextView tvFour;
	TextView tvFive;
	TextView tvSix;
	TextView tvSeven;
	TextView tvEight;
	TextView tvNine;
	TextView tvZero;
	TextView tvDel;
	TextView[] tvNums = null;
	public StringBuilder pwdBuilder;
	ItemClickListener listener;

	public NoKeyboardPop(Context context, String pwd) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_num_input, null);
		tvOne = (TextView) view.findViewById(R.id.tvOne);
		tvTwo = (TextView) view.findViewById(R.id.tvTwo);
		tvThree = (TextView) view.findViewById(R.id.tvThree);
		tvFour = (TextView) view.findViewById(R.id.tvFour);
		tvFive = (TextView) view.findViewById(R.id.tvFive);
		tvSix = (TextView) view.findViewById(R.id.tvSix);
		tvSeven = (TextView) view.findViewById(R.id.tvSeven);
		tvEight = (TextView) view.findViewById(R.id.tvEight);
		tvNine = (TextView) view.findViewById(R.id.tvNine);
		tvZero = (TextView) view.findViewById(R.id.tvZero);
		tvDel = (TextView) view.findViewById(R.id.tvDel);
		// Positions 0 to 8 are keys one to nine, 9 is zero and 10 is delete; each listener's pos
		// indexes this array.
		tvNums = new TextView[]{tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine, tvZero, tvDel};
		// 6 is only the starting capacity. The six-character cap is applied in onTouch, and a
		// longer pwd argument is still appended in full.
		pwdBuilder = new StringBuilder(6);
		if(pwd != null) pwdBuilder.append(pwd);
		for (int i = 0; i < tvNums.length; i++) {
			tvNums[i].setOnTouchListener(new MyOnTouchListener(i));
		}
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * 当前类的点击事件回调
	 */
	public interface ItemClickListener{
		/**
		 * 数字键被点击的回调
		 * @param pwd 当前输入框的内容结果
		 * @param isAdd 是否为添加操作,点击的是否是删除按钮
		 */
		void onNuberClick(String pwd, boolean isAdd);
	}
	
	/**
	 * 创建一个点击监听器
	 */
	public class MyOnTouchListener implements View.OnTouchListener{
		private int pos = -1;//点击的数字键所在的位置,从0到10排列
		MyOnTouchListener(int pos) {
			this.pos = pos;
		}
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:			
					String txt = tvNums[pos].getText().toString();
					// A key with an empty label does nothing.
					if(! txt.equals("")){
						int len = pwdBuilder.length();
						// The delete key is recognised by its label text, not by its position.
						if(txt.equals("删除")){//点击的删除
							if(len > 0){
								pwdBuilder.deleteCharAt(len - 1);
								if(listener != null) listener.onNuberClick(pwdBuilder.toString(), false);
							}
						}else{
							// len is the length before appending, so a digit is added only while
							// fewer than six are present.
							if(len < 6){
								pwdBuilder.append(txt);
								if(listener != null) listener.onNuberClick(pwdBuilder.toString(), true);
								// len 5 means the builder now holds six characters. The listener
								// is told first and the pop closes after. Example: with "12345",
								// pressing 6 reports "123456" and then dismisses.
								if(len == 5) NoKeyboardPop.this.dismiss();//最后一个数字输入完毕
							}
						}
					}
					break;
				default:
					break;
			}
			// Returning false leaves the touch unconsumed, so the key's other handlers still
			// receive it.
			return false;
		}
	}
	
	/**
	 * 设置被点击的回调
	 */
	public void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	public String getPwd() {
		return pwdBuilder.toString();
	}
}
