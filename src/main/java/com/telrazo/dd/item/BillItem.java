/*
 * A bill row for one account-period order. setData fills in the route, goods summary, amount,
 * payment day and an optional service fee from an AccountPeriodDetail, and a tap opens the order
 * detail screen with that record's order number.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.AccountPeriodDetail;
import com.telrazo.dd.ddorder.activity.DDOrderDetailActivity;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_bill)
public class BillItem extends LinearLayout {
	@ViewById(R.id.routeText)
	TextView routeText;
	@ViewById(R.id.goodsInfoText)
	TextView goodsInfoText;
	@ViewById(R.id.moneyText)
	TextView moneyText;
	@ViewById(R.id.dayText)
	TextView dayText;

	@ViewById(R.id.tv_laterpay_server_money)
	TextView tvLaterpayServerMoney;

	public static BillItem build(Context context) {
		return BillItem_.build(context);
	}

	public BillItem(Context context) {
		super(context);
	}

	@AfterViews
	public void afterView() {
		// The click reads accountPeriodDetail at tap time, so setData must have run before the row
		// is tapped.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = DDOrderDetailActivity.intentBuilder(BillItem.this.getContext());
				intent.putExtra("orderNumber", BillItem.this.accountPeriodDetail.ordernum);
				getContext().startActivity(intent);
			}
		});
	}

	AccountPeriodDetail accountPeriodDetail;

	public void setData(AccountPeriodDetail data) {
		this.accountPeriodDetail = data;
		if (!TextUtils.isEmpty(data.stockname)) {
			routeText.setText(data.stockname);
		} else {
			routeText.setText("");
		}

		// Joins the non-empty kind, unit, construct and length with bars. For example, kind "A",
		// empty unit, construct "B" and length "C" build "A|B|C|", and the trailing bar is cut to
		// give "A|B|C". If all four are empty, the line is empty.
		StringBuffer info = new StringBuffer();
		if (!TextUtils.isEmpty(data.stockkind)) {
			info.append(data.stockkind + "|");
		}
		if (!TextUtils.isEmpty(data.unit)) {
			info.append(data.unit + "|");
		}
		if (!TextUtils.isEmpty(data.construct)) {
			info.append(data.construct + "|");
		}
		if (!TextUtils.isEmpty(data.length)) {
			info.append(data.length + "|");
		}
		String infoString = info.toString();
		if (infoString.endsWith("|")) {
			infoString = infoString.substring(0, infoString.length() - 1);
		}
		goodsInfoText.setText(infoString);

		moneyText.setText("￥" + Wallet.format(data.realMoney));

		// A zero paydate means no payment date, and a dash is shown. Otherwise the value is
		// divided by 1000 before TimeStamp formats it without seconds.
		if (data.paydate != 0) {
			TimeStamp timeStamp = new TimeStamp(data.paydate / 1000);
			dayText.setText(timeStamp.toStringByChineseIngnoreSecond());
		} else {
			dayText.setText("——");
		}
		// The service-fee line appears only for a positive fee; for zero or below it is GONE.
		if (data.paymentDaysFree > 0) {
			tvLaterpayServerMoney.setVisibility(VISIBLE);
			tvLaterpayServerMoney.setText("账期服务费：" + Wallet.format(data.paymentDaysFree) + "元");
		} else {
			tvLaterpayServerMoney.setVisibility(GONE);
		}

	}
}
