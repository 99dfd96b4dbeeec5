/*
 * Dialog-styled prompt that logs the stored user in again with the force flag set. Tapping login
 * posts a signed account.login request built from the locally saved account and password. On
 * success the new session fields are copied into the stored user, and the activity finishes with
 * result 119 and isForceLogin=true. Cancel, or a refused login that carries a toast, finishes with
 * result 119 and isForceLogin=false; network errors only toast and leave the prompt open.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_dialog)
public class ForceLoginActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){
        ForceLoginActivity_.IntentBuilder_ intentBuilder_=new ForceLoginActivity_.IntentBuilder_(context);
        return intentBuilder_.get();
    }
    /**
     * Assigned in login() before the request is queued, because getParams reads it later, when
     * Volley builds the request body.
     */
    UserInfo userInfo;

    @AfterViews
    public void afterView(){
    }

    @Click(R.id.text_login)
    public void login(){
        // The same dialog is handed to both listeners, and whichever callback arrives dismisses
        // it.
        final com.telrazo.ixlebex.dialog.LoadingDialog dialog=new com.telrazo.ixlebex.dialog.LoadingDialog(getActivity());
        dialog.setMessage("重新登录中....");
        dialog.show();
        userInfo=getUserInfo();
        RequestQueue request= BaseVolley.getRequestQueue(getActivity());
        String url=HttpTool.URLS3;
        RopStringRequest stringReq=new RopStringRequest(1,url,RequestOkListener(getActivity(),dialog),RequestErrorListener(getActivity(),dialog), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                BaseFragment.LoginReq condition=new BaseFragment.LoginReq();
                condition.account=userInfo.account;
                condition.password=userInfo.pwd;
                condition.force=true;
                condition.userType=2;
                condition.deviceNum=((MyApp)(getActivity().getApplication())).getDeviceCode();
                // System parameters go in first; putAll then lets a condition field with the same
                // key overwrite one of them before signing.
                Map<String,String> map=getSysParams("account.login","1.0",HttpTool.APP_CODE);
                Map<String,String> map1=condition.getValueMap(condition);
                // the password is left out of the signature and added afterwards
                map1.remove("password");
                map.putAll(map1);
                sign(map, HttpTool.APP_SECRET);
                map.put("password", userInfo.pwd);
                return map;
            }
        };
        stringReq.setTag(this);
        request.add(stringReq);
    }
    /**
     * Uses the same result code 119 as the response listener, so the caller tells a cancel from a
     * success only by the isForceLogin extra.
     */
    @Click(R.id.text_cancel)
    public void cancel(){

        Intent intent=new Intent();
        intent.putExtra("isForceLogin",false);
        getActivity().setResult(119,intent);
        getActivity().finish();
    }
    /**
     * Builds the error callback. It shows the raw Volley error when MyApp.isDevelop is set and a
     * generic network message otherwise, and it does not finish the activity, so the user can
     * retry or cancel.
     */
    private Response.ErrorListener RequestErrorListener(final Context context,final LoadingDialog dialog){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳，登录失败");
            }
        };
    }
    private Response.Listener<String> RequestOkListener(final Context context, final LoadingDialog dialog){
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String json) {
                if (dialog!=null) dialog.dismiss();
                try{
                    // Gson returns null for an empty body. Throwing here sends that case to the
                    // same catch as malformed JSON, which only logs the stack trace and leaves the
                    // prompt open.
                    UserInfo userInfo= new Gson().fromJson(json, UserInfo.class);
                    if (userInfo==null) throw new JsonSyntaxException("empty login response");
                    if (userInfo.isSuccess()){

                        // Only the session, code, name and type come from the response. The stored
                        // account and password stay as they were, so a later forced login reuses
                        // them.
                        UserInfo oldUserInfo=getUserInfo();
                        oldUserInfo.sessionID=userInfo.sessionID;
                        oldUserInfo.userCode=userInfo.userCode;
                        oldUserInfo.userName=userInfo.userName;
                        oldUserInfo.userType=userInfo.userType;
                        UserDB.updateUserInfo(getActivity(),oldUserInfo);
                        Intent intent=new Intent();
                        intent.putExtra("isForceLogin",true);
                        getActivity().setResult(119, intent);
                        getActivity().finish();
                    }else{
                        // A refused login without needToast() closes nothing and shows no message.
                        if (userInfo.needToast()){
                            toastInfo(userInfo.getErrorMsg());
                            Intent intent=new Intent();
                            intent.putExtra("isForceLogin",false);
                            getActivity().setResult(119,intent);
                            getActivity().finish();
                        }
                    }
                }catch (JsonSyntaxException e1){
                    e1.printStackTrace();
                }
            }
        };

    }
}
