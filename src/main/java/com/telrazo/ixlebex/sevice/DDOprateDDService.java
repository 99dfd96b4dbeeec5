/*
 * Runs one group operation per start. onStartCommand checks the intent extras, oprate posts them
 * as JSON to the group operate endpoint, and one of two listeners turns the reply into a
 * DriverOprateDDService.DriverOprateDDEvent posted on the bus. The userInfo field is loaded at
 * start, and the success listener reads it later to store the returned relation in the contacts
 * database. Session codes 20 and 21 pass the request to SessionHelper and post no event. Every
 * finished path ends in stopSelf.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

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
import com.telrazo.ixlebex.bean.Relation;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;

public class DDOprateDDService extends Service {

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
	/**
	 * Loaded again on each accepted start, before the request goes out. The success listener reads
	 * userCode and userType from it when it writes the relation to the contacts database.
	 */
	UserInfo userInfo;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service the system restarts gets a null intent. Nothing is re-sent in that
		// case, and the service is not kept sticky.
		if(intent !=null){
			userInfo = UserDB.getUserInfo(getBaseContext());
			String userCode = intent.getStringExtra("userCode");
			String groupCode = intent.getStringExtra("groupCode");
			// groupPos only passes through to the posted events, so listeners can find the
			// affected list item. It defaults to 0.
			int groupPos = intent.getIntExtra("groupPos", 0);
			String memo = intent.getStringExtra("memo");
			String companyMember = intent.getStringExtra("companyMember");
			// The request needs at least one target. If both userCode and groupCode are empty, the
			// service shows a toast and stops before any network call.
			if(TextUtils.isEmpty(userCode) && TextUtils.isEmpty(groupCode)){
				ToastUtl.showToast("未知用户", getApplication(), 0);
				stopSelf();
				return START_NOT_STICKY;
			}
			// 0 is the default returned when the extra is absent, so 0 is treated as "no operation
			// given".
			int oprateType = intent.getIntExtra("oprateType", 0);
			if(oprateType == 0){
				ToastUtl.showToast("未知操作类别", getApplication(), 0);
				stopSelf();
				return START_NOT_STICKY;
			}
			oprate(userCode, oprateType, groupCode, groupPos, memo, companyMember);
			// A valid start asks to be sticky. A restart after the process is killed arrives with
			// a null intent and falls into the branch above.
			return START_STICKY;
		}
		return START_NOT_STICKY;
	}
	
	public void oprate(final String userCode,final int operateType,final String groupCode, final int groupPos, final String memo, final String companyMember){
		// 获取信息通道
		RequestQueue requestQueue = BaseVolley.getRequestQueue(getApplication());
		String url = HttpTool.URL + "/cmpny/group_cmpnyOperate";
		StringRequest request = new StringRequest(Request.Method.POST, url, RequestOkListener(groupCode,groupPos),RequestErrorListener(groupCode,groupPos),ClientInfo.build(getApplication())) {
			// 重写父类方法，定义请求数据对象
			@Override
			public byte[] getBody() throws AuthFailureError {
				// The body is built when Volley sends the request. The session is read at that
				// point, not when oprate was called.
				OprateCondition condition = new OprateCondition();
				 
				// Empty strings leave the field null. Gson's default serialization drops null
				// fields, so the server receives no key at all for them.
				if (!TextUtils.isEmpty(userCode)) {
					condition.userCode = userCode;
				}
				condition.operateType = operateType;
				if(!TextUtils.isEmpty(groupCode)){
					condition.groupCode = groupCode;
				}
				if(!TextUtils.isEmpty(companyMember)){
					condition.companyMember = companyMember;
				}
				// memo is copied even when null. It is then left out of the JSON like the other
				// null fields.
				condition.memo = memo;
				condition.session = updateUserSession(); 
				Gson gson = new Gson();
				String data = gson.toJson(condition);
				byte[] b = null;
				try {
					b = data.getBytes("utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return b;
			} 
			// 定义数据对象的类型
			@Override public String getBodyContentType() { 
				return "application/json;charset=utf-8";
			}
			@Override
			public String updateUserSession() {
				// Fills the request's session hook with the session ID currently stored in UserDB.
				return UserDB.getUserInfo(getBaseContext()).sessionID;
			}
		};
		// 设置标记
		request.setTag(this);
		// 加入到消息队列
		requestQueue.add(request);
	}
	
	private Response.ErrorListener RequestErrorListener(final String groupCode, final int groupPos){
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The service is stopped before the event is posted. Nothing later in this method
				// needs the network request.
				stopSelf();
				DriverOprateDDService.DriverOprateDDEvent event = new DriverOprateDDService.DriverOprateDDEvent();
				event.groupCode = groupCode;
				event.groupPos = groupPos;
				event.isSuceess = false;
				// -1 is the relation value this service uses whenever the server gave none.
				event.relation = -1;
				//错误
				BusProvider.getInstance().post(event);
				// Development builds show the raw Volley error. Release builds show a generic
				// network message.
				if(MyApp.isDevelop){
					ToastUtl.showToast(error.toString(), getBaseContext(), 0);	
				}else{
					ToastUtl.showToast("网络状态不佳，请稍后重试", getBaseContext(), 0);
				}
			}

			 
		};
	}
	
	private StringRequest.MyListener<String> RequestOkListener(final String groupCode, final int groupPos) {
		return new StringRequest.MyListener<String>() {
			@Override
			public void onResponse(String response, Request<String> request) {
				super.onResponse(response, request);
				//成功
				try {
 					Gson gson = new Gson();
					Result<DriverOprateDDService.OprateResult> result = gson.fromJson(response, new TypeToken<Result<DriverOprateDDService.OprateResult>>() {
					}.getType());
					// Gson returns null for an empty response. Throwing here sends that case down
					// the same failure path as malformed JSON.
					if(result == null){
						throw new JsonSyntaxException("empty response");
					}
					if(result.resultStatus == 0){
						DriverOprateDDService.OprateResult data = result.data;
						// A successful reply with no memberRel still counts as success. The event
						// carries relation -1, and the contacts database is left unchanged.
						if(data == null || data.memberRel == null){
							DriverOprateDDService.DriverOprateDDEvent event = new DriverOprateDDService.DriverOprateDDEvent();
							event.groupCode = groupCode;
							event.groupPos = groupPos;
							event.isSuceess = true;
							event.relation = -1;
							BusProvider.getInstance().post(event);
							stopSelf();
							return;
						}
						Relation relation = data.memberRel;
						DriverOprateDDService.DriverOprateDDEvent event = new DriverOprateDDService.DriverOprateDDEvent();
						event.groupCode = groupCode;
						event.groupPos = groupPos;
						event.isSuceess = true;
						event.relation = relation.relation;
						BusProvider.getInstance().post(event);
						// The relation's source label depends on the current user's type. It is
						// stored with the group code the server returned, not the groupCode extra.
						String source = relation.getSource(userInfo.userType);
						ContactsDBHelper
								.getDaoSession(getBaseContext())
								.getContactsDao()
								.updateRelation(userInfo.userCode,
										relation.groupCode, relation.relation,
										source, true);
						
					} else if (result.resultStatus == 20 || result.resultStatus == 21) {
						// Session expiry posts no event, so subscribers hear nothing for this
						// attempt. The service still stops below.
						SessionHelper.init(getBaseContext()).updateSession(request);
					} else {
						DriverOprateDDService.DriverOprateDDEvent event = new DriverOprateDDService.DriverOprateDDEvent();
						event.groupCode = groupCode;
						event.groupPos = groupPos;
						event.isSuceess = false;
						event.relation = -1;
						BusProvider.getInstance().post(event);
						ToastUtl.showToast(result.message, getBaseContext(), 0);
					}
 				} catch (JsonSyntaxException e) {
					//程序错误
					DriverOprateDDService.DriverOprateDDEvent event = new DriverOprateDDService.DriverOprateDDEvent();
					event.groupCode = groupCode;
					event.groupPos = groupPos;
					event.isSuceess = false;
					event.relation = -1;
					BusProvider.getInstance().post(event);
					e.printStackTrace();
					if(MyApp.isDevelop){
						ToastUtl.showToast("操作圈结果解析错误", getBaseContext(), 0);	
					}
				}
				// Reached by every branch except the no-relation return, which stops on its own.
				stopSelf();
			}
			

			
		};
	}
	
	/**
	 * Gson serializes these package-private fields together with the session inherited from
	 * BaseRequestCondition.
	 */
	public class OprateCondition extends BaseRequestCondition {
		String userCode;
		int operateType;
		String groupCode;
		String memo;
		String companyMember ;
	}
	
	
}
