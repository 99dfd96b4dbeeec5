/*
 * Asks the finance endpoint for the account configuration with the current session and hands the
 * result to one ICallBack as a CompanyConfig, without saving anything locally. It parses the reply
 * with QueryCompanyConfigEngine.Rsp, so both engines read the same reply shape. Set the callback
 * with setmCallBack before the reply arrives. With no callback set, neither handler does anything,
 * not even the session refresh or the toast.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;

import java.util.Map;

/**
 * 查询公司配置信息，结果通过回调返回
 */
public class QueryComConfigEngineEx extends BaseEngine {

    private ICallBack<CompanyConfig> mCallBack;

    public QueryComConfigEngineEx(Context context) {
        super(context);
    }

    /**
     * Returns this so the setter can be chained straight into starting the request.
     */
    public QueryComConfigEngineEx setmCallBack(ICallBack<CompanyConfig> mCallBack) {
        this.mCallBack = mCallBack;
        return this;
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
        // Because this check wraps the whole parse, a missing callback also skips the session and
        // error branches.
        if (mCallBack != null) {
            try {
                Gson gson = new Gson();
                QueryCompanyConfigEngine.Rsp rsp = gson.fromJson(respStr, QueryCompanyConfigEngine.Rsp.class);
                // A null parse, as from an empty body, returns without calling either callback
                // method.
                if (rsp == null) return;

                if (rsp.isSuccess()) {
                    // Only the "response" part of the reply reaches CompanyConfig.init; the
                    // permission map in the same Rsp is ignored here.
                    mCallBack.onSuccess(CompanyConfig.init(rsp.comConfig));
                }
                else if (rsp.isValidateSession()) {
                    // An invalid-session reply passes the original request to SessionHelper and
                    // calls neither onSuccess nor onFail.
                    SessionHelper.init(mContext).updateSession(request);
                }
                else if (rsp.needToast()) {
                    if (needToast()) {
                        Toast.makeText(mContext, rsp.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // onFail fires here whether or not needToast() allowed the toast to show.
                    mCallBack.onFail();
                }
            }
            catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Malformed JSON is reported the same way as an error reply.
                mCallBack.onFail();
            }
        }
    }

    @Override
    protected void handleFailureEvent() {
        if (mCallBack != null) {
            mCallBack.onFail();
        }
    }

}
