/*
 * Fetches the current user's global permission map through BaseEngine and hands it to one optional
 * listener. initNetConfig and initNetParams supply the URL, remote method name, version, app code
 * and session. The two handle methods turn each reply or failure into a single
 * onQueryUserPermission call, except when the session has expired. In that case the request goes
 * to SessionHelper and the listener hears nothing.
 */
package com.telrazo.dd.sevice;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.sourcemanager.engine.BaseEngine;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.HashMap;
import java.util.Map;

public class QueryUserPermissionEngine extends BaseEngine {

    /**
     * Optional. Every callback site checks it for null, so results are dropped when no listener is
     * set.
     */
    private OnQueryUserPermissionListener mListener;

    /**
     * Returns this so it can be chained right after the constructor.
     */
    public QueryUserPermissionEngine setmListener(OnQueryUserPermissionListener mListener) {
        this.mListener = mListener;
        return this;
    }

    public QueryUserPermissionEngine(Context context) {
        super(context);
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.URLS3);
        setMethodName("power.query.list");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> netParams) {
        netParams.put("appcode", HttpTool.APP_CODE);
        netParams.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String result, Request<String> request) {
        try {
            Rsp rsp = new Gson().fromJson(result, Rsp.class);
            // Only a successful reply passes the powers map; every other path passes false and
            // null.
            if (rsp.isSuccess()) {
                if (mListener != null) {
                    mListener.onQueryUserPermission(true, rsp.powers);
                }
            } else if (rsp.isValidateSession()) {
                SessionHelper.init(mContext).updateSession(request);
            } else if (rsp.needToast()) {
                // A reply flagged for a toast shows the message first and then reports failure
                // like the plain failure branch.
                Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                if (mListener != null) {
                    mListener.onQueryUserPermission(false, null);
                }
            } else if (mListener != null) {
                mListener.onQueryUserPermission(false, null);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onQueryUserPermission(false, null);
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        if (mListener != null) {
            mListener.onQueryUserPermission(false, null);
        }
    }

    @Override
    protected String getMethodName() {
        // Prefixes a fixed label to the name set in initNetConfig; whatever the base class uses
        // getMethodName for gets the labelled form.
        return "司机宝全局权限查询" + super.getMethodName();
    }

    public interface OnQueryUserPermissionListener {
        void onQueryUserPermission(boolean success, HashMap<String, Boolean> powers);
    }

    /**
     * Gson target: RopResult's status fields plus a map from String keys to Boolean flags.
     */
    final class Rsp extends RopResult {
        public HashMap<String, Boolean> powers;
    }
}
