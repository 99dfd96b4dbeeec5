/*
 * Launches the camera with a fixed output file, then either hands the photo to
 * DDUploadLogoActivity or returns its path directly. The result always uses code 112 with a "url"
 * extra. The file path is saved in the instance state, so a recreated activity reuses the same
 * file and does not relaunch the camera.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.BaseTakePhotoActivity;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.frg_take_photo_new)
@NoTitle
public class DDTakePhotoActivity extends BaseTakePhotoActivity {
    /**
     * This is where the camera writes the photo. The path is restored from the saved state on
     * recreation.
     */
    File file;
    boolean isUpload;

    TitleFragment.TitleButton rightBtn;
    public static Intent intentBuilder(Context context) {
        return new DDTakePhotoActivity_.IntentBuilder_(context).get();
    }




    @AfterViews
    public void afterView() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means upload, because the default is true.
        isUpload = getActivity().getIntent().getBooleanExtra("isUpload", true);
        // With saved state present, the camera was already launched, so only the file is restored.
        if(savedInstanceState != null){
            file = new File(savedInstanceState.getString("ImageFilePath"));
        }else {
            file = getPhotoPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 110: camera request, 112: upload request / result, 111: back from upload
            startActivityForResult(intent, 110);
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, onCreate could not restore the path after the process or activity is
        // recreated.
        outState.putString("ImageFilePath",file.getAbsolutePath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            // A file that exists but is empty also counts as a failed capture.
            if(file.exists() && file.length() > 0){
                if(isUpload){
                    Intent intent = DDUploadLogoActivity.intentBuilder(getActivity());
                    intent.putExtra("url",file.getAbsolutePath());
                    startActivityForResult(intent, 112);
                }else {
                    Intent intent = new Intent();
                    intent.putExtra("url",file.getAbsolutePath());
                    // Without upload, the local path is returned directly with result code 112.
                    getActivity().setResult(112,intent);
                    getActivity().finish();
                }
            }else {
                toastInfo("拍摄失败，请重新拍摄");
                getActivity().finish();
            }
        }else if(requestCode == 110 && resultCode == RESULT_CANCELED){
            getActivity().finish();
        }else if(requestCode == 112 && resultCode == 112 && data != null){
            Intent intent = new Intent();
            intent.putExtra("url",data.getStringExtra("url"));
            getActivity().setResult(112, intent);
            getActivity().finish();
        }else if(requestCode == 112  && resultCode == 111 && data != null){
            // When coming back from the upload screen, this screen finishes only if "isBack" is
            // true. Otherwise it stays open.
            if(data.getBooleanExtra("isBack",false)){
                getActivity().finish();
            }
        }
    }
}
