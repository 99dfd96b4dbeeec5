/*
 * Runs one background thread that takes Message objects from a blocking queue and hands each to a
 * MsgProgress. When the progress reports it is used, the message is saved through the message DAO.
 * Sending on the bus, and any notification, is then posted to the main looper. getMessageQueue
 * creates and starts the single thread on its first call and replaces its context on every call;
 * add enqueues work; quit stops the loop. Notification sound is throttled through the shared
 * lastRingTime.
 */
package com.telrazo.push.rop;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.telrazo.push.MsgProgress;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.push.db.MessageDBHelper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageDispatcher extends Thread {

	public static MessageDispatcher messageDispatcher;
	/**
	 * This holds the time in milliseconds when a notification was last given sound; isRing
	 * compares against it.
	 */
	public static long lastRingTime = 0l;
	private BlockingQueue<Message> queue = new LinkedBlockingQueue<Message>();
	public Context context;
	/**
	 * The field is volatile so that a flag set by quit on another thread is seen by the loop in
	 * run.
	 */
	private volatile boolean mQuit = false;

	private MessageDispatcher() {
	}

	public static MessageDispatcher getMessageQueue(Context context) {
		if (messageDispatcher == null) {
			messageDispatcher = new MessageDispatcher();
			messageDispatcher.start();
		}
		// The context is overwritten on each call, so later messages use whichever context was
		// passed most recently.
		messageDispatcher.context = context;
		return messageDispatcher;
	}

	public void add(Message message) {
		if (message != null)
			this.queue.add(message);
	}

	public void quit() {
		mQuit = true;
		// The interrupt wakes a blocked take or sleep; mQuit tells a quit apart from other
		// interrupts, which only continue the loop.
		interrupt();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			Message msg;

			try {
				msg = queue.take();

				if (msg == null)
					continue;

			} catch (InterruptedException e) {
				if (mQuit)
					return;
				continue;
			}

			final MsgProgress progress = MsgProgress.Builder.newInstace(msg,
					context);

			// A null result skips this message and the thread keeps taking messages.
			if (progress == null)
				continue;

			// 处理bean对象
			progress.progressBody();

			// 存入数据库
			if (progress.isUsed()) {
				// The message is persisted with its hold code before the UI work is posted, and
				// only when progress.isUsed() is true.
				MessageDBHelper
						.getDaoSession(context)
						.getMessageDao()
						.add(msg, progress.getHoldCode());
			}
			final Message message = msg;
			// Bus delivery and notifications run on the main thread; msg is copied into a final
			// local so the Runnable can capture it.
			new Handler(context.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					progress.sendByBus();
					if (progress.isShow() && !message.see) {
						showNotification(progress, context);
					}
				}
			});

			// The loop pauses 100 ms only when more messages are already waiting, spacing out
			// bursts; a lone message is not delayed.
			if (queue.size() > 0)
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					if (mQuit)
						return;
					e.printStackTrace();
				}
		}
	}

	/**
	 * This returns true when more than 5000 ms have passed since last; for example, last = 0 gives
	 * true, and a ring 4 s ago gives false.
	 */
	public static boolean isRing(long last) {
		long now = System.currentTimeMillis();

		return now - last > 5000;
	}

	private static void showNotification(MsgProgress progress, Context context) {
		showNotification(progress, context, progress.getTitle(),
				progress.getContentText());
	}

	private static void showNotification(MsgProgress progress, Context context,
			String title, String text) {
		// 通知发送
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setAutoCancel(true)
				.setDeleteIntent(null)
				.setTicker(text).setContentText(text);

		// Sound is attached only outside the 5 s window, so a burst of notifications rings once; a
		// null sound uses the default, otherwise a resource URI is built from the package name
		// followed by getSound().
		if (isRing(lastRingTime)) {
			if (progress.getSound() == null) {
				mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
			} else {
				mBuilder.setSound(Uri.parse("android.resource://"
						+ context.getPackageName() + progress.getSound()));
			}

			lastRingTime = System.currentTimeMillis();
		}

		// The same id serves as both the notification id and the PendingIntent request code, so a
		// message with an equal id replaces the earlier notification.
		int id = Message.getID(progress.getMessage());

		setIntent(progress, mBuilder, context, id);

		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		mNotificationManager.notify(id, mBuilder.build());
	}

	private static void setIntent(MsgProgress progress, NotificationCompat.Builder mBuilder,
			Context context, int id) {
		Intent resultIntent = null;

		if (progress != null)
			resultIntent = progress.getResultIntent();

		// Without a progress-supplied intent, a fallback uses the action "<package>.notification"
		// and carries seq and type; the parms bundle is added in either branch when it is
		// non-null.
		if (resultIntent == null) {
			String action = context.getPackageName() + ".notification";
			resultIntent = new Intent(action);
			resultIntent.putExtra("seq", progress.getMessage().seq);
			resultIntent.putExtra("type", progress.getMessage().type);
			Bundle b = progress.getParms();
			if (b != null)
				resultIntent.putExtras(b);
		} else {
			Bundle b = progress.getParms();
			if (b != null)
				resultIntent.putExtras(b);
		}

		// 构建back navigation
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context
				.getApplicationContext());

		// 加入目标Intent到TaskStack的顶部
		stackBuilder.addNextIntent(resultIntent);
		stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		// 如果是activity栈的话，应使用getActivity来构建pendingIntent.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
				id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
	}
}
