/*
 * Lets the user type a reply of up to LIMITCOUNT characters, shows a live count as length/limit,
 * and returns the trimmed text through getText. The title, starting text and hint setters store
 * their values when called before onCreate and write to the views directly afterwards. show opens
 * or closes the soft keyboard shortly after the dialog appears. Both buttons dismiss the dialog
 * before running their listener.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

public class ReplyCommentDialog extends Dialog {
    /**
     * The limit applies to the trimmed text; onCreate cuts preset content at a fixed 140 rather
     * than at this field.
     */
    public static int LIMITCOUNT = 140;
    String title;
    String content;
    String hint;
    TextView positiveText, negativeText, titleView;
    EditText contentEdit;
    TextView limitText;
    /**
     * Default labels, replaced by setPositiveBtn and setNegativeBtn.
     */
    private String positiveContent = "确定", negativeContent = "取消";
    OnBtnClickLisenner listener1, listener2;

    public ReplyCommentDialog(Context context, int theme) {
        super(context, theme);
    }


    protected ReplyCommentDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ReplyCommentDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reply_comment);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = com.telrazo.ixlebex.utl.DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        titleView = (TextView) findViewById(com.telrazo.push.R.id.title);
        contentEdit=(EditText) findViewById(R.id.editText);
        limitText=(TextView) findViewById(R.id.limitCount);
        if (title != null) {
            titleView.setText(title);
        }
        if(content!=null){
            // A 150-character preset is cut to 140, the cursor moves to the end and the counter
            // reads 140/140. When no content was set, the counter keeps its layout text.
            if (content.length() > 140){
                content = content.substring(0,140);
                contentEdit.setText(content);
            }else {
                contentEdit.setText(content);
            }
            contentEdit.setSelection(content.length());

            limitText.setText(content.length()+"/"+LIMITCOUNT);
        }
        if(hint!=null){
            contentEdit.setHint(hint);
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The count uses trimmed text, so leading and trailing spaces are not counted. On
                // overflow, the trimmed text cut to LIMITCOUNT replaces the content. That setText
                // fires this callback again, which then takes the first branch and updates the
                // counter. For example, typing a 141st character restores 140 characters and shows
                // a toast.
                String string = contentEdit.getText().toString().trim();
                if(string.length()<= LIMITCOUNT){

                    limitText.setText(string.length()+"/"+ LIMITCOUNT);
                }else{
                    contentEdit.setText(string.substring(0, LIMITCOUNT));
                    contentEdit.setSelection(LIMITCOUNT);
                    ToastUtl.showToast("您输入的字数已超过上限",getContext(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first does not clear the EditText, so the listener can still call
                // getText.
                dismiss();
                if (listener1 != null)
                    listener1.OnBtnClick(ReplyCommentDialog.this);

            }
        });
        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener2 != null)
                    listener2.OnBtnClick(ReplyCommentDialog.this);
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // The Handler binds to the calling thread's looper, so show must be called on a thread
        // that has one. toggleSoftInput flips the keyboard state 100 ms after show, so it hides a
        // keyboard that is already open.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }


    public void setPositiveBtn(String sureText, OnBtnClickLisenner listener) {
        this.positiveContent = sureText;
        listener1 = listener;

    }

    public void setNegativeBtn(String sureText, OnBtnClickLisenner listener) {
        this.negativeContent = sureText;
        listener2 = listener;
    }

    public void setTitleContent(String title) {
        if (titleView == null)
            this.title = title;
        else
            titleView.setText(title);

    }
    /**
     * A null message becomes empty. Before onCreate it is only stored, and onCreate truncates it
     * later. Afterwards it is cut to LIMITCOUNT and placed with the cursor at the end, and the
     * counter is updated; 30 characters give 30/140 at the default limit.
     */
    public void setMessage2(String content) {
        if (content == null)
            content = "";
        if (contentEdit == null) {
            this.content = content;
        } else {
            if (content.length() > LIMITCOUNT) {
                content = content.substring(0, LIMITCOUNT);
                contentEdit.setText(content.subSequence(0, LIMITCOUNT));
            } else {
                contentEdit.setText(content);
            }
            contentEdit.setSelection(content.length());
            limitText.setText(content.length() + "/" + LIMITCOUNT);

        }
    }

    public void setHint(String hint) {
        if (contentEdit == null)
            this.hint = hint;
        else {
            contentEdit.setHint(hint);
        }
    }

    /**
     * contentEdit exists only after onCreate, so calling this before the dialog is first shown
     * throws a NullPointerException.
     */
    public final String getText()
    {
        return contentEdit.getText().toString().trim();
    }

    public interface OnBtnClickLisenner {
        void OnBtnClick(DialogInterface dialog);
    }
}
