package com.ixlebex.amap;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class OffLineMapUtils {

    /**
     * Returns the path of amapsdk/offlineMap under external storage with a trailing "/", or ""
     * when external storage is not mounted.
     */
    public static String getSdCacheDir(Context context) {
        String fileCacheRoot = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File fileRoot = Environment.getExternalStorageDirectory();
            File fileCache = new File(fileRoot, "amapsdk");
            if (!fileCache.exists()) {
                fileCache.mkdir();
            }
            File offlineMapDir = new File(fileCache, "offlineMap");
            if (!offlineMapDir.exists()) {
                offlineMapDir.mkdir();
            }
            // The trailing slash lets callers append a file name directly.
            fileCacheRoot = offlineMapDir.toString() + "/";
        }
        return fileCacheRoot;
    }

}
