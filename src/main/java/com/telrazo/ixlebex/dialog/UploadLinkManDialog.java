/*
 * Shows the progress of a contact upload. In onCreate the dialog registers on the shared bus, and
 * in onStop it unregisters. Each UpdateBarEvent carries a percentage, which moves the bar and
 * turns into an item count based on the static total. At exactly 100 the dialog shows the full
 * total and, one second later, posts UploadLinkManView.CancelDiaEvent. The total is static, so it
 * is shared by every instance, and setZong should run before onCreate because the "/total" label
 * is written only there.
 */
package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.view.UploadLinkManView;

public class UploadLinkManDialog extends Dialog {
    
	private ProgressBar bar;
	private TextView zongTV,geshuTV,titleTV;
	
	/**
	 * Static, so a later setZong on any instance changes the count used by every dialog.
	 */
	private static  int zong,updateCount,insertCount;
	private static  boolean isSuccess;
	
	public UploadLinkManDialog(Context context){
		super(context, R.style.ListDialog);
	}
    public UploadLinkManDialog(Context context, int theme) {
        super(context, theme);
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dd_view_upload_linkman);
        // Registration happens only in onCreate, which Dialog runs once per instance, while onStop
        // unregisters each time the dialog stops.
        BusProvider.getInstance().register(this);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width=DimenTool.getWidthPx(getContext())*4/5;
        window.setAttributes(wl);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
       
        	
        	bar=(ProgressBar) findViewById(R.id.progress);
        	bar.setProgress(0);
        	geshuTV=(TextView) findViewById(R.id.geshuTV);
        	zongTV=(TextView) findViewById(R.id.zongTV);
        	titleTV=(TextView) findViewById(R.id.tip);
        	titleTV.setText("正在上传...");
        	zongTV.setText("/"+zong);
        }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	BusProvider.getInstance().unregister(this);
    }
    /**
     * 设置上传总数和更新数量
     * @param zong
     * @param updateCount
     */
    public void setZong(int zong,int updateCount){
    	UploadLinkManDialog.zong=zong;
    	UploadLinkManDialog.updateCount=updateCount;
    }
    
    @Subscribe
    public void updateBar(UpdateBarEvent updateBarEvent){
    	int jindu=updateBarEvent.jindu;
    	bar.setProgress(jindu);
    	Log.i("eror", jindu+"");
    	// When jindu reaches 100 percent, the full total is shown and the bar fills. CancelDiaEvent is
    	// posted one second later.
    	if(jindu==100){
    		geshuTV.setText(zong+"");
    		bar.setProgress(100);
    		
    		// new Handler() uses the posting thread's looper, so the cancel event is posted on
    		// that same thread after 1000 ms.
    		new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					BusProvider.getInstance().post(new UploadLinkManView.CancelDiaEvent());
				}
			}, 1000);
    	}else{
    		// The cast truncates. With jindu 40 and zong 250 this gives 100, and with jindu 33 and
    		// zong 10 it gives 3.3, shown as 3.
    		int uploadedCount=(int)((jindu)/100.0f*zong);
    		geshuTV.setText(uploadedCount+"");
    	}
    }
    /**
     * jindu is a percentage, and only exactly 100 triggers the completion branch.
     */
    public static class UpdateBarEvent{
    	public int jindu;
    }
    
}
