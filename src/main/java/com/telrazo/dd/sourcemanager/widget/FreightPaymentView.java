/*
 * Splits a freight total into oil, ETC and cash, then spreads the cash over loading (0), unloading
 * (1) and return (2) rows as percentages or amounts. The host calls setListener and the init*
 * builders, then setStatus, which picks a case from its flags, shows the rows for that case,
 * normalizes the figures and redraws. Row taps go to the listener with the live
 * payPercent/payMoney arrays, and the host reports edits back through afterItemClicked or
 * afterMoneySet, which recompute the split and hand it back through reverseData. -1 marks a value
 * not yet entered.
 */
package com.telrazo.dd.sourcemanager.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DrawableRes;

/**
 * 货运方案
 * freightKind: 1 按金额，2 按比例
 */
@EViewGroup(R.layout.view_freight_payment)
public class FreightPaymentView extends LinearLayout implements FreightPaymentCaseInterf{
	
	/**
	 * Host callback: onSetMoney and onTipClick ask the host for input, onClick passes a scheme-row
	 * tap, reverseData receives recomputed figures, and queryDiaodufei follows money changes and,
	 * for isHehuoren with isSwitchWeituoOn, case changes.
	 */
	public interface IFreightPaymentView{
		/** type - (1、2）(油费、ETC)*/
		void onSetMoney(int type);
		/** tip - (1、2、3）(油费、ETC、账期油费)*/
		void onTipClick(int tip);
		void onClick(View view,String title,int[] percents,long[] moneys,int idx,long cash);
		void reverseData(int freightKind, boolean isLaterPay, long oilMoney, long etcMoney, int[] percents, long[] moneys);
		void queryDiaodufei(boolean isLaterPay);
	}
	
	private IFreightPaymentView interf;
	/**
	 * Stays NOT_INIT_YET until setStatus runs, and while it does, calculate and clearData change
	 * no split.
	 */
	private int mCase = NOT_INIT_YET;
	private long oilMoney;
	private long etcMoney;
	private long freightMoney;
	private long cashMoney;
	
	private long maxOilMoney;
	private long maxEtcMoney;
	
	/**
	 * Same indices as paySchemeItems. Both arrays need at least three slots before setStatus,
	 * which writes index 2. They are stored by reference, so the caller and the listener see every
	 * change.
	 */
	private int[] payPercent;
	private long[] payMoney;
	/**
	 * Any value other than 1 or 2 skips both the recompute in calculate and the scheme-row redraw
	 * in updateItemValue.
	 */
	private int freightKind;
	private boolean isHehuoren,isSwitchWeituoOn;
	private boolean isLaterpay;
	
	@ColorRes(com.telrazo.push.R.color.white)
	int white;
	
	@DrawableRes(R.drawable.dark_divider_line)
	Drawable darkDividerLine;
	
	@ViewById(R.id.item_youfei_money)
	PaySchemeItem itemYoufeiMoney;
	
	@ViewById(R.id.item_cash_money)
	PaySchemeItem itemCashMoney;
	
	@ViewById(R.id.item_etc_money)
	PaySchemeItem itemEtcMoney;
	
	@ViewsById({R.id.item_youfei_money,
		R.id.item_etc_money,
		R.id.item_cash_money})
	List<PaySchemeItem> moneyInputItems;
	
	@ViewsById({R.id.item_zhuang_percent,
		R.id.item_xie_percent,
		R.id.item_hui_percent})
	List<PaySchemeItem> paySchemeItems;
		
	public FreightPaymentView(Context context) {
		super(context);
		
	}
	
	public FreightPaymentView(Context context,@Nullable AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	
	public void setListener(IFreightPaymentView listener){
		this.interf = listener;
	}

	@AfterViews
	public void afterViews(){
		
		setOrientation(LinearLayout.VERTICAL);
		setDividerDrawable(darkDividerLine);
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		setBackgroundColor(white);
		
		itemYoufeiMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(interf!=null){
					interf.onSetMoney(1);
				}
			}
		});
		itemYoufeiMoney.setTipClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(interf!=null){
					// The oil tip becomes 3 while isLaterpay, as set in setStatus, is true.
					interf.onTipClick(isLaterpay?3:1);
				}
			}
		});
		
		itemEtcMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(interf!=null){
					interf.onSetMoney(2);
				}
			}
		});
		itemEtcMoney.setTipClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(interf!=null){
					interf.onTipClick(2);
				}
			}
		});
		
		// i is captured so the listener learns which row was tapped. The listener gets the shared
		// arrays themselves, and afterItemClicked later recomputes from whatever they hold.
		for(int i=0;i<paySchemeItems.size();i++){
			final int index = i;
			PaySchemeItem item = paySchemeItems.get(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(interf!=null){			
						final PaySchemeItem item = ((PaySchemeItem)v);
						interf.onClick(item,item.getTitle(),payPercent,payMoney,index,cashMoney);				
					}
				}
			});
		}	
	}
	
	/**
	 * Only the ZHANGQI_XIE case checks these bounds: it resets oil outside 0..maxOil to 0.
	 */
	public FreightPaymentView initMaxMoney(long maxOil,long maxEtc){
		this.maxOilMoney = maxOil;
		this.maxEtcMoney = maxEtc;
		return this;
	}
	
	/**
	 * totalMoney becomes freightMoney, and every cash figure below is derived from it.
	 */
	public FreightPaymentView initMoney(long oilMoney,long etcMoney, long totalMoney){
		this.oilMoney = oilMoney;
		this.etcMoney = etcMoney;
		this.freightMoney = totalMoney;
		return this;
	}
	
	public FreightPaymentView initPercent(int... percent){
		this.payPercent = percent;
		return this;
	}
	
	public FreightPaymentView initCash(long... cash){
		this.payMoney=cash;
		return this;
	}
	
	public FreightPaymentView initFreightKind(int freightKind){
		this.freightKind=freightKind;
		return this;
	}
	
	/**
	 * 业务案例识别
	 * @param isHehuoren 是否为物流合伙人
	 * @param isSwitchWeituoOn 是否开启了合作运输
	 * @param canLaterPay 是否可以使用账期支付
	 * @param isSwitchLaterPayOn 是否开启了账期支付
	 */
	public void setStatus(boolean isHehuoren,boolean isSwitchWeituoOn,boolean canLaterPay,boolean isSwitchLaterPayOn){
		this.isHehuoren = isHehuoren;
		this.isSwitchWeituoOn = isSwitchWeituoOn;
		// Later pay needs both the permission and the switch. The result picks tip 3 and is passed
		// on every reverseData and queryDiaodufei call.
		this.isLaterpay = canLaterPay && isSwitchLaterPayOn;
		// Without isHehuoren, or with isSwitchWeituoOn off, the case is XIE. With both on, later
		// pay that is allowed and switched on gives ZHANGQI_XIE, and anything else gives
		// ZHUANG_XIE; e.g. (true, true, true, false) gives ZHUANG_XIE.
		int selectedCase = XIE;
		if(!isHehuoren){
			selectedCase = XIE;
		}else{
			if(!isSwitchWeituoOn){
				selectedCase = XIE;
			}else{//开启合作运输
				if(!canLaterPay){
					selectedCase = ZHUANG_XIE;
				}else{
					if(canLaterPay && isSwitchLaterPayOn){
						selectedCase = ZHANGQI_XIE;
					}else{
						selectedCase = ZHUANG_XIE;
					}
				}
			}
		}
		changeCaseTo(selectedCase);		
		updateItemValue();
	}
	
	private void changeCaseTo(int mCase){
		
		// XIE hides and zeroes oil and ETC and puts the whole freight on the unloading row, which
		// is disabled so it cannot be edited.
		if(mCase == XIE){
			itemYoufeiMoney.setVisibility(GONE);
			itemEtcMoney.setVisibility(GONE);
			paySchemeItems.get(0).setVisibility(GONE);
			paySchemeItems.get(1).setVisibility(VISIBLE);
			paySchemeItems.get(2).setVisibility(GONE);
			paySchemeItems.get(1).setEnabled(false);
			
			//初始化油费和etc费用
			oilMoney = 0;
			etcMoney = 0;
			cashMoney = freightMoney;
			payPercent[0] = 0;
			payPercent[1] = 100;
			payPercent[2] = 0;
			payMoney[0] = 0;
			payMoney[1] = cashMoney;
			payMoney[2] = 0;
			
			if(interf!=null){
				interf.reverseData(freightKind,isLaterpay,oilMoney,etcMoney,payPercent,payMoney);
				if(isHehuoren && isSwitchWeituoOn){
					interf.queryDiaodufei(isLaterpay);
				}
			}
		}else if(mCase == ZHUANG_XIE){
			// ZHUANG_XIE shows oil, ETC, loading and unloading. Any oil or ETC at or below 0,
			// including the -1 marker, counts as 0, so cash is freight minus both.
			itemYoufeiMoney.setVisibility(VISIBLE);
			itemEtcMoney.setVisibility(VISIBLE);
			paySchemeItems.get(0).setVisibility(VISIBLE);
			paySchemeItems.get(1).setVisibility(VISIBLE);
			paySchemeItems.get(2).setVisibility(GONE);
			paySchemeItems.get(1).setEnabled(true);
			oilMoney = oilMoney<=0?0:oilMoney;
			etcMoney = etcMoney<=0?0:etcMoney;
			cashMoney = freightMoney - oilMoney - etcMoney;
			payPercent[2] = 0;
			
			// In percent mode a single entered percentage gets its complement (40 gives 60); with
			// both unset nothing is split.
			if(freightKind == 2){
				if(payPercent[0] == -1 && payPercent[1] == -1){
				}else{
					if(payPercent[1] == -1 && payPercent[0] != -1){
						payPercent[1] = 100 - payPercent[0];
					}else if(payPercent[0] == -1 && payPercent[1] != -1){
						payPercent[0] = 100 - payPercent[1];
					}
					// Rounds loading to a whole 10000 and gives the rest to unloading: for cash
					// 1234567 at 30%, 1234567/10000 = 123, 123*30/100 = 36.9, +0.5 gives 37, so
					// loading is 370000 and unloading 864567.
					payMoney[0] = (long)(((cashMoney/10000) * payPercent[0] * 1.0f / 100) + 0.5f)*10000;
					payMoney[1] = cashMoney - payMoney[0];
				}
			}else if(freightKind == 1){
				// In amount mode, a split that no longer adds up to the new cash is dropped, and
				// both rows go back to -1 for re-entry.
				if(payMoney[0] + payMoney[1] != cashMoney){
					payMoney[0] = -1;
					payMoney[1] = -1;
					payMoney[2] = 0;
				}
			}
			
			if(interf!=null){
				interf.reverseData(freightKind,isLaterpay,oilMoney,etcMoney,payPercent,payMoney);
				if(isHehuoren && isSwitchWeituoOn){
					interf.queryDiaodufei(isLaterpay);
				}
			}
		}else if(mCase == ZHANGQI_XIE){
			// ZHANGQI_XIE keeps oil editable next to a locked unloading row. Oil outside
			// 0..maxOilMoney resets to 0, ETC is dropped, and all remaining cash goes to
			// unloading.
			itemYoufeiMoney.setVisibility(VISIBLE);
			itemEtcMoney.setVisibility(GONE);
			paySchemeItems.get(0).setVisibility(GONE);//装
			paySchemeItems.get(1).setVisibility(VISIBLE);//卸
			paySchemeItems.get(2).setVisibility(GONE);//回
			paySchemeItems.get(1).setEnabled(false);//不能修改
			
			if(oilMoney<0 || oilMoney>maxOilMoney){
				oilMoney = 0;
			}
			
			etcMoney = 0;
			cashMoney = freightMoney - oilMoney;
			payPercent[0] = 0;
			payPercent[1] = 100;
			payPercent[2] = 0;
			payMoney[0] = 0;
			payMoney[1] = cashMoney;
			payMoney[2] = 0;
			
			if(interf!=null){
				interf.reverseData(freightKind,isLaterpay,oilMoney,etcMoney,payPercent,payMoney);
				if(isHehuoren && isSwitchWeituoOn){
					interf.queryDiaodufei(isLaterpay);
				}
			}
		}
		
		// Stored after the branch so clearData and calculate see the new case; a code with no
		// branch is stored too but changes no view.
		this.mCase = mCase;
		updateIndex();
	}
	
	private void updateIndex(){
		// Numbers the visible money rows from 1 in the order oil, ETC, cash. In ZHANGQI_XIE, with
		// ETC hidden, a shown cash row therefore gets 2.
		int index = 1;
		for(PaySchemeItem item : moneyInputItems){
			if(item.getVisibility()==VISIBLE){
				item.setIndex(index);
				index++;
			}
		}
		itemYoufeiMoney.setRowName("油费(装货)");
		itemEtcMoney.setRowName("ETC(装货)");
	}
	
	private void updateItemValue(){
		
		itemYoufeiMoney.updateMoneyTxt(oilMoney);
		itemEtcMoney.updateMoneyTxt(etcMoney);
		itemCashMoney.updateMoneyTxt(cashMoney);	
		
		for(int i=0;i<paySchemeItems.size();i++){	
			if(freightKind == 2){
				paySchemeItems.get(i).updatePercentTxt(payPercent[i]);		
			}else if(freightKind == 1){
				paySchemeItems.get(i).updateMoneyTxt2(payMoney[i]);
			}
		}
	}
	
	/**
	 * Acts only in ZHUANG_XIE. index is the row reported as edited, and the other row is derived
	 * so that the two rows cover all the cash.
	 */
	private void calculate(int index,int freightKind){
		if(mCase == ZHUANG_XIE){
			if(freightKind == 2){
				// The other row gets the amount rounded to 10000s and the edited row takes the
				// remainder: unloading at 70% of 1234567 gives loading 30% = 370000 and unloading
				// 864567.
				if(index == 1){//卸
					payPercent[0] = 100 - payPercent[1];
					payMoney[0] = (long)(((cashMoney/10000) * payPercent[0] * 1.0f / 100)+0.5f)*10000;
					payMoney[1] = cashMoney - payMoney[0];
				}else if(index == 0){//装
					payPercent[1] = 100 - payPercent[0];
					payMoney[1] = (long)(((cashMoney/10000) * payPercent[1] * 1.0f / 100)+0.5f)*10000;
					payMoney[0] = cashMoney - payMoney[1];
				}
			}else if(freightKind == 1){
				if(index == 1){//卸
					payMoney[0] = cashMoney - payMoney[1];
					// A zero cashMoney gives 0 for the derived slot. The percentage is truncated,
					// so 333 of 1000 gives 33 and 67.
					payPercent[0] = cashMoney == 0 ? 0 : (int)(payMoney[0] * 100 / cashMoney);
					payPercent[1] = 100 - payPercent[0];
				}else if(index == 0){
					payMoney[1] = cashMoney - payMoney[0];
					payPercent[1] = cashMoney == 0 ? 0 : (int)(payMoney[1] * 100 / cashMoney);
					payPercent[0] = 100 - payPercent[1];
				}
			}
		}
	}
	
	/**
	 * {@link #calculate(int, int)}
	 */
	@Deprecated
	private void calculatePercent(int index){
		if(payPercent[index] == 100){//该输入项为100，则其他输入项清空
			for(int i=0;i<paySchemeItems.size();i++){
				if(i!=index){
					payPercent[i] = 0;
				}
			}
		}else{
			if(mCase == ZHUANG_XIE_HUI){//装卸回
				
				LinkedList<Integer> emptyIndexes = new LinkedList<Integer>();
				int totalCount = 0;
				for(int i=0;i<paySchemeItems.size();i++){
					if(payPercent[i] == -1){
						emptyIndexes.add(i);
						continue;
					}
					totalCount += payPercent[i];
				}
				
				if(emptyIndexes.size() > 0){
					if(totalCount == 100){//已完成，清空未填写的选项
						for(int i=0;i<emptyIndexes.size();i++){		
							payPercent[emptyIndexes.get(i)] = 0;
						}
					}else{
						if(emptyIndexes.size() == 1 && totalCount < 100){//自动填充剩余百分比
							
							payPercent[emptyIndexes.get(0)] = 100 - totalCount;
						}
					}
				}
			}else if(mCase == XIE_HUI){//卸回
				if(index == 1){//卸
					payPercent[2] = 100 - payPercent[1];
				}else if(index == 2){//回
					payPercent[1] = 100 - payPercent[2];
				}
			}
		}
	}
	
	
	/**
	 * Recomputes from the current contents of the shared arrays, reports back through reverseData,
	 * then redraws.
	 */
	public void afterItemClicked(int index,int freightKind){
		this.freightKind = freightKind;
		
		calculate(index,freightKind);
		
		if(interf!=null){
			interf.reverseData(freightKind,isLaterpay,oilMoney,etcMoney,payPercent,payMoney);
		}
		
		updateItemValue();
	}
	
	/**
	 * Type 1 sets oil and type 2 sets ETC. Cash is freight minus that amount and minus the other
	 * one unless it is -1: freight 100000, oil 30000 and ETC -1 give cash 70000. Other types only
	 * redraw.
	 */
	public void afterMoneySet(int type,long money){
		
		if(type == 1){//油费
			oilMoney = money;
			cashMoney = freightMoney - oilMoney;
			if(etcMoney != -1){
				cashMoney -= etcMoney;
			}
			
			// The old split was made for the previous cash figure, so it is reset before being
			// reported.
			clearData();
			
			if(interf!=null){
				interf.reverseData(freightKind,isLaterpay,oilMoney,etcMoney,payPercent,payMoney);
				interf.queryDiaodufei(isLaterpay);
			}
			
		}else if(type == 2){//ETC
			etcMoney = money;
			cashMoney = freightMoney - etcMoney;
			if(oilMoney != -1){
				cashMoney -= oilMoney;
			}
			
			clearData();
			
			if(interf!=null){
				interf.reverseData(freightKind,isLaterpay,oilMoney,etcMoney,payPercent,payMoney);
				interf.queryDiaodufei(isLaterpay);
			}
		}
		
		updateItemValue();
	}
	
	/**
	 * Brings the rows in line with a changed cash figure. In ZHUANG_XIE, amount mode resets both
	 * rows to -1, and percent mode keeps the loading percentage and recomputes amounts with the
	 * same 10000 rounding, or unsets them when no percentage is set. XIE and ZHANGQI_XIE put all
	 * the cash on unloading.
	 */
	private void clearData(){
		if(freightKind == 1){
			if(mCase==ZHUANG_XIE){
				payPercent[0] = -1;
				payPercent[1] = -1;
				payPercent[2] = 0;
				payMoney[0] = -1;
				payMoney[1] = -1;
				payMoney[2] = 0;
			}else if(mCase == XIE || mCase == ZHANGQI_XIE){
				payMoney[1] = cashMoney;
			}
		}else if(freightKind == 2){
			if(mCase==ZHUANG_XIE){
				if(payPercent[0] == -1){
					payMoney[0] = -1;
					payMoney[1] = -1;
				}else{
					payMoney[0] = (long)(((cashMoney/10000) * payPercent[0] * 1.0f / 100)+0.5f)*10000;
					payMoney[1] = cashMoney - payMoney[0];
				}
				payMoney[2] = 0;
			}else if(mCase == XIE || mCase == ZHANGQI_XIE){
				payMoney[1] = cashMoney;
			}
		}
	}

}
