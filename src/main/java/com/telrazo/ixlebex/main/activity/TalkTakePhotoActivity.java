/*
 * Photo capture screen. On first creation it sends the system camera off to write into a file from
 * getPhotoPath. On success it shows a preview with the bottom buttons. "sure" returns the file
 * path, plus a label and a location when the intent asked for a typed photo, under result code
 * 110. When "isDanju" is set, LocationService is started and a local broadcast receiver stores the
 * first fix it gets. onDestroy unregisters that receiver and stops the service.
 */
package com.telrazo.ixlebex.main.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.volley.BaseVolley;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.frg_take_photo_new)
public class TalkTakePhotoActivity extends BaseTakePhotoActivity {

    public static Intent intentBuilder(Context context) {
        return new TalkTakePhotoActivity_.IntentBuilder_(context).get();
    }

    @ViewById(R.id.image)
    ImageView imageView;

    @ViewById(R.id.buttomLayout)
    RelativeLayout buttomLayout;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * Read from the intent; only when it is true is the location service started and the receiver
     * registered.
     */
    private boolean isDanju;

    private BroadcastReceiver receiver;

    File file;

    private String address;

    /**
     * Both stay 0 until the first location broadcast arrives, and "sure" treats 0 as "no fix yet".
     */
    private double lon, lat;

    @AfterViews
    public void afterView() {
        isDanju = getActivity().getIntent().getBooleanExtra("isDanju", false);
        // The value is an int even though the key is "typeString"; the default 0 falls outside
        // LIST, so no label is attached.
        type = getActivity().getIntent().getIntExtra("typeString", 0);
        if (isDanju) {
            getActivity().startService(new Intent(getActivity(), LocationService.class));
            // 广播
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.ixlebex.location.MyLocation");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.i("eror", "接收一次");
                    Gson gson = new Gson();
                    String locationString = intent.getStringExtra("location");

                    // The broadcast carries a JSON string, parsed here into MyAmapLocation.
                    MyAmapLocation location = gson.fromJson(locationString, MyAmapLocation.class);
                    // Stored coordinates are in millionths of a degree, so 39904200 becomes
                    // 39.9042.
                    lat = location.latitude * 1e-6;
                    lon = location.longitude * 1e-6;
                    address = location.address;
                    try {
                        // The service is stopped after the first fix. The receiver stays
                        // registered, so later broadcasts would still overwrite lat, lon and
                        // address.
                        getActivity().stopService(new Intent(getActivity(), LocationService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // localBroadcastManager stays null unless this branch runs, and onDestroy uses that to
            // decide whether to unregister.
            localBroadcastManager.registerReceiver(receiver, filter);
        }
    }

    int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, for example while the camera app is in front, the saved
        // path is reused so the photo being written is not lost, and the camera is not launched
        // again.
        if (savedInstanceState != null)
            file = new File(savedInstanceState.getString("ImageFilePath"));
        else {
            file = getPhotoPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = Uri.fromFile(file);
            // EXTRA_OUTPUT makes the camera write the full image to this file, so onActivityResult
            // checks the file rather than the returned data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, 110);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // file is set in both onCreate branches, so it is non-null here.
        outState.putString("ImageFilePath", file.getAbsolutePath());
    }

    /**
     * Indexed from 1 by type: type 3 maps to LIST[2], the third entry.
     */
    public static String LIST[] = {"路桥费", "油气费", "回单", "实时路况", "其它"};

    @Click(R.id.sure)
    public void sure() {
        String typeString = null;
        // Any type outside 1..LIST.length (1..5) leaves the label null, so the photo is returned
        // without location data.
        if (type >= 1 && type <= LIST.length) {
            typeString = LIST[type - 1];
        }
        Intent intent = new Intent();
        if (typeString != null) {
            // A labelled photo cannot be confirmed until both coordinates are non-zero; the user
            // gets a "locating" toast and the screen stays open.
            if (lat == 0 || lon == 0) {
                toastInfo("正在定位，请稍后");
                return;
            }
            intent.putExtra("typeString", typeString);
            intent.putExtra("lat", lat);
            intent.putExtra("lon", lon);
            // type is sent as a String here, while "lat" and "lon" go as doubles.
            intent.putExtra("type", type + "");
            intent.putExtra("address", address);
        }
        // The path and isDanju are always returned, labelled or not.
        intent.putExtra("url", file.getAbsolutePath());
        intent.putExtra("isDanju", isDanju);
        getActivity().setResult(110, intent);
        getActivity().finish();
    }

    @Click(R.id.refresh)
    public void refresh() {
        // Each retake uses a new path, and onActivityResult then checks that file.
        file = getPhotoPath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 110);
    }

    @Override
    protected void onActivityResult(int requsetCode, int resultCode, Intent data) {
        super.onActivityResult(requsetCode, resultCode, data);
        // Any cancel or failure from the camera closes this screen without a result.
        if (requsetCode == 110 && resultCode == Activity.RESULT_OK) {
            // A missing or zero-length file counts as a failed capture even when the camera
            // reported OK.
            if (file.exists() && file.length() > 0) {
                imageView.setVisibility(View.VISIBLE);
                buttomLayout.setVisibility(View.VISIBLE);
                BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), file.getAbsolutePath(), imageView);
            } else {
                toastInfo("拍摄失败，请重新拍摄");
                getActivity().finish();
            }
        } else {
            getActivity().finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null only when the isDanju branch ran, so the receiver is unregistered only when it
        // was registered.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            getActivity().stopService(new Intent(getActivity(), LocationService.class));
        }
    }
}
