/*
 * Sends a stock template delete request for the ids given to addIds and announces the result as a
 * DelStockTmplEvent on the bus. addIds must run before fetchDataByNetwork, since it fills both the
 * ids and the session. A true event needs a successful response with a true state flag. Parse
 * errors and network failures post false.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.dd.sourcemanager.req.DelTmplReq;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.Map;

/**
 * 删除发货模板
 */
public class DelStockTmplsEngine extends BaseEngine {

    private DelTmplReq mReq = new DelTmplReq();

    public DelStockTmplsEngine(Context context) {
        super(context);
    }

    public static class DelStockTmplEvent {
        public boolean isSuccessful;

        public DelStockTmplEvent(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }
    }

    public void addIds(String ids) {
        // The ids string is sent as given, in the request's somethingcode field.
        mReq.somethingcode = ids;
        mReq.session = getUserInfo().getSessionID();
    }


    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.template.delete");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> map) {
        map.putAll(mReq.getValueMap(mReq));
    }

    @Override
    protected void handleSuccessEvent(String response, Request<String> request) {
        try {
            StateResponse mResponse = new Gson().fromJson(response, StateResponse.class);
            if (mResponse == null) {
                return;
            }
            if (mResponse.isSuccess() && mResponse.state) {
                BusProvider.getInstance().post(new DelStockTmplEvent(true));
            } else if (mResponse.isValidateSession()) {
                // When the session is invalid, the original request goes to SessionHelper instead
                // of an event being posted.
                SessionHelper.init(mContext).updateSession(request);
            } else if (mResponse.needToast()) {
                // Only responses flagged for a toast show the server's message and post a false
                // event.
                Toast.makeText(mContext, mResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
                BusProvider.getInstance().post(new DelStockTmplEvent(false));
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            BusProvider.getInstance().post(new DelStockTmplEvent(false));
        }
    }

    @Override
    protected void handleFailureEvent() {
        BusProvider.getInstance().post(new DelStockTmplEvent(false));
    }

    @Override
    protected String getMethodName() {
        // The prefix shows up in the logs only.
        return "删除发货模板" + super.getMethodName();
    }
}
