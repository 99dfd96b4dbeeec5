/*
 * Sends channel codes, a stock code and a dispatch date to the server and reports the outcome as a
 * ChooseAgencyEvent on the bus. Callers fill the request with setmReq before fetchDataByNetwork. A
 * true event needs both a successful response and a true state flag. Parse errors, null replies
 * and network failures post false.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.Map;

/**
 * 选择中介
 */
public class ChooseAgencyEngine extends BaseEngine {

    private Req mReq = new Req();

    public void setmReq(String channelcodes, String stockcode, String dispatchdate) {
        this.mReq.channelcodes = channelcodes;
        this.mReq.stockcode = stockcode;
        this.mReq.dispatchdate = dispatchdate;
        // The session is captured here, so the one current at setmReq time is sent, not the one
        // current at send time.
        this.mReq.session = getUserInfo().getSessionID();
    }

    public ChooseAgencyEngine(Context context) {
        super(context);
    }

    public static class ChooseAgencyEvent {
        public boolean isSuccessful;

        public ChooseAgencyEvent(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.WECHAT_URL);
        setMethodName("stock.channels.create");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        // Copies the values that getValueMap returns for the request object into the map, which
        // BaseEngine then signs.
        map.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        try {
            StateResponse mResponse = new Gson().fromJson(response, StateResponse.class);
            if (mResponse == null) {
                BusProvider.getInstance().post(new ChooseAgencyEvent(false));
                return;
            }
            if (mResponse.isSuccess() && mResponse.state) {
                BusProvider.getInstance().post(new ChooseAgencyEvent(true));
            } else if (mResponse.isValidateSession()) {
                // An invalid session is handed to SessionHelper with the original request, and no
                // event is posted on this path.
                SessionHelper.init(mContext).updateSession(request);
            } else if (mResponse.needToast()) {
                Toast.makeText(mContext, mResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                BusProvider.getInstance().post(new ChooseAgencyEvent(false));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            BusProvider.getInstance().post(new ChooseAgencyEvent(false));
        }
    }

    @Override
    protected void handleFailureEvent() {
        BusProvider.getInstance().post(new ChooseAgencyEvent(false));
    }

    final class Req extends BaseRequestCondition {
        public String channelcodes;
        public String stockcode;
        public String dispatchdate;
    }

    @Override
    protected String getMethodName() {
        // The prefix only changes the log label; the request itself uses the unprefixed field.
        return "选择中介" + super.getMethodName();
    }
}
