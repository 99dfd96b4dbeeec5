/*
 * Loads the user's stock template list and posts the outcome on the BusProvider event bus as a
 * QueryTmplListEvent instead of calling a callback. Each server template carries its content as a
 * JSON string in templatedata. The engine parses each one into a StockTmplBean, marks it unchecked
 * and attaches the template code, and skips entries that are null, have empty data or fail to
 * parse. Subscribers check isSuccessful. A success event carries a non-null list that may be
 * empty, and a failure event carries no list.
 */
package com.telrazo.dd.sourcemanager.engine;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.StockTmplBean;
import com.telrazo.dd.bean.StockTmplOrigin;
import com.telrazo.dd.sourcemanager.req.TmplListReq;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查询货源模板列表
 */
public class QueryTmplListEngine extends BaseEngine {

    /**
     * One request object is reused for every fetch; setReq overwrites its user code and session
     * each time the parameters are built.
     */
    private TmplListReq mReq = new TmplListReq();

    public QueryTmplListEngine(Context context) {
        super(context);
    }

    @Override
    protected void initNetConfig() {
        setUrl(HttpTool.STOCK_URL);
        setMethodName("stock.template.query.list");
        setMethodVersion("1.0");
    }

    /**
     * Reads the user info just before the parameters are built, so the session in use at that
     * moment is sent.
     */
    private void setReq() {
        mReq.usercode = getUserInfo().getUserCode();
        mReq.session = getUserInfo().getSessionID();
    }

    @Override
    protected void initNetParams(Map<String, String> params) {
        setReq();

        if (mReq != null) {
            // The value map built from mReq is merged into the outgoing parameters.
            params.putAll(mReq.getValueMap(mReq));
        }
    }

    @Override
    protected void handleFailureEvent() {
        // A network failure posts a failure event whose tmpls is null.
        BusProvider.getInstance().post(new QueryTmplListEvent(false));
    }

    @Override
    protected void handleSuccessEvent(String respStr, Request<String> request) {
        try {
            Gson gson = new Gson();
            Templates originResult = gson.fromJson(respStr, Templates.class);
            if (originResult == null) {
                BusProvider.getInstance().post(new QueryTmplListEvent(false));
                return;
            }

            if (originResult.isSuccess()) {
                ArrayList<StockTmplBean> stockTempl = new ArrayList<StockTmplBean>();
                // A null or empty templates array still gives a success event, with an empty list.
                if (originResult.templates != null && originResult.templates.size() > 0) {
                    for (StockTmplOrigin originBean : originResult.templates) {
                        StockTmplBean stockTmplBean = transferOrigin2StockTmpl(originBean);
                        // Entries that could not be converted are left out, so the posted list may
                        // be shorter than the server's.
                        if (stockTmplBean != null) stockTempl.add(stockTmplBean);
                    }
                }
                BusProvider.getInstance().post(new QueryTmplListEvent(stockTempl));
            }
            else if (originResult.isValidateSession()) {
                // An invalid session posts no event at all, so subscribers waiting on the bus get
                // nothing for this request.
                SessionHelper.init(mContext).updateSession(request);
            }
            else if (originResult.needToast()) {
                Toast.makeText(mContext, originResult.getErrorMsg(), Toast.LENGTH_SHORT).show();
                BusProvider.getInstance().post(new QueryTmplListEvent(false));
            }
        }
        catch (JsonSyntaxException e) {
            e.printStackTrace();
            BusProvider.getInstance().post(new QueryTmplListEvent(false));
        }
    }

    @Override
    protected String getMethodName() {
        // Returns this description text followed by the base getMethodName result.
        return "查询货源模板列表" + super.getMethodName();
    }

    private StockTmplBean transferOrigin2StockTmpl(StockTmplOrigin originBean) {
        StockTmplBean stockTmplBean = null;
        // Entries that are null or have empty templatedata return null without any parsing.
        if (originBean != null && !TextUtils.isEmpty(originBean.templatedata)) {
            try {
                Gson gson = new Gson();
                stockTmplBean = gson.fromJson(originBean.templatedata, StockTmplBean.class);
                stockTmplBean.setChecked(false);
                // The code comes from the outer record because templatedata is parsed on its own
                // and does not supply it.
                stockTmplBean.stockTmplCode = originBean.stocktemplatecode; ///< 保存code
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return stockTmplBean;
    }

    /**
     * The list constructor always sets isSuccessful to true. The boolean constructor leaves tmpls
     * null, as in new QueryTmplListEvent(false).
     */
    public static class QueryTmplListEvent {
        public boolean isSuccessful;
        public ArrayList<StockTmplBean> tmpls;
        public QueryTmplListEvent(ArrayList<StockTmplBean> list) {
            this.isSuccessful = true;
            this.tmpls = list;
        }

        public QueryTmplListEvent(boolean paramsIsSuccessful) {
            this.isSuccessful = paramsIsSuccessful;
        }
    }

    /**
     * Reply shape: the RopResult status fields plus a list of raw templates whose data is still a
     * JSON string.
     */
    private class Templates extends RopResult {
        public ArrayList<StockTmplOrigin> templates;
    }
}
