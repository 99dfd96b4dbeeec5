/*
 * Maps a voice URL to a local file path, named after the URL's last path segment, inside a voice
 * cache directory. getFilePath builds the path, and get returns it only when that file already
 * exists, otherwise null. The base directory is on external storage when it is mounted and in the
 * app cache otherwise, and it is created on each lookup if absent.
 */
package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.os.Environment;

import com.android.volley.Response;

import java.io.File;

public class VoiceCache {

	public static final String PATH = "/cache/voice/";

	public static String get(String url, Context context) {
		String filePath = getFilePath(url,context);
		File file = new File(filePath);
		if (!file.exists()) {
			filePath = null;
		}
		return filePath;
	}

	private Response.Listener<String> RequestOk() {
		return null;
	}
	private Response.ErrorListener RequestError() {
		return null;
	}

	/**
	 * Called on every path lookup, so the directory is created lazily here, and mkdirs also
	 * creates missing parents.
	 */
	private static String getBasePath(Context context){
		String path = "";
		boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//是否有SD卡
		if (isSDExist) {
			path = Environment.getExternalStorageDirectory() + "/" + "ixlebex";
		} else {
			path = context.getCacheDir()+"/"+"ixlebex";
		}
		path += PATH;

		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}

		return path;
	}

	private static String getFileName(String url){
		String fileName = "";
		// A URL with no slash gives -1 here, so the whole URL becomes the file name.
		int endInd = url.lastIndexOf("/");
		fileName = url.substring(endInd+1);
		return fileName;
	}

	public static String getFilePath(String url,Context context){
		return getBasePath(context) + getFileName(url);
	}
}
