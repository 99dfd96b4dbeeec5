/*
 * Shows one trade order as a row of six text views. The shared update method writes the trade
 * number, time, city, stock info, supplier and trader into fields that TradeNumItem_ binds after
 * it inflates the layout.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.TradeOrder;
import com.telrazo.dd.sourcemanager.interf.ICommonItem;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_trade_num)
public class TradeNumItem extends LinearLayout implements ICommonItem<TradeOrder> {

	@ViewById(R.id.tv_trade_num)
	TextView tvTradeNum;

	@ViewById(R.id.tv_time)
	TextView tvTime;

	@ViewById(R.id.tv_city)
	TextView tvCity;

	@ViewById(R.id.tv_stock_info)
	TextView tvStockInfo;

	@ViewById(R.id.tv_src_provider)
	TextView tvSrcProvider;

	@ViewById(R.id.tv_trader)
	TextView tvTrader;

	/**
	 * Get items from here. The text view fields are assigned in TradeNumItem_.onViewChanged, so a
	 * view made with the plain constructors keeps them null and update would throw.
	 */
	public static TradeNumItem build(Context context) {
		return TradeNumItem_.build(context);
	}

	public TradeNumItem(Context context) {
		super(context);
	}

	public TradeNumItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	public void afterViews() {
	}

	@Override
	public void update(TradeOrder data, Object... objects) {
		tvTradeNum.setText("贸易单号："+data.getTradeNum());
		tvTime.setText(data.getTimeStr());
		tvCity.setText(data.getCity());
		tvStockInfo.setText(data.getStockInfo());
		tvSrcProvider.setText("供货商："+data.getSrcProvider());
		tvTrader.setText("贸易商："+data.getTrader());
	}

}
