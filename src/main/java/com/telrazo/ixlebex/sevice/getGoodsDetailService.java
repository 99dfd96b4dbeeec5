/*
 * Fetches stock details for a stock code and order number through a signed request, and reports
 * the result as a RefreshGoodsDetailEvent on the bus. A request is made only when UserDB holds a
 * user; otherwise the service just stops. The reply is parsed as GoodsInfoResultZhong and sorted
 * into success, invalid session, missing stock, empty data or other error. Each of these except
 * missing stock posts an event. The service then stops itself.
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
import com.orhanobut.logger.Logger;
import com.telrazo.dd.db.UserDB;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfoResultZhong;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.ToastUtl;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class getGoodsDetailService extends Service {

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
        if(intent!=null){

            // The user is read again on every start, so logging out between starts stops the
            // service without a request.
            userInfo=UserDB.getUserInfo(getBaseContext());

            String stockCode=intent.getStringExtra("stockcode");
            String orderNum = intent.getStringExtra("orderNumber");
            if(userInfo!=null){
                getSourceDetail(stockCode, orderNum);
            }else {
                stopSelf();
            }

        }

        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above skips.
        return Service.START_STICKY;
    }


    private void getSourceDetail(final String stockcode, final String orderNum ) {
        RequestQueue mQueue = BaseVolley.getRequestQueue(getBaseContext());

        // Method 1 is Volley's POST.
        RopStringRequest request = new RopStringRequest(1,
                HttpTool.STOCK_URL, RequestOkListener(stockcode), RequestErrorListener(stockcode), ClientInfo.build(getBaseContext())
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {


                // Parameters are built when Volley asks for the body, so the session ID is read
                // from UserDB at send time through updateUserSession.
                SourceDetailConditon condition=new SourceDetailConditon();
                condition.session=updateUserSession();
                condition.stockcode=stockcode;
                condition.assureOrderNum=orderNum;

                // System parameters name the method "stock.query.detail" at version "2.0". sign
                // runs after putAll so the signature covers the condition fields too.
                Map<String, String> map = getSysParams("stock.query.detail", "2.0", HttpTool.APP_CODE);
                Map<String, String> condition_map = condition.getValueMap(condition);
                map.putAll(condition_map);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }

            @Override
            public String updateUserSession() {
                return UserDB.getUserInfo(getBaseContext()).sessionID;
            }
        };
        request.setTag(this);
        mQueue.add(request);
    }


    private StringRequest.MyListener<String> RequestOkListener(final String stockcode){
       return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String s, Request<String> request) {

                Logger.t("getGoodsDetailService").json(s);

                // A parse failure shows a toast and leaves result null, which then posts a failure
                // event.
                GoodsInfoResultZhong result = null;
                try {
                    result=new Gson().fromJson(s, GoodsInfoResultZhong.class);
                }catch (JsonSyntaxException e){
                    ToastUtl.showToast("解析失败",getBaseContext(),R.drawable.toast_background);
                }
                if(result==null){
                    RefreshGoodsDetailEvent event=new RefreshGoodsDetailEvent();
                    event.stockcode=stockcode;
                    event.isSuccess=false;
                    BusProvider.getInstance().post(event);
                    stopSelf();
                    return;
                }
                // Only a successful result with goodsInfo attached fills goodsInfoDetail and sets
                // isSuccess.
                if(result!=null&&result.isSuccess()&&result.goodsInfo!=null){
                    RefreshGoodsDetailEvent event=new RefreshGoodsDetailEvent();
                    event.goodsInfoDetail=result;
                    event.stockcode=stockcode;
                    event.isSuccess=true;
                    BusProvider.getInstance().post(event);
                }else {
                    // On an invalid session the request itself is handed to
                    // SessionHelper.updateSession, and subscribers still get a failure event.
                    if(result.isValidateSession()){
                        SessionHelper.init(getBaseContext()).updateSession(request);

                        RefreshGoodsDetailEvent event = new RefreshGoodsDetailEvent();
                        event.stockcode = stockcode;
                        event.isSuccess = false;
                        BusProvider.getInstance().post(event);

                    }else if(result.getSubErrorCode().equals("isv.stock-query-detail-service-error:STOCK_NOT_EXIST_ERROR")) {
                        ToastUtl.showToast(result.getErrorMsg(), getBaseContext(), R.drawable.toast_background);
                    }else  if(result!=null&&TextUtils.isEmpty(result.data)){
                        RefreshGoodsDetailEvent event=new RefreshGoodsDetailEvent();
                        event.isSuccess=false;
                        event.stockcode=stockcode;
                        event.state=true;
                        BusProvider.getInstance().post(event);
                    }else {
                        ToastUtl.showToast(result.getErrorMsg(),getBaseContext(),R.drawable.toast_background);

                        RefreshGoodsDetailEvent event=new RefreshGoodsDetailEvent();
                        event.stockcode=stockcode;
                        event.isSuccess=false;
                        BusProvider.getInstance().post(event);
                    }
                }
                // Reached by every branch except the null-result one, which stops and returns on
                // its own.
                stopSelf();
            }
        };
    }

    private Response.ErrorListener RequestErrorListener(final String stockcode){
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Builds flagged by MyApp.isDevelop show the raw Volley error, and other builds
                // show a generic network message.
                if(MyApp.isDevelop){
                    ToastUtl.showToast(error.toString(), getBaseContext(), R.drawable.toast_background);
                }else {
                    ToastUtl.showToast("网络状态不佳请稍后重试", getBaseContext(), R.drawable.toast_background);
                }
                RefreshGoodsDetailEvent event=new RefreshGoodsDetailEvent();
                event.stockcode=stockcode;
                event.isSuccess=false;
                BusProvider.getInstance().post(event);
                stopSelf();
            }
        };
    }

    /**
     * Request fields that getValueMap turns into parameters, alongside the session.
     */
    private class SourceDetailConditon extends BaseRequestCondition {
        public String stockcode;
        public String assureOrderNum;
    }

    /**
     * goodsInfoDetail is set only on success, and state is true only in the empty-data case.
     */
    public static class RefreshGoodsDetailEvent{
        public GoodsInfoResultZhong goodsInfoDetail;
        public String stockcode;
        public boolean isSuccess;
        public boolean state;
    }

}
