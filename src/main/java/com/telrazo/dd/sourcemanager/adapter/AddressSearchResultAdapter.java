/*
 * Adapts a list of address search points to rows built from AdressItem views, reusing recycled
 * rows and giving the first point its own layout through updateFirstItem.
 */
package com.telrazo.dd.sourcemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrazo.dd.sourcemanager.activity.ChooseDetailAddressActivity;
import com.telrazo.ixlebex.item.AdressItem;

import java.util.ArrayList;

/**
 * 地址搜索结果的展示适配器
 */
public class AddressSearchResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows read from this list on every bind; setListPoi replaces it without notifying the list
	 * view.
	 */
	private ArrayList<ChooseDetailAddressActivity.AddressPoint> listPoi;

	public void setListPoi(
			ArrayList<ChooseDetailAddressActivity.AddressPoint> listPoi) {
		this.listPoi = listPoi;
	}

	public AddressSearchResultAdapter(
			ArrayList<ChooseDetailAddressActivity.AddressPoint> listPoi,
			Context context) {
		this.listPoi = listPoi;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return listPoi == null ? 0 : listPoi.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AdressItem item;
		if (convertView == null) {
			item = AdressItem.build(context);
			// The row stores itself as its tag so a recycled convertView can be cast back from
			// getTag.
			item.setTag(item);
		} else {
			item = (AdressItem) convertView.getTag();
		}
		if (position == 0) {// 第一项使用单独的展示方式
			item.updateFirstItem(listPoi.get(0));
		} else {
			item.update(listPoi.get(position));
		}

		return item;
	}
}
