/*
 * Popup offering three ways to reach support: dialing a fixed number, opening a chat, or
 * cancelling. Choosing chat shows a loading dialog and posts a signed user.query request carrying
 * the stored session. The response builds either a group chat or a direct chat with the returned
 * user, saves it on a background thread and opens the chat screen. The dialog field is shared
 * between the request and both listeners, which close it and the popup on success or failure.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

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
import com.telrazo.dd.main.activity.DDTalkActivity;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

/**
 * 呼叫客服弹窗
 */
@SuppressWarnings("deprecation")
public class CallKeFuPop extends PopupWindow {

    private TextView tvTalk;
    private TextView tvCancel;
    private TextView tvCall;
    private Context context;
    LoadingDialog dialog;
    public CallKeFuPop(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dd_pop_callkefu, null);
        // Outside touches are turned off, so the popup closes only through cancel or once a chat
        // request finishes.
        setOutsideTouchable(false);

        tvTalk = (TextView) view.findViewById(R.id.tvTalk);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        tvCall = (TextView) view.findViewById(R.id.tvCall);

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call; NEW_TASK is added because the context may not be an Activity. Any
                    // failure, such as no app handling the intent, is printed and ignored.
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + "4001234567"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        tvTalk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getDetail();

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(view);
    }

    /**
     * Gson fills group and user from the response; either may be absent, and the success handler
     * picks the chat type from which ones are present.
     */
    class Data extends RopResult {
        Group group;
        UserInfo user;

    }
    /**
     * 获取客服code
     */
    public void getDetail() {
        // A new loading dialog is created for each request and kept in the field so the listeners
        // can close it.
        dialog=new LoadingDialog(context);
        dialog.setMessage("正在加载");
        dialog.show();

        RequestQueue mRequestQueue = BaseVolley.getRequestQueue(context);
        RopStringRequest rspStringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL,
                RequsetOkListener2(), RequestErrorListener2(), ClientInfo.build(context)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Parameters are built at send time: system parameters for method user.query
                // version 1.0, then the current session, then a signature over the whole map, so
                // the session must be added before sign runs.
                Map<String, String> mapJson = getSysParams("user.query", "1.0", HttpTool.APP_CODE);
                mapJson.put("session", updateUserSession());
                sign(mapJson, HttpTool.APP_SECRET);
                return mapJson;
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserDB.getUserInfo(context);
                return userInfo.sessionID;
            }
        };
        rspStringRequest.setTag(this);
        // Retry policy: 10 second initial timeout, up to 3 retries, with the timeout grown by a
        // factor of 1.5 on each retry.
        rspStringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 3, 1.5f));
        mRequestQueue.add(rspStringRequest);

    }
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the loading dialog and the popup both close and nothing is shown to
                // the user.
                if(dialog!=null){
                    dialog.dismiss();
                }
                dismiss();
                if (MyApp.isDevelop) {
                }
            }
        };
    }
    private StringRequest.MyListener<String> RequsetOkListener2() {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, Request<String> request) {
                if(dialog!=null){
                    dialog.dismiss();
                }
                if (MyApp.isDevelop) {
                    Log.i("user.query", response);
                }

                // The popup closes before parsing, so it is gone whether or not a chat opens.
                dismiss();
                Talk talk=null;
                UserInfo userInfo = UserDB.getUserInfo(context);
                try {
                    Data data = new Gson().fromJson(response, Data.class);
                    if (data.isSuccess()) {
                        // With both a group and a user, the chat targets the group, takes its name
                        // and starts with a count of 1. With only a user it is a direct chat. With
                        // only a group or neither, talk stays null and nothing opens.
                        if(data.group!=null&&data.user!=null){
                            Group group=   data.group;
                            talk= group.toTalk(userInfo.userCode,data.user.userCode,data.user.userType,data.user.userName);
                            talk.targetName=group.groupName;
                            talk.lastMessage="";
                            talk.lastMessageTime=System.currentTimeMillis();
                            talk.count=1;
                        }else if(data.user!=null&&data.group==null){

                            talk= data.user.newTalk( userInfo.userCode);
                            talk.lastMessage="";
                            talk.lastMessageTime=System.currentTimeMillis();

                        }
                        if(talk!=null){
                            // The chat is written to the local database on a separate thread while
                            // the chat screen opens straight away with the same Talk passed as the
                            // talk extra.
                            new Thread(new AddTalkThread(context, talk)).start();
                            Intent inten= DDTalkActivity.intentBuilder(context);
                            inten.putExtra("talk",talk);
                            context.startActivity(inten);
                        }

                    } else if (data.isValidateSession()) {
                        // On a session-validation result the helper refreshes the session for this
                        // request, and no chat opens.
                        SessionHelper.init(context).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON is printed and swallowed; the popup and dialog are already
                    // closed by this point.
                    e.printStackTrace();
                }
            }
        };
    }



    /**
     * Static, so it holds no reference to the popup; when run it stores one Talk through the Talk
     * DAO.
     */
    public static class AddTalkThread implements Runnable {
        private Context context;
        private Talk talk;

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
