/*
 * Shows one credit-limit bill entry (type text, amount and trade date) read from the host
 * activity's intent extras "typedesc", "money" and "date".
 */
package com.telrazo.dd.wallet.frg;

import android.widget.TextView;

import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 信用额度账单详情
 */
@EFragment(R.layout.frg_credit_limit_billdetail)
public class CreditLimitBillDetailFrg extends BaseFragment {

    @ViewById(R.id.tvType)
    TextView tvType;
    @ViewById(R.id.tvTradeDate)
    TextView tvTradeDate;
    @ViewById(R.id.tvMoney)
    TextView tvMoney;

    private String transtypedesc;
    private long date;
    private long money;

    public static CreditLimitBillDetailFrg build() {
        return new CreditLimitBillDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
        initlisteners();
    }

    private void initView() {
        transtypedesc = getBaseActivity().getIntent().getStringExtra("typedesc");
        // The long extras fall back to 0 when they are absent, so a missing date or amount is
        // still formatted and shown.
        date = getBaseActivity().getIntent().getLongExtra("date", 0);
        money = getBaseActivity().getIntent().getLongExtra("money", 0);

        tvType.setText(transtypedesc);
        // Wallet.format1 turns the raw long amount into the displayed text.
        tvMoney.setText(Wallet.format1(money));
        // The date extra is parsed with newInstanceHaomiao and shown with toStringByChineseNoNian.
        tvTradeDate.setText(TimeStamp.newInstanceHaomiao(date).toStringByChineseNoNian());
    }

    private void initlisteners() {
    }
}
