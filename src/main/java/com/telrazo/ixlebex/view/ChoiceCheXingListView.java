/*
 * Single-choice list built from a CheXing key-to-name map. init sorts the entries by the numeric
 * value of their keys and adds a "0"/"不限" row at the top. It then fills two parallel lists and
 * installs a new adapter and click listener. A tap posts a HideCheXingEvent with that row's name,
 * key and this instance's type through BusProvider.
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

import com.telrazo.ixlebex.bean.CheXing;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ChoiceCheXingListView extends ListView {

    /**
     * keyList and valueList are parallel: index i of each describes row i. Once init fills them,
     * index 0 is the added "0" row.
     */
    public List<String> keyList = null;
    public List<String> valueList = null;
    public Map<String, String> map;
    /**
     * Per instance. Set by newInstance and by init, and carried by this instance's click events.
     */
    private int mytype = 0;

    private ChoiceCheXingListView(Context context) {
        super(context);
    }

    /**
     * Only way to create the list, since the constructor is private; the type set here is
     * overwritten by the next init.
     */
    public static ChoiceCheXingListView newInstance(Context context,
                                                    final int type) {
        ChoiceCheXingListView mListView = new ChoiceCheXingListView(context);
        mListView.mytype = type;
        return mListView;
    }

    public void init(CheXing chexing, int type) {
        mytype = type;


        // A null CheXing or an empty map leaves both lists as they were. They are null before the
        // first fill, so the adapter then shows zero rows; after a fill it keeps the earlier data.
        if (chexing != null) {
            if (chexing.keyAndName != null && !chexing.keyAndName.isEmpty()) {
                map = chexing.keyAndName;

                List<Map.Entry<String, String>> info = new ArrayList<Map.Entry<String, String>>(
                        map.entrySet());

                Collections.sort(info,
                        new Comparator<Map.Entry<String, String>>() { // 按键的数值升序排序

                            @Override
                            public int compare(Entry<String, String> lhs,
                                               Entry<String, String> rhs) {

                                // Keys must parse as floats, or the sort throws
                                // NumberFormatException. Numeric order puts "2", "5", "10" in that
                                // order, where string order would give "10", "2", "5". Equal keys
                                // never compare as 0; both argument orders return -1.
                                float danj1 = Float.parseFloat(lhs.getKey());
                                float danj2 = Float.parseFloat(rhs.getKey());
                                return (danj1 - danj2) > 0 ? 1 : -1;
                            }
                        });

                keyList = new ArrayList<String>();
                valueList = new ArrayList<String>();

                keyList.add("0");
                valueList.add("不限");
                for (int i = 0; i < info.size(); i++) {
                    Entry<String, String> myinfo = info.get(i);
                    keyList.add(myinfo.getKey());
                    valueList.add(myinfo.getValue());
                }
            }
        }

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HideCheXingEvent he = new HideCheXingEvent();
                he.value = valueList.get(position);
                he.key = keyList.get(position);
                he.type = mytype;
                BusProvider.getInstance().post(he);

            }
        });
        setDivider(getResources().getDrawable(R.color.transparent));
        setDividerHeight(0);
        // A fresh adapter is set on every init, so no notify call is needed after the lists are
        // replaced.
        setAdapter(new MyAdapter());
    }

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (keyList != null) ? keyList.size() : 0;
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 50));

            TextView item;
            // Styling is applied only when a row is first created. A recycled row keeps it, and
            // only its text is updated below.
            if (convertView == null) {
                item = new TextView(getContext());

                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, DimenTool.dip2px(getContext(), 8), 0, DimenTool.dip2px(getContext(), 8));
                item.setLayoutParams(p);
                item.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                item.setBackgroundResource(R.drawable.che_xing_list_selector);

                convertView = item;
                convertView.setTag(item);
            } else {
                item = (TextView) convertView.getTag();
            }

            item.setText(valueList.get(position));
            return convertView;
        }
    }

    /**
     * Posted on a tap: value is the row name, key is its map key ("0" for the 不限 row), and type is
     * the instance's mytype.
     */
    public static class HideCheXingEvent {
        public String value;
        public String key;
        public int type;
    }
}
