/*
 * Shows a list of stock templates as StockTmplItem rows, passing every row the same mode byte
 * along with its template.
 */
package com.telrazo.dd.sourcemanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrazo.dd.item.StockTmplItem;
import com.telrazo.dd.sourcemanager.interf.IStockTmpl;

import java.util.List;

public class StockTmplAdapter<T extends IStockTmpl> extends BaseAdapter {

	private Context mContext;

	private List<T> tmplLists;

	/**
	 * Display mode handed to each row; starts at 1 and applies to all rows on the next bind after
	 * setMode.
	 */
	private byte mode = 1;

	public StockTmplAdapter(Context context, List<T> tmpls) {
		mContext = context;
		tmplLists = tmpls;
	}

	public void setTmplLists(List<T> tmpls) {
		tmplLists = tmpls;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return tmplLists == null ? 0 : tmplLists.size();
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
		if (convertView == null) {
			StockTmplItem item = StockTmplItem.newInstance(mContext);
			convertView = item;
		}
		// Works for new and recycled rows alike because every row this adapter creates is a
		// StockTmplItem.
		StockTmplItem item = (StockTmplItem) convertView;
		item.updateItem(mode, tmplLists.get(position));

		return convertView;
	}

}
