/*
 * Manages the accounts saved on this device: lists each one, switches to another by logging in
 * again with its stored password, deletes a saved account that is not the current one, opens the
 * login screen to add one, and logs out. A switch stops the location and push services, posts a
 * signed login request, and on success stores the result, adds the account to the saved list and
 * calls doLoginOK. doLoginOK starts the contact check and push services, clears the big-driver
 * table and opens the main screen once the company config has loaded. Logout posts a signed
 * request, then clears local state, opens the login screen and cancels two alarms. hostActivity is
 * captured in afterView and used by background work that can run after the fragment has lost its
 * activity.
 */
package com.telrazo.dd.me.frg;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import cc.zuv.android.pusher.service.PusherService;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.LoginResult;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserManagerDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.main.activity.DDMainActivity;
import com.telrazo.dd.me.bean.UserLocal;
import com.telrazo.dd.me.bean.UserManagger;
import com.telrazo.dd.me.item.UserLocalItem;
import com.telrazo.dd.sevice.LogoutService;
import com.telrazo.dd.sourcemanager.engine.QueryCompanyConfigEngine;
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
import com.telrazo.ixlebex.main.activity.LoginActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.CheckLinkManService;
import com.telrazo.ixlebex.sevice.GetSessionService;
import com.telrazo.ixlebex.sevice.StoreLocationPer20Service;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_account_manager)
public class AccountManagerFrg extends BaseFragment {

    @ViewById(R.id.user_manager_layout)
    LinearLayout userManagerLayout;

    @ViewById(R.id.account_add_layout)
    View AddLayout;

    /**
     * Host captured on the main thread, so background cleanup still has a context after detach.
     */
    private Activity hostActivity;

    /**
     * Callers must use this factory rather than the constructor, because the annotations only take
     * effect in the generated subclass.
     */
    public static AccountManagerFrg build() {
        return new AccountManagerFrg_();
    }

    @Click(R.id.account_add_layout)
    public void addLogin() {
        // Records an analytics event with value 1 before the login screen opens.
        MobclickAgent.onEventValue(getActivity(), "06990101", null, 1);
        Intent intent = LoginActivity.intentBuilder(getActivity());
        // The "add" extra is set to true, telling LoginActivity to add an account rather than
        // start a plain login.
        intent.putExtra("add", true);
        startActivity(intent);
    }

    @AfterViews
    public void afterView() {
        // Captured first, on the main thread, so later background deletions still have a context
        // after getActivity() starts returning null.
        hostActivity = getActivity();
        UserManagger userManagger = UserManagerDB.getManagger(getContext());
        // A null saved list adds no rows, so only the add-account view is left.
        if (userManagger.list != null) {
            for (int i = 0; i < userManagger.list.size(); i++) {
                UserLocalItem item = UserLocalItem.build(getActivity());
                final UserLocal userLocal = userManagger.list.get(i);
                // The row whose stored account equals the session user's account is the current
                // one; its tap and long press are both ignored.
                final boolean isCurrent = getUserInfo().account.equals(userLocal.account);
                item.update(userLocal, isCurrent);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any other row logs in at once with the stored password; there is
                        // no confirmation step.
                        if (!isCurrent) {
                            login(userLocal.account, userLocal.pwd);
                        }
                    }
                });
                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(final View v) {
                        // The delete dialog is offered only for accounts other than the current
                        // one.
                        if (!isCurrent) {
                            MobclickAgent.onEventValue(getActivity(), "06990102", null, 1);
                            TwoBtnDialog dialog = new TwoBtnDialog(getActivity());
                            dialog.setMessage("删除此账号");
                            dialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    // Confirming removes the entry from the saved store and
                                    // removes the tapped row view v, so the list updates without a
                                    // rebuild.
                                    UserManagerDB.del(getContext(), userLocal);
                                    userManagerLayout.removeView(v);
                                }
                            });
                            dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                                @Override
                                public void OnBtnClick(DialogInterface dialog) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        // Returning false for the current row leaves the long press unconsumed, so
                        // the system can still treat it as a normal press.
                        return !isCurrent;
                    }
                });
                userManagerLayout.addView(item);
            }
        }
    }

    /**
     * Both services are stopped before the request is sent, so nothing keeps running for the old
     * account; doLoginOK restarts the push service with the new user code.
     */
    private void login(final String account,final String pwd) {
        getActivity().stopService(new Intent(getActivity(), StoreLocationPer20Service.class));
        getActivity().stopService(new Intent("cc.zuv.android.messager.action.message", null, getActivity(), PusherService.class));
        // Kept in a field so the success and error listeners can dismiss it. Because it is not
        // cancelable by touching outside, the user waits for one of those callbacks.
        dialog = new LoadingDialog(getBaseActivity());
        dialog.setMessage("正在登录，请稍后");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(account,pwd), error(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The system parameters name the remote method "account.company.login" at version
                // 1.0. Force, user type 2 and device type 4 are sent as fixed strings.
                Map<String, String> map = getSysParams("account.company.login", "1.0", HttpTool.APP_CODE);
                map.put("account", account);
                map.put("force", "true");
                map.put("userType", "2");
                map.put("deviceNum", ((MyApp) getActivity().getApplication()).getDeviceCode()); // 设备号
                map.put("deviceType", "4");
                sign(map, HttpTool.APP_SECRET);
                // The password is added after sign() runs, so it is sent but is not among the
                // signed parameters.
                map.put("password", pwd);
                return map;
            }
        };
        // A 5000 ms timeout with 0 retries (backoff multiplier 1) makes one attempt, which fails
        // after 5 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        request.setTag(this);
        // HIGH priority lets Volley dispatch this ahead of normal-priority requests waiting in the
        // same queue.
        request.setPriority(Request.Priority.HIGH);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    LoadingDialog dialog;

    /**
     * The account and password are captured here and copied onto the returned user, so the saved
     * entry can log in again later.
     */
    private Response.Listener<String> listener(final String account,final String pwd) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (MyApp.isDevelop) {
                    Log.i("account.company.login", response);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    // Malformed JSON throws JsonSyntaxException. Valid JSON that reports failure
                    // only shows a toast when needToast() allows it.
                    LoginResult loginResult = new Gson().fromJson(response, LoginResult.class);
                    if (loginResult.isSuccess()) {
                        loginResult.user.account = account;
                        loginResult.user.pwd = pwd;
                        // The database write starts on its own thread, and doLoginOK runs without
                        // waiting for it. The account is added to the saved list last, after
                        // doLoginOK returns.
                        updateDB(loginResult);
                        doLoginOK(loginResult.user, null);
                        UserManagerDB.add(getContext(), new UserLocal(loginResult.user));
                    } else if (loginResult.needToast()) {
                        toastInfo(loginResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // Development builds show the raw response text; other builds show a fixed
                    // failure message.
                    if (MyApp.isDevelop) {
                        toastInfo(response);
                    } else {
                        toastInfo("登录失败！");
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Runs on a new plain thread and calls getBaseActivity() only when the thread runs, not when
     * it is started.
     */
    public void updateDB(final LoginResult loginResult) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserDB.addLoginResult(getBaseActivity(), loginResult);
            }
        }).start();
    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network error the dialog is closed and a toast is shown. No services are
                // restarted, so the location and push services stopped in login stay stopped.
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastInfo("网络异常");
            }
        };
    }


    @Override
    protected void doLoginOK(UserInfo response, String tag) {
        // 验证联系人
        Intent checkLinkManIntent = new Intent(getActivity(), CheckLinkManService.class);
        // The contact check service is started with "must" set to true before the null check, so
        // it runs even when the login result holds no user.
        checkLinkManIntent.putExtra("must", true);
        getActivity().startService(checkLinkManIntent);
        if (response == null) {
            toastInfo("登录失败");
        } else {
            // 获取公司配置信息
            new QueryCompanyConfigEngine(getActivity()).setListener(new QueryCompanyConfigEngine.RequestOkListener() {
                @Override
                public void requestOkListener() {
                    // Runs only after the company config request reports success. All activities
                    // are finished first, then the main activity is started.
                    BaseActivity.finishAll();
                    Intent intent = DDMainActivity.intentBuilder(getActivity());
                    startActivity(intent);
                }
            }).fetchDataByNetwork();

            if (response != null) {
                // The push service is restarted with the same action it was stopped with, now
                // carrying the new user's code.
                Intent intent = new Intent("cc.zuv.android.messager.action.message", null, getActivity(), PusherService.class);
                intent.putExtra("userCode", response.userCode);
                getActivity().startService(intent);
            }
            DDSpellDaoSession_V2 mDaoSession_v2 = DDSpellDriverDBHelper_V2.getDaoSession(getActivity());
            DDBigDriverDao_V2 bigDriverDao = mDaoSession_v2.getDDBigDriverDao();
            // The big-driver table is emptied on the calling thread before super.doLoginOK runs,
            // so the new session starts with no rows in it.
            bigDriverDao.deleteAll();
            super.doLoginOK(response, tag);
        }
    }


    /**
     * Clicking the user row only asks for confirmation; logout runs only from the positive button,
     * and cancel just dismisses.
     */
    @Click(R.id.userLayout)
    public void exit() {
        MobclickAgent.onEventValue(getActivity(), "06990103", null, 1);
        final TwoBtnDialog dialogs = new TwoBtnDialog(getActivity());
        dialogs.setMessage("退出登录后，您将无法享受到司机宝的服务，是否退出登录？");
        dialogs.setPositiveBtn("退出", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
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

    private LoadingDialog loadingDialog;

    /**
     * Logout stops the same two services that a switch stops, then reuses one lazily created
     * loading dialog on every call.
     */
    public void logout() {
        /**
         * 注销登录时，需要把定位的服务和推送的服务停止
         */
        getActivity().stopService(new Intent(getActivity(), StoreLocationPer20Service.class));
        getActivity().stopService(new Intent("cc.zuv.android.messager.action.message", null, getActivity(), PusherService.class));

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage("退出登录中...");
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
        String url = HttpTool.URLS3;
        RopStringRequest mInfoRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseRequestCondition condition = new BaseRequestCondition();
                // The logout request carries only the current session ID, which is merged into the
                // system parameters before signing so it is covered by the signature.
                condition.session = getUserInfo().sessionID;
                Map<String, String> params = getSysParams("account.logout", "1.0", HttpTool.APP_CODE);
                Map<String, String> conParams = condition.getValueMap(condition);
                params.putAll(conParams);
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        mInfoRequest.setTag(this);
        BaseVolley.getRequestQueue(getActivity()).add(mInfoRequest);
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error nothing local is cleared, so the user stays logged in on the
                // device.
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
                // All local teardown sits in finally, so it runs whether the response parses,
                // reports failure or throws. The result of isValidateSession() is not used.
                try {
                    RopResult ropResult = new Gson().fromJson(response, RopResult.class);
                    if (!ropResult.isSuccess()) {
                        ropResult.isValidateSession();
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) {
                        toastInfo("获取运单数量json解析失败");
                    }
                    e.printStackTrace();
                } finally {
                    toastInfo("退出登录成功");
                    // The permission cache, company config and contact table are cleared before
                    // any screen changes.
                    clearUserPermissionDB();
                    CompanyConfigHelper.removeComConfig();
                    LinkManDao linkManDao = LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao();
                    linkManDao.deleteAll();
                    // Sets the int "newDriverCount" to 0 in the preferences file of the same name,
                    // opened in mode 0 (private). commit() writes synchronously.
                    SharedPreferences dirverCountShare = getActivity().getSharedPreferences("newDriverCount", 0);
                    SharedPreferences.Editor edit = dirverCountShare.edit();
                    edit.putInt("newDriverCount", 0);
                    edit.commit();
                    // Activities are finished and the login screen started before delAll, which
                    // runs in the background using hostActivity.
                    BaseActivity.finishAll();
                    Intent intent = LoginActivity.intentBuilder(getActivity());
                    startActivity(intent);

                    delAll();

                    // 取消获取session service
                    AlarmManager amAlarmManager = (AlarmManager) getActivity().getSystemService(getActivity().ALARM_SERVICE);
                    // AlarmManager.cancel only removes an alarm whose PendingIntent has the same
                    // request code and an equal Intent, so these must match the ones used to
                    // schedule the session and location alarms.
                    PendingIntent pendingIntent = PendingIntent.getService(getActivity(), 0x137, new Intent(getActivity(), GetSessionService.class), 0);
                    amAlarmManager.cancel(pendingIntent);

                    PendingIntent pendingIntent2 = PendingIntent.getService(getActivity(), 0x137, new Intent(getActivity(), StoreLocationPer20Service.class), 0);
                    amAlarmManager.cancel(pendingIntent2);
                }
            }
        };
    }


    private void clearUserPermissionDB() {
        // The in-memory permission codes are cleared at once. The stored copy is cleared on a new
        // thread using hostActivity, which stays valid after the activities are finished.
        UserPermissionDBHelper.userPermissionCodes = null;
        new Thread() {
            @Override
            public void run() {
                super.run();
                UserPermissionDBHelper.clearUserPermission(hostActivity);
            }
        }.start();
    }

    /**
     * Otto calls this when a LogoutService.LogoutEvent is posted on a bus this fragment is
     * registered with.
     */
    @Subscribe
    public void doLoginOutOK(LogoutService.LogoutEvent logoutEvent) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The success toast depends on isSuccess, but the teardown below runs in every case.
        if (logoutEvent.isSuccess) {
            toastInfo("退出登录成功");
        }
        // This path clears the contact table and the user data. It does not touch the permissions,
        // company config, driver-count preference or alarms.
        LinkManDao linkManDao = LinkManDBHelper.getDaoSession(getActivity()).getLinkManDao();
        linkManDao.deleteAll();
        BaseActivity.finishAll();
        Intent intent = LoginActivity.intentBuilder(getActivity());
        startActivity(intent);
        delAll();
    }

    /**
     * Runs off the main thread in the generated subclass, so it uses hostActivity rather than
     * getActivity(). It wipes user data, the big-driver table and the saved-account list, so
     * afterView later shows no saved accounts.
     */
    @Background
    public void delAll() {
        UserDB.deleteAll(hostActivity);
        DDSpellDaoSession_V2 mDaoSession_v2 = DDSpellDriverDBHelper_V2.getDaoSession(hostActivity);
        DDBigDriverDao_V2 bigDriverDao = mDaoSession_v2.getDDBigDriverDao();
        bigDriverDao.deleteAll();
        UserManagerDB.deleteAll(hostActivity);
    }
}
