/*
 * Settings screen: it shows the account name and installed version, lets the user toggle whether
 * the company requires confirmation, opens the account, password and about screens, checks the
 * server for a newer build and logs out. The confirmation switch is saved only when the fragment
 * stops, and only if its value differs from the one loaded in afterView. It is sent as a JSON
 * POST, and a successful reply also updates the cached company record. Logout posts a signed
 * request, and once any reply arrives it clears local stores, cancels alarms, finishes every
 * activity and opens login. The version check reuses one loading dialog, so taps are ignored while
 * a check is running.
 */
package com.telrazo.dd.me.frg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.TextView;

import cc.zuv.android.pusher.service.PusherService;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.kyleduo.switchbutton.SwitchButton;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.me.activity.AccountManagerActivity;
import com.telrazo.dd.sevice.LogoutService;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDaoSession_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.dd.util.CompanyConfigHelper;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.LinkManDBHelper;
import com.telrazo.ixlebex.db2.LinkManDao;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.main.activity.AboutUsActivity;
import com.telrazo.ixlebex.main.activity.LoginActivity;
import com.telrazo.ixlebex.main.activity.RevisePwdActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.sevice.DownLoadAPKService;
import com.telrazo.ixlebex.sevice.GetSessionService;
import com.telrazo.ixlebex.sevice.StoreLocationPer20Service;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_set)
public class DDSetFrg extends BaseFragment {
    @ViewById
    TextView account_name;
    @ViewById
    TextView versionTV;
    @ViewById(R.id.switch1)
    SwitchButton switch1;


    /**
     * Returns the AndroidAnnotations-generated subclass, which injects the views and wires the
     * click and background annotations; a plain DDSetFrg would have none of these bound.
     */
    public static DDSetFrg build() {
        return new DDSetFrg_();
    }

    UserInfo userInfo;
    private String versionString = "";
    private LoadingDialog loadingDialog;

    /**
     * Runs after view injection, so the annotated views are non-null here. The application context
     * stored below outlives the activity and is the one reviseInfo, clearUserPermissionDB and
     * delAll use later.
     */
    @AfterViews
    public void afterView() {
        SessionHelper.init(context);
        context = getActivity().getApplicationContext();
        userInfo = getUserInfo();
        account_name.setText(userInfo.userName);

        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packInfo =
                    packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            // Shows versionName; any failure in the package lookup puts the fallback text in its
            // place.
            versionString = packInfo.versionName;
        } catch (Exception e1) {
            versionString = "无法检测";
        }
        versionTV.setText(versionString);
        company = UserDB.getDDcompany(getActivity());
        // When no company or group is cached, needconfirm is taken as false. initState keeps this
        // snapshot so saveEvent can tell whether the user changed anything.
        state = company != null && company.group != null ? company.group.needconfirm : false;
        initState = state;
        // The switch shows the inverse of needconfirm, so checked means no confirmation is
        // required; needconfirm true leaves the switch unchecked.
        switch1.setChecked(state ? false : true);

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling only records an analytics event here; the new value is not sent until
                // onStop.
                MobclickAgent.onEventValue(getActivity(), "069903", null, 1);
            }
        });
    }

    @Click(R.id.logLayout)
    public void logLayout() {
        MobclickAgent.onEventValue(getActivity(), "069901", null, 1);
        Intent intent = AccountManagerActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    @Click(R.id.revise)
    public void revise() {
        MobclickAgent.onEventValue(getActivity(), "069904", null, 1);
        Intent intent = RevisePwdActivity.intentBuilder(getActivity());
        startActivity(intent);
    }


    DDCompany company;

    @Override
    public void onStop() {
        super.onStop();
        // Saving in onStop means leaving or backgrounding the screen sends at most one request,
        // rather than one per toggle.
        saveEvent();
    }

    boolean initState, state;

    public void saveEvent() {
        // Converts the switch back to the needconfirm meaning. If the user toggled twice and ended
        // where they began, state equals initState and no request is sent.
        state = !switch1.isChecked();
        if (initState != state) {
            reviseInfo();
        }
    }

    //修改公司信息
    Context context;

    /**
     * Sends the new needconfirm value to the company-info endpoint as a UTF-8 JSON body;
     * RequestOkListener and RequestErrorListener handle the outcome.
     */
    public void reviseInfo() {
        RequestQueue mqueue = BaseVolley.getRequestQueue(context);
        String url =  HttpTool.URL+ "/cmpny/info_modify";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(), RequestErrorListener(), ClientInfo.build(context)) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                DDImageOprateFrg.UploadLogoCondition condition = new DDImageOprateFrg.UploadLogoCondition();
                // Encodes the flag as 1 for required and 2 for not required; a checked switch
                // gives state false and therefore 2.
                condition.needconfirm = state == false ? 2 : 1;
                // The session is read when Volley builds the body, not when the request object is
                // created.
                condition.session = updateUserSession();
                String postContent = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    con = postContent.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Java guarantees UTF-8 support, so the catch is not expected to run and the body
                // is the encoded JSON.
                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                return getUserInfo().sessionID;
            }
        };
        mqueue.add(request);
    }

    private StringRequest.MyListener<String> RequestOkListener(){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Result result = new Gson().fromJson(response, Result.class);
                    // Status 0 means the change was accepted, and only then is the cached company
                    // record overwritten with state, so the local copy follows the server.
                    if (result.resultStatus == 0) {
                        //修改本地company信息
                        if (company != null && company.group != null) {
                            company.group.needconfirm=state;
                            UserDB.updateCompany(getBaseActivity(), company);
                        }
                    }else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // Statuses 20 and 21 are handed to SessionHelper together with the
                        // request, and the cached company is left unchanged; any other status is
                        // ignored.
                        SessionHelper.init(context).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("保存设置json解析失败");
                    }
                }
            }
        };
    }

    /**
     * A failure only shows a toast: the raw error in develop builds, a generic message otherwise.
     */
    private  Response.ErrorListener RequestErrorListener(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络异常请稍后修改");
                }
            }
        };
    }


    //点击退出
    @Click(R.id.exit)
    public void exit() {
        // Logout runs only from the positive button; the negative one just dismisses the dialog.
        TwoBtnDialog dialogs = new TwoBtnDialog(getActivity());
        dialogs.setMessage("退出登录后，您将无法享受到司机宝的服务，是否退出登录？");
        dialogs.setPositiveBtn("退出", new TwoBtnDialog.OnBtnClickLisenner() {
            public void OnBtnClick(DialogInterface dialog) {
                logout();
            }
        });
        dialogs.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

            @Override
            public void OnBtnClick(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialogs.show();
    }

    /**
     * Stops the location and push services before contacting the server, then shows one reused
     * loading dialog while the logout request is in flight.
     */
    public void logout() {
        getActivity().stopService(new Intent(getActivity(), StoreLocationPer20Service.class));
        getActivity().stopService(new Intent("cc.zuv.android.messager.action.message", null, getActivity(), PusherService.class)); //stop
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("退出登录中...");
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }





        String url = HttpTool.URLS3;

        RopStringRequest request = new RopStringRequest(Request.Method.POST,
                url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            // Builds form parameters: system parameters for method account.logout version 1.0 are
            // merged with the session from the base condition, then signed with the app secret.
            // sign runs after putAll so the signature covers every parameter.
            protected java.util.Map<String, String> getParams() throws com.android.volley.error.AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                condition.session = getUserInfo().sessionID;
                Map<String, String> sysParams = getSysParams("account.logout", "1.0", HttpTool.APP_CODE);
                Map<String, String> mainParams = condition.getValueMap(condition);
                sysParams.putAll(mainParams);
                sign(sysParams, HttpTool.APP_SECRET);
                return sysParams;
            }

        };
        // Tagging with this fragment lets the queue cancel the request by tag.
        request.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }


    private Response.ErrorListener RequestErrorListener2(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and a toast is shown, but none of the local cleanup
                // runs, so the user stays logged in on the device.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳请稍后重试");
                }
            }
        };
    }


    private StringRequest.MyListener<String> RequestOkListener2() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                try {
                    RopResult result = new Gson().fromJson(response, RopResult.class);
                    // A non-success result only triggers the session check; it does not stop the
                    // cleanup in finally.
                    if (!result.isSuccess()) {
                        result.isValidateSession();
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("获取运单数量json解析失败");
                    }
                    e.printStackTrace();
                } finally {

                    // The finally block runs after success, a failure status or a JSON parse error
                    // alike, so the device ends up logged out once any response arrives.
                    toastInfo("退出登录成功");
                    // Permission data, company config and saved link men are removed so the next
                    // account starts without them.
                    clearUserPermissionDB();
                    CompanyConfigHelper.removeComConfig();
                    // delete LinkMan
                    LinkManDao linkMandao = LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao();
                    linkMandao.deleteAll();
                    // reset new driver count
                    SharedPreferences preferences = getActivity().getSharedPreferences("newDriverCount", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("newDriverCount", 0);
                    editor.commit();

                    // Every activity is finished before LoginActivity starts, leaving login as the
                    // only screen.
                    BaseActivity.finishAll();
                    Intent intent = LoginActivity.intentBuilder(getActivity());
                    startActivity(intent);
                    // delAll is dispatched to a background thread, so the database wipe may still
                    // be running when login opens.
                    delAll();

                    //取消发送信息
                    AlarmManager amAlarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                    PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 311, new Intent(getActivity(), GetSessionService.class), 0);
                    amAlarmManager.cancel(pendingIntent);
                    PendingIntent pendingIntent2 = PendingIntent.getService(getActivity(), 311, new Intent(getActivity(), StoreLocationPer20Service.class), 0);
                    amAlarmManager.cancel(pendingIntent2);

                }
            }
        };
    }

    /**
     * The in-memory permission codes are cleared at once, so later checks see none. The stored
     * permissions are deleted on a separate thread, keeping that database work off the caller's
     * thread.
     */
    private void clearUserPermissionDB() {
        UserPermissionDBHelper.userPermissionCodes = null;
        new Thread() {
            public void run() {
                super.run();
                UserPermissionDBHelper.clearUserPermission(context);
            }
        }.start();
    }

    @Subscribe
    public void doLoginOutOK(LogoutService.LogoutEvent event) { //退出
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (event.isSuccess) {
            toastInfo("退出登录成功");
        }
        // delete LinkMan
        LinkManDao linkMandao = LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao();
        linkMandao.deleteAll();

        BaseActivity.finishAll();
        Intent intent = LoginActivity.intentBuilder(getActivity());
        startActivity(intent);
        delAll();
    }


    //点击关于我们
    @Click(R.id.aboutUs)
    public void aboutUs() {
        MobclickAgent.onEventValue(getActivity(), "069905", null, 1);
        Intent intent = AboutUsActivity.intentBuilder(getActivity());
        startActivity(intent);
    }

    LoadingDialog dia;
    @Click(R.id.version)
    public void version() {
        // Defaults to 0 if the lookup fails, so any server version above 0 is then offered as an
        // update.
        int versionCode = 0;
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            PackageInfo packInfo =
                    packageManager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (Exception e) {
            Log.i("StartActivity", "检测版本信息异常：" + e.toString());
        }
        if (dia == null) {
            dia = new LoadingDialog(getActivity());
            dia.setMessage("正在获取最新版本信息...");
        }
        // A showing dialog means a check is already in progress, so repeated taps send no extra
        // request; either listener dismisses it.
        if (!dia.isShowing()) {
            dia.show();
            checkUpdate(versionCode);
        }

    }

    /**
     * Gson target for the data object of the update reply; fields are filled by matching JSON
     * names.
     */
    private class CheckUpdateResult {

        public int verCode;
        public String verDesc;
        public String fileUrl;
        public String fileSize;
        public String appCode;
        public long createDate;
        public String appName;
        public String verName;
    }
    /**
     * Request body holding the base condition's session plus the installed version code under the
     * key vercode.
     */
    private class CheckUpdateReq extends BaseRequestCondition {
        public int vercode;

    }
    /**
     * Posts the installed version code and, when user info is loaded, the session;
     * RequestOkListener(verCode) then compares versions.
     */
    public void checkUpdate(int verCode) {
        RequestQueue mqueue = BaseVolley.getRequestQueue(getActivity());
        String url =  HttpTool.URL+ "/manager/app_newAppVersion";
        StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(verCode), RequestErrorListenerCheck(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                CheckUpdateReq condition = new CheckUpdateReq();
                condition.vercode = verCode;
                if (userInfo != null) {
                    condition.session = userInfo.sessionID;
                }
                String postContent = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    con = postContent.getBytes("utf-8");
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
        request.setTag(this);
        mqueue.add(request);
    }

    private Response.ErrorListener RequestErrorListenerCheck(){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(dia!=null){
                    dia.dismiss();
                }
                if (MyApp.isDevelop) {
                    toastInfo(getClass().getName() + error.toString());
                } else {
                    toastInfo("网络不佳，检测更新失败");
                }
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener(final int verCode){
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                if(dia!=null){
                    dia.dismiss();
                }
                Result<CheckUpdateResult> result = null;
                try {
                    // The TypeToken keeps the generic parameter, so data is parsed as
                    // CheckUpdateResult. A parse failure leaves result null, which skips every
                    // later branch.
                    result = new Gson().fromJson(response, new TypeToken<Result<CheckUpdateResult>>() {
                    }.getType());
                } catch (JsonSyntaxException e1) {
                    toastInfo("检测更新失败");
                }
                if (result != null) {
                    if (result.resultStatus == 0 && result.data != null) {
                        final CheckUpdateResult myData = result.data;
                        // An update is offered only when the server code is strictly greater:
                        // installed 12 against server 13 shows the dialog, while 13 against 13
                        // shows the already-latest toast.
                        if (verCode < myData.verCode) {
                            final TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setTitle("发现新版本" + myData.verName);
                            dialog.setMessage(myData.verDesc);
                            dialog.setNegativeBtn("暂不升级", new TwoBtnDialog.OnBtnClickLisenner() {

                                @Override
                                public void OnBtnClick(DialogInterface dialog) {

                                }
                            });
                            dialog.setPositiveBtn("马上升级", new TwoBtnDialog.OnBtnClickLisenner() {

                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    Intent intent = new Intent(getActivity(), DownLoadAPKService.class);
                                    // With no URL the download service is not started.
                                    if (myData.fileUrl == null) {
                                        toastInfo("下载地址为空");

                                    } else {
                                        intent.putExtra("url", myData.fileUrl);
                                        getActivity().startService(intent);
                                    }
                                }


                            });
                            dialog.show();
                        } else {
                            toastInfo("当前已是最新版本");
                        }

                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {

                        // Statuses 20 and 21 are handed to SessionHelper with the request; any
                        // other non-zero status shows the server's message.
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                }
            }
        };
    }
    /**
     * AndroidAnnotations runs this on a background thread. It deletes all rows from UserDB and the
     * driver table of the spell database, using the stored application context.
     */
    @Background
    public void delAll(){
        UserDB.deleteAll(context);
        DDSpellDaoSession_V2 mDaoSession = DDSpellDriverDBHelper_V2.getDaoSession(context);
        DDBigDriverDao_V2 driverWithInitialsDao = mDaoSession.getDDBigDriverDao();
        driverWithInitialsDao.deleteAll();
    }



}
