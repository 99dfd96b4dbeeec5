/*
 * Shows the freight check summary for one order. After the views are bound, it reads the order
 * number from the host activity's intent and posts a signed "assureorder.ordercheckfreight.query"
 * request. The success listener parses the JSON into FreightDetailFuhe and passes it to setData,
 * which fills two total fields and rebuilds two containers from key/value lists. Each row comes
 * from getRow, and most rows are followed by a one-pixel divider from getLine. The loading dialog
 * must be created in afterView before getFreight shows it, and both listeners act only while
 * isNull() returns false.
 */
package com.telrazo.dd.ddorder.frg;

import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.ddorder.bean.FreightDetailFuhe;
import com.telrazo.dd.item.FreightMapItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_freight_fuhe_detail)
public class FreightDetailFuHeFrg extends BaseFragment {
    /**
     * Taken from the activity intent's "orderNumber" extra, not from fragment arguments. When it
     * is missing or empty, no request is sent.
     */
    String orderNumber;
    /**
     * Created in afterView. getFreight calls show() on it directly, so getFreight must not run
     * before afterView.
     */
    LoadingDialog loadingDialog;

    @ViewById(R.id.fristLayout)
    LinearLayout fristLayout;
    @ViewById(R.id.secondLayout)
    LinearLayout secondLayout;
    @ViewById(R.id.needpaytotal)
    TextView needpaytotalText;
    @ViewById(R.id.forzerefund)
    TextView forzerefundText;

    public static FreightDetailFuHeFrg build() {
        return new FreightDetailFuHeFrg_();
    }

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        if(!TextUtils.isEmpty(orderNumber)){
            getFreight(orderNumber);
        }
    }

    /**
     * A null argument changes nothing. Each total is overwritten only when its new text is
     * non-empty, and each container is cleared only when its source is non-null, so older content
     * can stay on screen. For example, a title, two orderMap entries and one needOrderMap entry
     * give fristLayout six children: row, divider, item, item, row, divider.
     */
    public void setData(FreightDetailFuhe freightDetail) {
        if (freightDetail != null) {
            if(!TextUtils.isEmpty(freightDetail.needpaytotal)){
                needpaytotalText.setText("应付合计：" + freightDetail.needpaytotal);
            }
            if (!TextUtils.isEmpty(freightDetail.forzerefund)) {
                forzerefundText.setText("冻结退还：" + freightDetail.forzerefund);
            }
            if (freightDetail.needOrderMap != null) {
                fristLayout.removeAllViews();
                // titlename must be non-null because getRow hashes the name for the view id.
                // titlevalue may be null.
                if(freightDetail.needOrderMap.orderMap != null && freightDetail.needOrderMap.orderMap.titlename != null){
                    View view = getRow(freightDetail.needOrderMap.orderMap.titlename, freightDetail.needOrderMap.orderMap.titlevalue);
                    fristLayout.addView(view);
                    fristLayout.addView(getLine());
                    if(freightDetail.needOrderMap.orderMap.map != null){
                        for (int i=0;i<freightDetail.needOrderMap.orderMap.map.size();i++){
                            String key = freightDetail.needOrderMap.orderMap.map.get(i).keyname;
                            String value = freightDetail.needOrderMap.orderMap.map.get(i).keyvalue;
                            // Nested entries use FreightMapItem rows and get no dividers between
                            // them.
                            FreightMapItem item = FreightMapItem.build(getActivity());
                            item.update(key, value);
                            fristLayout.addView(item);
                        }
                    }
                }
                if (freightDetail.needOrderMap.map != null) {
                    for (int i = 0; i < freightDetail.needOrderMap.map.size(); i++) {
                        String key = freightDetail.needOrderMap.map.get(i).keyname;
                        String value = freightDetail.needOrderMap.map.get(i).keyvalue;
                        // keyname goes to getRow as the name, so it must be non-null for the same
                        // hashing reason.
                        View view = getRow(key, value);
                        fristLayout.addView(view);
                        fristLayout.addView(getLine());
                    }
                }
            }
            if (freightDetail.secondmap != null) {
                secondLayout.removeAllViews();
                for (int i = 0; i < freightDetail.secondmap.size(); i++) {
                    String key = freightDetail.secondmap.get(i).keyname;
                    String value = freightDetail.secondmap.get(i).keyvalue;
                    View view = getRow(key, value);
                    secondLayout.addView(view);
                    secondLayout.addView(getLine());

                }
            }

        }
    }

    /**
     * Shows the dialog and queues a POST to HttpTool.STOCK_URL. The listeners dismiss the dialog
     * later. The parameters are built in getParams when Volley sends the request, so the session
     * id is read at send time.
     */
    public void getFreight(final String orderNumber) {
        loadingDialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("assureorder.ordercheckfreight.query", "1.0", HttpTool.APP_CODE);
                map.put("orderNumber", orderNumber);
                map.put("session", getUserInfo().sessionID);
                // sign receives the finished map, so any new parameter has to be put before this
                // call.
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        queue.add(request);
    }

    /**
     * On failure, the dialog is dismissed. Develop builds log and toast the raw error, and other
     * builds show a generic "poor network, try again later" message.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isNull()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    if (MyApp.isDevelop) {
                        Log.i("requestError", error.toString());
                        toastInfo(error.toString());
                    } else {
                        toastInfo("网络状态不佳请稍后重试");
                    }
                }
            }
        };
    }

    public Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The base listener runs first, before this fragment's own handling.
                super.onResponse(response, request);
                if (!isNull()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    Log.i("ordercheckfreight", response);
                    try {
                        FreightDetailFuhe result = new Gson().fromJson(response, FreightDetailFuhe.class);
                        // Gson yields null for an empty body, which is ignored here.
                        if (result == null)
                            return;
                        // Success fills the views. A session-validation result passes the original
                        // request to SessionHelper. Other failures toast their message only when
                        // needToast allows it.
                        if (result.isSuccess()) {
                            setData(result);
                        } else if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }

    /**
     * Builds a 50dp-high RelativeLayout row. The name sits at the left, vertically centred. The
     * value is right-aligned, at least 10dp right of the name, and wraps to at most two lines.
     */
    private View getRow(String name,String value){
        RelativeLayout layout=new RelativeLayout(getActivity());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 50));
        layout.setLayoutParams(llp);
        TextView nameText=new TextView(getActivity());
        nameText.setTextColor(0xff333333);
        nameText.setTextSize(15);
        // The hash becomes the view id so that RIGHT_OF can reference it. Each row has its own
        // RelativeLayout, so equal names in different rows do not clash.
        nameText.setId(name.hashCode());
        nameText.setText(name);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置TextView的位置与排列方式
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        nameText.setLayoutParams(lp);
        
        TextView valueText=new TextView(getActivity());
        valueText.setTextColor(0xff333333);
        valueText.setTextSize(15);
        valueText.setText(value);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //设置TextView的位置与排列方式
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.setMargins(DimenTool.dip2px(getContext(), 10), 0,0,0);
        valueText.setGravity(Gravity.RIGHT);
        valueText.setMaxLines(2);
        lp2.addRule(RelativeLayout.RIGHT_OF,nameText.getId());
        valueText.setLayoutParams(lp2);
        layout.addView(nameText);
        layout.addView(valueText);
        return layout;
    }
    /**
     * Full-width divider, 1 pixel high, drawn in light grey.
     */
    private View getLine(){
        View view=new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
        view.setBackgroundColor(0xffe9e9e9);
        view.setLayoutParams(lp);
        return view;
    }
}
