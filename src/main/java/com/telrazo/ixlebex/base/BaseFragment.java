/*
 * Base fragment whose helpers forward toasts, keyboard control and user lookups to the hosting
 * BaseActivity only while it is attached, and which registers with the Otto bus between onResume
 * and onPause. It also runs an account login: login builds a signed POST request tagged with the
 * fragment. Its listener parses the reply into UserInfo, stores the new session ID on a background
 * thread and calls the doLoginOK or doLoginError hooks, and onStop cancels any request still
 * queued under that tag. Other helpers build start or end of day timestamps, read the status bar
 * height and animate the window's background alpha.
 */
package com.telrazo.ixlebex.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.WindowManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.squareup.otto.Bus;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.sevice.GetSessionService;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * 所有Fragment继承该类
 */
public class BaseFragment extends Fragment {

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }


    public void toastInfo(String info) {
        // Each forwarding helper here uses this guard: a missing or detached host makes the call a
        // no-op, or gives a null or false result.
        if (getBaseActivity() != null && !isDetached()) {
            getBaseActivity().toastInfo(info);
        }
    }


    public UserInfo getUserInfo() {
        if (getBaseActivity() != null && !isDetached()) {
            return getBaseActivity().getUserInfo();
        }

        return null;
    }


    /**
     * 是否为空
     */
    public boolean isNull() {
        if (getActivity() == null||isDetached()) {
            return true;
        } else {
            return false;
        }
    }

    public void closeSoftKey() {
        if (getBaseActivity() != null && !isDetached()) {
            getBaseActivity().closeSoftKey();
        }
    }


    /**
     * softKey是否被打开
     */

    public boolean softKeyIsOpen() {

        if (getBaseActivity() != null && !isDetached()) {
            return getBaseActivity().softKeyIsOpen();
        }
        return false;
    }


    protected boolean isRegisterBus() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRegisterBus()) {
            getBus().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isRegisterBus()) {
            getBus().unregister(this);
        }
    }

    @Override
    public void onStop() {
        // Cancels every request tagged with this fragment, including a pending login, so none of
        // their listeners runs after the fragment stops.
        RequestQueue requestQue = BaseVolley.getRequestQueue(getActivity());
        requestQue.cancelAll(this);
        super.onStop();
    }


    /**
     * 获得是时间戳
     *
     * @param year
     * @param month 从0开始
     * @param day
     * @param isEnd
     * @return
     */
    public long getTimeStamp(int year, int month, int day, boolean isEnd) {
        // Calendar.getInstance with a locale still uses the default time zone. Month is zero-based
        // and the calendar is lenient, so day 32 of month 0 rolls over to day 1 of month 1. isEnd
        // picks 23:59:59 of that day; otherwise the time is 00:00:00.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        if (isEnd) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        TimeStamp ts = new TimeStamp(calendar);
        return ts.getValue();
    }


    /**
     * 获得是时间戳
     *
     * @param year
     * @param month 从0开始
     * @param day
     * @param isEnd
     * @return
     */
    public long getTimeStamp13(int year, int month, int day, boolean isEnd) {
        // Builds the same calendar as getTimeStamp with the milliseconds cleared, since this
        // getter keeps them.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        if (isEnd) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        calendar.set(Calendar.MILLISECOND, 0);
        TimeStamp ts = new TimeStamp(calendar);
        return ts.getValue13();
    }


    public Bus getBus() {
        return BusProvider.getInstance();
    }


    /**
     * 登录
     *
     * @param account
     * @param pwd
     */

    protected void loginAuto(String account, String pwd) {
        // Auto login passes no tag, uses the account.login.auto method and never shows a toast for
        // a server error.
        login(account, pwd, null, true);
    }

    private void login(final String account, final String pwd,
                       final String tag, final boolean isAuto) {

        // The account URL is the one MyApp.initApplicationConfig fills from meta-data when the
        // application starts.
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                listener(account, pwd, tag, isAuto),
                error(), ClientInfo.build(getActivity())) {

            @Override

            protected Map<String, String> getParams() throws AuthFailureError {

                LoginReq condition = new LoginReq();
                condition.account = account;
                condition.password = pwd;
                condition.force = true;
                condition.userType = 2;
                // getParams runs when Volley builds the request body, so the device code is read
                // at that moment from the host's MyApp.
                condition.deviceNum = ((MyApp) BaseFragment.this.getActivity().getApplication()).getDeviceCode();
                Map<String, String> map = getSysParams(
                        isAuto ? "account.login.auto" : "account.login",
                        "1.0", HttpTool.APP_CODE);
                Map<String, String> map1 = condition.getValueMap(condition);
                // Only auto login drops the force key; manual login sends it.
                if (isAuto) {
                    map1.remove("force");
                }
                // The password is taken out before sign and put back afterwards, so the signature
                // covers the system parameters and the other login fields but not the password.
                map1.remove("password");
                map.putAll(map1);
                sign(map, HttpTool.APP_SECRET);
                map.put("password", pwd);

                return map;
            }
        };

        // Sets a 5000 ms timeout, no retries and a backoff multiplier of 1.0. The fragment tag
        // ties the request to the cancelAll call in onStop.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f)); // 5s
        request.setTag(this);
        request.setPriority(Request.Priority.HIGH);
        BaseVolley.getRequestQueue(getActivity()).add(request);

    }

    protected void updateSeesion(String tag) {
        // 获取sessionID
        Intent intent = new Intent(getActivity(), GetSessionService.class);
        intent.putExtra("login", true);
        getActivity().startService(intent);
    }

    protected void updateSeesion() {
        updateSeesion(null);
    }

    private Response.Listener<String> listener(final String name, final String pwd,
                                      final String tag, final boolean isAuto) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                if (MyApp.isDevelop) {
                    Log.i("account.login", json);
                }

                try {
                    final UserInfo response = new Gson().fromJson(json,
                            UserInfo.class);
                    // Gson returns null for an empty body; throwing here sends that case through
                    // the same catch as malformed JSON.
                    if (response == null) {
                        throw new JsonSyntaxException("empty login response");
                    }

                    if (response.isSuccess()) {
                        // The stored user record, not the response, receives the new session ID
                        // and is passed to doLoginOK; only sessionID is copied from the reply.
                        UserInfo info = getUserInfo();
                        info.sessionID = response.sessionID;
                        updateDB(response.sessionID);
                        doLoginOK(info, tag);

                    } else {
                        // A failure shows a toast only for manual login, but both kinds still
                        // reach doLoginError with the sub error code.
                        if (!isAuto) {
                            toastInfo(response.getErrorMsg());
                        }
                        doLoginError(response, tag, response.getSubErrorCode());

                    }
                } catch (JsonSyntaxException e) {

                    // Develop builds show the raw reply; other builds show a fixed login-failed
                    // message.
                    if (MyApp.isDevelop) {
                        toastInfo(json);
                    } else {
                        toastInfo("登录失败！");
                    }

                    e.printStackTrace();
                }

            }

        };
    }

    public void updateDB(final String sessionID) {
        // The database write runs on a new thread to keep it off the main thread. The activity is
        // looked up when the thread runs, not when updateDB is called.
        new Thread(new Runnable() {

            @Override
            public void run() {
                UserDB.updateSeesion(getBaseActivity(), sessionID);

            }
        }).start();

    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                doNetError(error);

            }
        };
    }

    /**
     * Empty hooks for subclasses to override. The tag is whatever login received, which is null
     * for loginAuto.
     */
    protected void doLoginOK(UserInfo response, String tag) {
    }

    protected void doNetError(VolleyError error) {
        // Also handles login network failures through error(). Develop builds show the Volley
        // error text.
        if (MyApp.isDevelop) {
            toastInfo(error.toString());
        } else {
            toastInfo("网络不佳,请稍后再试");
        }
    }

    protected void doLoginError(UserInfo response, String tag, String errorCode) {
    }

    private void doLoginError(UserInfo response) {

    }

    /**
     * Login request body, turned into parameters by getValueMap. deviceType is preset, and the
     * other fields are filled in getParams.
     */
    public static class LoginReq extends BaseRequestCondition {
        public String account;

        public String password;

        public boolean force;
        public int userType;

        public String deviceNum;
        public int deviceType = 4;

    }


    /**
     * Static, so it works with any context. It looks the height up through the platform dimen
     * resource named status_bar_height and logs it at verbose level.
     */
    public static int getStatusBarHeight(Context context) {

        /**
         * 获取状态栏高度
         * */
        Resources resources = context.getResources();
        //获取status_bar_height资源的ID
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        //根据资源ID获取响应的尺寸值
        int statusBarHeight = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Status height:" + statusBarHeight);
        return statusBarHeight;
    }


    public void backgroundAlpha(float bgAlpha) {
        final WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        ValueAnimator oa = null;
        // A value below 1 dims from fully opaque down to bgAlpha, exactly 1 restores from the
        // window's current alpha, and a value above 1 starts no animation. For example, 0.5 dims
        // over 200 ms, and a later call with 1 animates from 0.5 back to 1.
        if (bgAlpha < 1)//透明
        {
            oa = ValueAnimator.ofFloat(1f, bgAlpha);
        } else if (bgAlpha == 1) {
            oa = ValueAnimator.ofFloat(lp.alpha, 1);
        }
        if (oa != null) {
            oa.setDuration(200);
            oa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes into the same LayoutParams captured at the start and
                    // reapplies them, because changing the object alone does not update the
                    // window.
                    lp.alpha = (Float) animation.getAnimatedValue();
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            oa.start();
        }


    }
}
