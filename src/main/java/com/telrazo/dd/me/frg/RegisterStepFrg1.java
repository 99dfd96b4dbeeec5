/*
 * Collects the phone number for the first registration step and asks the server to send an SMS
 * code to it. On success it opens RegisterActivity2 with the phone, the user type and the returned
 * testNum. The user type comes in through the arguments set by build and is read back once the
 * views exist. The Next click validates the field, then getPwd posts a signed request, and its two
 * listeners dismiss the shared loading dialog and either move on or show a message.
 */
package com.telrazo.dd.me.frg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.main.activity.RegisterActivity2;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_register_step1)
public class RegisterStepFrg1 extends BaseFragment{

	@ViewById(R.id.inputPhone)
	EditText inputPhoneEdit;

	String	testNum,phone;

	FragmentTransaction	ft;

	public int userType;
	
	LoadingDialog	dialog ;
	
	/**
	 * Creates the generated RegisterStepFrg1_ subclass, which holds the annotation wiring, and
	 * puts userType in the arguments that afterView reads back.
	 */
	public static RegisterStepFrg1 build(int userType){
		RegisterStepFrg1 frg = new RegisterStepFrg1_() ;
		Bundle bundle = new Bundle() ;
		bundle.putInt("userType", userType);
		frg.setArguments(bundle);
		return frg ;
	}
	
	@AfterViews
	public void afterView(){
		userType = getArguments().getInt("userType");
		dialog = new LoadingDialog(getActivity()) ;
		dialog.setMessage("正在获取验证码...");
		inputPhoneEdit.setFocusable(true);  
		inputPhoneEdit.setFocusableInTouchMode(true);  
        inputPhoneEdit.requestFocus();  
        // Caps input at 11 characters, so together with the length check in next, only a trimmed
        // entry of exactly 11 characters reaches getPwd.
        inputPhoneEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});  
		// The soft keyboard is requested 200 ms later instead of in the same pass that requests
		// focus.
		new Handler().postDelayed(new Runnable() {
			  public void run() {
			  InputMethodManager inputManager =
			  (InputMethodManager)inputPhoneEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			  inputManager.showSoftInput(inputPhoneEdit, 0);
				}
			  }, 200);
	}
	
	@Click(R.id.next)
	public void next(){
		phone = inputPhoneEdit.getText().toString().trim();
		// Example: " 12345 " trims to 5 characters and gets the too-short message, while an empty
		// or all-space entry gets the empty-field message instead.
		if(phone.equals("")){
			toastInfo("您还没有输入手机号");
		}else if(phone.length()<11){
			toastInfo("您输入的手机号位数不正确");
		}else{
			getPwd();
		}
	}

	public void getPwd(){
		dialog.show();
		RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest sRequest = new RopStringRequest(Request.Method.POST, url, RequestOkListener(),RequestErrorListener() , ClientInfo.build(getActivity())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the request body, so phone is read from
				// the field as next set it, and account is in the map before sign runs.
				Map<String, String>	map = getSysParams("account.sms.register","2.0", HttpTool.APP_CODE);
				map.put("account", phone);
				sign(map, HttpTool.APP_SECRET);
				return map ;	
				}

			};
		// Tagging with the fragment lets the queue match this fragment's requests by tag.
		sRequest.setTag(this);
		// 5000 ms timeout with zero retries, so a timed-out send is not repeated and goes straight
		// to the error listener.
		sRequest.setRetryPolicy(
				new DefaultRetryPolicy(
						5000,
						0,
						1.0f));

		mQueue.add(sRequest);
	}
	
	private Response.ErrorListener RequestErrorListener(){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Both listeners dismiss the dialog that getPwd showed, checking isShowing first.
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				if(MyApp.isDevelop){
					// Develop builds show the listener class name and the raw Volley error, and
					// others show a generic network message.
					toastInfo(getClass().getName()+error.toString());
				}else{
					toastInfo("网络状态不佳请稍后重试");
				}
			};
		};
	}

	
private Response.Listener<String> RequestOkListener(){
	return new Response.Listener<String>() {
		public void onResponse(String response) {
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			try {
				Gson gson = new Gson();
				IdentifyingCode code = gson.fromJson(response, IdentifyingCode.class);

				if (code.isSuccess()) {
					// The returned testNum is kept in the field and passed on as an extra, and
					// develop builds also toast it.
					testNum = code.testNum ;
					if(MyApp.isDevelop){
						toastInfo(testNum);
					}
					Intent intent = RegisterActivity2.intentBuilder(getActivity());
					intent.putExtra("phone", phone);
					intent.putExtra("userType", userType);
					intent.putExtra("testNum", testNum);

					startActivity(intent);
					toastInfo("验证码已发送请注意查看");
				} else {
					// Failures whose result does not ask for a toast stay silent, and malformed
					// JSON is only logged below.
					if (code.needToast()) {
						toastInfo(code.getErrorMsg());
					}
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		}
	};
}

	

	class RequstCodeCondition extends BaseRequestCondition {
		public String account;
	}
	
	/**
	 * Gson target for the send response: RopResult's status fields plus the testNum value read on
	 * success.
	 */
	class IdentifyingCode extends RopResult {
		String testNum;
	}
	
}
