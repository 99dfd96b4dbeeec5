/*
 * Runs an order sign-in screen. It reads the order from the hosting activity's intent, gets a
 * location fix by broadcast, takes a front-camera photo, and sends the fix, photo and an optional
 * payment password to the server as one multipart POST. afterView starts the LocationService and
 * registers a receiver. Each fix either enables the sign button with coordinates and an address or
 * shows a failure with a retry icon. onActivityResult stores the photo path in url. signBtn may
 * add a confirm dialog and a six-digit password popup, then reaches sign either directly or
 * through proessImage, which reworks the photo off the UI thread first. afterView must run before
 * sign, because it creates the dialog and zipFile that sign uses.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedImageView;
import com.ixlebex.amap.LocationService;
import com.ixlebex.amap.MyAmapLocation;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.LiuYanTakePhotoActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_src_address_sign)
public class SrcAddressSignFrg extends BaseFragment {

    /**
     * Returns the generated AndroidAnnotations subclass, since only that subclass performs the
     * view injection and the click wiring.
     */
    public static SrcAddressSignFrg build() {
        return new SrcAddressSignFrg_();
    }

    @ViewById(R.id.image)
    ImageView imageView;

    @ViewById(R.id.text)
    TextView textView;

    @ViewById(R.id.signImage)
    RoundedImageView signImage;

    @ViewById(R.id.sign)
    TextView signText;

    @ViewById(R.id.address)
    TextView addressText;

    @ViewById(R.id.locationAgain)
    ImageView locationAgain;


    /**
     * Rotation shown on the retry icon while a new fix is pending; the receiver clears it when any
     * fix arrives.
     */
    Animation animation;

    /**
     * Order passed in by the activity; signBtn reads its informationfees and signinState to decide
     * whether the confirm-and-password step is needed.
     */
    AssureOrder assureOrder;

    private LocalBroadcastManager broadcastManager;

    LoadingDialog dialog;

    private BroadcastReceiver locationReceiver;

    /**
     * Set only by a fix with non-zero coordinates, already scaled to degrees; until then it stays
     * 0.0 and is sent as such.
     */
    double lat;

    double lon;

    String address;

    String orderNumber;

    /**
     * Password popup created afresh on each confirm; its dismiss listener reads the entered
     * password back from it.
     */
    PayPwdPop pop;

    /**
     * Local path of the captured photo, set in onActivityResult; signBtn refuses to sign while it
     * is empty.
     */
    String url;

    /**
     * Set only from the popup, and only after the confirm path; on the direct path sign receives
     * whatever value it already holds.
     */
    String pwd;

    /**
     * Kept so the success handler can delete the photo after the server accepts the sign-in.
     */
    File signFile;

    @AfterViews
    public void afterView() {
        // The dialog and zipFile must exist before sign runs, because sign shows the one and
        // writes the other unconditionally.
        dialog = new LoadingDialog(getActivity());
        dialog.setMessage("签到中...");
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        signinKind = getActivity().getIntent().getIntExtra("signinKind", 0);
        assureOrder = getActivity().getIntent().getParcelableExtra("assureOrder");
        // The current time in milliseconds gives each screen its own archive name under the app
        // folder on external storage.
        zipFilePath = Environment.getExternalStorageDirectory() + "/ixlebex/" + System.currentTimeMillis() + ".zip";
        zipFile = new File(zipFilePath);

        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();
    }

    private void startLocation() {
        // Registers the receiver only once; a later retry call just restarts the service and
        // reuses the existing registration.
        if (broadcastManager == null && locationReceiver == null) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.ixlebex.location.MyLocation");
            locationReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (getActivity() != null || intent == null) {
                        locationAgain.clearAnimation();
                        Gson gson = new Gson();
                        String json = intent.getStringExtra("location");
                        MyAmapLocation location = gson.fromJson(json, MyAmapLocation.class);
                        // A fix of exactly 0,0 is treated as a failure: the sign button is
                        // disabled and greyed, and the retry icon appears.
                        if (location.latitude == 0 && location.longitude == 0) {
                            signText.setClickable(false);
                            signText.setEnabled(false);
                            signText.setBackgroundResource(R.drawable.btn_no_click);
                            // The padding is set again right after the background, because a new
                            // background resource can reset the padding.
                            signText.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                            addressText.setText("定位失败，请检查GPS设置");
                            addressText.setTextColor(0xffeb6e3d);
                            locationAgain.setVisibility(View.VISIBLE);
                            Drawable drawable = getResources().getDrawable(R.drawable.sign_location_fail);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            addressText.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            // The broadcast carries integers scaled by a million, so for example
                            // 116397128 becomes 116.397128 degrees.
                            lon = location.longitude * 0.000001;
                            lat = location.latitude * 0.000001;
                            address = location.address;
                            locationAgain.setVisibility(View.GONE);
                            // Coordinates are kept even without an address, but the button is
                            // enabled only when an address string came back.
                            if (!TextUtils.isEmpty(location.address)) {
                                signText.setClickable(true);
                                signText.setEnabled(true);
                                signText.setBackgroundResource(R.drawable.login_btn_selector);
                                signText.setPadding(DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 10));
                                addressText.setText(location.address);
                                addressText.setTextColor(getResources().getColor(R.color.theme_color));
                                Drawable drawable = getResources().getDrawable(R.drawable.sign_location);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                addressText.setCompoundDrawables(drawable, null, null, null);
                            }

                            // The service is stopped after one usable fix, so a new fix needs the
                            // retry icon, which starts it again.
                            getActivity().stopService(new Intent(getActivity(), LocationService.class));
                        }
                    }
                }
            };
            broadcastManager.registerReceiver(locationReceiver, intentFilter);
        }
    }

    @Click(R.id.locationAgain)
    public void loacationAgain() {
        // The spin starts before the service restarts and stops in onReceive when the next
        // broadcast lands.
        animation = AnimationUtils.loadAnimation(getActivity(), R.anim.orders_locate_rotate);
        locationAgain.startAnimation(animation);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
        startLocation();
    }

    @Override
    public void onDestroy() {
        if (broadcastManager != null) {
            // Guarded because the receiver is registered only after startLocation has run.
            broadcastManager.unregisterReceiver(locationReceiver);
        }
        super.onDestroy();
    }

    @Click(R.id.text)
    public void takePhoto() {
        Intent intent = LiuYanTakePhotoActivity.intentBuilder(getActivity());
        intent.putExtra("useFront", true);
        // Request code 111 pairs with the check in onActivityResult, which also expects 111 as the
        // result code.
        startActivityForResult(intent, 111);
    }

    TwoBtnDialog twoBtnDialog;

    @Click(R.id.sign)
    public void signBtn() {
        if (TextUtils.isEmpty(url)) {
            toastInfo("请先拍照");
        } else {

            // A fee plus a signinState of 0 routes through a confirmation and a password popup;
            // every other case signs at once with the current pwd.
            if (assureOrder.informationfees > 0 && assureOrder.signinState == 0) {
                twoBtnDialog = new TwoBtnDialog(getActivity());
                twoBtnDialog.setTitle("已经装货？");
                twoBtnDialog.setMessage("请装货之后再签到，一旦签到，信息费将支付给物流公司");
                twoBtnDialog.setPositiveBtn("确认", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        twoBtnDialog.dismiss();
                        pop = new PayPwdPop(getActivity());
                        ColorDrawable dw = new ColorDrawable(0x00000000);
                        backgroundAlpha(0.5f);
                        pop.setBackgroundDrawable(dw);
                        pop.setFocusable(true);

                        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1f);
                                pwd = pop.getPwd();
                                // Only a six-digit entry continues; dismissing with anything else
                                // just restores the window alpha and does nothing more.
                                if (pwd.length() == 6) {
                                    pop.dismiss();
                                    signFile = new File(url);
                                    // A missing or empty photo file skips the image work and sends
                                    // an empty path, so sign takes its no-attachment route.
                                    if (signFile.exists() && signFile.length() > 0) {
                                        proessImage(url, pwd);
                                    } else {
                                        sign("", lon, lat, orderNumber, pwd, address);
                                    }
                                }
                            }
                        });
                        pop.setAnimationStyle(R.style.pop_translate_top_buttom);
                        pop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    }
                });
                twoBtnDialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        twoBtnDialog.dismiss();

                    }
                });
                twoBtnDialog.show();
            } else {
                signFile = new File(url);
                if (signFile.exists() && signFile.length() > 0) {
                    proessImage(url, pwd);
                } else {
                    sign("", lon, lat, orderNumber, pwd, address);
                }
            }
        }

    }

    /**
     * AndroidAnnotations runs this on a background thread, so the bitmap work stays off the UI
     * thread; the result is posted back because sign touches the dialog and views.
     */
    @Background
    public void proessImage(String url, String password) {
        // The call receives the photo path and 90 and returns a new path, which is uploaded in
        // place of the original photo.
        String newpath = BitmapUtil.getAuthFile(getActivity(), url, 90);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                sign(newpath, lon, lat, orderNumber, password, address);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111) {
            // A cancelled camera screen returns another result code and leaves url unchanged, so
            // the previous photo, if any, stays in use.
            if (resultCode == 111) {
                if (data != null) {
                    url = data.getStringExtra("url");
                    File file = new File(url);
                    if (file.exists()) {
                        imageView.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                        // The placeholder icon and prompt are hidden and the photo is loaded from
                        // storage into the round preview.
                        BaseVolley.getSDImageLoader(getActivity()).get(getActivity(), url, signImage, 0, 0);
                    } else {
                        toastInfo("照片已丢失请重新拍照");
                    }
                }
            }
        }
    }

    /**
     * Read from the intent in afterView, defaulting to 0, and passed through unchanged as
     * signinReq.signinKind.
     */
    int signinKind;

    String zipFilePath;

    public File zipFile;

    public void sign(String filePath,
                     double lon,
                     double lat,
                     String orderNumber,
                     String password,
                     String address) {
        dialog.show();
        String url = HttpTool.URL + "/assureOrder/signinOrderCreate";

        // The previous archive is removed first, so the photo is zipped fresh into the same file
        // on each attempt.
        zipFile.delete();
        if (zipFile.length() <= 0) {
            try {
                List<File> listFiles = new ArrayList<File>();
                listFiles.add(new File(filePath));
                ZipUtil.zipFiles(listFiles, zipFile);
                // Archives of 20 MiB (20971520 bytes) or more are rejected before any network
                // call, and the dialog is closed.
                if (zipFile.length() >= 20 * 1024 * 1024) {
                    dialog.dismiss();
                    zipFile.delete();
                    toastInfo("您选择的文件过大请适当的删除某些图片");
                    return;
                }
                zipFilePath = zipFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(filePath)) {
                    dialog.dismiss();
                    zipFile.delete();
                    toastInfo("照片处理失败，请重新拍照");
                    return;
                }
            }
        }

        // Every field except the file travels in the query string, so the password and address are
        // URL-encoded in UTF-8 and the other fields are appended as they are.
        url += "?signinReq.session=" + getUserInfo().sessionID;
        url += "&signinReq.appcode=" + HttpTool.APP_CODE;
        url += "&signinReq.orderNumber=" + orderNumber;
        url += "&signinReq.signinKind=" + signinKind;
        url += "&signinReq.longitude=" + lon;
        url += "&signinReq.latitude=" + lat;
        try {
            url += "&signinReq.payPassword=" + URLEncoder.encode(String.valueOf(password), "utf-8");
            if (!TextUtils.isEmpty(address)) {
                url += "&signinReq.address=" + URLEncoder.encode(address, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // The response body is decoded with the charset from the response headers, falling back to
        // the platform default, and passed on as a raw string for Gson.
        MultiPartRequest<String> request = new MultiPartRequest<String>(Request.Method.POST, url, RequestOkListener(), RequestErrorListener()) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return ClientInfo.build(getActivity()).getHeadMap();
            }
        };
        // The file part is added only when zipping left a non-empty archive, so an empty-path sign
        // sends no attachment.
        if (zipFile.exists() && zipFile.length() > 0) {
            if (filePath != null) {
                request.addFile("signinReq.file", zipFilePath);
            }
        }
        // A timeout of 120 seconds with zero retries means a slow upload fails once instead of
        // being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120 * 1000,
                0,
                1.0f));
        // Tagging with the fragment lets requests be matched to this screen in the shared queue.
        request.setTag(this);
        requestQueue.add(request);
    }

    private MultiPartRequest.MyListener<String> RequestOkListener() {
        return new MultiPartRequest.MyListener<String>() {
            @Override
            public void onResponse(String response_result, MultiPartRequest<String> request) {
                // Stops when isNull() returns true, before the dialog and the JSON are touched.
                if (isNull()) return;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    Result result = new Gson().fromJson(response_result, Result.class);
                    // 0 cleans up the archive and the photo and finishes the activity with result
                    // 111; 20 and 21 hand the request to SessionHelper.updateSession; any other
                    // status shows the server's message.
                    switch (result.resultStatus) {
                        case 0:
                            Toast.makeText(getActivity(), "签到成功", Toast.LENGTH_SHORT).show();
                            if (zipFile.exists()) {
                                zipFile.delete();
                            }
                            if (signFile != null && signFile.exists()) {
                                signFile.delete();
                            }
                            getActivity().setResult(111);
                            getActivity().finish();
                            break;
                        case 20:
                        case 21:
                            SessionHelper.init(getActivity()).updateSession(request);
                            break;
                        default:
                            toastInfo(result.message);
                            break;

                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // The parse error is shown only in develop builds; otherwise the user sees
                    // nothing once the dialog has closed.
                    if (MyApp.isDevelop) {
                        toastInfo("json格式解析错误");
                    }
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Develop builds show the error class and detail; release builds show a generic
                // network message.
                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }
}
