package com.garvimex.mobile.etcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvimex.mobile.etcsdk.entity.RecordResult;
import com.garvimex.mobile.sdk.etc.R;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 消费记录列表：按日期分组，组头为日期和当日合计。keys[i] 的首字母为第 i 行所在的组
 */
public class RecordDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	private Context context;
	private List<RecordResult> dataList;
	private String[] keys;

	public RecordDetailAdapter(Context context, List<RecordResult> dataList, String[] keys) {
		this.context = context;
		this.dataList = dataList;
		this.keys = keys;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.garvimex_test_list_item_layout, parent, false);
			holder = new ViewHolder();
			holder.inputTollStation = (TextView) convertView.findViewById(R.id.inputTollStation);
			holder.exitTollStation = (TextView) convertView.findViewById(R.id.exitTollStation);
			holder.exitTime = (TextView) convertView.findViewById(R.id.exitTime);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordResult record = dataList.get(position);
		holder.inputTollStation.setText(record.getInputAdd());
		holder.exitTollStation.setText(record.getExitAddr());
		holder.exitTime.setText(record.getExTime());
		holder.number.setText(record.getLastMoney());
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.garvimex_header, parent, false);
			holder = new HeaderHolder();
			holder.toptime = (TextView) convertView.findViewById(R.id.toptime);
			holder.total = (TextView) convertView.findViewById(R.id.total_text);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}
		RecordResult record = dataList.get(position);
		holder.toptime.setText(record.getExDate());
		holder.total.setText("合计:" + record.getSumMoney());
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return keys[position].charAt(0);
	}

	class ViewHolder {
		TextView inputTollStation, exitTollStation, exitTime, number;
	}

	class HeaderHolder {
		TextView toptime, total;
	}
}
