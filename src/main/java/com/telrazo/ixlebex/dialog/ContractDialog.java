/*
 * Shows a fixed notice of two paragraphs at four fifths of the screen width, colouring a fixed
 * character range in each paragraph. It reports taps on the confirm button to an OnSureListener.
 * The dialog does not dismiss itself on confirm; the listener receives the dialog and can close
 * it.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class ContractDialog extends Dialog{
    public ContractDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    public ContractDialog(Context context, int theme) {
        super(context, theme);
    }

    protected ContractDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_contract);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, a screen 1080 pixels wide gives 1080 * 4 / 5 = 864 pixels; integer division
        // rounds down.
        lp.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(lp);

        TextView titleTextView = (TextView) findViewById(R.id.content);
        TextView content2 = (TextView) findViewById(R.id.content2);
        TextView sureText = (TextView) findViewById(R.id.sureBtn);
        // Characters 17 to 24 of the first text and 20 to 29 of the second text are coloured. Each
        // string must be at least as long as its end index, or setSpan throws.
        setSpan(titleTextView, getContext().getResources().getColor(R.color.contract_color), 17, 25, getContext().getResources().getString(R.string.contract_text1));
        setSpan(content2, getContext().getResources().getColor(R.color.normal_txt_color), 20, 30, getContext().getResources().getString(R.string.contract_text2));
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the confirm button does nothing and the dialog stays open.
                if (listener != null) {
                    listener.sureListener(ContractDialog.this);
                }
            }
        });
    }

    private void setSpan(TextView textView, int color, int startIndex, int endIndex, String contentString) {
        // The view is cleared first so that append leaves only this string, with its span, in the
        // view.
        textView.setText("");
        SpannableString spannableString = new SpannableString(contentString);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.append(spannableString);
    }

    OnSureListener listener;
    public void setOnSurceListener(OnSureListener listener) {
        this.listener = listener;
    }

    public interface OnSureListener {
        void sureListener(Dialog dialog);
    }
}
