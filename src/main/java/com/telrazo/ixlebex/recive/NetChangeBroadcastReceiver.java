/*
 * On a connectivity-change broadcast with an available active network, starts GetSessionService to
 * obtain a session. If a stored user exists and is not flagged removed, it also starts
 * PusherService with that user's code to reconnect push. When no usable network exists, it shows a
 * toast asking the user to check the network.
 */
package com.telrazo.ixlebex.recive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import cc.zuv.android.pusher.service.PusherService;

import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.sevice.GetSessionService;
import com.telrazo.ixlebex.utl.ToastUtl;

public class NetChangeBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.d("mark", "网络状态已经改变");
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager
					.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when no network is active, so both the null case
			// and the unavailable case reach the toast branch.
			if (activeNetInfo != null && activeNetInfo.isAvailable()) {
				String name = activeNetInfo.getTypeName();
				// 获取session
				context.startService(new Intent(context,
						GetSessionService.class));
				// 网络变化，推送连接
				UserInfo userInfo = UserDB.getUserInfo(context);
				// Push is restarted only for a stored user whose isRemove flag is false.
				if (userInfo != null && !userInfo.isRemove) {
					Intent pushService = new Intent(
							"cc.zuv.android.messager.action.message", null, context,
							PusherService.class);
					pushService.putExtra("userCode",
							userInfo.userCode);
					context.startService(pushService);
				}

				Log.d("mark", "当前网络名称：" + name);
			} else {
				ToastUtl.showToast("当前网络不可用请检查网络", context, 0);
				Log.d("mark", "没有可用网络");
			}
		}
	}
}
