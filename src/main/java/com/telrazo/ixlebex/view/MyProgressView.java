package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

//圆角进度条: 灰色底, 已完成的部分用主题色 (公司资料完善度)
public class MyProgressView extends View {
	/**
	 * 0 到 100
	 */
	private int progress;
	private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public MyProgressView(Context context) {
		super(context);
		init();
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		bgPaint.setColor(Color.parseColor("#E5E5E5"));
		progressPaint.setColor(getResources().getColor(R.color.theme_color));
	}

	/**
	 * 小于 0 按 0, 大于 100 按 100
	 */
	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content 时高 6dp
		int height = resolveSize(DimenTool.dip2px(getContext(), 6), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float radius = (bottom - top) / 2;
		rect.set(left, top, right, bottom);
		canvas.drawRoundRect(rect, radius, radius, bgPaint);
		if (progress > 0) {
			rect.set(left, top, left + (right - left) * progress / 100, bottom);
			canvas.drawRoundRect(rect, radius, radius, progressPaint);
		}
	}
}
