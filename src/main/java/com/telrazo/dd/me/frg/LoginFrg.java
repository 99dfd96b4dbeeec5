/*
 * Runs the phone-and-password sign-in screen. It fills the fields from the launching intent or
 * from saved preferences, checks the input, and posts an account.company.login request through
 * Volley. On success it stores the user, saves the credentials, fetches company settings and then
 * opens the main screen. The dialog field links the request sent in login to the success and error
 * callbacks, and both of them dismiss it. Success runs updateDB, then doLoginOK, then
 * UserManagerDB.add, in that order.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cc.zuv.android.pusher.service.PusherService;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.LoginResult;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserManagerDB;
import com.telrazo.dd.main.activity.DDMainActivity;
import com.telrazo.dd.me.bean.UserLocal;
import com.telrazo.dd.sourcemanager.engine.QueryCompanyConfigEngine;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDaoSession_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.dd.util.PrefUtil;
import com.telrazo.dd.util.StringUtils;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.ForgetPwdActivity;
import com.telrazo.ixlebex.main.activity.RegisterActivity;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_login)
public class LoginFrg extends BaseFragment {
    @ViewById(R.id.account)
    EditText etAccount;
    @ViewById(R.id.pwd)
    EditText etPwd;
    @ViewById(R.id.ivClearAccount)
    ImageView ivClearAccount;
    @ViewById(R.id.ivClearPwd)
    ImageView ivClearPwd;
    public static LoginFrg build() {
        return new LoginFrg_();
    }
    /**
     * Read from the intent's "add" extra, defaulting to false. When true, saved credentials are
     * not filled in, and a successful login closes every activity before opening the main screen.
     */
    public boolean isAdd;
    @AfterViews
    public void afterView() {
        // A "phone" extra is placed in the account field first. When isAdd is false, any saved
        // account read below overwrites it.
        String phone = getActivity().getIntent().getStringExtra("phone");
        isAdd = getActivity().getIntent().getBooleanExtra("add", false);
        if (!TextUtils.isEmpty(phone)) {
            etAccount.setText(phone);
            etAccount.setSelection(phone.length());
        }
        // Caps the account field at 11 characters. It is installed after the intent phone is set,
        // so it applies only to text entered or set from here on.
        etAccount.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        initlistener();
        if (!isAdd) {
            String sAccount = PrefUtil.getString(getBaseActivity(), "USERINFO1", "account", null);
            String sPwd = PrefUtil.getString(getBaseActivity(), "USERINFO1", "pwd", null);
            if (sAccount != null) {
                etAccount.setText(sAccount);
                etAccount.setSelection(sAccount.length());
            }
            if (sPwd != null) {
                etPwd.setText(sPwd);
            }
        }
    }
    /**
     * Both watchers work the same way: each clear icon is INVISIBLE while its field is empty and
     * VISIBLE otherwise.
     */
    private void initlistener() {
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etAccount.getText())) {
                    ivClearAccount.setVisibility(View.INVISIBLE);
                } else {
                    ivClearAccount.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(etPwd.getText())) {
                    ivClearPwd.setVisibility(View.INVISIBLE);
                } else {
                    ivClearPwd.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    @Click(R.id.login)
    public void login() {
        String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        // The checks run in order on trimmed text, and only the first failure is shown: empty
        // phone, then empty password, then a password containing Chinese characters.
        if (account.equals("")) {
            toastInfo("您还没有输入手机号");
        } else if (pwd.equals("")) {
            toastInfo("您还没有输入密码");
        } else if (!StringUtils.hasNoChinese(pwd)) {
            toastInfo("您输入的密码含有汉字");
        } else {
            login(account, pwd);
        }
    }

    /**
     * Shared by the request in login and both callbacks. Each new login replaces it, and the
     * callbacks check it for null before dismissing.
     */
    LoadingDialog dialog;

    private void login(final String account, final String pwd) {
        dialog = new LoadingDialog(getBaseActivity());
        dialog.setMessage("正在登录，请稍后");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        String url = HttpTool.URLS3;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url, listener(account, pwd), error(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String method = "account.company.login";
                // The password is put into the map only after sign(map, ...) has run. Moving it
                // above the sign call would change what sign sees in the map.
                Map<String, String> map = getSysParams(method, "1.0", HttpTool.APP_CODE);
                map.put("account", account);
                map.put("force", "true");
                map.put("userType", "2");
                map.put("deviceNum", ((MyApp) getActivity().getApplication()).getDeviceCode());
                map.put("deviceType", "4");
                sign(map, HttpTool.APP_SECRET);
                map.put("password", pwd);
                return map;
            }

        };
        // A 5000 ms timeout with 0 retries, so each tap sends exactly one attempt, and the error
        // callback fires after the first failure.
        request.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 0, 1.0f));
        // Tagging with this fragment allows requests to be cancelled from the queue by tag.
        request.setTag(this);
        request.setPriority(Request.Priority.HIGH);
        BaseVolley.getRequestQueue(getActivity()).add(request);
    }

    /**
     * The typed account and password are captured here because the server reply is not used as
     * their source. They are copied onto the parsed user so later steps save what the user
     * entered.
     */
    private Response.Listener<String> listener(final String name, final String pwd) {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("account.company.login", response);
                if (dialog != null) {
                    dialog.dismiss();
                }
                LoginResult loginResult;
                Gson gson = new Gson();
                try {
                    loginResult = gson.fromJson(response, LoginResult.class);
                    // Success stores the result, runs the login flow, then adds the user to the
                    // local user list. A failed login shows its message only when needToast allows
                    // it; otherwise nothing is shown.
                    if (loginResult.isSuccess()) {
                        loginResult.user.account = name;
                        loginResult.user.pwd = pwd;
                        updateDB(loginResult);
                        doLoginOK(loginResult.user, null);
                        UserManagerDB.add(getContext(), new UserLocal(loginResult.user));
                    } else if (loginResult.needToast()) {
                        toastInfo(loginResult.getErrorMsg());
                    }
                } catch (JsonSyntaxException e) {
                    // A reply that is not valid JSON for LoginResult shows the raw response in
                    // develop builds and a generic failure message otherwise.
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

    public void updateDB(final LoginResult loginResult) {
        UserDB.addLoginResult(getBaseActivity(), loginResult);
    }

    private Response.ErrorListener error() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Any Volley error, including the 5 s timeout, ends here with a generic
                // network-error toast.
                if (dialog != null) {
                    dialog.dismiss();
                }
                toastInfo("网络异常");
            }
        };
    }

    @Click(R.id.ivClearAccount)
    public void clearEtAccount() {
        etAccount.setText("");
    }

    @Click(R.id.ivClearPwd)
    public void clearEtPwd() {
        etPwd.setText("");
    }

    /**
     * 登录成功之后 调用这个方法把账户密码记录下来
     *
     * @param account
     * @param pwd
     */
    public void writeAccount(String account, String pwd) {
        PrefUtil.putString(getBaseActivity(), "USERINFO1", "account", account);
        PrefUtil.putString(getBaseActivity(), "USERINFO1", "pwd", pwd);
    }

    @Override
    protected void doLoginOK(UserInfo response, String tag) {
        if (response == null) {
            toastInfo("登录失败");
        } else {
            writeAccount(response.account, response.pwd);
            // 获取公司的配置信息
            QueryCompanyConfigEngine engine = new QueryCompanyConfigEngine(getActivity());
            engine.setListener(new QueryCompanyConfigEngine.RequestOkListener() {
                @Override
                public void requestOkListener() {
                    // In add mode, every open activity is finished before DDMainActivity starts,
                    // so the main screen opens on its own.
                    if (isAdd) {
                        BaseActivity.finishAll();
                    }
                    Intent intent = DDMainActivity.intentBuilder(getActivity());
                    startActivity(intent);
                    getActivity().finish();
                }
            });
            engine.fetchDataByNetwork();
            if (response != null) {
                Intent i = new Intent("cc.zuv.android.messager.action.message", null, getActivity(), PusherService.class);
                i.putExtra("userCode", response.userCode);
                getActivity().startService(i);
            }
            // The typed account is compared with the account getUserInfo returns at this point,
            // before super.doLoginOK runs. If that info is null, has no account, or holds a
            // different account, every row in the driver table is deleted.
            String oldAccount = etAccount.getText().toString().trim();
            UserInfo oldInfo = getUserInfo();
            if (oldInfo == null || oldInfo.account == null || !oldInfo.account.equals(oldAccount)) {
                DDSpellDaoSession_V2 daoSession = DDSpellDriverDBHelper_V2.getDaoSession(getActivity());
                DDBigDriverDao_V2 driverDao = daoSession.getDDBigDriverDao();
                driverDao.deleteAll();
            }
            super.doLoginOK(response, tag);
        }
    }

    /**
     * 注册按钮
     */
    @Click(R.id.register)
    public void register() {
        Intent i = RegisterActivity.intentBuilder(getActivity());
        // Request code 120 is not handled in onActivityResult, so returning from registration
        // changes nothing here.
        startActivityForResult(i, 120);
    }

    /**
     * 忘记密码
     */
    @Click(R.id.forget_password)
    public void forgetPwd() {
        Intent i = ForgetPwdActivity.intentBuilder(getActivity());
        startActivityForResult(i, 119);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 119. A forgot-password screen that
        // returns any other result leaves this screen open.
        if (requestCode == 119 && resultCode == 119) {
            getActivity().finish();
        }
    }
}
