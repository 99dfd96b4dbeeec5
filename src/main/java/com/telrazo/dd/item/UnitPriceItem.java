/*
 * Shows one unit price in two text views that UnitPriceItem_ binds: the freight name, and the
 * price formatted by Wallet.format with a yuan-per-ton suffix.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.sourcemanager.entity.UnitPrice;
import com.telrazo.dd.sourcemanager.interf.ICommonItem;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_unit_price)
public class UnitPriceItem extends LinearLayout implements ICommonItem<UnitPrice>

{
	@ViewById(R.id.tv_unit_price)
	TextView tvUnitPrice;

	@ViewById(R.id.tv_unit_price_name)
	TextView tvUnitPriceName;

	/**
	 * Use this to get a usable item. The constructors alone leave tvUnitPrice and tvUnitPriceName
	 * null, because those fields are assigned in UnitPriceItem_.onViewChanged.
	 */
	public static UnitPriceItem build(Context context) {
		return UnitPriceItem_.build(context);
	}

	public UnitPriceItem(Context context) {
		super(context);
	}

	public UnitPriceItem(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@AfterViews
	public void afterViews() {
	}
	@Override
	public void update(UnitPrice unitPrice, Object... objects) {
		tvUnitPriceName.setText(unitPrice.freightname);
		tvUnitPrice.setText(Wallet.format(unitPrice.price)+"元/吨");
	}
}
