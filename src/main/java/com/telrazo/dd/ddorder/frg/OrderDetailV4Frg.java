/*
 * Shows the detail screen for one freight order. It takes the order number from the host
 * activity's intent and fetches the order through QueryOrderDetailEngine. Each successful fetch is
 * cached in assure, drawn by setData, and turned into bottom-button states by controlBtn, based on
 * ordersimplestate and commenttag. The bottom buttons, title-bar events and pay-password events
 * all read that cached state. They start payment, cancellation, comment, consult or
 * load-confirmation flows, and those flows end by refetching the order. Otto bus events from
 * pushes and other screens also trigger refetches, and a delayed UpdateOrderHistoryEvent tells
 * subscribers the order changed.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.makeramen.RoundedNetWorkImageView;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.bean.DDCompany;
import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.dd.bean.DamageReport;
import com.telrazo.dd.bean.StateResponse;
import com.telrazo.dd.db.UserDB;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.dd.ddorder.activity.ApplyPayOrderActivity;
import com.telrazo.dd.ddorder.activity.CancelOrderActivity;
import com.telrazo.dd.ddorder.activity.CreditOrderCancellConsultActivity;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.ddorder.activity.FreightDetailActivity;
import com.telrazo.dd.ddorder.activity.FreightDetailFuHeActivity;
import com.telrazo.dd.ddorder.activity.OrderHistoryActivity;
import com.telrazo.dd.ddorder.activity.ReceivingOrderProofActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.ddorder.engine.ConfirmLoadingNoEtcEngine;
import com.telrazo.dd.ddorder.engine.ConfirmLoadingWithEtcEngine;
import com.telrazo.dd.ddorder.engine.QueryOrderDetailEngine;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.source.frg.SourceAddressFrgV4;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.engine.ProcessLaterPayEngine;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.ExpressItem;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.msg.RefreshProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.order.activity.ExpressActivity;
import com.telrazo.ixlebex.order.frg.OrderCancelConsultFrg;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.sevice.GetExpressInfoService;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.AlignedTextUtils;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.TimerTextView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_order_detail_v4)
public class OrderDetailV4Frg extends BaseFragment {

    /**
     * Holds the last successful detail response. It stays null until the first fetch succeeds, and
     * the button handlers treat null as "not loaded" and refetch instead of acting.
     */
    private QueryOrderDetailEngine.Assure assure;

    DamageReport damageReport;

    @ViewById(R.id.buttomLayout)
    LinearLayout llBottom;
    @ViewById(R.id.topLayout2)
    RelativeLayout topLayout;
    @ViewById(R.id.driverImage)
    com.makeramen.RoundedNetWorkImageView driverImage;
    @ViewById(R.id.memoText)
    TextView memoText;
    @ViewById(R.id.orderAmount)
    TextView orderAmountHeadText;
    @ViewById(R.id.chengYunLayout)
    RelativeLayout llChengyunfang;
    @ViewById(R.id.chengYunName)
    TextView tvChengyunfang;
    @ViewById(R.id.timeTextLayout)
    LinearLayout timeTextLayout;
    @ViewById(R.id.topText1)
    TextView topText1;
    @ViewById(R.id.topText2)
    TimerTextView topText2;
    @ViewById(R.id.driverNameText)
    TextView driverNameText;
    @ViewById(R.id.carNumText)
    TextView carNumText;
    @ViewById(R.id.dispatchNumberText)
    TextView dispatchNumberText;
    @ViewById(R.id.topLayout3)
    ExpressItem expressItem;
    @ViewById(R.id.goodsInfoText)
    TextView goodsInfoText;
    @ViewById(R.id.tonText)
    TextView tonText;
    @ViewById(R.id.srcNameTV)
    TextView srcNameTV;
    @ViewById(R.id.desNameTV)
    TextView desNameTV;
    @ViewById(R.id.orderNumberText)
    TextView orderNumberText;
    @ViewById(R.id.createTimeText)
    TextView createTimeText;
    @ViewById(R.id.timeLimitText)
    TextView timeLimitText;
    /**
     * The right-hand bottom button. controlBtn changes its label and visibility, and zhifu decides
     * what it does from the same cached state.
     */
    @ViewById(com.telrazo.push.R.id.rightBtn)
    TextView zhifuButton;
    @ViewById(R.id.beizhuTV)
    TextView beizhuTV;
    /**
     * The left-hand bottom button. It is handled by quxiao.
     */
    @ViewById(com.telrazo.push.R.id.leftBtn)
    TextView quxiaoButton;
    @ViewById(R.id.goodsInfoLayout)
    RelativeLayout goodsInfoLayout;
    @ViewById(R.id.taskImage)
    ImageView taskImage;
    @ViewById(R.id.buttomLine)
    TextView buttomLine;
    @ViewById(R.id.addressFrame)
    FrameLayout addressFrame;
    @ViewById(R.id.orderAmountLayout)
    RelativeLayout orderAmountLayout;
    @ViewById(R.id.orderAmountText)
    TextView orderAmountText;
    @ViewById(R.id.payTypeText)
    TextView payTypeText;

    /**
     * Same object as assure.assureOrderDTO, copied out in setData. It is null when the response
     * carries no order DTO, which skips most of the view filling.
     */
    private AssureOrder assureOrder;
    /**
     * Goods and route data from the last response. setData reads it before any null check, so a
     * fetch must deliver it.
     */
    private GoodsInfo stockRspDTO;

    /**
     * Set from the driver's user DTO in setData. While it is empty, tapping the avatar does
     * nothing.
     */
    String driverPhone;
    /**
     * Blocks a second cancel request while one is in flight. It is set in cancelOrder and cleared
     * by both cancel listeners and by the detail query's onFail.
     */
    private boolean isCanclingOrder = false;
    /**
     * Read from the fragment arguments in afterView. It chooses which freight-detail screen opens
     * and whether setData may replace the title fragment.
     */
    private boolean usedInShoudanFuhe;

    /**
     * Taken from the host intent in afterView. It is the key for every request and for matching
     * incoming bus events to this order.
     */
    private String orderNumber;
    /**
     * Shared loading dialog. cancelOrder replaces it with a new instance, while showLoadingDialog
     * reuses whatever instance exists.
     */
    private LoadingDialog prodialog;
    /**
     * Built once, on first use. Its event type is reset on every show so the dismiss event says
     * which action the password is for.
     */
    private PayPwdPop mPayPwdPop;
    private UserInfo userInfo;

    private ConfirmLoadingNoEtcEngine confirmLoadingNoEtcEngine;
    private ConfirmLoadingWithEtcEngine confirmLoadingWithEtcEngine;
    private QueryOrderDetailEngine queryOrderDetailEngine;
    /**
     * List position from the host intent, defaulting to -1. titleBtnEvent uses it to pick an
     * analytics event, and -1 matches none of the cases there.
     */
    int position;
    private ProcessLaterPayEngine mLaterPayEngine;
    private TwoBtnDialog laterPayDialog;

    /**
     * Both flags default to false, so address edits and the title replacement behave as in the
     * normal order list.
     */
    public static OrderDetailV4Frg build() {
        return build(false, false);
    }

    /**
     * Stores the flags in the argument bundle so they survive fragment recreation. afterView reads
     * them back from there.
     */
    public static OrderDetailV4Frg build(boolean usedInShoudanFuhe, boolean isDaifuhe) {
        OrderDetailV4Frg_ frg = new OrderDetailV4Frg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("usedInShoudanFuhe", usedInShoudanFuhe);
        bundle.putBoolean("isDaifuhe", isDaifuhe);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * Runs once the injected views exist. The loading dialog is shown before the first fetch and
     * is closed by the query callbacks in getQueryOrderDetailEngine, on success or failure.
     */
    @AfterViews
    public void afterView() {

        memoText.setText(AlignedTextUtils.formatTextNotSign("备注"));

        position = getActivity().getIntent().getIntExtra("position", -1);

        usedInShoudanFuhe = getArguments().getBoolean("usedInShoudanFuhe", false);
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        prodialog.show();
        // If the host intent has no "orderNumber", this is null and the fetch and event matching
        // run with a null key.
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        userInfo = getUserInfo();
        getOrderDetail();
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. The user still places the call,
     * so no call permission is involved.
     */
    @Click(R.id.driverImage)
    public void callDriverImage() {
        if (!TextUtils.isEmpty(driverPhone)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Opens the tracking screen for this order. Whatever it returns with request code 110 leads to
     * a refetch in onActivityResult.
     */
    @Click(R.id.topLayout3)
    public void express() {
        Intent intent = ExpressActivity.intentBuilder(getActivity());
        // Reads assureOrder without a null check. This relies on the tracking item being shown
        // only after setData has run.
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        startActivityForResult(intent, 110);
    }

    /**
     * When nothing is loaded yet, a tap just refetches. Otherwise only ordersimplestate 1 or 3
     * offers cancellation, behind a confirm dialog. Every other state ignores the tap.
     */
    @Click(com.telrazo.push.R.id.leftBtn)
    void quxiao() {
        if (assure == null || assure.assureOrderDTO == null) {
            getOrderDetail();
        } else {
            if (assure.assureOrderDTO.ordersimplestate == 1 || assure.assureOrderDTO.ordersimplestate == 3) {

                // The positive button of this dialog goes straight to cancelOrder, which has its
                // own guard against duplicate requests.
                TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), true);
                twoBtnDialog.setMessage("取消运单？");
                twoBtnDialog.setPositiveBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {

                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        cancelOrder();

                    }
                });
                twoBtnDialog.setNegativeBtn("不取消", null);
                twoBtnDialog.show();

            }
        }
    }

    /**
     * Routes the right-hand button by checking, in order, commenttag, consultState, then
     * ordersimplestate 3 or 13, 8 and 5. Any other combination ignores the tap. Each route that
     * opens a screen uses startActivityForResult, so returning from it refetches the order.
     */
    @Click(com.telrazo.push.R.id.rightBtn)
    void zhifu() {
        if (assure == null || assure.assureOrderDTO == null) {
            getOrderDetail();
        } else {
            // This check ends the method. The consult and state branches below are not tested
            // after the comment screen has been started.
            if (assureOrder.commenttag == 1 || assureOrder.commenttag == 2) {
                MobclickAgent.onEventValue(getActivity(), "03070102", null, 1);
                Intent intent = WriteCommentToGroupActivity.intentBuilder(getActivity());
                if (assure.userRspDTO != null) {
                    intent.putExtra("toCode", assure.userRspDTO.userCode);
                }
                intent.putExtra("commentType", Comment.GROUP_TO_DRIVER);
                intent.putExtra("isSkind", 1);
                intent.putExtra("state", assureOrder.dynamicState);
                intent.putExtra("commentitscode", assure.assureOrderDTO.orderNumber);
                startActivityForResult(intent, 115);
                return;
            }

            // A running consult opens the cancellation detail screen. consultRecord is cleared on
            // the cached DTO itself, so it stays null there until the next fetch replaces assure.
            if (assureOrder.consultState > 0) {
                assure.assureOrderDTO.consultRecord = null;
                Intent intent = CancelOrderActivity.intentBuilder(getActivity(), assure.assureOrderDTO);
                startActivityForResult(intent, 119);
            } else if (assure.assureOrderDTO.ordersimplestate == 3 || assure.assureOrderDTO.ordersimplestate == 13) {
                MobclickAgent.onEventValue(getActivity(), "030201", null, 1);

                // Orders flagged islaterpay skip the whole payment path below and go through the
                // confirm dialog and ProcessLaterPayEngine instead.
                if (assure.assureOrderDTO.islaterpay) {
                    showLaterPayDialog();
                } else {
                    // User info is read again here, so a pay password set since the screen opened
                    // is seen. Only user types 3 and 2 have a payment path, and other types do
                    // nothing.
                    userInfo = getUserInfo();
                    if (userInfo != null && userInfo.getUserType() == 3) {
                        DDCompany company = UserDB.getDDcompany(getBaseActivity());
                        // For user type 3, a company that is missing or uncertified only produces
                        // a toast.
                        if (company != null && company.isCertify()) {
                            // Without permission SJB_P_0002 the user goes to the apply-for-payment
                            // screen (request code 996). With it, the user pays directly, after
                            // first setting a pay password if none exists.
                            if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0002")) {
                                // The wrapper reuses the cached DTO objects rather than copies.
                                // Setting consultRecord to null below therefore also changes
                                // assure.assureOrderDTO.
                                AssureOrders orders = new AssureOrders();
                                orders.assureOrderDTO = assure.assureOrderDTO;
                                orders.groupRspDTO = assure.groupRspDTO;
                                orders.stockRspDTO = assure.stockRspDTO;
                                orders.userRspDTO = assure.userRspDTO;
                                orders.groupRspDTO = assure.groupRspDTO;
                                orders.assureOrderDTO.consultRecord = null;
                                Intent intent = ApplyPayOrderActivity.intentBuilder(getActivity(), orders);
                                intent.putExtra("isFromOrderPage", true);
                                startActivityForResult(intent, 996);
                            } else if (getUserInfo() != null) {
                                if (!getUserInfo().memberPayPassword) {
                                    Toast.makeText(getActivity(), "请先设置支付密码", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
                                    startActivity(intent);
                                } else {
                                    AssureOrders orders = new AssureOrders();
                                    orders.assureOrderDTO = assure.assureOrderDTO;
                                    orders.groupRspDTO = assure.groupRspDTO;
                                    orders.stockRspDTO = assure.stockRspDTO;
                                    orders.assureOrderDTO.consultRecord = null;
                                    Intent intent = PayActivity.intentBuilder(getActivity(), orders);
                                    intent.putExtra("isFromDetail", true);
                                    startActivityForResult(intent, 112);
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "请提醒管理员认证", Toast.LENGTH_SHORT).show();
                        }
                    } else if (userInfo != null && userInfo.getUserType() == 2) {
                        DDCompany company = UserDB.getDDcompany(getBaseActivity());
                        if (company != null && !company.isCertify()) {
                            MyCustomDialogFactory
                                    .createDialogWithOneBtnTitleImage(getActivity(),
                                            "实名认证", "您还未实名认证，请先进行实名认证", R.drawable.dialog_title_renzheng,
                                            "知道了")
                                    .show();
                        } else {
                            AssureOrders orders = new AssureOrders();
                            orders.assureOrderDTO = assure.assureOrderDTO;
                            orders.groupRspDTO = assure.groupRspDTO;
                            orders.stockRspDTO = assure.stockRspDTO;
                            orders.assureOrderDTO.consultRecord = null;
                            Intent intent = PayActivity.intentBuilder(getActivity(), orders);
                            intent.putExtra("isFromDetail", true);
                            startActivityForResult(intent, 112);
                        }
                    }
                }
            } else if (assure.assureOrderDTO.ordersimplestate == 8) {
                // State 8 opens the consult screen. If consultRecord or stockRspDTO is null, the
                // NullPointerException is caught and logged, and no screen opens.
                Intent intent = null;
                try {
                    intent = CreditOrderCancellConsultActivity.intentBuilder(getActivity());
                    intent.putExtra("orderNumber", assureOrder.orderNumber);
                    intent.putExtra("consultType", assureOrder.consultRecord.consultType);
                    intent.putExtra("freightRates", assure.stockRspDTO.freightRates);
                    intent.putExtra("xiangqingstart", true);
                    startActivityForResult(intent, 236);
                } catch (NullPointerException e) {
                    Log.e(getClass().getName(), e.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (assure.assureOrderDTO.ordersimplestate == 5) {
                // State 5 asks for confirmation, then opens the password popup with event type 3.
                // response2PayPwdPopEvent routes that type to the load-confirmation engines.
                TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity());
                twoBtnDialog.setTitle("确认完成装货");
                twoBtnDialog.setMessage("请确认装货已完成，并同意向司机付款");
                twoBtnDialog.setNegativeBtn("取消", null);
                twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {

                    @Override
                    public void OnBtnClick(DialogInterface dialog) {
                        showPayPwdPop(3);
                    }
                });
                twoBtnDialog.show();
            }
        }
    }

    /**
     * Every request code and result code, including a cancelled child screen, triggers a refetch.
     * After that, an UpdateOrderHistoryEvent for this order is posted to the bus 500 ms later on
     * the main thread's handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getOrderDetail();
        final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
        updateEvent.orderNumber = orderNumber;
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            public void run() {
                BusProvider.getInstance().post(updateEvent);
            }
        }, 500);
    }

    /**
     * The engine is created once and reused. Its result is handled by the callbacks set in
     * getQueryOrderDetailEngine, which redraw the screen and close the loading dialog.
     */
    public void getOrderDetail() {

        getQueryOrderDetailEngine().setReq(orderNumber).fetchDataByNetwork();

    }

    /**
     * The flag is set before the request is queued and is cleared only by the response or error
     * listener. A second tap while a cancel is pending therefore does nothing.
     */
    public void cancelOrder() {

        if (!isCanclingOrder) {
            // The old dialog is dismissed before being replaced, so a dialog still showing from a
            // fetch does not stay on screen with no reference to it.
            if (prodialog != null) {
                prodialog.dismiss();
            }
            prodialog = new LoadingDialog(getActivity());
            prodialog.setMessage("正在取消运单...");
            if (prodialog != null && !prodialog.isShowing()) {
                prodialog.show();
            }
            isCanclingOrder = true;

            RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.STOCK_URL;

            RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url,
                    RequestCancelOrderOkListener(), RequestErrorListener(),
                    ClientInfo.build(getActivity())) {

                // Volley calls getParams when it builds the request body. The dynamic state and
                // session are therefore read at send time, not when cancelOrder runs.
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> hashMap = getSysParams("assureorder.cancel", "1.0", HttpTool.APP_CODE);
                    hashMap.put("dynamicStates", String.valueOf(assure.assureOrderDTO.dynamicState));
                    hashMap.put("orderNumber", orderNumber);
                    hashMap.put("session", getUserInfo().getSessionID());
                    // Signing comes after every put, so the map it receives holds all the business
                    // parameters.
                    sign(hashMap, HttpTool.APP_SECRET);

                    return hashMap;
                }
            };
            // Volley's policy here is a 30-second timeout, zero retries and no backoff. A slow
            // cancel is therefore never sent a second time by the queue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30 * 1000,
                    0,
                    0));

            // Tagging with this fragment lets the queue drop the request by tag.
            stringRequest.setTag(this);

            requestQueue.add(stringRequest);
        }
    }

    /**
     * Clears the in-flight flag before the isNull() early return, so a response arriving after the
     * view is gone still unblocks later cancel attempts.
     */
    public Response.Listener<String> RequestCancelOrderOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                isCanclingOrder = false;
                if (isNull()) {
                    return;
                }
                if (prodialog != null) {
                    prodialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    StateResponse sta = gson.fromJson(response, StateResponse.class);
                    // isSuccess covers the call itself and state the cancel outcome. A successful
                    // cancel hides the bottom bar and posts the history update 500 ms later, but
                    // does not refetch here. A session problem goes to SessionHelper with the
                    // original request, and a parse failure is only logged.
                    if (sta.isSuccess()) {
                        if (sta.state) {
                            llBottom.setVisibility(View.GONE);
                            buttomLine.setVisibility(View.GONE);
                            final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
                            updateEvent.orderNumber = orderNumber;
                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                public void run() {
                                    BusProvider.getInstance().post(updateEvent);
                                }
                            }, 500);
                        } else {
                            toastInfo("取消运单失败");
                        }
                    } else if (sta.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (sta.needToast()) {
                        toastInfo(sta.getErrorMsg());
                    }

                } catch (JsonSyntaxException e) {

                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Runs only from the detail query's success callback, once per fetch. It fills every view from
     * the response and then hands button setup to controlBtn.
     */
    private void setData(QueryOrderDetailEngine.Assure assureOrders) {
        assureOrder = assureOrders.assureOrderDTO;
        stockRspDTO = assureOrders.stockRspDTO;

        // When the order cannot be cancelled, the host's title fragment is swapped for one built
        // with the flag true. commitAllowingStateLoss does not throw if the network callback
        // arrives after the activity saved its state.
        if (!usedInShoudanFuhe && assureOrder != null) {
            if (assureOrder.canCancel == false) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(com.telrazo.push.R.id.title, TitleFragment.build("运单详情", true))
                        .commitAllowingStateLoss();
            }
        }

        if (stockRspDTO.workStock == true) {
            taskImage.setVisibility(View.VISIBLE);
        } else {
            taskImage.setVisibility(View.GONE);
        }

        StringBuilder value = new StringBuilder();
        String stockKind;
        String unit;
        String stockDate;

        // Missing kind or unit shows a dash placeholder. The three parts are joined with
        // tab-pipe-tab, so "coal", "30" and a date give "coal\t|\t30\t|\t" followed by the
        // month-day text with its suffix.
        if (stockRspDTO.stockkind != null && !stockRspDTO.stockkind.equals("")) {
            stockKind = stockRspDTO.stockkind;
        } else {
            stockKind = "\u2015\u2015";
        }

        if (stockRspDTO.unit != null && !stockRspDTO.unit.equals("")) {
            unit = stockRspDTO.unit;
        } else {
            unit = "\u2015\u2015";
        }

        // dispatchdate is parsed as milliseconds. A null or non-numeric value throws
        // NumberFormatException, which is caught and shows the placeholder. One specific value
        // shows a fixed word instead of a date.
        try {
            long peisong = Long.parseLong(stockRspDTO.dispatchdate);
            TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(peisong);
            if (peisong != 4689417599999L) {
                stockDate = peisongstamp.toStringMD() + "装货";
            } else {
                stockDate = "今天";
            }
        } catch (Exception e) {
            e.printStackTrace();
            stockDate = "\u2015\u2015";
        }
        value.append(stockKind).append("\t|\t").append(unit).append("\t|\t").append(stockDate);
        goodsInfoText.setText(value.toString());

        srcNameTV.setText(stockRspDTO.sourcename);
        desNameTV.setText(stockRspDTO.targetname);
        String beizhu;
        // The description is trimmed, so text made only of spaces counts as empty and shows the
        // dash.
        if (stockRspDTO.stockdesc != null && !stockRspDTO.stockdesc.trim().equals("")) {
            beizhu = stockRspDTO.stockdesc.trim();
        } else {
            beizhu = "——";
        }

        beizhuTV.setText(beizhu);
        if (assureOrder != null && !TextUtils.isEmpty(assureOrder.orderNumber)) {
            orderNumberText.setText("运单号：" + assureOrder.orderNumber);
        }
        if (assureOrder != null) {
            // createDate is divided by 1000 here, so this TimeStamp constructor is given seconds,
            // unlike newInstanceHaomiao above, which takes milliseconds. For example,
            // 1700000000000 ms becomes 1700000000.
            TimeStamp now = new TimeStamp(assureOrder.createDate / 1000);
            createTimeText.setText("创建时间：" + now.toString());
        }

        // A transit time of 0 shows the "unlimited" label rather than "0 days".
        if (stockRspDTO.transitTime != 0) {
            timeLimitText.setText(stockRspDTO.transitTime + "天");
        } else {
            timeLimitText.setText("不限");
        }

        if (!TextUtils.isEmpty(stockRspDTO.stockorder)) {
            dispatchNumberText.setText(stockRspDTO.stockorder);
        }

        // The address child fragment is added only when both the source and target lists are
        // non-empty. replace() keeps refetches from stacking copies, and the "addressFrg" tag is
        // what refreshAddressFrg looks up.
        if (stockRspDTO.sourceaddresses != null && stockRspDTO.sourceaddresses.size() > 0) {
            if (stockRspDTO.targetaddresses != null && stockRspDTO.targetaddresses.size() > 0) {
                addressFrame.setVisibility(View.VISIBLE);
                SourceAddressFrgV4 addressFrg = SourceAddressFrgV4.build(stockRspDTO, assureOrder);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.addressFrame, addressFrg, "addressFrg")
                        .commit();
            }
        }

        if (stockRspDTO != null && stockRspDTO.haulageoperatorstate == 1) {
            llChengyunfang.setVisibility(View.VISIBLE);
            tvChengyunfang.setText(stockRspDTO.haulageoperatorname);
        } else {
            llChengyunfang.setVisibility(View.GONE);
        }

        // Only laterpaystate 2 shows the credit-term label. Every other value shows the
        // balance-payment label.
        if (stockRspDTO.laterpaystate == 2) {
            payTypeText.setText("账期支付");
        } else {
            payTypeText.setText("余额支付");
        }

        if (assureOrder != null) {
            controlBtn(assureOrder);

            // The amount row is hidden only for ordersimplestate 2 with payByIntermediary 0. Label
            // and value update only when the server sends non-empty text, so otherwise the
            // previous text stays.
            if (assureOrder.ordersimplestate == 2 && assureOrder.payByIntermediary == 0) {
                orderAmountLayout.setVisibility(View.GONE);
            } else {
                orderAmountLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(assureOrder.moneykey)) {
                    orderAmountHeadText.setText(assureOrder.moneykey);
                }
                if (!TextUtils.isEmpty(assureOrder.moneyvalue)) {
                    orderAmountText.setText(assureOrder.moneyvalue);
                }
            }


            // Driver data is read from userRspDTO with no null check. This relies on the response
            // carrying a user whenever it carries an order.
            driverPhone = assureOrders.userRspDTO.getUserMobile();
            driverNameText.setText(assureOrders.userRspDTO.userName);
            if (assureOrders.vehicleRspDTO != null && !TextUtils.isEmpty(assureOrders.vehicleRspDTO.plateCode)) {
                carNumText.setText(assureOrders.vehicleRspDTO.plateCode);
                carNumText.setVisibility(View.VISIBLE);
            } else {
                carNumText.setVisibility(View.GONE);
            }


            // A blank logo uses the local driver image. Otherwise Volley's ImageLoader fetches the
            // full URL from Rop.getUrl, showing one drawable while loading and another on failure,
            // with the size capped at 60 dp converted to pixels.
            if ((assureOrders.userRspDTO.userLogo == null) || (assureOrders.userRspDTO.userLogo.equals(""))) {
                driverImage.setImageResource(R.drawable.driver_logo);
            } else {
                ImageLoader.ImageListener headImageListener = ImageLoader.getImageListener(driverImage,
                        R.drawable.dispatch_logo, R.drawable.image_fail);
                ImageLoader headLoader = BaseVolley.getImageLoader(getActivity());

                headLoader.get(Rop.getUrl(getActivity(), assureOrders.userRspDTO.userLogo),
                        headImageListener, DimenTool.dip2px(getActivity(), 60),
                        DimenTool.dip2px(getActivity(), 60));

            }


            // An express number starts GetExpressInfoService, which reports back through the
            // ExpressEvent that expressEvent handles. Without a number, the tracking item stays
            // hidden.
            if (!TextUtils.isEmpty(assureOrder.expressNumber)) {
                Intent service = new Intent(getActivity(), GetExpressInfoService.class);
                service.putExtra("orderNumber", assureOrder.orderNumber);
                getActivity().startService(service);
            } else {
                expressItem.setVisibility(View.GONE);
            }


        }


    }

    /**
     * Error listener for the cancel request. It clears the in-flight flag before the isNull()
     * check, closes the dialog, and shows the raw Volley error only in develop builds.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isCanclingOrder = false;
                if (isNull()) {
                    return;
                }
                if (prodialog != null) {
                    prodialog.dismiss();
                }
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试！");
                }
            }
        };
    }

    /**
     * Reacts only to push messages for this order: it refetches and, 500 ms later, posts the same
     * history update as onActivityResult.
     */
    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        if (event.orderMessage != null && orderNumber != null) {
            if (orderNumber.equals(event.orderMessage.orderNumber)) {
                getOrderDetail();
                final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
                updateEvent.orderNumber = orderNumber;
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    public void run() {
                        BusProvider.getInstance().post(updateEvent);
                    }
                }, 500);
            }
        }
    }


    /**
     * Bus payload naming the order whose history changed. This class posts it with a 500 ms delay
     * after a returning child screen, a successful cancel, or a matching push message.
     */
    public static class UpdateOrderHistoryEvent {
        public String orderNumber;
    }

    /**
     * A handled consult for this order triggers a refetch so the bottom buttons match the new
     * state.
     */
    @Subscribe
    public void receiveConsultMessage(OrderCancelConsultFrg.ChuliConsultEvent event) {
        if (orderNumber != null) {
            if (orderNumber.equals(event.orderNumber)) {
                getOrderDetail();
            }
        }
    }

    /**
     * The layout is visible only in ordersimplestate 8, 9 and 10. The null check covers a tap
     * before the first fetch has finished.
     */
    @Click(R.id.goodsInfoLayout)
    public void goodsInfo() {
        if (assure == null) {
            return;
        }

        MobclickAgent.onEventValue(getContext(), "03070101", null, 1);

        Intent intent = ReceivingOrderProofActivity.intentBuilder(getActivity(), assure.assureOrderDTO.orderNumber);
        intent.putExtra("usedInShoudanFuhe", usedInShoudanFuhe);
        startActivity(intent);
    }

    /**
     * Title-bar buttons arrive as bus events and are matched by their label text. Only the cancel
     * label is handled, and position picks the analytics event before the cancel rules are
     * applied.
     */
    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        if (assure == null) {
            return;
        }
        if ("取消运单".equals(btn.name)) {
            switch (position) {
                case 0:
                    MobclickAgent.onEventValue(getActivity(), "03020201", null, 1);
                    break;
                case 1:
                    MobclickAgent.onEventValue(getActivity(), "03030201", null, 1);
                    break;
                case 2:
                    MobclickAgent.onEventValue(getActivity(), "03040201", null, 1);
                    break;
            }
            // An order partly paid by credit, with signinState at least 1, cannot be cancelled and
            // only shows a toast. Anything else opens the cancellation screen with request code
            // 119.
            if (assure.assureOrderDTO.creditPay == 1
                    && assure.assureOrderDTO.signinState >= 1) {
                toastInfo("已采用信用支付方式支付部分运费，运单无法撤销");
            } else {
                Intent intent = CancelOrderActivity.intentBuilder(getActivity(), assure.assureOrderDTO);
                startActivityForResult(intent, 119);
            }
        }
    }

    /**
     * Views are reused across refetches, so every button and layout is first reset to a default.
     * The state switch then adjusts them, and commenttag can override the result at the end.
     * States 1 and 7, and any value not listed, keep the defaults apart from the tweaks in their
     * case.
     */
    public void controlBtn(AssureOrder order) {
        llBottom.setVisibility(View.VISIBLE);
        buttomLine.setVisibility(View.VISIBLE);
        zhifuButton.setVisibility(View.VISIBLE);
        quxiaoButton.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        timeTextLayout.setVisibility(View.GONE);
        goodsInfoLayout.setVisibility(View.GONE);

        // The texts set in these cases are replaced after the switch by order.ordersimplememo, so
        // the switch's lasting effects are button labels and visibility.
        switch (order.ordersimplestate) {
            case 0:
                topText1.setText("运单已取消");
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                break;
            case 2:
                topText1.setText("运单已取消");
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                break;
            case 3:
                topText1.setText("等待物流公司确认/支付");
                zhifuButton.setText("去支付");
                quxiaoButton.setText("取消运单");
                quxiaoButton.setVisibility(View.GONE);
                break;
            case 4: // 签到（装货）
                topText1.setVisibility(View.VISIBLE);
                topText1.setText("等待司机在装货地签到（装货）");
                zhifuButton.setVisibility(View.GONE);
                timeTextLayout.setVisibility(View.GONE);
                quxiaoButton.setText("协商取消");
                quxiaoButton.setVisibility(View.GONE);
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                break;
            case 5: // 装货
                topText1.setVisibility(View.VISIBLE);
                topText1.setText("等待物流公司确认装货完成");
                llBottom.setVisibility(View.VISIBLE);
                buttomLine.setVisibility(View.VISIBLE);
                quxiaoButton.setVisibility(View.GONE);
                zhifuButton.setText("完成装货");
                // Completing the load needs permission SJB_P_0003. Without it, the whole bottom
                // bar is hidden, not just the button.
                if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0003")) {
                    zhifuButton.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    buttomLine.setVisibility(View.GONE);
                } else {
                    zhifuButton.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    buttomLine.setVisibility(View.VISIBLE);
                }
                break;
            case 6:// 签到（交货）
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                topText1.setVisibility(View.VISIBLE);
                topText1.setText("等待司机在卸货地签到（交货）");
                break;

            case 7: // 交货
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                topText1.setVisibility(View.VISIBLE);
                break;
            case 8:
                topText1.setText("等待司机确认扣款申请");
                zhifuButton.setText("查看协商卸货款");
                quxiaoButton.setVisibility(View.GONE);
                goodsInfoLayout.setVisibility(View.VISIBLE);
                // assureOrder is the same object that setData passes in as order, so this shows
                // the actual unit from the current response.
                tonText.setText(assureOrder.actualUnit + "");
                break;
            case 9:
                topText1.setText("等待收单复核");
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                goodsInfoLayout.setVisibility(View.VISIBLE);
                tonText.setText(assureOrder.actualUnit + "");
                break;

            case 10:
                topText1.setText("运单已完成");
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                goodsInfoLayout.setVisibility(View.VISIBLE);
                tonText.setText(assureOrder.actualUnit + "");
                break;
            case 11:
                topText1.setText("运单已失效");
                llBottom.setVisibility(View.GONE);
                buttomLine.setVisibility(View.GONE);
                break;
            case 12:
                topText1.setVisibility(View.VISIBLE);
                topText1.setText("取消运单中");
                zhifuButton.setVisibility(View.VISIBLE);
                zhifuButton.setText("取消详情");
                timeTextLayout.setVisibility(View.GONE);
                quxiaoButton.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                break;
            case 13:
                // Without permission SJB_P_0002 the user only sees a waiting text and no buttons.
                // With it, state 13 looks like state 3, and zhifu sends both states down the same
                // payment path.
                if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0002")) {
                    topText1.setText("等待管理员支付");
                    llBottom.setVisibility(View.GONE);
                    buttomLine.setVisibility(View.GONE);
                } else {
                    topText1.setText("等待物流公司确认/支付");
                    zhifuButton.setText("去支付");
                    quxiaoButton.setText("取消运单");
                    quxiaoButton.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        topText1.setText(order.ordersimplememo);
        // Tags 1 and 2 match the first check in zhifu, so the right button becomes the comment
        // action whatever the order state.
        if (order.commenttag == 1) {
            zhifuButton.setVisibility(View.VISIBLE);
            zhifuButton.setText("去评价");
            quxiaoButton.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
        } else if (order.commenttag == 2) {
            zhifuButton.setVisibility(View.VISIBLE);
            zhifuButton.setText("查看评价");
            quxiaoButton.setVisibility(View.GONE);
            llBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Needs both parts of a loaded response. Before the first successful fetch, the tap does
     * nothing.
     */
    @Click(R.id.orderHistoryTV)
    public void historyOrder() {
        if ((assureOrder != null) && (stockRspDTO != null)) {
            Intent intent = OrderHistoryActivity.intentBuilder(getActivity());
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            startActivity(intent);
        }
    }

    /**
     * The countdown view's timer is stopped before the fragment detaches, but only while that view
     * is visible.
     */
    @Override
    public void onDetach() {
        if (topText2.getVisibility() == View.VISIBLE) {
            topText2.cancelTimer();
        }
        super.onDetach();
    }

    /**
     * A missing event or missing express info hides the tracking item. Otherwise the item is shown
     * and filled with the received info.
     */
    @Subscribe
    public void expressEvent(GetExpressInfoService.ExpressEvent expressEvent) {
        if (expressEvent != null && expressEvent.expressInfo != null) {
            expressItem.setVisibility(View.VISIBLE);
            expressItem.update(expressEvent.expressInfo, 0, true);
        } else {
            expressItem.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the existing dialog, including one created by cancelOrder, and only changes its
     * message.
     */
    private void showLoadingDialog(String msg) {
        if (prodialog == null) {
            prodialog = new LoadingDialog(getActivity());
        }
        prodialog.setMessage(msg);
        prodialog.show();
    }

    /**
     * Safe to call when no dialog exists or it is already closed, which is why every callback path
     * can call it without checking.
     */
    private void dismissLoadingDialog() {
        if (prodialog != null && prodialog.isShowing()) {
            prodialog.dismiss();
        }
    }

    /**
     * eventType is carried through the popup and returned in PayPwdPopDismissEvent. Type 3
     * confirms loading, and types 1 and 2 go to querenShouhuoOrHuidan. A USERTYPE_DDMEM user
     * without a pay password is sent to the security screen instead.
     */
    private void showPayPwdPop(final int eventType) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            if (userInfo.userType == UserInfo.USERTYPE_DDMEM &&!userInfo.memberPayPassword) {
                Toast.makeText(getActivity(), "请先设置支付密码", Toast.LENGTH_SHORT)
                        .show();
                Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
                startActivity(intent);
            } else {
                // The popup is configured once. Its dismiss listener restores full background
                // alpha and clears the typed password, so the next show starts empty.
                if (mPayPwdPop == null) {
                    mPayPwdPop = new PayPwdPop(getActivity());
                    mPayPwdPop.setBackgroundDrawable(new ColorDrawable(0));
                    mPayPwdPop.setFocusable(true);
                    mPayPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    mPayPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1f);
                            mPayPwdPop.clearPwd();
                        }
                    });
                    mPayPwdPop.setTitle("输入支付密码");
                }

                mPayPwdPop.setEventType(eventType);
                mPayPwdPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                backgroundAlpha(0.5f);
            }
        }

    }

    /**
     * Event types other than 1, 2 and 3 are ignored. The loading dialog shown for type 3 is closed
     * by the engine callbacks or by the refetch that follows success.
     */
    @Subscribe
    public void response2PayPwdPopEvent(PayPwdPop.PayPwdPopDismissEvent event) {
        switch (event.eventType) {
            case 1:
            case 2:
                querenShouhuoOrHuidan(event.pwd, event.eventType);
                break;

            case 3:
                showLoadingDialog("正在处理中...");
                // Orders containing ETC go through CheckPayTokenService first, and its
                // CheckTokenEvent continues the flow in response2CheckPayTokenService. Other
                // orders go straight to the no-ETC engine with the password.
                if (assureOrder != null && assureOrder.containsETC()) {
                    Intent service = new Intent(getActivity(), CheckPayTokenService.class);
                    service.putExtra("payPassword", event.pwd);
                    getActivity().startService(service);
                } else {
                    getConfirmLoadingNoEtcEngine().setReq(orderNumber, event.pwd).fetchDataByNetwork();
                }
                break;

        }
    }

    /**
     * A valid token sends the password and its alias to the ETC engine. A failed check only closes
     * the loading dialog.
     */
    @Subscribe
    public void response2CheckPayTokenService(CheckPayTokenService.CheckTokenEvent event) {
        if (event.isSuccess) {
            if (assureOrder != null) {
                getConfirmLoadingWithEtcEngine().setReq(assureOrder.orderNumber, event.pwd, event.passwordAlias).fetchDataByNetwork();
            }
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Only refresh messages with subtype 1 refetch the order.
     */
    @Subscribe
    public void refreh(RefreshProgressor.RefreshMsgEvent event) {
        if (event.subtype == 1) {
            //收到消息后刷新运单详情页
            if (MyApp.isDevelop) {
                Log.i("RefreshMsgEvent", "RefreshMsgEvent getOrderDetail");
            }
            getOrderDetail();
        }
    }

    /**
     * Created once and reused for every fetch. Success stores the response, redraws, posts a
     * RefreshEvent snapshot of the state flags, and closes the loading dialog. That close also
     * ends the dialogs opened by afterView, load confirmation and the later-pay flow.
     */
    private QueryOrderDetailEngine getQueryOrderDetailEngine() {

        if (queryOrderDetailEngine == null) {

            queryOrderDetailEngine = new QueryOrderDetailEngine(getActivity()).setCallBack(new ICallBack<QueryOrderDetailEngine.Assure>() {

                @Override
                public void onSuccess(QueryOrderDetailEngine.Assure rsp) {
                    if (isNull()) return;
                    assure = rsp;
                    setData(assure);

                    // The snapshot is posted only when an order DTO came back, so subscribers
                    // never receive state from an empty response.
                    if (assure.assureOrderDTO != null) {
                        RefreshEvent event = new RefreshEvent();
                        event.ordersimplestate = assure.assureOrderDTO.ordersimplestate;
                        event.consultState = assure.assureOrderDTO.consultState;
                        event.canCancel = assure.assureOrderDTO.canCancel;
                        getBus().post(event);
                    }

                    dismissLoadingDialog();

                }

                @Override
                public void onFail() {

                    // A failed fetch also clears the cancel flag, and it does so before the
                    // isNull() return.
                    isCanclingOrder = false;
                    if (isNull()) {
                        return;
                    }
                    dismissLoadingDialog();
                }
            });
        }

        return queryOrderDetailEngine;
    }

    /**
     * On success the loading dialog stays up, because the refetch that follows closes it. A
     * refused confirmation closes it right away, as does a network failure.
     */
    private ConfirmLoadingNoEtcEngine getConfirmLoadingNoEtcEngine() {
        if (confirmLoadingNoEtcEngine == null) {
            confirmLoadingNoEtcEngine = new ConfirmLoadingNoEtcEngine(getActivity())
                    .setCallBack(new ICallBack<RopStatusResult>() {
                        @Override
                        public void onSuccess(RopStatusResult rsp) {
                            if (rsp.state) {
                                toastInfo("确认完成装货成功");
                                getOrderDetail();
                            } else {
                                toastInfo("确认完成装货失败");
                                dismissLoadingDialog();
                            }
                        }

                        @Override
                        public void onFail() {
                            dismissLoadingDialog();
                        }
                    });
        }
        return confirmLoadingNoEtcEngine;
    }

    /**
     * Same pattern as the no-ETC engine. A false state is routed through onFail, so both failure
     * paths just close the dialog, while success refetches.
     */
    private ConfirmLoadingWithEtcEngine getConfirmLoadingWithEtcEngine() {
        if (confirmLoadingWithEtcEngine == null) {
            confirmLoadingWithEtcEngine = new ConfirmLoadingWithEtcEngine(getActivity())
                    .setPayTime(1)
                    .setCallBack(new ICallBack<RopStatusResult>() {
                        @Override
                        public void onSuccess(RopStatusResult rsp) {
                            if (!rsp.state) {
                                onFail();
                            } else {
                                getOrderDetail();
                            }
                        }

                        @Override
                        public void onFail() {
                            dismissLoadingDialog();
                        }
                    });
        }
        return confirmLoadingWithEtcEngine;
    }

    /**
     * 确认收货
     */
    private void querenShouhuoOrHuidan(final String payPwd, final int type) {
        // Type 1 and type 2 select different server methods. Any other type leaves methodName null
        // and returns without showing a dialog or sending anything.
        String methodName = null;
        if (type == 1) {
            methodName = "assureorder.submit.goods.received";
        } else if (type == 2) {
            methodName = "assureorder.submit.receipt.received";
        }
        // A final copy is needed because the anonymous request subclass reads the method name
        // later, inside getParams.
        final String finalMethodName = methodName;
        if (!TextUtils.isEmpty(methodName)) {
            showLoadingDialog("正在处理中...");
            RequestQueue requestQueue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.STOCK_URL;

            RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST, url,
                    querenShouhuoOrHuidanSuccess(type), querenShouhuoOrHuidanFailed(),
                    ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> hashMap = getSysParams(finalMethodName, "1.0", HttpTool.APP_CODE);
                    hashMap.put("orderNumber", orderNumber);
                    hashMap.put("payPassword", payPwd);
                    hashMap.put("session", getUserInfo().getSessionID());
                    sign(hashMap, HttpTool.APP_SECRET);
                    return hashMap;
                }
            };
            // Same Volley policy as the cancel request: 30-second timeout and no retry, so a
            // payment password is never sent twice by the queue.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,// 超时时间 单位 毫秒
                    0, // 0 不重试
                    0));

            stringRequest.setTag(this);

            requestQueue.add(stringRequest);
        }
    }

    /**
     * The loading dialog is closed after every outcome, including a JSON parse failure. On success
     * the refetch runs as well, so the next redraw shows the new state.
     */
    private StringRequest.MyListener<String> querenShouhuoOrHuidanSuccess(final int type) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {

                try {
                    StateResponse s = new Gson().fromJson(response, StateResponse.class);
                    if (s.isSuccess()) {
                        if (s.state) {
                            if (type == 1) {
                                toastInfo("确认收货成功");
                            } else if (type == 2) {
                                toastInfo("确认收到回单");
                            }
                            getOrderDetail();
                        } else {
                            if (type == 1) {
                                toastInfo("确认收货失败");
                            } else if (type == 2) {
                                toastInfo("确认收到回单失败");
                            }
                        }
                    } else if (s.isValidateSession()) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else if (s.needToast()) {
                        toastInfo(s.getErrorMsg());
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    if (MyApp.isDevelop) {
                        toastInfo("json解析失败");
                    } else {
                        toastInfo("网络异常");
                    }
                }
                dismissLoadingDialog();
            }
        };
    }

    /**
     * Network errors show the raw error only in develop builds, then close the loading dialog.
     */
    private Response.ErrorListener querenShouhuoOrHuidanFailed() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络异常，请稍后重试");
                }
                dismissLoadingDialog();
            }
        };
    }

    /**
     * Posted on the bus after each fetch that has an order DTO. It carries only the state flags
     * that subscribers need.
     */
    public class RefreshEvent {
        public int ordersimplestate;
        public int consultState;
        public boolean canCancel;
    }

    /**
     * Sent when the host handles back. With an order loaded, result code 110 returns the order
     * number and states to the caller. With nothing loaded, the activity just finishes.
     */
    @Subscribe
    public void orderDetailBackEvent(DDOrderDetailActivity.OrderDetailBackEvent backEvent) {
        if (assureOrder == null) {
            getActivity().finish();
        } else {
            Intent data = new Intent();
            data.putExtra("orderNumber", assureOrder.orderNumber);
            data.putExtra("dynamicState", assureOrder.dynamicState);
            data.putExtra("signinState", assureOrder.signinState);
            getActivity().setResult(110, data);
            getActivity().finish();
        }
    }

    /**
     * Built once. On success it waits 1800 ms before refetching, and the loading dialog stays up
     * until that refetch closes it. A failure closes it immediately.
     */
    private ProcessLaterPayEngine getLaterPayEngine() {
        if (mLaterPayEngine == null) {
            mLaterPayEngine = new ProcessLaterPayEngine(getActivity())
                    .setOnProcessLaterPayListener(new ProcessLaterPayEngine.OnProcessLaterPayListener() {

                        @Override
                        public void onProcessLaterPay(boolean isSuccessful) {
                            if (isNull()) {
                                return;
                            }
                            if (isSuccessful) {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        Log.i("getOrderDetail",
                                                "LaterPayEngine");
                                        getOrderDetail();
                                    }
                                }, 1800);
                            } else {
                                dismissLoadingDialog();
                            }
                        }
                    });
        }

        return mLaterPayEngine;
    }


    /**
     * Built once and reused. Confirming dismisses it, shows the loading dialog and sends the
     * later-pay request for the cached order, so assure must be loaded, which zhifu guarantees
     * before calling here.
     */
    private void showLaterPayDialog() {
        if (laterPayDialog == null) {
            laterPayDialog = new TwoBtnDialog(getActivity(), false,
                    false);
            laterPayDialog.setTitle("确认承运司机");
            laterPayDialog.setMessage("请确认司机姓名和车牌号无误");
            laterPayDialog.setPositiveBtn("确定",
                    new TwoBtnDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            dialog.dismiss();
                            showLoadingDialog("正在处理中...");
                            getLaterPayEngine().setReq(assure.assureOrderDTO.orderNumber).fetchDataByNetwork();
                        }
                    });
            laterPayDialog.setNegativeBtn("取消", null);
        }
        laterPayDialog.show();
    }

    /**
     * 地址栏样式改变
     *
     * @param isFromSource  是装货地还是卸货地
     * @param zoneBean      选择的地址
     * @param orignalIndex  重新选择的地址在原列表中的位置
     */
    public void refreshAddressFrg(boolean isFromSource, DDZoneBean zoneBean,
                                  int orignalIndex) {
        // Forwards the change to the child address fragment found by its "addressFrg" tag. It does
        // nothing when setData never added that fragment, which happens when either address list
        // is empty.
        SourceAddressFrgV4 srcAddressFrg = (SourceAddressFrgV4) getChildFragmentManager()
                .findFragmentByTag("addressFrg");
        if (srcAddressFrg != null && !srcAddressFrg.isNull()) {
            srcAddressFrg.refreshAddressItem(isFromSource, zoneBean, orignalIndex);
        }
    }

    /**
     * Does nothing before the first fetch. Otherwise usedInShoudanFuhe picks which freight-detail
     * screen opens for this order number.
     */
    @Click(R.id.freightDetailBT)
    public void freightDetail() {
        if (assureOrder == null) {
            return;
        } else {
            if (usedInShoudanFuhe) {
                Intent intent = FreightDetailFuHeActivity.intentBuilder(getActivity());
                intent.putExtra("orderNumber", assureOrder.orderNumber);
                startActivity(intent);
            } else {
                Intent intent = FreightDetailActivity.intentBuilder(getActivity());
                intent.putExtra("orderNumber", assureOrder.orderNumber);
                startActivity(intent);
            }
        }
    }
}
