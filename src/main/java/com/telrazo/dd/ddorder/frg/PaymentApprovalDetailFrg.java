/*
 * Shows one payment approval taken from the hosting activity's intent. It places an order-info
 * fragment and a state fragment into two containers under tags named after their classes. The
 * agree and reject buttons are shown only to a type-2 user while approveResult is 3 or 0. Agreeing
 * launches PayActivity for a result, and rejecting checks the reason and starts
 * DealApprovalPaymentService. Both a payment success and the service's bus event hide the buttons
 * and update the state fragment found by its tag.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.squareup.otto.Subscribe;
import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.sevice.DealApprovalPaymentService;
import com.telrazo.dd.wallet.activity.PayActivity;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.EditDialog;
import com.telrazo.ixlebex.dialog.MyCustomDialogFactory;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_payment_approval_detail)
public class PaymentApprovalDetailFrg extends BaseFragment {

    private static final String SPECIAL_CHARACTER_MATCHER = "^[a-zA-Z0-9\\u4e00-\\u9fa5]+$";

    public static PaymentApprovalDetailFrg build() {
        return new PaymentApprovalDetailFrg_();
    }

    @ViewById(R.id.fl_order_info)
    FrameLayout flOrderInfo;

    @ViewById(R.id.fl_approval_state)
    FrameLayout flApprovalState;

    @ViewById(R.id.ll_bottom)
    LinearLayout llBottom;

    /**
     * 待审批详情
     */
    private ApprovalRecordCategoryItem item;

    /**
     * 审批详情里的货源信息
     */
    private String orderNum;

    @AfterViews
    public void afterView() {
        // If the extra is missing, item and orderNum stay null and the buttons keep the layout's
        // default visibility. Both child fragments are still built from the null item.
        item = getActivity().getIntent().getParcelableExtra("detail");
        if (item != null) {
            orderNum = item.getOrderNumber();
            int approveResult = item.getApproveResult();

            controlBottomBtns((approveResult == 3 || approveResult == 0) && getUserInfo().getUserType() == 2);
        }
        // The class-name tags let response2DealApprovalPaymentEvent and onActivityResult find the
        // state fragment later with findFragmentByTag.
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_order_info, PaymentApprovalOrderInfoFrg.build(item), PaymentApprovalOrderInfoFrg.class.getName())
                .replace(R.id.fl_approval_state, PaymentApprovalStateFrg.build(item), PaymentApprovalStateFrg.class.getName())
                .commit();
    }

    private EditDialog rejectDialog;
    private TwoBtnDialog agreeDialog;

    @Click(R.id.btn_reject)
    public void reject() {
        showRejectDialog();
    }

    @Click(R.id.btn_agree)
    public void agree() {
        showAgreeDialog();
    }

    @Click(R.id.ll_view_detail)
    public void viewOrderDetail() {
        // Opens nothing when there is no order number. The detail screen is told the order can be
        // operated on only when the user is type 3.
        if (!TextUtils.isEmpty(orderNum)) {
            Intent intent = DDOrderDetailActivity.intentBuilder(getContext());
            intent.putExtra("orderNumber", orderNum);
            boolean isOrderAble2Operate = false;
            if (getUserInfo().getUserType() == 3) {
                isOrderAble2Operate = true;
            } else if (getUserInfo().getUserType() == 2) {
                isOrderAble2Operate = false;
            }
            intent.putExtra("isOrderBelongs2Admin", isOrderAble2Operate);
            startActivity(intent);
        }
    }

    /**
     * 同意弹窗，确认后跳转到支付界面
     */
    private void showAgreeDialog() {
        // Created once and reused; the positive button starts PayActivity under request code
        // 0x03e4, which onActivityResult matches.
        if (agreeDialog == null) {
            agreeDialog = MyCustomDialogFactory.createTwoBtnDialog(getActivity(), true);
            agreeDialog.setMessage("同意付款申请？");
            agreeDialog.setMsgTxtColor(getResources().getColor(R.color.theme_color));
            agreeDialog.setNegativeBtn("取消", null);
            agreeDialog.setPositiveBtn("同意", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    Intent intent = PayActivity.intentBuilder(getContext(), item);
                    intent.putExtra("isOrderBelongs2Admin", false);
                    startActivityForResult(intent, 0x03e4);
                }
            });
        }
        agreeDialog.show();
    }

    private void showRejectDialog() {
        if (rejectDialog == null) {
            rejectDialog = MyCustomDialogFactory.createEditDialog(getActivity(), "驳回付款申请");
            rejectDialog.setHint("输入驳回理由（必填）");
            rejectDialog.setNegativeBtn("取消", null);
            rejectDialog.setPositiveBtn("驳回", new EditDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // The click is ignored when there is no order number; an empty reason or one
                    // that fails SPECIAL_CHARACTER_MATCHER gets a toast, and only a valid reason
                    // starts the service with DEAL_INTENT 2.
                    if (TextUtils.isEmpty(orderNum)) {
                        return;
                    } else {
                        String reasonStr = rejectDialog.getText();
                        if (TextUtils.isEmpty(reasonStr)) {
                            toastInfo("请输入驳回理由");
                        } else if (!reasonStr.matches(SPECIAL_CHARACTER_MATCHER)) {
                            toastInfo("驳回理由不能包含特殊字符");
                        } else {
                            // 开启驳回流程
                            Intent intent = new Intent(getContext(), DealApprovalPaymentService.class);
                            intent.putExtra("ORDER_NUMBERS", orderNum);
                            intent.putExtra("DEAL_INTENT", 2);
                            intent.putExtra("REASON", reasonStr);
                            getActivity().startService(intent);
                        }
                    }
                }
            });
        }
        rejectDialog.show();
    }

    private void controlBottomBtns(boolean isNeed2Show) {
        llBottom.setVisibility(isNeed2Show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected boolean isRegisterBus() {
        return false;
    }

    /**
     * Handles the service's outcome: the buttons are hidden, a dealIntent of 1 becomes state 1 and
     * any other value becomes state 2, and the event's reason is passed on. A tagged fragment of
     * another class only logs the ClassCastException.
     */
    @Subscribe
    public void response2DealApprovalPaymentEvent(DealApprovalPaymentService.DealApprovalPaymentEvent event) {
        controlBottomBtns(false);

        try {
            PaymentApprovalStateFrg frg = (PaymentApprovalStateFrg) getActivity().getSupportFragmentManager().findFragmentByTag(PaymentApprovalStateFrg.class.getName());
            frg.changePaymentApprovalState(event.dealIntent == 1 ? 1 : 2,
                    event.reason);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        getBus().register(this);
    }

    @Override
    public void onDetach() {
        getBus().unregister(this);
        super.onDetach();
    }

    // 支付之后的逻辑
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful payment the buttons are hidden and the state fragment is set to 1.
        // The same outcome is then posted on the bus, and this fragment, registered while
        // attached, also receives it.
        if (requestCode == 0x03e4) {// 跳转支付得到的回调
            if (resultCode == PayActivity.PAY_SUCCESS) {
                controlBottomBtns(false);
                PaymentApprovalStateFrg frg = (PaymentApprovalStateFrg) getActivity().getSupportFragmentManager().findFragmentByTag(PaymentApprovalStateFrg.class.getName());
                frg.changePaymentApprovalState(1, null);

                getBus().post(new DealApprovalPaymentService.DealApprovalPaymentEvent(1, null, false));
            }
        }
    }
}
