/*
 * Shows up to three invoice rows from a list of Bill objects passed in through fragment arguments.
 * build stores the list under "billList". afterView reads it back, along with the activity's
 * "position" extra, and calls setData. setData routes each bill to a row by billtype and then
 * makes all three rows visible.
 */
package com.telrazo.dd.wallet.frg;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Bill;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_bill_info)
public class BillInfoFrg extends BaseFragment {

    @ViewById(R.id.billMoneyText1)
    TextView billMoneyText1;
    @ViewById(R.id.whetherBillingLy1)
    LinearLayout whetherBillingLy1;
    @ViewById(R.id.whetherBillingTv1)
    TextView whetherBillingTv1;

    @ViewById(R.id.billMoneyText2)
    TextView billMoneyText2;
    @ViewById(R.id.whetherBillingLy2)
    LinearLayout whetherBillingLy2;
    @ViewById(R.id.whetherBillingTv2)
    TextView whetherBillingTv2;

    @ViewById(R.id.billMoneyText3)
    TextView billMoneyText3;
    @ViewById(R.id.whetherBillingLy3)
    LinearLayout whetherBillingLy3;
    @ViewById(R.id.whetherBillingTv3)
    TextView whetherBillingTv3;

    @ViewById(R.id.billNoText)
    TextView billNoText;
    @ViewById(R.id.billNoText1)
    TextView billNoText1;
    @ViewById(R.id.billNoText2)
    TextView billNoText2;
    @ViewById(R.id.billNoText3)
    TextView billNoText3;

    @ViewById(R.id.billNoLayout)
    LinearLayout billNoLayout;
    @ViewById(R.id.billNoHead)
    TextView billNoHead;

    int type;
    List<Bill> billList;

    /**
     * The cast requires an ArrayList of Parcelable Bill objects; any other List type throws
     * ClassCastException here. The list must come through build, because afterView reads it only
     * from getArguments().
     */
    public static BillInfoFrg build(List<Bill> billList) {
        BillInfoFrg billInfoFrg = new BillInfoFrg_();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("billList", (ArrayList<? extends Parcelable>) billList);
        billInfoFrg.setArguments(bundle);
        return billInfoFrg;
    }

    @AfterViews
    public void afterView() {
        // Set to -1 when the activity intent has no "position" extra.
        type = getActivity().getIntent().getIntExtra("position", -1);
        billList = getArguments().getParcelableArrayList("billList");
        setData();
    }

    /**
     * Rows are chosen by billtype: 1 fills row 1 and the freight pay numbers, 2 fills row 3, and 3
     * fills row 2. If two bills share a type, the later one overwrites the earlier, and unknown
     * types are skipped. An empty list still makes all three rows visible, while a null list
     * changes nothing.
     */
    public void setData() {
        if (billList != null) {
            for (int i = 0; i < billList.size(); i++) {
                Bill bill = billList.get(i);
                switch (bill.billtype) {
                    case 1:
                        billMoneyText1.setText(bill.billmoney + "元");
                        whetherBillingTv1.setText(bill.billopen ? "是" : "否");
                        String str = bill.payno;
                        if (str != null) {
                            // For type 1, payno may hold comma-separated numbers. "A,B" shows A
                            // and B, makes the second line visible and uses the "(1)" header. "A"
                            // or "A," shows only A, because split drops trailing empty parts. ""
                            // yields one empty part and shows "---". Three or more parts show only
                            // the first two. A payno of "," splits into nothing and, like null,
                            // leaves both lines unchanged.
                            String[] s = str.split(",");
                            if (s.length > 1) {
                                billNoText.setText(s[0]);
                                billNoText1.setText(s[1]);
                                billNoLayout.setVisibility(View.VISIBLE);
                                billNoHead.setText("运费支付单号（1）");
                            } else if (s.length == 1) {
                                billNoHead.setText("运费支付单号");
                                billNoLayout.setVisibility(View.GONE);
                                if (TextUtils.isEmpty(s[0])) {
                                    billNoText.setText("---");
                                } else {
                                    billNoText.setText(s[0]);
                                }

                            }
                        }
                        break;
                    case 2:
                        billMoneyText3.setText(bill.billmoney + "元");
                        whetherBillingTv3.setText(bill.billopen ? "是" : "否");
                        if (!TextUtils.isEmpty(bill.payno)) {
                            billNoText3.setText(bill.payno);
                        } else {
                            billNoText3.setText("---");
                        }
                        break;
                    case 3:
                        billMoneyText2.setText(bill.billmoney + "元");
                        whetherBillingTv2.setText(bill.billopen ? "是" : "否");
                        if (!TextUtils.isEmpty(bill.payno)) {
                            billNoText2.setText(bill.payno);
                        } else {
                            billNoText2.setText("---");
                        }
                        break;
                    default:
                        break;
                }
            }
            whetherBillingLy1.setVisibility(View.VISIBLE);
            whetherBillingLy2.setVisibility(View.VISIBLE);
            whetherBillingLy3.setVisibility(View.VISIBLE);
        }
    }

}
