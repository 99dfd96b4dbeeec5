/*
 * Abstract base fragment that posts JSON requests about one stock or one card message. req fetches
 * the related users and reqCmy fetches the related companies, with isSource choosing the endpoint
 * pair for both. A subclass must set stockcode, cardMsgCode and condition before either call,
 * because each request's getBody writes into condition at send time. Responses and errors go to
 * four abstract callbacks, each receiving the isRefresh flag captured when the request was made.
 */
package com.telrazo.dd.sourcemanager.frg;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.telrazo.dd.bean.DDLookCmy;
import com.telrazo.dd.bean.DDSourceRelManBean2;
import com.telrazo.dd.bean.DDTongzhiCountBean;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.GoodsInfoSendCountBean;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 获取与货源有关联的所有人
 */
public abstract class DDGetRelManBaseFrg extends BaseFragment {
    /**
     * true selects the stock endpoints and false the card message endpoints, for both req and
     * reqCmy.
     */
    public boolean isSource;

    public abstract void errorListener(VolleyError volleyError, boolean isRefresh);

    public abstract void okListener(String content, Request<String> requestUrl, boolean isRefresh);

    public String cardMsgCode;
    public String stockcode;

    /**
     * Shared by both requests and must be non-null before sending; its start and limit paging
     * fields are not set here, so subclasses control paging.
     */
    public ReqCondition condition;

    /**
     * The body is serialized from condition with Gson inside getBody, which Volley calls when
     * sending. The codes and session current at that moment are used, and both codes are always
     * sent whichever endpoint is chosen.
     */
    void req(final boolean isRefresh) {
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url;
        if (isSource){//获取货源关联的人
            url=HttpTool.URL + "/user/info_userRelStock";
        }else {
            url=HttpTool.URL + "/user/info_userRelCardMsg";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                RequestOkListener(isRefresh), RequestErrorListener(isRefresh), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                condition.stockCode = stockcode;
                condition.cardMsgCode = cardMsgCode;
                condition.session =updateUserSession();
                String body =new Gson().toJson(condition);

                // If encoding fails the body stays null; UTF-8 is a charset every Java platform
                // must support.
                byte[] con = null;
                try {
                    con = body.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return con;
            }

            // Declares the body as UTF-8 JSON to match the Gson output above.
            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            // The session id comes from the current user info each time the body is built.
            @Override
            public String updateUserSession() {
                UserInfo userInfo = getUserInfo();
                return userInfo.sessionID;
            }

        };
        // 8-second timeout with no retries; the backoff multiplier of 1 has no effect when there
        // are zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 1000,
                0, 1f));


        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Wraps the abstract callback so the isRefresh value of this call reaches the subclass along
     * with the response.
     */
    private StringRequest.MyListener<String> RequestOkListener(final boolean isRefresh) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String content, Request<String> requestUrl) {
                okListener(content, requestUrl, isRefresh);
            }
        };
    }


    private Response.ErrorListener RequestErrorListener(final boolean isRefresh) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                errorListener(volleyError, isRefresh);
            }
        };
    }


    /**
     * Request body for both calls; session comes from BaseRequestCondition and is filled in
     * getBody.
     */
    class ReqCondition extends BaseRequestCondition {

        public String stockCode;
        //起始
        public int start;
        //每页数量
        public int limit;

        public String cardMsgCode;

    }

    /**
     * Holds a sent-count bean and a list of related users, for the stock side.
     */
    class ResponseClass {
        //发货单数量
        public GoodsInfoSendCountBean goodsInfoSentCount;
        //关联人
        public List<DDSourceRelManBean2> userRelStocks;

    }
    /**
     * Card message counterpart, holding related groups as well as related users.
     */
    class ResponseClassTongzhi {
        //发通知数量
        public DDTongzhiCountBean cardMsgSentCount;
        //关联人
        public List<DDLookCmy> groupRelCardMsgList;
        public List<DDSourceRelManBean2> userRelCardMsgList;

    }
    //获取能看到该货源的公司
    public void reqCmy(final boolean isRefresh) {
        // Same body, timeout, session handling and tag as req; only the endpoints and the cmy
        // callbacks differ.
        RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
        String url;
        if (isSource){
            url=HttpTool.URL + "/cmpny/group_queryGroupRelStock";
        }else {
            url=HttpTool.URL + "/cmpny/group_queryGroupRelCardMsg";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                RequestOkListener2(isRefresh), RequestErrorListener2(isRefresh), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {

                condition.stockCode = stockcode;
                condition.cardMsgCode = cardMsgCode;
                condition.session =updateUserSession();
                String body =new Gson().toJson(condition);

                byte[] con = null;
                try {
                    con = body.getBytes("utf-8");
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
                UserInfo userInfo = getUserInfo();
                return userInfo.sessionID;
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8 * 1000,
                0, 1f));


        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }


    private Response.ErrorListener RequestErrorListener2(final boolean isRefresh) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cmyErrorListener(volleyError, isRefresh);
            }
        };
    }
    /**
     * Declared as Response.Listener but built as StringRequest.MyListener, whose onResponse also
     * receives the request.
     */
    private Response.Listener<String> RequestOkListener2(final boolean isRefresh) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String content, Request<String> requestUrl) {
                cmyOkListener(content, requestUrl, isRefresh);
            }
        };
    }

    public abstract void cmyOkListener(String content, Request<String > request,boolean isRefresh);
    public abstract void cmyErrorListener(VolleyError error,boolean isRefresh);

    /**
     * Holds the sent-count bean and the list of related companies.
     */
    public class CmyResult{
        //发单统计
       public GoodsInfoSendCountBean goodsInfoSentCount;
        //公司列表
        public List<DDLookCmy> groupRelStocks;
    }

    /**
     * tab标题的通知和货源标志
     */
    public class ChangeTabStripEvent{
        /**
         * Fields are package-private, so only classes in this package can read them.
         */
        int type;
        //通知或货源的数量
        int count;
        public ChangeTabStripEvent(int type,int count){
            this.type =type;
            this.count = count;
        }
    }
}
