/*
 * Base activity that keeps every created instance in one static list shared by all subclasses, and
 * offers helpers for the soft keyboard, screen orientation, toasts and the current user. onCreate
 * adds the activity to the list and onDestroy removes it, so finishAll and removeAppointActivity
 * act on activities that are still alive. onResume and onPause pair Otto bus registration with the
 * analytics session calls. isDestroyed falls back to a local flag on platforms older than API 17.
 */
package com.telrazo.ixlebex.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.squareup.otto.Bus;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.SdkVersionHelper;

/**
 * 所有Activity继承该类
 * 
 */
public class BaseActivity extends FragmentActivity {
	public static List<Activity> activities = new ArrayList<Activity>();
	

	public static void add(Activity activity) {
		getActivities().add(activity);
	}

	public static void remove(Activity activity) {
		getActivities().remove(activity);
	}
	
	/**
	 * 关闭所有activity
	 */
	public static void finishAll(){
		List<Activity> activs = getActivities();
		// finish only schedules destruction, and each entry leaves the list later in its own
		// onDestroy, so the size does not shrink during this loop.
		for(int i =0 ;i< activs.size();i++){
			activs.get(i).finish();
		}
	}
	
	/***
	 * 
	 * @param start
	 * @param end 不马上关闭
	 */
	public static void removeAppointActivity(int start , int end){
		// Requires end to be below the list size. With five activities, start 1 and end 3 finish
		// and drop the entries first found at 1 and 2, leaving three; their later onDestroy calls
		// then find nothing to remove.
		if(end< getActivities().size()){
			// 每次移除后后面的元素前移，因此始终处理start位置
			for(int i=start; i< end;i++){
				getActivities().get(start).finish();
				getActivities().remove(start);
			}
		}
		
	}
	
	protected boolean isDestory = false;

	public static List<Activity> getActivities() {
		if(activities == null){
			activities =new ArrayList<Activity>();
		}
		return activities;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		BaseActivity.add(this);
		// Reset before super.onCreate; the flag turns true only after super.onDestroy returns.
		isDestory = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		BaseActivity.remove(this);
		super.onDestroy();
		isDestory = true;
	}

	/**
	 * 关闭软键盘
	 */



	public void closeSoftKey() {

		InputMethodManager imm = (InputMethodManager) getSystemService(
				Activity.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 2);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * softKey是否被打开
	 */

	public boolean softKeyIsOpen() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		boolean open = imm.isActive();

		return open;
	}

	/**
	 * @return
     */
	@SuppressWarnings("deprecation")
	 public int getScreenOrientation()
	    {
	        Display getOrient = getWindowManager().getDefaultDisplay();
	        int orientation = Configuration.ORIENTATION_UNDEFINED;
	        // orientation starts as UNDEFINED, so the configuration is always read. Display width
	        // and height are compared only when the configuration reports none: for example 720 by
	        // 1280 gives portrait, and equal sides give square.
	        if (orientation == Configuration.ORIENTATION_UNDEFINED) {
	            Configuration config = getResources().getConfiguration();
	            orientation = config.orientation;
	            if(orientation == Configuration.ORIENTATION_UNDEFINED){
	                if(getOrient.getWidth()==getOrient.getHeight()){
	                    orientation = Configuration.ORIENTATION_SQUARE;
	                } else{ 
	                    if(getOrient.getWidth() < getOrient.getHeight()){
	                        orientation = Configuration.ORIENTATION_PORTRAIT;
	                    } else { 
	                         orientation = Configuration.ORIENTATION_LANDSCAPE;
	                    }
	                }
	            }
	        }
	        return orientation;
	    }
	
	/**
	 * 判断手机是否横屏
	 */
	@SuppressWarnings({"static-access", "deprecation"})
	public boolean isLandscape(){
		WindowManager wm = (WindowManager)this.getSystemService(this.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The display must be strictly wider than tall, so a square display does not count as
		// landscape.
		return width > height;
	}
	

	public BaseActivity getActivity() {
		return this;
	}

	@TargetApi(17)
	@Override
	public boolean isDestroyed() {
		// Before API 17 the platform method is unavailable, so the flag kept by onCreate and
		// onDestroy answers instead.
		if (SdkVersionHelper.getSdkInt() >= 17) {
			return super.isDestroyed();
		} else {
			return isDestory;
		}
	}

	public void toastInfo(final String info) {
		// Skips null and the exact message 成功, so success texts produce no toast.
		if (info != null && !info.equals("成功")) {
			ToastUtl.showToast(info, this, R.drawable.toast_background);
		}
	}

	public int getWidth() {
		return DimenTool.getWidthPx(this);
	}

	public int getHeight() {
		return DimenTool.getHeightPx(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Subclasses can override isRegisterBus to opt out. It should give the same answer here
		// and in onPause, because onPause unregisters what this call registers.
		if (isRegisterBus()) {
			getBus().register(this);
		}
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isRegisterBus()) {
			getBus().unregister(this);
		}
		MobclickAgent.onPause(this);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}
	
	public UserInfo getUserInfo(){
		return UserDB.getUserInfo(getActivity());
	}
	
	protected boolean isRegisterBus(){
		return true;
	}
	
	public Bus getBus(){
		return BusProvider.getInstance();
	}
}
