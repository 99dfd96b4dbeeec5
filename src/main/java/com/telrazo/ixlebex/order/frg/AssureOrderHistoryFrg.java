/*
 * Shows the progress history of one assure order, taking the order number from the host activity's
 * intent. afterView and three event subscribers all call getListReq, which POSTs a JSON body to
 * the orderSchedule endpoint through Volley. A successful response replaces orderSchedules and
 * sets a fresh HistoryAdapter on the list. The adapter picks a plain row or a card row for each
 * record, and styles it by its position and by whether the first record is of type 37. The loading
 * dialog is shown for each request and dismissed by both response listeners.
 */
package com.telrazo.ixlebex.order.frg;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.telrazo.dd.ddorder.frg.DDOrderdDetailFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.OrderSchedule;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.item.AssureHistoryCardItem;
import com.telrazo.ixlebex.item.AssureHistoryItem;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.volley.BaseVolley;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 历史
 */
@EFragment(R.layout.frg_assure_history_list)
public class AssureOrderHistoryFrg extends BaseFragment {
    @ViewById(R.id.list)
    ListView listView;
    /**
     * Read from the activity intent, not from the fragment arguments; while it is null, no request
     * is ever sent.
     */
    String orderNumber;
    /**
     * Replaced as a whole on each successful response; HistoryAdapter reads it directly rather
     * than keeping its own copy.
     */
    public List<OrderSchedule> orderSchedules;
    private LoadingDialog prodialog;
    /**
     * Stays 0 unless the arguments carry it; it is passed unchanged to every card row.
     */
    long freightRates;

    public static AssureOrderHistoryFrg build() {
        // Returns the AndroidAnnotations subclass, which inflates the layout, injects listView and
        // calls afterView; a plain new AssureOrderHistoryFrg would skip all of that.
        return new AssureOrderHistoryFrg_();
    }

    @AfterViews
    public void afterView() {
        // The dialog is created here, so any request made before the views exist runs without a
        // dialog, because getListReq checks for null.
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        if (getArguments() != null) {
            freightRates = getArguments().getLong("freightRates", 0);
        }
        if (orderNumber != null)
            getListReq(orderNumber);
    }

    @Subscribe
    public void receiveMessage(DDOrderdDetailFrg.UpdateOrderHistoryEvent msgEvent) {
        // Only events for this fragment's own order trigger a reload, so events for other orders
        // are ignored.
        if (orderNumber != null && orderNumber.equals(msgEvent.orderNumber))
            getListReq(orderNumber);
    }

    @Subscribe
    public void reciveMessageEvent2(OrderTipProgressor.OrderMessageEvent orderMessageEvent) {
        // Each link in the chain is checked for null or emptiness before the comparison, so a
        // partial message is simply ignored.
        if (orderMessageEvent != null && orderMessageEvent.orderMessage != null && !TextUtils.isEmpty(orderMessageEvent.orderMessage.orderNumber) && orderMessageEvent.orderMessage.orderNumber.equals(orderNumber)) {
            getListReq(orderMessageEvent.orderMessage.orderNumber);
        }
    }

    public void getListReq(String orderNumber) {
        // Dismissing first and then showing restarts the dialog for each request, including
        // repeated refreshes from events.
        if (prodialog != null)
            prodialog.dismiss();
        if (prodialog != null && !prodialog.isShowing())
            prodialog.show();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "assureOrder/orderSchedule";
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                RequestOkListener2(), RequestErrorListener2(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                ReqCondition reqCondition = new ReqCondition();
                reqCondition.session = getUserInfo().sessionID;
                reqCondition.orderNumber = orderNumber;
                Gson gson = new Gson();
                String gsonStr = gson.toJson(reqCondition);
                byte[] requestBody = null;
                try {
                    // If the UTF-8 encoding were unavailable, the body would be sent as null.
                    requestBody = gsonStr.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return requestBody;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }
        };
        // Tagging the request with this fragment lets the queue cancel its requests with
        // cancelAll(this).
        sr.setTag(this);
        queue.add(sr);
    }


    public Response.Listener<String> RequestOkListener2() {
        return new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Returns early when isNull() reports true, before listView or the dialog is
                // touched.
                if (isNull())
                    return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Gson gson = new Gson();
                    Result<Data> result = gson.fromJson(response, new TypeToken<Result<Data>>() {
                    }.getType());
                    // A resultStatus of 0 means success. A success with null data leaves the
                    // current list and adapter as they are, and any other status shows the
                    // server's message.
                    if (0 == result.resultStatus) {
                        if (result.data != null) {
                            orderSchedules = result.data.assureOrderScheduleDtos;
                            // A new adapter is set instead of notifying the old one, because
                            // orderSchedules now refers to a new list.
                            listView.setAdapter(new HistoryAdapter());
                        }
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    if (MyApp.isDevelop)
                        toastInfo("json解析有误");
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isNull())
                    return;
                if (prodialog != null)
                    prodialog.dismiss();
                // The raw Volley error is shown only in develop builds, and users get a generic
                // retry message instead.
                if (MyApp.isDevelop)
                    toastInfo(error.toString());
                else
                    toastInfo("网络状态不佳请稍后重试");
            }
        };
    }

    /**
     * Gson writes this together with the session field from BaseRequestCondition as the JSON
     * request body.
     */
    private class ReqCondition extends BaseRequestCondition {
        String orderNumber;
    }

    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // 0 selects an AssureHistoryItem row and 1 selects an AssureHistoryCardItem row, which
            // keeps recycled views of one kind apart from the other.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Records of the listed types use the card layout. Type 25 uses it only when
            // damageReport is present, so a type 25 record with a null damageReport falls back to
            // a plain row.
            return (orderSchedules.get(position).recordType == 6
                    || orderSchedules.get(position).recordType == 5
                    || orderSchedules.get(position).recordType == 7
                    || orderSchedules.get(position).recordType == 8
                    || orderSchedules.get(position).recordType == 17
                    || orderSchedules.get(position).recordType == 18
                    || orderSchedules.get(position).recordType == 21
                    || orderSchedules.get(position).recordType == 23
                    || orderSchedules.get(position).recordType == 24
                    || (orderSchedules.get(position).recordType == 25 && orderSchedules.get(position).damageReport != null)
                    || orderSchedules.get(position).recordType == 28
                    || orderSchedules.get(position).recordType == 30
            ) ? 1 : 0;
        }

        @Override
        public int getCount() {
            return orderSchedules == null ? 0 : orderSchedules.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Marks the final row; both row classes receive this flag.
            boolean isLast = position == (orderSchedules.size() - 1);
            if (getItemViewType(position) != 1) {
                AssureHistoryItem item;
                // The instanceof check guards against a recycled view of the other row class being
                // reused.
                if (convertView == null || !(convertView instanceof AssureHistoryItem)) {
                    item = AssureHistoryItem.builder(getActivity());
                    convertView = item;
                } else {
                    item = (AssureHistoryItem) convertView;
                }
                // The second argument selects the row's style. If record 0 has type 37, position 0
                // gets 0, position 1 gets 1 and later rows get 2. Otherwise position 0 gets 1 and
                // all later rows get 2. In both cases a type 37 first record shifts the sequence
                // down by one row.
                if (position == 0) {
                    if (orderSchedules.get(position).recordType == 37) {
                        item.update(orderSchedules.get(position), 0, isLast);
                    } else {
                        item.update(orderSchedules.get(position), 1, isLast);
                    }
                } else if (position == 1) {
                    if (orderSchedules.get(0).recordType == 37) {
                        item.update(orderSchedules.get(position), 1, isLast);
                    } else {
                        item.update(orderSchedules.get(position), 2, isLast);
                    }
                } else {
                    item.update(orderSchedules.get(position), 2, isLast);
                }
            } else {
                AssureHistoryCardItem item;
                if (convertView == null || !(convertView instanceof AssureHistoryCardItem)) {
                    item = AssureHistoryCardItem.builder(getActivity());
                    convertView = item;
                } else {
                    item = (AssureHistoryCardItem) convertView;
                }
                // The card is marked as first at position 0. It is also marked first at position 1
                // when record 0 is of type 37, which is the same shift the plain rows use.
                if (position == 0) {
                    item.update(orderSchedules.get(position), true, isLast, freightRates);
                } else if (position == 1) {
                    if (orderSchedules.get(0).recordType == 37) {
                        item.update(orderSchedules.get(position), true, isLast, freightRates);
                    } else {
                        item.update(orderSchedules.get(position), false, isLast, freightRates);
                    }
                } else {
                    item.update(orderSchedules.get(position), false, isLast, freightRates);
                }
            }
            return convertView;
        }
    }

    @Subscribe
    public void receiveConsultMessage(OrderCancelConsultFrg.ChuliConsultEvent msgEvent) {

        // Reloads using the event's order number, which equals the field here because of the
        // check.
        if (orderNumber != null && orderNumber.equals(msgEvent.orderNumber))
            getListReq(msgEvent.orderNumber);
    }

    /**
     * Matches the data object of the response; its field name has to equal the JSON key for Gson
     * to fill it.
     */
    public class Data {
        public List<OrderSchedule> assureOrderScheduleDtos;
    }
}
