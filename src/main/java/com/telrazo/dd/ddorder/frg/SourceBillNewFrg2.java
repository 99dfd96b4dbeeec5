/*
 * Builds the bill-detail view of an order from an AssureOrder and a GoodsInfo, plus optional
 * order-detail and calculation responses. It fills three containers: fee and payment rows in
 * layout1, deposit, settlement-cycle and transit rows in layout2, and a text block of order
 * number, shipment number, contact and creation time in layout3. A build overload packs the inputs
 * into the fragment arguments, afterView unpacks them, and setData clears and rebuilds every row.
 * In review mode (usedInFuhe), the 调度费 and 平台手续费 rows show a dash and a FuheItemFrg child is
 * added. updateFuhe later overwrites those two rows and forwards the reason to a DDOrderdDetailFrg
 * parent.
 */
package com.telrazo.dd.ddorder.frg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.ddorder.bean.AssureOrder;
import com.telrazo.dd.ddorder.engine.QueryOrderDetailEngine;
import com.telrazo.dd.item.SourceBillItem;
import com.telrazo.dd.main.frg.FuheItemFrg;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 货源详情
 */
@Deprecated
@EFragment(R.layout.frg_source_bill_new2)
public class SourceBillNewFrg2 extends BaseFragment {

    /**
     * Receives the fee rows, the calculation rows and the total row, and also the 支付类型 row.
     */
    @ViewById(R.id.layout1)
    LinearLayout linearLayout1;
    /**
     * Receives the 中介信息费, 回单押款, 结算周期 and 运输限时 rows.
     */
    @ViewById(R.id.layout2)
    LinearLayout linearLayout2;
    /**
     * Receives the single TextView of order text, and is never hidden by setData.
     */
    @ViewById(R.id.layout3)
    LinearLayout linearLayout3;
    private AssureOrder assureOrder;
    private GoodsInfo goodsInfo;
    /**
     * Null when the fragment was built by the two-argument overload, which sends setData to the
     * fallback 实付款 branch.
     */
    QueryOrderDetailEngine.CompanyOrderDetailRspDTO companyOrderDetailRspDTO;
    QueryOrderDetailEngine.ConsultCalculateResultRsp consultCalculateResultRsp;
    /**
     * Kept as fields so updateFuhe can rewrite these rows in place. They stay null until setData
     * adds the row.
     */
    private SourceBillItem diaodufeiItem;
    private SourceBillItem shouxufeiItem;
    /**
     * Reset at the start of each setData and set by any row added to the matching container. At
     * the end they decide whether that container is shown or gone.
     */
    private boolean isFirstLLShow, isSecondLLShow;

    /**
     * Read from the arguments and false unless the six-argument build supplied them. usedInFuhe
     * selects the dash placeholders and the review child, and both flags together change the total
     * label.
     */
    private boolean usedInFuhe, isDaifuhe;

    /**
     * Builds without the detail or calculation responses, so both read back as null and both flags
     * default to false.
     */
    public static SourceBillNewFrg2 build(AssureOrder assureOrder, GoodsInfo goodsInfo) {
        // Instantiates the AndroidAnnotations-generated subclass, which injects the @ViewById
        // views and calls afterView. A plain instance of this class would leave the layouts null.
        SourceBillNewFrg2 view = new SourceBillNewFrg2_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("assureOrder", assureOrder);
        bundle.putParcelable("goodsInfo", goodsInfo);
        view.setArguments(bundle);
        return view;
    }
    /**
     * Adds the detail and calculation responses to the arguments, while both review flags still
     * default to false.
     */
    public static SourceBillNewFrg2 build(AssureOrder assureOrder, GoodsInfo goodsInfo, QueryOrderDetailEngine.CompanyOrderDetailRspDTO companyOrderDetailRspDTO,
                                          QueryOrderDetailEngine.ConsultCalculateResultRsp consultCalculateResultRsp) {
        SourceBillNewFrg2 view = new SourceBillNewFrg2_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("assureOrder", assureOrder);
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("companyOrderDetailRspDTO", companyOrderDetailRspDTO);
        bundle.putParcelable("consultCalculateResultRsp", consultCalculateResultRsp);
        view.setArguments(bundle);
        return view;
    }

    public static SourceBillNewFrg2 build(AssureOrder assureOrder, GoodsInfo goodsInfo, QueryOrderDetailEngine.CompanyOrderDetailRspDTO companyOrderDetailRspDTO,
                                          QueryOrderDetailEngine.ConsultCalculateResultRsp consultCalculateResultRsp, boolean usedInFuhe, boolean isDaifuhe) {
        SourceBillNewFrg2 view = new SourceBillNewFrg2_();
        Bundle bundle = new Bundle();
        bundle.putParcelable("assureOrder", assureOrder);
        bundle.putParcelable("goodsInfo", goodsInfo);
        bundle.putParcelable("companyOrderDetailRspDTO", companyOrderDetailRspDTO);
        bundle.putParcelable("consultCalculateResultRsp", consultCalculateResultRsp);
        bundle.putBoolean("usedInFuhe", usedInFuhe);
        bundle.putBoolean("isDaifuhe", isDaifuhe);
        view.setArguments(bundle);
        return view;
    }

    /**
     * Runs after view injection, so the three layouts are bound before setData touches them.
     */
    @AfterViews
    public void afterView() {
        assureOrder = getArguments().getParcelable("assureOrder");
        goodsInfo = getArguments().getParcelable("goodsInfo");
        companyOrderDetailRspDTO = getArguments().getParcelable("companyOrderDetailRspDTO");
        consultCalculateResultRsp = getArguments().getParcelable("consultCalculateResultRsp");
        usedInFuhe = getArguments().getBoolean("usedInFuhe", false);
        isDaifuhe = getArguments().getBoolean("isDaifuhe", false);
        setData(assureOrder, goodsInfo);
    }

    /**
     * Public, so it can be called again. Clearing all three containers and the flags first makes a
     * repeat call rebuild the rows rather than append to them. With a null order or goods info it
     * returns before touching any view.
     */
    public void setData(AssureOrder assureOrder, GoodsInfo goodsInfo) {
        if (assureOrder == null || goodsInfo == null) {
            return;
        }
        linearLayout1.removeAllViews();
        linearLayout2.removeAllViews();
        linearLayout3.removeAllViews();
        isFirstLLShow = false;
        isSecondLLShow = false;
        // String amounts are shown only when non-empty and not exactly the literal "0.00". Any
        // other zero form would still produce a row.
        String freightRates = Wallet.format1(assureOrder.freightRates);
        if (!TextUtils.isEmpty(freightRates) && !freightRates.equals("0.00")) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("运费", freightRates + "元", 0);
            linearLayout1.addView(item);
            isFirstLLShow = true;
        }
        String emptyMargin = assureOrder.getEmptyMargin();
        if (!TextUtils.isEmpty(emptyMargin) && !emptyMargin.equals("0.00")) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("放空保证金", emptyMargin + "元", 0);
            linearLayout1.addView(item);
            isFirstLLShow = true;
        }

        //========== 调度费
        if(usedInFuhe){
            // In review mode the row is always added with a dash, so updateFuhe can fill it later.
            diaodufeiItem = SourceBillItem.build(getActivity());
            diaodufeiItem.update("调度费", "——", 0);
            linearLayout1.addView(diaodufeiItem);
            isFirstLLShow = true;
        }else {
            // Outside review mode a zero or negative amount adds no row, and diaodufeiItem then
            // stays null.
            if(goodsInfo.haulageoperatormoney>0) {
                diaodufeiItem = SourceBillItem.build(getActivity());
                diaodufeiItem.update("调度费", Wallet.format(goodsInfo.haulageoperatormoney).concat("元"), 0);
                linearLayout1.addView(diaodufeiItem);
                isFirstLLShow = true;
            }
        }
        //========== 平台手续费
        if (usedInFuhe){
            shouxufeiItem = SourceBillItem.build(getActivity());
            shouxufeiItem.update("平台手续费", "——" , 0);
            linearLayout1.addView(shouxufeiItem);
            isFirstLLShow = true;
        }else {
            String intermediaryPoundage = assureOrder.getIntermediaryPoundage();
            if (!TextUtils.isEmpty(intermediaryPoundage) && !intermediaryPoundage.equals("0.00")) {
                shouxufeiItem = SourceBillItem.build(getActivity());
                shouxufeiItem.update("平台手续费", intermediaryPoundage + "元", 0);
                linearLayout1.addView(shouxufeiItem);
                isFirstLLShow = true;
            }
        }

        // Shown with a leading minus because it is a subsidy that reduces the amount.
        String intermediaryFavorable = assureOrder.getIntermediaryFavorable();
        if (!TextUtils.isEmpty(intermediaryFavorable) && !intermediaryFavorable.equals("0.00")) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("优惠补贴", "-" + intermediaryFavorable + "元", 0);
            linearLayout1.addView(item);
            isFirstLLShow = true;
        }

        // Added whenever the detail response exists, even when costRefund is zero.
        if(companyOrderDetailRspDTO !=null){
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("运费退款", Wallet.format(companyOrderDetailRspDTO.costRefund)+"元", 0);
            linearLayout1.addView(item);
            isFirstLLShow = true;
        }

        // Used only by the calculation branch. The label becomes 应付合计 only when both review flags
        // are true.
        String actualStr = "实付款";
        if(usedInFuhe && isDaifuhe){
            actualStr = "应付合计";
        }
            // The total row of this branch is companyOrderDetailRspDTO.actualPay; the detail may
            // come without it, and the calculation rows are then shown without a total.
            if(consultCalculateResultRsp !=null&&consultCalculateResultRsp.results!=null&&consultCalculateResultRsp.results.size()>0){
            List<QueryOrderDetailEngine.ConsultCalculateDetail> results = consultCalculateResultRsp.results;
            if(results!=null) {
                // Each server-supplied row shows value and valueUnit concatenated with no
                // separator, in the order the list gives.
                for (int i = 0; i < results.size(); i++) {
                    SourceBillItem item = SourceBillItem.build(getActivity());
                    item.update(results.get(i).name, results.get(i).value+results.get(i).valueUnit, 0);
                    linearLayout1.addView(item);
                }
            }
            isFirstLLShow = true;
            if (companyOrderDetailRspDTO != null) {
                SourceBillItem item = SourceBillItem.build(getActivity());
                // The total row is tinted txt_yellow. It is placed after the calculation rows and
                // uses the label chosen above.
                item.update(actualStr, Wallet.format(companyOrderDetailRspDTO.actualPay) + "元", getResources().getColor(R.color.txt_yellow));
                linearLayout1.addView(item);
            }
        }else {
            // Fallback total, used when there are no calculation results: groupPay plus the
            // dispatch fee. For example, 50000 and 2000 give 52000, which is passed to
            // Wallet.format. A sum of zero adds no total row, and the label here is always 实付款.
            long groupPay = assureOrder.getGroupPay();
            long v = groupPay+goodsInfo.haulageoperatormoney;
            if (v != 0) {
                SourceBillItem item = SourceBillItem.build(getActivity());
                item.update("实付款", Wallet.format(v) + "元", getResources().getColor(R.color.txt_yellow));
                linearLayout1.addView(item);
                isFirstLLShow = true;
            }
        }

        // Goes to layout2, not to the fee list.
        String informationFees = assureOrder.getInformationfees();
        if (!TextUtils.isEmpty(informationFees) && !informationFees.equals("0.00")) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("中介信息费", informationFees + "元", 0);
            linearLayout2.addView(item);
            isSecondLLShow = true;
        }
        // Added to layout1 after the total row, so it appears last in that container.
        if (assureOrder.islaterpay) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("支付类型", "账期支付", 0);
            linearLayout1.addView(item);
            isFirstLLShow = true;
        }

        String depositRates = assureOrder.getDepositRates();
        if (!TextUtils.isEmpty(depositRates) && !depositRates.equals("0.00")) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("回单押款", depositRates + "元", 0);
            linearLayout2.addView(item);
            isSecondLLShow = true;
        }
        // Whole-day counts, each shown only when non-zero.
        int clearingCycle = goodsInfo.clearingCycle;
        if (clearingCycle != 0) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("结算周期", clearingCycle + "天", 0);
            linearLayout2.addView(item);
            isSecondLLShow = true;
        }
        int transitTime = goodsInfo.transitTime;
        if (transitTime != 0) {
            SourceBillItem item = SourceBillItem.build(getActivity());
            item.update("运输限时", transitTime + "天", 0);
            linearLayout2.addView(item);
            isSecondLLShow = true;
        }
        // An empty container is hidden so it leaves no blank gap.
        linearLayout1.setVisibility(isFirstLLShow ? View.VISIBLE : View.GONE);
        linearLayout2.setVisibility(isSecondLLShow ? View.VISIBLE : View.GONE);

        // Every line except the creation time ends with a newline. The shipment-number line is
        // always appended, with 无 when it is missing, so the buffer is never empty and the
        // TextView below is always added.
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(assureOrder.orderNumber)) {
            stringBuffer.append("运单号：" + assureOrder.orderNumber + "\n");
        }
        if (!TextUtils.isEmpty(goodsInfo.stockorder)) {
            stringBuffer.append("发货单号：" + goodsInfo.stockorder + "\n");
        } else {
            stringBuffer.append("发货单号：无" + "\n");
        }
        // The contact line appears only when both name and mobile are present, separated by two
        // tabs.
        if (!TextUtils.isEmpty(goodsInfo.holdername) && !TextUtils.isEmpty(goodsInfo.holdermobile)) {
            stringBuffer.append("货源联系人：" + goodsInfo.holdername + "\t\t" + goodsInfo.holdermobile + "\n");
        }

        if (assureOrder.createDate != 0L) {
            // TimeStamp receives createDate divided by 1000. For example, 123456789000 becomes
            // 123456789. A createDate of zero skips the line entirely.
            long millis = (assureOrder.createDate) / 1000;
            TimeStamp timeStamp = new TimeStamp(millis);
            stringBuffer.append("创建时间：" + timeStamp.toString());
        }

        if (!TextUtils.isEmpty(stringBuffer.toString())) {
            TextView textView = new TextView(getContext());
            // Adds 3dp of extra spacing plus a 1.2 multiplier. The float setTextSize below is in
            // scaled pixels.
            textView.setLineSpacing(DimenTool.dip2px(getContext(), 3), 1.2f);
            textView.setTextColor(getContext().getResources().getColor(R.color.normal_txt_color));
            textView.setTextSize(12);
            textView.setText(stringBuffer.toString());
            linearLayout3.addView(textView);
        }

        if (usedInFuhe){
            // replace swaps out any FuheItemFrg from an earlier setData instead of stacking
            // another one. commitAllowingStateLoss lets the commit go through after the state has
            // been saved, at the cost of the change being lost if the state is restored.
            getChildFragmentManager().beginTransaction().replace(R.id.fl_fuhe, FuheItemFrg.newInstance(assureOrder.orderNumber)).commitAllowingStateLoss();
        }
    }

    /**
     * Rewrites the two fee rows that setData created. In review mode both rows exist. Outside it,
     * a row exists only when its amount was non-zero, and a missing row is skipped. The reason is
     * passed upward only when the parent is a DDOrderdDetailFrg, and the instanceof test also
     * rejects a null parent.
     */
    public void updateFuhe(String reason, long diaodufei, long fuwufei) {
        if (diaodufeiItem != null)
            diaodufeiItem.update("调度费", Wallet.format(diaodufei).concat("元"), 0);
        if (shouxufeiItem != null)
            shouxufeiItem.update("平台手续费", Wallet.format(fuwufei).concat("元"), 0);
        Fragment parentFrg = getParentFragment();
        if (parentFrg != null && parentFrg instanceof DDOrderdDetailFrg) {
            ((DDOrderdDetailFrg) parentFrg).updateFuhe(reason);
        }
    }
}
