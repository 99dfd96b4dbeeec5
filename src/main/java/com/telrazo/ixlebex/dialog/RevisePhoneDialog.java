/*
 * A text-entry dialog that is four fifths of the screen wide. Callers set the text, hint, input
 * type, button labels and listeners first, and onCreate copies them into the views. The positive
 * button trims the entered text, dismisses the dialog and hands the text to listener1. The
 * negative button dismisses and hands an empty string to listener2. show() toggles the soft
 * keyboard 100 ms after the window appears. Most setters only store a field, so they must run
 * before the first show for the dialog to see them.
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

public class RevisePhoneDialog extends Dialog {
    
    /**
     * Starts as "" so the null check in onCreate passes and the cursor is placed at offset 0.
     * setMessage(null) makes it null, and then the edit keeps its layout text.
     */
    private String        content         = "";
	EditText contentEdit;
	TextView positiveText;
	TextView negativeText;
	/**
	 * 0 means "not set": onCreate then leaves the input type from the layout unchanged.
	 */
	int inputType;
	
	private String positiveContent="确定";
	private String negativeContent="取消";
	/**
	 * listener1 receives positive clicks and listener2 negative clicks; both may be null.
	 */
	OnBtnClickLisenner listener1;
	OnBtnClickLisenner listener2;
	boolean isLimit;
	int limit;
	
    public RevisePhoneDialog(Context context, int theme) {
        super(context, theme);
    }
    
    protected RevisePhoneDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    
    public RevisePhoneDialog(Context context) {
        this(context, R.style.ListDialog);
    }

    String hint;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_link);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // On a 1080 px wide screen this gives 1080*4/5 = 864 px.
        wl.width=DimenTool.getWidthPx(getContext())*4/5;
        window.setAttributes(wl);
       
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        
        contentEdit=(EditText) findViewById(R.id.editET);
        positiveText=(TextView) findViewById(R.id.sureBtn);
        negativeText=(TextView) findViewById(R.id.cancelBtn);
        contentEdit.setText(content);
        if(inputType!=0){
        	contentEdit.setInputType(inputType);
        }
        if(content!=null){
        	contentEdit.setText(content);
        	// Moves the cursor after the preset text, e.g. to offset 11 for an 11-character
        	// number.
        	contentEdit.setSelection(content.length());
        }
        if(hint!=null){
        	contentEdit.setHint(hint);
        }
        positiveText.setText(positiveContent);
        positiveText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Read before dismiss() so the listener gets the trimmed text. The local name
				// hides the field, so the content field is not updated.
				String content=contentEdit.getText().toString().trim();
				// The dialog is already dismissed when the listener runs.
				dismiss();
				if(listener1!=null){
					listener1.OnBtnClick(RevisePhoneDialog.this, content);
				}
			}
		});
        negativeText.setText(negativeContent);
        negativeText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener2!=null){
					listener2.OnBtnClick(RevisePhoneDialog.this, "");
				}
			}
		});

    }
    
	public interface OnBtnClickLisenner{
    	public void OnBtnClick(DialogInterface dialog, String text);
    }
    
    
    @Override
    public void show() {
    	super.show();
    	// new Handler() binds to the calling thread's looper, so show() must be called on a looper
    	// thread such as the UI thread. toggleSoftInput flips the keyboard state rather than
    	// forcing it open.
    	new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	
    }
    
    /**
     * 设置输入框的文本类型
     * @param inputType
     */
    public void setEditInputType(int inputType){
    	// Only read in onCreate, so it has no effect once the dialog has been created.
    	this.inputType=inputType;
    }
    
    /**
     * Works before or after creation: it stores the text for onCreate and also updates the edit if
     * it already exists.
     */
    public void setMessage(String message) {
        content = message;
        if(contentEdit!=null){
        	contentEdit.setText(message);
        }
    }
    /**
     * Needs onCreate to have run, since contentEdit is null before that. It does not update the
     * stored content.
     */
    public void setMessage2(String message) {
    	contentEdit.setText(message);
    }
    
    public void setHint(String hint){
    	this.hint=hint;
    }
    boolean isJudgeData=false;
    public void setJudgeData(boolean isJudge){
    	isJudgeData=isJudge;
    }

    /**
     * Returns the trimmed current text. It needs the views, so it cannot be called before the
     * dialog has been created.
     */
    public final String getText(){
    	return contentEdit.getText().toString().trim();
    }
    
    /**
     * The label is applied only in onCreate, but the listener is read at click time, so it can be
     * replaced later.
     */
    public void setPositiveBtn(String positive,OnBtnClickLisenner listener) {
    	positiveContent=positive;
    	listener1=listener;
    }
    public void setNegativeBtn(String negative,OnBtnClickLisenner listener){
    	negativeContent=negative;
    	listener2=listener;
    }
    public void setLimit(int limit){
    	isLimit=true;
    	this.limit=limit;
    }

}
