package com.telrazo.dd.ddorder.frg;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.view.EmptyView;

import org.androidannotations.annotations.EFragment;

/**
 * 全部已审批：审批人已处理（同意或驳回）的付款申请。列表、下拉刷新和点击进入审批详情都沿用
 * PaymentApplicationFrg，只换查询方法和空列表提示。
 */
@EFragment(R.layout.frg_approved_payment)
public class ApprovedPaymentFrg extends PaymentApplicationFrg {

    public static ApprovedPaymentFrg build() {
        return new ApprovedPaymentFrg_();
    }

    @Override
    protected String listMethod() {
        return "assureorder.query.approved.list";
    }

    @Override
    protected EmptyView getEmptyView() {
        EmptyView emptyView = super.getEmptyView();
        emptyView.setHint("亲，暂无已审批的付款申请");
        return emptyView;
    }
}
