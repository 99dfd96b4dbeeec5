/*
 * A concrete TradeNumItem that inflates item_trade_num into itself and then fills the six text
 * view fields. Each constructor registers the instance with its own OnViewChangedNotifier. The
 * first onFinishInflate call inflates the layout and fires that notifier, which runs onViewChanged
 * to look up the views and then afterViews. Both build methods call onFinishInflate themselves, so
 * the view they return is ready for update.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TradeNumItem_
		extends TradeNumItem
		implements HasViews, OnViewChangedListener
{

	/**
	 * Makes onFinishInflate inflate and bind at most once, however many times it is called.
	 */
	private boolean alreadyInflated_ = false;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public TradeNumItem_(Context context) {
		super(context);
		init_();
	}

	public TradeNumItem_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static TradeNumItem build(Context context) {
		TradeNumItem_ instance = new TradeNumItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.item_trade_num, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// The static current notifier is swapped in only for the registration and the previous one
		// is then restored. This puts this view on its own notifier and leaves whatever notifier
		// was current as it was.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static TradeNumItem build(Context context, AttributeSet attrs) {
		TradeNumItem_ instance = new TradeNumItem_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Runs once the layout is inflated, and the lookups search by id inside this view.
		// afterViews is called last so that it sees every field already set.
		tvTrader = (TextView) hasViews.findViewById(R.id.tv_trader);
		tvStockInfo = (TextView) hasViews.findViewById(R.id.tv_stock_info);
		tvTime = (TextView) hasViews.findViewById(R.id.tv_time);
		tvCity = (TextView) hasViews.findViewById(R.id.tv_city);
		tvTradeNum = (TextView) hasViews.findViewById(R.id.tv_trade_num);
		tvSrcProvider = (TextView) hasViews.findViewById(R.id.tv_src_provider);
		afterViews();
	}

}
