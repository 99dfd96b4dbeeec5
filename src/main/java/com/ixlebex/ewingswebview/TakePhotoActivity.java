/*
 * Takes a picture with the system camera and lets the user confirm it or take another before
 * returning the file path. onCreate starts the camera with an output file in the photo directory.
 * On success the photo is previewed: the refresh button shoots again into a new file, and the sure
 * button returns the path with result code 111. The target path is saved in the instance state, so
 * it survives the activity being recreated while the camera is open.
 */
package com.ixlebex.ewingswebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePhotoActivity extends Activity {
    public boolean isNeedTailor = false;
    public boolean isUpload = true;
    ImageView imageView;
    boolean isFixed;

    protected File getPhotoPath() {
        // Creates the directory on each call; an existing one is left as it is.
        File dir = getPhotoDirectory();
        dir.mkdirs();
        return new File(dir, getPhotoFilename());
    }

    protected File getPhotoDirectory() {
        // Uses an ixlebex folder on external storage when it is mounted, and otherwise one under
        // the app's cache directory.
        boolean isSDExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File photoDir = isSDExist ? new File(Environment.getExternalStorageDirectory() + "/ixlebex")
                : new File(getBaseContext().getCacheDir() + "/ixlebex");

        return photoDir;
    }

    protected String getPhotoFilename() {
        // The timestamp is to the second and uses the US locale, so its digits stay ASCII whatever
        // the device language.
        String ts = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return ts + ".jpg";
    }

    RelativeLayout buttomLayout;


    public static Intent intentBuilder(Context context) {
        Intent intent = new Intent(context,TakePhotoActivity.class);
        return intent;
    }

    public void afterView(){
        // Missing extras default to no cropping, not fixed, and uploading.
        isNeedTailor = getIntent().getBooleanExtra("isNeedTailor",false);
        isFixed = getIntent().getBooleanExtra("isFixed",false);
        isUpload = getIntent().getBooleanExtra("isUpload",true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ewingweb_frg_take_photo_new);
        afterView();
        imageView = (ImageView) findViewById(R.id.image);
        buttomLayout = (RelativeLayout)findViewById(R.id.buttomLayout);
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        // On recreation the saved path is restored and the camera is not started again, so a
        // pending result is checked against the same file.
        if (savedInstanceState != null) {
            file = new File(savedInstanceState.getString("ImageFilePath"));
        }
        else {
            file = getPhotoPath();

            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Request code 110 marks camera results in onActivityResult; the camera writes to the
            // file passed in EXTRA_OUTPUT.
            startActivityForResult(intent, 110);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ImageFilePath", file.getAbsolutePath());
    }
    public void sure(){
        Intent intent = new Intent();
        intent.putExtra("url",file.getAbsolutePath());
        // The caller receives result code 111 with the photo path in "url".
        setResult(111,intent);
        finish();
    }
    public void refresh(){
        // Each retake writes to a new timestamped file; the earlier file stays on disk.
        file = getPhotoPath();

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 110);
    }

    File file;
    @Override
    protected void onActivityResult(int requsetCode, int resultCode, Intent data) {
        super.onActivityResult(requsetCode, resultCode, data);
        if (requsetCode == 110 && resultCode == Activity.RESULT_OK) {
            // A missing or empty file means no picture was saved, so the activity closes without
            // setting a result.
            if (file.exists() && file.length() > 0) {
                // When isNeedTailor is set, nothing is previewed here and the activity stays open.
                if (!isNeedTailor) {
                    imageView.setVisibility( View.VISIBLE);
                    buttomLayout.setVisibility(View.VISIBLE);
                    BaseVolley.getSDImageLoader(getBaseContext()).get(getBaseContext(),file.getAbsolutePath(),imageView);
                }
            } else {
                finish();
            }
        } else if (requsetCode == 110 && resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
        else if(requsetCode == 111 && resultCode == 111){
            if(data != null){
                if(data.getBooleanExtra("isBack", false)) {
                    finish();
                }
                else{
                    if (data != null && data.getStringExtra("url") != null) {
                        Intent intent = new Intent();
                        intent.putExtra("url",data.getStringExtra("url"));
                        setResult(111,intent);
                        finish();
                    }
                }
            }
        }
    }
}
