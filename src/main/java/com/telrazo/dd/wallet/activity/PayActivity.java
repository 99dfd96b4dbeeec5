/*
 * Chooses how to pay for one or more orders. Each static builder turns a different source into an
 * Orders parcel plus display strings in the intent; afterView reads the "orders" extra back and
 * hands it to PayOrdersFrg. When a child activity returns 100 for request 100, this screen passes
 * PAY_SUCCESS to its own caller and closes.
 */
package com.telrazo.dd.wallet.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.telrazo.dd.bean.ApprovalRecordCategoryItem;
import com.telrazo.dd.ddorder.bean.AssureOrders;
import com.telrazo.dd.wallet.bean.Orders;
import com.telrazo.dd.wallet.frg.PayOrdersFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.bean.Group;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.activity_base)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class PayActivity extends BaseActivity {

    public static final int BALANCEPAY = 1;//余额支付
    public static final int CREDITPAY = 2;//信用账户支付
    public static final int ALIPAY = 3;//支付宝支付
    public static final int WXPAY = 4;//微信支付
    public static final int UNIONCARD = 5;// 银联
    boolean isFromDetail;
    /**
     * Each combined code is 10 plus the code of the method paired with the balance; for example,
     * BALANCE_ALI_PAY 13 is 10 plus ALIPAY 3.
     */
    public static final int BALANCE_CREDIT_PAY = 12;//余额+信用支付
    public static final int BALANCE_ALI_PAY = 13;//余额+支付宝支付
    public static final int BALANCE_WX_PAY = 14;//余额+微信支付
    public static final int BALANCE_UNION_PAY = 15;//余额+银联支付
    Orders orders;

    /**
     * Result code handed back to the caller after a successful payment, set in onActivityResult.
     */
    public static int PAY_SUCCESS = 200;

    /**
     * Builds the route label as "source-target", takes the group name, and turns dispatchdate into
     * a "配送日期" line. dispatchdate must be numeric text, or Long.parseLong throws
     * NumberFormatException, and a null stockRspDTO or groupRspDTO throws NullPointerException.
     */
    public static Intent intentBuilder(Context context, AssureOrders assureOrders) {
        Intent mIntent = new PayActivity_.IntentBuilder_(context).get();
        Orders orders = new Orders(assureOrders.assureOrderDTO);
        String stockname = assureOrders.stockRspDTO.sourcename + "-" + assureOrders.stockRspDTO.targetname;
        String stockGroup = assureOrders.groupRspDTO.groupName;
        TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(Long.parseLong(assureOrders.stockRspDTO.dispatchdate));
        String stockDate = "配送日期" + peisongstamp.toStringByDate1();
        mIntent.putExtra("stockname", stockname);
        mIntent.putExtra("stockGroup", stockGroup);
        mIntent.putExtra("stockDate", stockDate);
        mIntent.putExtra("orders", orders);
        return mIntent;
    }

    /**
     * The label depends on orders.size(); for 3 orders, stockname is "3个运单付款". With exactly one
     * order whose stock and group are both present, the same route, group and date extras as the
     * single-order builder are written, and otherwise the count label is used. An empty wrapper or
     * a null first entry sets no stockname, and stockGroup and stockDate are set only in the
     * detailed one-order case.
     */
    public static Intent intentBuilder(Context context, List<AssureOrders> assureOrders) {
        Intent mIntent = new PayActivity_.IntentBuilder_(context).get();
        Orders orders = new Orders(assureOrders);
        if (orders.size() > 1) {
            mIntent.putExtra("stockname", orders.size()+"个运单付款");
        } else if (orders.size() == 1) {
            // 如果只有一个运单
            if (assureOrders.get(0) != null) {
                GoodsInfo stock = assureOrders.get(0).stockRspDTO;
                Group group = assureOrders.get(0).groupRspDTO;
                if (stock != null && group != null) {
                    String stockname = assureOrders.get(0).stockRspDTO.sourcename + "-" + assureOrders.get(0).stockRspDTO.targetname;
                    String stockGroup = assureOrders.get(0).groupRspDTO.groupName;
                    TimeStamp peisongstamp = TimeStamp.newInstanceHaomiao(Long.parseLong(assureOrders.get(0).stockRspDTO.dispatchdate));
                    String stockDate = "配送日期" + peisongstamp.toStringByDate1();
                    mIntent.putExtra("stockname", stockname);
                    mIntent.putExtra("stockGroup", stockGroup);
                    mIntent.putExtra("stockDate", stockDate);
                } else {
                    mIntent.putExtra("stockname", orders.size()+"个运单付款");
                }
            }
        }
        mIntent.putExtra("orders", orders);
        return mIntent;
    }
    /**
     * Puts empty strings for group and date, so readers get "" rather than null.
     */
    public static Intent intentBuilder(Context context, ApprovalRecordCategoryItem approvalItem) {
        Intent mIntent = new PayActivity_.IntentBuilder_(context).get();
        Orders orders = new Orders(approvalItem);
        mIntent.putExtra("stockname", approvalItem.getStockName());
        mIntent.putExtra("stockGroup", "");
        mIntent.putExtra("stockDate", "");
        mIntent.putExtra("orders", orders);
        return mIntent;
    }

    /**
     * Labels the batch by orders.size(), with empty group and date strings.
     */
    public static Intent intentBuilder(List<ApprovalRecordCategoryItem> batchOrders, Context context) {
        Intent mIntent = new PayActivity_.IntentBuilder_(context).get();
        Orders orders = new Orders(batchOrders, true);
        mIntent.putExtra("stockname", orders.size() + "个运单付款");
        mIntent.putExtra("stockGroup", "");
        mIntent.putExtra("stockDate", "");
        mIntent.putExtra("orders", orders);
        return mIntent;
    }

    public static Intent intentBuilder(Context context) {

        return new PayActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("付款方式", true));
        // Without an "orders" extra, only the title is committed and the content container stays
        // empty.
        orders = getIntent().getParcelableExtra("orders");
        isFromDetail = getIntent().getBooleanExtra("isFromDetail", false);
        if (orders != null) {
            ft.replace(R.id.content, PayOrdersFrg.build(orders));
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100. Any other result, including a cancel, leaves this screen open.
        if (requestCode == 100 && resultCode == 100) {
            // 支付成功
            setResult(PAY_SUCCESS);
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the new extras. afterView does
        // not run again, so the fragment already shown keeps the orders it was built with.
        setIntent(intent);

    }
}
