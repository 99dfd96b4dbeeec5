/*
 * Entry screen that puts StartFrg in the content area, starts CheckedService and, on a background
 * thread, clears two cache folders on external storage. The thread runs without blocking the UI. A
 * result under request code 110 relaunches this same screen and closes the current one.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telrazo.dd.me.frg.StartFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.sevice.CheckedService;
import com.telrazo.ixlebex.utl.FileUtil;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.activity_kong)
@NoTitle
public class StartActivity extends BaseActivity {

    @AfterViews
    void afterView() {
        Intent intent = getIntent();
        //创建FragmentManager实例
        FragmentManager fm = getSupportFragmentManager();
        //使用FragmengtManager开始一个FragmentTransaction，用于到FragmentList中添加或删除Fragment
        FragmentTransaction ft = fm.beginTransaction();
        //实例化StartFrg作为主Fragment显示
        StartFrg fragment = StartFrg.build();
        //将Fragment添加到Activity中
        ft.replace(R.id.content, fragment);
        ft.commit();

        // 启动服务
        Intent serviceIntent = new Intent(this, CheckedService.class);
        // The service is started on every pass through afterView, not once per process.
        startService(serviceIntent);

        // 后台清理外部存储中的缓存目录
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clearing runs only when external storage is mounted; otherwise the thread ends
                // without touching files.
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    String path = Environment.getExternalStorageDirectory()
                            + File.separator + "ixlebex";
                    // Two folders at the external storage root are cleared: "ixlebex" and one
                    // named after this package.
                    String old = Environment.getExternalStorageDirectory().getAbsolutePath() + File
                            .separator + getBaseContext().getPackageName();
                    try {
                        // Both folders get the same numeric second argument; its meaning lives in
                        // FileUtil and is not interpreted here.
                        FileUtil.deleteFolder(path, 889032704L);
                        FileUtil.deleteFolder(old, 889032704L);
                    } catch (Exception e) {
                        // A failure on the first folder skips the second one, since both calls
                        // share this single try block.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    public static Intent intentBuilder(Context context) {
        return new StartActivity_.IntentBuilder_(context).get();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 110 is handled; the new StartActivity is started before this one
        // finishes, so the app is never left without a screen.
        if (requestCode == 110) {

            Intent intent = StartActivity.intentBuilder(getActivity());
            startActivity(intent);
            getActivity().finish();
        }
    }
}
