/*
 * A keypad view for entering a cargo weight or volume: a four-column grid edits a StringBuilder
 * buffer and mirrors it into tvWeightAndSize after each key. Digits and the point build a number
 * of at most two decimals. A unit key (吨, 方 or 米) finishes the number, and only then is the
 * OnInputCompletedListener called with the text. A digit or point typed after a finished value
 * starts a new number, and initInputTxt seeds the buffer from an existing value.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * 弹窗：选择重量/体积
 */
@EViewGroup(R.layout.pop_dispatch_goods_weight)
public class DDDispatchGoodsWeightPop extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Maximum digits after the point; a further digit is refused with a toast.
	 */
	private static final int DECIMAL_DIGITS = 2;
	/**
	 * Key labels in grid order, four per row to match setNumColumns(4). The empty label fills the
	 * fifteenth cell; clicking it does nothing, and it is drawn with a plain gray background.
	 */
	private static final String[] INPUT_ARRAY = {"1", "2", "3", "删除",
		                                             "4", "5", "6", "吨",
		                                             "7", "8", "9", "方",
		                                             ".", "0", "", "米"};
	@ViewById(R.id.gridView)
	GridView          gridView;
	@ViewById(R.id.tv_type)
	TextView          tvType;
	@ViewById(R.id.tv_weight_and_size)
	TextView          tvWeightAndSize;
	/**
	 * The value being typed, e.g. "2.5" or "2.5吨". Every unit is a single character, so one
	 * backspace strips it.
	 */
	private StringBuilder       weight    = new StringBuilder();
	private OnInputCompletedListener mListener;

	public DDDispatchGoodsWeightPop(Context context) {
		super(context);
	}

	public void setmListener(OnInputCompletedListener mListener) {
		this.mListener = mListener;
	}

	public static DDDispatchGoodsWeightPop build(Context context) {
		return DDDispatchGoodsWeightPop_.build(context);
	}

	@AfterViews
	public void afterView() {
		setOrientation(VERTICAL);
		tvType.setText("重量/体积：");
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setNumColumns(4);
		gridView.setAdapter(new MyGridAdapter());
		gridView.setOnItemClickListener(this);
	}

	/**
	 * True once a unit has been appended, meaning the value is finished.
	 */
	private boolean containUnit() {
		return weight.indexOf("吨") != -1
				       || weight.indexOf("米") != -1
				       || weight.indexOf("方") != -1;
	}

	/**
	 * gridview点击事件，输出点击的字符到文本框显示
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String content = INPUT_ARRAY[position];
		if (TextUtils.isEmpty(content)) {
			return;
		} else if ("删除".equals(content)) {
			// Removes one character, which may be the unit: "3吨" becomes "3", after which another
			// unit may be chosen. The listener is not told of the change.
			if (weight.length() > 0) {
				weight.deleteCharAt(weight.length() - 1);
			}
		} else if ("吨".equals(content) || "米".equals(content) || "方".equals(content)) {
			// A unit on an empty buffer is ignored silently. A unit on a lone point or on an
			// already finished value is refused with a toast.
			if (TextUtils.isEmpty(weight)) {
				return;
			}
			if (".".equals(weight.toString()) || containUnit()) {
				Toast.makeText(getContext(), "请先选择正确的数字", Toast.LENGTH_SHORT).show();
				return;
			}
			// Before the unit is added, trailing fractional zeros and a bare point are dropped:
			// "2.50" gives "2.5吨" and "20.0" gives "20吨". The point halts the loop, so integer
			// zeros survive.
			int pointIndex = weight.indexOf(".");
			if (pointIndex != -1) {
				while (weight.length() > 1 && weight.charAt(weight.length() - 1) == '0') {
					weight.deleteCharAt(weight.length() - 1);
				}
				if (pointIndex == weight.length() - 1) {
					weight.deleteCharAt(weight.length() - 1);
				}
			}
			weight.append(content);
			if (mListener != null) {
				mListener.onInputCompleted(weight.toString());
			}
		} else {
			// A point after a finished value starts a new entry. Otherwise it is added only if the
			// number has no point yet.
			if (".".equals(content)) {
				if (containUnit()) {
					weight.delete(0, weight.length()).append(content);
				} else if (TextUtils.isEmpty(weight) || weight.indexOf(".") == -1) {
					weight.append(content);
				}
			} else {
				if (containUnit()) {
					weight.delete(0, weight.length()).append(content);
				} else {
					// A lone zero is replaced by the digit, and a lone point gains a leading zero
					// ("." then "7" gives "0.7").
					if ("0".equals(weight.toString())) {
						weight.replace(0, 1, content);
					} else if (".".equals(weight.toString())) {
						weight.replace(0, 1, "0.").append(content);
					} else {
						// At two decimals, e.g. "1.25", another digit is refused and the display
						// stays as it was.
						int pointIndex = weight.indexOf(".");
						if (pointIndex != -1) {
							String subStr = weight.toString().substring(pointIndex + 1);
							if (!TextUtils.isEmpty(subStr) && subStr.length() >= DECIMAL_DIGITS) {
								Toast.makeText(getContext(), "只能输入" + DECIMAL_DIGITS + "位小数",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						weight.append(content);
					}
				}
			}
		}
		// An empty buffer is shown as a single space rather than as empty text.
		tvWeightAndSize.setText(TextUtils.isEmpty(weight.toString()) ? " " : weight.toString());
	}

	final class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return INPUT_ARRAY.length;
		}

		@Override
		public Object getItem(int position) {
			return INPUT_ARRAY[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled view is reused only when it is the kind this cell needs: a LinearLayout
			// for 删除, a TextView otherwise. On a mismatch a new view is built.
			if (INPUT_ARRAY[position].equals("删除")) {
				LinearLayout linear;
				if (convertView == null || convertView instanceof TextView) {
					linear = createImage();
				} else {
					linear = (LinearLayout) convertView;
				}
				view = linear;
			} else {
				TextView text;
				if (convertView == null || convertView instanceof LinearLayout) {
					text = createText();
					view = text;
				} else {
					text = (TextView) convertView;
					view = text;
				}
				text.setText(INPUT_ARRAY[position]);
				// The background is set on every bind, because a recycled TextView may move
				// between the empty cell and a key cell, and createText sets none.
				text.setBackgroundResource(TextUtils.isEmpty(INPUT_ARRAY[position]) ?
						                           R.drawable.gray_rect :
						                           R.drawable.dipatch_goods_weight_selector);
			}
			return view;
		}
	}

	/**
	 * Builds a label cell 51dp high with 8dp vertical padding; its background is left to getView.
	 */
	private TextView createText() {
		AbsListView.LayoutParams layoutParams =
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						                            DimenTool.dip2px(
								                            getContext(),
								                            51));
		TextView text = new TextView(this.getContext());
		text.setGravity(Gravity.CENTER);
		text.setTextSize(17);
		text.setTextColor(getResources().getColorStateList(R.color.text_black_to_white));
		text.setPadding(0,
				DimenTool.dip2px(getContext(), 8),
				0,
				DimenTool.dip2px(getContext(), 8));
		text.setLayoutParams(layoutParams);
		return text;
	}

	/**
	 * Builds the backspace cell: a gray container centring the delete icon, sized like the label
	 * cells.
	 */
	private LinearLayout createImage() {
		AbsListView.LayoutParams layoutParams =
				new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						                            DimenTool.dip2px(
								                            getContext(),
								                            51));
		LinearLayout linear = new LinearLayout(this.getContext());
		linear.setGravity(Gravity.CENTER);
		linear.setBackgroundResource(R.drawable.gray_rect);
		linear.setLayoutParams(layoutParams);

		ImageView ivDelete = new ImageView(this.getContext());
		linear.addView(ivDelete);
		ivDelete.setImageResource(R.drawable.weight_delete_selector);
		ivDelete.setPadding(0,
				DimenTool.dip2px(getContext(), 8),
				0,
				DimenTool.dip2px(getContext(), 8));
		LinearLayout.LayoutParams ivLayoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						                             LinearLayout.LayoutParams.WRAP_CONTENT);
		ivDelete.setLayoutParams(ivLayoutParams);
		return linear;
	}

	public interface OnInputCompletedListener {
		void onInputCompleted(String input);
	}

	/**
	 * Seeds the buffer and display from an existing value, so later keys edit it; null or empty
	 * leaves both unchanged. tvWeightAndSize exists only on an instance made through build.
	 */
	public void initInputTxt(String text) {
		if (!TextUtils.isEmpty(text)) {
			weight.delete(0, weight.length()).append(text);
			tvWeightAndSize.setText(weight.toString());
		}
	}
}
