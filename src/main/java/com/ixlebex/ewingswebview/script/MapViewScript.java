/*
 * Turns page-script map requests into Intents that start native map activities by action string.
 * drawPoint, drawPoint2 and drawPointCarOrDriver convert coordinates and call openDrawPoint, which
 * packs the title, position, an icon flag and either one content string or a content array.
 * drawPoints hands a JSON list of points to a list screen. selectPointBig starts a point-selection
 * screen for a result, with request code 131 and the caller's tag, so the answer returns to the
 * fragment's onActivityResult.
 */
package com.ixlebex.ewingswebview.script;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlebex.amap.frg.MyLatLon;
import com.ixlebex.ewingswebview.bean.CarAndDriverBean;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;

public class MapViewScript {

    Fragment fragment;
    WebView webView;
    String tag;

    public MapViewScript(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @JavascriptInterface
    public void drawPoint(final String lat, final String lon, String address) {
        try {
            // Non-numeric text throws NumberFormatException, which is only printed as a stack
            // trace, so no screen opens.
            final double n_lat = Double.parseDouble(lat);
            final double n_lon = Double.parseDouble(lon);
            // The address serves as both the single content line and the title; no icon is
            // requested.
            openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", n_lat, n_lon, address, null, address, false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void drawPoint2(String lat, String lon, String first, String second, String address) {
        try {
            final double n_lat = Double.parseDouble(lat);
            final double n_lon = Double.parseDouble(lon);
            // Two lines go into a content array instead of the single content string.
            String[] array = new String[]{first, second};
            openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", n_lat, n_lon, null, array, address, false);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void drawPointCarOrDriver(String requestJson) {
        try {
            Gson gson = new Gson();
            TypeToken<CarAndDriverBean> token = new TypeToken<CarAndDriverBean>() {
            };
            CarAndDriverBean bean = gson.fromJson(requestJson, token.getType());


            // A car shows status and address lines at the car coordinates, and a driver shows only
            // the address at the driver coordinates; both request the icon.
            if (bean.isCar) {
                String[] array = new String[]{bean.contentStatu, bean.contentAddress};
                openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", bean.carLat, bean.carLon, null, array, bean.title, true);
            } else {
                String[] array = new String[]{bean.contentAddress};
                openDrawPoint("com.telrazo.ixlebex.amap.DrawPoint", bean.driverLat, bean.driverLon, null, array, bean.title, true);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void drawPoints(String requestjson, String title) {
        Gson gson = new Gson();
        TypeToken<List<MyLatLon>> tt = new TypeToken<List<MyLatLon>>() {
        };
        // The cast below depends on Gson building an ArrayList for a List type, and on MyLatLon
        // being Parcelable so it can travel as an extra.
        List<MyLatLon> list = gson.fromJson(requestjson, tt.getType());
        Intent intent = new Intent("com.telrazo.ixlebex.main.activity.DrawPointsActivity");
        intent.putExtra("title", title);
        intent.putParcelableArrayListExtra("pointList", (ArrayList<? extends Parcelable>) list);
        fragment.startActivity(intent);
    }

    @JavascriptInterface
    public void selectPointBig(String tag, String title, String lat, String lon, String content, boolean isNew) {
        try {
            // An empty latitude or longitude resets both to 0.0; for example, lat "30.5" with lon
            // "" becomes 0.0, 0.0.
            if (lon.equals("") || lat.equals("")) {
                lon = "0.0";
                lat = "0.0";
            }

            final double n_lat = Double.parseDouble(lat);
            final double n_lon = Double.parseDouble(lon);
            Intent intent = new Intent("com.telrazo.ixlebex.main.activity.SelectPointBigActivity");
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("lat", n_lat);
            intent.putExtra("lon", n_lon);
            intent.putExtra("isNew", isNew);
            intent.putExtra("tag", tag);
            // Request code 131 identifies this result in the fragment's onActivityResult, and the
            // tag travels in the Intent.
            fragment.startActivityForResult(intent, 131);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // Reached only for non-empty text that is not a number, for which a short toast is
            // shown.
            Toast.makeText(fragment.getActivity(), "经纬度错误", 2).show();
        }
    }

    /**
     * 启动画点工具类Activity
     */
    private void openDrawPoint(final String action, final double lat, final double lon, final String content, final String[] arrayContent, String title, boolean needIcon) {
        Intent intent = new Intent(action);
        intent.putExtra("title", title);
        intent.putExtra("lat", lat);
        intent.putExtra("lon", lon);
        intent.putExtra("needIcon", needIcon);
        // A null content or arrayContent leaves that extra out of the Intent.
        if (content != null)
            intent.putExtra("content", content);
        if (arrayContent != null)
            intent.putExtra("contentArray", arrayContent);
        fragment.startActivity(intent);
    }
}
