/*
 * Shows an input dialog with a title, a description, prefilled text and two buttons. The setters
 * store values that onCreate reads, so they must be called before the first show. Shortly after
 * layout, a delayed call toggles the soft keyboard. Each button notifies its OnBtnClickLisenner,
 * and callers read the trimmed input with getText. setJudgeData lets the confirm button leave the
 * dialog open, so the listener can check the text and dismiss the dialog itself.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class EditContentDialog extends Dialog {
    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;
    TextView titleView;
    TextView descripteTextView;
    EditText contentEdit;

    private String title = "标题";
    private String content = "";
    private String descripte = "";
    String hint;
    TextView positiveText;
    TextView negativeText;
    int inputType;

    private String positiveContent = "确定";
    private String negativeContent = "取消";

    public EditContentDialog(Context context, int theme) {
        super(context, theme);
    }

    protected EditContentDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public EditContentDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_edit);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // The title view id comes from the R class of com.telrazo.push, not from this module's R.
        titleView = (TextView) findViewById(com.telrazo.push.R.id.title);
        descripteTextView = (TextView) findViewById(R.id.content);
        contentEdit = (EditText) findViewById(R.id.editET);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        titleView.setText(title);
        contentEdit.setText(content);
        // Places the cursor after the prefilled text, for example "abc" puts it at index 3;
        // setMessage(null) skips this step.
        if (content != null) {
            contentEdit.setSelection(content.length());
        }
        if (descripte != null) {
            descripteTextView.setText(descripte);
        }
        if (hint != null) {
            contentEdit.setHint(hint);
        }
        // Zero means no type was set, so the input type from the layout is kept.
        if (inputType != 0) {
            contentEdit.setInputType(inputType);
        }
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isJudgeData true, the dialog stays open and the listener must dismiss it,
                // for example after checking getText(). Otherwise the dialog closes before the
                // listener runs.
                if (!isJudgeData) {
                    EditContentDialog.this.dismiss();
                }
                if (listener1 != null) {
                    listener1.OnBtnClick(EditContentDialog.this);
                }
            }
        });
        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not clear the field, so listener2 can still read getText().
                EditContentDialog.this.dismiss();
                if (listener2 != null) {
                    listener2.OnBtnClick(EditContentDialog.this);
                }
            }
        });


        // Waits 100 ms so the window and the edit field are up before the keyboard is toggled.
        // toggleSoftInput flips the current keyboard state instead of forcing it open.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    public void setEditInputType(int inputType) {
        this.inputType = inputType;
    }

    public void setTitle(String text) {
        title = text;

    }

    public void setMessage(String text) {
        content = text;
    }

    public void setDescripte(String text) {
        descripte = text;
    }

    /**
     * Writes straight to the EditText, so unlike setMessage it works only after onCreate has found
     * the view.
     */
    public void setMessage2(String text) {
        contentEdit.setText(text);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }

    boolean isJudgeData = false;

    /**
     * 不能隐藏 EditContentDialog
     *
     * @param isJudge
     */
    public void setJudgeData(boolean isJudge) {
        isJudgeData = isJudge;
    }

    /**
     * Leading and trailing spaces are removed, for example "  ab " gives "ab". The dialog must
     * already have been created.
     */
    public final String getText() {
        return contentEdit.getText().toString().trim();
    }

    public void setPositiveBtn(String text, OnBtnClickLisenner listener) {
        positiveContent = text;
        listener1 = listener;
    }

    public void setNegativeBtn(String text, OnBtnClickLisenner listener) {
        negativeContent = text;
        listener2 = listener;
    }

}
