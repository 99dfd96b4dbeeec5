package com.garvimex.mobile.application;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * SDK 界面栈：ParentActivity 创建时加入、销毁时移除
 */
public class AppManager {
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 关闭所有 SDK 界面，except 除外（可为 null）
	 */
	public void finishAllActivity(Activity except) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != except && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
		if (except != null) {
			activityStack.add(except);
		}
	}
}
