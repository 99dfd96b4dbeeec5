/*
 * Shows the stored user's name and ID card number in a dialog whose width is the screen width
 * minus DimenTool.dip2px for 40. The user is read from UserDB each time onCreate runs, which
 * Dialog does once per instance. If no user is stored, both fields get "---" placeholders and the
 * dialog dismisses itself straight away.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

public class UserIdPassDialog  extends Dialog {
    
    public UserIdPassDialog(Context context) {
        this(context, R.style.ListDialog);
    }
    public UserIdPassDialog(Context context, int theme) {
        super(context, theme);
    }
    
    protected UserIdPassDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_id_pass);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width=DimenTool.getWidthPx(getContext())-DimenTool.dip2px(getContext(), 40);
        window.setAttributes(wl);
       
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        TextView nameTv = (TextView) findViewById(R.id.name);
        TextView numberTv = (TextView) findViewById(R.id.number);
        // May return null when no user is stored, which the else branch handles.
        UserInfo userInfo = UserDB.getUserInfo(getContext());
        if(userInfo != null){
        	nameTv.setText("姓名:" + userInfo.userName);
        	numberTv.setText("身份证:" + userInfo.idCard);
        }else{
        	nameTv.setText("姓名:---");
        	numberTv.setText("身份证:---");
        	// Called from inside onCreate, so the dialog closes during the same show() that
        	// created it.
        	UserIdPassDialog.this.dismiss();
        }
    	
    }
   
   
}
