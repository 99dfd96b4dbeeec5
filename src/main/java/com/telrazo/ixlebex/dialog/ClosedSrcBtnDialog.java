/*
 * Shows a two-button dialog in the ListDialog style. setPositiveBtn and setNegativeBtn store each
 * button's label and callback, and onCreate applies them. Each button calls its listener, if one
 * is set, and then dismisses the dialog. Whether back presses and outside taps cancel the dialog
 * comes from the three-argument constructor; both are allowed by default.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

public class ClosedSrcBtnDialog extends Dialog {
    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;
    private String title= "";
    private String content = "";
    TextView positiveText;
    TextView negativeText;

    /**
     * Default labels, used when setPositiveBtn or setNegativeBtn is not called before the dialog
     * is first shown.
     */
    private String positiveContent = "确定";
    private String negativeContent = "取消";

    private boolean isCancleable = true;
    private boolean isCancleOutside = true;

    public ClosedSrcBtnDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ClosedSrcBtnDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ClosedSrcBtnDialog(Context context,boolean isCancleable,boolean isCancleOutside) {
        this(context, R.style.ListDialog);
        this.isCancleable = isCancleable;
        this.isCancleOutside = isCancleOutside;
    }

    public ClosedSrcBtnDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_src_btn);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setAttributes(lp);
        // onCreate runs on the first show, so labels and cancel flags changed later do not reach
        // views that already exist.
        setCancelable(isCancleable);
        setCanceledOnTouchOutside(isCancleOutside);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener1 != null) {
                    listener1.OnBtnClick(ClosedSrcBtnDialog.this);
                }
                ClosedSrcBtnDialog.this.dismiss();
            }
        });
        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener2 != null) {
                    listener2.OnBtnClick(ClosedSrcBtnDialog.this);
                }
                ClosedSrcBtnDialog.this.dismiss();
            }
        });
    }

    public void setTitle(String text) {
        title = text;
    }

    public void setMessage(String text) {
        content = text;
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }

    /**
     * Replacing the listener after the dialog is shown still takes effect, because the click
     * handler reads listener1 on each tap.
     */
    public void setPositiveBtn(String text, OnBtnClickLisenner listener) {
        positiveContent = text;
        listener1 = listener;
    }

    public void setNegativeBtn(String text, OnBtnClickLisenner listener) {
        negativeContent = text;
        listener2 = listener;
    }

}
