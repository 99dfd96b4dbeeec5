/*
 * Reacts to the system's download-finished broadcast. It acts only when the finished download's id
 * matches the id saved in the "downloadIdSP" preferences. On a match it checks that the APK exists
 * in the package-named folder on external storage and has the same signing certificates as the
 * installed app. If both hold it opens the package installer for the file; if either fails it
 * shows a failure toast.
 */
package com.telrazo.ixlebex.recive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.io.File;
import java.util.Arrays;

/**
 * 系统下载广播,按下载Id区分不同的下载
 */
public class DownLoadReceiver extends BroadcastReceiver {
	long downloadId;
	/**
	 * File name the receiver looks for inside the folder named after the app's package on external
	 * storage.
	 */
	public final static String FILE_NAME = "ixlebexNew.apk";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a download id yields -1.
		long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// The stored id is read as a float and defaults to 0 when nothing was saved, so a
		// broadcast lacking the extra (-1) does not match it.
		float downloadId = context.getSharedPreferences("downloadIdSP", Context.MODE_PRIVATE).getFloat("downloadId", 0);

		if (downloadId == completeDownloadId) {
			// Expected APK location: <external storage>/<package name>/ixlebexNew.apk.
			File file = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + context.getPackageName(),
					FILE_NAME);
			// A missing file and a signature mismatch both produce the same failure toast, and
			// neither one installs anything.
			if (!file.exists() || !hasAppSignature(context, file)) {
				ToastUtl.showToast("下载失败", context,
						R.drawable.toast_background);
			} else {
				// Stops receivers of lower priority from also handling this ordered broadcast once
				// the install is about to start.
				abortBroadcast();
				// 获取下载文件的Uri
				Uri downloadFileUri = Uri.fromFile(file);
				// 发起安装
				Intent intents = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is needed because a receiver's context is not an Activity.
				intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intents.setDataAndType(downloadFileUri,
						"application/vnd.android.package-archive");
				context.startActivity(intents);

			}
		}
	}

	/**
	 * Returns true only when the archive's signature array and the installed package's array are
	 * both non-null and Arrays.equals them: same count, same order, equal elements. An unparseable
	 * archive, an empty signature list or a missing own package gives false.
	 */
	private static boolean hasAppSignature(Context context, File file) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
