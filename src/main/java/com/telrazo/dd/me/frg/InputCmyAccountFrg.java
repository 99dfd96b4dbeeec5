/*
 * Asks the user for a company account code and looks up that company's pre-registration details
 * before opening the account application screen. The "next" click checks the input, shows a
 * loading dialog and posts a signed Volley request. The response listener closes the dialog,
 * parses the JSON into Result and branches on its status. On success it opens
 * SubmitApplyAccountActivity, adding company and admin details when both are present; otherwise it
 * shows the error or updates the session. The error listener closes the dialog and shows either
 * the raw error or a generic message.
 */
package com.telrazo.dd.me.frg;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.bean.DDCompanyInfo;
import com.telrazo.dd.main.activity.SubmitApplyAccountActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.dd_frg_input_cmyaccount)
public class InputCmyAccountFrg extends BaseFragment {
	@ViewById(R.id.ivTitleLeftArrow)
	ImageView ivTitleLeftArrow;
	@ViewById(R.id.tvTitleLeftContent)
	TextView tvTitleLeftContent;
	@ViewById(R.id.titleContent)
	TextView titleContent;
	@ViewById(R.id.tvTitleRightContent)
	TextView tvTitleRightContent;
	@ViewById(R.id.rlLeft)
	RelativeLayout rlLeft;
	@ViewById(R.id.rlRight)
	RelativeLayout rlRight;
	@ViewById(R.id.etCmyName)
	EditText etCmyName;
	/**
	 * Created in afterView, so it exists before any click can start a request.
	 */
	LoadingDialog loadingDialog;

	public static InputCmyAccountFrg build() {
		return new InputCmyAccountFrg_();
	}

	@AfterViews
	public void afterView() {
		initTitle();
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setMessage("查询公司信息中...");
	}

	private void initTitle() {
		ivTitleLeftArrow.setVisibility(View.GONE);
		tvTitleLeftContent.setText("取消");
		tvTitleRightContent.setText("下一步");
		titleContent.setText("输入公司账号");
		tvTitleLeftContent.setTextColor(getResources().getColor(R.color.btn_default_color));
		tvTitleRightContent.setTextColor(getResources().getColor(R.color.btn_default_color));
		rlLeft.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
		rlRight.setPadding(DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 15), DimenTool.dip2px(getActivity(), 10));
	}

	@Click(R.id.rlLeft)
	public void back() {
		getBaseActivity().onBackPressed();
	}

	@Click(R.id.rlRight)
	public void next() {
		// Only empty input is rejected; whitespace-only text is sent as the account code.
		if (TextUtils.isEmpty(etCmyName.getText())) {
			toastInfo("公司账号不能为空");
		} else {
			requestCompanyInfo(etCmyName.getText().toString());
		}
	}

	private void requestCompanyInfo(final String groupCode) {
		loadingDialog.show();
		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URLS3;
		RopStringRequest request = new RopStringRequest(Request.Method.POST, url, RequestOkListener3(), RequestErrorListener3(), ClientInfo.build(getActivity())) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The system parameters name the remote method and version, the account code is
				// added, and the map is signed last so the signature covers every entry.
				Map<String, String> params = getSysParams("company.member.query.preinfo", "1.0", HttpTool.APP_CODE);
				params.put("groupCode", groupCode);//公司账号
				sign(params, HttpTool.APP_SECRET);
				return params;
			}
		};
		// Tagging with this fragment lets the queue's requests for this screen be found by tag.
		request.setTag(this);
		queue.add(request);
	}

	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public StringRequest.MyListener<String> RequestOkListener3() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request request) {
				dismissLoadingDialog();
				// The response is assumed to be JSON shaped like Result; the status checks come
				// from RopResult.
				Result result = new Gson().fromJson(response, Result.class);
				if (result.isSuccess()) {
					Intent mIntent = SubmitApplyAccountActivity.intentBuilder(getBaseActivity());
					// Extras are added only when both the company and the admin are present;
					// otherwise the activity is still opened, without them.
					if (result.company != null && result.admin != null) {
						mIntent.putExtra("companyName", result.company.companyName);
						mIntent.putExtra("memberName", result.admin.memberName);
						mIntent.putExtra("companyCode", result.company.companyCode);
					}
					startActivity(mIntent);
				} else if (result.needToast()) {
					toastInfo(result.getErrorMsg());
				} else if (result.isValidateSession()) {
					SessionHelper helper = SessionHelper.init(getBaseActivity());
					helper.updateSession(request);
				} else {
					toastInfo(result.getErrorMsg());
				}
			}
		};
	}

	public Response.ErrorListener RequestErrorListener3() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissLoadingDialog();
				// Development builds show Volley's error text; other builds show a generic network
				// message.
				if (MyApp.isDevelop) {
					toastInfo(error.toString());
				} else {
					toastInfo("网络状态不佳请稍后重试");
				}
			}
		};
	}

	/**
	 * Gson fills company and admin from the response keys of the same names.
	 */
	public class Result extends RopResult {
		public DDCompanyInfo company;
		public Admin admin;
	}

	/**
	 * Only memberName is read on this screen; the other fields are filled by Gson from the admin
	 * object in the response.
	 */
	public class Admin {
		public String companyCode;
		public String companyMemberCode;
		public String companyName;
		public String memberCode;
		public String memberMemo;
		public String memberMobile;
		public String memberName;
		public int memberState;
		public int memberType;
	}

}
