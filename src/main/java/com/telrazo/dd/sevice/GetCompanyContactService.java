/*
 * Sends the session as a JSON body to the group_queryGroupListInMyGroup path. It then posts a
 * TransferCompanyContactNumEvent holding the number of entries in the returned myGroupList. It
 * uses a plain StringRequest with no signing, and getBody builds the JSON from a
 * BaseRequestCondition that carries only the session. A status of 0 counts as success, 20 or 21
 * sends the request to SessionHelper, and any other status shows a toast. Both listeners stop the
 * service after handling the outcome.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 获取企业通讯录人数等信息
 */
public class GetCompanyContactService extends Service {

	public GetCompanyContactService() {
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start sends a request when a user is stored, and stops otherwise.
		if (UserDB.getUserInfo(getBaseContext()) == null) {
			stopSelf();
			return START_STICKY;
		}
		// START_STICKY keeps the service restartable, and every start sends a new request when a
		// user is stored.
		getCompanyContact();
		return START_STICKY;
	}


	private void getCompanyContact() {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());
        StringRequest mRequest = new StringRequest(com.android.volley.Request.Method.POST,
        		HttpTool.URL + "/cmpny/group_queryGroupListInMyGroup", RequestOkListener(), RequestErrorListener(),
        		ClientInfo.build(GetCompanyContactService.this.getBaseContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
            	BaseRequestCondition condition = new BaseRequestCondition();
            	// The session is read from UserDB when Volley asks for the body, not when the
            	// service starts.
            	condition.session = UserDB.getUserInfo(GetCompanyContactService.this.getBaseContext()).sessionID;
                byte[] data = null;
                String jsonData = new Gson().toJson(condition);
                try {
                    // Java guarantees UTF-8 support, so the catch below is not reached in practice
                    // and data is set here.
                    data = jsonData.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            public String getBodyContentType() {
                // Declares the same UTF-8 JSON encoding that getBody uses for the bytes.
                return "application/json;charset=utf-8";
            }
        };
        mRequest.setTag(this);
        mQueue.add(mRequest);
	}
	
	private StringRequest.MyListener<String> RequestOkListener() {
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					Gson gson = new Gson();
					// Generic types are erased at runtime, so the TypeToken gives Gson the full
					// Result<CmyRelationResult> type to parse data into.
					Result<CmyRelationResult> result = gson.fromJson(response,new TypeToken<Result<CmyRelationResult>>() {}.getType());
					if (result.resultStatus == 0) {
						// A null data or group list posts nothing. A list of 3 groups, for
						// example, posts an event with companyNum 3.
						if (result.data != null
								&& result.data.myGroupList != null) {
							BusProvider.getInstance().post(new TransferCompanyContactNumEvent(result.data.myGroupList.size()));
						}
					} else if (result.resultStatus == 20
							|| result.resultStatus == 21) {
						// Statuses 20 and 21 are treated as session problems, and the request is
						// passed on to be refreshed.
						SessionHelper.init(GetCompanyContactService.this.getBaseContext()).updateSession(request);
					} else {
						// Development builds show the server's message, and other builds show a
						// fixed text.
						if (MyApp.isDevelop) {
							ToastUtl.showToast(result.message, GetCompanyContactService.this.getBaseContext(),R.drawable.toast_background);
						} else {
							ToastUtl.showToast("网络状态不佳请稍后重试", GetCompanyContactService.this.getBaseContext(),R.drawable.toast_background);
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Runs after every handled status and after a parse failure, so the service never
				// waits for a second reply.
				GetCompanyContactService.this.stopSelf();
			}
		};
	}

	private Response.ErrorListener RequestErrorListener() {
		return new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (MyApp.isDevelop) {
					// A network failure posts no event, only a toast.
					ToastUtl.showToast(error.toString(), GetCompanyContactService.this.getBaseContext(),R.drawable.toast_background);
				} else {
					ToastUtl.showToast("网络状态不佳请稍后重试", GetCompanyContactService.this.getBaseContext(),R.drawable.toast_background);
				}
				GetCompanyContactService.this.stopSelf();
			}
		};
	}
	
	/**
	 * companyNum holds the size of myGroupList from the reply.
	 */
	public class TransferCompanyContactNumEvent {
		public int companyNum;
		public TransferCompanyContactNumEvent(int companyNum) {
			this.companyNum = companyNum;
		}
	}
	
	/**
	 * Gson fills myGroupList by field name from the reply's data object.
	 */
	public class CmyRelationResult {
		List<MyGroup> myGroupList;
	}
}
