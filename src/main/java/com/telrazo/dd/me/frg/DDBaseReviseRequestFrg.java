/*
 * Sends one company-profile change to the server and copies it into the locally stored company
 * record. Callers set key with value, or key with an address object, and then call reviseReqeust.
 * That method shows a loading dialog and posts a JSON body whose single filled field is chosen by
 * key. When resultStatus is 0, the same key picks the field of the stored DDCompany to overwrite
 * before reviseOk runs. Statuses 20 and 21 go to SessionHelper, other statuses go to reviseError
 * and unparsable replies go to jsonError, with subclasses supplying these callbacks.
 */
package com.telrazo.dd.me.frg;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDReviseCompanyNameActivity;
import com.telrazo.dd.main.activity.DDReviseRelationPeopleActivity;
import com.telrazo.dd.main.activity.DDReviseRelationPhoneActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

public abstract class DDBaseReviseRequestFrg extends BaseFragment {

    
    /**
     * Matched with equals against fixed strings and activity TAGs in both getBody and the success
     * listener, so both chains must stay in step; a key matching no branch sends only the session.
     */
    String key;
    String value;
	LoadingDialog dialog;
	/**
	 * Read only for the "DDReviseCompanyAddressFrg" key; setCondition does not clear it, and
	 * setObject does not clear value.
	 */
	DDReviseCompanyAddressFrg.AddressObject object;
	DDCompany company;
	
	public void setCondition(String key, String value) {
		this.value = value;
		this.key = key;
	}

	public void setObject(String key, DDReviseCompanyAddressFrg.AddressObject object) {
		this.object = object;
		this.key = key;
	}

	public void reviseReqeust() {
		// The dialog is created once and reused, and both listeners dismiss this same instance.
		if (dialog == null) {
			dialog = new LoadingDialog(getActivity());
		}
		dialog.setMessage("保存中.....");
		dialog.show();

		RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
		String url = HttpTool.URL + "cmpny/info_modify";
		StringRequest request = new StringRequest(
				Request.Method.POST, url, RequestOkListener(),
				RequestErrorListener(), ClientInfo.build(getActivity())) {

			// 设置body内容
			@Override
			public byte[] getBody() throws AuthFailureError {
				// getBody reads key, value and object when Volley builds the body, not when
				// reviseReqeust is called.
				DDImageOprateFrg.UploadLogoCondition condition = new DDImageOprateFrg.UploadLogoCondition();
				condition.session = updateUserSession();
				if (key.equals("DDImageOprateFrg")) {
					condition.logo = value;
				} else if (key.equals(DDReviseCompanyNameActivity.TAG)) {
					condition.companyName = value;
				} else if (key.equals(DDReviseRelationPeopleActivity.TAG)) {
					condition.linkMan = value;
				} else if (key.equals(DDReviseRelationPhoneActivity.TAG)) {
					condition.companyPhone = value;
				} else if (key.equals("DDReviseCompanyIntroductionFrg")) {
					condition.companyDesc = value;
				} else if (key.equals("DDReviseCompanyAddressFrg")) {
					// The address case fills three fields plus geoType 2, but only the three
					// address fields are later written to the local record.
					condition.companyAddr = object.address;
					condition.lat = object.lat;
					condition.lon = object.lon;
					condition.geoType = 2;
				} else if (key.equals("DDMeFrg")) {
					condition.companyName = value;
				} else if (key.equals("DDReviseCompanyBusinessFrg")) {
					condition.companyScope = value;
				}

			
				// With Gson's defaults, null fields are left out, so unset string fields do not
				// appear in the body.
				String json = new Gson().toJson(condition);
				byte[] con = null;
				try {
					con = json.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				return con;
			};

			@Override
			public String getBodyContentType() {
				return "application/json;charset=utf-8";
			}

			@Override
			public String updateUserSession() {
				UserInfo userInfo = getUserInfo();
				return userInfo.sessionID;
			}
		};
		// Tagging with the fragment lets queue.cancelAll(this) drop its pending requests.
		request.setTag(this);
		queue.add(request);
	}

	abstract public void reviseOk();

	abstract public void reviseError(String error);

	abstract public void jsonError();

	abstract public void requestError(String errorString);

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is dismissed before any callback, so subclasses see it closed.
				dialog.dismiss();
				requestError(error.toString());
			}
		};
	}

	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(final String response, final Request<String> request) {
				dialog.dismiss();
				try {
					Result result = new Gson().fromJson(response,
							Result.class);
					if (result.resultStatus == 0) {
						// Reloads the company from UserDB, changes only the field chosen by key
						// and saves it back, so other stored fields keep their stored values.
						company = UserDB.getDDcompany(getBaseActivity());
						if (key.equals("DDImageOprateFrg")) {
							company.cmpny.logo = value;
						} else if (key.equals(DDReviseCompanyNameActivity.TAG)) {
							company.cmpny.companyName = value;
						} else if (key.equals(DDReviseRelationPeopleActivity.TAG)) {
							company.cmpny.linkMan = value;
						} else if (key.equals(DDReviseRelationPhoneActivity.TAG)) {
							company.cmpny.companyPhone = value;
						} else if (key.equals("DDReviseCompanyIntroductionFrg")) {
							company.cmpny.companyDesc = value;
						} else if (key.equals("DDReviseCompanyAddressFrg")) {
							company.cmpny.companyAddr = object.address;
							company.cmpny.lat = object.lat;
							company.cmpny.lon = object.lon;
						}else if(key.equals("DDMeFrg")){
							company.cmpny.companyName = value;
						} else if (key.equals("DDReviseCompanyBusinessFrg")) {
							company.cmpny.companyScope = value;
						}
						UserDB.updateCompany(getBaseActivity(), company);
						reviseOk();
					} else if (result.resultStatus == 20 || result.resultStatus == 21) {
						// For 20 or 21 the request goes to SessionHelper; none of the four
						// callbacks run here.
						SessionHelper.init(getActivity()).updateSession(request);
					}else{
						reviseError(result.message);
					}
				} catch (JsonSyntaxException e) {
					jsonError();
				}
			}
		};
	}
}
