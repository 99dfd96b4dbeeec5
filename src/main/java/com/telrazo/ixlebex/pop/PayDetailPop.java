/*
 * Builds a popup that lists a payment as label and amount rows, filled either from a TradePre or
 * from an AssureOrder plus its Charge. Both constructors inflate the same layout, close the popup
 * on taps outside the content, set the window size and then call afterView. afterView picks the
 * data source and appends rows and divider lines to root_layout. Rows built by getRowTip carry a
 * tip icon. Tapping it reads the stored session and runs queryDoc, whose Volley callbacks close
 * the loading dialog held in the shared field and pass the server text to showTip.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.wallet.bean.Charge;
import com.telrazo.dd.wallet.bean.TradePre;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

public class PayDetailPop extends PopupWindow {

    /**
     * queryDoc creates this loading dialog and both response listeners dismiss it; because it is
     * shared through this field, each listener closes whichever dialog the latest queryDoc stored.
     */
    LoadingDialog dialog;

    Context context;

    LinearLayout root_layout;

    /**
     * Each constructor sets only one of tradePre and assureOrder; afterView checks assureOrder
     * first.
     */
    TradePre tradePre;
    AssureOrder assureOrder;

    /**
     * Only the AssureOrder constructor sets these three fields; userType 1 selects the
     * information-fee rows, and iscredit selects the credit fields of handlingCharge.
     */
    int userType;
    Charge handlingCharge;
    boolean iscredit;

    Context getContext() {
        return context;
    }

    /**
     * Builds the popup for a TradePre. The window height is the screen height in pixels minus dp,
     * with dp subtracted as given, so passing 0 fills the screen.
     */
    public PayDetailPop(final Context context, TradePre tradePre, int dp) {
        this.context = context;
        this.tradePre = tradePre;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_pay_detail, null);
        root_layout = (LinearLayout) view.findViewById(com.telrazo.push.R.id.root_layout);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
        // Tapping the outer root, outside the content, closes the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The empty listener makes the content layout clickable, so taps on it are consumed there
        // and do not reach root, which would dismiss the popup.
        root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DimenTool.getHeightPx(getContext()) - dp);
        // afterView must run after the fields above are assigned, because it reads them to choose
        // the rows.
        afterView();
    }

    /**
     * Builds the popup for an AssureOrder at full screen height. handlingCharge must be non-null
     * whenever assureOrder is, because afterView reads its fields directly.
     */
    public PayDetailPop(final Context context, AssureOrder assureOrder, int userType, Charge handlingCharge, boolean iscredit) {
        this.context = context;
        this.assureOrder = assureOrder;
        this.handlingCharge = handlingCharge;
        this.userType = userType;
        this.iscredit = iscredit;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_pay_detail, null);
        root_layout = (LinearLayout) view.findViewById(com.telrazo.push.R.id.root_layout);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(DimenTool.getHeightPx(getContext()));
        afterView();
    }

    /**
     * Appends one row per amount, with a divider between consecutive rows but none before the
     * first row or after the last; if both assureOrder and tradePre are null, nothing is added.
     */
    void afterView() {
        if (assureOrder != null) {
            // userType 1 shows the information fee, the common charge and reduction, and the total
            // from getSijiPay. Any other value shows freight and the empty-run margin, with
            // charges chosen by iscredit and the total from getGroupPay.
            if (userType == 1) {
                root_layout.addView(getRow("中介信息费", "￥" + Wallet.format(assureOrder.informationfees)));
                root_layout.addView(getLine());
                root_layout.addView(getRow("平台手续费", "￥" + Wallet.format(handlingCharge.commonCharge)));
                root_layout.addView(getLine());
                root_layout.addView(getRow("优惠补贴", "￥" + Wallet.format(handlingCharge.commonReduce)));
                root_layout.addView(getLine());
                root_layout.addView(getRow("付款金额", "￥" + Wallet.format(assureOrder.getSijiPay(handlingCharge))));
            } else {
                root_layout.addView(getRow("运费", "￥" + Wallet.format(assureOrder.freightRates)));
                root_layout.addView(getLine());
                root_layout.addView(getRow("放空保证金", "￥" + Wallet.format(assureOrder.emptyMargin)));
                root_layout.addView(getLine());
                // The handling-fee row is the only one built with getRowTip in either branch, so
                // it is the only row with the tappable tip icon.
                root_layout.addView(getRowTip("平台手续费", "￥" + Wallet.format(iscredit ? handlingCharge.creditCharge : handlingCharge.commonCharge)));
                root_layout.addView(getLine());
                root_layout.addView(getRow("优惠补贴", "￥" + Wallet.format(iscredit ? handlingCharge.creditReduce : handlingCharge.commonReduce)));
                root_layout.addView(getLine());
                root_layout.addView(getRow("付款金额", "￥" + Wallet.format(assureOrder.getGroupPay(handlingCharge, iscredit))));
            }
        } else if (tradePre != null) {
            root_layout.addView(getRow("运费", "￥" + Wallet.format(tradePre.totalfreightrates)));
            root_layout.addView(getLine());
            root_layout.addView(getRow("放空保证金", "￥" + Wallet.format(tradePre.totalemptymargin)));
            // The dispatch-fee row and its divider appear only for a positive amount. At 0 or
            // below both are skipped, which gives five rows instead of six.
            if (tradePre.totaldispatchcost > 0) {
                root_layout.addView(getLine());
                root_layout.addView(getRow("调度费", "￥" + Wallet.format(tradePre.totaldispatchcost)));
            }
            root_layout.addView(getLine());
            root_layout.addView(getRowTip("平台手续费", "￥" + Wallet.format(tradePre.totalintermediarypoundage)));
            root_layout.addView(getLine());
            root_layout.addView(getRow("优惠补贴", "￥" + Wallet.format(tradePre.totalintermediaryfavorable)));
            root_layout.addView(getLine());
            root_layout.addView(getRow("付款金额", "￥" + Wallet.format(tradePre.totalpay)));
        }
    }

    /**
     * Builds a full-width light grey divider 1 pixel tall, with LinearLayout params to suit
     * root_layout.
     */
    private View getLine() {
        View view = new View(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        view.setBackgroundColor(0xFFE9E9E9);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Builds a 40dp-high full-width row with the name pinned left and the value aligned to the
     * right edge, both centred vertically.
     */
    private View getRow(String name, String value) {
        RelativeLayout layout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 40f));
        layout.setLayoutParams(llp);
        TextView nameText = new TextView(getContext());
        nameText.setTextColor(0xFF6A6A6A);
        nameText.setTextSize(16);
        nameText.setText(name);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        nameText.setLayoutParams(lp);
        TextView valueText = new TextView(getContext());
        valueText.setTextColor(0xFF6A6A6A);
        valueText.setTextSize(16);
        valueText.setText(value);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        valueText.setLayoutParams(lp2);
        layout.addView(nameText);
        layout.addView(valueText);
        return layout;
    }

    /**
     * Builds the same row as getRow, plus a tip icon placed 5dp right of the name. The name gets
     * R.id.name so the RIGHT_OF rule can find it; reusing that id in every row works because the
     * rule resolves within each row's own RelativeLayout.
     */
    private View getRowTip(String name, String value) {
        RelativeLayout layout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 40f));
        layout.setLayoutParams(llp);
        TextView nameText = new TextView(getContext());
        nameText.setTextColor(0xFF6A6A6A);
        nameText.setTextSize(16);
        nameText.setText(name);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        nameText.setLayoutParams(lp);
        nameText.setId(R.id.name);
        layout.addView(nameText);

        ImageView tipImg = new ImageView(getContext());
        tipImg.setImageResource(R.drawable.pay_pop_tip_selector);
        RelativeLayout.LayoutParams lpImg = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpImg.addRule(RelativeLayout.CENTER_VERTICAL);
        lpImg.addRule(RelativeLayout.RIGHT_OF, R.id.name);
        lpImg.leftMargin = DimenTool.dip2px(getContext(), 5);
        tipImg.setLayoutParams(lpImg);
        tipImg.setPadding(DimenTool.dip2px(getContext(), 2), DimenTool.dip2px(getContext(), 2), DimenTool.dip2px(getContext(), 2), DimenTool.dip2px(getContext(), 2));
        layout.addView(tipImg);
        // The tip queries the server only when a stored user with a session ID exists; otherwise
        // the tap does nothing.
        tipImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = UserDB.getUserInfo(getContext());
                if (userInfo == null || userInfo.sessionID == null) return;
                queryDoc(userInfo.sessionID);
            }
        });

        TextView valueText = new TextView(getContext());
        valueText.setTextColor(0xFF6A6A6A);
        valueText.setTextSize(16);
        valueText.setText(value);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        valueText.setLayoutParams(lp2);
        layout.addView(valueText);
        return layout;
    }

    /**
     * Local charges take priority. When handlingCharge is set, the message is built from its
     * credit and common charges and tip is ignored. Otherwise the server text is shown if it is
     * non-null, and with neither, nothing appears.
     */
    private void showTip(String tip) {
        if (handlingCharge != null) {
            String creditMoney = Wallet.format(handlingCharge.creditCharge);
            String otherMoney = Wallet.format(handlingCharge.commonCharge);
            OneBtnDialog dialog = new OneBtnDialog(getContext());
            dialog.setTitle("平台手续费");
            dialog.setMessage("信用支付手续费单笔" + creditMoney + "元，其它支付方式单笔" + otherMoney + "元");
            dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else if (tip != null) {
            OneBtnDialog dialog = new OneBtnDialog(getContext());
            dialog.setTitle("平台手续费");
            dialog.setMessage(tip);
            dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Shows a loading dialog, then queues a signed POST for trade.order.doc.query, version 1.0,
     * with the session added to the system params. The result arrives in RequestOkListener5 or
     * RequestErrorListener2.
     */
    public void queryDoc(final String session) {
        dialog = new LoadingDialog(context);
        dialog.setMessage("正在加载信息，请稍后...");
        dialog.show();
        final RequestQueue queue = BaseVolley.getRequestQueue(context);
        String url = HttpTool.FINANCE_URL;
        RopStringRequest request = new RopStringRequest(Request.Method.POST, url,
                RequestOkListener5(), RequestErrorListener2(), ClientInfo.build(context)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = getSysParams("trade.order.doc.query", "1.0", HttpTool.APP_CODE);
                params.put("session", session);
                // sign runs after session is put, so the map it receives already holds every
                // parameter that will be sent.
                sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        // Tagging the request with this popup lets the queue cancel it by tag.
        request.setTag(this);
        queue.add(request);
    }

    public StringRequest.MyListener<String> RequestOkListener5() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                // The loading dialog is closed first, so it goes away whatever the response holds.
                dialog.dismiss();
                if (MyApp.isDevelop)
                    Log.i("doc.query", response);
                try {
                    Data result = new Gson().fromJson(response, Data.class);
                    // On success the server's poundagedoc goes to showTip. A failure either shows
                    // its error message as a toast or, for a session-validation result, does
                    // nothing. Unparseable JSON is only printed.
                    if (result.isSuccess()) {

                        showTip(result.poundagedoc);
                    } else if (result.needToast()) {
                        Toast.makeText(context, result.getErrorMsg(), Toast.LENGTH_LONG).show();
                    } else if (result.isValidateSession()) {

                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public Response.ErrorListener RequestErrorListener2() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server error, the loading dialog is closed and nothing else is
                // shown.
                dialog.dismiss();
            }
        };
    }

    /**
     * Holds the doc-query response: RopResult's status fields plus the poundagedoc text that
     * showTip displays.
     */
    public static class Data extends RopResult {
        public String poundagedoc;

    }
}
