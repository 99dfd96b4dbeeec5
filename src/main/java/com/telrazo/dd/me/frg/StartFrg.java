/*
 * Runs the launch screen. It first checks the network, and if there is none it offers to open
 * system settings. It then checks any stored session with a keepalive call and falls back to
 * auto-login. After that it queues a version check and an advertisement query. goToNext schedules
 * the move to AdvertisementActivity, and the isToNext and isUpdateDialogShowing flags stop a
 * second move and any move while the update prompt is open. The advertisement field is loaded from
 * AdvertisementDB before any request and is sent as advcode; when the server answers with a
 * different ad, it is replaced, saved, and its file is downloaded to local storage.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.DownloadRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.main.activity.AdvertisementActivity;
import com.telrazo.dd.sourcemanager.engine.QueryCompanyConfigEngine;
import com.telrazo.net.NetStatus;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.Advertisement;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db.AdvertisementDB;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.LoginActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DownLoadAPKService;
import com.telrazo.ixlebex.sevice.UpdateNewCityService;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.activity_start)
public class StartFrg extends BaseFragment {
    Intent intent;
    /**
     * Set once AdvertisementActivity has been started, so any goToNext runnable still pending does
     * nothing.
     */
    boolean isToNext;
    /**
     * True only while the update prompt is open; it blocks every pending hand-off, including the
     * 5000 ms one posted in afterView.
     */
    boolean isUpdateDialogShowing;
    /**
     * Read from the "isGuide" preference, which defaults to true when nothing has been stored yet.
     */
    boolean isFirst;
    private UserInfo userInfo;

    /**
     * Returns the StartFrg_ subclass generated by AndroidAnnotations, which injects the layout and
     * calls afterView; a plain StartFrg would get neither.
     */
    public static StartFrg build() {
        return new StartFrg_();
    }

    @AfterViews
    public void afterView() {
        if (MyApp.isDevelop) {
            PropertyConfigurator.getConfigurator(getActivity()).configure();
        }
        isFirst = false;
        if (getActivity() != null) {
            // With no stored value this reads true, so a fresh install starts
            // UpdateNewCityService.
            isFirst = getActivity().getSharedPreferences("isGuide", 0).getBoolean("isGuide", true);
        }
        if (isFirst) {
            getActivity().startService(new Intent(getBaseActivity(), UpdateNewCityService.class));
        }
        // login, keepalive and loginOprate all read this snapshot, so it must be taken before
        // startOprate.
        userInfo = getUserInfo();
        NetStatus status = new NetStatus(getActivity());
        if (!status.getNetWorkStatus()) {
            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
            dialog.setTitle("网络设置");
            dialog.setMessage("您当前未连接网络，是否去设置?");
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveBtn("设置", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Choosing settings finishes the launch activity, so none of the requests run
                    // and the user has to relaunch the app.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            });
            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Cancel goes on offline with the cached ad but posts no 5000 ms fallback, so
                    // the hand-off relies on the version-check callbacks calling goToNext.
                    advertisement = AdvertisementDB.getAdvertisement(getActivity());
                    if (advertisement == null) {
                        // An empty Advertisement stands in when nothing is cached, so
                        // requestAdvertisement can read advcode without a null check.
                        advertisement = new Advertisement();
                    }
                    startOprate();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            advertisement = AdvertisementDB.getAdvertisement(getActivity());
            if (advertisement == null) {
                advertisement = new Advertisement();
            }
            startOprate();
            // Fallback hand-off: if no version-check callback has moved on first, the screen
            // advances after 5000 ms, unless the update prompt is open.
            goToNext(5000);
        }
    }

    public void startOprate() {
        login();
    }

    /**
     * Several of these runnables can be pending at once, from the 5000 ms fallback and from the
     * callbacks that pass 0 or 500. They run one after another on the Handler's thread, so the
     * first that passes the checks sets isToNext and the rest skip.
     */
    public void goToNext(int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isToNext && !isUpdateDialogShowing && !isNull()) {
                    Intent intent = AdvertisementActivity.intentBuilder(getActivity());
                    // Tells the next screen whether auto-login failed; see isLogin.
                    intent.putExtra("isLogin", isLogin);
                    intent.putExtra("advertisement", advertisement);
                    startActivity(intent);
                    getActivity().finish();
                    isToNext = true;
                }
            }
        }, delay);
    }

    /**
     * Starts true; only the generic branch of doLoginError sets it to false.
     */
    public boolean isLogin = true;

    /**
     * isAlive true means keepalive confirmed the stored session, so the checks start at once.
     * False with a stored user tries loginAuto, and the doLoginOK and doLoginError overrides then
     * carry on the sequence.
     */
    private void loginOprate(boolean isAlive) {
        if (!isAlive) {
            if (userInfo != null) {
                loginAuto(userInfo.account, userInfo.pwd);
            } else {
                checkUpdate();
                requestAdvertisement();
            }
        } else {
            checkUpdate();
            requestAdvertisement();
        }
    }

    @Override
    protected void doLoginOK(UserInfo response, String tag) {
        checkUpdate();
        requestAdvertisement();
    }

    @Override
    protected void doLoginError(UserInfo response, String tag, String errorCode) {
        // This one error code finishes the launch screen and opens LoginActivity. Neither
        // checkUpdate nor requestAdvertisement is called, so no hand-off to AdvertisementActivity
        // happens.
        if (!isNull()) {
            if (errorCode.equals("isv.super-user-logon-service-error:DEVICECODE_DIFFRENECE")) {
                getActivity().finish();
                Intent intent = LoginActivity.intentBuilder(getActivity());
                startActivity(intent);
            } else {
                // Any other login error carries on as logged out, and that state is passed to the
                // next screen.
                isLogin = false;
                checkUpdate();
                requestAdvertisement();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 119 that carries data runs the checks. Any other result,
        // including 119 with null data, shows a toast and finishes the activity.
        if (requestCode == 119 && data != null) {
            boolean isForceLogin = data.getBooleanExtra("isForceLogin", false);
            if (isForceLogin) {
                checkUpdate();
                requestAdvertisement();
            } else {
                checkUpdate();
                requestAdvertisement();
            }
        } else {
            toastInfo("登录失败");
            getActivity().finish();
        }
    }

    @Override
    protected void doNetError(com.android.volley.error.VolleyError error) {
        if (MyApp.isDevelop) {
            toastInfo(getClass().getName() + error.toString());
        } else {
            toastInfo("网络不佳，检测更新失败");
        }
    }

    public void checkUpdate() {
        // Stays 0 if the package lookup throws, so any server version above 0 then triggers the
        // update prompt.
        int verInt = 0;
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            verInt = packInfo.versionCode;
        } catch (Exception e) {
            Log.i("StartActivity", "检测版本信息异常：" + e.toString());
        }
        // A final copy is needed because both the anonymous request and the ok listener capture
        // it.
        final int versionCode = verInt;
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/manager/app_newAppVersion";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(versionCode),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                CheckUpdateReq condition = new CheckUpdateReq();
                condition.vercode = versionCode;
                String json = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging with the fragment lets the queue cancel all of this screen's requests together
        // by tag.
        request.setTag(this);
        // Volley hands HIGH priority requests to its dispatchers ahead of normal ones, such as the
        // ad query queued after it.
        request.setPriority(Request.Priority.HIGH);
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络不佳，检测更新失败");
                }
                // Moves on at once rather than waiting out the 5000 ms fallback.
                goToNext(0);
            }
        };
    }

    private Response.Listener<String> RequestOkListener(final int verCode) {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isNull()) {
                    Result<CheckUpdateResult> result = null;
                    try {
                        // Malformed JSON leaves result null, which moves on with goToNext(0).
                        result = new Gson().fromJson(response, new TypeToken<Result<CheckUpdateResult>>() {
                        }.getType());
                    } catch (JsonSyntaxException e) {
                    }
                    if (result == null) {
                        goToNext(0);
                    } else {
                        if (result.resultStatus == 0) {
                            if (result.data != null) {
                                final CheckUpdateResult myData = result.data;
                                // Example: installed 12 and server 13 shows the prompt; with
                                // server 12 or lower, goToNext(0) runs at once.
                                if (verCode < myData.verCode) {
                                    final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                                    dialog.setTitle("发现新版本" + myData.verName);
                                    dialog.setMessage(myData.verDesc);
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setNegativeBtn("暂不升级", new TwoBtnDialog.OnBtnClickLisenner() {

                                        @Override
                                        public void OnBtnClick(DialogInterface dialog) {
                                            // Both buttons clear the flag before goToNext(500); if
                                            // it were left set, the runnable would skip and the
                                            // screen would stay.
                                            isUpdateDialogShowing = false;
                                            goToNext(500);
                                        }
                                    });
                                    dialog.setPositiveBtn("马上升级", new TwoBtnDialog.OnBtnClickLisenner() {

                                        @Override
                                        public void OnBtnClick(DialogInterface dialog) {
                                            Intent intent = new Intent(getActivity(), DownLoadAPKService.class);
                                            // With no fileUrl only a toast is shown, but the
                                            // screen still moves on below.
                                            if (myData.fileUrl == null) {
                                                toastInfo("下载地址为空");
                                            } else {
                                                intent.putExtra("url", myData.fileUrl);
                                                getActivity().startService(intent);
                                            }
                                            isUpdateDialogShowing = false;
                                            goToNext(500);
                                        }
                                    });
                                    // Set before show so that the 5000 ms fallback, if it fires
                                    // while the prompt is open, does not leave the screen.
                                    isUpdateDialogShowing = true;
                                    dialog.show();
                                } else {
                                    goToNext(0);
                                }
                            } else {
                                // A successful status with no data, and any non-zero status below,
                                // show the server message and move on.
                                toastInfo(result.message);
                                goToNext(0);
                            }
                        } else {
                            toastInfo(result.message);
                            goToNext(0);
                        }
                    }
                }
            }
        };
    }

    /**
     * Gson names the JSON key after the field, so the body carries "vercode" plus any fields of
     * BaseRequestCondition.
     */
    private class CheckUpdateReq extends BaseRequestCondition {
        public int vercode;
    }

    /**
     * Filled by Gson by field name; this class reads only verName, verCode, verDesc and fileUrl.
     */
    private class CheckUpdateResult {
        public String verName;
        public int verCode;
        public String verDesc;
        public String fileUrl;
        public long createDate;
        public String appCode;
        public String appName;
        public String fileSize;
    }

    /**
     * Without a stored user the checks start at once. Otherwise company config is fetched and the
     * session is checked before anything else.
     */
    public void login() {
        if (userInfo == null) {
            checkUpdate();
            requestAdvertisement();
        } else {
            new QueryCompanyConfigEngine(getActivity()).fetchDataByNetwork();
            keepalive();
        }
    }

    public void keepalive() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestSessionOkListener2(),
                RequestErrorListener2(), ClientInfo.build(getActivity())) {
            // Builds the system parameters for method "kepalive" version "1.0" and merges in the
            // condition's values, which include the session when a user exists. sign runs last,
            // after every parameter is in the map.
            protected java.util.Map<String, String> getParams() throws com.android.volley.error.AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                if (userInfo != null) {
                    condition.session = userInfo.sessionID;
                }
                java.util.Map<String, String> map = getSysParams("kepalive", "1.0", HttpTool.APP_CODE);
                java.util.Map<String, String> map1 = condition.getValueMap(condition);
                map.putAll(map1);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            ;
        };
        request.setTag(this);
        queue.add(request);
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo("保鲜" + error.toString());
                }
                // Any network failure is treated as a dead session and leads to auto-login or the
                // plain checks.
                loginOprate(false);
            }
        };
    }

    private Response.Listener<String> RequestSessionOkListener2() {

        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (!isNull()) {
                    try {
                        RopStatusResult result = new Gson().fromJson(response, RopStatusResult.class);
                        // The session counts as alive only when the call succeeded and state is
                        // true; a parse failure below is treated the same as false.
                        if (result.isSuccess() && result.state) {
                            loginOprate(true);
                        } else {
                            loginOprate(false);
                        }
                    } catch (JsonSyntaxException e) {
                        if (MyApp.isDevelop) {
                            toastInfo("保鲜json解析失败");
                        }
                        e.printStackTrace();
                        loginOprate(false);
                    }
                }
            }
        };
    }

    /**
     * Cached ad: its advcode goes into the query, and it is replaced and saved when the server
     * returns a different one.
     */
    Advertisement advertisement;
    AdvertisementDB db;

    public void requestAdvertisement() {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, advertisementListener(getActivity()
                .getApplicationContext()), errListner(), ClientInfo.build(getActivity())) {
            protected java.util.Map<String, String> getParams() throws com.android.volley.error.AuthFailureError {

                java.util.Map<String, String> map = getSysParams("app.ad.query", "1.0", HttpTool.APP_CODE);
                // Reads the advertisement field, which afterView always sets before this request
                // can be queued.
                map.put("advcode", "" + advertisement.advcode);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            ;
        };
        // A 20000 ms timeout with 0 retries means one attempt only.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Ad errors are ignored because the hand-off never waits for the ad.
     */
    private Response.ErrorListener errListner() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * Holds the application context rather than the activity, and has no isNull guard, since it
     * only writes preferences, the database and files.
     */
    private StringRequest.MyListener<String> advertisementListener(final Context context) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                Log.i("Advertisement", response);
                try {
                    Advertisement result = new Gson().fromJson(response, Advertisement.class);
                    if (result.isSuccess()) {
                        String URL = result.siteurl;
                        if (!TextUtils.isEmpty(URL)) {
                            // A non-empty siteurl replaces Rop.BASE_URL in memory and is saved as
                            // "siteurl" in the "base_file" preferences.
                            Rop.BASE_URL = URL;
                            SharedPreferences preferences = context.getSharedPreferences("base_file", 0);
                            preferences.edit().putString("siteurl", Rop.BASE_URL).commit();
                        }
                        // Download when the code differs, or when the cached file path is unset or
                        // the file is gone, except when the server returns -1. Example: cached
                        // code 3 with its file present and server code 3 does nothing; server code
                        // 4 replaces, saves and downloads.
                        if ((result.advcode != advertisement.advcode || advertisement.filePath == null || !new File(advertisement.filePath)
                                .exists()) &&
                                result.advcode != -1) {
                            advertisement = result;
                            // Saved before the download, so a failed download leaves the new
                            // record without a filePath and it is fetched again next launch.
                            AdvertisementDB.addAdvertisement(context, advertisement);
                            String url = advertisement.fileurl;
                            String filePath;
                            // Uses a folder named after the package on mounted external storage,
                            // otherwise the app's internal files directory.
                            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
                            } else {
                                filePath = context.getFilesDir().getAbsolutePath();
                            }
                            File path = new File(filePath);
                            if (!path.exists()) {
                                path.mkdirs();
                            }
                            // The local file takes the part of fileurl from its last '/', slash
                            // included.
                            getApk(Rop.getUrl(context, url), filePath + "/" + url.substring(url.lastIndexOf("/"))
                                    , context);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Queues a Volley DownloadRequest that writes the response to urlFile; here it fetches the
     * advertisement file, and progress is ignored.
     */
    public void getApk(String path, String urlFile, final Context context) {
        RequestQueue queue = BaseVolley.getRequestQueue(context);
        DownloadRequest request = new DownloadRequest(path, urlFile, RequestOk(urlFile, context), RequestError());
        request.setTag(this);
        request.setOnProgressListener(new Response.ProgressListener() {

            @Override
            public void onProgress(long transferredBytes, long totalSize) {
            }
        });
        queue.add(request);
    }

    private Response.Listener<String> RequestOk(final String path, final Context context) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Records the path only if the file really exists, writing it onto whatever
                // advertisement the field holds when the download finishes.
                File file = new File(path);
                if (file != null && file.exists()) {
                    advertisement.filePath = file.getAbsolutePath();
                    AdvertisementDB.addAdvertisement(context, advertisement);
                }
            }

        };
    }

    private Response.ErrorListener RequestError() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Download errors show only in develop builds and only while the fragment is
                // present.
                if (!isNull() && MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getActivity(), Toast.LENGTH_SHORT);
                }
            }

        };
    }

}
