/*
 * Queries the same account configuration as QueryComConfigEngineEx but stores it instead of
 * returning it. A successful reply is parsed into Rsp. A new background thread then saves the
 * company config through CompanyConfigHelper and replaces the stored user permissions with the
 * reply's map. The optional RequestOkListener is called only after the permissions are written,
 * and on that background thread, so any view work in it must be posted to the main thread. Error
 * replies lead only to a session refresh or a toast. Network failures do nothing.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.util.CompanyConfigHelper;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.HashMap;
import java.util.Map;

public class QueryCompanyConfigEngine extends BaseEngine {

    public static final String TAX_COMPANY_INFO = "tax_company_config";

    public QueryCompanyConfigEngine(Context context) {
        super(context);
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.FINANCE_URL);
        setMethodName("account.config.query");
        setMethodVersion("1.0");
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        params.put("session", getUserInfo().getSessionID());
    }

    @Override
    protected void handleSuccessEvent(String respStr, Request<String> request) {
        try {
            Gson gson = new Gson();
            // Declared final so the anonymous thread below can read it.
            final Rsp rsp = gson.fromJson(respStr, Rsp.class);
            if (rsp == null) return;

            if (rsp.isSuccess()) {

                // 在后台线程中保存公司配置和用户权限
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        saveComConfig(rsp.comConfig);
                        saveUserPermission(rsp.userPermission);
                    }
                }.start();

            } else if (rsp.isValidateSession()) {
                // An invalid session hands the request to SessionHelper; nothing is saved and the
                // listener is not called.
                SessionHelper.init(mContext).updateSession(request);
            } else if (rsp.needToast()) {
                if (needToast())
                    Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getMethodName() {
        // Returns this description text followed by whatever the base getMethodName returns.
        return "查询企业权限、是否合伙人、是否支持账期支付、支付方案百分比配置接口".concat(super.getMethodName());
    }

    /**
     * Empty on purpose: on a network failure there is no toast and no listener call, and the
     * stored data stays as it was.
     */
    @Override
    protected void handleFailureEvent() {

    }

    private void saveComConfig(CompanyConfig comConfig) {
        CompanyConfigHelper.updateComConfig(comConfig);
    }

    /**
     * Clearing before adding makes the stored permissions match the server map exactly, so a key
     * the server no longer sends disappears locally.
     */
    private void saveUserPermission(HashMap<String, Boolean> userPermission) {
        UserPermissionDBHelper.clearUserPermission(mContext.getApplicationContext());
        UserPermissionDBHelper.addUserPermission(mContext.getApplicationContext(), userPermission);
        if (listener != null) listener.requestOkListener();
    }

    /**
     * Removes the stored config and permissions on a new background thread, so the caller does not
     * wait for the removal.
     */
    private void clearLocalData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                CompanyConfigHelper.removeComConfig();
                UserPermissionDBHelper.clearUserPermission(mContext.getApplicationContext());
            }
        }.start();
    }

    /**
     * JSON "response" fills comConfig and "map" fills the permission table of name-to-flag
     * entries; the status and error fields come from RopResult.
     */
    public static class Rsp extends RopResult {
        @SerializedName("response")
        public CompanyConfig comConfig;
        @SerializedName("map")
        public HashMap<String, Boolean> userPermission;
    }

    /**
     * Returns this for chaining; the listener stays in place for every later successful reply from
     * this instance.
     */
    public QueryCompanyConfigEngine setListener(RequestOkListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RequestOkListener {
        void requestOkListener();
    }

    RequestOkListener listener;
}
