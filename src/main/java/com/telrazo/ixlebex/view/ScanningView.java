/*
 * Draws a radar-style sweep: a stroked ring, plus a filled circle shaded by a SweepGradient and
 * rotated through a Matrix. A Handler loop started by start(boolean) steps the angle by one degree
 * every 30 ms, rebuilds the matrix and invalidates the view, and onDraw applies that matrix. The
 * centre and radius come from the screen width and height, not from the view's measured size.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.utl.DimenTool;

public class ScanningView extends View {

	int screenWidth;
	int screenHeight;
	int viewHeight;
	
	//色环paint
	Paint circlePint;
	Paint circleLinePaint;
	//设置渐变
	Shader shader;
	Matrix matrix;
	/**
	 * The rotation in degrees, starting at 90 and kept within 0 to 359 after each step.
	 */
	int start = 90;
	Handler handler = new Handler();
	
	Runnable run = new Runnable() {
		
		@Override
		public void run() {
			if(shun){
				start++;
			}else{
				start--;
			}
			matrix = new Matrix();
			// The matrix is built before the wrap, so clockwise from 359 it rotates by 360 (the
			// same as 0) and only then resets start to 0.
			matrix.postRotate(start, screenWidth/2, viewHeight/2);
			
			if(start >= 360){
				start = 0;
			}
			if(start < 0){
				start = 359;
			}
			invalidate();
			handler.postDelayed(run, 30);
		}
	};

	
	public ScanningView(Context context) {
		this(context, null);
	}

	public ScanningView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public ScanningView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
		screenWidth = DimenTool.getWidthPx(context);
		screenHeight = DimenTool.getHeightPx(context);
		viewHeight = screenHeight;
		matrix = new Matrix();
	}
	
	
	boolean shun = true;
	public void start(boolean shun){
		this.shun = shun;
		// Removing the pending callback first keeps a single loop running, so repeated start calls
		// do not speed up the rotation.
		handler.removeCallbacks(run);
		handler.post(run);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the loop, so no further frames are scheduled once the view leaves the window.
		handler.removeCallbacks(run);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
    public void initPaint() {
    	circleLinePaint = new Paint();
    	circleLinePaint.setColor(Color.parseColor("#b03d6975"));
    	circleLinePaint.setAntiAlias(true);
    	circleLinePaint.setStyle(Paint.Style.STROKE);
    	circleLinePaint.setStrokeWidth(2);
    	
    	circlePint = new Paint();
    	circlePint.setAntiAlias(true);
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is 7/20 of viewHeight; for example, a screen height of 1920 px gives 672 px.
		canvas.drawCircle(screenWidth /2, viewHeight / 2, viewHeight * 7 / 20
				, circleLinePaint);
		// Swapping the two gradient colours reverses which edge of the sweep fades, matching the
		// direction of rotation.
		if(shun){
			shader = new SweepGradient(screenWidth/2, viewHeight/2, 0x00000000,
					0x3055D0F4);
		}else{
			shader = new SweepGradient(screenWidth/2, viewHeight/2, 0x3055D0F4,
					0x00000000);
		}
		circlePint.setShader(shader);
		// The matrix is applied only after the ring is drawn, so only the gradient circle is
		// rotated.
		canvas.concat(matrix);
		canvas.drawCircle(screenWidth /2, viewHeight / 2, viewHeight * 7 / 20
				, circlePint);
		
	}
	
	
}
