/*
 * Hosts a WebView from com.tencent.smtt in a support Fragment and lets pages from the app's own
 * hosts call native features through JavaScript bridges, chiefly the Script class registered as
 * android. Each bridge command carries an id, and native code answers through postDataToScript2,
 * which calls sdk.globalRecive with that id, normally once with a success or fail payload and then
 * once with a complete payload. Image picking runs through several steps: a popup, an Otto bus
 * event, a camera or album activity, onActivityResult, a background compress thread, a zip, and a
 * file upload. Each step reports back under the shared tag field. The location service is bound in
 * onCreateView and its binder is handed to the location bridge, while the bus is registered only
 * between onResume and onPause.
 */
package com.ixlebex.ewingswebview;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.error.VolleyErrorHelper;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.ixlebex.amap.LocationBindService;
import com.ixlebex.ewingswebview.bean.Data;
import com.ixlebex.ewingswebview.bean.FileData;
import com.ixlebex.ewingswebview.bean.ImgeShowParm;
import com.ixlebex.ewingswebview.bean.ShowParm;
import com.ixlebex.ewingswebview.script.ChoiceCarNumberScript;
import com.ixlebex.ewingswebview.script.DateTimeScript;
import com.ixlebex.ewingswebview.script.LocationScript;
import com.ixlebex.ewingswebview.script.MapViewScript;
import com.ixlebex.ewingswebview.script.TakePhotoScript;
import com.squareup.otto.Subscribe;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.telrazo.net.FileUpload;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.photoview.ImageBean;
import com.telrazo.ixlebex.utl.BitmapUtil;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ZipUtil;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.telrazo.ixlebex.main.activity.PhotoViewActivity;

/**
 * These fields are filled from the arguments in onViewCreated, so none is set before the view
 * exists. networkEnvironment falls back to 3 when its argument is absent, which is the case for
 * every session-based newInstance overload.
 */
public class EwingWebViewFragment extends Fragment {
    private String url;
    private String session;
    private String usercode;
    private boolean noCache;
    /**
     * Created in initView and later given the location binder by connection. The same instance is
     * registered as the loc bridge on own-host pages.
     */
    private LocationScript locationScript;
    /**
     * Image source chooser, built on first use by Script.show and reused afterwards. It is
     * dismissed when a pick result arrives or the choice is cancelled.
     */
    private PopupWindow photoPop;
    private int networkEnvironment;
    private String appCode;
    private String appSecret;

    /**
     * Binds LocationBindService with BIND_AUTO_CREATE so the service starts if needed. The binder
     * arrives later through connection.onServiceConnected, which the main looper dispatches after
     * this lifecycle pass; by then onViewCreated has created locationScript. The layout is
     * inflated without a parent, so container's layout params are not applied to its root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intent intent = new Intent(getActivity(), LocationBindService.class);
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        return inflater.inflate(R.layout.frg_ewing_web_view, null);
    }

    /**
     * Unbinding pairs with the bind in onCreateView. Destroying the WebView releases its resources
     * before the view goes away.
     */
    @Override
    public void onDestroyView() {
        if (connection != null)
            getActivity().unbindService(connection);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Registering here means popOprateEvent is delivered only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        if (webView != null)
            webView.onResume();
        BusProvider.getInstance().register(this);
        super.onResume();
    }

    /**
     * Mirror of onResume: pauses the WebView and unregisters from the bus.
     */
    @Override
    public void onPause() {
        if (webView != null)
            webView.onPause();
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Set once the location service connects, and kept so the binder stays reachable after the
     * callback returns.
     */
    private LocationBindService.LocationBiner binder;

    /**
     * Dismisses the chooser first, then turns the returned paths into local ImageBeans for
     * processImagePath. The album branch needs both request code and result code 110, reads
     * pathList, and drops null or empty entries. The camera branch accepts any result code as long
     * as data is present, and reads a single url extra. Anything else, including a back press that
     * returns no data, is reported to the page under tag as a failure followed by a complete
     * payload with status 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoPop != null && photoPop.isShowing())
            photoPop.dismiss();
        // 110: images picked from the album, 111: photo taken with the camera
        if (requestCode == 110 && resultCode == 110 && data != null) {
            List<String> urlList = data.getStringArrayListExtra("pathList");
            List<ImageBean> list = new ArrayList<>();
            for (int i = 0; i < urlList.size(); i++) {
                String url = urlList.get(i);
                if (url != null && !url.equals("")) {
                    ImageBean imageSource = new ImageBean();
                    imageSource.path = url;
                    imageSource.isLocal = true;
                    list.add(imageSource);
                }
            }
            processImagePath(list);
        } else if (requestCode == 111 && data != null) {
            ImageBean imageSource = new ImageBean();
            String url = data.getStringExtra("url");
            imageSource.path = url;
            imageSource.isLocal = true;
            List<ImageBean> list = new ArrayList<>();
            list.add(imageSource);
            processImagePath(list);
        } else {
            JsonObject object = new JsonObject();
            object.addProperty("status", 1);
            postDataToScript2(tag, Data.failInstance("用户取消").toString());
            postDataToScript2(tag, Data.completeInstance(object).toString());
        }
    }

    /**
     * Shows the loading dialog on the caller's thread, then does compression and upload on a new
     * thread. Local images go through BitmapUtil.getFileByName with the value 80, and the returned
     * path is used; remote beans keep their path as it is. fileList is refilled here and then read
     * by uploadFile on the same thread. An IOException from creating or zipping the file ends in
     * uploadFailed.
     */
    public void processImagePath(final List<ImageBean> imageBeanList) {
        loadingDialog.setMessage("准备上传");
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // fileList starts null, is created on first use, and is reused across picks.
                if (fileList == null) {
                    fileList = new ArrayList<>();
                }
                fileList.clear();
                for (int i = 0; i < imageBeanList.size(); i++) {
                    String s = imageBeanList.get(i).isLocal ? BitmapUtil.getFileByName(getActivity(), imageBeanList.get(i).path, 80) : imageBeanList.get(i).path;
                    fileList.add(new File(s));
                }
                try {
                    uploadFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
        }).start();
    }

    // Closes the loading dialog and tells the page that the upload failed, on the main thread
    private void uploadFailed() {
        // Posted to the main looper because it is called both from the upload thread and from the
        // FileUpload fail callback. Status 1 in the complete payload marks failure, as in the
        // cancel paths.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
                JsonObject object = new JsonObject();
                object.addProperty("status", 1);
                postDataToScript2(tag, Data.failInstance("文件上传失败").toString());
                postDataToScript2(tag, Data.completeInstance(object).toString());
            }
        });
    }

    /**
     * Plain variant: networkEnvironment 3, caching off, and no session, user code or app
     * credentials.
     */
    public static EwingWebViewFragment newInstance(String url) {
        return newInstance(url, 3);
    }

    /**
     * noCache is always true here, which makes initView switch off both the cache mode and the app
     * cache.
     */
    public static EwingWebViewFragment newInstance(String url, int networkEnvironment) {
        EwingWebViewFragment frg = new EwingWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("networkEnvironment", networkEnvironment);
        bundle.putBoolean("noCache", true);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Session variant with caching left on and no app code or secret. networkEnvironment is not
     * stored, so it reads back as 3.
     */
    public static EwingWebViewFragment newInstance(String url, String session, String usercode) {
        return newInstance(url, session, usercode, false, null, null);
    }

    public static EwingWebViewFragment newInstance(String url, String session, String usercode, boolean noCache) {
        return newInstance(url, session, usercode, noCache, null, null);
    }

    /**
     * appCode and appSecret are stored only when non-null, so they read back as null otherwise;
     * httpPostSJB passes both into the signed request as they are.
     */
    public static EwingWebViewFragment newInstance(String url, String session, String usercode, boolean noCache, String appCode, String appSecret) {
        EwingWebViewFragment frg = new EwingWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("session", session);
        bundle.putString("usercode", usercode);
        bundle.putBoolean("noCache", noCache);
        if (appCode != null)
            bundle.putString("appCode", appCode);
        if (appSecret != null)
            bundle.putString("appSecret", appSecret);
        frg.setArguments(bundle);
        return frg;
    }


    /**
     * Every argument is read back before initView, which depends on url and noCache.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        url = getArguments().getString("url");
        networkEnvironment = getArguments().getInt("networkEnvironment", 3);
        session = getArguments().getString("session");
        usercode = getArguments().getString("usercode");
        noCache = getArguments().getBoolean("noCache");
        appCode = getArguments().getString("appCode");
        appSecret = getArguments().getString("appSecret");
        initView(view);
    }

    /**
     * Public so the host can drive back navigation and reloads. It is null until initView runs.
     */
    public WebView webView;
    private ProgressBar bar;
    /**
     * Shared by the bridge commands and the image upload, and created in initView.
     */
    public LoadingDialog loadingDialog;

    /**
     * Turns on JavaScript and zoom, and switches off caching when noCache is set. It then wires
     * progress reporting, title reporting and link handling, loads url, and last attaches the
     * bridges. Whether the bridges are attached is decided once here, from the initial url, and
     * not on later navigations.
     */
    private void initView(View view) {
        bar = (ProgressBar) view.findViewById(R.id.progress);
        webView = (WebView) view.findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        loadingDialog = new LoadingDialog(getActivity());
        if (noCache) {
            setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
            setting.setAppCacheEnabled(false);
        }

        // Progress goes to proHandler as message 200 so the bar is updated on that handler's
        // thread. Titles go out on the bus as TitleReceiveEvent for the host to show.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // A new Message is needed for each update because a Message still in the queue
                // cannot be sent again. The msg field only keeps the latest one.
                msg = new Message();
                msg.what = 200;
                msg.obj = newProgress;
                proHandler.sendMessage(msg);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                BusProvider.getInstance().post(new TitleReceiveEvent(title));
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Returning true stops the WebView from loading the address itself, and false lets it
            // navigate in place. Since && binds tighter than ||, mailto, geo and tel links always
            // go to an ACTION_VIEW intent. For example, on an own-host page a link to another host
            // goes to an outside app, while a link to an own-host page loads here. On a page from
            // a foreign start url, every http or https link loads here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // a page with the JS bridges opens addresses off the app's own servers outside, not in this view
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                        || HttpTool.isOwnHost(EwingWebViewFragment.this.url) && URLUtil.isNetworkUrl(url) && !HttpTool.isOwnHost(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

                return false;
            }
        });

        webView.loadUrl(url);
        // Created for every page but registered as loc only on own hosts. connection still hands
        // it the binder either way.
        locationScript = new LocationScript(this, webView);
        // only pages on the app's own servers get the JS bridges
        if (HttpTool.isOwnHost(url)) {
            webView.addJavascriptInterface(new Script(), "android");
            webView.addJavascriptInterface(locationScript, "loc");
            webView.addJavascriptInterface(new DateTimeScript(this, webView), "datepicker");
            webView.addJavascriptInterface(new ChoiceCarNumberScript(this, webView), "choiceCarNumber");
            webView.addJavascriptInterface(new MapViewScript(this, webView), "mapView");
            webView.addJavascriptInterface(new TakePhotoScript(this, webView), "takephoto");
        }
    }

    /**
     * Bus payload posted with each page title the WebView reports.
     */
    public static class TitleReceiveEvent {
        public String title;

        public TitleReceiveEvent(String title) {
            this.title = title;
        }
    }

    /**
     * The toast is posted to the main looper because bridge calls can arrive off the main thread.
     * The success and complete replies are queued at once, without waiting for the toast. A null
     * parm, from missing or unparseable params, skips the toast but still reports success.
     * parm.duration goes straight to Toast.makeText, whose standard values are LENGTH_SHORT and
     * LENGTH_LONG.
     */
    public void showToast(final String id, final ShowParm parm) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (parm != null)
                    Toast.makeText(getActivity(), parm.title, parm.duration).show();
            }
        });
        postDataToScript2(id, Data.successInstance().toString());
        postDataToScript2(id, Data.completeInstance().toString());
    }

    /**
     * Same pattern as showToast. The dialog takes parm.title as its message when given, and
     * otherwise keeps whatever message it last held, for example the upload text. Success is
     * reported without waiting for the dialog.
     */
    public void showLoading(final String id, final ShowParm parm) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (parm != null)
                    loadingDialog.setMessage(parm.title);
                loadingDialog.show();
            }
        });
        postDataToScript2(id, Data.successInstance().toString());
        postDataToScript2(id, Data.completeInstance().toString());
    }

    /**
     * Uses hide, while the upload path uses dismiss. The replies are sent even when loadingDialog
     * is still null.
     */
    public void hideLoading(final String id) {
        if (loadingDialog != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.hide();
                }
            });
        }
        postDataToScript2(id, Data.successInstance().toString());
        postDataToScript2(id, Data.completeInstance().toString());
    }

    /**
     * Receives the chooser's choice from the bus. Type 1 opens TakePhotoActivity with request 111,
     * and type 2 opens AlbumActivity limited to one image with request 110. Any other type closes
     * the popup and reports a cancel under tag. For types 1 and 2 the popup stays up until
     * onActivityResult dismisses it.
     */
    @Subscribe
    public void popOprateEvent(PublishThemePop.PopOprateEvent event) {
        if (event.type == 1) {
            Intent intent = TakePhotoActivity.intentBuilder(getActivity());
            startActivityForResult(intent, 111);
        } else if (event.type == 2) {
            Intent intent = AlbumActivity.intentBuilder(getActivity());
            intent.putExtra("maxCount", 1);
            startActivityForResult(intent, 110);
        } else {
            if (photoPop != null && photoPop.isShowing())
                photoPop.dismiss();
            JsonObject object = new JsonObject();
            object.addProperty("status", 1);
            postDataToScript2(tag, Data.failInstance("用户取消").toString());
            postDataToScript2(tag, Data.completeInstance(object).toString());
        }
    }

    /**
     * Created on the thread that builds the fragment, normally the main one, so bar can be changed
     * here. At 100 the bar is hidden 500 ms later, so the full bar stays briefly visible. Any
     * lower value shows it again, for example when a new page starts loading.
     */
    @SuppressLint("HandlerLeak")
    private Handler proHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // obj holds the Integer set in onProgressChanged; the cast unboxes it.
                    int progress = (int) msg.obj;
                    bar.setProgress(progress);
                    if (progress == 100)
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                bar.setVisibility(View.GONE);
                            }
                        }, 500);
                    else
                        bar.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
    /**
     * Hands the location binder to locationScript, which onViewCreated has created by the time
     * this callback runs.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (LocationBindService.LocationBiner) service;
            locationScript.setBinder(binder);
        }
    };


    /**
     * Older reply channel: calls the page's global receive with json, tag and code as three
     * single-quoted string literals. API 19 and later use evaluateJavascript with no result
     * callback; earlier versions load a javascript: URL that runs the same expression. For
     * example, json {"a":1}, tag t and code 0 give javascript:receive('{\"a\":1}','t','0').
     */
    @TargetApi(19)
    public void postDataToScript(final String json, final String tag, final int code) {
        if (Build.VERSION.SDK_INT >= 19) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:receive(" + jsString(json) + "," + jsString(tag) + ",'" + code + "')", null);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:receive(" + jsString(json) + "," + jsString(tag) + ",'" + code + "')");
                }
            });
        }
    }


    /**
     * Reply channel for every bridge command: calls sdk.globalRecive(tag, json) on the page. Work
     * is posted to handler, so the call runs on the thread that created the fragment, whichever
     * thread calls in. The handler queue is first in, first out, so replies from one thread keep
     * their order, and the page gets success or fail before complete. Nothing is sent while
     * webView is still null, before initView.
     */
    @TargetApi(19)
    public void postDataToScript2(final String tag, final String json) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript("javascript:sdk.globalRecive(" + jsString(tag) + "," + jsString(json) + ")", null);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:sdk.globalRecive(" + jsString(tag) + "," + jsString(json) + ")");
                    }
                });
            }
        }
    }

    private static String jsString(String s) {
        String json = new Gson().toJson(String.valueOf(s));
        return "'" + json.substring(1, json.length() - 1) + "'";
    }

    /**
     * Same as the three-argument form with code 0.
     */
    @TargetApi(19)
    public void postDataToScript(final String json, final String tag) {
        postDataToScript(json, tag, 0);
    }


    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread;
     * every script reply passes through it.
     */
    private Handler handler = new Handler();

    /**
     * Registered as android on own-host pages. callPhone, sendMsg and sendCommond are annotated
     * for page access; the other public methods are helpers that sendCommond reaches. As a
     * non-static inner class it uses the fragment's fields and methods directly.
     */
    class Script {
        /**
         * ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
         * needed. Empty or null input is ignored.
         */
        @JavascriptInterface
        public void callPhone(String tel) {
            if (!TextUtils.isEmpty(tel)) {
                Uri uri = Uri.parse("tel:" + tel);
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
        }


        /**
         * tel must parse as a long, so only an optional sign followed by digits within long range
         * passes. For example, 5550100 goes through, while 555-0100 or a number with spaces is
         * dropped with only a logged stack trace. A null content becomes an empty body.
         */
        @JavascriptInterface
        public void sendMsg(String tel, String content) {
            try {
                Long.parseLong(tel);
                content = content == null ? "" : content;
                Uri uri = Uri.parse("smsto:" + tel);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", content);
                startActivity(intent);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        /**
         * Single entry point for the page's SDK. cmd picks the action, id is the reply key passed
         * to postDataToScript2, and params is a JSON string whose shape depends on cmd. An unknown
         * cmd gets no reply. chooseImage, previewImage, share and topButtonSet store id in the
         * shared tag field, and their later replies read tag when they are sent, so only one of
         * them can be pending at a time.
         */
        @JavascriptInterface
        public void sendCommond(final String cmd, final String id, String params) {
            Log.i("cmd", cmd);
            Log.i("id", id);
            Log.i("params", params);
            if (cmd.equals("showLoading")) {
                // Missing or malformed params leave showParm null; the command still succeeds,
                // just without a title.
                ShowParm showParm = null;
                try {
                    showParm = new Gson().fromJson(params, ShowParm.class);
                } catch (Exception e) {

                }
                showLoading(id, showParm);
            } else if (cmd.equals("hideLoading")) {
                hideLoading(id);
            } else if (cmd.equals("showToast")) {
                ShowParm showParm = null;
                try {
                    showParm = new Gson().fromJson(params, ShowParm.class);
                } catch (Exception e) {

                }
                showToast(id, showParm);
            } else if (cmd.equals("http")) {
                // http expects an object with type, url, params and headers. The literal string
                // undefined, sent when the page passed nothing, gets no reply. url must be present
                // and params must be an object. Type sjb goes out as a signed form post carrying
                // the session, and any other type as a plain JSON post.
                if (!params.equals("undefined")) {
                    HashMap<String, JsonElement> map = toMap(params);
                    if (params != null) {
                        Log.i("paramsMap", toMap(params).toString());
                    }
                    String type = map.get("type").getAsString();
                    if (type.equals("sjb") && !HttpTool.isOwnHost(map.get("url").getAsString())) {
                        // the session and the signed request go only to the app's own servers
                        postDataToScript2(id, Data.failInstance("请求地址不是本应用的服务器").toString());
                        postDataToScript2(id, Data.completeInstance().toString());
                    } else if (type.equals("sjb")) {
                        new Script().httpPostSJB(map.get("url").getAsString(), id, map.get("params").getAsJsonObject(), map.get("headers"));
                    } else {
                        new Script().httpPost(map.get("url").getAsString(), id, map.get("params").getAsJsonObject(), map.get("headers"));
                    }
                }
            } else if (cmd.equals("setStorage")) {
                save(id, params);
            } else if (cmd.equals("getStorage")) {
                getSave(id, params);
            } else if (cmd.equals("removeStorage")) {
                delete(id, params);
            } else if (cmd.equals("chooseImage")) {
                // The popup must be shown on the main thread. The reply comes much later, from
                // onActivityResult, popOprateEvent or the upload callbacks, always under tag.
                tag = id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        show();
                    }
                });
            } else if (cmd.equals("previewImage")) {
                // params is the raw JSON for ImgeShowParm and is parsed in showImage on the main
                // thread.
                tag = id;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showImage(params);
                    }
                });
            } else if (cmd.equals("share")) {
                // Needs a nested params object with string title, des, image and url; without it
                // nothing is posted and no reply is sent. The ShareEvent carries tag so the host
                // can answer the page later.
                tag = id;
                HashMap<String, JsonElement> map = toMap(params);
                JsonElement element = map.get("params");
                if (element != null) {
                    JsonObject jsonObject = element.getAsJsonObject();
                    final String title = jsonObject.get("title").getAsString();
                    final String des = jsonObject.get("des").getAsString();
                    final String image = jsonObject.get("image").getAsString();
                    final String url = jsonObject.get("url").getAsString();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getInstance().post(new ShareEvent(title, des, image, url, tag));
                        }
                    });
                }
            } else if (cmd.equals("topButtonSet")) {
                // show, action and name are read from the top level and must be present. The share
                // fields come from the nested params object, and the TopShareEvent is posted only
                // when that object exists.
                tag = id;
                HashMap<String, JsonElement> map = toMap(params);
                final int show = map.get("show").getAsInt();
                final String action = map.get("action").getAsString();
                final String name = map.get("name").getAsString();
                Log.i("show", "" + show);
                Log.i("action", action);
                Log.i("name", name);
                JsonElement element = map.get("params");
                if (element != null) {
                    JsonObject jsonObject = element.getAsJsonObject();
                    final String title = jsonObject.get("title").getAsString();
                    final String des = jsonObject.get("des").getAsString();
                    final String image = jsonObject.get("image").getAsString();
                    final String url = jsonObject.get("url").getAsString();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getInstance().post(new TopShareEvent(show, name, action, new ShareEvent(title, des, image, url, tag)));
                        }
                    });
                }
            }
        }

        /**
         * Opens the photo viewer on a single remote image taken from the url in the parsed params.
         * Only a JsonSyntaxException becomes a failure reply. Success is sent right after the
         * viewer is started.
         */
        public void showImage(String parm) {
            Intent intent = PhotoViewActivity.intentBuilder(getActivity());
            try {
                ImgeShowParm imgeShowParm = new Gson().fromJson(parm, ImgeShowParm.class);
                List<ImageBean> imageBeanList = new ArrayList<>();
                ImageBean bean = new ImageBean();
                bean.isLocal = false;
                bean.url = imgeShowParm.url;
                imageBeanList.add(bean);
                intent.putParcelableArrayListExtra("imageBean", (ArrayList) imageBeanList);
                startActivity(intent);
                postDataToScript2(tag, Data.successInstance().toString());
                postDataToScript2(tag, Data.completeInstance().toString());
            } catch (JsonSyntaxException e) {
                postDataToScript2(tag, Data.failInstance("参数解析错误").toString());
                postDataToScript2(tag, Data.completeInstance().toString());
            }
        }

        /**
         * The first call builds a full-screen popup around PublishThemePop, with a transparent
         * background and focus so it takes touches and the back key. It also adds a dismiss
         * listener that brings the window back to full opacity. Later calls reuse the popup. Each
         * showing first dims the window to 0.5.
         */
        public void show() {
            if (photoPop == null) {
                photoPop = new PopupWindow(new PublishThemePop(getActivity()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);// 需要指定宽高
                backgroundAlpha(0.5f);
                photoPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        backgroundAlpha(1f);
                    }
                });
                ColorDrawable dw = new ColorDrawable(0x00000000);
                photoPop.setBackgroundDrawable(dw);
                photoPop.setFocusable(true);
                photoPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            } else {
                backgroundAlpha(0.5f);
                photoPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
        }

        /**
         * Animates the activity window's alpha over 200 ms by rewriting its layout params on each
         * frame. Values below 1 always start from fully opaque, so 0.5 runs from 1.0 to 0.5.
         * Exactly 1 runs from the current alpha back to 1.0. Anything above 1 does nothing.
         */
        public void backgroundAlpha(float bgAlpha) {
            final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            ValueAnimator oa = null;
            if (bgAlpha < 1f) {
                oa = ValueAnimator.ofFloat(1.0f, bgAlpha);
            } else if (bgAlpha == 1f) {
                oa = ValueAnimator.ofFloat(lp.alpha, 1.0f);
            }
            if (oa != null) {
                oa.setDuration(200);
                oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        lp.alpha = (Float) animation.getAnimatedValue();
                        getActivity().getWindow().setAttributes(lp);
                    }
                });
                oa.start();
            }
        }

        /**
         * Copies the top-level members of a JSON object into a map, keeping nested values as
         * JsonElement. Callers must pass JSON object text.
         */
        public HashMap<String, JsonElement> toMap(String json) {
            JsonObject o = new Gson().fromJson(json, JsonObject.class);
            Set<Map.Entry<String, JsonElement>> set = o.entrySet();
            HashMap<String, JsonElement> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> en : set) {
                map.put(en.getKey(), en.getValue());
            }
            return map;
        }

        /**
         * Keeps only members whose value is neither an object nor an array, stored as strings. For
         * example, {"a":1,"b":true,"c":{}} gives a=1 and b=true and drops c.
         */
        public HashMap<String, String> toMap(JsonObject o) {
            Set<Map.Entry<String, JsonElement>> set = o.entrySet();
            HashMap<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, JsonElement> en : set) {
                if (!en.getValue().isJsonObject() && !en.getValue().isJsonArray()) {
                    map.put(en.getKey(), en.getValue().getAsString());
                }
            }
            return map;
        }

        /**
         * Sends a form POST through RopStringRequest. In getParams, page values replace system
         * params of the same name, session then overrides any page value of that name, and sign
         * runs last so it sees the final map. header is only logged here. The retry policy gives a
         * 10 s timeout and no retries, and the request is tagged with this Script instance.
         */
        public void httpPostSJB(String url, final String tag, final JsonObject parm, final JsonElement header) {
            Log.i("httpPost url", url);
            final String parmStr = new Gson().toJson(parm);
            Log.i("httpPost parm", parmStr);
            Log.i("httpPost header", String.valueOf(header));
            RequestQueue queue = com.telrazo.volley.BaseVolley.getRequestQueue(getActivity());
            RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListenerSJB(tag), RequestErrorListenerSJB(tag), ClientInfo.build(getContext())) {
                // system params plus the page's params, signed with the app secret
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = getSysParams("", "1.0", appCode);
                    map.putAll(toMap(parm));
                    map.put("session",session);
                    sign(map, appSecret);
                    return map;
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            request.setTag(this);
            queue.add(request);
        }

        /**
         * Parses the response twice: as a raw JsonObject for the data sent back, and as RopResult
         * to decide success. On success the page gets {status:0, data: response}; on failure it
         * gets the RopResult error message. The complete reply always carries the raw response. A
         * body that is not a JSON object throws from the parser.
         */
        public StringRequest.MyListener<String> RequestOkListenerSJB(final String tag) {
            return new StringRequest.MyListener<String>() {
                @Override
                public void onResponse(String response, Request<String> request) {
                    Log.i("httpPostResult", response);
                    JsonObject returnData = new JsonParser().parse(response).getAsJsonObject();
                    RopResult ropResult = new Gson().fromJson(response, RopResult.class);
                    if (ropResult.isSuccess()) {

                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("status", 0);
                        jsonObject.add("data", returnData);
                        postDataToScript2(tag, Data.successInstance(jsonObject).toString());
                    } else {
                        postDataToScript2(tag, Data.failInstance(ropResult.getErrorMsg()).toString());
                    }
                    Log.i("returnData", Data.successInstance(returnData).toString());
                    postDataToScript2(tag, Data.completeInstance(returnData).toString());
                }
            };
        }

        /**
         * Network, timeout and HTTP errors become a fail reply with VolleyErrorHelper's message,
         * followed by an empty complete.
         */
        public Response.ErrorListener RequestErrorListenerSJB(final String tag) {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    postDataToScript2(tag, Data.failInstance(VolleyErrorHelper.getMessage(error, getContext())).toString());
                    postDataToScript2(tag, Data.completeInstance().toString());
                }
            };
        }

        /**
         * Posts parm as a UTF-8 JSON body with content type application/json, and adds no session
         * or signature. When header is an object, its primitive members are added over the headers
         * from super.getHeaders; for example, {"X-A":"1","X-B":{}} adds X-A only. Uses the same 10
         * s, no-retry policy as the sjb path.
         */
        public void httpPost(String url, final String tag, final JsonObject parm, final JsonElement header) {
            Log.i("httpPost url", url);
            final String parmStr = new Gson().toJson(parm);
            Log.i("httpPost parm", parmStr);
            Log.i("httpPost header", String.valueOf(header));
            StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(tag), RequestErrorListener(tag), ClientInfo.build(getContext())) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    byte[] con = null;
                    try {
                        con = parmStr.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return con;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = super.getHeaders();
                    if (header != null && header.isJsonObject()) {
                        JsonObject jsonObject = header.getAsJsonObject();
                        map.putAll(toMap(jsonObject));
                    }

                    return map;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            BaseVolley.getRequestQueue(getContext()).add(request);
        }

        /**
         * Success only when the response has a status member equal to 0. Otherwise the message
         * member becomes the failure text: {"status":0} succeeds, while {"status":2,"message":"m"}
         * fails with m. The complete reply carries the whole response.
         */
        public StringRequest.MyListener<String> RequestOkListener(final String tag) {
            return new StringRequest.MyListener<String>() {
                @Override
                public void onResponse(String response, Request<String> request) {
                    Log.i("httpPostResult", response);
                    JsonObject returnData = new JsonParser().parse(response).getAsJsonObject();
                    Log.i("returnData", Data.successInstance(returnData).toString());
                    JsonElement element = returnData.get("status");

                    if (element != null && element.getAsInt() == 0) {

                        postDataToScript2(tag, Data.successInstance(returnData).toString());
                    } else {
                        postDataToScript2(tag, Data.failInstance(returnData.get("message").getAsString()).toString());
                    }

                    postDataToScript2(tag, Data.completeInstance(returnData).toString());
                }
            };
        }

        public Response.ErrorListener RequestErrorListener(final String tag) {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    postDataToScript2(tag, Data.failInstance(VolleyErrorHelper.getMessage(error, getContext())).toString());
                    postDataToScript2(tag, Data.completeInstance().toString());
                }
            };
        }

        /**
         * Stores under the webSave preferences file. Objects and arrays are saved as their JSON
         * text, and other values through getAsString. For example, {"key":"k","data":{"a":1}}
         * saves {"a":1}, and data 5 saves 5. commit writes synchronously on the calling thread
         * before success is reported.
         */
        public void save(String id, String params) {
            HashMap<String, JsonElement> map = toMap(params);
            String key = map.get("key").getAsString();
            String data = "";
            JsonElement jsonElement = map.get("data");
            if (jsonElement.isJsonObject() || jsonElement.isJsonArray()) {
                data = new Gson().toJson(jsonElement);
            } else {
                data = map.get("data").getAsString();
            }
            Log.i("key", key);
            Log.i("data", data);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("webSave", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString(key, data).commit();
            success(id);
        }

        /**
         * Removing a key that does not exist still reports success.
         */
        public void delete(String id, String params) {
            HashMap<String, JsonElement> map = toMap(params);
            String key = map.get("key").getAsString();
            Log.i("key", key);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("webSave", Context.MODE_PRIVATE);
            sharedPreferences.edit().remove(key).commit();
            success(id);
        }

        /**
         * A missing key gets a failure reply. Stored text starting with { or [ is parsed back to
         * JSON, so a saved plain string that starts with { but is not valid JSON ends in the
         * parse-error reply. Anything else comes back as a JSON string primitive, so a saved 5
         * returns as "5".
         */
        public void getSave(String id, String params) {
            HashMap<String, JsonElement> map = toMap(params);
            String key = map.get("key").getAsString();
            Log.i("key", key);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("webSave", Context.MODE_PRIVATE);
            String data = sharedPreferences.getString(key, null);

            if (data == null) {
                postDataToScript2(id, Data.failInstance("没有查询到数据").toString());
                postDataToScript2(id, Data.completeInstance().toString());
            } else {
                try {
                    // save keeps objects and arrays as json, and any other value as its plain text
                    JsonElement returnData = data.startsWith("{") || data.startsWith("[") ? new JsonParser().parse(data) : new JsonPrimitive(data);
                    postDataToScript2(id, Data.successInstance2(returnData).toString());
                    postDataToScript2(id, Data.completeInstance2(returnData).toString());
                } catch (Exception e) {
                    postDataToScript2(id, Data.failInstance("解析数据异常").toString());
                    postDataToScript2(id, Data.completeInstance().toString());
                }
            }
        }
    }

    /**
     * Sends the plain success and complete pair used by the storage commands.
     */
    public void success(String id) {
        postDataToScript2(id, Data.successInstance().toString());
        postDataToScript2(id, Data.completeInstance().toString());
    }

    /**
     * Files to zip for the current pick, filled by processImagePath's thread and read by
     * uploadFile on that thread.
     */
    ArrayList<File> fileList;
    /**
     * Reply id of the pending image pick, preview or share command. It is set in sendCommond and
     * read by every later reply for those commands.
     */
    public String tag;

    // Zips the selected images and uploads them as a single file
    public void uploadFile() throws IOException {
        // Runs on processImagePath's thread. Creates a zip named after the current time in
        // milliseconds in a sjbordertool folder on external storage, zips all of fileList into it,
        // and uploads it through FileUpload. The host depends on networkEnvironment: a host name
        // for 3, a fixed address otherwise. The callbacks post the page replies to the main
        // looper.
        String zipFilefolderPath = Environment.getExternalStorageDirectory() + "/sjbordertool/";
        final File zipFolder = new File(zipFilefolderPath);
        if (!zipFolder.exists()) {
            zipFolder.mkdirs();
        }
        final String zipFilePath = zipFilefolderPath + System.currentTimeMillis() + ".zip";
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            zipFile.createNewFile();
        }
        ZipUtil.zipFiles(fileList, zipFile);
        String s = networkEnvironment == 3 ? "file-upload.example" : "203.0.113.10";
        FileUpload fileUpload = new FileUpload("10000000000", "zip", s, 8108);
        fileUpload.upload(getActivity(), zipFile, true, new FileUpload.FileUploadListener2() {
            @Override
            public void success(final String url) {
                Log.i("url", url);

                // An empty url is a failure. Otherwise urlAddBase serves only to log the full
                // addresses and to require a non-null result. The page receives FileData built
                // from urlToArry's relative paths and networkEnvironment, wrapped as {status:0,
                // data}. loadingDialog is dismissed at the end of both branches.
                if (!TextUtils.isEmpty(url)) {
                    String temp = url;
                    // Only one trailing comma is trimmed, so p1,p2, becomes p1,p2.
                    if (temp.charAt(temp.length() - 1) == ',') {
                        temp = temp.substring(0, temp.length() - 1);
                    }
                    final String remoteFilePaths = temp;
                    String urlNew = urlAddBase(temp);
                    if (urlNew != null) {
                        Log.i("urlNew", urlNew);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                String strjson = new Gson().toJson(new FileData(urlToArry(remoteFilePaths), networkEnvironment));

                                Log.i("strjson", strjson);
                                JsonElement object = new JsonParser().parse(strjson);
                                JsonObject data = new JsonObject();
                                data.addProperty("status", 0);
                                data.add("data", object);
                                postDataToScript2(tag, Data.successInstance(data).toString());
                                postDataToScript2(tag, Data.completeInstance(data).toString());

                            }
                        });
                    }
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            JsonObject object = new JsonObject();
                            object.addProperty("status", 1);
                            postDataToScript2(tag, Data.failInstance("服务器返回错误").toString());
                            postDataToScript2(tag, Data.completeInstance(object).toString());
                        }
                    });
                    Log.i("test", "图片上传失败");
                }
                loadingDialog.dismiss();
            }

            @Override
            public void fail(String message) {
                uploadFailed();
            }

            // Shows the percentage in the dialog, so 40 gives the upload message ending in 40%.
            @Override
            public void progress(final int value) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.setMessage("文件上传" + value + "%");
                    }
                });

            }
        });
    }


    /**
     * Splits on commas and drops empty pieces, so a,,b gives [a, b]. Empty or null input gives
     * null rather than an empty list.
     */
    public ArrayList<String> urlToArry(String url) {
        ArrayList<String> list = null;
        if (TextUtils.isEmpty(url)) {
            list = null;
        } else {
            list = new ArrayList<>();
            String[] str = url.split(",");
            for (int i = 0; i < str.length; i++) {
                String s = str[i];
                if (!TextUtils.isEmpty(s))
                    list.add(s);
            }
        }
        return list;
    }

    /**
     * Prefixes each non-empty piece with FileData.getBaseUrl(networkEnvironment) and rejoins the
     * pieces with commas. The comma test uses the piece's index, so with base B the input a,,b
     * gives Ba,Bb: the empty middle piece adds nothing, and a is followed by a comma because it is
     * not last. String.split drops trailing empty pieces, so a, gives Ba. Empty or null input
     * gives null.
     */
    public String urlAddBase(String url) {
        String s;
        if (TextUtils.isEmpty(url)) {
            s = null;
        } else {
            StringBuilder sb = new StringBuilder();
            String[] str = url.split(",");
            for (int i = 0; i < str.length; i++) {
                String s1 = str[i];
                if (!TextUtils.isEmpty(s1)) {
                    sb.append(FileData.getBaseUrl(networkEnvironment)).append(s1);
                    if (i != str.length - 1)
                        sb.append(",");
                }
            }
            s = sb.toString();
        }
        return s;
    }

    /**
     * Back handling for the host: steps back in WebView history when possible, and otherwise
     * finishes the activity.
     */
    public void fanhui() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    public void refresh() {
        webView.reload();
    }

    public boolean canGoback() {
        return webView.canGoBack();
    }


    /**
     * Latest progress message sent; each one is new, as noted in onProgressChanged.
     */
    private Message msg;

    /**
     * Bus payload for a page share request. id is the bridge reply key, so the host can answer
     * through postDataToScript2.
     */
    public static class ShareEvent {
        public String title;
        public String des;
        public String image;
        public String url;
        public String id;

        public ShareEvent(String title, String des, String image, String url, String id) {
            this.title = title;
            this.des = des;
            this.image = image;
            this.url = url;
            this.id = id;
        }
    }

    /**
     * Asks the host to configure a top-bar button. show, name and action come straight from
     * topButtonSet, and shareEvent carries the share content.
     */
    public static class TopShareEvent {
        public int show;
        public String name;
        public String action;
        public ShareEvent shareEvent;

        public TopShareEvent(int show, String name, String action, ShareEvent shareEvent) {
            this.show = show;
            this.name = name;
            this.action = action;
            this.shareEvent = shareEvent;
        }
    }
}
