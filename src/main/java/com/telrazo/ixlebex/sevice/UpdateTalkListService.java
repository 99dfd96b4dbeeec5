package com.telrazo.ixlebex.sevice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrazo.dd.bean.DDDriver;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes driver details of the current user's stored talks. It sends the driver codes, copies
 * the returned fields into matching talks, posts a RefreshTalkListEvent, then saves the talks.
 */
public class UpdateTalkListService extends Service {

    private UserInfo userInfo;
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
        userInfo = UserDB.getUserInfo(getBaseContext());

        // With no stored user, the service stops without a request.
        if(userInfo != null) {
            getBook();
        } else {
            stopSelf();
        }
        return START_STICKY;
    }

    /**
     * Carries the same Talk instances that updateTalksToDB writes on its background thread.
     */
    public static class RefreshTalkListEvent {
        public List<Talk> talks;
    }

    private void getBook() {

        final List<Talk> talkList = TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao().getTalkList(userInfo.userCode);
        if(talkList == null || talkList.size() == 0) {
            stopSelf();
        } else {
            List<String> codeList = new ArrayList<>();

            for(int i = 0; i < talkList.size(); i ++) {
                Talk t = talkList.get(i);

                // Only driver talks are sent. Other talks stay in talkList, never match, and are
                // saved unchanged.
                if(t.type == Talk.DIRVER_TYPE) {
                    codeList.add(t.targetCode);
                }
            }


            if(codeList.size() == 0) {
                stopSelf();
            } else {
                // Captured by the anonymous request below, so it must be a final reference.
                final List<String> finalCodeList = codeList;
                String url = HttpTool.URL + "/user/info_userInfoListByCode";
                RequestQueue mRequestQueue = BaseVolley.getRequestQueue(getBaseContext());
                // 请求司机信息列表
                StringRequest mStringRequest = new StringRequest(Request.Method.POST, url,
                        RequestBookListener(talkList), RequestBookError(),ClientInfo.build(getBaseContext())) {

                    @Override
                    public byte[] getBody() throws AuthFailureError {

                        ReqCondition condition = new ReqCondition();

                        condition.lon = 116.407525;
                        condition.lat = 39.90403;
                        condition.userCodeList = finalCodeList;

                        // The session is read from UserDB each time the body is built, so a
                        // session stored after the request was created is still used.
                        condition.session = updateUserSession();

                        Gson gson = new Gson();
                        String json = gson.toJson(condition);
                        byte[] con = null;
                        try {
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
                        return UserDB.getUserInfo(getBaseContext()).sessionID;
                    }
                };

                mStringRequest.setTag(this);

                mRequestQueue.add(mStringRequest);
            }
        }


    }
    private StringRequest.MyListener<String> RequestBookListener(final List<Talk> talkList) {
        return new StringRequest.MyListener<String>() {

            @Override
            public void onResponse(String response, com.android.volley.Request<String> stringRequest) {
                try {
                    Gson gson = new Gson();

                    Result<ReqResult> result = gson.fromJson(response, new TypeToken<Result<ReqResult>>() {
                    }.getType());
                    // An empty response parses to null and is handled as a parse failure.
                    if (result == null) {
                        throw new JsonSyntaxException("empty response");
                    }


                    if (result.resultStatus == 0) {

                        if (result.data != null) {

                            List<DDDriver> ddDriverList = result.data.userList;

                            // Each talk scans the whole driver list, so 20 talks and 20 drivers
                            // cost up to 400 comparisons. The first driver with a matching
                            // userCode wins, and unmatched talks keep their old values.
                            for(int i = 0; i < talkList.size(); i ++) {
                                Talk talk = talkList.get(i);


                                for(int j = 0; j < ddDriverList.size(); j ++) {
                                    DDDriver ddDriver = ddDriverList.get(j);
                                    if(ddDriver.user.userCode.equals(talk.targetCode)) {
                                        talk.targetLogo = ddDriver.user.userLogo;
                                        talk.targetName = ddDriver.user.userName;
                                        talk.distance = ddDriver.distance;
                                        talk.remark = ddDriver.memo;

                                        talk.renzheng = ddDriver.user.idCardIsPass;
                                        break;
                                    }
                                }



                            }

                            RefreshTalkListEvent event= new RefreshTalkListEvent();
                            event.talks = talkList;

                            // Posted before the database write starts, so subscribers can see
                            // values that are not yet saved.
                            BusProvider.getInstance().post(event);


                            updateTalksToDB(talkList);
                        } else {

                            if(MyApp.isDevelop) {
                                ToastUtl.showToast("没有相匹配的司机", getBaseContext(), R.drawable.toast_background);
                            }

                        }
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {

                        // Session-expired statuses 20 and 21 pass the request to SessionHelper and
                        // show no toast. The service still stops below.
                        SessionHelper.init(getBaseContext()).updateSession(stringRequest);
                    } else {
                        if(MyApp.isDevelop) {
                            ToastUtl.showToast(result.message, getBaseContext(), R.drawable.toast_background);

                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    if(MyApp.isDevelop) {
                        ToastUtl.showToast("解析失败", getBaseContext(), R.drawable.toast_background);
                    }
                }

                // Reached after success, every status and JSON syntax errors.
                stopSelf();
            }
        };
    }

    /**
     * Writes on a new thread, so the caller returns before the talks are saved.
     */
    public void updateTalksToDB(final List<Talk> talks) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                TalkDBHelper.getDaoSession(getBaseContext()).getTalkDao().updateList(talks);
            }
        }).start();

    }

    private Response.ErrorListener RequestBookError() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(MyApp.isDevelop) {
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                } else {
                    ToastUtl.showToast("网络异常，请稍后重试", getBaseContext(), R.drawable.toast_background);
                }

                stopSelf();
            }
        };
    }


    private class ReqResult {

        public List<DDDriver> userList;
    }

    private class ReqCondition extends BaseRequestCondition {
        public double lon;
        public double lat;

        public List<String> userCodeList;

    }
}
