/*
 * Carries out a driver relation operation and, where needed, a follow-up driver detail query, then
 * reports both on the bus. onStartCommand dispatches type 2 straight to getDriverDetail. Types 0,
 * 1 and 3 go to oprate, but only when oprateType and oldType were both supplied. oprateOkListener
 * turns the reply into a DDOprateDriverEvent, local spell-driver table changes and a contacts
 * relation update. Depending on bigType, oprateType and the returned relation, it may call
 * getDriverDetail, whose listener adds or removes the driver in spellDao and posts
 * DDQueryDriverEvent and DDRefreshBookEvent. The spellDao and userInfo fields are set on each
 * start and read by the listeners.
 */
package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.bean.DDBigDriver_V2;
import com.telrazo.dd.bean.DDDriverDetailInfo;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.spelldb.DDBigDriverDao_V2;
import com.telrazo.dd.spelldb.DDSpellDaoSession_V2;
import com.telrazo.dd.spelldb.DDSpellDriverDBHelper_V2;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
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

public class DDOprateDriverService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Set on every start. Only the listeners use it, to add or delete drivers in the local
     * spell-driver table.
     */
    private DDBigDriverDao_V2 spellDao;
    private UserInfo userInfo;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DDSpellDaoSession_V2 mDaoSession = DDSpellDriverDBHelper_V2.getDaoSession(getBaseContext());
        spellDao = mDaoSession.getDDBigDriverDao();
        userInfo = UserDB.getUserInfo(getBaseContext());
        // -100 is the "extra missing" value for every int extra here. For example, an intent
        // without oldType fails the check below unless type is 2.
        int type = intent.getIntExtra("type", -100);
        int oprateType = intent.getIntExtra("oprateType", -100);
        int oldType = intent.getIntExtra("oldType", -100);
        int driverPos = intent.getIntExtra("driverPos", -100);
        String userCode = intent.getStringExtra("userCode");
        DDBigDriver_V2 driver = intent.getParcelableExtra("DDSpellDriver");
        String memo = intent.getStringExtra("memo");
        String companyMember = intent.getStringExtra("companyMember");
        // Type 2 needs no operation and only queries details. Other types need both oprateType and
        // oldType. A type outside 0 to 3 that passes this check sends no request.
        if (type == 2 || (oprateType != -100 && oldType != -100)) {
            if (type == 2) {
                getDriverDetail(userCode, type);
            }
            if (type == 0 || type == 1 || type == 3) {
                oprate(type, oprateType, oldType, driverPos, userCode, driver, memo, companyMember);
            }
        } else {
            ToastUtl.showToast("操作类型或原状态不明", getBaseContext(), R.drawable.toast_background);
            stopSelf();
        }
        // With START_REDELIVER_INTENT, if the process dies before stopSelf, the system restarts
        // the service with the same intent.
        return START_REDELIVER_INTENT;
    }

    public void oprate(final int bigType, final int oprateType, final int oldType, final int driverPos, final String userCode, final DDBigDriver_V2 driver, final String memo, final String companyMember) {
        // 获取信息通道
        StringRequest request = new StringRequest(Request.Method.POST, HttpTool.URL + "cmpny/group_cmpnyOperate", oprateOkListener(bigType, oprateType, driverPos, oldType, userCode, driver),
                oprateErrorListener(bigType, oldType, driverPos, userCode),
                ClientInfo.build(getBaseContext())) {
            // 重写父类方法，定义请求数据对象
            @Override
            public byte[] getBody() throws AuthFailureError {
                // The body is built at send time, so updateUserSession reads whatever session
                // UserDB holds then. Null fields are dropped by Gson; companyMember is only set
                // when non-empty.
                GroupOprateDriverCon condition = new GroupOprateDriverCon();
                condition.session = updateUserSession();
                condition.userCode = userCode;
                condition.operateType = oprateType;
                condition.memo = memo;
                if (!TextUtils.isEmpty(companyMember)) {
                    condition.companyMember = companyMember;
                }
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
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                // Supplies the session ID stored in UserDB to the request's session hook.
                return UserDB.getUserInfo(getBaseContext()).sessionID;
            }
        };
        // Timeout is 5 seconds with 0 retries. A slow server reaches oprateErrorListener after one
        // attempt and is never re-sent.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000, 0, 1.0f));
        // 加入到消息队列
        BaseVolley.getRequestQueue(getBaseContext()).add(request);
    }

    private StringRequest.MyListener<String> oprateOkListener(final int bigType, final int oprateType, final int driverPos, final int oldType, final String userCode, final DDBigDriver_V2 driver) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                //成功
                Result<ReceiveClass> result = null;
                // The event is built whatever happens in parsing. If parsing throws or returns
                // null, result stays null, and the branch below marks the event failed with a
                // fixed message.
                DDOprateDriverEvent event = new DDOprateDriverEvent();
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(response, new TypeToken<Result<ReceiveClass>>() {
                    }.getType());
                    // Status 0 and a null result need no action inside the try. Both are settled
                    // when the event is filled in below.
                    if (result == null || result.resultStatus == 0) {
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        // Session expiry refreshes the session through SessionHelper. The event is
                        // still posted below, with isSuccess false because the status is not 0.
                        SessionHelper.init(getBaseContext()).updateSession(request);
                    } else {
                        ToastUtl.showToast(result.message, getBaseContext(), 0);
                    }
                } catch (JsonSyntaxException e) {
                    //程序错误
                    e.printStackTrace();
                }
                event.bigType = bigType;
                event.driverPos = driverPos;
                event.oldType = oldType;
                event.userCode = userCode;
                event.oprateType = oprateType;
                if (result != null) {
                    event.isSuccess = result.resultStatus == 0;
                    // Without memberRel, relation keeps its default -200.
                    if (result.data != null && result.data.memberRel != null) {
                        event.relation = result.data.memberRel.relation;
                    }
                    event.message = result.message;
                } else {
                    event.isSuccess = false;
                    event.message = "操作失败";
                }
                // Follow-up query after a successful operation of type 0. It runs only when the
                // new relation is 2 and the old state was not 2, for example oldType 0 becoming
                // relation 2.
                if (bigType == 0 && event.isSuccess && oldType != 2) {
                    if (event.relation == 2) {
                        getDriverDetail(userCode, bigType);
                    }
                }
                // Type 1 with operation 8: if the relation is no longer 2 after success, the
                // detail query runs so its listener can remove the driver from the local table.
                if (bigType == 1 && oprateType == 8) {
                    if (event.isSuccess && event.relation != 2) {
                        getDriverDetail(userCode, bigType);
                    }
                }
                // Type 3 edits the local table directly. Operation 5 always adds the driver.
                // Operation 7 adds it only when needConfirm is false. Operation 8 deletes it by
                // userCode. The driverOpQuan preference is then set whatever the operation was.
                if (bigType == 3) {
                    if (event.isSuccess) {
                        if (oprateType == 5) {
                            spellDao.add(driver);
                        } else if (oprateType == 7) {
                            if (!driver.needConfirm) {
                                spellDao.add(driver);
                            }
                        }
                        if (oprateType == 8) {
                            spellDao.del(userCode);
                        }
                        SharedPreferences sh = getSharedPreferences("driverOperateMessage", Context.MODE_PRIVATE);
                        sh.edit().putBoolean("driverOpQuan", true).commit();

                    }
                }
                // Posted before the contacts update. Subscribers may read the database before the
                // new relation is written.
                BusProvider.getInstance().post(event);

                if (result != null && result.data != null && result.data.memberRel != null) {
                    event.relation = result.data.memberRel.relation;
                    // The contacts row is keyed by the current user and the operated userCode. The
                    // source label comes from the current user's type.
                    String source = result.data.memberRel.getSource(userInfo.userType);
                    ContactsDBHelper
                            .getDaoSession(getBaseContext())
                            .getContactsDao()
                            .updateRelation(userInfo.userCode, userCode, event.relation,
                                    source, true);
                }
                stopSelf();
            }

        };

    }

    private Response.ErrorListener oprateErrorListener(final int bigType, final int oldType, final int driverPos, final String userCode) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A development build shows the raw error and leaves message null. A release build
                // puts a network message in the event instead.
                DDOprateDriverEvent event = new DDOprateDriverEvent();
                if (MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                } else {
                    event.message = "当前网络状态不佳,请稍后重试";
                }
                event.bigType = bigType;
                event.driverPos = driverPos;
                event.oldType = oldType;
                event.userCode = userCode;
                event.isSuccess = false;
                // oprateType is not set here and stays 0. relation is -200, the same value as "no
                // relation reported" on success.
                event.relation = -200;
                //错误
                BusProvider.getInstance().post(event);
                stopSelf();
            }


        };
    }

    /**
     * Request body for the operate call. Gson serializes these fields together with the inherited
     * session.
     */
    public static class GroupOprateDriverCon extends BaseRequestCondition {
        public String userCode;
        public int operateType;
        public String memo;
        public String companyMember;
    }


    /**
     * Shape of the data part of the operate reply. Only memberRel is read.
     */
    private class ReceiveClass {
        public Relation memberRel;
    }

    /**
     * Parcelable so the event can travel in a Parcel. Its default relation of -200 means no
     * relation came back.
     */
    public static class DDOprateDriverEvent implements Parcelable {
        public int bigType;
        public int oprateType;
        public int oldType;
        public int driverPos;
        public String userCode;
        public int relation = -200;
        public boolean isSuccess;
        public String message;

        public DDOprateDriverEvent() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor exactly. Adding
            // a field means adding it at the same position in both.
            dest.writeInt(this.bigType);
            dest.writeInt(this.oprateType);
            dest.writeInt(this.oldType);
            dest.writeInt(this.driverPos);
            dest.writeString(this.userCode);
            dest.writeInt(this.relation);
            // The boolean is written as a single byte, 1 or 0. The reader treats any non-zero byte
            // as true.
            dest.writeByte(this.isSuccess ? (byte) 1 : (byte) 0);
            dest.writeString(this.message);
        }

        protected DDOprateDriverEvent(Parcel in) {
            this.bigType = in.readInt();
            this.oprateType = in.readInt();
            this.oldType = in.readInt();
            this.driverPos = in.readInt();
            this.userCode = in.readString();
            this.relation = in.readInt();
            this.isSuccess = in.readByte() != 0;
            this.message = in.readString();
        }

        public static final Parcelable.Creator<DDOprateDriverEvent> CREATOR = new Parcelable.Creator<DDOprateDriverEvent>() {
            @Override
            public DDOprateDriverEvent createFromParcel(Parcel source) {
                return new DDOprateDriverEvent(source);
            }

            @Override
            public DDOprateDriverEvent[] newArray(int size) {
                return new DDOprateDriverEvent[size];
            }
        };
    }

    /**
     * Posted with isSee false. Listeners then store !isSee, that is true, under driverOpQuan.
     */
    public static class DDRefreshBookEvent {
        public boolean isSee;
    }

    /**
     * Starts the follow-up detail query. bigType is carried to the listeners and decides whether a
     * found driver is added or a missing one removed.
     */
    public void getDriverDetail(final String userCode, final int bigType) {
        // 获取信息通道
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getBaseContext());
        String url = HttpTool.OTHER_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener2(userCode, bigType), RequestErrorListener2(userCode, bigType), ClientInfo.build(getBaseContext())) {
            // 重写父类方法，定义请求数据对象
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The form parameters are the system parameters for "driver.query" plus the
                // condition fields. sign runs last, so the map it receives already holds every
                // parameter.
                DDDriverDetailActivity.QueryDriverDetailCondition condition = new DDDriverDetailActivity.QueryDriverDetailCondition();
                condition.usercode = userCode;
                condition.session = UserDB.getUserInfo(getBaseContext()).sessionID;
                Map<String, String> sysParams = getSysParams("driver.query", "1.0", HttpTool.APP_CODE);
                sysParams.putAll(condition.getValueMap(condition));
                sign(sysParams, HttpTool.APP_SECRET);

                return sysParams;
            }
        };
        // Timeout is 5 seconds, with up to 3 retries before RequestErrorListener2 runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                5 * 1000, 3, 1.0f));
        // 设置标记
        request.setTag(this);
        // 加入到消息队列
        requestQueue.add(request);
    }

    private Response.ErrorListener RequestErrorListener2(final String userCode, final int bigType) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The initial message is always replaced below, by the raw error in development
                // builds or a network message otherwise.
                DDQueryDriverEvent event = new DDQueryDriverEvent();
                event.isSuccess = false;
                event.message = "查询司机json失败";
                event.userCode = userCode;
                event.bigType = bigType;
                if (MyApp.isDevelop) {
                    event.message = error.toString();
                } else {
                    event.message = "网络异常获取信息失败";
                }
                BusProvider.getInstance().post(event);
                stopSelf();
            }
        };
    }

    /**
     * Result of a detail query. isExist says whether the driver is left in the local spell-driver
     * table.
     */
    public class DDQueryDriverEvent {
        public boolean isSuccess;
        public String message;
        public String userCode;
        public boolean isExist;
        public int bigType;
    }

    private StringRequest.MyListener<String> RequestOkListener2(final String userCode, final int bigType) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                //成功
                DDQueryDriverEvent event = new DDQueryDriverEvent();
                // bigType and userCode are set first, so every path posts an event that
                // subscribers can match to the request.
                event.bigType = bigType;
                event.userCode = userCode;
                try {
                    Gson gson = new Gson();
                    DDDriverDetailInfo result = gson.fromJson(response, DDDriverDetailInfo.class);
                    if (result != null && result.isSuccess()) {
                        event.isSuccess = true;
                        event.message = result.getErrorMsg();
                        if (result != null) {
                            // Types 0 and 2 add the driver to the local table when memberstate is
                            // 2. They then post a refresh event and set the driverOpQuan
                            // preference to true.
                            if (bigType == 0 || bigType == 2) {
                                if (result.memberstate == 2) {
                                    DDBigDriver_V2 driver = new DDBigDriver_V2(result);
                                    spellDao.add(driver);
                                    event.isExist = true;
                                    DDRefreshBookEvent refEvent = new DDRefreshBookEvent();
                                    refEvent.isSee = false;
                                    BusProvider.getInstance().post(refEvent);
                                    SharedPreferences sh = getSharedPreferences("driverOperateMessage", Context.MODE_PRIVATE);
                                    sh.edit().putBoolean("driverOpQuan", !refEvent.isSee).commit();
                                } else {
                                    event.isExist = false;
                                }
                            }
                            // Type 1 is the reverse case. When memberstate is no longer 2, the
                            // driver is deleted by the userCode in the reply, not the userCode
                            // parameter.
                            if (bigType == 1) {
                                if (result.memberstate != 2) {
                                    spellDao.del(result.userInfo.userCode);
                                    event.isExist = false;
                                    DDRefreshBookEvent refEvent = new DDRefreshBookEvent();
                                    refEvent.isSee = false;
                                    BusProvider.getInstance().post(refEvent);
                                    SharedPreferences sh = getSharedPreferences("driverOperateMessage", Context.MODE_PRIVATE);
                                    sh.edit().putBoolean("driverOpQuan", !refEvent.isSee).commit();
                                } else {
                                    event.isExist = true;
                                }
                            }
                        } else {
                            event.isExist = false;
                        }
                    } else {
                        if (result == null) {
                            event.isSuccess = false;
                            event.message = "查询司机json失败";
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getBaseContext()).updateSession(request);
                        } else if (result.needToast()) {
                            // A server message marked for toasting is shown to the user and not
                            // copied into the event, so the event's message stays null.
                            Toast.makeText(getBaseContext(), result.getErrorMsg(), Toast.LENGTH_LONG).show();
                        } else {
                            event.isSuccess = false;
                            event.message = result.getErrorMsg();
                        }
                    }
                } catch (JsonSyntaxException e) {
                    //程序错误
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        ToastUtl.showToast("查询司机json失败", getBaseContext(), R.drawable.toast_background);
                    }
                    event.isSuccess = false;
                    event.message = "查询司机json失败";
                }
                // Every branch posts the query event and stops the service, including session
                // refresh and parse failure.
                BusProvider.getInstance().post(event);
                stopSelf();
            }
        };
    }
}
