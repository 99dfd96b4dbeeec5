/*
 * Wraps a SwitchButton so it can only be turned on through a confirmation dialog. While the switch
 * is off, the layout intercepts every touch and its own onTouch handles them. A touch inside the
 * switch bounds opens an explanatory one-button dialog, and pressing its button slides the switch
 * to checked. While the switch is on, touches reach the switch normally, so it can be turned off
 * directly. Callers read and set the state through the forwarding methods.
 */
package com.telrazo.dd.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.OneBtnDialog;

public class AutoPaySwitchLayout extends LinearLayout implements View.OnTouchListener {

    private SwitchButton switchBtn;
    /**
     * Created on the first showDialog call and reused afterwards.
     */
    private OneBtnDialog mDialog;


    public AutoPaySwitchLayout(Context context) {
        this(context, null);
    }

    public AutoPaySwitchLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void showDialog() {
        if (mDialog == null) {
            mDialog = new OneBtnDialog(getContext(), false, false);
            mDialog.setTitle("余额自动付款");
            mDialog.setMessage("当钱包余额充足时，系统自动扣减余额且按照时间顺序支付应付款");
            // The only path that turns the switch on by touch. slideToChecked animates the switch
            // and then the dialog is dismissed.
            mDialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    switchBtn.slideToChecked(true);
                    dialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener mListener) {
        switchBtn.setOnCheckedChangeListener(mListener);
    }

    /**
     * Inflates the layout into this view, so switchBtn must be found here before any other method
     * runs; every public method dereferences it.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_pay_switch, this, true);
        switchBtn = (SwitchButton) findViewById(R.id.switch_auto_pay);
        setBackgroundColor(getContext().getResources().getColor(com.telrazo.push.R.color.white));
        setOnTouchListener(this);

    }

    /**
     * Returning true while unchecked routes the whole gesture to onTouch, and the switch never
     * sees it. When checked, normal dispatch applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!switchBtn.isChecked()) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The switch's left, top, right and bottom are relative to this layout, which is the same
        // frame as event.getX and getY, so the rectangle test needs no conversion.
        Rect mRect = new Rect(switchBtn.getLeft(), switchBtn.getTop(), switchBtn.getRight(), switchBtn.getBottom());
        // Every event inside the bounds is consumed. The dialog appears only if the switch is
        // enabled. Touches outside return false, so the rest of that gesture is not delivered
        // here.
        if (mRect.contains((int) event.getX(), (int) event.getY())) {
            if (switchBtn.isEnabled())
                showDialog();
            return true;
        }
        return false;

    }

    /**
     * Both this and setSwitchChecked pass trigger through to SwitchButton.setChecked, which
     * decides whether the change listener fires.
     */
    public void setChecked(boolean Checked, boolean trigger){
        switchBtn.setChecked(Checked, trigger);
    }

    public boolean isSwitchChecked() {
        return switchBtn.isChecked();
    }

    public void setSwitchEnabled(boolean enable) {
        switchBtn.setEnabled(enable);
    }

    public void setSwitchChecked(boolean isChecked, boolean trigger) {
        switchBtn.setChecked(isChecked, trigger);
    }

}
