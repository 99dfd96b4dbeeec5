/*
 * Shows an untitled, full-width sheet pinned to the bottom of the screen with two text buttons.
 * onCreate sizes the window, finds both buttons and routes their taps to onClick. onClick forwards
 * each tap to the optional IClickListener and then closes the dialog. The listener can be set any
 * time before a tap, because onClick reads the field only when a tap happens.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

public class BottomDialog extends Dialog implements View.OnClickListener{
    private Context context;

    public BottomDialog(Context context, int theme) {
        super(context,theme);
        this.context = context;
    }

    public BottomDialog(Context context) {
        super(context);
        this.context = context;
    }
    private TextView tvCancelBind, tvCancel;
    private IClickListener iClickListener;

    public void setiClickListener(IClickListener iClickListener) {
        this.iClickListener = iClickListener;
    }

    protected BottomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // MATCH_PARENT width together with bottom gravity stretches the sheet from edge to edge,
        // while the height follows the layout.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initview();
        initData();
        initlisteners();
    }

    private void initview() {
        tvCancelBind = (TextView) findViewById(R.id.tvCancelBind);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
    }

    private void initlisteners() {
        tvCancel.setOnClickListener(this);
        tvCancelBind.setOnClickListener(this);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, so the dialog is still showing while it runs; with no
        // listener, a tap only closes the dialog.
        switch (v.getId()) {
            case R.id.tvCancelBind:
                if (iClickListener != null)
                    iClickListener.LeftOrTopBtnListener();
                dismiss();
                break;
            case R.id.tvCancel:
                if (iClickListener != null)
                    iClickListener.RightOrBottomListener();
                dismiss();
                break;

        }
    }

    /**
     * tvCancelBind maps to LeftOrTopBtnListener and tvCancel maps to RightOrBottomListener.
     */
    public interface IClickListener {
        void LeftOrTopBtnListener();

        void RightOrBottomListener();
    }
}
