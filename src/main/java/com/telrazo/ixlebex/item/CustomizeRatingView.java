/*
 * Row of star ImageViews used as a rating bar. initView rebuilds every star from the current
 * count, size and click flags, then reapplies the stored index through setIndex. Each setter
 * stores its value and rebuilds, so star selections made by taps are discarded and replaced by the
 * index. When stars are clickable and isClick is on, taps change the selected states directly and
 * notify the StarClickListener; getScore reads the result by counting selected children.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

/**
 * 自定义评价组件
 */
public class CustomizeRatingView extends LinearLayout {

	/**
	 * Container found in the inflated layout; all stars live here, and every loop indexes its
	 * children from 0 to count-1.
	 */
	private LinearLayout linearLayout;

	/** 线性布局中的每一个ImageView */
	private android.view.View[] viewList;

	/** ImageView的宽 */
	private int defalutWidth = LinearLayout.LayoutParams.WRAP_CONTENT;

	/** ImageView的高 */
	private int defalutHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	
	/**总星数*/
	private int count = 5;

	/** 星星初始化的颗数 */
	private int index = 0;

	/** 点击星星是否改变评分，初始为不改变 */
	private boolean isClick = false;

	/** 星星是否设置点击监听，初始为设置 */
	private boolean isStarClickable = true;

	Context context;
	
	private int horizontalDimen;

	/**
	 * Without an AttributeSet the stars keep WRAP_CONTENT for both sides, unlike the two-argument
	 * constructor.
	 */
	public CustomizeRatingView(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_rating_view, this);
		linearLayout = (LinearLayout) findViewById(com.telrazo.push.R.id.parent);
		initView(context);
	}

	/**
	 * Both constructors inflate the layout and find the star container; stars default to
	 * 15dp square here.
	 */
	public CustomizeRatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_rating_view, this);
		linearLayout = (LinearLayout) findViewById(com.telrazo.push.R.id.parent);
		defalutWidth = DimenTool.dip2px(getContext(), 15.0F);
		defalutHeight = DimenTool.dip2px(getContext(), 15.0F);
		initView(context);
	}

	/**
	 * 重新赋值setDefalutWidth
	 */
	public void setDefalutWidth(int defalutWidth) {
		this.defalutWidth = defalutWidth;
		initView(context);
	}
	
	/**
	 * 重新赋值setDefalutHeight
	 */
	public void setDefalutHeight(int defalutHeight) {
		this.defalutHeight = defalutHeight;
		initView(context);
	}
	
	/**
	 * 重新赋值setHorizontalDimen
	 */
	public void setHorizontalDimen(int horizontalDimen) {
		this.horizontalDimen = horizontalDimen;
		initView(context);
	}

	/**
	 * 重新赋值宽和高
	 */
	public void setDefalutWidthAndHeight(int defalutWidth ,int heigth) {
		this.defalutWidth = defalutWidth;
		this.defalutHeight = heigth ;
		initView(context);
	}

	public void setCount(int count) {
		this.count = count;
		initView(context);
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
		initView(context);
	}
	/**
	 * 星星是否可点击
	 */
	@Override
	public void setClickable(boolean isStarClickable) {
		this.isStarClickable = isStarClickable;
		initView(context);
	}

	/**
	 * 初始化View
	 */
	public void initView(Context context) {
		// Clearing first keeps the child count equal to count, which the click loops and setIndex
		// rely on.
		if (linearLayout.getChildCount() != 0) {
			linearLayout.removeAllViews();
		}
		viewList = new android.view.View[count];
		for (int i = 0; i < viewList.length; i++) {
			LayoutParams params = new LayoutParams(defalutWidth, defalutHeight);
			params.gravity = Gravity.CENTER_VERTICAL;
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Gives each star 2dp of side padding; with CENTER_INSIDE a drawable larger than the
			// star is shrunk, not cropped.
			int padding = DimenTool.dip2px(getContext(), 2.0F);
			imageView.setPadding(padding, 0,padding,0);
			imageView.setImageResource(R.drawable.comment_rating_selector);
			// Copied into a final local so each listener keeps its own position; it shadows the
			// field only inside the loop.
			final int index = i;
			boolean isStarClickAble = isStarClickable;
			// Read once per rebuild, so setClickable takes effect only because it triggers
			// initView, whereas isClick is read on every tap.
			if (isStarClickAble) {
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isClick) {							
							// Example with count 5 and stars 0-2 selected: tapping unselected star
							// 4 selects 0-4 (score 5), while tapping selected star 1 keeps only
							// star 0 (score 1).
							if (!linearLayout.getChildAt(index).isSelected()) {// 当前view的状态=是否被选中
								for (int t = 0; t <= index; t++) {// 0～当前view之间的index设置为被选中
									linearLayout.getChildAt(t).setSelected(true);
								}
								for (int t = index + 1; t < count; t++) {// 当前view之后的状态为未选中
									linearLayout.getChildAt(t).setSelected(false);
								}
							} else {
								for (int t = 0; t <= index - 1; t++) {// 当前view之前的设置为被选中
									linearLayout.getChildAt(t).setSelected(true);
								}
								for (int t = index; t < count; t++) {// 当前view及之后的状态为未选中
									linearLayout.getChildAt(t).setSelected(false);
								}
							}
							// The listener is read at tap time, so one set after the build still
							// receives calls; taps never update the index field.
							if(null != listener){
								listener.startClickListener();
							}
						}
					}
				});
			}
			imageView.setLayoutParams(params);
			viewList[i] = imageView;
			linearLayout.addView(viewList[i]);
		}
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Here index is the field, so a rebuild restores the last value accepted by setIndex; if a
		// smaller count makes it exceed count, the toast shows and all new stars stay unselected.
		setIndex(index);
	}

	/**
	 * 参数 5：即前5颗星星为被选中的状态， 其余设置为没选中的状态
	 * 
	 * @param index
	 */
	public void setIndex(int index) {
		// Valid range is 0 to count. Example: count 5 and index 3 select stars 0-2 and clear 3-4;
		// index 5 selects all five and skips the clearing loop.
		if (index > count) {
			ToastUtl.showToast("设置的index不能大于总星数count", getContext(),
					Toast.LENGTH_SHORT);
		} else {
			this.index = index;
			for (int t = 0; t < index; t++) {
				linearLayout.getChildAt(t).setSelected(true);
			}
			if (index < count) {
				for (int t = index; t < count; t++) {
					linearLayout.getChildAt(t).setSelected(false);
				}
			}
		}
	}

	/**
	 * 获取当前的分数等级
	 * 
	 * @return 返回：被选中的星星数
	 */
	public int getScore() {
		// Counts selected children rather than returning the index field, so the score reflects
		// taps as well as setIndex.
		int current = 0;
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			android.view.View view = linearLayout
					.getChildAt(i);
			if (view.isSelected()) {
				current++;
			}
		}
		return current;
	}

	public void setStarClickListener(StarClickListener starClickListener) {
		this.listener = starClickListener;
	}

	/** star点击监听器 */
	StarClickListener listener;
	/** 是否是点评模式 */
	private boolean isCommentMode;

	public interface StarClickListener {
		/** star被点击 */
		public void startClickListener();
	}

	
	/**
	 * @param isCommentMode 是否是点评模式
	 */
	public void setCommentMode(boolean isCommentMode) {
		this.isCommentMode= isCommentMode;
	}

}
