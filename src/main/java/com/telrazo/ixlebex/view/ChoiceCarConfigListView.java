/*
 * List of plain text options that reports a tapped option on the shared event bus. init stores the
 * strings and a type tag, creating the adapter for the first non-null list and only refreshing it
 * afterwards. Each tap posts a HidePop with the tapped string, its position and that type through
 * BusProvider.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

public class ChoiceCarConfigListView extends ListView {

    List<String> configList;
    MyAdapter adapter;
    String type;

    public ChoiceCarConfigListView(Context context) {
        super(context);
        afterView();
    }

    /**
     * Called from the constructor, so the listener exists before any data. It reads configList and
     * type at tap time, so taps reflect the latest init.
     */
    public void afterView() {
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HidePop event = new HidePop(configList.get(position), position, type);
                BusProvider.getInstance().post(event);

            }
        });
    }

    public void init(List<String> configList, String type) {
        this.type = type;
        // A null list keeps the previous list and adapter, but the type is still replaced. Because
        // the adapter is only created here with a non-null list, getCount never sees a null
        // configList.
        if (configList != null) {
            this.configList = configList;
            if (adapter == null) {
                adapter = new MyAdapter();
                setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        setDivider(getResources().getDrawable(R.color.transparent));
        setDividerHeight(0);
    }


    /**
     * Event posted on each tap: config is the tapped string, position is its index, and type is
     * the tag from the last init.
     */
    public static class HidePop {
        public String config;
        public int position;
        public String type;

        public HidePop(String config, int position, String type) {
            this.config = config;
            this.position = position;
            this.type = type;
        }
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return configList.size();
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

            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 50));

            TextView itemView;
            // Each row is a TextView tagged with itself. Every styling call below runs again on
            // each bind, so recycled rows end up the same as new ones.
            if (convertView == null) {
                itemView = new TextView(getContext());
                itemView.setTag(itemView);
            } else {
                itemView = (TextView) convertView.getTag();
            }
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            itemView.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            itemView.setBackgroundResource(R.drawable.che_xing_list_selector);
            itemView.setText(configList.get(position));
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(0, DimenTool.dip2px(getContext(), 8), 0, DimenTool.dip2px(getContext(), 8));
            itemView.setLayoutParams(p);

            return itemView;
        }

    }
}
