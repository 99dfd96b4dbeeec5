/*
 * Shows one order's detail screen and the actions the user can take on it. getOrderDetail sends
 * orderNumber, taken from the host activity's intent, through QueryOrderDetailEngine. On success
 * setData keeps the response in assure, assureOrder and stockRspDTO, fills the views and child
 * fragments, and calls controlBtn, which turns dynamicState, signinState and consultState into the
 * labels and visibility of the two bottom buttons. The click handlers quxiao and zhifu branch on
 * the same fields, so a state handled in one of them must match controlBtn. Most actions send a
 * Volley request whose listener clears a busy flag, closes the shared loading dialog and reloads
 * the detail, while Otto @Subscribe methods react to pushes, password entry and token checks.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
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
import com.google.gson.reflect.TypeToken;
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
import com.telrazo.dd.ddorder.activity.DeliveryExceptionReportActivity;
import com.telrazo.dd.ddorder.activity.OrderHistoryActivity;
import com.telrazo.dd.ddorder.activity.ReceivingOrderProofActivity;
import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.ddorder.engine.ConfirmLoadingNoEtcEngine;
import com.telrazo.dd.ddorder.engine.ConfirmLoadingWithEtcEngine;
import com.telrazo.dd.ddorder.engine.QueryOrderDetailEngine;
import com.telrazo.dd.main.activity.DDDriverDetailActivity;
import com.telrazo.dd.main.activity.DDTalkActivity;
import com.telrazo.dd.sevice.CheckPayTokenService;
import com.telrazo.dd.sourcemanager.engine.ICallBack;
import com.telrazo.dd.sourcemanager.engine.ProcessLaterPayEngine;
import com.telrazo.dd.sourcemanager.frg.SourceAddressFrg;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.dd.wallet.activity.PayContractActivity;
import com.telrazo.dd.wallet.activity.SecurityActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.net.Rop;
import com.telrazo.net.RopStatusResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.BaseRequestCondition;
import com.telrazo.ixlebex.bean.Comment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Talk;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.ListDialog;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.PayTipDialog;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.item.ExpressItem;
import com.telrazo.ixlebex.main.activity.WriteCommentToGroupActivity;
import com.telrazo.ixlebex.msg.OrderTipProgressor;
import com.telrazo.ixlebex.msg.RefreshProgressor;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.net.Result;
import com.telrazo.ixlebex.order.activity.CreditOrderCancelActivity;
import com.telrazo.ixlebex.order.activity.ExpressActivity;
import com.telrazo.ixlebex.order.activity.OrderCancelActivity;
import com.telrazo.ixlebex.order.activity.OrderCancellConsultActivity;
import com.telrazo.ixlebex.order.frg.OrderCancelConsultFrg;
import com.telrazo.ixlebex.pop.PayPwdPop;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.sevice.GetExpressInfoService;
import com.telrazo.ixlebex.sevice.getGoodsDetailService;
import com.telrazo.ixlebex.source.frg.SourceDetailStockFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.view.TimerTextView;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@Deprecated
@EFragment(R.layout.dd_frg_order_detail)
public class DDOrderdDetailFrg extends BaseFragment {

    /**
     * quxiaoButton and zhifuButton are the two actions inside llBottom. controlBtn sets their text
     * and visibility, and quxiao() and zhifu() re-check the same state values when clicked. If a
     * label is changed for a state, the matching branch in the click handler has to change with
     * it.
     */
    @ViewById(R.id.quxiaoButton)
    TextView quxiaoButton;
    @ViewById(R.id.zhifuButton)
    TextView zhifuButton;
    @ViewById(R.id.botomLL)
    LinearLayout llBottom;
    /**
     * Key for every request this fragment sends. It is read once in afterView from the host
     * activity's intent. If the extra is missing it stays null, and receiveMessage and
     * receiveConsultMessage then ignore all events.
     */
    private String orderNumber;
    private UserInfo userInfo;
    private boolean isOrderBelongs2Admin;
    /**
     * Created lazily by getQueryOrderDetailEngine, so every reload reuses one engine and one
     * callback.
     */
    private QueryOrderDetailEngine queryOrderDetailEngine;

    @ViewById(R.id.touxiang)
    RoundedNetWorkImageView touxiang;
    @ViewById(R.id.siji_name)
    TextView siji_name;
    @ViewById(R.id.siji_tel)
    TextView siji_tel;
    @ViewById(R.id.topLayout2)
    RelativeLayout topLayout;
    @ViewById(R.id.driverLayout)
    RelativeLayout driverLayout;
    @ViewById(R.id.timeTextLayout)
    LinearLayout timeTextLayout;
    @ViewById(R.id.topText1)
    TextView topText1;
    @ViewById(R.id.fl_shoudan)
    FrameLayout flShoudan;
    @ViewById(R.id.addressFrame)
    FrameLayout addressFrame;
    @ViewById(R.id.billFrame)
    FrameLayout billFrame;
    @ViewById(R.id.fl_pie_chart)
    FrameLayout flPieChart;
    @ViewById(R.id.freightDetailLayout)
    LinearLayout freightDetailLayout;
    @ViewById(com.telrazo.push.R.id.carNumber)
    TextView chengyunCarNum;
    @ViewById(R.id.driverName)
    TextView chengyunDriverName;
    @ViewById(R.id.driverPhone)
    TextView chengyunDriverPhone;
    @ViewById(R.id.ll_chengyunfang)
    LinearLayout llChengyunfang;
    @ViewById(R.id.tv_chengyunfang)
    TextView tvChengyunfang;
    @ViewById(R.id.tv_refuse_fuhe_reason)
    TextView tvRefuseFuheReason;
    @ViewById(R.id.ll_dianzi_hetong)
    LinearLayout llDianziHetong;
    @ViewById(R.id.topText2)
    TimerTextView topText2;
    @ViewById(R.id.tv_qiangdan_chepai)
    TextView qiangdanChepai;
    @ViewById(R.id.daojishi)
    TextView daojishi;
    @ViewById(R.id.topLayout3)
    ExpressItem expressItem;
    /**
     * Created once on first use and reused. showPayPwdPop sets a new event type before each
     * display so the result is routed to the right action.
     */
    private PayPwdPop mPayPwdPop;
    private TwoBtnDialog laterPayDialog;
    private ProcessLaterPayEngine mLaterPayEngine;
    private SourceBillNewFrg2 mSrcBillFrg;
    /**
     * The last successful detail response, or null before the first load finishes. quxiao and
     * zhifu treat null as "not loaded" and start a fetch instead of acting.
     */
    private QueryOrderDetailEngine.Assure assure;
    private ConfirmLoadingNoEtcEngine confirmLoadingNoEtcEngine;
    private ConfirmLoadingWithEtcEngine confirmLoadingWithEtcEngine;
    /**
     * Read from the fragment arguments. When true, setData leaves the title alone and controlBtn
     * hides the bottom bar at the end. Both flags are also passed to SourceBillNewFrg2.
     */
    private boolean usedInShoudanFuhe;
    private boolean isDaifuhe;
    /**
     * One loading dialog shared by every action. Several actions dismiss it and build a new one,
     * so at most one stays on screen, and all response listeners close whichever one is current.
     */
    private LoadingDialog prodialog;
    /**
     * setData assigns this the same object as assure.assureOrderDTO. A write through either
     * reference, such as clearing consultRecord before starting an activity, is seen through the
     * other until the next load replaces both.
     */
    private AssureOrder assureOrder;
    /**
     * Filled by RequestDamageReportOKListener after a signinState 3 load. historyOrder opens the
     * exception report screen only while it is non-null.
     */
    DamageReport damageReport;
    private GoodsInfo stockRspDTO;

    /**
     * Builds the fragment with both flags false, for the plain detail screen.
     */
    public static DDOrderdDetailFrg build() {
        return build(false, false);
    }

    public static DDOrderdDetailFrg build(boolean usedInShoudanFuhe, boolean isDaifuhe) {
        DDOrderdDetailFrg frg = new DDOrderdDetailFrg_();
        Bundle bundle = new Bundle();
        bundle.putBoolean("usedInShoudanFuhe", usedInShoudanFuhe);
        bundle.putBoolean("isDaifuhe", isDaifuhe);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * One busy flag per server action. Each is set just before its request is queued and cleared
     * by that request's success listener, by the shared RequestErrorListener, or by the detail
     * engine's onFail. A second tap while a request is in flight is ignored.
     */
    private boolean isDoingQuerenWancheng = false, isDoingCuidan = false, isDoingQuerenShouhuo = false, isAcceptingOrder = false, isCanclingOrder = false, isUpdatingInfomationFees = false;
    /**
     * List position from the host intent, -1 if absent. zhifu and titleBtnEvent use it only to
     * choose an analytics event id, and values other than 0, 1 or 2 log nothing.
     */
    int position;
    long callTime;

    /**
     * Runs once the views are injected. The arguments and intent extras have to be read before
     * getOrderDetail, because the request and its callback use orderNumber and the flags.
     */
    @AfterViews
    public void afterView() {
        position = getActivity().getIntent().getIntExtra("position", -1);
        usedInShoudanFuhe = getArguments().getBoolean("usedInShoudanFuhe", false);
        isDaifuhe = getArguments().getBoolean("isDaifuhe", false);
        prodialog = new LoadingDialog(getActivity());
        prodialog.setMessage("加载数据中...");
        // This dialog stays up until the engine callback calls dismissLoadingDialog, on either
        // success or failure.
        prodialog.show();
        orderNumber = getActivity().getIntent().getStringExtra("orderNumber");
        isOrderBelongs2Admin = getActivity().getIntent().getBooleanExtra("isOrderBelongs2Admin", true);
        userInfo = getUserInfo();
        getOrderDetail();
    }

    /**
     * Does nothing until a detail has loaded. It then opens the driver profile for the userCode of
     * the order's user.
     */
    @Click(R.id.touxiang)
    public void xiangqing() {
        if (assure != null) {
            Intent intent = DDDriverDetailActivity.intentBuilder(getActivity());
            intent.putExtra("usercode", assure.userRspDTO.userCode);
            startActivity(intent);
        }
    }

    //查看更多物流信息
    @Click(R.id.express)
    public void express() {
        // Needs a loaded assureOrder for its orderNumber. onActivityResult reloads the detail
        // whatever request code comes back.
        Intent intent = ExpressActivity.intentBuilder(getActivity());
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        startActivityForResult(intent, 110);
    }

    /**
     * Chooses the secondary action from dynamicState. States 1, 3 and 22 ask for confirmation and
     * then cancelOrder. State 6 depends on orderKind and signinState. Other states do nothing, and
     * before any load the click only triggers a fetch.
     */
    @Click(R.id.quxiaoButton)
    void quxiao() {
        if (assure != null && assure.assureOrderDTO != null) {
            if (assure.assureOrderDTO.dynamicState == 1 || assure.assureOrderDTO.dynamicState == 3 || assure.assureOrderDTO.dynamicState == 22) {
                // cancelOrder runs only from the positive button. The negative button has no
                // listener and just closes the dialog.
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
            } else if (assure.assureOrderDTO.dynamicState == 6) {
                // orderKind 1 skips the signinState checks and goes straight to the plain cancel
                // screen.
                if (assure.assureOrderDTO.orderKind == 1) {
                    Intent intent = OrderCancelActivity.intentBuilder(getActivity());
                    intent.putExtra("assureOrder", assureOrder);
                    // Clearing after putExtra still strips the field, because Bundle extras are
                    // written out only when the activity starts. Since assureOrder is shared with
                    // assure, consultRecord stays null until the next load.
                    assureOrder.consultRecord = null;
                    startActivityForResult(intent, 112);
                } else {
                    if (assure.assureOrderDTO.signinState == 2) {
                        //取消按钮是喊客户
                        if (assure.stockRspDTO.targetaddresses != null && assure.stockRspDTO.targetaddresses.size() > 0) {
                            // Builds one entry per target address as name followed by the phone in
                            // parentheses, for example name A and phone 123 give "A(123)". An
                            // address with neither still adds an empty entry, so list positions
                            // stay equal to targetaddresses indices, which onItemClick relies on.
                            List<String> list = new ArrayList<String>();
                            for (int i = 0; i < assure.stockRspDTO.targetaddresses.size(); i++) {
                                DDZoneBean zoneBean = assure.stockRspDTO.targetaddresses.get(i);
                                StringBuffer sb = new StringBuffer();
                                if (!TextUtils.isEmpty(zoneBean.contastName)) {
                                    sb.append(zoneBean.contastName);
                                }
                                if (!TextUtils.isEmpty(zoneBean.contastTel)) {
                                    sb.append("(" + zoneBean.contastTel + ")");
                                }
                                if (sb != null)
                                    list.add(sb.toString());
                            }
                            ListDialog listDialog = new ListDialog(getActivity(), R.style.ListDialog);
                            listDialog.setTitle("拨打电话");
                            listDialog.setDialog(list, new ListDialog.OnItemClickLisenner() {
                                @Override
                                public void onItemClick(int position, DialogInterface mDialog) {
                                    // Looks up the tapped address by its index in the list.
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and does not place the call.
                                    Intent intent = new Intent(
                                            Intent.ACTION_DIAL, Uri
                                            .parse("tel:"
                                                    + assure.stockRspDTO.targetaddresses.get(position).contastTel));
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            listDialog.show();
                        }
                    } else if (assure.assureOrderDTO.signinState == 3) {
                        // signinState 3 opens the credit cancel screen with consultType 3, and 5
                        // or 6 open it with consultType 4. Both also pass the loaded stock info.
                        Intent intent = CreditOrderCancelActivity.intentBuilder(getActivity());
                        assureOrder.consultRecord = null;
                        intent.putExtra("assureOrder", assureOrder);
                        intent.putExtra("stockInfo", stockRspDTO);
                        intent.putExtra("consultType", 3);
                        startActivityForResult(intent, 112);
                    } else if (assure.assureOrderDTO.signinState == 5 || assure.assureOrderDTO.signinState == 6) {
                        Intent intent = CreditOrderCancelActivity.intentBuilder(getActivity());
                        assureOrder.consultRecord = null;
                        intent.putExtra("assureOrder", assureOrder);
                        intent.putExtra("stockInfo", stockRspDTO);
                        intent.putExtra("consultType", 4);
                        startActivityForResult(intent, 112);
                    } else if (assure.assureOrderDTO.signinState == 0) {
                        // signinState 0 uses the plain cancel screen. Any other signinState in
                        // state 6 with orderKind other than 1 does nothing.
                        Intent intent = OrderCancelActivity.intentBuilder(getActivity());
                        assureOrder.consultRecord = null;
                        intent.putExtra("assureOrder", assureOrder);
                        startActivityForResult(intent, 112);
                    }
                }
            }
        } else {
            getOrderDetail();
        }
    }

    /**
     * Primary action. A running consult (consultState > 0) is checked first and overrides every
     * dynamicState branch, in line with controlBtn, which labels the button as cancel detail in
     * that case.
     */
    @Click(R.id.zhifuButton)
    void zhifu() {
        if (assure != null && assure.assureOrderDTO != null) {
            //如果该单处在协商中, 进入取消详情, 避免进入别的详情
            if (assureOrder.consultState > 0) {
                // Analytics only. The event id depends on which list the detail was opened from.
                switch (position) {
                    case 0:
                        MobclickAgent.onEventValue(getActivity(), "03020201", null, 1);
                        break;
                    case 1:
                        // 在途
                        MobclickAgent.onEventValue(getActivity(), "03030201", null, 1);
                        break;
                    case 2:
                        // 历史
                        MobclickAgent.onEventValue(getActivity(), "03040201", null, 1);
                        break;
                }
                assure.assureOrderDTO.consultRecord = null;
                Intent intent = CancelOrderActivity.intentBuilder(getActivity(), assure.assureOrderDTO);
                startActivityForResult(intent, 119);
            } else {
                // Edits the information fee. controlBtn hides this button in state 2, so on screen
                // this dialog is reached in state 1.
                if (assure.assureOrderDTO.dynamicState == 1 || assure.assureOrderDTO.dynamicState == 2) {
                    EditDialog diaED = new EditDialog(getActivity());
                    diaED.setTitle("修改信息费");
                    diaED.setEditInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // The stored fee is formatted by Wallet.format1 and pre-filled as the editable
                    // default.
                    String ss = Wallet.format1(assure.assureOrderDTO.informationfees);
                    diaED.setMessage(ss);// 显示默认信息费

                    diaED.setPositiveBtn("确定", new EditDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            // Converts the entered amount to the stored unit by moving the decimal
                            // point four places: "12.5" becomes 125000, and "12.34567" becomes
                            // 123456 because longValue drops the fraction. Text that BigDecimal
                            // cannot parse throws NumberFormatException, which shows the format
                            // toast and leaves the dialog open.
                            String jine = diaED.getText().trim();
                            try {
                                if (jine.equals("")) {
                                    toastInfo("信息费不能为空");
                                    diaED.dismiss();
                                } else if (new BigDecimal(jine).movePointRight(4).longValue() == assure.assureOrderDTO.informationfees) {
                                    // An unchanged amount just closes the dialog without sending a
                                    // request.
                                    diaED.dismiss();
                                } else if (!jine.equals("") && new BigDecimal(jine).movePointRight(4).longValue() != assure.assureOrderDTO.informationfees) {
                                    updateInformationFees(jine, assure.assureOrderDTO.orderNumber);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                toastInfo("信息费格式不正确");
                            }
                        }
                    });
                    diaED.setNegativeBtn("取消", new EditDialog.OnBtnClickLisenner() {
                        @Override
                        public void OnBtnClick(DialogInterface dialog) {
                            diaED.dismiss();
                        }
                    });
                    diaED.show();
                } else if (assure.assureOrderDTO.dynamicState == 3) {//等待物流公司确认 显示支付按钮
                    // Analytics event for the state 3 payment click.
                    MobclickAgent.onEventValue(getActivity(), "030201", null, 1);
                    // For this state, orderKind 1 with a zero emptyMargin is accepted directly,
                    // with no payment. controlBtn() labels the button "接受" for the same condition,
                    // so other kinds with a zero margin show "去支付" and go to payment.
                    if (assure.assureOrderDTO.orderKind == 1 && assure.assureOrderDTO.emptyMargin == 0) {
                        acceptOrder(assure.assureOrderDTO);
                    } else if (assure.assureOrderDTO.islaterpay) { //金额为零的运单, 则进入我的订单状态是3的页面时, 弹出确认承运司机框
                        // Orders flagged islaterpay skip the payment screens. showLaterPayDialog
                        // asks the user to confirm the driver and then calls
                        // ProcessLaterPayEngine.
                        showLaterPayDialog();
                    } else {
                        //区分司机版/电子围栏版
                        userInfo = getUserInfo();
                        // The user info is re-read just before this check so the type and
                        // payment-password flag reflect the current session. User types other than
                        // 3 and 2 fall through with no action.
                        if (userInfo != null && userInfo.getUserType() == 3) {
                            /**
                             * 检查权限
                             */
                            DDCompany ddCompany = UserDB.getDDcompany(getBaseActivity());
                            // Type 3 users need a certified company on record. If the company is
                            // missing or not certified, they only get the toast.
                            if (ddCompany != null && ddCompany.isCertify()) {
                                // Without this permission the order goes to ApplyPayOrderActivity
                                // instead of the payment screen.
                                if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0002")) {
                                    // Wraps the parts of the loaded detail into AssureOrders, the
                                    // type the next screen's intentBuilder takes. consultRecord is
                                    // cleared on the shared DTO first.
                                    AssureOrders assureOrders = new AssureOrders();
                                    assureOrders.assureOrderDTO = assure.assureOrderDTO;
                                    assureOrders.groupRspDTO = assure.groupRspDTO;
                                    assureOrders.stockRspDTO = assure.stockRspDTO;
                                    assureOrders.userRspDTO = assure.userRspDTO;
                                    assureOrders.groupRspDTO = assure.groupRspDTO;
                                    assureOrders.assureOrderDTO.consultRecord = null;
                                    Intent intent = ApplyPayOrderActivity.intentBuilder(getActivity(), assureOrders);
                                    intent.putExtra("isFromOrderPage", true);
                                    startActivityForResult(intent, 996);
                                } else {
                                    if (getUserInfo() != null) {
                                        // Paying requires a member payment password. Without one
                                        // the user is sent to SecurityActivity to set it, and
                                        // nothing is paid.
                                        if (getUserInfo().memberPayPassword) {
                                            //跳转会员支付页面
                                            AssureOrders assureOrders = new AssureOrders();
                                            assureOrders.assureOrderDTO = assure.assureOrderDTO;
                                            assureOrders.groupRspDTO = assure.groupRspDTO;
                                            assureOrders.stockRspDTO = assure.stockRspDTO;
                                            assureOrders.assureOrderDTO.consultRecord = null;
                                            Intent intent = PayActivity.intentBuilder(getActivity(), assureOrders);
                                            intent.putExtra("isFromDetail", true);
                                            startActivityForResult(intent, 112);
                                        } else {
                                            Toast.makeText(getActivity(), "请先设置支付密码", Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
                                            startActivity(intent);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), "请提醒管理员认证", Toast.LENGTH_SHORT).show();
                            }
                        } else if (userInfo != null && userInfo.getUserType() == 2) {
                            /**
                             * 未认证
                             */
                            DDCompany ddCompany = UserDB.getDDcompany(getBaseActivity());
                            // Only a company record that exists and is not certified blocks
                            // payment here. A missing record falls to the else branch and goes to
                            // PayActivity.
                            if (ddCompany != null && !ddCompany.isCertify()) {
                                MyCustomDialogFactory.createDialogWithOneBtnTitleImage(getActivity(), "实名认证", "您还未实名认证，请先进行实名认证",
                                        R.drawable.dialog_title_renzheng,
                                        "知道了").show();
                            } else {
                                /**
                                 * 电子围栏版
                                 */
                                //跳转存管支付页面进行支付
                                AssureOrders assureOrders = new AssureOrders();
                                // Builds the same AssureOrders wrapper as the type 3 path, without
                                // userRspDTO.
                                assureOrders.assureOrderDTO = assure.assureOrderDTO;
                                assureOrders.groupRspDTO = assure.groupRspDTO;
                                assureOrders.stockRspDTO = assure.stockRspDTO;
                                assureOrders.assureOrderDTO.consultRecord = null;
                                Intent intent = PayActivity.intentBuilder(getActivity(), assureOrders);
                                intent.putExtra("isFromDetail", true);
                                startActivityForResult(intent, 112);
                            }
                        }
                    }
                } else if (assure.assureOrderDTO.dynamicState == 7 || assure.assureOrderDTO.dynamicState == 8) {
                    //协商中, 去处理
                    Intent intent = OrderCancellConsultActivity.intentBuilder(getActivity());
                    // Started without a result, so onActivityResult does not reload on return.
                    // Updates come through the bus subscribers.
                    intent.putExtra("orderNumber", assureOrder.orderNumber);
                    intent.putExtra("xiangqingstart",true);
                    startActivity(intent);

                } else if (assure.assureOrderDTO.dynamicState == 6) {

                    // State 6 branches mirror the labels controlBtn set. orderKind 1 confirms
                    // completion, and the others switch on signinState.
                    if (assure.assureOrderDTO.orderKind == 1) {
                        querenWancheng();
                    } else {
                        // signinState 2 re-sends the reminder through cuidan.
                        if (assure.assureOrderDTO.signinState == 2) {//喊客户 签收状态为2
                            cuidan();

                        } else if (assure.assureOrderDTO.signinState == 3) {//确认收货 签收状态为3
                            // signinState 3 confirms goods received. Type 1 is carried through the
                            // password popup to querenShouhuoOrHuidan.
                            querenShouhuo(1);
                        } else if (assure.assureOrderDTO.signinState == 4 || assure.assureOrderDTO.signinState == 7) {
                            // Reads assureOrder.consultRecord, which is null after any earlier
                            // branch cleared it. The resulting NullPointerException is only logged
                            // and no screen opens until a reload refills it.
                            try {
                                Intent intent = CreditOrderCancellConsultActivity.intentBuilder(getActivity());
                                intent.putExtra("orderNumber", assureOrder.orderNumber);
                                intent.putExtra("consultType", assureOrder.consultRecord.consultType);
                                intent.putExtra("freightRates", assure.stockRspDTO.freightRates);
                                intent.putExtra("xiangqingstart",true);
                                startActivityForResult(intent, 236);
                            } catch (NullPointerException e) {
                                Log.e(this.getClass().getName(), e.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (assure.assureOrderDTO.signinState == 5 || assure.assureOrderDTO.signinState == 6) {//确认收回单 签收状态为5
                            // signinState 5 or 6 confirms the receipt came back, using type 2
                            // through the same password flow.
                            querenShouhuo(2);
                        } else if (assure.assureOrderDTO.signinState == 9) {
                            // signinState 9 confirms loading. Event type 3 brings the entered
                            // password back into response2PayPwdPopEvent, which picks the ETC or
                            // non-ETC confirm path.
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
                } else if (assure.assureOrderDTO.dynamicState == 9 || assure.assureOrderDTO.dynamicState == 10 || assure.assureOrderDTO.dynamicState == 15 || assure.assureOrderDTO.dynamicState == 16 || assure.assureOrderDTO.dynamicState == 17) {
                    // States 9, 10, 15, 16 and 17 open the same comment screen, whether controlBtn
                    // labeled the button as writing a review or viewing one.
                    MobclickAgent.onEventValue(getActivity(), "03070102", null, 1);
                    Intent intent = WriteCommentToGroupActivity.intentBuilder(getActivity());
                    // toCode is left out when the order has no user, and the comment screen then
                    // gets no target code.
                    if (assure.userRspDTO != null)
                        intent.putExtra("toCode", assure.userRspDTO.userCode);
                    intent.putExtra("commentType", Comment.GROUP_TO_DRIVER);
                    intent.putExtra("isSkind", 1);
                    intent.putExtra("state", assureOrder.dynamicState);
                    intent.putExtra("commentitscode", assure.assureOrderDTO.orderNumber);
                    startActivityForResult(intent, 115);
                }
            }
        } else {
            getOrderDetail();
        }
    }

    /**
     * Confirms completion: posts JSON with orderNumber and session to assureOrderCompleteTimer.
     * The busy flag is cleared only by RequestCompleteTimerOkListener or an error.
     */
    private void querenWancheng() {
        if (!isDoingQuerenWancheng) {
            // Dismisses the previous loading dialog before creating a fresh one with this action's
            // message, so two dialogs never stack.
            if (prodialog != null)
                prodialog.dismiss();
            prodialog = new LoadingDialog(getActivity());
            prodialog.setMessage("正在提交...");
            if (prodialog != null && !prodialog.isShowing())
                prodialog.show();
            isDoingQuerenWancheng = true;
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.URL + "/assureOrder/assureOrderCompleteTimer";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, url,
                    RequestCompleteTimerOkListener(),
                    RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    DDOrderDitalCondition condition = new DDOrderDitalCondition();
                    condition.orderNumber = orderNumber;
                    condition.session = this.updateUserSession();
                    String json = new Gson().toJson(condition);
                    byte[] b = null;
                    try {
                        b = json.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    return b;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=utf-8";
                }

                @Override
                public String updateUserSession() {
                    UserInfo userInfo = DDOrderdDetailFrg.this.getUserInfo();
                    return userInfo.sessionID;
                }
            };
            // 4 second timeout, zero retries and no backoff. A slow response goes straight to
            // RequestErrorListener, which clears every busy flag.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 0.0f));
            // Tagging with the fragment lets all of its pending requests be cancelled together
            // through the queue's cancelAll(this).
            stringRequest.setTag(this);
            queue.add(stringRequest);
        }
    }

    /**
     * Re-sends the signing reminder. It posts the same body shape to resendAssureOrderSms with a
     * 10 second timeout, and its listener only shows a toast without reloading.
     */
    private void cuidan() {
        if (!isDoingCuidan) {
            if (prodialog != null)
                prodialog.dismiss();
            prodialog = new LoadingDialog(getActivity());
            prodialog.setMessage("正在提交...");
            if (prodialog != null && !prodialog.isShowing())
                prodialog.show();
            isDoingCuidan = true;
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.URL + "/assureOrder/resendAssureOrderSms";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, url,
                    RequestCuidanOkListener(),
                    RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    DDOrderDitalCondition condition = new DDOrderDitalCondition();
                    condition.orderNumber = orderNumber;
                    condition.session = this.updateUserSession();
                    String json = new Gson().toJson(condition);
                    byte[] b = null;
                    try {
                        b = json.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    return b;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=utf-8";
                }

                @Override
                public String updateUserSession() {
                    UserInfo userInfo = DDOrderdDetailFrg.this.getUserInfo();
                    return userInfo.sessionID;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0.0f));
            stringRequest.setTag(this);
            queue.add(stringRequest);
        }

    }

    /**
     * Asks for confirmation, then opens the password popup carrying the type: 1 for goods
     * received, 2 for receipt received. Any other type shows a dialog with no message. The
     * password comes back through response2PayPwdPopEvent.
     */
    private void querenShouhuo(final int type) {
        TwoBtnDialog twoBtnDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity());
        if (type == 1) {
            twoBtnDialog.setMessage("确认收货？");
        } else if (type == 2) {
            twoBtnDialog.setMessage("确认收到回单？");
        }
        twoBtnDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialog) {
                showPayPwdPop(type);
            }
        });
        twoBtnDialog.setNegativeBtn("取消", null);
        twoBtnDialog.show();
    }

    /***
     * 确认收到回单和 确认收货
     *
     * @param type
     */
    private void querenShouhuo(String pwd, int type) {
        // Picks receiveGoods for type 1 and receiveReceipt for type 2. For any other type the URL
        // stays empty. The password and session travel in the JSON body with a 4 second timeout
        // and no retry.
        if (!isDoingQuerenShouhuo) {
            if (prodialog != null)
                prodialog.dismiss();
            prodialog = new LoadingDialog(getActivity());
            prodialog.setMessage("正在提交...");
            if (prodialog != null && !prodialog.isShowing())
                prodialog.show();
            String url = "";
            if (type == 1) {
                url = HttpTool.URL + "/assureOrder/receiveGoods";
            } else if (type == 2) {
                url = HttpTool.URL + "/assureOrder/receiveReceipt";
            }

            isDoingQuerenShouhuo = true;
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST, url,
                    RequestQuerenShouhuoListener(),
                    RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {

                    DDQuerenShouhuoCondition condition = new DDQuerenShouhuoCondition();
                    condition.orderNumber = orderNumber;
                    condition.payPassword = pwd;
                    condition.session = this.updateUserSession();
                    String json = new Gson().toJson(condition);
                    byte[] b = null;
                    try {
                        b = json.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    return b;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=utf-8";
                }

                @Override
                public String updateUserSession() {
                    UserInfo userInfo = DDOrderdDetailFrg.this.getUserInfo();
                    return userInfo.sessionID;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 0.0f));
            stringRequest.setTag(this);
            queue.add(stringRequest);
        }

    }

    /**
     * Accepts a state 3, orderKind 1 order with no empty margin without payment, by posting to
     * assureOrderUpdateByEmpty. It reuses DDupdateInformationsCondition, so the JSON also carries
     * money at its default 0.
     */
    private void acceptOrder(AssureOrder assureOrderDTO) {
        if (!isAcceptingOrder) {

            if (prodialog != null)
                prodialog.dismiss();
            if (prodialog != null && !prodialog.isShowing())
                prodialog.show();
            isAcceptingOrder = true;
            String url = HttpTool.URL + "/assureOrder/assureOrderUpdateByEmpty";
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, updateDetailOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    DDupdateInformationsCondition condition = new DDupdateInformationsCondition();
                    condition.orderNumber = assureOrderDTO.orderNumber;
                    condition.session = this.updateUserSession();

                    String con = new Gson().toJson(condition);
                    byte[] b = null;

                    try {
                        b = con.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    return b;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=utf-8";
                }

                @Override
                public String updateUserSession() {
                    UserInfo userInfo = DDOrderdDetailFrg.this.getUserInfo();
                    return userInfo.sessionID;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 0.0f));
            stringRequest.setTag(this);
            queue.add(stringRequest);
        }

    }

    /**
     * Shared success handler for accept. The busy flag is cleared before the isNull check so a
     * detached fragment cannot leave it stuck. Status 0 reloads the detail, and 20 or 21 hand the
     * request to SessionHelper.
     */
    private StringRequest.MyListener<String> updateDetailOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                isAcceptingOrder = false;
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson can build
                    // Result<Object> instead of a raw map.
                    Result<Object> result = new Gson().fromJson(response, new TypeToken<Result<Object>>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        getOrderDetail();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Reloads for every request and result code, including a cancelled one. It then tells other
     * screens the order changed, after a 500 ms delay.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getOrderDetail();
        final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
        updateEvent.orderNumber = orderNumber;
        // A Handler built with no arguments uses the current thread's looper, here the main
        // thread, so the bus post runs on the UI thread.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {//过500毫秒再发送广播
            @Override
            public void run() {
                BusProvider.getInstance().post(updateEvent);
            }
        }, 500);

    }

    /**
     * The single reload entry used by every action and bus subscriber. Results arrive
     * asynchronously in the engine callback.
     */
    public void getOrderDetail() {
        getQueryOrderDetailEngine().setReq(orderNumber).fetchDataByNetwork();
    }

    /**
     * Cancels the order with a signed request to STOCK_URL using method assureorder.cancel version
     * 1.0 and a 30 second timeout. On success the bottom bar is hidden, but the detail is not
     * reloaded.
     */
    public void cancelOrder() {
        //取消运单
        if (!isCanclingOrder) {
            if (prodialog != null)
                prodialog.dismiss();
            prodialog = new LoadingDialog(getActivity());
            prodialog.setMessage("正在取消运单...");

            if (prodialog != null && !prodialog.isShowing())
                prodialog.show();
            isCanclingOrder = true;
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            String url = HttpTool.STOCK_URL;
            RopStringRequest stringRequest = new RopStringRequest(
                    Request.Method.POST, url,
                    RequestCancelOrderOkListener(),
                    RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The system params come first and sign runs last, so the signature is
                    // computed over the complete map. Any parameter added after sign would not be
                    // covered.
                    Map<String, String> params = getSysParams("assureorder.cancel", "1.0", HttpTool.APP_CODE);
                    // Reads assure, which is non-null here because quxiao only reaches cancelOrder
                    // after checking it.
                    params.put("dynamicStates", String.valueOf(assure.assureOrderDTO.dynamicState));
                    params.put("orderNumber", orderNumber);
                    params.put("session", getUserInfo().getSessionID());
                    sign(params, HttpTool.APP_SECRET);
                    return params;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0.0f));
            stringRequest.setTag(this);
            queue.add(stringRequest);
        }

    }

    /**
     * The reply is a StateResponse. isSuccess means the call was processed and state means the
     * cancel took effect, so both must be true. Otherwise a session error goes to SessionHelper,
     * and other errors show a toast only when needToast allows it.
     */
    public Response.Listener RequestCancelOrderOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                isCanclingOrder = false;
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    StateResponse result = new Gson().fromJson(response, StateResponse.class);
                    if (result.isSuccess()) {
                        if (result.state) {
                            //取消运单成功
                            llBottom.setVisibility(View.GONE);
                            final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
                            updateEvent.orderNumber = orderNumber;
                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {//过500毫秒再发送广播
                                @Override
                                public void run() {
                                    BusProvider.getInstance().post(updateEvent);
                                }
                            }, 500);

                        } else {
                            toastInfo("取消运单失败");
                        }

                    } else {
                        if (result.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else if (result.needToast()) {
                            toastInfo(result.getErrorMsg());
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Success needs status 0 and a returned order. The detail reload is queued before the tip
     * dialog opens, so the dialog is built from the fields still held when the reply arrived.
     */
    public Response.Listener RequestCompleteTimerOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                isDoingQuerenWancheng = false;
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Result<AssureOrder> result = new Gson().fromJson(response, new TypeToken<Result<AssureOrder>>() {
                    }.getType());
                    if (result.resultStatus == 0 && result.data != null) {
                        getOrderDetail();
                        showTipDialog(result.data);
                        final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
                        updateEvent.orderNumber = orderNumber;
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {//过500毫秒再发送广播
                            @Override
                            public void run() {
                                BusProvider.getInstance().post(updateEvent);
                            }
                        }, 500);
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * A successful reminder only shows a toast, since the order's state does not change.
     */
    public Response.Listener RequestCuidanOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                isDoingCuidan = false;
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Result<AssureOrder> result = new Gson().fromJson(response, new TypeToken<Result<AssureOrder>>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        toastInfo("已提醒");
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Listener for the JSON-body confirm in querenShouhuo(String, int): reloads and notifies the
     * history screen after 500 ms on status 0.
     */
    public Response.Listener RequestQuerenShouhuoListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                isDoingQuerenShouhuo = false;
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Result<AssureOrder> result = new Gson().fromJson(response, new TypeToken<Result<AssureOrder>>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        getOrderDetail();
                        final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
                        updateEvent.orderNumber = orderNumber;
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {//过500毫秒再发送广播
                            @Override
                            public void run() {
                                BusProvider.getInstance().post(updateEvent);
                            }
                        }, 500);
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Builds the tip from the assureOrder field, not from the data argument. Because
     * getOrderDetail runs asynchronously, this is still the pre-request order. OprateType is given
     * a fixed 4.
     */
    private void showTipDialog(AssureOrder data) {
        PayTipDialog payTipDialog = new PayTipDialog(getActivity());
        payTipDialog.setOrderAndMoney(assureOrder, getUserInfo().userType, new PayTipDialog.OprateType(4));
        payTipDialog.setSingleConfirmBtn("知道了", null);
        payTipDialog.show();

    }

    /**
     * Applies one detail response. The order matters: the shared fields are set first because the
     * child fragments, controlBtn and getDamageReport read them, and the bill and chart fragments
     * are replaced last.
     */
    private void setData(QueryOrderDetailEngine.Assure assureOrders) {
        assureOrder = assureOrders.assureOrderDTO;
        stockRspDTO = assureOrders.stockRspDTO;
        if (!usedInShoudanFuhe) {
            // The title is replaced only when the order cannot be cancelled, and never when the
            // screen is used for review.
            if (assureOrder != null && !assureOrder.canCancel) {
                getActivity().getSupportFragmentManager().beginTransaction().
                        replace(com.telrazo.push.R.id.title, TitleFragment.build("运单详情", true))
                        .commitAllowingStateLoss();

            }

        }

        // commitAllowingStateLoss lets a reply that arrives after onSaveInstanceState still swap
        // fragments without throwing, at the cost of the change being lost if the state is
        // restored.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        SourceDetailStockFrg stockfrg = SourceDetailStockFrg.build(stockRspDTO, assureOrder, true);
        fragmentTransaction.replace(R.id.stockFrame, stockfrg).commitAllowingStateLoss();

        // The address fragment is added only when both the source and target lists are non-empty.
        // Its tag "addressFrg" is how refreshAddressFrg finds it later.
        if (stockRspDTO.sourceaddresses != null && stockRspDTO.sourceaddresses.size() > 0 &&
                stockRspDTO.targetaddresses != null && stockRspDTO.targetaddresses.size() > 0) {
            addressFrame.setVisibility(View.VISIBLE);
            SourceAddressFrg addressFrg = SourceAddressFrg.build(stockRspDTO, assureOrder);
            getChildFragmentManager().beginTransaction().replace(R.id.addressFrame, addressFrg, "addressFrg").commitAllowingStateLoss();
        }

        if (assureOrders.userRspDTO.userLogo != null && !assureOrders.userRspDTO.userLogo.equals("")) {
            // Loads the avatar at 60dp square, converted to pixels, with placeholder and error
            // images. An empty or null logo falls back to the driver image.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(touxiang, R.drawable.dispatch_logo, R.drawable.image_fail);
            BaseVolley.getImageLoader(getActivity()).get(Rop.getUrl(getActivity(),
                    assureOrders.userRspDTO.userLogo), listener, DimenTool.dip2px(getActivity(),
                    60), DimenTool.dip2px(getActivity(), 60));
        } else {
            touxiang.setImageResource(R.drawable.driver_logo);
        }

        // Shows the carrier operator's name only when haulageoperatorstate is 1 and hides the row
        // in every other case.
        if (stockRspDTO != null && stockRspDTO.haulageoperatorstate == 1) {
            llChengyunfang.setVisibility(View.VISIBLE);
            tvChengyunfang.setText(stockRspDTO.haulageoperatorname);
        } else {
            llChengyunfang.setVisibility(View.GONE);
        }
        // The assigned driver block is shown only when the response carries one, and is hidden
        // again on a reload without it.
        if (assureOrders != null && assureOrders.assignedDriverDTO != null) {
            driverLayout.setVisibility(View.VISIBLE);
            chengyunDriverName.setText(assureOrders.assignedDriverDTO.driverName);
            chengyunCarNum.setText(assureOrders.assignedDriverDTO.vehicleTruckNum);
            chengyunDriverPhone.setText(assureOrders.assignedDriverDTO.driverMobile);
        } else {
            driverLayout.setVisibility(View.GONE);
        }


        if (assureOrder != null) {
            siji_name.setText(assureOrders.userRspDTO.userName);
            siji_tel.setText("电话：" + assureOrder.driverPhone);
            /**
             * 抢单加上的车牌号
             */
            if (assureOrders.vehicleRspDTO != null && !TextUtils.isEmpty(assureOrders.vehicleRspDTO.plateCode)) {
                // Shows the plate number only when one is present, and hides the view otherwise so
                // an old plate is not left from an earlier load.
                qiangdanChepai.setText(assureOrders.vehicleRspDTO.plateCode);
                qiangdanChepai.setVisibility(View.VISIBLE);
            } else {
                qiangdanChepai.setVisibility(View.GONE);
            }
            //控制按钮
            controlBtn(assureOrder);
            // controlBtn runs before this request, so when the damage report arrives its listener
            // overwrites the top text controlBtn set.
            if(assureOrder.signinState==3)//货物有问题
            {
                getDamageReport();
            }
            // An express number starts GetExpressInfoService, whose reply reaches expressEvent on
            // the bus. Without one, the express item is hidden right away.
            if (!TextUtils.isEmpty(assureOrder.expressNumber)) {
                Intent intent = new Intent(getActivity(), GetExpressInfoService.class);
                intent.putExtra("orderNumber", assureOrder.orderNumber);
                getActivity().startService(intent);
            } else {
                expressItem.setVisibility(View.GONE);
            }


        }

        if (assureOrder != null) {
            billFrame.setVisibility(View.VISIBLE);
            // The bill fragment is rebuilt on each load with the company detail and consult
            // calculation from the same response.
            mSrcBillFrg = SourceBillNewFrg2.build(assureOrder, stockRspDTO, assureOrders.companyOrderDetailRspDTO, assureOrders.consultCalculateResultRsp, usedInShoudanFuhe, isDaifuhe);
            getChildFragmentManager().beginTransaction().replace(R.id.billFrame, mSrcBillFrg).commitAllowingStateLoss();
        }


        if (stockRspDTO != null && stockRspDTO.freightDataDTO != null) {
            // laterpaystate 2 uses the longer StockFreightNodesNewFrg.build with the repayment
            // days and the order's createisdr and lendingchannel. Other values use the plain
            // build.
            if (stockRspDTO.laterpaystate == 2) { //如果是金额为零的运单, 则秀出几天后还款
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_pie_chart,
                                StockFreightNodesNewFrg.build(stockRspDTO.freightDataDTO, stockRspDTO.laterpaydays, assureOrder.createisdr, assureOrder.lendingchannel)).commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.fl_pie_chart, StockFreightNodesNewFrg.build(stockRspDTO.freightDataDTO)).commitAllowingStateLoss();
            }
            flPieChart.setVisibility(View.VISIBLE);
        } else {
            flPieChart.setVisibility(View.GONE);
        }

    }
    /**
     * Fetches the damage report for a signinState 3 order. It sets no retry policy and no busy
     * flag, and its errors go through the shared RequestErrorListener.
     */
    private void getDamageReport()
    {
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.URL + "/assureOrder/queryDamageReport";
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, url,
                RequestDamageReportOKListener(),
                RequestErrorListener(), ClientInfo.build(getActivity())) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Uses CancelOrderCondition only for its fields. dynamicStates is never set here,
                // so it is sent as 0.
                CancelOrderCondition condition = new CancelOrderCondition();
                condition.orderNumber = orderNumber;
                condition.session = this.updateUserSession();
                String json = new Gson().toJson(condition);
                byte[] b = null;
                try {
                    b = json.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            public String getBodyContentType() {
                return "application/json;charset=utf-8";
            }

            @Override
            public String updateUserSession() {
                UserInfo userInfo = DDOrderdDetailFrg.this.getUserInfo();
                return userInfo.sessionID;
            }
        };
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * On a report with data it keeps the report for historyOrder and replaces the top text with
     * the customer exception notice. Other status codes follow the same session and toast rules as
     * the other listeners.
     */
    public Response.Listener RequestDamageReportOKListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request request) {
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Result<DamageReport> result = new Gson().fromJson(response, new TypeToken<Result<DamageReport>>() {
                    }.getType());
                    if (result.resultStatus == 0 && result.data != null) {
                        damageReport = result.data;
                        //显示货运异常
                        topText1.setVisibility(View.VISIBLE);
                        topText1.setText("客户反馈交货异常>>");
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Opens a chat with the order's user. The Talk is looked up in the local database by both user
     * codes and GROUP_TYPE, and stored first if none exists, so later visits reuse one
     * conversation.
     */
    @Click(R.id.daojishi)
    public void sendSms() {
        //启动聊天界面
        if (stockRspDTO != null) {
            Talk t = null;
            if (assure.userRspDTO != null)
                t = assure.userRspDTO.newTalk(this.getUserInfo().userCode);
            if (t != null) {
                Talk talk = TalkDBHelper.getDaoSession(getActivity()).getTalkDao().get(t.myCode, t.targetCode, Talk.GROUP_TYPE);
                if (talk == null) {
                    talk = t;
                    TalkDBHelper.getDaoSession(getActivity()).getTalkDao().add(talk);
                }
                Intent intent = DDTalkActivity.intentBuilder(getActivity());
                intent.putExtra("talk", talk);
                startActivity(intent);
            }
        }
    }

    @Click(R.id.dianhua)
    void dianhua() {
        if (stockRspDTO != null) {
            // Dials the driver phone held on assureOrder. The stockRspDTO check above stands in
            // for "detail loaded", and starting for a result makes the return trip reload the
            // detail.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + assureOrder.driverPhone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, 110);
        }
    }

    /**
     * Shared by all JSON requests. Because one instance cannot tell which request failed, it
     * clears every busy flag. Developer builds show the raw Volley error, other builds a generic
     * retry message.
     */
    public Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isAcceptingOrder = false;
                isUpdatingInfomationFees = false;
                isCanclingOrder = false;
                isDoingQuerenWancheng = false;
                isDoingCuidan = false;
                isDoingQuerenShouhuo = false;
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络状态不佳，请稍后重试！");
                }
            }
        };
    }

    @Subscribe
    public void updateGoodsInfoDetail(getGoodsDetailService.RefreshGoodsDetailEvent event) {
    }

    @Subscribe
    public void receiveMessage(OrderTipProgressor.OrderMessageEvent event) {
        // Reacts only to pushes for the displayed order. It reloads and then, after 500 ms, tells
        // the history screen the order changed.
        if (event.orderMessage != null && orderNumber != null && orderNumber.equals(event.orderMessage.orderNumber)) {
            getOrderDetail();
            final UpdateOrderHistoryEvent updateEvent = new UpdateOrderHistoryEvent();
            updateEvent.orderNumber = orderNumber;
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {//过500毫秒再发送广播
                @Override
                public void run() {
                    BusProvider.getInstance().post(updateEvent);
                }
            }, 500);
        }
    }

    @Subscribe
    public void receiveConsultMessage(OrderCancelConsultFrg.ChuliConsultEvent event) {
        // A consult handled elsewhere for this order triggers a reload. Events for other orders
        // are ignored.
        if (orderNumber != null && orderNumber.equals(event.orderNumber)) {
            getOrderDetail();
        }
    }

    @Subscribe
    public void titleBtnEvent(TitleFragment.TitleButton btn) {
        // Title buttons are ignored until a detail has loaded, because both branches read assure.
        if (assure == null) {
            return;
        }

        // Buttons are matched by their displayed name string, so changing the title text in the
        // title fragment breaks this match.
        if ("取消运单".equals(btn.name)) {
            switch (position) {
                case 0:
                    // 未提货
                    MobclickAgent.onEventValue(getActivity(), "03020201", null, 1);
                    break;
                case 1:
                    // 在途
                    MobclickAgent.onEventValue(getActivity(), "03030201", null, 1);
                    break;
                case 2:
                    // 历史
                    MobclickAgent.onEventValue(getActivity(), "03040201", null, 1);
                    break;
            }
            // Credit-paid orders cannot be cancelled once signinState reaches 1. For example
            // creditPay 1 with signinState 0 still opens the cancel screen, and signinState 1 only
            // toasts.
            if (assure.assureOrderDTO.creditPay == 1 && assure.assureOrderDTO.signinState >= 1) {
                toastInfo("已采用信用支付方式支付部分运费，运单无法撤销");
            } else {
                Intent intent = CancelOrderActivity.intentBuilder(getActivity(), assure.assureOrderDTO);
                startActivityForResult(intent, 119);
            }
        } else if ("收单凭证".equals(btn.name)) {
            MobclickAgent.onEventValue(getContext(), "03070101", null, 1);
            Intent intent = ReceivingOrderProofActivity.intentBuilder(getActivity(), assure.assureOrderDTO.orderNumber);
            startActivity(intent);
        }
    }

    /**
     * JSON body for requests that need just the order number. The session field comes from
     * BaseRequestCondition, and Gson uses the field names as keys.
     */
    public static class DDOrderDitalCondition extends BaseRequestCondition {
        public String orderNumber;
    }

    /**
     * Body for the fee update and for accept. money is the entered amount with the decimal point
     * moved four places, for example "12.5" is sent as 125000.
     */
    public class DDupdateInformationsCondition extends BaseRequestCondition {
        String orderNumber;
        long money;
    }

    /**
     * Posted on the bus so the order history screen can refresh the given order. This class sets
     * only orderNumber.
     */
    public static class UpdateOrderHistoryEvent {
        public String orderNumber, goodsNumber;
    }


    /**
     * Sends the new fee for the order. The amount is parsed again inside getBody at send time, but
     * zhifu has already parsed the same text successfully, so no NumberFormatException arises
     * there.
     */
    private void updateInformationFees(String jine, final String orderNumber) {
        if (!isUpdatingInfomationFees) {

            if (prodialog != null)
                prodialog.dismiss();
            if (prodialog != null && !prodialog.isShowing())
                prodialog.show();
            isUpdatingInfomationFees = true;
            String url = HttpTool.URL + "/assureOrder/updateInformations";
            RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, updateFeesOkListener(), RequestErrorListener(), ClientInfo.build(getActivity())) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    DDupdateInformationsCondition condition = new DDupdateInformationsCondition();
                    condition.orderNumber = orderNumber;
                    condition.money = new BigDecimal(jine).movePointRight(4).longValue();
                    condition.session = this.updateUserSession();

                    String con = new Gson().toJson(condition);
                    byte[] b = null;

                    try {
                        b = con.getBytes("utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    return b;
                }

                @Override
                public String getBodyContentType() {
                    return "application/json;charset=utf-8";
                }

                @Override
                public String updateUserSession() {
                    UserInfo userInfo = DDOrderdDetailFrg.this.getUserInfo();
                    return userInfo.sessionID;
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(4 * 1000, 0, 0.0f));
            stringRequest.setTag(this);
            queue.add(stringRequest);
        }

    }

    /**
     * Status 0 reloads the detail so the new fee shows in the bill fragment. Other status codes
     * follow the usual session and toast handling.
     */
    private StringRequest.MyListener<String> updateFeesOkListener() {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response, Request<String> request) {
                isUpdatingInfomationFees = false;
                if (isNull()) return;
                if (prodialog != null)
                    prodialog.dismiss();
                try {
                    Result<Object> result = new Gson().fromJson(response, new TypeToken<Result<Object>>() {
                    }.getType());
                    if (result.resultStatus == 0) {
                        getOrderDetail();
                    } else if (result.resultStatus == 20 || result.resultStatus == 21) {
                        SessionHelper.init(getActivity()).updateSession(request);
                    } else {
                        toastInfo(result.message);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void setDingdanXinxi() {
        // Builds a text block with one line per non-empty field, each written as the label, a NUL
        // character and a tab, then the value. Fee lines are added only when the fee is non-zero.
        StringBuilder xinxi = new StringBuilder();
        if (stockRspDTO.stockorder != null)
            xinxi.append("发货单号:\0\t" + stockRspDTO.stockorder + "\n");
        if (assureOrder.orderNumber != null)
            xinxi.append("运单号:\0\t" + assureOrder.orderNumber + "\n");
        if (assureOrder.createDate != 0) {
            try {
                TimeStamp peisongstamp = TimeStamp
                        .newInstanceHaomiao(assureOrder.createDate);
                xinxi.append("创建时间:\0\t" + peisongstamp.toStringByChinese() + "\n");
                xinxi.append("\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //设置运费相关
        if (stockRspDTO.emptyMargin != 0)
            xinxi.append("放空保证金:\0\t￥" + stockRspDTO.getEmptyMarginString() + "\n");
        if (stockRspDTO.informationFees != 0)
            xinxi.append("中介信息费:\0\t￥" + stockRspDTO.getInformationFeesString() + "\n");
        if (stockRspDTO.depositrates != 0)
            xinxi.append("回单押款:\0\t￥" + stockRspDTO.getDepositratesString() + "\n");
        // A transit limit of 0 prints as unlimited only for stockrank 3 or 4. Other ranks with 0
        // print no line at all.
        if (stockRspDTO.transitTime != 0) {
            xinxi.append("运输限时:\0\t" + stockRspDTO.transitTime + "天\n");
        } else if (stockRspDTO.stockrank == 3 || stockRspDTO.stockrank == 4) {
            xinxi.append("运输限时:\0\t不限\n");
        }
        if (stockRspDTO.clearingCycle != 0)
            xinxi.append("结算周期:\0\t" + stockRspDTO.clearingCycle + "天\n");

        // The platform fee and subsidy lines appear only once dynamicState is 6 or higher.
        if (assureOrder.dynamicState >= 6) {
            if (assureOrder.intermediaryPoundage != 0)
                xinxi.append("平台手续费:\0\t￥" + assureOrder.getIntermediaryPoundageString() + "\n");
            if (assureOrder.intermediaryFavorable != 0)
                xinxi.append("优惠补贴:\0\t￥" + assureOrder.getIntermediaryFavorableString());
        }
    }

    /**
     * Maps order state to the bottom buttons and top text. A null order leaves the views
     * unchanged.
     */
    public void controlBtn(AssureOrder order) {
        if (order != null) {
            int state = order.dynamicState;
            int signState = order.signinState;
            long emptyMargin = order.emptyMargin;

            // Every view is reset to its default first, because the same views are reused across
            // reloads and a state that sets nothing would otherwise keep the previous state's
            // visibility.
            llBottom.setVisibility(View.VISIBLE);
            zhifuButton.setVisibility(View.VISIBLE);
            quxiaoButton.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            timeTextLayout.setVisibility(View.GONE);
            // A running consult overrides the whole dynamicState switch, showing only the primary
            // button, which zhifu then routes to the cancel detail.
            if (order.consultState > 0) {
                //如果有协商记录, 应该显示取消运单详情, 避免进入物流方的取消详情
                topText1.setVisibility(View.VISIBLE);
                topText1.setText("取消运单中");
                zhifuButton.setVisibility(View.VISIBLE);
                zhifuButton.setText("取消详情");
                timeTextLayout.setVisibility(View.GONE);
                quxiaoButton.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
            } else {
                switch (state) {
                    case 1:
                        topText1.setText("等待司机支付信息费");
                        zhifuButton.setText("修改信息费");
                        quxiaoButton.setVisibility(View.GONE);
                        //能修改信息费,但是不能支付
                        break;
                    case 2:
                        topText1.setText("司机已取消运单");
                        zhifuButton.setVisibility(View.GONE);
                        quxiaoButton.setText("司机已取消");
                        break;
                    case 3:
                        topText1.setText("等待物流公司确认/支付");
                        // Matches zhifu's check: orderKind 1 with a zero margin is labeled as
                        // accept, and every other combination as pay.
                        if (order.orderKind == 1 && emptyMargin == 0) {
                            zhifuButton.setText("接受");
                        } else {
                            zhifuButton.setText("去支付");
                        }
                        quxiaoButton.setText("取消运单");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 4:
                        topText1.setText("司机已取消运单");
                        llBottom.setVisibility(View.GONE);
                        break;
                    case 5:
                        topText1.setText("物流公司已取消运单");
                        llBottom.setVisibility(View.GONE);
                        break;
                    case 6:
                        // orderKind 1 orders in state 6 have no signinState sub-steps. zhifu
                        // completes them through querenWancheng.
                        if (order.orderKind == 1) {
                            topText1.setText("物流公司已付款");
                            zhifuButton.setText("完成");
                            quxiaoButton.setText("协商取消");
                        } else {
                            // For other kinds, state 6 moves through signinState steps. The texts
                            // set here pair with the state 6 branches in quxiao and zhifu.
                            switch (signState) {

                                case 1:
                                    llBottom.setVisibility(View.GONE);
                                    topText1.setVisibility(View.VISIBLE);
                                    topText1.setText("等待司机在卸货地签到（交货）");
                                    break;
                                case 2:
                                    zhifuButton.setText("提醒签收");
                                    topText1.setVisibility(View.VISIBLE);
                                    topText1.setText("等待客户签收");
                                    quxiaoButton.setText("呼叫客户");
                                    break;
                                case 3:
                                    llBottom.setVisibility(View.VISIBLE);
                                    //司机已确认收货

                                    zhifuButton.setText("确认收货");
                                    topText1.setVisibility(View.VISIBLE);
                                    topText1.setText("等待物流公司确认运单完成");
                                    quxiaoButton.setText("协商卸货款");
                                    // The countdown is set without starting a timer. A deadline of
                                    // 0 or less hides the whole time row.
                                    if (assureOrder.checkDeadtime > 0) {
                                        timeTextLayout.setVisibility(View.VISIBLE);
                                        topText2.setVisibility(View.VISIBLE);
                                        topText2.setTimeNoTimer(assureOrder.checkDeadtime);
                                        topText2.setOrderNumber(assureOrder.orderNumber);
                                    } else {
                                        timeTextLayout.setVisibility(View.GONE);
                                    }
                                    // Users without the permission see neither button, and the bar
                                    // is hidden when both end up GONE. With the permission both
                                    // buttons are forced visible, overriding anything set earlier
                                    // in the case.
                                    if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0004")) {
                                        zhifuButton.setVisibility(View.GONE);
                                        quxiaoButton.setVisibility(View.GONE);
                                        llBottom.setVisibility(quxiaoButton.getVisibility() == View.GONE
                                                && zhifuButton.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                                    } else {
                                        zhifuButton.setVisibility(View.VISIBLE);
                                        quxiaoButton.setVisibility(View.VISIBLE);
                                        llBottom.setVisibility(quxiaoButton.getVisibility() == View.GONE
                                                && zhifuButton.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                                    }
                                    break;
                                case 4:
                                    topText1.setText("等待司机确认扣款申请");
                                    zhifuButton.setText("查看协商卸货款");
                                    quxiaoButton.setVisibility(View.GONE);
                                    if (assureOrder.consultDeadtime > 0) {
                                        timeTextLayout.setVisibility(View.VISIBLE);
                                        topText2.setVisibility(View.VISIBLE);
                                        topText2.setTimeNoTimer(assureOrder.consultDeadtime);
                                        topText2.setOrderNumber(assureOrder.orderNumber);
                                    } else {
                                        timeTextLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                case 5:
                                    topText1.setText("等待司机提交回单");
                                    zhifuButton.setText("确认回单");
                                    // The negotiate button is shown only when there is a receipt
                                    // deposit amount.
                                    if (order.depositRates != 0) {
                                        quxiaoButton.setText("协商回单款");
                                        quxiaoButton.setVisibility(View.VISIBLE);
                                    } else
                                        quxiaoButton.setVisibility(View.GONE);
                                    if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0005")) {
                                        zhifuButton.setVisibility(View.GONE);
                                        quxiaoButton.setVisibility(View.GONE);
                                        llBottom.setVisibility(quxiaoButton.getVisibility() == View.GONE
                                                && zhifuButton.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                                    } else {
                                        zhifuButton.setVisibility(View.VISIBLE);
                                        quxiaoButton.setVisibility(View.VISIBLE);
                                        llBottom.setVisibility(quxiaoButton.getVisibility() == View.GONE
                                                && zhifuButton.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                                    }
                                    break;
                                case 6:
                                    llBottom.setVisibility(View.VISIBLE);
                                    topText1.setText("等待物流公司确认收到回单");
                                    zhifuButton.setText("确认回单");
                                    quxiaoButton.setText("协商回单款");
                                    if (assureOrder.depositRates != 0) {

                                        quxiaoButton.setVisibility(View.VISIBLE);
                                    } else
                                        quxiaoButton.setVisibility(View.GONE);
                                    if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0005")) {
                                        zhifuButton.setVisibility(View.GONE);
                                        quxiaoButton.setVisibility(View.GONE);
                                        llBottom.setVisibility(quxiaoButton.getVisibility() == View.GONE
                                                && zhifuButton.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                                    } else {
                                        zhifuButton.setVisibility(View.VISIBLE);
                                        quxiaoButton.setVisibility(View.VISIBLE);
                                        llBottom.setVisibility(quxiaoButton.getVisibility() == View.GONE
                                                && zhifuButton.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
                                    }
                                    // Same countdown rule as case 3, using finishDeadtime.
                                    if (assureOrder.finishDeadtime > 0) {
                                        timeTextLayout.setVisibility(View.VISIBLE);
                                        topText2.setVisibility(View.VISIBLE);
                                        topText2.setTimeNoTimer(assureOrder.finishDeadtime);
                                        topText2.setOrderNumber(assureOrder.orderNumber);
                                    } else {
                                        timeTextLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                case 7:
                                    topText1.setText("等待司机确认扣款申请");
                                    zhifuButton.setText("查看协商回单款");
                                    quxiaoButton.setVisibility(View.GONE);
                                    if (assureOrder.consultDeadtime > 0) {
                                        timeTextLayout.setVisibility(View.VISIBLE);
                                        topText2.setVisibility(View.VISIBLE);
                                        topText2.setTimeNoTimer(assureOrder.consultDeadtime);
                                        topText2.setOrderNumber(assureOrder.orderNumber);
                                    } else {
                                        timeTextLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                case 8:
                                    topText1.setText("物流公司已确认收到回单");

                                    llBottom.setVisibility(View.GONE);
                                    break;
                                case 9:
                                    topText1.setVisibility(View.VISIBLE);
                                    topText1.setText("等待物流公司确认装货完成");
                                    llBottom.setVisibility(View.VISIBLE);
                                    quxiaoButton.setVisibility(View.GONE);
                                    zhifuButton.setText("完成装货");

                                    // Without this permission the whole bar is hidden, since the
                                    // primary button is the only action in this step.
                                    if (!UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0003")) {
                                        zhifuButton.setVisibility(View.GONE);
                                        llBottom.setVisibility(View.GONE);
                                    } else {
                                        zhifuButton.setVisibility(View.VISIBLE);
                                        llBottom.setVisibility(View.VISIBLE);
                                    }
                                    break;
                                // Any other signinState, including 0, hides the whole bar and
                                // shows the waiting-to-load text.
                                default:
                                    topText1.setVisibility(View.VISIBLE);
                                    timeTextLayout.setVisibility(View.GONE);
                                    topText1.setText("等待司机在装货地签到（装货）");
                                    zhifuButton.setVisibility(View.GONE);
                                    quxiaoButton.setText("协商取消");
                                    quxiaoButton.setVisibility(View.GONE);
                                    llBottom.setVisibility(View.GONE);
                                    break;
                            }
                        }
                        break;
                    case 7:
                        topText1.setText("司机发起协商");
                        zhifuButton.setText("去处理");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 8:
                        topText1.setText("物流公司发起协商");
                        zhifuButton.setText("去查看");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 9:
                        topText1.setText("运单已完成");
                        zhifuButton.setText("去评价");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 10:
                        topText1.setText("运单已完成");
                        zhifuButton.setText("去评价");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 11:
                        // The close countdown is shown only when dealCloseTime is positive. The
                        // primary button only carries a label here, because zhifu has no branch
                        // for this state.
                        if (assureOrder.dealCloseTime > 0) {
                            timeTextLayout.setVisibility(View.VISIBLE);
                            topText2.setVisibility(View.VISIBLE);
                            topText2.setTimeNoTimer(assureOrder.dealCloseTime);
                            topText2.setOrderNumber(assureOrder.orderNumber);
                        } else {
                            timeTextLayout.setVisibility(View.GONE);
                        }
                        topText1.setText("物流公司已确认完成");
                        zhifuButton.setText("待司机确认");
                        quxiaoButton.setVisibility(View.GONE);

                        break;
                    case 12:
                        topText1.setText("运单已失效");
                        llBottom.setVisibility(View.GONE);
                        break;
                    case 13:
                        topText1.setText("司机发起投诉");
                        zhifuButton.setText("查看投诉");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 14:
                        topText1.setText("物流公司发起投诉");
                        zhifuButton.setText("查看投诉");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 15:
                        topText1.setText("司机已评价");
                        zhifuButton.setText("去评价");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 16:
                        topText1.setText("待司机评价");
                        zhifuButton.setText("查看评价");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    case 17:
                        topText1.setText("司机已评价");
                        zhifuButton.setText("查看评价");
                        quxiaoButton.setVisibility(View.GONE);
                        break;
                    // State 22 hides the bar. quxiao still accepts state 22, but the button is not
                    // reachable from this screen.
                    case 22:
                        topText1.setText("等待管理员付款");
                        zhifuButton.setVisibility(View.GONE);
                        quxiaoButton.setText("取消运单");
                        quxiaoButton.setVisibility(View.GONE);
                        llBottom.setVisibility(View.GONE);
                        break;

                    // Unlisted states keep the defaults from the reset above: both buttons visible
                    // with their previous text.
                    default:
                        break;
                }
            }

            // Checked last so review mode hides the bar whatever the switch decided.
            if (usedInShoudanFuhe) {
                llBottom.setVisibility(View.GONE);
            }
        }

    }

    /**
     * In state 6 with signinState 3 and a loaded damage report, opens the exception report screen.
     * Otherwise it opens the order history. It does nothing before the detail has loaded.
     */
    @Click(R.id.historyOrder)
    public void historyOrder() {
        if (assureOrder != null && stockRspDTO != null) {
            if(assureOrder.dynamicState ==6 && assureOrder.signinState ==3 && damageReport != null)
            {
                Intent intent = DeliveryExceptionReportActivity.intentBuilder(getActivity());
                intent.putExtra("damageReport", damageReport);
                assureOrder.consultRecord = null;
                intent.putExtra("assureOrder", assureOrder);
                intent.putExtra("stockInfo", stockRspDTO);
                startActivity(intent);
            }
            else {
                Intent intent = OrderHistoryActivity.intentBuilder(getActivity());
                intent.putExtra("orderNumber", assureOrder.orderNumber);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onDetach() {
        // Cancels the countdown only when the view is visible, since controlBtn leaves it hidden
        // for states without a deadline.
        if (topText2 != null) {
            if (topText2.getVisibility() == View.VISIBLE)
                topText2.cancelTimer();
        }
        super.onDetach();
    }

    @Subscribe
    public void expressEvent(GetExpressInfoService.ExpressEvent expressEvent) {
        // Shows the express item only when the service returned data and hides it otherwise.
        if (expressEvent != null && expressEvent.expressInfo != null) {
            expressItem.setVisibility(View.VISIBLE);
            expressItem.update(expressEvent.expressInfo, 0, true);
        } else {
            expressItem.setVisibility(View.GONE);
        }

    }

    @Click(R.id.ll_dianzi_hetong)
    public void viewDianziHetong() {
        // Opens the contract screen only when the order carries a contract number.
        if (assureOrder != null && !TextUtils.isEmpty(assureOrder.electronicContractNo)) {
            Intent intent = PayContractActivity.intentBuilder(getActivity());
            intent.putExtra("contractNum", assureOrder.electronicContractNo);
            startActivity(intent);
        }
    }

    /**
     * Reuses the existing dialog or creates one, and clears any message an earlier action left on
     * it.
     */
    private void showLoadingDialog() {
        if (prodialog == null) {
            prodialog = new LoadingDialog(getActivity());
        }
        prodialog.setMessage("");
        prodialog.show();
    }

    private void dismissLoadingDialog() {
        if (prodialog != null && prodialog.isShowing()) {
            prodialog.dismiss();
        }
    }

    /**
     * Member users (USERTYPE_DDMEM) need a payment password set, otherwise they are sent to
     * SecurityActivity. Other user types get the popup directly. The popup dims the background to
     * half opacity, and its dismiss listener restores it and clears the typed password.
     */
    private void showPayPwdPop(int eventType) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            if (userInfo.userType == UserInfo.USERTYPE_DDMEM) {
                if (userInfo.memberPayPassword) {
                    if (mPayPwdPop == null) {
                        mPayPwdPop = new PayPwdPop(getActivity());
                        mPayPwdPop.setBackgroundDrawable(new ColorDrawable(0));
                        mPayPwdPop.setFocusable(true);
                        mPayPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                        mPayPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                backgroundAlpha(1.0f);
                                mPayPwdPop.clearPwd();
                            }
                        });
                        mPayPwdPop.setTitle("输入支付密码");
                    }
                    // The event type is reset on each show because the popup is reused for goods,
                    // receipt and loading confirmation.
                    mPayPwdPop.setEventType(eventType);
                    mPayPwdPop.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    backgroundAlpha(0.5f);

                } else {
                    Toast.makeText(getActivity(), "请先设置支付密码", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SecurityActivity.intentBuilder(getActivity()));
                    startActivity(intent);
                }

            } else {
                if (mPayPwdPop == null) {
                    mPayPwdPop = new PayPwdPop(getActivity());
                    mPayPwdPop.setBackgroundDrawable(new ColorDrawable(0));
                    mPayPwdPop.setFocusable(true);
                    mPayPwdPop.setAnimationStyle(R.style.pop_translate_top_buttom);
                    mPayPwdPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            backgroundAlpha(1.0f);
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

    @Subscribe
    public void response2PayPwdPopEvent(PayPwdPop.PayPwdPopDismissEvent event) {
        // The popup reports the type it was opened with. Types 1 and 2 send the signed goods or
        // receipt confirmation. Type 3 confirms loading: orders containing ETC first go through
        // CheckPayTokenService, and the others call the no-ETC engine directly.
        switch (event.eventType) {
            case 1:
            case 2:
                querenShouhuoOrHuidan(event.pwd, event.eventType);
                break;
            case 3:
                showLoadingDialog();
                if (assureOrder != null && assureOrder.containsETC()) {
                    Intent intent = new Intent(getActivity(), CheckPayTokenService.class);
                    intent.putExtra("payPassword", event.pwd);
                    getActivity().startService(intent);
                } else {
                    getConfirmLoadingNoEtcEngine()
                            .setReq(orderNumber, event.pwd)
                            .fetchDataByNetwork();
                }
                break;
        }
    }

    @Subscribe
    public void response2CheckPayTokenService(CheckPayTokenService.CheckTokenEvent event) {
        // Continues the ETC loading confirmation after the token check, passing the password alias
        // the service returned. A failed check only closes the loading dialog.
        if (event.isSuccess) {
            if (assureOrder != null) {
                getConfirmLoadingWithEtcEngine()
                        .setReq(assureOrder.orderNumber, event.pwd, event.passwordAlias)
                        .fetchDataByNetwork();
            }
        } else {
            dismissLoadingDialog();
        }
    }

    @Subscribe
    public void refreh(final RefreshProgressor.RefreshMsgEvent event) {
        // Only subtype 1 triggers a reload. Other refresh subtypes are ignored here.
        switch (event.subtype) {
            case 1:
                if (MyApp.isDevelop) {
                    Log.i("RefreshMsgEvent", "RefreshMsgEvent getOrderDetail");
                }

                getOrderDetail();
                break;

        }
    }

    /**
     * The callback keeps the response in assure before setData reads it. It then posts a
     * RefreshEvent with the state fields for other bus subscribers. onFail clears every busy flag,
     * so a failed reload does not leave actions blocked.
     */
    private QueryOrderDetailEngine getQueryOrderDetailEngine() {
        if (queryOrderDetailEngine == null) {
            queryOrderDetailEngine = new QueryOrderDetailEngine(getActivity())
                    .setCallBack(new ICallBack<QueryOrderDetailEngine.Assure>() {
                        @Override
                        public void onSuccess(QueryOrderDetailEngine.Assure rsp) {
                            if (isNull()) return;
                            assure = rsp;
                            setData(assure);
                            if (assure.assureOrderDTO != null) {
                                RefreshEvent event = new RefreshEvent();
                                event.orderState = assure.assureOrderDTO.dynamicState;
                                event.signinState = assure.assureOrderDTO.signinState;
                                event.consultState = assure.assureOrderDTO.consultState;
                                event.canCancel = assure.assureOrderDTO.canCancel;
                                getBus().post(event);
                            }
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onFail() {
                            isAcceptingOrder = false;
                            isUpdatingInfomationFees = false;
                            isCanclingOrder = false;
                            isDoingQuerenWancheng = false;
                            isDoingCuidan = false;
                            isDoingQuerenShouhuo = false;
                            if (isNull())
                                return;
                            dismissLoadingDialog();
                        }
                    });
        }
        return queryOrderDetailEngine;
    }

    /**
     * Posted after every successful load with the order's state values and canCancel.
     */
    public class RefreshEvent {
        public int orderState;
        public int signinState;
        public int consultState;
        public boolean canCancel;
    }


    /**
     * Body for the JSON goods and receipt confirmation, carrying the payment password along with
     * the session.
     */
    public class DDQuerenShouhuoCondition extends BaseRequestCondition {
        String orderNumber;
        String payPassword;
    }

    /**
     * Body type reused by getDamageReport, which fills only orderNumber and the session.
     */
    public class CancelOrderCondition extends BaseRequestCondition {
        String orderNumber;
        int dynamicStates;
    }

    //确认装货完成, 向司机付款
    private ConfirmLoadingNoEtcEngine getConfirmLoadingNoEtcEngine() {
        // On success the loading dialog is left open, because the reload that follows closes it in
        // the detail callback. A refused or failed request closes it here.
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

    private ConfirmLoadingWithEtcEngine getConfirmLoadingWithEtcEngine() {
        // Same flow as the non-ETC engine. A response whose state is false is treated like a
        // failure and only closes the loading dialog.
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

    private void querenShouhuoOrHuidan(String pwd, final int type) {
        // Maps type 1 to the goods-received method and type 2 to the receipt-received method. Any
        // other type returns before the loading dialog is shown. There is no busy flag here, and
        // repeat submits are held back by the popup and loading dialog only.
        String method = null;
        switch (type) {
            case 1:
                method = "assureorder.submit.goods.received";
                break;
            case 2:
                method = "assureorder.submit.receipt.received";
                break;
        }
        if (TextUtils.isEmpty(method))
            return;
        showLoadingDialog();
        RequestQueue queue = BaseVolley.getRequestQueue(getActivity());
        String url = HttpTool.STOCK_URL;
        final String finalMethodName = method;
        RopStringRequest stringRequest = new RopStringRequest(Request.Method.POST,
                url, querenShouhuoOrHuidanSuccess(type),
                querenShouhuoOrHuidanFailed(), ClientInfo.build(getActivity())) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Signed form parameters as in cancelOrder, with the payment password from the
                // popup. sign runs after every field is added.
                Map<String, String> params = this.getSysParams(finalMethodName, "1.0", HttpTool.APP_CODE);
                params.put("orderNumber", orderNumber);
                params.put("payPassword", pwd);
                params.put("session", getUserInfo().getSessionID());
                this.sign(params, HttpTool.APP_SECRET);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 0.0f));
        stringRequest.setTag(this);
        queue.add(stringRequest);
    }

    /**
     * The loading dialog is closed at the end of every path, including parse failures, which
     * JsonParseException covers because JsonSyntaxException extends it. On success getOrderDetail
     * also reloads the screen.
     */
    private StringRequest.MyListener<String> querenShouhuoOrHuidanSuccess(final int type) {
        return new StringRequest.MyListener<String>() {
            @Override
            public void onResponse(String response,
                                   Request<String> request) {
                try {
                    StateResponse state = new Gson().fromJson(response, StateResponse.class);
                    if (state.isSuccess()) {
                        if (state.state) {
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
                    } else {
                        if (state.isValidateSession()) {
                            SessionHelper.init(getActivity()).updateSession(request);
                        } else {
                            if (state.needToast()) {
                                toastInfo(state.getErrorMsg());
                            }
                        }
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

    private Response.ErrorListener querenShouhuoOrHuidanFailed() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Developer builds show the raw Volley error, other builds a generic network
                // message. Either way the loading dialog is closed.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络异常，请稍后重试");
                }
                dismissLoadingDialog();
            }
        };
    }

    /**************************
     * 发送返回事件
     ***********************/

    @Subscribe
    public void orderDetailBackEvent(DDOrderDetailActivity.OrderDetailBackEvent event) {
        // Without a loaded order the activity just finishes. Otherwise it returns result code 110
        // with the order number and both states, so the caller can update its row without a fetch.
        if (assureOrder == null) {
            getActivity().finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("orderNumber", assureOrder.orderNumber);
            intent.putExtra("dynamicState", assureOrder.dynamicState);
            intent.putExtra("signinState", assureOrder.signinState);
            getActivity().setResult(110, intent);
            getActivity().finish();
        }
    }

    private ProcessLaterPayEngine getLaterPayEngine() {
        if (mLaterPayEngine == null) {
            // A successful later-pay call waits 800 ms, posted on billFrame, before reloading, and
            // that reload closes the loading dialog. A failure closes the dialog at once. The
            // isNull check stops work after the fragment has gone.
            mLaterPayEngine = new ProcessLaterPayEngine(getActivity())
                    .setOnProcessLaterPayListener(new ProcessLaterPayEngine.OnProcessLaterPayListener() {
                        @Override
                        public void onProcessLaterPay(boolean isSuccessful) {
                            if (isNull()) return;
                            if (isSuccessful) {
                                billFrame.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getOrderDetail();
                                    }
                                }, 800);
                            } else {
                                dismissLoadingDialog();
                            }
                        }
                    });
        }
        return mLaterPayEngine;
    }

    private void showLaterPayDialog() {
        if (laterPayDialog == null) {
            // The dialog is built once and reused. The positive button reads assure's order number
            // when clicked, so it uses the latest loaded order.
            laterPayDialog = new TwoBtnDialog(getActivity(), false, false);
            laterPayDialog.setTitle("确认承运司机");
            laterPayDialog.setMessage("请确认司机姓名和车牌号无误");
            laterPayDialog.setPositiveBtn("确定", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                    showLoadingDialog();
                    getLaterPayEngine().setReq(assure.assureOrderDTO.orderNumber).fetchDataByNetwork();
                }
            });
            laterPayDialog.setNegativeBtn("取消", null);
        }
        laterPayDialog.show();
    }

    /**
     * Forwards an address edit to the address child fragment found by its tag. It does nothing if
     * that fragment was never added or is gone.
     */
    public void refreshAddressFrg(boolean isFromSource, DDZoneBean zoneBean, int orignalIndex) {
        SourceAddressFrg addressFrg = (SourceAddressFrg) getChildFragmentManager().findFragmentByTag("addressFrg");
        if (addressFrg == null || addressFrg.isNull()) return;
        addressFrg.refreshAddressItem(isFromSource, zoneBean, orignalIndex);
    }

    public void updateFuhe(String reason) {
        // Shows the refusal reason prefixed with its label, and hides the line when the reason is
        // empty or null.
        if (!TextUtils.isEmpty(reason)) {
            tvRefuseFuheReason.setVisibility(View.VISIBLE);
            tvRefuseFuheReason.setText("拒绝付款：" + reason);
        } else {
            tvRefuseFuheReason.setVisibility(View.GONE);
        }
    }
}
