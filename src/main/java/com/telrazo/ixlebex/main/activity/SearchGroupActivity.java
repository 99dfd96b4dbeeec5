/*
 * Shows the group search screen and gets a location before the search runs. After the fragments
 * are placed, a loading dialog opens, a location class is looked up by name, and its cached
 * location JSON is read by reflection. A cached fix that is not 0,0 is posted on the event bus
 * shortly afterwards. Otherwise the location service is started and a local receiver waits for the
 * next fix, posts it or a LocationFailEvent, and stops the service. The content fragment closes
 * the dialog with a DialogDismissEvent, and onDestroy unregisters the receiver.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.group.frg.SearchGroupContentFrg;
import com.telrazo.ixlebex.group.frg.SearchGroupTitleFrg;

import java.lang.reflect.Method;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@NoTitle
@EActivity(R.layout.activity_search_group)
public class SearchGroupActivity extends BaseActivity {

    LocalBroadcastManager manager;
    /**
     * Loading dialog shared by afterView, the delayed runnable, the receiver and the dismiss
     * event. The runnable and the receiver assume afterView has already set it.
     */
    LoadingDialog dialog;
    /**
     * Set together with receiver in startLocation and cleared together in onDestroy. Both being
     * null is what lets startLocation register only once.
     */
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver receiver;

    public static Intent intentBuilder(Context cx) {
        return new SearchGroupActivity_.IntentBuilder_(cx).get();
    }

    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, SearchGroupTitleFrg.build());
        ft.replace(R.id.content, SearchGroupContentFrg.build());
        ft.commit();

        if (dialog != null) {
            dialog.show();
        } else {
            dialog = new LoadingDialog(getActivity());
            dialog.setMessage("定位中......");
            dialog.show();
        }

        // 定位库可能是高德或百度，按类名查找
        Class aClass = null;
        // Tries the first location class name, then the second. If neither loads, aClass stays
        // null and a failure toast is shown, and a LocationFailEvent is posted only when not in
        // development mode.
        try {
            aClass = Class.forName("com.ixlebex.amap.LocationService");
        } catch (ClassNotFoundException e) {
            try {
                aClass = Class.forName("com.telrazo.ixlebex.bdlocation.BDLocationService");
            } catch (ClassNotFoundException e1) {

                if (MyApp.isDevelop) {
                    toastInfo("没有找到定位库");
                } else {
                    toastInfo("定位失败");
                    getBus().post(new LocationFailEvent());
                }

            }
        }

        Class finalAClass = aClass;

        Object locationJson = null;

        // Creates the found class and calls its no-argument getStaticLocationJson. Any failure,
        // including the NullPointerException from a null aClass, is caught and leaves locationJson
        // null, which leads to the fresh-location branch below.
        try {
            Object object = aClass.newInstance();
            Method staticLocationString = finalAClass.getMethod("getStaticLocationJson");
            locationJson = staticLocationString.invoke(object);

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (locationJson == null || locationJson.toString().trim().equals("")) {
            getActivity().startService(new Intent(getActivity(), LocationService.class));
            startLocation();
        } else {

            final MyAmapLocation myAmapLocation = new Gson().fromJson(locationJson.toString().trim(), MyAmapLocation.class);

            // Exactly 0,0 counts as no fix, so a cached {latitude:0, longitude:0} also starts a
            // fresh location request.
            if (myAmapLocation.latitude == 0 && myAmapLocation.longitude == 0) {
                getActivity().startService(new Intent(getActivity(), LocationService.class));
                startLocation();
            } else {
                // Switches the dialog to the searching message and posts the cached location 200
                // ms later through a Handler on the current thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.setMessage2("搜索中...");
                        getBus().post(myAmapLocation);
                    }
                }, 200);
            }


        }

    }

    /**
     * Closes the loading dialog when the content fragment reports it is done. The isShowing check
     * makes repeated events harmless.
     */
    @Subscribe
    public void dialogDissEvent(SearchGroupContentFrg.DialogDismissEvent event) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Registers, at most once per activity, a local receiver for the location broadcast; the
     * caller starts the service that sends it.
     */
    private void startLocation() {


        if (localBroadcastManager == null && receiver == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (getActivity() == null)
                        return;

                    dialog.setMessage2("搜索中...");

                    Gson gson = new Gson();
                    // Parses the JSON from the location extra. A 0,0 fix is a failure: it closes
                    // the dialog, posts LocationFailEvent and stops the service. Any other fix is
                    // posted on the bus before the service is stopped.
                    String loca = intent.getStringExtra("location");
                    MyAmapLocation myAmapLocation = gson.fromJson(loca, MyAmapLocation.class);

                    if (myAmapLocation.latitude == 0 && myAmapLocation.longitude == 0) {

                        toastInfo("定位失败！");
                        dialog.dismiss();
                        getBus().post(new LocationFailEvent());
                        getActivity().stopService(new Intent(getActivity(),LocationService.class));
                        return;
                    }

                    getBus().post(myAmapLocation);
                    getActivity().stopService(new Intent(getActivity(),LocationService.class));

                }
            };

            localBroadcastManager.registerReceiver(receiver, intentFilter);

        }

    }

    /**
     * Unregisters the receiver and clears both fields before the superclass teardown, so the
     * receiver is no longer registered once the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (localBroadcastManager != null && receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            localBroadcastManager = null;
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * Posted on the bus whenever no location could be obtained; it carries no data.
     */
    public class LocationFailEvent {

    }

}
