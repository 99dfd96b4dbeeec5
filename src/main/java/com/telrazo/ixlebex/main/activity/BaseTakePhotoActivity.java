/*
 * Builds the file where a taken photo is saved: an ixlebex folder on external storage when it is
 * mounted, otherwise in the app cache directory, named by the current time to the second.
 */
package com.telrazo.ixlebex.main.activity;

import android.os.Environment;

import com.telrazo.ixlebex.base.BaseActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照的基类
 */
public class BaseTakePhotoActivity extends BaseActivity {

    protected File getPhotoPath() {
        File photoDirectory = getPhotoDirectory();
        // Creates the folder and any missing parents before the file name is joined to it.
        photoDirectory.mkdirs();
        return new File(photoDirectory, getPhotoFilename());
    }

    protected File getPhotoDirectory() {//拍照后保存指定路径
        boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDExist) {
            return new File(Environment.getExternalStorageDirectory() + "/ixlebex");
        } else {
            return new File(getActivity().getCacheDir() + "/ixlebex");
        }
    }

    protected String getPhotoFilename() {//文件名称设定
        // Locale.US keeps the digits ASCII; two photos taken in the same second get the same name.
        String timeStamp=new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return timeStamp+".jpg";
    }
}
