/*
 * Sends stock.template.createorupdate with parameters from FahuoCondition.generateTmplParams. It
 * reports the outcome by posting a SaveStockTmplEvent on the shared bus rather than through a
 * callback. setReqParams must run before the request is built; otherwise initNetParams finds no
 * condition and adds nothing.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.FahuoCondition;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.Map;

public class SaveStockTmplEngine extends BaseEngine {
    private FahuoCondition mCondition;

    public SaveStockTmplEngine(Context context) {
        super(context);
    }

    /**
     * The condition must be non-null. Its session field is overwritten with the session ID current
     * at this call, so a later session change is only picked up if this method is called again.
     */
    public void setReqParams(FahuoCondition condition) {
        mCondition = condition;
        mCondition.session = getUserInfo().getSessionID();
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.template.createorupdate");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        if (mCondition != null) {
            params.putAll(mCondition.generateTmplParams());
        }
    }

    @Override
    protected void handleSuccessEvent(String result, Request<String> request) {
        try {
            StateResponse response = new Gson().fromJson(result, StateResponse.class);
            if (response != null) {
                // Success needs both the envelope flag and the state field. A successful envelope
                // with state false that is not flagged for session or toast posts no event.
                if (response.isSuccess() && response.state) {
                    BusProvider.getInstance().post(new SaveStockTmplEvent(true));
                } else if (response.isValidateSession()) {
                    SessionHelper.init(mContext).updateSession(request);
                } else if (response.needToast()) {
                    Toast.makeText(mContext, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    BusProvider.getInstance().post(new SaveStockTmplEvent(false));
                }
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            BusProvider.getInstance().post(new SaveStockTmplEvent(false));
        }

    }

    /**
     * Returns the inherited method name with a fixed label in front of it.
     */
    @Override
    protected String getMethodName() {
        return "保存货源模板" + super.getMethodName();
    }

    @Override
    protected void handleFailureEvent() {

    }

    public static class SaveStockTmplEvent {
        public boolean isSuccessful;

        public SaveStockTmplEvent(boolean isSuccessful) {
            this.isSuccessful = isSuccessful;
        }
    }
}
