/*
 * Runs a driver's join or leave action on a group, or looks up a group's details, and reports
 * outcomes as events on the bus from BusProvider. The "type" extra picks the path: 1 posts the
 * operation and, when the new relation is 2, continues into a detail lookup; 0 starts the lookup
 * directly. A lookup by group code first fetches the group to learn its holder code, then queries
 * by holder code, whose result becomes a SearchDetailEvent. The userInfo field is loaded in
 * onStartCommand and read by every request for its session ID. Session-expired statuses hand the
 * request to SessionHelper.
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
import com.telrazo.dd.main.activity.GroupDetailActivity;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.bean.Relation;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.db2.ContactsDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 司机加入/退出货圈
 */

public class DriverOprateDDService extends Service {
    public DriverOprateDDService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Prefers the cached UserDB.userInfo and falls back to loading it with the context; every
        // request below reads its session from this field.
        userInfo = UserDB.userInfo;
        if (userInfo == null) {
            userInfo = UserDB.getUserInfo(getBaseContext());
        }

        // Any type other than 0 or 1 sends nothing and still returns START_REDELIVER_INTENT.
        int type = intent.getIntExtra("type", -1);
        if (type == 1) {
            //司机操作货圈
            int oprateType = intent.getIntExtra("oprateType", 0);
            String groupCode = intent.getStringExtra("groupCode");

            // oprateType 0 is the default when the extra is absent; the literal 3 returned here
            // and below equals START_REDELIVER_INTENT.
            if (oprateType == 0) {
                if (MyApp.isDevelop) {
                    ToastUtl.showToast("操作类型未知", getBaseContext(), 0);
                }
                return 3;
            }
            if (TextUtils.isEmpty(groupCode)) {
                if (MyApp.isDevelop) {
                    ToastUtl.showToast("参数groupCode不能为空", getBaseContext(), 0);
                }
                return 3;
            }
            oprateGroup(oprateType, groupCode);
        } else if (type == 0) {
            //查询圈详情
            String groupCode = intent.getStringExtra("groupCode");
            final String holderCode = intent.getStringExtra("holderCode");
            intent.getStringExtra("companyCode");
            intent.getBooleanExtra("oprateGroupDB", false);
            // A holder code wins over a group code, which skips the first request
            // getDetailByGroupCode needs to find the holder; with neither, the service stops.
            if (!TextUtils.isEmpty(holderCode)) {
                getDetailByHolderCode(holderCode);
            } else if (!TextUtils.isEmpty(groupCode)) {
                getDetailByGroupCode(groupCode);
            } else {
                stopSelf();
                return 3;
            }


        }
        return START_REDELIVER_INTENT;
    }


    public void oprateGroup(final int oprateType, final String groupCode) {
        // POSTs JSON to the group operation endpoint; success and failure both report through a
        // DriverOprateDDEvent keyed by groupCode.
        StringRequest request = new StringRequest(Request.Method.POST, HttpTool.URL + "cmpny/group_driverOperate", RequestOkListener(groupCode), RequestErrorListener(groupCode), ClientInfo.build(getBaseContext())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Built when Volley sends the request, so the session comes from updateUserSession
                // at that moment, not from when the request was created.
                OperateCondition condition = new OperateCondition();
                condition.session = updateUserSession();
                condition.groupCode = groupCode;
                condition.operateType = oprateType;
                String json = new Gson().toJson(condition);
                byte[] con = null;
                try {
                    // Java always supports UTF-8, so the catch is not reached in practice and the
                    // body is the JSON bytes.
                    con = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return con;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                // Refreshes the shared userInfo field as well as returning its session ID, so the
                // response handler sees the same user.
                userInfo = UserDB.userInfo;
                if (userInfo == null) {
                    userInfo = UserDB.getUserInfo(getBaseContext());
                }
                return userInfo.sessionID;
            }
        };
        BaseVolley.getRequestQueue(getBaseContext()).add(request);
    }

    /**
     * Serialized by Gson into the body as groupCode and operateType, plus the session field
     * inherited from BaseRequestCondition.
     */
    public class OperateCondition extends BaseRequestCondition {
        String groupCode;
        int operateType;
    }

    private Response.ErrorListener RequestErrorListener(final String groupCode) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                }
                // A network failure is reported as unsuccessful with relation -1, the same shape
                // the parse-error path posts.
                DriverOprateDDService.DriverOprateDDEvent event = new DriverOprateDDEvent();
                event.groupCode = groupCode;
                event.isSuceess = false;
                event.relation = -1;
                BusProvider.getInstance().post(event);
                stopSelf();
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener(final String groupCode) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    Result<OprateResult> result = new Gson().fromJson(response, new TypeToken<Result<OprateResult>>() {
                    }.getType());
                    // Gson returns null for an empty body; throwing here routes that case into the
                    // parse-error branch below.
                    if (result == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    if (result.resultStatus == 0) {
                        OprateResult data = result.data;
                        // A success with a relation posts its value, e.g. 2, and stores it for
                        // this user and group in the contacts database, with a source derived from
                        // the user type.
                        if (data != null && data.memberRel != null) {
                            Relation relation = data.memberRel;
                            DriverOprateDDEvent event = new DriverOprateDDEvent();
                            event.groupCode = groupCode;
                            event.isSuceess = true;
                            event.relation = relation.relation;
                            BusProvider.getInstance().post(event);

                            String source = relation.getSource(userInfo.userType);
                            ContactsDBHelper.getDaoSession(getBaseContext()).getContactsDao()
                                    .updateRelation(userInfo.userCode, groupCode, relation.relation, source, true);
                            // Relation 2 keeps the service running to fetch group details, which
                            // end in a SearchDetailEvent; any other relation ends the work here.
                            if (relation.relation == 2) {
                                getDetailByGroupCode(groupCode);
                            } else {
                                stopSelf();
                            }
                        } else {
                            // A success with no relation data still counts as success but carries
                            // relation -1.
                            DriverOprateDDEvent event = new DriverOprateDDEvent();
                            event.groupCode = groupCode;
                            event.isSuceess = true;
                            event.relation = -1;
                            BusProvider.getInstance().post(event);
                            stopSelf();
                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    }
                } catch (JsonSyntaxException e) {
                    stopSelf();
                    DriverOprateDDEvent event = new DriverOprateDDEvent();
                    event.groupCode = groupCode;
                    event.isSuceess = false;
                    event.relation = -1;
                    BusProvider.getInstance().post(event);
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast("操作圈结果解析错误", getBaseContext(), 0);
                    }
                }
            }
        };
    }

    /**
     * Signed query by group code; its success handler only extracts the holder code and passes it
     * to getDetailByHolderCode.
     */
    private void getDetailByGroupCode(final String groupcode) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, GroupCodeOkListener(), RequestErrorListener3(), ClientInfo.build(getBaseContext())) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                SourceDetailConditionNew condition = new SourceDetailConditionNew();
                condition.session = userInfo.sessionID;
                condition.groupcode = groupcode;
                // System parameters name the method and version; the condition's values are merged
                // in before sign runs, so sign sees the full map.
                Map map = getSysParams("company.query.bygroupcode", "1.0", HttpTool.APP_CODE);
                Map myMap = condition.getValueMap(condition);
                map.putAll(myMap);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    private StringRequest.MyListener<String> GroupCodeOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    GroupDetailActivity.DetailResult result = new Gson().fromJson(response, GroupDetailActivity.DetailResult.class);
                    if (result == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    if (result.isSuccess()) {
                        // With a group present, the lookup continues by its holder code, and the
                        // service stays running until that second request ends.
                        if (result != null && result.group != null) {
                            getDetailByHolderCode(result.group.holderCode);
                        }
                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else {
                        if (result.needToast()) {
                            ToastUtl.showToast(result.getErrorMsg(), getBaseContext(), 0);
                        }
                        // A failure that is not session-related toasts the server message when
                        // asked and stops without posting an event.
                        stopSelf();
                    }
                } catch (JsonSyntaxException e) {
                    stopSelf();
                    postDetailFailed();
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast("查询圈详情json解析失败", getBaseContext(), 0);
                    }
                }
            }
        };
    }

    /**
     * Shared by both lookups: groupcode is set for the group-code query and usercode for the
     * holder-code query.
     */
    public class SourceDetailConditionNew extends BaseRequestCondition {
        public String usercode;
        public String groupcode;
    }

    private void getDetailByHolderCode(final String holderCode) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, HttpTool.OTHER_URL, RequestOkListener2(holderCode), RequestErrorListener3(), ClientInfo.build(getBaseContext())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                DriverOprateDDService.SourceDetailConditionNew condition = new DriverOprateDDService.SourceDetailConditionNew();
                condition.session = userInfo.sessionID;
                condition.usercode = holderCode;
                Map map = getSysParams("company.query.byusercode", "1.0", HttpTool.APP_CODE);
                Map myMap = condition.getValueMap(condition);
                map.putAll(myMap);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Shared by both detail lookups; it only toasts in develop builds and stops, posting no event.
     */
    private Response.ErrorListener RequestErrorListener3() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                }
                stopSelf();
            }
        };
    }

    private StringRequest.MyListener<String> RequestOkListener2(final String userCode) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                try {
                    GroupDetailActivity.DetailResult result = new Gson().fromJson(response, GroupDetailActivity.DetailResult.class);
                    if (result == null) {
                        throw new JsonSyntaxException("empty response");
                    }
                    if (result.isSuccess()) {
                        SearchDetailEvent event;
                        MyGroup myGroup = new MyGroup();
                        // memberState becomes the group relation and the queried holder code is
                        // written into the result, so listeners get both in one event.
                        myGroup.group = result.group;
                        myGroup.relation = result.memberState;
                        myGroup.fixed = result.isFixed;
                        result.userCode = userCode;
                        // isOprate is true only for relation 2; apart from that flag both branches
                        // post the same fields.
                        if (myGroup.relation == 2) {
                            event = new SearchDetailEvent();
                            event.isOprate = true;
                            event.myGroup = myGroup;
                            event.result = result;
                            BusProvider.getInstance().post(event);
                        } else {
                            event = new SearchDetailEvent();
                            event.isOprate = false;
                            event.myGroup = myGroup;
                            event.result = result;
                            BusProvider.getInstance().post(event);
                        }

                    } else if (result.isValidateSession()) {
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else {
                        if (result.needToast()) {
                            ToastUtl.showToast(result.getErrorMsg(), getBaseContext(), 0);
                        }
                        postDetailFailed();
                    }
                } catch (JsonSyntaxException e) {
                    postDetailFailed();
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast("查询圈详情json解析失败", getBaseContext(), 0);
                    }
                }
                // Runs after every branch that returns normally, including the session-refresh
                // branch, so it is the last step of any lookup.
                stopSelf();
            }
        };
    }

    /**
     * Posts a failed detail query: the event carries no group.
     */
    private void postDetailFailed() {
        SearchDetailEvent event = new SearchDetailEvent();
        event.isOprate = false;
        event.myGroup = null;
        BusProvider.getInstance().post(event);
    }

    /**
     * Result of a join or leave: relation is -1 when the call failed or returned no relation, and
     * isSuceess separates a network or parse failure from a server success.
     */
    public static class DriverOprateDDEvent {
        public String groupCode;
        public int groupPos;
        public int relation;
        public boolean isSuceess;
    }

    /**
     * A null myGroup marks a failed lookup, as posted by postDetailFailed; otherwise result holds
     * the parsed detail response.
     */
    public class SearchDetailEvent {
        public boolean isOprate;
        public MyGroup myGroup;
        public GroupDetailActivity.DetailResult result;
    }

    /**
     * Filled by Gson from the data part of the operation response.
     */
    public class OprateResult {
        Relation memberRel;
    }

    /**
     * User state shared by all requests in this service; set in onStartCommand and again by
     * updateUserSession.
     */
    UserInfo userInfo;
}
