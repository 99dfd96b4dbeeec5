/*
 * A list row for one route's goods statistics shows the route, order count, amount and weight.
 * Each line is a two-character label followed by a value in the theme colour. setData builds each
 * line as a SpannableString whose colour span starts at index 2, right after the label. As a
 * result, the tab gap and the value are coloured while the label is not.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.GoodsStatistics;
import com.telrazo.dd.wallet.bean.Wallet;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_goods_statistics)
public class GoodsStatisticsItem extends LinearLayout {

	@ViewById(R.id.routeText)
	TextView routeText;

	@ViewById(R.id.goodsInfoText)
	TextView goodsInfoText;

	@ViewById(R.id.moneyText)
	TextView moneyText;

	@ViewById(R.id.tonText)
	TextView tonText;



	public GoodsStatisticsItem(Context context) {
		super(context);
	}

	public static GoodsStatisticsItem build(Context context) {
		return GoodsStatisticsItem_.build(context);
	}

	public void setData(GoodsStatistics goodsStatistics, int statisticType){
		if(goodsStatistics != null){
			// The route is set only when both names are present; otherwise the row keeps its
			// earlier route text.
			if(!TextUtils.isEmpty(goodsStatistics.loadAdressName) && !TextUtils.isEmpty(goodsStatistics.unLoadAdressName)){
                routeText.setText(goodsStatistics.loadAdressName + "-" + goodsStatistics.unLoadAdressName);
			}

			String goods = goodsStatistics.orderCount + "笔";
			String money = Wallet.format(goodsStatistics.amount) + "元";
			String weight = "";
			// Each text view is cleared and then filled by append, so no text from an earlier call
			// remains.
			goodsInfoText.setText("");
			// For 5 orders this gives 运单\t\t5笔, and the span from index 2 to the end colours
			// \t\t5笔.
			goods = "运单\t\t"+ goods;
			SpannableString formatContent = new SpannableString(goods);
			formatContent.setSpan(new ForegroundColorSpan(
							getResources().getColor(R.color.theme_color)), 2,
					goods.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			goodsInfoText.append(formatContent);

            moneyText.setText("");
			tonText.setText("");
			// Types 1 to 3 pick the labels, matching the header row. weightCount is shown without
			// a unit, and 0吨 is used only when it is null. Any other type empties money and leaves
			// weight empty.
			switch(statisticType) {
				case 1:
					money = "预付\t\t" + money;
					weight = goodsStatistics.weightCount == null ? "预发\t\t0吨":"预发\t\t"+goodsStatistics.weightCount;

					break;
				case 2:
					money = "实付\t\t" + money;
					weight = goodsStatistics.weightCount == null ? "实发\t\t0吨":"实发\t\t"+goodsStatistics.weightCount;

					break;
				case 3:
					money = "实付\t\t" + money;
					weight = goodsStatistics.weightCount == null ? "实收\t\t0吨":"实收\t\t"+goodsStatistics.weightCount;
					break;
				default:
					money = "";
					break;
			}

			// The length check skips the span for an empty string, such as money in the default
			// case, because a span starting at 2 needs at least that many characters.
			if (money.length() > 2) {
				formatContent = new SpannableString(money);
				formatContent.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.theme_color)), 2, money.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				moneyText.append(formatContent);
			} else {
				moneyText.append(money);
			}


			// weight is empty only in the default case, so that case takes the plain append.
			if (weight.length() > 2) {
				formatContent = new SpannableString(weight);
				formatContent.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.theme_color)), 2, weight.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tonText.append(formatContent);
			} else {
				tonText.append(weight);
			}

		}
	}
}
