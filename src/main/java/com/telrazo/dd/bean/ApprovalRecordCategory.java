/*
 * Groups approval items under one holder name as a section of a list: row 0 is the header
 * (holderName) and rows 1..n are the items. Callers keep the checked count in step through its
 * increment, decrement and set methods. The methods below sum prices over all items or only
 * unchecked ones, and collect the checked items as a comma string, a set or a list.
 */
package com.telrazo.dd.bean;

import com.telrazo.dd.ddorder.adapter.PaymentApprovalCategoryIntef;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApprovalRecordCategory implements PaymentApprovalCategoryIntef{

	public String holderName;
	private int checkedCount;
	private boolean isCategoryChecked;
	public List<ApprovalRecordCategoryItem> approves;

	public ApprovalRecordCategory() {
	}

	@Override
	public int getItemCount() {
		// A null list gives no rows at all, not even the header; otherwise the header adds one,
		// e.g. 3 items give 4 rows.
		if(approves == null){
			return 0;
		}
		return approves.size() + 1;
	}

	@Override
	public Object getItem(int pPosition) {
		// Position 0 is the header text; position p maps to approves[p - 1], e.g. position 2
		// returns the second item.
		if(pPosition == 0){
			return holderName;
		}else{
			return approves.get(pPosition - 1);
		}
	}

	@Override
	public boolean isCategoryChecked() {
		return isCategoryChecked;
	}

	@Override
	public void setCategoryChecked(boolean isChecked) {
		this.isCategoryChecked = isChecked;
	}

	@Override
	public String getMemName() {
		return holderName;
	}

	@Override
	public void checkAll(boolean isCheckAll) {
		// Changes only each item's flag; checkedCount is left as is, so callers must set it
		// separately.
		if (approves != null && approves.size() > 0) {
			for (ApprovalRecordCategoryItem item : approves) {
				item.setItemChecked(isCheckAll);
			}
		}
	}

	@Override
	public void setCheckedCount(int count) {
		checkedCount = count;
	}

	@Override
	public int getCheckedCount() {
		return checkedCount;
	}

	@Override
	public void addOne2CheckedCount() {
		checkedCount++;
	}

	@Override
	public void reduceOneOfCheckedCount() {
		// Never decrements below zero.
		if (checkedCount != 0) {
			checkedCount--;
		}
	}

	@Override
	public long getCategoryTotalPrice() {
		long totalPrice = 0;
		for (ApprovalRecordCategoryItem item : approves) {
			totalPrice += item.getPrice();
		}
		return totalPrice;
	}

	@Override
	public long getCategoryNotCheckedPrice() {
		long totalPrice = 0;
		for (ApprovalRecordCategoryItem item : approves) {
			if(!item.isItemChecked()){
				totalPrice += item.getPrice();
			}
		}
		return totalPrice;
	}

	/**
	 * Starts with an empty, non-null item list, unlike the no-argument constructor, which leaves
	 * approves null.
	 */
	public ApprovalRecordCategory(String holderName){
		this.holderName = holderName;
		checkedCount = 0;
		isCategoryChecked = false;
		approves = new ArrayList<ApprovalRecordCategoryItem>();
	}

	public void addItem(long payMoney){
		approves.add(new ApprovalRecordCategoryItem(payMoney));
	}

	@Override
	public String getCheckedOrderNumbers(){
		// Returns "" when there are no items; otherwise the checked order numbers joined by
		// commas, with the trailing comma removed, e.g. "A,B".
		String temp = "";
		if (approves == null || approves.size() == 0) {
			return temp;
		}
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < approves.size(); i++) {
			ApprovalRecordCategoryItem item = approves.get(i);
			if (item.isItemChecked()) {
				builder.append(item.getOrderNumber());
				builder.append(",");
			}
		}
		if(builder.length() > 0){
			builder.deleteCharAt(builder.length() - 1);
		}

		temp = builder.toString();
		return temp;

	}

	public Set<String> getCheckedOrderNumberSet(){
		// Returns null when there are no items, but an empty set when items exist and none is
		// checked.
		Set<String> temp = null;
		if (approves == null || approves.size() == 0) {
			return temp;
		}

		temp = new HashSet<String>();
		for (int i = 0; i < approves.size(); i++) {
			ApprovalRecordCategoryItem item = approves.get(i);
			if (item.isItemChecked()) {
				temp.add(item.getOrderNumber());
			}
		}
		return temp;
	}

	public List<ApprovalRecordCategoryItem> getCheckedOrder(){
		// Same contract as getCheckedOrderNumberSet: null for no items, an empty list when none is
		// checked.
		List<ApprovalRecordCategoryItem> approvalRecordCategoryItems = null;

		if(approves == null || approves.size() == 0){
			return approvalRecordCategoryItems;
		}

		approvalRecordCategoryItems = new ArrayList<ApprovalRecordCategoryItem>();
		for(int i = 0; i < approves.size(); i++){
			ApprovalRecordCategoryItem item = approves.get(i);
			if(item.isItemChecked()){
				approvalRecordCategoryItems.add(item);
			}
		}

		return approvalRecordCategoryItems;
	}

}
