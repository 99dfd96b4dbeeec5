/*
 * Sends chat messages and notification cards from this user to a single user or a group, and keeps
 * the local message, group and talk tables in step with the server's answer. A normal send first
 * turns the parameters into a Message, saves it and posts it on the event bus so the UI shows it
 * at once, then sends it with Volley. A response listener then marks the same Message sent or
 * failed, re-saves it, and refreshes the group or talk list entry. Certain status codes mean the
 * sender and target are no longer related; they remove the message and open a dialog offering to
 * apply or invite. Forwarding uses the same path for text and images, but stock and card messages
 * go to their own endpoints.
 */
package com.telrazo.ixlebex.group.frg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.request.MultiPartRequest;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.MyErrorListner;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Custom5;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.MessageRes;
import com.telrazo.ixlebex.bean.SendParm;
import com.telrazo.ixlebex.bean.SendTongZhiParm;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.MyGroupDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.event.MessageEvent;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.DDOprateDDService;
import com.telrazo.ixlebex.sevice.DDOprateDriverService;
import com.telrazo.ixlebex.sevice.DriverOprateDDService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the sender's UserInfo and a Context shared by every request, database call and listener
 * built here.
 */
public class MessageSendHelper {
    /**
     * Source of userCode for database rows and of sessionID for normal sends; forwarded stock and
     * card bodies read the session from UserDB instead.
     */
    public UserInfo userInfo;
    public Context context;

    public MessageSendHelper(Context context, UserInfo userInfo) {
        this.context = context;
        this.userInfo = userInfo;
    }

    /**
     * Runs the write on a new thread so it doesn't block the caller, which for Volley callbacks is
     * normally the main thread; each call gets its own thread.
     */
    void addMessgeToDB(final Message message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDBHelper.getDaoSession(context).getMessageDao().add(message, userInfo.userCode);
            }
        }).start();
    }

    /**
     * Used when the server reports that sender and target are no longer related, so the optimistic
     * row saved before sending is dropped.
     */
    void deleteSingalMessgeToDB(final Message message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MessageDBHelper.getDaoSession(context).getMessageDao().deleteSingalMessage(message);
            }
        }).start();

    }

    /**
     * Entry point for a normal chat send: desc is false, so on success the talk table, not the
     * group table, is updated, keyed by talk.targetCode.
     */
    public void sendMessage(SendParm parm, Talk talk) {
        boolean targetIsGroup = talk.getType() == Talk.GROUP_TYPE;
        sendMessage(parm, false, talk.targetCode, false, targetIsGroup);
    }

    //转发消息
    public void sendMessageTranspond(final Message message, final String holdCode, final String groupCode, final int delay, final boolean targetIsGroup) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, such as the main thread; the work runs after delay milliseconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SendParm sendParm = null;
                // Text and image messages are resent through the normal send path with a fresh
                // SendParm addressed to holdCode.
                if (message.type == Message.TEXT_TYPE) {
                    sendParm = new SendParm();
                    sendParm.targetUserCode = holdCode;
                    sendParm.type = message.type;
                    sendParm.message = message.content;
                }
                if (message.type == Message.IMG_TYPE) {
                    sendParm = new SendParm();
                    sendParm.targetUserCode = holdCode;
                    sendParm.type = message.type;
                    sendParm.message = message.content;
                    // Only filePath, the already uploaded URL, is set and path stays null, so the
                    // forward goes through sendMessage1 with no file upload.
                    sendParm.filePath = message.url;
                }
                // Stock and card messages skip SendParm and call their own endpoints; any other
                // type is not forwarded at all.
                if (message.type == Message.STOCK_TYPE) {
                    transpondStock(message, holdCode, targetIsGroup);
                }
                if (message.type == Message.CUSTOM_TYPE5) {
                    transpondTongzhi(message, holdCode, targetIsGroup);
                }
                if (sendParm != null) {
                    // transpond is delay <= 0, so the success toast appears only for a forward
                    // with no delay; with delay 500 the forward still happens but no toast is
                    // shown.
                    sendMessage(sendParm, true, groupCode, delay <= 0, targetIsGroup);
                }
            }
        }, delay);
    }


    /**
     * 路桥费 1  油气费 2 回单 3 其它 4 实时路况 5
     */
    private void progressMsg(SendParm parm){
        // Only image messages get a msgType; a caption outside the five labels leaves msgType as
        // it was.
        if(parm!=null && parm.type == Message.IMG_TYPE){
            if(parm.message.equals("路桥费")){
                parm.msgType = 1;
            } else if(parm.message.equals("油气费")){
                parm.msgType = 2;
            } else if(parm.message.equals("回单")){
                parm.msgType = 3;
            } else if(parm.message.equals("其它")){
                parm.msgType = 4;
            } else if(parm.message.equals("实时路况")){
                parm.msgType = 5;
            }
        }
    }

    /**
     * @param targetIsGroup true向群发的消息
     */
    private Message sendMessage(SendParm parm, boolean desc, String code,boolean transpond, boolean targetIsGroup) {
        // Sets msgType before toMessage so the saved Message and the request both carry the same
        // category.
        progressMsg(parm);
        Message msg = parm.toMessage(userInfo);
        // A null Message means nothing is saved or sent, and null is returned to the caller.
        if (msg != null) {
            // Saving and posting before the network call lets the UI show the message right away;
            // the listeners later update this same object and save it again.
            addMessgeToDB(msg);
            BusProvider.getInstance().post(new MessageEvent(msg));
            //发送消息
            parm.session = userInfo.sessionID;
            String url = HttpTool.URL + "message/msg_sentToUser_1";
            //拼接请求参数，消息内容需编码
            try {
            	// Only the message text and filePath are URL-encoded; "hi there" becomes
            	// "hi+there". The other fields are joined as they are. If the encoding throws, url
            	// keeps whatever had been built so far.
            	url = url + "?req.message=" + URLEncoder.encode(parm.message, "utf-8")
                        + "&req.fileSize=" + parm.fileSize + "&req.targetUserCode="
                        + parm.targetUserCode + "&req.fileType=" + parm.fileType + "&req.msgType=" + parm.msgType + "&req.type=" + parm.type + "&req.appcode=" + parm.appcode + "&req.session=" +
                        parm.session;
                if (parm.filePath != null) {
                    url = url + "&req.filePath=" + URLEncoder.encode(parm.filePath, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // A local path means a file to upload, so a multipart request is used; otherwise a
            // plain POST with only the query string.
            if (parm.path != null) {
                File file = new File(parm.path);
                sendMessage(parm, file, url, msg, desc, code, targetIsGroup);
            } else {
                sendMessage1(parm, url, msg, desc, code, transpond, targetIsGroup);
            }
        }
        return msg;
    }


    /**
     * Uploads a file along with the query-string parameters; the listeners receive transpond as
     * false, so no forward toast is shown from this path.
     */
    public void sendMessage(final SendParm parm, File file, String url, final Message msg, final boolean desc, final String code, final boolean targetIsGroup) {
        RequestQueue queue = BaseVolley.getRequestQueue(context);
        MultiPartRequest<String> request
                = new MultiPartRequest<String>(Request.Method.POST, url,
                RequestOkListener(msg, desc, code, false, targetIsGroup), RequestErrorListener(msg)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Decodes the body with the charset from the response headers and falls back
                    // to the platform default if that charset isn't supported.
                    parsed = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                ClientInfo clientInfo = ClientInfo.build(context);
                return clientInfo.getHeadMap();
            }
        };

        // The file is attached only if it exists on disk; without it the request still goes out,
        // with the shorter 5 second timeout.
        if (file != null && file.exists()) {
            request.addMultipartParam("name", "application/octet-stream", "req.file");
            request.addMultipartParam("filename", "application/octet-stream", file.getName());
            request.addFile("req.file", file.getAbsolutePath());//添加路径
            // Zero retries means one attempt only; a timeout goes straight to the error listener,
            // which marks the message failed.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            request.setRetryPolicy(new DefaultRetryPolicy(
                    5000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        request.setPriority(Request.Priority.HIGH);
        // Tagging with this helper lets every request it queued be cancelled together through the
        // queue.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Plain POST for messages with no file; all data travels in the query string built by the
     * caller, and the error and success handling match the multipart path.
     */
    public void sendMessage1(SendParm parm, String url, final Message msg, final boolean desc, final String code,boolean transpond, boolean targetIsGroup) {
        RequestQueue queue = BaseVolley.getRequestQueue(context);

        StringRequest request = new StringRequest(Request.Method.POST, url,
                RequestOkListener(msg, desc, code, transpond, targetIsGroup),
                RequestErrorListener(msg), ClientInfo.build(context));

        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setPriority(Request.Priority.HIGH);
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Forwards a stock message by its stock code to holerCode; on success the server returns the
     * new message, which RequestTranspondListener saves.
     */
    public void transpondStock(final Message message, final String holerCode, final boolean targetIsGroup) {
        RequestQueue queue = BaseVolley.getRequestQueue(context);
        String url = HttpTool.URL + "/goodsInfo/info_goodsTranspond";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                RequestTranspondListener(true, holerCode, targetIsGroup),
                new MyErrorListner(context), ClientInfo.build(context)) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // The forwarded message's content is expected to be GoodsInfo JSON; only its
                    // stockcode is sent on.
                    GoodsInfo goodsInfo = new Gson().fromJson(message.content, GoodsInfo.class);
                    TranspondStockParm parm = new TranspondStockParm(holerCode, goodsInfo.stockcode);
                    // The session is read from UserDB when the body is built, not taken from the
                    // userInfo field.
                    parm.session = updateUserSession();
                    String json = new Gson().toJson(parm);

                    try {
                        return json.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JsonSyntaxException e) {

                }
                // Reached when the content isn't valid JSON or UTF-8 encoding fails; the request
                // then has no body.
                return null;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = UserDB.getUserInfo(context);
                return userInfo.sessionID;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setPriority(Request.Priority.HIGH);
        request.setTag(this);
        queue.add(request);
    }



    /**
     * Same flow as transpondStock, but for card messages: content is read as Custom5 and its
     * cardMsgCode is sent to the card forward endpoint.
     */
    public void transpondTongzhi(final Message message, final String holerCode, final boolean targetIsGroup) {
        RequestQueue queue = BaseVolley.getRequestQueue(context);
        String url = HttpTool.URL + "/message/card_transpondCardMsg";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                RequestTranspondListener(true, holerCode, targetIsGroup),
                new MyErrorListner(context), ClientInfo.build(context)) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    Custom5 goodsInfo = new Gson().fromJson(message.content, Custom5.class);
                    // The constructor's second argument becomes cardMsgCode despite its parameter
                    // name.
                    TranspondTongzhiParm parm = new TranspondTongzhiParm(holerCode, goodsInfo.cardMsgCode);
                    parm.session = updateUserSession();
                    String json = new Gson().toJson(parm);

                    try {
                        return json.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } catch (JsonSyntaxException e) {

                }
                return null;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo =  UserDB.getUserInfo(context);
                return userInfo.sessionID;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setPriority(Request.Priority.HIGH);
        request.setTag(this);
        queue.add(request);
    }

    /**
     * A network failure leaves the message failed, saved and re-posted so the UI can show it as
     * not sent; the guard skips this if there is no message.
     */
    private Response.ErrorListener RequestErrorListener(final Message msg) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (msg != null) {
                    msg.setFail();
                    addMessgeToDB(msg);
                    BusProvider.getInstance().post(new MessageEvent(msg, true));
                }
            }
        };
    }

    /**
     * Turns the server reply into the message's final state; the finally block does the saving and
     * list updates for every outcome, including the early returns.
     */
    private Response.Listener<String> RequestOkListener(final Message msg, final boolean desc, final String code, final boolean transpond, final boolean targetIsGroup) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Starts at -1 so an unparsable or null reply falls into the save branch in
                // finally rather than the delete branch.
                int status = -1;
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result<MessageRes>>() {
                    }.getType();
                    Result<MessageRes> result = gson.fromJson(s, type);
                    // A null result marks the message failed; the return still runs finally, which
                    // saves it and updates the group or talk entry.
                    if (result == null) {
                        msg.setFail();
                        return;
                    }
                    status = result.resultStatus;
                    // On success the server's file URL and code become the message's URL and seq;
                    // status 0 with null data leaves the message as it was and still saves it.
                    if (status == 0 && result.data != null) {
                        msg.setNormalUrl(result.data.fileURL);
                        msg.seq = result.data.code;
                        // Only true for zero-delay forwards of text or image messages.
                        if (transpond) {
                            ToastUtl.showToastTime("转发成功", context, 0, 3000);
                        }
                    } else if (status == 20 || status == 21) {//account is logouted
                        // A logged-out session marks the message failed and clears the stored
                        // session; the finally block still saves it.
                        msg.setFail();
                        SessionHelper.init(context).updateSession(null);
                        return;
                    } else if (status == DRIVE_AND_DRIVER_NO_RELATION_TIPS || status == DRIVER_BE_REMOVE_FROM_GROUP_TIPS || status == DRIVER_HAS_QUIT_GROUP_TIPS
                            || status == GROUP_QUIT_GROUP_TIPS || status == GROUP_AND_GROUP_NO_RELATION_TIPS) {
                        //这里显示提示框
                        showHintDialog(status, desc, code, targetIsGroup);
                    } else {
                        // Any status not handled above counts as a failed send.
                        msg.setFail();
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                    }
                    msg.setFail();
                } finally {
                    // Must check the same five relation statuses as the branch above; for example,
                    // status 28 shows the dialog there and deletes the row here, where any other
                    // status would have saved it.
                    if (msg != null) {
                        if (status == DRIVE_AND_DRIVER_NO_RELATION_TIPS || status == DRIVER_BE_REMOVE_FROM_GROUP_TIPS || status == DRIVER_HAS_QUIT_GROUP_TIPS
                                || status == GROUP_QUIT_GROUP_TIPS || status == GROUP_AND_GROUP_NO_RELATION_TIPS) {
                            deleteSingalMessgeToDB(msg);
                            BusProvider.getInstance().post(MessageEvent.buildRemoveEvent(msg));
                        } else {
                            addMessgeToDB(msg);
                            BusProvider.getInstance().post(new MessageEvent(msg, true));

                            // desc selects which list entry shows the latest text: true updates
                            // the group row for msg.toCode with the current time, false updates
                            // the talk row keyed by code.
                            if (desc) {//物流圈消息
                                MyGroupDBHelper.getDaoSession(context).getMyGroupDao().updateMyGroup(userInfo.userCode, msg.toCode, msg.description,
                                        System.currentTimeMillis(), false);
                            } else {
                                TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(code, userInfo.userCode, msg.description, true);
                            }
                        }

                    }
                }
            }
        };
    }


    /**
     * These five statuses mean sender and target are no longer related; the same set is checked in
     * RequestOkListener's branch and finally block and in RequestTranspondListener, so a new value
     * must be added in all three.
     */
    public static int DRIVE_AND_DRIVER_NO_RELATION_TIPS = 27;
    public static int DRIVER_BE_REMOVE_FROM_GROUP_TIPS = 28;
    public static int DRIVER_HAS_QUIT_GROUP_TIPS = 29;//机主退出了物流圈
    public static int GROUP_QUIT_GROUP_TIPS = 39;//企业退出了车队
    public static int GROUP_AND_GROUP_NO_RELATION_TIPS = 40;

    /**
     * Handles replies from the stock and card forward endpoints; unlike RequestOkListener it has
     * no optimistic message to update and builds one from the server's data.
     */
    private Response.Listener<String> RequestTranspondListener(final boolean desc, final String code, final boolean targetIsGroup) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result<Data>>() {
                    }.getType();
                    Result<Data> result = gson.fromJson(s, type);
                    // A null result gets status -1, which matches no branch, so nothing is saved
                    // and no toast is shown.
                    int status = result == null ? -1 : result.resultStatus;
                    if (status == 0) {
                        ToastUtl.showToastTime("转发成功", context, 0, 3000);
                        if (result.data != null) {
                            if (result.data.messages != null && result.data.messages.size() > 0) {
                                // Only the first returned message is saved and posted, even if the
                                // list holds more.
                                MessageRes messageRes = result.data.messages.get(0);
                                Message msg = messageRes.toMessage(userInfo);
                                addMessgeToDB(msg);
                                BusProvider.getInstance().post(new MessageEvent(msg));

                                // Both callers in this class pass desc as true, so this path
                                // updates the group entry.
                                if (desc) {//物流圈消息
                                    MyGroupDBHelper.getDaoSession(context).getMyGroupDao().updateMyGroup(userInfo.userCode, msg.toCode, msg.description,
                                            System.currentTimeMillis(), false);
                                } else {
                                    TalkDBHelper.getDaoSession(context).getTalkDao().updateNormalChat(code, userInfo.userCode, msg.description, true);
                                }
                            }
                        }
                    } else if (status == 20 || status == 21) {//account is logouted
                        // Clears the stored session without touching any message, since none was
                        // saved before this request.
                        SessionHelper.init(context).updateSession(null);
                    } else if (status == DRIVE_AND_DRIVER_NO_RELATION_TIPS || status == DRIVER_BE_REMOVE_FROM_GROUP_TIPS || status == DRIVER_HAS_QUIT_GROUP_TIPS
                            || status == GROUP_QUIT_GROUP_TIPS || status == GROUP_AND_GROUP_NO_RELATION_TIPS) {
                        //这里显示提示框
                        showHintDialog(status, desc, code, targetIsGroup);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                    }
                }
            }
        };
    }

    /**
     * Kept so a second relation error doesn't stack another dialog while one is already showing.
     */
    TwoBtnDialog dialog;

    /**
     * Builds the prompt for one of the five relation statuses; desc picks between the applicant
     * wording with an apply button and the inviter wording with an invite button.
     */
    public void showHintDialog(int tipsType, final boolean desc, final String code, final boolean targetIsGroup) {
        // A new dialog is made only when none exists or the last one has closed.
        if (dialog == null || !dialog.isShowing()) {
            List<Activity> activities = BaseActivity.getActivities();
            if (activities.size() > 0) {
                // The last entry in BaseActivity's list is used as the top activity, since a
                // dialog needs an Activity context; with no activities nothing is shown.
                Activity activity = activities.get(activities.size() - 1);
                final Context context = activity;
                dialog = new TwoBtnDialog(context);
                if (tipsType == DRIVE_AND_DRIVER_NO_RELATION_TIPS) {
                    if (desc) {//如果是司机
                        dialog.setMessage("您还没有加入该配货圈，是否申请加入？");
                    } else {
                        dialog.setMessage("该司机不在您的物流圈中，是否邀请加入？");
                    }
                } else if (tipsType == DRIVER_BE_REMOVE_FROM_GROUP_TIPS) {
                    if (desc) {
                        dialog.setMessage("该物流圈已将您移除，是否申请加入？");
                    } else {
                        dialog.setMessage("您已将该司机移除配货圈，是否重新邀请？");
                    }
                } else if (tipsType == DRIVER_HAS_QUIT_GROUP_TIPS) {
                    if (desc) {
                        dialog.setMessage("您已退出该配货圈，是否重新申请加入？");
                    } else {
                        dialog.setMessage("该司机已退出您的配货圈，是否邀请加入？");
                    }
                } else if (tipsType == GROUP_QUIT_GROUP_TIPS) {
                    dialog.setMessage("该企业已退出您的车队，是否邀请加入？");
                } else if (tipsType == GROUP_AND_GROUP_NO_RELATION_TIPS) {
                    dialog.setMessage("该企业未加入您的车队，是否邀请加入？");
                } else {
                    // An unknown status stops before any buttons are set or the dialog is shown.
                    return;
                }


                // The positive button starts a service with the extras that service reads; code is
                // the group code when applying and the user code when inviting.
                if (desc) {
                    dialog.setPositiveBtn("申请", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            Intent intent = new Intent(context, DriverOprateDDService.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("groupCode", code);
                            intent.putExtra("oprateType", 1);
                            context.startService(intent);
                        }
                    });
                } else {
                    dialog.setPositiveBtn("邀请", new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // targetIsGroup selects the service for inviting a group versus
                            // inviting a single driver.
                            if (!targetIsGroup) {
                                Intent intent = new Intent(context, DDOprateDriverService.class);
                                intent.putExtra("type", 0);
                                intent.putExtra("userCode", code);
                                intent.putExtra("oprateType", 7);
                                intent.putExtra("oldType", 1);
                                context.startService(intent);
                            } else {
                                Intent intent = new Intent(context, DDOprateDDService.class);
                                intent.putExtra("userCode", code);
                                intent.putExtra("oprateType", 9);
                                context.startService(intent);
                            }
                        }
                    });
                }
                // Cancel only closes the dialog and sends nothing.
                dialog.setNegativeBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }


    /**
     * Sends a notification card as a multipart form; replies go to RequestOkListener2 and
     * RequestErrorListener2, which report through toasts and a Result on the bus.
     */
    public void sendTongZhiByVolley(final SendTongZhiParm parm, String url, File file) {
        RequestQueue queue = BaseVolley.getRequestQueue(context);

        SimpleMultiPartRequest request
                = new SimpleMultiPartRequest(Request.Method.POST, url,
                RequestOkListener2(), RequestErrorListener2()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                ClientInfo clientInfo = ClientInfo.build(context);
                return clientInfo.getHeadMap();
            }
        };
        request.addMultipartParam("sentReq.content", "application/octet-stream", parm.content + "");
        request.addMultipartParam("sentReq.title", "application/octet-stream", parm.title);
        // Booleans are sent as "1" or "0".
        request.addMultipartParam("sentReq.isToAllUser", "application/octet-stream", parm.isToAllUser ? "1" : 0 + "");
        // Both a null value and the literal text "null" are sent as an empty string, here and for
        // groupRosters.
        request.addMultipartParam("sentReq.userCodes", "application/octet-stream", parm.userCodes != null && !parm.userCodes.equals("null") ? parm.userCodes : "");
        request.addMultipartParam("sentReq.groupRosters", "application/octet-stream", parm.groupRosters != null && !parm.groupRosters.equals("null") ? parm.groupRosters : "");
        request.addMultipartParam("sentReq.phone", "application/octet-stream", parm.phone);
        request.addMultipartParam("sentReq.isToAllGroup", "application/octet-stream", parm.isToAllGroup ? "1" : 0 + "");
        request.addMultipartParam("sentReq.groupHolderCodes", "application/octet-stream", (parm.groupHolderCodes == null ? "" : parm.groupHolderCodes));
        request.addMultipartParam("sentReq.group2GroupRosters", "application/octet-stream", (parm.group2GroupRosters == null ? "" : parm.group2GroupRosters));
        request.addMultipartParam("sentReq.appcode", "application/octet-stream", parm.appcode);
        request.addMultipartParam("sentReq.session", "application/octet-stream", parm.session);
        // The link field is added only when linkUrl is non-empty.
        if (!TextUtils.isEmpty(parm.linkUrl)) {
            request.addMultipartParam("sentReq.linkUrl", "application/octet-stream", parm.linkUrl + "");
        }
        // The image zip is attached whenever a file object is given; its existence is not checked
        // here.
        if (file != null) {
            request.addMultipartParam("name", "application/octet-stream", "sentReq.imageZip");
            request.addMultipartParam("filename", "application/octet-stream", file.getName());
            request.addFile("sentReq.imageZip", file.getAbsolutePath());//添加路径
            request.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        } else {
            // Without a file the timeout is 20 seconds instead of 30, still with no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    20000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        // No priority is set here, unlike the chat requests, so Volley's default applies.
        request.setTag(this);
        queue.add(request);
    }

    /**
     * Reads the reply as a bare Result and posts it on the bus whatever its status, so subscribers
     * can react to success or failure.
     */
    private Response.Listener<String> RequestOkListener2() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<Result>() {
                    }.getType();
                    // Only resultStatus and message are read; the reply's data is not used here.
                    Result result = gson.fromJson(s, type);
                    if (result.resultStatus == 0) {
                        ToastUtl.showToast("发送通知成功", context, R.drawable.toast_background);
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {//account is logouted
                        SessionHelper.init(context).updateSession(null);
                    } else {
                        if (MyApp.isDevelop) {
                            ToastUtl.showToast(result.message, context, R.drawable.toast_background);
                        } else {
                            ToastUtl.showToast("发送通知失败", context, R.drawable.toast_background);
                        }
                    }
                    // Posted after the toast for every parsed status, including the logged-out
                    // case.
                    BusProvider.getInstance().post(result);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastUtl.showToast("发送通知解析失败", context, R.drawable.toast_background);
                    // A parse failure is reported to subscribers as a Result with status -1, the
                    // same as a network error.
                    Result result = new Result();
                    result.resultStatus = -1;
                    BusProvider.getInstance().post(result);
                }
            }
        };
    }


    /**
     * Posts a Result with status -1 so subscribers see the same failure shape as a parse error;
     * develop builds show the error text, others a generic message.
     */
    private Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Result result = new Result();
                result.resultStatus = -1;
                BusProvider.getInstance().post(result);
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), context, R.drawable.toast_background);
                } else {
                    ToastUtl.showToast("网络连接失败", context, R.drawable.toast_background);
                }
            }
        };
    }


    /**
     * Stamps the current session into the card parameters, then sends with a file only if a local
     * path is set.
     */
    public void sendTongZhiMessage(final SendTongZhiParm parm) {
        parm.session = userInfo.sessionID;
        String url = HttpTool.URL + "message/card_sent";
        if (parm.path != null) {
            File file = new File(parm.path);
            sendTongZhiByVolley(parm, url, file);
        } else {
            sendTongZhiByVolley(parm, url, null);
        }
    }

    /**
     * Serialized by Gson as the card forward body: a list with exactly one target user code, plus
     * the card code and the session from BaseRequestCondition.
     */
    public class TranspondTongzhiParm extends BaseRequestCondition {
        public List<String> targetUserCodes = new ArrayList<>();
        public String cardMsgCode;

        /**
         * Puts the single target in a list, which is the shape the forward body carries.
         */
        public TranspondTongzhiParm(String targetCode, String stockCode) {
            targetUserCodes.add(targetCode);
            this.cardMsgCode = stockCode;
        }
    }

    /**
     * Stock forward body: one target user code in a list, the stock code and the session inherited
     * from BaseRequestCondition.
     */
    public class TranspondStockParm extends BaseRequestCondition {
        public List<String> targetUserCodes = new ArrayList<>();
        public String stockCode;

        public TranspondStockParm(String targetCode, String stockCode) {
            targetUserCodes.add(targetCode);
            this.stockCode = stockCode;
        }
    }


    /**
     * Shape of the data field in forward replies; RequestTranspondListener uses only the first
     * entry of messages.
     */
    public class Data {
        public List<MessageRes> messages;
    }
}
