/*
 * Handles the password step of registration. It reads the phone, verification code and user type
 * from its arguments, focuses the password field and opens the keyboard. At the same time it posts
 * a lookup for driver info already linked to that phone. On finish, the trimmed password passes
 * through a chain of checks, and the collected values go to DDRegister5Activity. The lookup
 * answers asynchronously into the shared driverInfo field, so the next screen only gets driver
 * info if the response arrived before the tap.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.main.activity.DDRegister5Activity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.DriverInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_register_step3)
public class RegisterStepFrg3 extends BaseFragment {

    @ViewById(R.id.inputPwd)
    EditText pwdEdit;
    @ViewById(R.id.choiceImage)
    ImageView showPwdImage;

    /**
     * Phone number, read from the "phone" argument.
     */
    String account;
    /**
     * 验证码
     */
    String testNum;
    int userType;
    String pwd;
    /**
     * Stays null until a lookup response with status 0 and non-null data arrives; finish()
     * forwards it only when set.
     */
    DriverInfo driverInfo;


    public static class RegisterBackEvent {
        /* 到第几步 */
        public int step;
        public String phone;
    }

    public static class RegisterCondition extends BaseRequestCondition {
        /**
         * 用户类型：1、司机 2、车商；
         */
        public int userType;
        /**
         * 手机号码
         */
        public String account;
        /**
         * 验证码
         */
        public String testNum;
        /**
         * 用户姓名
         */
        public String userName;
        /**
         * 用户身份证号
         */
        public String idCode;
        /**
         * 车辆牌照
         */
        public String truckNum;
        /**
         * 密码
         */
        public String password;
        /**
         * 设备类型
         */
        public int deviceType;
        /**
         * 设备号
         */
        public String deviceNum;

        /**
         * 注册经度
         */
        public double lon;
        /**
         * 注册纬度
         */
        public double lat;

        /**
         * Codes for userType as given in its field comment.
         */
        public static final int USER_TYPE_DRIVER = 1;
        public static final int USER_TYPE_COMPANY = 2;
        public static final int DEVICE_TYPE_PHONE = 4;

        /* 邀请码 */
        public String invitecode;


    }

    /**
     * The keys "phone", "testNum" and "userType" must match the ones afterView reads back; a
     * fragment created without these arguments makes afterView fail on the null Bundle.
     */
    public static RegisterStepFrg3 build(String phone, String testNum, int userType) {
        RegisterStepFrg3 frag = new RegisterStepFrg3_();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        bundle.putString("testNum", testNum);
        bundle.putInt("userType", userType);
        frag.setArguments(bundle);
        return frag;
    }

    @AfterViews
    public void afterView() {
        account = getArguments().getString("phone");
        testNum = getArguments().getString("testNum");
        userType = getArguments().getInt("userType");
        pwdEdit.setFocusable(true);
        pwdEdit.setFocusableInTouchMode(true);
        pwdEdit.requestFocus();
        // The keyboard is requested 200 ms later, giving the field time to take the focus
        // requested just above before showSoftInput is called.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) pwdEdit.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(pwdEdit, 0);
            }
        }, 200);

        // Runs asynchronously; the result lands in driverInfo later, or never if the request
        // fails.
        getDriverInfo(account);
        // The selected state doubles as the "password shown in plain text" flag, starting hidden
        // to match the field's masking.
        showPwdImage.setSelected(false);
    }

    @Click(R.id.choiceImage)
    public void showImage() {
        // Whitespace-only or empty input leaves the visibility unchanged.
        if (!pwdEdit.getText().toString().trim().equals("")) {
            if (showPwdImage.isSelected()) {
                pwdEdit.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                showPwdImage.setSelected(false);
            } else {
                pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                showPwdImage.setSelected(true);
            }
            // Swapping the transformation method resets the cursor, so it is moved to the end. The
            // trimmed length never exceeds the text length, so the index stays valid even with
            // trailing spaces.
            pwdEdit.setSelection(pwdEdit.getText().toString().trim().length());
        }
    }


    @Click(R.id.register_finish)
    public void finish() {
        pwd = pwdEdit.getText().toString().trim();

        // Only the first failing check shows its toast. For example, "abc12" fails the length
        // check, and "abc 12345" passes length and the Chinese-character check but fails the
        // special-character one.
        if (pwd.equals("")) {
            toastInfo("您输入的密码为空");
        } else if (pwd.length()<6 || pwd.length()>20) {
            toastInfo("密码长度应为6到20位");
        }else if(!matchHanZi(pwd)){
            toastInfo("密码不能含有汉字");
        }else if(containSpecialCharacter(pwd)){
            toastInfo("密码不能含有特殊字符");
        }else {
            Intent intent= DDRegister5Activity.intentBuilder(getActivity());
            intent.putExtra("phone",account);
            intent.putExtra("testNum",testNum);
            intent.putExtra("userType",userType);
            intent.putExtra("pwd",pwd);
            if (driverInfo != null) {
                intent.putExtra("driverInfo", driverInfo);
            }
            startActivity(intent);
        }
    }

    /**
     * Returns true when the string contains no character in U+4E00–U+9FA5. The possessive pattern
     * also matches empty strings, so find() steps through every position, and any non-empty group
     * is a run of such characters. For example, "ab中" yields empty matches at 0 and 1, then "中",
     * which gives false.
     */
    public boolean matchHanZi(String StringChoice) {
        boolean result = true;
        Pattern p = Pattern.compile("([\\u4E00-\\u9FA5]*+)");
        Matcher m = p.matcher(StringChoice);
        while (m.find()) {
            if (!"".equals(m.group(1))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true for any character outside ASCII letters and digits, and also for an empty
     * string, since "+" needs at least one character.
     */
    public boolean containSpecialCharacter(String StringChoice) {
        Pattern p = Pattern.compile("^[a-zA-Z0-9]+$");
        Matcher m = p.matcher(StringChoice);
        return !m.matches();
    }

    /**
     * Sends a POST whose JSON body is the serialised GetInfoCondition carrying the phone as
     * "mobile". The request is tagged with this fragment, so it can be found in the queue by that
     * tag.
     */
    public void getDriverInfo(final String phone) {
        StringRequest stringRequest;
        // 1.创建请求队列
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        // 2.添加请求到队列
        String url = HttpTool.URL + "/user/info_queryDriverInfoFormCompany";
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                GetInfoCondition condition = new GetInfoCondition();
                condition.mobile = phone;
                Gson gson = new Gson();
                String json = gson.toJson(condition);
                // If encoding throws, the body stays null and the request is sent without one.
                byte[] body = null;
                try {
                    body = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return body;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    public class GetInfoCondition extends BaseRequestCondition {
        public String mobile;
    }

    private Response.Listener<String> RequestOkListener2() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();
                    Type cartype = new TypeToken<Result<DriverInfo>>() {
                    }.getType();
                    Result<DriverInfo> resp = gson.fromJson(response, cartype);
                    // Only resultStatus 0 with non-null data updates driverInfo; any other reply
                    // keeps the previous value.
                    if (resp != null && resp.resultStatus == 0) {
                        if (resp.data != null) driverInfo = resp.data;
                    }

                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop) toastInfo("获取司机信息json解析失败");
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Outside develop mode, failures are silent, and registration continues without
                // driver info.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                }
            }
        };
    }

}
