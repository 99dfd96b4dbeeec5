/*
 * A row holding a switch that can be turned on from a touch only through a confirmation dialog.
 * While the switch is off, onInterceptTouchEvent claims the touches for this layout, onTouch opens
 * the dialog when a touch lands on the switch, and the dialog's confirm button slides the switch
 * on. Once it is on, interception defers to the normal behaviour, so touches reach the switch
 * directly and turning it off asks for no confirmation.
 */
package com.telrazo.dd.sourcemanager.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

public class AutoConfirmDriverView extends RelativeLayout implements View.OnTouchListener{

	private SwitchButton switchBtn;
	private TwoBtnDialog mDialog;
	
	public AutoConfirmDriverView(Context context) {
		super(context);
		
		initView();
	}

	public AutoConfirmDriverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	private void showDialog(){
		
		// Built once on first use and reused for later taps.
		if(mDialog == null){
			mDialog = new TwoBtnDialog(getContext(), false, false);
			mDialog.setTitle("");
			mDialog.setMessage("开启后，该货源会自动确认接单司机，无需手动操作");
			mDialog.setPositiveBtn("确认开启", new TwoBtnDialog.OnBtnClickLisenner() {
				
				@Override
				public void OnBtnClick(DialogInterface dialog) {
					
					// Touches on an unchecked switch never reach it, so this confirm button is the
					// only touch path that turns it on.
					switchBtn.slideToChecked(true);
					dialog.dismiss();
				}
			});
			mDialog.setNegativeBtn("取消", null);
		}
		mDialog.show();
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener mListener){
		
		switchBtn.setOnCheckedChangeListener(mListener);
	}
	
	private void initView(){
		
		LayoutInflater.from(getContext()).inflate(R.layout.view_auto_confirm_driver, this, true);
		switchBtn = (SwitchButton) findViewById(R.id.switch_auto_confirm);
		
		setBackgroundColor(getContext().getResources().getColor(com.telrazo.push.R.color.white));
		this.setOnTouchListener(this);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		//开关未开启时拦截触摸，交由onTouch弹出确认框
		return !switchBtn.isChecked() || super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// The switch's bounds are in this layout's coordinates, the same space as the event's x
		// and y, so a touch elsewhere in the row returns false and opens nothing.
		Rect mRect = new Rect(switchBtn.getLeft(), switchBtn.getTop(), switchBtn.getRight(), switchBtn.getBottom());
		if(mRect.contains((int)event.getX(), (int)event.getY())){
			
			showDialog();
			return true;
		}
		
		return false;
	}

	public void setChecked(boolean Checked, boolean trigger) {
		
		switchBtn.setChecked(Checked, trigger);
	}
}
