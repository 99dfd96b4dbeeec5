/*
 * A keypad view for entering a freight cost: a four-column grid of sixteen keys edits a
 * StringBuilder buffer, and each key press echoes the buffer into a display text view. Digits and
 * the decimal point build a number of at most two decimals. A unit key (元, 元/吨, 元/立方) finishes
 * that number, while 面议 replaces it outright. Only these finishing keys call the
 * OnInputCompletedListener, passing the buffer's text. A digit or point typed after a finished
 * value starts a new number.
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
 * 弹窗：选择运费
 */
@EViewGroup(R.layout.pop_dispatch_goods_weight)
public class DDDispatchGoodsPayPop extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Maximum digits after the decimal point; a third decimal digit is refused with a toast.
	 */
	private static final int DECIMAL_DIGITS = 2;
	/**
	 * Key labels in grid order, four per row to match setNumColumns(4), so a click position
	 * indexes this array directly. 删除 is drawn as an image and handled as backspace.
	 */
	private static final String[] INPUT_ARRAY = {"1", "2", "3", "删除",
		                                             "4", "5", "6", "元/吨",
		                                             "7", "8", "9", "元/立方",
		                                             ".", "0", "面议", "元"};
	@ViewById(R.id.tv_type)
	TextView          tvMemo;
	@ViewById(R.id.gridView)
	GridView          gridView;
	/**
	 * Bound to tv_weight_and_size, so onItemClick and setPrice write the buffer here, while tvMemo
	 * on tv_type holds the fixed "运费：" label.
	 */
	@ViewById(R.id.tv_weight_and_size)
	TextView          tvType;
	/**
	 * The value being typed, e.g. "12.5" or "12.5元/吨"; through the keys it gains at most one unit
	 * suffix or 面议, since finishing keys either replace, append once or are refused.
	 */
	private StringBuilder       cost      = new StringBuilder();
	private OnInputCompletedListener mListener;

	public DDDispatchGoodsPayPop(Context context) {
		super(context);
	}

	public void setmListener(OnInputCompletedListener mListener) {
		this.mListener = mListener;
	}

	public static DDDispatchGoodsPayPop build(Context context) {
		return DDDispatchGoodsPayPop_.build(context);
	}

	@AfterViews
	public void afterView() {
		setOrientation(VERTICAL);
		tvMemo.setText("运费：");
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setNumColumns(4);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(new MyGridAdapter());
	}

	/**
	 * True once a unit has been appended. Every unit label contains 元, so the first test alone
	 * decides the result.
	 */
	private boolean containUnit() {
		return cost.indexOf("元") != -1
				       || cost.indexOf("元/吨") != -1
				       || cost.indexOf("元/立方") != -1;
	}

	/**
	 * gridview点击事件，通知外界
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String content = INPUT_ARRAY[position];
		// Backspace removes a whole suffix at once, e.g. "12元/吨" becomes "12" and "面议" becomes
		// empty; otherwise it removes one digit or point. An empty buffer is left alone, and the
		// listener is not told of the change.
		if ("删除".equals(content)) {
			if (cost.length() > 0) {
				String costString = cost.toString();
				if (costString.endsWith("面议")) {
					cost.delete(cost.length() - 2, cost.length());
				} else if (costString.endsWith("元/吨")) {
					cost.delete(cost.length() - 3, cost.length());
				} else if (costString.endsWith("元/立方")) {
					cost.delete(cost.length() - 4, cost.length());
				} else if (costString.endsWith("元")) {
					cost.delete(cost.length() - 1, cost.length());
				} else {
					cost.deleteCharAt(cost.length() - 1);
				}
			}
		} else if ("面议".equals(content)) {
			// 面议 discards any number typed so far and is reported at once.
			cost.delete(0, cost.length()).append("面议");
			if (mListener != null) {
				mListener.onInputCompleted(cost.toString());
			}
		} else if ("元".equals(content) || "元/吨".equals(content) || "元/立方"
		                                                                      .equals(content)) {
			// A unit on an empty buffer is ignored silently. A unit on a lone point, on 面议 or on
			// an already finished value is refused with a toast.
			if (TextUtils.isEmpty(cost)) {
				return;
			}
			if (".".equals(cost.toString()) || "面议".equals(cost.toString()) || containUnit()) {
				Toast.makeText(getContext(), "请先选择正确的数字", Toast.LENGTH_SHORT).show();
				return;
			}
			// Normalise the number before adding the unit. 元 truncates the fraction ("12.75" gives
			// "12元"). The other units drop trailing zeros and a bare point ("12.50" gives
			// "12.5元/吨", "12.00" gives "12元/吨").
			int pointIndex = cost.indexOf(".");
			if (pointIndex != -1) {
				if ("元".equals(content)) {
					cost.delete(pointIndex, cost.length());
				} else {
					// The point halts this loop, so zeros left of the point survive ("10.0"
					// becomes "10.", then "10"); the length guard keeps at least one character.
					while (cost.length() > 1 && cost.charAt(cost.length() - 1) == '0') {
						cost.deleteCharAt(cost.length() - 1);
					}
					// pointIndex is still valid here because only characters after the point were
					// removed.
					if (pointIndex == cost.toString().length() - 1) {
						cost.deleteCharAt(cost.length() - 1);
					}
				}
			}
			cost.append(content);
			if (mListener != null) {
				mListener.onInputCompleted(cost.toString());
			}
		} else {
			// A point after a finished value starts a new entry. Otherwise it is added only when
			// the number has no point yet, so a second point is ignored.
			if (".".equals(content)) {
				if (cost.indexOf("面议") != -1 || containUnit()) {
					cost.delete(0, cost.length()).append(content);
				} else if (TextUtils.isEmpty(cost) || cost.indexOf(".") == -1) {
					cost.append(content);
				}
			} else {
				if (cost.indexOf("面议") != -1 || containUnit()) {
					cost.delete(0, cost.length()).append(content);
				} else {
					// A lone zero is replaced by the digit ("0" then "5" gives "5"), and a lone
					// point gains a leading zero ("." then "5" gives "0.5").
					if ("0".equals(cost.toString())) {
						cost.replace(0, 1, content);
					} else if (".".equals(cost.toString())) {
						cost.replace(0, 1, "0.").append(content);
					} else {
						// With two decimals already typed, e.g. "3.25", a further digit is refused
						// and the display is left untouched.
						int pointIndex = cost.indexOf(".");
						if (pointIndex != -1) {
							String subStr = cost.toString().substring(pointIndex + 1);
							if (!TextUtils.isEmpty(subStr) && subStr.length() >= DECIMAL_DIGITS) {
								Toast.makeText(getContext(), "只能输入" + DECIMAL_DIGITS + "位小数",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						cost.append(content);
					}
				}
			}
		}
		// An empty buffer is shown as a single space rather than as empty text.
		tvType.setText(TextUtils.isEmpty(cost.toString()) ? " " : cost.toString());
	}

	/**
	 * Builds a label cell 51dp high, with 8dp vertical padding and the key selector as its
	 * background.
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
		text.setBackgroundResource(R.drawable.dipatch_goods_weight_selector);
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

	/**
	 * Serves one cell per entry of INPUT_ARRAY; onItemClick reads the labels by position itself
	 * rather than through getItem.
	 */
	final class MyGridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return INPUT_ARRAY.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			// Each new view is tagged with itself, so a recycled view is recovered from its tag. A
			// recycled view of the other kind fails the cast, and the catch builds a fresh view of
			// the right kind.
			if (INPUT_ARRAY[position].equals("删除")) {
				LinearLayout linear;
				if (convertView == null) {
					linear = createImage();
					linear.setTag(linear);
				} else {
					try {
						linear = (LinearLayout) convertView.getTag();
					} catch (Exception e) {
						linear = createImage();
						linear.setTag(linear);
						e.printStackTrace();
					}
				}
				view = linear;
			} else {
				TextView text;
				if (convertView == null) {
					text = createText();
					text.setTag(text);
				} else {
					try {
						text = (TextView) convertView.getTag();
					} catch (Exception e) {
						text = createText();
						text.setTag(text);
						e.printStackTrace();
					}
				}
				view = text;
				String content = INPUT_ARRAY[position];
				text.setText(content);
			}
			return view;
		}
	}

	public interface OnInputCompletedListener {
		void onInputCompleted(String input);
	}

	/**
	 * Seeds the buffer and display with an existing value, so later keys edit it; null or empty
	 * leaves both unchanged. Call it only on an instance made through build, since tvType is
	 * injected then.
	 */
	public void setPrice(String price) {
		if (!TextUtils.isEmpty(price)) {
			tvType.setText(price);
			cost.delete(0, cost.length()).append(price);
		}
	}
}
