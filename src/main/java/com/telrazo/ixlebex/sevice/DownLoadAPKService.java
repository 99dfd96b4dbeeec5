/*
 * Downloads an APK named by the "url" extra into a fixed file, shows progress in a notification
 * and opens the package installer when it finishes. onStartCommand reads the extra and calls
 * downLoadAPK, which posts the first notification, picks and creates the folder, and hands off to
 * getApk. getApk queues a Volley DownloadRequest whose progress, success and error callbacks
 * update or end the same notification, id 1000. The manager field is set in downLoadAPK and is
 * read by those callbacks, so it must be set before the request is queued.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.telrazo.net.Rop;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.File;

public class DownLoadAPKService extends Service {

	/**
	 * Fixed file name, so each download writes over the file left in the same folder by the
	 * previous one.
	 */
	String fileName = "ixlebexNew.apk";
	Notification notification;
	NotificationManager manager;
	RemoteViews view;
	String url;
	/** 下载进度 */
	int downloadProgress = 0;
	/** 上次下载进度 */
	int beforeProgress = 0;

	public DownLoadAPKService() {

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent arrives when the system restarts this sticky service after killing it;
		// with no url to fetch, the service stops at once.
		if (intent == null) {
			stopSelf();
			return START_STICKY;
		}
		url = intent.getStringExtra("url");
		downLoadAPK(url, getBaseContext());
		return START_STICKY;
	}

	public void downLoadAPK(String url, Context con) {
		// 创建消息栏
		manager = (NotificationManager) con
				.getSystemService(NOTIFICATION_SERVICE);
		
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(con)
				.setSmallIcon(R.drawable.dd_icon)
				.setTicker("司机宝升级")
				.setContentTitle("司机宝版本升级")
				.setContentText("下载进度");
		mBuilder.setProgress(100, 0, false);
		mBuilder.setContentText("司机宝更新  0%");
		// Every later update reuses id 1000, so each notify replaces this notification instead of
		// adding another.
		manager.notify(1000, mBuilder.build());
		String folderPath;
		// 文件存放
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			folderPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + con.getPackageName();
		} else {
			folderPath = con.getFilesDir().getAbsolutePath();
		}
		File file = new File(folderPath);
		// 不存在就创建
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
		getApk(Rop.getUrl(con, url), folderPath + "/" + fileName, mBuilder);
	}

	public void getApk(String url,final String path,final NotificationCompat.Builder mBuilder) {

		RequestQueue requestQueue = BaseVolley
				.getRequestQueue(getBaseContext());
		DownloadRequest downloadRequest = new DownloadRequest(url, path,
				RequestOk(path, mBuilder), RequestError());
		// The tag lets the queue cancel this request by the service object.
		downloadRequest.setTag(this);

		downloadRequest.setOnProgressListener(new Response.ProgressListener() {
			@Override
			public void onProgress(long transferredBytes, long totalSize) {
				// A total under 1 MiB (1,048,576 bytes), including an unknown or negative size,
				// only shows an error text; no percent is computed and the request keeps running.
				if (totalSize < 1024 * 1024) {
					// 错误处理
					mBuilder.setContentText("下载异常");
					manager.notify(1000, mBuilder.build());

				} else {
					// Integer percent, e.g. 2,621,440 of 10,485,760 bytes gives 25; only nonzero
					// multiples of 5 rebuild the notification, so 24 and 0 return early.
					downloadProgress = (int) (100 * transferredBytes / totalSize);
					if (downloadProgress == 0 || downloadProgress % 5 != 0) {
						return;
					}
					mBuilder.setProgress(100, downloadProgress, false);
					// 更新消息
					if (downloadProgress!=100) {
						mBuilder.setContentText("司机宝更新  "+downloadProgress+"%");
					}else {
						mBuilder.setContentText("司机宝下载完成,点击安装");
					}
					manager.notify(1000, mBuilder.build());// 显示通知
				}
			}
		});
		
		// Caching is off so the APK bytes are not stored in Volley's cache.
		downloadRequest.setShouldCache(false);
		requestQueue.add(downloadRequest);
	}

	private Response.Listener<String> RequestOk(final String path,
			final NotificationCompat.Builder mBuilder) {
		return new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				File apkfile = new File(path);
				// A missing file after a reported success shows a failure toast and stops without
				// updating the notification.
				if (null == apkfile || !apkfile.exists()) {
					ToastUtl.showToast("下载失败", getBaseContext(), R.drawable.toast_background);
					stopSelf();
					return;
				}
				// 通过程序安装新版程序
				Uri uri = Uri.fromFile(apkfile);
				Intent i = new Intent(Intent.ACTION_VIEW);
				// Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setDataAndType(uri, "application/vnd.android.package-archive");
				getBaseContext().startActivity(i);
				// The same install intent becomes the notification's tap action, and reposting id
				// 1000 swaps it onto the progress notification so the installer can be reopened
				// later.
				mBuilder.setContentIntent(PendingIntent.getActivity(getBaseContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT));
				manager.notify(1000, mBuilder.build());// 显示通知
				
				stopSelf();
			}
		};
	}

	private Response.ErrorListener RequestError() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Develop builds show the raw Volley error; other builds show a generic failure
				// text.
				if (MyApp.isDevelop) {
					ToastUtl.showToast(error.toString(), getBaseContext(), 0);
				}else {
					ToastUtl.showToast("下载失败", getBaseContext(), 0);
				}
				stopSelf();
			}
		};
	}

}
