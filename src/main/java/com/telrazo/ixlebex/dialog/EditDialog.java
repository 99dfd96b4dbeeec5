/*
 * Shows a titled single-line editing dialog whose title, initial text, hints, button labels,
 * listeners and input rules are stored by setters and applied once when onCreate builds the views.
 * Because Dialog runs onCreate on the first show, the plain setters must be called before show,
 * while setMessage2 and getText work on the live EditText afterwards. show raises the soft
 * keyboard after a short delay, and dismiss always lowers it first. The positive button closes the
 * dialog itself unless setJudgeData(true) was called, in which case its listener decides when to
 * dismiss.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

/**
 * 带标题的编辑框
 */
public class EditDialog extends Dialog {

    TextView titleView;
    EditText contentEdit;

    private String title = "标题";
    /** 编辑框默认展示的文字 */
    private String content = "";
    /** hint */
    String hint;
    private String positiveContent = "确定";
    private String negativeContent = "取消";

    TextView positiveText;
    TextView negativeText;
    ImageView ivDel;
    /**
     * Only setLimit turns this on; when true, onCreate attaches a TextWatcher that cuts the
     * trimmed text back to limit characters.
     */
    boolean isLimit;
    int limit;
    int inputType;
    /**是否做了数据判断，在actiivyt里面对数据做了判断，这里闭关掉dismiss时，就不要调用dismiss */
    boolean isJudgeData = false;

    OnBtnClickLisenner listener1;
    OnBtnClickLisenner listener2;

    /**
     * Stays null unless setEtTransformationMethod is called, and then the EditText keeps its
     * default transformation.
     */
    TransformationMethod method = null;

    private String tipMsg;

    /**
     * Applied after hint at the end of onCreate, so a non-empty value here replaces whatever
     * setHint stored.
     */
    private String hintTxt;

    /**
     * Passed to setMaxEms, so it bounds the field's width in ems rather than the number of
     * characters; zero or less leaves the layout's width rule in place.
     */
    private int maxInputLength;

    TextView tvTip;

    protected EditDialog(Context context, boolean cancelable,
                         OnCancelListener cancelListener) {

        super(context, cancelable, cancelListener);
    }

    public EditDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    public EditDialog(Context context, int theme) {
        super(context, theme);
    }

    private InputFilter[] mInputFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the dialog four fifths of the screen width, for example 1080 px wide gives 864 px.
        lp.width = DimenTool.getWidthPx(getContext()) * 4 / 5;
        window.setAttributes(lp);
        this.setCancelable(true);        //该dialog按返回键可以消失
        this.setCanceledOnTouchOutside(true); //点击该dialog外部可以消失

        titleView = (TextView) findViewById(com.telrazo.push.R.id.title);
        contentEdit = (EditText) findViewById(R.id.editET);
        positiveText = (TextView) findViewById(R.id.sureBtn);
        negativeText = (TextView) findViewById(R.id.cancelBtn);
        tvTip = (TextView) findViewById(R.id.tv_tip);

        ivDel = (ImageView) findViewById(R.id.iv_del);
        ivDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                contentEdit.setText("");
            }
        });

        titleView.setText(title);
        contentEdit.setText(content);
        // Zero means no type was set, so the type from the layout is kept.
        if (inputType != 0) {
            contentEdit.setInputType(inputType);
        }
        // Moves the cursor to the end of the preset text so typing appends to it.
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setSelection(content.length());
        }

        if (hint != null) {
            contentEdit.setHint(hint);
        }

        if (method != null) {
            contentEdit.setTransformationMethod(method);
        }

        if (isLimit) {
            contentEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // With limit 10, typing an eleventh visible character gives a trimmed length
                    // of 11, so a toast is shown, the first 10 characters are written back and the
                    // cursor is placed at 10. Leading and trailing spaces are lost whenever this
                    // branch runs.
                    String text = contentEdit.getText().toString().trim();
                    if (text.length() > limit) {
                        ToastUtl.showToast("您输入的字数已达到上限", getContext(), 0);
                        // setText fires this watcher again, but the new text is exactly limit
                        // long, so the branch is skipped on that pass.
                        contentEdit.setText(text.substring(0, limit));
                        contentEdit.setSelection(limit);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // 限制输入框的宽度
        if (maxInputLength > 0) {
            contentEdit.setMaxEms(maxInputLength);
        }

        if (mInputFilter != null) {
            contentEdit.setFilters(mInputFilter);
        }

        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When isJudgeData is true the dialog stays open, and listener1 must call dismiss
                // after checking the input; otherwise the dialog is already closing when listener1
                // runs.
                if (!isJudgeData) {
                    dismiss();
                }
                if (listener1 != null) {
                    listener1.OnBtnClick(EditDialog.this);
                }
            }
        });

        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the positive button, the negative button always closes the dialog before
                // its listener runs.
                dismiss();
                if (listener2 != null) {
                    listener2.OnBtnClick(EditDialog.this);
                }
            }
        });

        if (!TextUtils.isEmpty(tipMsg)) {
            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText(tipMsg);
        } else {
            tvTip.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(hintTxt)) {
            contentEdit.setHint(hintTxt);
        }
    }

    @Override
    public void show() {

        super.show();
        // The toggle waits 100 ms so the window is on screen before the soft keyboard is requested
        // for the edit field.
        new Handler().postDelayed(new Runnable() {

            public void run() {

                InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    public void setEditInputType(int inputType) {

        this.inputType = inputType;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public void setMessage(String content) {

        this.content = content;
    }

    public void setMessage2(String content) {

        // Writes straight into the EditText, so it only works after onCreate has found the view,
        // that is, after the first show.
        contentEdit.setText(content);
    }

    public void setHint(String hint) {

        this.hint = hint;
    }

    /**
     * 是否做了输入判断
     *
     * @param isJudgeData true 点击确定时不在dialog中dismiss，false 点击确定时dismiss
     */
    public void setJudgeData(boolean isJudgeData) {

        this.isJudgeData = isJudgeData;
    }

    public final String getText() {

        // Leading and trailing whitespace is removed, so input of only spaces comes back as an
        // empty string.
        return contentEdit.getText().toString().trim();
    }

    /**
     * 设置确定按钮的内容
     *
     * @param positiveContent
     */
    public void setPositiveBtn(String positiveContent, OnBtnClickLisenner listener) {

        this.positiveContent = positiveContent;
        listener1 = listener;
    }

    /**
     * 设置取消按钮的内容
     *
     * @param negativeContent
     */
    public void setNegativeBtn(String negativeContent, OnBtnClickLisenner listener) {

        this.negativeContent = negativeContent;
        listener2 = listener;
    }

    public interface OnBtnClickLisenner {

        public void OnBtnClick(DialogInterface dialog);
    }

    public void setLimit(int limit) {

        // Takes effect only if called before the first show, since the watcher is attached in
        // onCreate.
        isLimit = true;
        this.limit = limit;
    }

    //设置输入框的显示转换方式
    public void setEtTransformationMethod(TransformationMethod t) {

        method = t;
    }

    public void setTipMsg(final String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public void setHintTxt(final String text) {
        this.hintTxt = text;
    }

    public void setMaxInputLength(int maxInputLength) {
        this.maxInputLength = maxInputLength;
    }

    public void setInputFilter(final InputFilter[] inputFilter) {
        this.mInputFilter = inputFilter;
    }

    public TextView getPositiveButton() {
        return positiveText;
    }

    @Override
    public void dismiss() {
        // Hides the keyboard opened in show, using the field's window token, before the window
        // goes away.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
        super.dismiss();
    }
}
