/*
 * Takes a pushed Message from the start intent and asks the server ("user.query") for the sender's
 * user and group. From the reply it builds a Talk marked with one unread message, saves the talk
 * on a new thread, and posts a TalkAddEvent that carries both the talk and the original message.
 * onStartCommand checks for a stored session and a message extra before calling getDetail. The
 * success listener stops the service after it handles the reply, and the error listener stops it
 * at once. The userInfo field is filled at start and read later by the success listener for the
 * local user's code.
 */
package com.telrazo.dd.sevice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.event.TalkAddEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * 根据图片和文字消息推送查询用户，群组，用户信息
 * 
 */
public class CreateTalkService extends Service {
	private UserInfo userInfo;
	public CreateTalkService() {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The stored user is looked up again on every start, so the success listener uses the user
		// from the latest start.
		userInfo = UserDB.getUserInfo(this.getBaseContext());
		// Without a non-empty session ID no request is sent and the service stops.
		if (userInfo == null || userInfo.sessionID == null || userInfo.sessionID.equals("")) {
			stopSelf();
		} else {
		    // A null intent, which Android delivers when it recreates a sticky service, is handled
		    // like a missing message.
		    Message message = intent == null ? null : (Message) intent.getParcelableExtra("message");
		    if(message == null) {
		    	stopSelf();
		    } else {
		    	getDetail(message);
		    }
		}
		// START_STICKY lets the system recreate the service after it is killed, and those restarts
		// arrive with a null intent, which the check above turns into stopSelf.
		return START_STICKY;
	}
	
	/**
	 * 生成一个新的会话，把生成的会话放入到事件中，message作为参数透传到请求监听器
	 * 用于推送消息的页面定位到该联系人的会话
	 */
	public void getDetail(final Message message){
		RequestQueue mQueue = BaseVolley.getRequestQueue(this);
		RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
				RequsetOkListener2(message), RequestErrorListener2(),ClientInfo.build(getBaseContext())) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// The sender's code is the user being queried. The session is read from UserDB
				// when the request is sent, not from the userInfo field. sign runs after every
				// parameter has been added to the map.
				Map<String, String> params = getSysParams("user.query", "1.0", HttpTool.APP_CODE);
				params.put("usercode", message.fromCode);
				params.put("session", updateUserSession());
				sign(params, HttpTool.APP_SECRET);
				return params;
			}

			@Override
			public String updateUserSession() {
				return UserDB.getUserInfo(CreateTalkService.this.getBaseContext()).sessionID;
			}
		};
		request.setTag(this);
		// Uses a 10 s first timeout, up to 3 retries and a backoff multiplier of 1.5. Volley grows
		// the timeout by timeout times multiplier on each retry, so the attempts wait 10 s, 25 s,
		// 62.5 s and 156.25 s.
		request.setRetryPolicy(new DefaultRetryPolicy(10*1000, 3, 1.5f));
		mQueue.add(request);
	}
	
	private Response.ErrorListener RequestErrorListener2() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure creates no talk and posts no event.
				CreateTalkService.this.stopSelf();
				if (MyApp.isDevelop) {
				}
			}
		};
	}

	private StringRequest.MyListener<String> RequsetOkListener2(final Message message){
		return new StringRequest.MyListener<String>() {

			@Override
			public void onResponse(String response, Request<String> request) {
				try {
					Gson gson = new Gson();
					Data result = gson.fromJson(response, Data.class);
					Talk talk = null;
					if (result != null && result.isSuccess()) {
						// Group plus user gives a group talk, and a user alone gives a one-to-one
						// talk, each marked with one unread message. Any other shape creates no
						// talk and posts no event.
						if(result.group != null && result.user != null) {
							Group group = result.group;
							UserInfo user = result.user;
							// The group talk is built from the local user's code plus the sender's
							// code, type and name.
							talk = group.toTalk(userInfo.userCode, user.userCode, user.userType, user.userName);
							talk.lastMessage = message.description;
							talk.lastMessageTime = System.currentTimeMillis();
							talk.count = 1;
						} else if(result.user != null && result.group == null) {
							talk = result.user.newTalk(userInfo.userCode);
							talk.lastMessage = message.description;
							talk.lastMessageTime = System.currentTimeMillis();
							talk.count = 1;
						}
						if(talk != null) {
							// The insert runs off the main thread, where Volley delivers
							// responses. The event is posted right away, without waiting for the
							// insert to finish.
							new Thread(new AddTalkThread(getBaseContext(), talk)).start();
							BusProvider.getInstance().post(new TalkAddEvent(talk, message));
						}
					} else if (result != null && result.isValidateSession()) {
						// An invalid-session reply hands the request to SessionHelper, and no talk
						// is created.
						SessionHelper.init(CreateTalkService.this.getBaseContext()).updateSession(request);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// This runs after every handled outcome, including a JSON parse failure.
				CreateTalkService.this.stopSelf();
			}
		};
	}
	
	 /**
	  * Gson fills user and group by field name, on top of the RopResult status fields.
	  */
	 class Data extends RopResult{
		UserInfo user;
		Group group;
	}
	 
	 /**
	  * Holds a context and a talk, and inserts the talk through the talk DAO when it runs.
	  */
	 public static class AddTalkThread implements Runnable {
		 private Talk talk;
		 private Context context;
		 
		 public AddTalkThread(Context context, Talk talk) {
			 this.context = context;
			 this.talk = talk;
		 }

		@Override
		public void run() {
			TalkDBHelper.getDaoSession(context).getTalkDao().add(talk);
		}
		 
	 }
}
