/*
 * Handles broadcasts for five notifier actions, telling them apart by action string and reading
 * each action's extras. Kickoff events are logged only when their PackageName extra matches this
 * app, while broadcast and SMS-transfer events are always logged. The class also offers a static
 * converter that maps a MsgPush to a typed Message by its numeric type code, and a check of
 * whether this app's task is on top. getPackageName caches the app package name in a static field
 * for these comparisons.
 */
package com.telrazo.push.rop;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cc.zuv.android.pusher.IPusher;

import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MsgPush;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver implements IPusher {

	public static String LOGOUT_MESSAGE_ACTION = "logout";

	private static final String TAG = NotificationReceiver.class.getName();

	/**
	 * This is filled on the first getPackageName call and reused afterwards.
	 */
	private static String PACKAGE_NAME;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		Log.d(TAG, "NotificationReceiver.onReceive() action=" + action);

		// Calling equals on the literal keeps a null action from throwing; an intent matching none
		// of the five actions is ignored.
		if ("cc.zuv.android.messager.notifier.message".equals(action)) {

			String sequence = intent
					.getStringExtra("NOTIFICATION_SEQUENCE");

			String deviceCode = intent
					.getStringExtra("NOTIFICATION_DEVICE_CODE");

			String fromAppCode = intent
					.getStringExtra("NOTIFICATION_FROM_APPCODE");

			String toAppCode = intent
					.getStringExtra("NOTIFICATION_TO_APPCODE");

			String fromPCode = intent
					.getStringExtra("NOTIFICATION_FROM_CODE");

			String toPCode = intent.getStringExtra("NOTIFICATION_TO_CODE");

			// Missing extras fall back to their defaults: false, 0, 0L and byte 0; missing string
			// extras come back null.
			boolean isMulti = intent.getBooleanExtra(
					"NOTIFICATION_MULTI", false);

			int type = intent.getIntExtra("NOTIFICATION_TYPE", 0);

			String data = intent.getStringExtra("NOTIFICATION_DATA");

			String extra = intent.getStringExtra("NOTIFICATION_EXTRA");

			long date = intent.getLongExtra("NOTIFICATION_DATE", 0);

			String title = intent.getStringExtra("notifyTitle");

			String content = intent.getStringExtra("notifyContent");

			byte offlinedeliver = intent.getByteExtra("offlinedeliver", (byte) 0);

			String packageName = intent.getStringExtra("PackageName");
			if (getPackageName(context).equals(packageName)) {
			}

		} else if ("cc.zuv.android.messager.notifier.kickoff".equals(action)) {

			String sequence = intent
					.getStringExtra("NOTIFICATION_SEQUENCE");
			int code = intent.getIntExtra("NOTIFICATION_CODE", 0);
			String info = intent.getStringExtra("NOTIFICATION_INFO");
			long date = intent.getLongExtra("NOTIFICATION_DATE", 0);

			String packageName = intent
					.getStringExtra("PackageName");
			// The kickoff is logged only when the PackageName extra equals this app's package; a
			// missing extra compares false.
			if (getPackageName(context).equals(packageName)) {
				Log.i(TAG, "[Kickoff] " + sequence + "," + code + "," + info);
			}
		} else if ("cc.zuv.android.messager.notifier.boardcast".equals(action)) {

			String sequence = intent
					.getStringExtra("NOTIFICATION_SEQUENCE");
			String info = intent.getStringExtra("NOTIFICATION_INFO");
			long date = intent.getLongExtra("NOTIFICATION_DATE", 0);

			// Unlike kickoff, the broadcast and SMS-transfer branches log without any package
			// check.
			Log.i(TAG, "[Boardcast] " + sequence + "," + info);

		} else if ("cc.zuv.android.messager.notifier.smstrans".equals(action)) {

			String mobile = intent
					.getStringExtra("NOTIFICATION_MOBILE");
			String content = intent
					.getStringExtra("NOTIFICATION_CONTENT");
			long date = intent.getLongExtra("NOTIFICATION_DATE", 0);

			Log.i(TAG, "[Smstrans] " + mobile + "," + content);

		} else if ("cc.zuv.android.messager.notifier.activite".equals(action)) {
			String packageName = intent
					.getStringExtra("PackageName");

			// Here a missing PackageName counts as a match, unlike the message and kickoff
			// branches.
			if (null == packageName || packageName.equals(getPackageName(context))) {

				String content = intent.getStringExtra("NOTIFICATION_CONTENT");
			}
		}
	}

	/**
	 * The first caller's context fixes the cached value; later calls ignore their context
	 * argument.
	 */
	public static String getPackageName(Context context) {
		if (PACKAGE_NAME == null) {
			PACKAGE_NAME = context.getPackageName();
		}

		return PACKAGE_NAME;
	}

	/**
	 * This selects a factory by type: 4096 gives text, 16384 voice, 8197 reminder, 12288 image and
	 * 4099 location, while 36864 and the codes listed below give rich text; any other type returns
	 * null. For example, type 12288 yields an image message whose url is extra, whose seq is mid
	 * and whose time is create_time.
	 */
	public static Message toMessagesijibao(MsgPush encmessage) {
		Log.i("toMessage", "type：" + encmessage.type);
		String usercode = encmessage.to_code;
		Message message = null;
		int type = encmessage.type;
		// 根据类型创建对应对象
		if (type == 4096) {
			message = Message.Factory.newTextMsg(encmessage.data + "\t",
					encmessage.from_code, usercode);
		}

		else if (type == 16384) {
			message = Message.Factory.newVoiceMsg(encmessage.data + " \t",
					encmessage.from_code, usercode);
			// Voice, image and location messages take their url from the push's extra field.
			message.url = encmessage.extra;
		} else if (type == 8197) {
			// Concatenating with "" turns null data into the string "null" rather than passing
			// null.
			message = Message.Factory.newReminderMsg(encmessage.data + "",
					encmessage.from_code, usercode);
		} else if (type == 12288) {
			message = Message.Factory.newImgMsg(encmessage.data + " \t",
					encmessage.from_code, usercode);
			message.url = encmessage.extra;
		} else if (type == 4099) {
			message = Message.Factory.newLocationMsg(encmessage.data,
					encmessage.from_code, usercode);
			message.url = encmessage.extra;
		} else if (type == 36864) {
			message = Message.Factory.newRichTextMsg(type, encmessage.data,
					encmessage.from_code, usercode);
		}
		else if (type == 8195 || type == 8194 || type == 8196
				|| type == 8193 || type == 20482 || type == 4100
				|| type == 4101 || type == 4103 || type == 4104
				|| type == 4105 || type == 8198 || type == 8199
				|| type == 4114 || type == 4112 || type == 24576
				|| type == 26214 || type == 24600 || type == 24577
				|| type == 24578 || type == 24579 || type == 24580
				|| type == 24584 || type == 24585 || type == 24592
				|| type == 24594 || type == 26505 || type == 26512) {
			message = Message.Factory.newRichTextMsg(type, encmessage.data,
					encmessage.from_code, usercode);
		}

		// seq and time are set only when a factory produced a message, so unknown types stay null.
		if (message != null) {
			message.seq = encmessage.mid;
			message.time = encmessage.create_time;
		}

		return message;
	}

	/**
	 * This scans up to 100 running tasks and returns true at the first one whose top and base
	 * activities both belong to this package; it returns false when none match or the list is
	 * empty.
	 */
	boolean isTopActivity(Context context) {
		boolean isTop = false;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
				.getRunningTasks(100);

		for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
			// Both checks must hold, so a task started by another app does not count even if this
			// app's activity is on top of it.
			isTop = runningTaskInfo.topActivity.getPackageName().equals(
					context.getPackageName())
					&& runningTaskInfo.baseActivity.getPackageName().equals(
							context.getPackageName());
			if (isTop) {
				break;
			}
		}

		return isTop;
	}
}
