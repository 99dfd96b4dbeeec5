/*
 * Fetches the fee breakdown for one order and fills a fee-detail screen with it. Once the views
 * are bound, afterView reads the order number from the host activity's intent and, if it is
 * non-empty, getFreight posts a signed stock.order.fee.query request through the shared Volley
 * queue while the loading dialog shows. The success listener parses the JSON body into
 * FreightDetail and hands it to setData, which fills the actual, prepaid and deduction sections
 * and hides any section whose sub-object is null. The error listener dismisses the dialog and
 * shows a toast, and both listeners do nothing when isNull() is true.
 */
package com.telrazo.dd.ddorder.frg;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.ddorder.bean.FreightDetail;
import com.telrazo.dd.item.FreightMapItem;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Iterator;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_freight_detail)
public class FreightDetailFrg extends BaseFragment {
    /**
     * Created in afterView, so getFreight cannot be called before the views are bound; the
     * listeners dismiss it only if it is still showing.
     */
    LoadingDialog loadingDialog;
    @ViewById(R.id.shifuLayout)
    LinearLayout shifuLayout;
    @ViewById(R.id.actualText)
    TextView actualText;
    @ViewById(R.id.actualFreightText)
    TextView actualFreightText;
    @ViewById(R.id.actualDDText)
    TextView actualDDText;
    @ViewById(R.id.actualServiceText)
    TextView actualServiceText;
    @ViewById(R.id.sjbCheckForFeeLayout)
    View sjbCheckForFeeLayout;
    @ViewById(R.id.sjbCheckForFee)
    TextView sjbCheckForFeeText;
    @ViewById(R.id.sjbZeroFeeLayout)
    View sjbZeroFeeLayout;
    @ViewById(R.id.sjbZeroFee)
    TextView sjbZeroFeeText;
    @ViewById(R.id.actualLayout)
    LinearLayout actualLayout;
    @ViewById(R.id.yufuLayout)
    LinearLayout yufuLayout;
    @ViewById(R.id.prePayText)
    TextView prePayText;
    @ViewById(R.id.lossZeroMoney)
    TextView lossZeroMoneyText;
    @ViewById(R.id.prePayFreightText)
    TextView prePayFreightText;
    @ViewById(R.id.prePayDDText)
    TextView prePayDDText;
    @ViewById(R.id.prePayFeesText)
    TextView prePayFeesText;
    @ViewById(R.id.prePayFavorableText)
    TextView prePayFavorableText;
    @ViewById(R.id.preLayout)
    LinearLayout preLayout;
    @ViewById(R.id.tuikuanLayout)
    LinearLayout tuikuanLayout;
    @ViewById(R.id.refundText)
    TextView refundText;
    @ViewById(R.id.freightRefundText)
    TextView freightRefundText;
    @ViewById(R.id.ddRefundText)
    TextView ddRefundText;
    @ViewById(R.id.serviceRefundText)
    TextView serviceRefundText;
    @ViewById(R.id.tonRefundText)
    TextView tonRefundText;
    @ViewById(R.id.duiZhangRefundText)
    TextView duiZhangRefundText;
    @ViewById(R.id.otherRefundText)
    TextView otherRefundText;
    @ViewById(R.id.line1)
    View line1;
    @ViewById(R.id.line2)
    View line2;

    /**
     * Read from the activity intent extra "orderNumber"; when it is missing or empty, no request
     * is sent and every view keeps its layout state.
     */
    String orderNumber;

    public static FreightDetailFrg build() {
        return new FreightDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");

        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");

        // TextUtils.isEmpty treats both null and "" as empty, so either case skips the network
        // call entirely.
        if (!TextUtils.isEmpty(orderNumber))
            getFreight(orderNumber);
    }

    /**
     * Each text is set only when its source string is non-empty, so a missing value leaves
     * whatever the layout or an earlier call put there. A section container is made VISIBLE when
     * its sub-object is non-null and GONE otherwise. A null detail changes nothing.
     */
    public void setData(FreightDetail detail) {
        if (detail != null) {
            if (!TextUtils.isEmpty(detail.acturalOrderFee))
                actualText.setText("实付：" + detail.acturalOrderFee);

            if (detail.acturalFee != null) {
                shifuLayout.setVisibility(View.VISIBLE);
                FreightDetail.ActuralFee acturalFee = detail.acturalFee;
                if (!TextUtils.isEmpty(acturalFee.acturalTransFee))
                    actualFreightText.setText(acturalFee.acturalTransFee);
                if (!TextUtils.isEmpty(acturalFee.acturalScheduleFee))
                    actualDDText.setText(acturalFee.acturalScheduleFee);
                if (!TextUtils.isEmpty(acturalFee.acturalServiceFee))
                    actualServiceText.setText(acturalFee.acturalServiceFee);

                // The row and its divider are only ever made visible here; nothing in this class
                // hides them again. For example "0.00" parses to 0 and leaves them as they were,
                // "5" shows them, and a non-numeric string is swallowed by the catch. The text is
                // set in all three cases.
                if (!TextUtils.isEmpty(acturalFee.sjbCheckForFee)) {
                    try {
                        if (Double.parseDouble(acturalFee.sjbCheckForFee) != 0) {
                            line1.setVisibility(View.VISIBLE);
                            sjbCheckForFeeLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }

                    sjbCheckForFeeText.setText(acturalFee.sjbCheckForFee);
                }
                // Same rule as the row above, using line2 as the divider.
                if (!TextUtils.isEmpty(acturalFee.sjbZeroFee)) {
                    try {
                        if (Double.parseDouble(acturalFee.sjbZeroFee) != 0) {
                            line2.setVisibility(View.VISIBLE);
                            sjbZeroFeeLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                    }
                    sjbZeroFeeText.setText(acturalFee.sjbZeroFee);
                }

                // Every entry of every map becomes one FreightMapItem row, in list order and then
                // map iteration order. The container is cleared only when the list has entries, so
                // a null or empty list leaves rows from an earlier call in place.
                if (acturalFee.ActuralOrderFeeMaps != null && acturalFee.ActuralOrderFeeMaps.size() > 0) {
                    actualLayout.removeAllViews();
                    for (int i = 0; i < acturalFee.ActuralOrderFeeMaps.size(); i++) {
                        Map<String, String> map = acturalFee.ActuralOrderFeeMaps.get(i);
                        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            String key = entry.getKey();
                            String value = entry.getValue();
                            FreightMapItem item = FreightMapItem.build(getContext());
                            item.update(key, value);
                            actualLayout.addView(item);
                        }
                    }
                }
            } else {
                shifuLayout.setVisibility(View.GONE);
            }


            // The amount is appended to a fixed prefix label, for example "120.00" is shown after
            // the prefix as 120.00.
            if (!TextUtils.isEmpty(detail.assureOrderFee))
                prePayText.setText("预付：" + detail.assureOrderFee);

            if (detail.assureOrderPreFee != null) {
                yufuLayout.setVisibility(View.VISIBLE);
                FreightDetail.AssureOrderPreFee preFee = detail.assureOrderPreFee;
                if (!TextUtils.isEmpty(preFee.assureOrderTransFee))
                    prePayFreightText.setText(preFee.assureOrderTransFee);
                if (!TextUtils.isEmpty(preFee.scheduleFee))
                    prePayDDText.setText(preFee.scheduleFee);
                if (!TextUtils.isEmpty(preFee.assureOrderServiceFee))
                    prePayFeesText.setText(preFee.assureOrderServiceFee);
                // The favorable amount is shown as a reduction by prepending "-" to the raw
                // string, without parsing it; "5" becomes "-5".
                if (!TextUtils.isEmpty(preFee.intermediaryFavorable))
                    prePayFavorableText.setText("-" + preFee.intermediaryFavorable);

                // Same row-building rule as the actual-fee maps, but into preLayout.
                if (preFee.assureOrderFeeMaps != null && preFee.assureOrderFeeMaps.size() > 0) {
                    preLayout.removeAllViews();
                    for (int i = 0; i < preFee.assureOrderFeeMaps.size(); i++) {
                        Map<String, String> map = preFee.assureOrderFeeMaps.get(i);
                        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            String key = entry.getKey();
                            String value = entry.getValue();
                            FreightMapItem item = FreightMapItem.build(getContext());
                            item.update(key, value);
                            preLayout.addView(item);
                        }
                    }
                }
            } else {
                yufuLayout.setVisibility(View.GONE);
            }

            // Every deduction amount is displayed with a text "+" prefix, for example "30" becomes
            // "+30"; none of them are parsed.
            if (!TextUtils.isEmpty(detail.deductionOrderFee))
                refundText.setText("+" + detail.deductionOrderFee);

            if (detail.deductionFee != null) {
                tuikuanLayout.setVisibility(View.VISIBLE);
                FreightDetail.DeductionFee refundFee = detail.deductionFee;
                if (!TextUtils.isEmpty(refundFee.deductionTransFee))
                    freightRefundText.setText("+" + refundFee.deductionTransFee);
                if (!TextUtils.isEmpty(refundFee.deductionSchdueeFee))
                    ddRefundText.setText("+" + refundFee.deductionSchdueeFee);
                if (!TextUtils.isEmpty(refundFee.deductionServiceFee))
                    serviceRefundText.setText("+" + refundFee.deductionServiceFee);
                if (!TextUtils.isEmpty(refundFee.loseFee))
                    tonRefundText.setText("+" + refundFee.loseFee);
                // lossZeroMoneyText is declared beside the prepaid views but is filled from the
                // deduction object.
                if (!TextUtils.isEmpty(refundFee.lossZeroMoney))
                    lossZeroMoneyText.setText("+" + refundFee.lossZeroMoney);
                if (!TextUtils.isEmpty(refundFee.orderCheckFee))
                    duiZhangRefundText.setText("+" + refundFee.orderCheckFee);
                if (!TextUtils.isEmpty(refundFee.otherDeductionFee))
                    otherRefundText.setText("+" + refundFee.otherDeductionFee);
            } else {
                tuikuanLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The parameter shadows the field of the same name, and the anonymous request reads it only
     * when Volley asks for its params. getParams takes the system params for method
     * stock.order.fee.query version 1.0, adds the order number and the current session ID, and
     * signs the map with the app secret. Signing happens after the two puts, so both entries are
     * part of what is signed.
     */
    public void getFreight(final String orderNumber) {
        // Shown before queuing; only the two listeners dismiss it.
        loadingDialog.show();
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request = new RopStringRequest(Request.Method.POST, HttpTool.STOCK_URL, RequestOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = getSysParams("stock.order.fee.query", "1.0", HttpTool.APP_CODE);
                map.put("orderNumber", orderNumber);
                map.put("session", FreightDetailFrg.this.getUserInfo().sessionID);
                sign(map, HttpTool.APP_SECRET);
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * When MyApp.isDevelop is true, the raw error is logged and toasted; otherwise a fixed retry
     * message is toasted.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isNull()) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();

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

    /**
     * Calls the parent onResponse first, then parses the body. A successful result is passed to
     * setData. When isValidateSession() is true, the original request is handed to
     * SessionHelper.updateSession. Other failures are toasted with getErrorMsg only when
     * needToast() is true. Malformed JSON only prints a stack trace and leaves the view unchanged.
     */
    public Response.Listener<String> RequestOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                super.onResponse(response, request);
                if (!isNull()) {
                    if (loadingDialog != null && loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    Log.i("order.fee.query", response);

                    try {
                        Gson gson = new Gson();
                        FreightDetail detail = gson.fromJson(response, FreightDetail.class);
                        // Gson returns null for an empty body, so that case returns without
                        // touching the view.
                        if (detail == null)
                            return;
                        if (detail.isSuccess()) {
                            setData(detail);
                        } else if (detail.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (detail.needToast()) {
                            toastInfo(detail.getErrorMsg());
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }
}
