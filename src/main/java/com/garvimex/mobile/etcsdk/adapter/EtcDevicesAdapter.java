package com.garvimex.mobile.etcsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvimex.mobile.sdk.etc.R;

/**
 * 写卡方式列表：图标、名称、说明
 */
public class EtcDevicesAdapter extends BaseAdapter {
	private String[] names;
	private int[] drawables;
	private Context context;
	private String[] descripts;

	public EtcDevicesAdapter(String[] names, int[] drawables, Context context, String[] descripts) {
		this.names = names;
		this.drawables = drawables;
		this.context = context;
		this.descripts = descripts;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.garvimex_etcdevices_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.image_ico);
			holder.title = (TextView) convertView.findViewById(R.id.txt_title);
			holder.content = (TextView) convertView.findViewById(R.id.txt_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(drawables[position]);
		holder.title.setText(names[position]);
		holder.content.setText(descripts[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title, content;
	}
}
