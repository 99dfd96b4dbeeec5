/*
 * The header row of the goods statistics list shows a date label, order count, total amount and
 * weight, and renames two column headings by statistic type. Build it through build so the six
 * text fields are bound.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.Statistics;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_goods_statistics_head)
public class GoodsStatisticsHeadItem extends LinearLayout {

	@ViewById(R.id.timeText)
	TextView timeText;

	@ViewById(R.id.countText)
	TextView countText;

	@ViewById(R.id.payText)
	TextView payText;

	@ViewById(R.id.sentText)
	TextView sentText;


	@ViewById(R.id.headText2)
	TextView headText2;

	@ViewById(R.id.headText3)
	TextView headText3;

	public GoodsStatisticsHeadItem(Context context) {
		super(context);
	}

	public static GoodsStatisticsHeadItem build(Context context) {
		return GoodsStatisticsHeadItem_.build(context);
	}

	/**
	 * A null statistics argument leaves the header unchanged. Types 1, 2 and 3 choose the headings
	 * 预付/预发, 实付/实发 and 实付/实收. Any other type keeps the previous headings. The amount goes through
	 * Wallet.format and gets 元 appended. The count and weight are printed as they are with 笔 and
	 * 吨, so 12 orders become 12笔.
	 */
	public void update(Statistics statistics, int statisticType) {
		if (statistics != null) {

			switch(statisticType){
				case 1:
					headText2.setText("预付");
					headText3.setText("预发");
					break;
				case 2:
					headText2.setText("实付");
					headText3.setText("实发");
					break;
				case 3:
					headText2.setText("实付");
					headText3.setText("实收");
					break;
			}

			// The date is cleared rather than skipped when empty, so an earlier date does not
			// remain on screen.
			if (!TextUtils.isEmpty(statistics.dateformat)) {
				timeText.setText( statistics.dateformat);
			} else {
				timeText.setText("");
			}


			countText.setText(statistics.orderCount + "笔");
			payText.setText(Wallet.format(statistics.amount) + "元");
			sentText.setText(statistics.weightCount +  "吨");
		}
	}
}
