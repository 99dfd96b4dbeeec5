/*
 * Shows a read-only preview of a goods source taken from the host activity, then publishes it, or
 * updates it, through one signed POST. afterView clones the activity's FahuoCondition, clears any
 * fee sections that are switched off, fills the views and child fragments, and puts the copy into
 * the activity intent. sendSource blocks repeat taps with isSending and checks the required
 * fields, then sendSourceWithDialog queues a Volley request whose parameters are built only when
 * the request is sent. The success listener stores the returned messages and closes the activity;
 * every failure path clears isSending so the user can send again. The host activity must implement
 * Variable, because every step casts getActivity() to it.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrazo.dd.bean.CompanyConfig;
import com.telrazo.dd.bean.FahuoCondition;
import com.telrazo.dd.bean.StockMsgRsp;
import com.telrazo.dd.ddorder.frg.StockFreightNodesNewFrg;
import com.telrazo.dd.sourcemanager.interf.Variable;
import com.telrazo.dd.util.Utils;
import com.telrazo.net.RopResult;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.base.MyApp;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.LoadingDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.net.HttpTool;
import com.telrazo.ixlebex.push.db.MessageDBHelper;
import com.telrazo.ixlebex.push.db.TalkDBHelper;
import com.telrazo.ixlebex.source.frg.SourceBillNewFrg;
import com.telrazo.ixlebex.source.frg.SourceDetailStockFrg;
import com.telrazo.ixlebex.util.SessionHelper;
import com.telrazo.ixlebex.utl.ClientInfo;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.volley.BaseVolley;
import com.telrazo.volley.RopStringRequest;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_preview_send_source) public class PreviewSendSourceFrg
        extends BaseFragment {
    @ViewById(R.id.frg_stock_base_info) FrameLayout stockBaseInfoFrg;
    @ViewById(R.id.frg_address) FrameLayout addressFrg;
    @ViewById(R.id.frg_stock_more_info) FrameLayout stockMoreInfoFrg;
    @ViewById(R.id.frg_freight_payment) FrameLayout frgFreightPayment;
    @ViewById(R.id.tv_stock_contact) TextView tvStockContact;
    @ViewById(R.id.ll_appoint_time) LinearLayout llAppointTime;
    @ViewById(R.id.tv_appoint_time) TextView tvAppointedTime;
    @ViewById(R.id.ll_chengyunfang) LinearLayout llChengyunfang;
    @ViewById(R.id.tv_chengyunfang) TextView tvChengyunfang;
    @ViewById(R.id.tv_src_title) TextView tvSrcTitle;
    /**
     * The fragment's own clone of the activity's condition; it is edited here and read by
     * getParams when the request is sent.
     */
    private FahuoCondition condition;
    /**
     * True from the moment a valid send starts until a failure listener clears it; a successful
     * send leaves it set while the activity finishes.
     */
    private boolean isSending = false;
    /**
     * The route read from the activity; the value 1 together with isFromMySrc means an existing
     * source is being edited.
     */
    private int currSendSourceRoute;
    private boolean isDrPayment;
    private int lendingChannel;
    private UserInfo userInfo;
    private LoadingDialog mLoadingDialog;
    private OneBtnDialog mOneBtnDialog;

    /**
     * Comes from the activity intent extra "isFromMySrc" and defaults to false when the extra is
     * absent.
     */
    boolean isFromMySrc;

    /**
     * Creates the generated subclass, so callers get the injected version; the title is stored
     * under "contactPeople", the key initSrcTitle reads back.
     */
    public static PreviewSendSourceFrg newInstance(String srcTitle) {
        PreviewSendSourceFrg frg = new PreviewSendSourceFrg_();
        Bundle bundle = new Bundle();
        bundle.putString("contactPeople", srcTitle);
        frg.setArguments(bundle);
        return frg;
    }

    /**
     * One non-cancelable dialog is created lazily and reused; a null or empty message falls back
     * to the default text.
     */
    private void showLoadingDialog(String message) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setMessage(TextUtils.isEmpty(message) ? "请稍后" : message);
        mLoadingDialog.show();
    }

    /**
     * Guarded so it can be called on paths where the dialog was never created or is already
     * hidden.
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @AfterViews public void afterView() {
        isFromMySrc = getActivity().getIntent()
                .getBooleanExtra("isFromMySrc", false);
        userInfo = getUserInfo();
        // Works on the result of clone() instead of the activity's object, so the clearing steps
        // below are done on this copy.
        condition =
                (FahuoCondition) ((Variable) getActivity()).getCondition().clone();
        currSendSourceRoute = ((Variable) getActivity()).getCurrSendSourceRoute();
        CompanyConfig taxComInfo = ((Variable) getActivity()).getTaxComInfo();
        isDrPayment = taxComInfo != null && taxComInfo.isDrPayment();
        lendingChannel = taxComInfo != null ? taxComInfo.getLendingChannel() : 0;
        if (condition != null) {
            // Each disabled option (fees, empty-run guarantee, freight guarantee) has its data
            // cleared, so it is neither previewed nor included in the parameter maps.
            if (!condition.openFees) {
                condition.clearXinxiFei();
            }
            if (!condition.openEmpty) {
                condition.clearFangkongDanbao();
            }
            if (!condition.openFreight) {
                condition.clearYunfeiDanbao();
            }
            initView(condition);
            // Puts the adjusted condition back into the activity intent as "resultzhong", for code
            // that reads that extra.
            getActivity().getIntent().putExtra("resultzhong", condition);
        }
    }

    private void initView(FahuoCondition condition) {
        if (condition.appointmented) {// 指定时间
            llAppointTime.setVisibility(View.VISIBLE);
            tvAppointedTime.setText(
                    TimeStamp.newInstanceHaomiao(condition.appointmenttime)
                            .toStringIgnoreSecond());
        } else {
            llAppointTime.setVisibility(View.GONE);
        }
        // Reads the user again rather than using the userInfo field; the contact line needs both
        // name and mobile.
        UserInfo userInfo = getUserInfo();
        String contactInfo =
                userInfo.getUserName() + " " + userInfo.getUserMobile();
        // If either the name or the mobile is empty, both are replaced by the dash placeholder
        // instead of showing half a contact.
        if (TextUtils.isEmpty(userInfo.getUserName())
                || TextUtils.isEmpty(userInfo.getUserMobile())) {
            tvStockContact.setText("—— ——");
        } else {
            tvStockContact.setText(contactInfo);
        }
        initSrcTitle();
        // The rank decides which sections appear. With rank 1 only base info is shown. With rank 2
        // more-info is added while address and freight stay hidden. With rank 3 all four sections
        // are shown.
        int stockRank = condition.getStockRank();
        GoodsInfo goodsInfo = condition.transfer2GoodsInfo();
        // A single transaction with the same fade-in for all four animation slots collects every
        // child fragment and is committed once below.
        FragmentTransaction transaction = getChildFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.src_fade_in, R.anim.src_fade_in,
                        R.anim.src_fade_in, R.anim.src_fade_in);
        transaction.replace(R.id.frg_stock_base_info,
                SourceDetailStockFrg.build(goodsInfo, true, true));
        if (stockRank != 1) {
            stockMoreInfoFrg.setVisibility(View.VISIBLE);
            transaction.replace(R.id.frg_stock_more_info,
                    SourceBillNewFrg.build(goodsInfo, null));
        } else {
            stockMoreInfoFrg.setVisibility(View.GONE);
        }
        if (stockRank == 3) {
            addressFrg.setVisibility(View.VISIBLE);
            transaction.replace(R.id.frg_address,
                    SourceAddressFrg.build(goodsInfo));
            frgFreightPayment.setVisibility(View.VISIBLE);
            StockFreightNodesNewFrg freightFrg;
            // The extended freight builder, with the tax company's maxDays and payment flags, is
            // used only when haulageoperatorstate is 1, laterpaystate is 2 and tax company info
            // is present.
            if (condition.haulageoperatorstate == 1
                    && condition.laterpaystate == 2
                    && ((Variable) getActivity()).getTaxComInfo() != null) {
                freightFrg = StockFreightNodesNewFrg.build(
                        goodsInfo.freightDataDTO,
                        ((Variable) getActivity()).getTaxComInfo().maxDays, goodsInfo,
                        isDrPayment, lendingChannel);
            } else {
                freightFrg = StockFreightNodesNewFrg.build(
                        goodsInfo.freightDataDTO, goodsInfo);
            }
            transaction.replace(R.id.frg_freight_payment, freightFrg);
        } else {
            addressFrg.setVisibility(View.GONE);
            frgFreightPayment.setVisibility(View.GONE);
        }
        transaction.commit();

        // The carrier row is shown only when haulageoperatorstate is 1, the same state the
        // extended freight builder checks.
        if (condition.haulageoperatorstate == 1) {
            llChengyunfang.setVisibility(View.VISIBLE);
            tvChengyunfang.setText(condition.haulageoperatorname);
        } else {
            llChengyunfang.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same test as getParams: when an existing source from "my sources" is edited, the
     * title is hidden. Otherwise the title passed to newInstance is highlighted, so the fragment
     * must have been created with arguments.
     */
    private void initSrcTitle() {
        if (((Variable) getActivity()).getCurrSendSourceRoute()
                == 1 && isFromMySrc) {
            tvSrcTitle.setVisibility(View.GONE);
        } else {
            Bundle bundle = getArguments();
            String contactPeople = bundle.getString("contactPeople");
            tvSrcTitle.setText(Utils.highlight(contactPeople, getActivity()));
        }
    }

    @Click(R.id.tv_send_source_preview) public void sendSource() {
        // The flag is set before validation, so a second tap while a request is in flight is
        // ignored.
        if (isSending) {
            return;
        }
        isSending = true;

        // Source code, target code and a non-zero dispatch date are required; if any is missing a
        // toast is shown and the flag is reset so the user can retry.
        if (condition.sourcecode == null || condition.targetcode == null
                || condition.dispatchdate == 0) {
            toastInfo("请将货源信息输入完整");
            isSending = false;
            return;
        }

        sendSourceWithDialog();
    }

    private void sendSourceWithDialog() {
        showLoadingDialog("正在发布,请稍后...");
        String url = HttpTool.STOCK_URL;
        RequestQueue mQueue = BaseVolley.getRequestQueue(getActivity());
        RopStringRequest request =
                new RopStringRequest(Request.Method.POST, url, sucListener(),
                        RequestErrorListener(), ClientInfo.build(getActivity())) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        condition.session = updateUserSession();
                        // editing an existing source opened from "my sources" updates instead of publishing
                        boolean isNeedToEdit =
                                currSendSourceRoute == 1 && isFromMySrc;
                        String methodName = "stock.publish";
                        String methodVersion = "2.0";
                        if (isNeedToEdit) {
                            methodName = "stock.update";
                            methodVersion = "1.0";
                        }
                        // System parameters come first; putAll lets the condition's values replace
                        // any system entry with the same key.
                        Map<String, String> sysParams =
                                getSysParams(methodName, methodVersion,
                                        HttpTool.APP_CODE);
                        Map<String, String> params =
                                isNeedToEdit ? condition.generateEditParamsMap()
                                        : condition.generateParamsMap();
                        sysParams.putAll(params);
                        // Signing runs last, over the merged map, so any parameter added after
                        // this line would not be covered by the signature.
                        sign(sysParams, HttpTool.APP_SECRET);
                        return sysParams;
                    }

                    // Supplies the current session id from getUserInfo() to the request.
                    @Override public String updateUserSession() {
                        UserInfo userInfo = getUserInfo();
                        return userInfo.sessionID;
                    }
                };
        // Tags the request with this fragment, so it can be found in the queue by that tag.
        request.setTag(this);
        // A 30-second timeout with zero retries and no backoff means Volley never sends the
        // publish POST a second time on its own.
        request.setRetryPolicy(
                new DefaultRetryPolicy(30 * 1000, 0, 0.0F));
        mQueue.add(request);
    }

    /**
     * Gson target that adds the list of stock messages to RopResult's fields.
     */
    private static final class DataReturn extends RopResult {
        public List<StockMsgRsp> stockMsgs;
    }

    private StringRequest.MyListener<String> sucListener() {
        return new StringRequest.MyListener<String>() {
            @Override public void onResponse(final String response, final Request<String> request) {
                if (isNull()) return;
                DataReturn dataReturn = null;
                try {
                    // A malformed body is reported with a toast, and the flag and dialog are reset
                    // so sending can be tried again.
                    dataReturn = new Gson().fromJson(response, DataReturn.class);
                } catch (JsonSyntaxException e) {
                    dismissLoadingDialog();
                    isSending = false;
                    toastInfo("Json解析失败");
                    return;
                }
                // Gson returns null for an empty body; that case takes the same exit as success
                // but writes no messages.
                if (dataReturn == null) {
                    dismissLoadingDialog();
                    toastInfo("发货成功");
                    getBus().post(new SourceListFrg.RefreshAfterSendSourceEvent());
                    stockBaseInfoFrg.postDelayed(new Runnable() {
                        @Override public void run() {
                            getActivity().finish();
                        }
                    }, 150);
                } else if (dataReturn.isSuccess()) {
                    // Each returned stock message is turned into a Message for the user read in
                    // afterView, saved under that user's code, and then the matching chat is
                    // updated with its description.
                    if (dataReturn.stockMsgs != null) {
                        for (int i = 0; i < dataReturn.stockMsgs.size(); i++) {
                            StockMsgRsp msg_rsp = dataReturn.stockMsgs.get(i);
                            Message msg = msg_rsp.toMessage(userInfo);
                            MessageDBHelper.getDaoSession(getActivity())
                                    .getMessageDao()
                                    .add(msg, userInfo.userCode);
                            TalkDBHelper.getDaoSession(getActivity())
                                    .getTalkDao()
                                    .updateNormalChat(msg.toCode, msg.fromCode,
                                            msg.description, true);
                        }
                    }
                    dismissLoadingDialog();
                    toastInfo("发货成功");
                    getBus().post(new SourceListFrg.RefreshAfterSendSourceEvent());
                    // Posting through a view delays finish() by 150 ms, after the toast is shown
                    // and the refresh event posted; isSending is left set because the screen is
                    // closing.
                    stockBaseInfoFrg.postDelayed(new Runnable() {
                        @Override public void run() {
                            getActivity().finish();
                        }
                    }, 150);
                } else {
                    // For an invalid session, SessionHelper is handed the original request, and
                    // the loading dialog is not dismissed in this branch.
                    if (dataReturn.isValidateSession()) {
                        SessionHelper.init(getBaseActivity())
                                .updateSession(request);
                    } else if ("isv.stockcost-service-error:ACCOUNT_PRIOD_IS_INVALID".equals(
                            dataReturn.getSubErrorCode())) {
                        dismissLoadingDialog();
                        showDisableSendSourceDialog();
                    } else if (dataReturn.needToast()) {
                        dismissLoadingDialog();
                        toastInfo(dataReturn.getErrorMsg());
                    } else {
                        dismissLoadingDialog();
                    }
                    isSending = false;
                }
            }
        };
    }

    private Response.ErrorListener RequestErrorListener() {
        return new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                // The flag is cleared before the isNull() check, so it is reset even when the
                // listener returns early.
                isSending = false;
                if (isNull()) return;
                // Development builds show the raw Volley error; other builds show a generic
                // network message.
                if (MyApp.isDevelop) {
                    toastInfo(error.toString());
                } else {
                    toastInfo("网络异常，请稍后重试");
                }
                dismissLoadingDialog();
            }
        };
    }

    @Click(R.id.btn_back) public void back() {
        getActivity().onBackPressed();
    }

    /**
     * For transit 0 the next animation is loaded, and clicks are re-enabled on the host when it
     * ends; any other transition uses the default behaviour.
     */
    @Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        if (transit == 0 && (anim = AnimationUtils.loadAnimation(getActivity(),
                nextAnim)) != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                }

                @Override public void onAnimationEnd(Animation animation) {
                    ((Variable) getActivity()).allowFrgClickable(true);
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }
            });
        } else {
            anim = super.onCreateAnimation(transit, enter, nextAnim);
        }
        return anim;
    }

    /**
     * The dialog is built once with the title, message and button, and is reused on later calls;
     * its button dismisses it and leaves the screen through the activity's back handling.
     */
    private void showDisableSendSourceDialog() {
        if (mOneBtnDialog == null) {
            mOneBtnDialog = MyCustomDialogFactory.createOneBtnDialog(getActivity(), false,
                    false);
            mOneBtnDialog.setTitle("发货功能已被禁用");
            mOneBtnDialog.setMessage("账户违反平台运营规范，发货功能已经被禁用，请联系客服了解详情");
            mOneBtnDialog.setPositiveBtn("知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
                @Override public void OnBtnClick(DialogInterface dialog) {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }
            });
        }
        mOneBtnDialog.show();
    }
}
