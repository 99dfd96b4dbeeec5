package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;

/**
 * 启动检查服务：检查上次下载的升级安装包(ixlebexNew.apk)，
 * 版本不高于已安装版本(已升级过或无法解析)就删除，检查完停止自己。
 */
public class CheckedService extends Service {

	/**
	 * DownLoadAPKService 下载安装包的文件名
	 */
	private static final String FILE_NAME = "ixlebexNew.apk";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkApk();
				stopSelf();
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	private void checkApk() {
		String folderPath;
		// 与 DownLoadAPKService 相同的存放目录
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getPackageName();
		} else {
			folderPath = getFilesDir().getAbsolutePath();
		}
		File apk = new File(folderPath, FILE_NAME);
		if (!apk.exists()) {
			return;
		}
		try {
			PackageManager pm = getPackageManager();
			int installed = pm.getPackageInfo(getPackageName(), 0).versionCode;
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
			if (archive == null || archive.versionCode <= installed) {
				apk.delete();
			}
		} catch (Exception e) {
			Log.i("CheckedService", "检查安装包异常：" + e.toString());
		}
	}
}
