/*
 * Lets the user change their password. It reads the old password, the new one and its repeat, and
 * checks them on the device before sending anything. When the old password matches the stored
 * user's pwd, or no pwd is stored, it posts a signed "account.password.modify" request through the
 * Volley queue. On success the new password is written to UserDB and the activity finishes. oldPwd
 * and newPwd are fields because getParams and the success listener read them after save() returns.
 */
package com.telrazo.ixlebex.me.frg;

import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_revise_pwd)
public class RevisePwdFrg extends BaseFragment{
	
	@ViewById(R.id.oldPwd)
	EditText oldEdit;
	
	@ViewById(R.id.newPwd)
	EditText newEdit;
	
	@ViewById(R.id.newPwdAgain)
	EditText againEdit;
	
	@ViewById(R.id.save)
	TextView saveText;
	
	LoadingDialog dialog;
	
	String oldPwd;
	
	String newPwd;
	
	/**
	 * Loaded once in afterView and used for the old-password check. It is replaced with a fresh
	 * copy from getUserInfo after a successful change.
	 */
	UserInfo userInfo;
	
	
	public static RevisePwdFrg build() {
		// Returns the generated RevisePwdFrg_ subclass, which binds the @ViewById fields and wires
		// @AfterViews and @Click. A plain RevisePwdFrg would have none of these bound.
		return new RevisePwdFrg_();
	}
	
	@AfterViews
	public void afterView(){
		dialog = new LoadingDialog(getActivity());
		dialog.setMessage("保存中...");
		userInfo = getUserInfo();
	}
	
	@Click(R.id.save)
	public void save(){
		MobclickAgent.onEventValue(getActivity(), "06990401", null, 1);
		oldPwd = oldEdit.getText().toString().trim();
		newPwd = newEdit.getText().toString().trim();
		String pwdAgain  =  againEdit.getText().toString().trim(); 
		// The first failing check shows its toast and stops. For example, "abc12" typed twice
		// passes the empty checks but fails the length check (5 < 6), so the mismatch check is
		// never reached.
		if(oldPwd.equals("")){
			toastInfo("登录密码不能为空");
		}else if(newPwd.equals("")){
			toastInfo("新密码不能为空");
		}else if(pwdAgain.equals("")){
			toastInfo("再次输入的密码不能为空");
		}else if(newPwd.length()<6||newPwd.length()>20){
			toastInfo("新密码的长度不正确");
		}else if(!newPwd.equals(pwdAgain)){
			toastInfo("您两次输入的密码不一致");	
		}else if(userInfo.pwd == null || oldPwd.equals(userInfo.pwd)){
			dialog.show();
			RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
			String url = HttpTool.URLS3;
        	RopStringRequest request = new RopStringRequest(
        			Request.Method.POST
        			, url
        			, RequestOkListener()
        			, RequestErrorListener()
        			,ClientInfo.build(getActivity())
        			) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				RequestParam param = new RequestParam();
				param.oldPassword = oldPwd;
				param.newPassword = newPwd;
				// The session ID is read from the current user info each time the parameters are
				// built, not taken from the field.
				param.session = updateUserSession();
				Map<String, String> params = getSysParams(
						"account.password.modify"
						, "1.0"
						, HttpTool.APP_CODE
						);
				Map<String, String> valueMap = param.getValueMap(param);
				params.putAll(valueMap);
				// Signing comes after both maps are merged, so the signature is computed over the
				// system and password parameters together.
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
			@Override
			public String updateUserSession() {
				UserInfo userInfo = RevisePwdFrg.this.getUserInfo();
				return userInfo.sessionID;
			}
		};
		// Tagging with the fragment lets a queue cancelAll(this) drop this request.
		request.setTag(this);
		queue.add(request);
		}else{
			toastInfo("您输入的旧密码不正确，请重新输入");
		}
	}
	
	
	
	private StringRequest.MyListener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
            	dialog.dismiss();
            	RopStatusResult gsonBuilder = new Gson().fromJson(response,RopStatusResult.class);
            	// Both the envelope success flag and the state flag must be true for the change to
            	// count.
            	if(gsonBuilder.isSuccess()&&gsonBuilder.state){
            		toastInfo("保存成功");
            		userInfo = getUserInfo();
            		userInfo.pwd = newPwd;
            		UserDB.updateUserInfo(getActivity(), userInfo);
            		getActivity().finish();
            	}else if(gsonBuilder.isValidateSession()){
					// A session-validation failure passes the request to SessionHelper. The
					// loading dialog has already been dismissed above.
					SessionHelper.init(getActivity()).updateSession(request);
				}else{
					toastInfo(gsonBuilder.getErrorMsg());
				}
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	dialog.dismiss();
            	// Develop builds show the class name and raw error; other builds show a generic
            	// network message.
            	if(MyApp.isDevelop){
            		toastInfo(getClass().getName()+error.toString());
            	}else{
            		toastInfo("网络状态不佳请稍后重试");	
            	}
            }
        };
    }
	 
	/**
	 * Holds the two passwords that getParams merges into the request parameters through
	 * getValueMap.
	 */
	class  RequestParam extends BaseRequestCondition{
		public String oldPassword;
		public String newPassword;
	}
}
