/*
 * Multi-choice list built from a CheXing key-to-name map, with an extra "0"/"不限" row at the top.
 * init sorts entries by the numeric value of their keys and fills three parallel lists: keys,
 * names and selection flags. Taps change the flags in memory and redraw, and updateSelected
 * rewrites the flags from a list of keys. No event is posted from this class, so callers read
 * keyList and xuanzhongList to learn the choice.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.telrazo.ixlebex.bean.CheXing;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.DuoChoiceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class ChoiceDuoCheXingListView extends ListView {

    public List<String> keyList = null;
    public List<String> valueList = null;
    /**
     * One flag per row, 1 for selected and 0 for not, kept the same length and order as keyList
     * and valueList.
     */
    public List<Integer> xuanzhongList = null;
    public Map<String, String> map;
    private MyAdapter myAdapter;
    /**
     * Static and shared by all instances.
     */
    private static int mytype = 0;

    private ChoiceDuoCheXingListView(Context context) {
        super(context);
    }

    public static ChoiceDuoCheXingListView newInstance(Context context,
                                                       final int type) {
        ChoiceDuoCheXingListView mListView = new ChoiceDuoCheXingListView(
                context);
        mytype = type;
        return mListView;
    }


    /**
     * Needs a prior init with a non-empty map, since it indexes keyList and xuanzhongList and
     * notifies myAdapter. Unlike init, it also tests index 0, so passing "0" in alreadyKeyList
     * marks the 不限 row.
     */
    public void updateSelected(List<String> alreadyKeyList) {

        // 更新xuanzhongList
        for (int i = 0; i < keyList.size(); i++) {
            if (alreadyKeyList.contains(keyList.get(i))) {
                xuanzhongList.set(i, 1);
            } else {
                xuanzhongList.set(i, 0);
            }
        }
        myAdapter.notifyDataSetChanged();
    }

    public void init(CheXing chexing, int type, List<String> alreadyKeyList) {

        myAdapter = new MyAdapter();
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

                                // Same numeric ordering as the single-choice list; a key that is
                                // not a number makes the sort throw NumberFormatException.
                                float danj1 = Float.parseFloat(lhs.getKey());
                                float danj2 = Float.parseFloat(rhs.getKey());

                                return (danj1 - danj2) > 0 ? 1 : -1;
                            }
                        });

                keyList = new ArrayList<String>();
                valueList = new ArrayList<String>();
                xuanzhongList = new ArrayList<Integer>();
                keyList.add("0");
                valueList.add("不限");

                // The 不限 row always starts unselected in init, whatever alreadyKeyList holds.
                // alreadyKeyList must be non-null whenever the map has entries.
                xuanzhongList.add(0);
                for (int i = 0; i < info.size(); i++) {
                    Entry<String, String> myinfo = info.get(i);
                    if (alreadyKeyList.contains(myinfo.getKey())) {
                        xuanzhongList.add(1);
                    } else {
                        xuanzhongList.add(0);
                    }
                    keyList.add(myinfo.getKey());
                    valueList.add(myinfo.getValue());
                }
            }
        }

        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Example with flags [0, 1, 0]: tapping row 2 gives [0, 1, 1], and tapping row 0
                // then gives [1, 0, 0]. Tapping the only selected row clears it and leaves every
                // flag 0.
                if (position == 0) {

                    // 如果点击了不限，就全部变成不限
                    xuanzhongList.set(0, 1);
                    for (int i = 1; i < xuanzhongList.size(); i++) {
                        xuanzhongList.set(i, 0);
                    }
                } else {
                    // 否则就去掉不限
                    xuanzhongList.set(0, 0);
                    // 同时讲当前的改成反的
                    int selected = xuanzhongList.get(position);
                    if (selected == 0) {
                        xuanzhongList.set(position, 1);
                    } else {
                        xuanzhongList.set(position, 0);
                    }
                }
                myAdapter.notifyDataSetChanged();

            }
        });
        setDivider(getResources().getDrawable(R.color.transparent));
        setDividerHeight(0);
        // A new adapter is created and set on every init, and updateSelected and taps notify
        // whichever one init set last.
        setAdapter(myAdapter);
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
            DuoChoiceItem item = null;

            if (convertView == null) {
                item = DuoChoiceItem.build(getContext());
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (DuoChoiceItem) convertView.getTag();
            }

            // The row receives the whole flag list plus its position rather than a single flag.
            item.update(xuanzhongList, valueList.get(position), position);

            return convertView;
        }
    }

    public static class HideCheXingEvent {
        public String value;
        public String key;
        public int type;
    }

    public static class DuoChoiceEvent {
        public List<String> keyList;
        public List<String> nameList;
    }
}
