/*
 * Takes a photo with the system camera into a file from getPhotoPath and returns its absolute path
 * to the caller with result code 111. When isNeedTailor is false the photo is previewed with
 * buttons to accept or take it again. When it is true the photo goes to UploadProtraitActivity and
 * that activity's url is forwarded. The file path is kept in the saved instance state, so a
 * recreated activity can still find the photo the camera wrote.
 */
package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.volley.BaseVolley;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.frg_take_photo_new)
public class LiuYanTakePhotoActivity extends BaseTakePhotoActivity {
    /**
     * Output file of the current capture; onCreate sets it on both of its paths and refresh
     * replaces it.
     */
    File file;
    @ViewById(R.id.image)
    ImageView imageView;
    @ViewById(R.id.buttomLayout)
    RelativeLayout buttomLayout;
    public boolean isNeedTailor = false;
    public boolean isUpload = true;
    boolean isFixed;

    public static Intent intentBuilder(Context context) {
        return LiuYanTakePhotoActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        // Defaults when an extra is missing: isNeedTailor false, isFixed false, isUpload true.
        isNeedTailor = getIntent().getBooleanExtra("isNeedTailor", false);
        isFixed = getIntent().getBooleanExtra("isFixed", false);
        isUpload = getIntent().getBooleanExtra("isUpload", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the camera is not launched again; only the saved path is restored so the
        // pending result can be checked against it.
        if (savedInstanceState != null) {
            file = new File(savedInstanceState.getString("ImageFilePath"));
        } else {
            file = getPhotoPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 110);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the path is what lets the branch in onCreate restore file after the system
        // recreates this activity.
        outState.putString("ImageFilePath", file.getAbsolutePath());
    }


    @Override
    protected void onActivityResult(int requsetCode, int resultCode, Intent data) {
        super.onActivityResult(requsetCode, resultCode, data);
        if (requsetCode == 110 && resultCode == Activity.RESULT_OK) {
            // The camera can return OK without writing, so a missing or empty file counts as
            // failure: a toast, then the activity finishes.
            if (file.exists() && file.length() > 0) {
                if (!isNeedTailor) {
                    imageView.setVisibility(View.VISIBLE);
                    buttomLayout.setVisibility(View.VISIBLE);
                    BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), file.getAbsolutePath(), imageView);
                } else {
                    Intent intent = UploadProtraitActivity.intentBuilder(getActivity());
                    ImageBean imageBean = new ImageBean();
                    intent.putExtra("isUpload", isUpload);
                    imageBean.isLocal = true;
                    imageBean.path = file.getAbsolutePath();
                    intent.putExtra("isFixed", isFixed);
                    intent.putExtra("imageBean", imageBean);
                    startActivityForResult(intent, 111);
                }
            } else {
                toastInfo("拍摄失败，请重新拍摄");
                getActivity().finish();
            }
        } else if (requsetCode == 110 && resultCode == Activity.RESULT_CANCELED) {
            //点击摄像机的取消按钮，直接返回上一页
            getActivity().finish();
        } else if (requsetCode == 111 && resultCode == 111 && data != null) {
            // Reply from UploadProtraitActivity: isBack true closes without a result, otherwise a
            // non-null url is forwarded under result code 111.
            if (data.getBooleanExtra("isBack", false)) {
                getActivity().finish();
            } else if (data != null && data.getStringExtra("url") != null) {
                Intent intent = new Intent();
                intent.putExtra("url", data.getStringExtra("url"));
                getActivity().setResult(111, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Accepting the preview returns the current file's absolute path as "url" under result code
     * 111.
     */
    @Click(R.id.sure)
    public void sure() {
        Intent intent = new Intent();
        intent.putExtra("url", file.getAbsolutePath());
        getActivity().setResult(111, intent);
        getActivity().finish();
    }

    @Click(R.id.refresh)
    public void refresh() {
        // Takes the photo again with request code 110, so its result goes through the same preview
        // or forwarding path.
        file = getPhotoPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 110);
    }
}
