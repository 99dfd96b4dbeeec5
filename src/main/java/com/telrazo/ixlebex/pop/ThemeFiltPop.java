/*
 * Grid pop-up that lists key/value pairs from a map as ThemeFiltItem2 cells, highlights one, and
 * posts a HidePopEvent with the tapped value, key and caller type on the shared bus. afterView
 * sets up the four-column grid and its adapter and creates empty key and value lists. setData
 * fills them together, so index i in keyList always matches index i in valueList. setChoiced moves
 * the highlight by key, and the adapter reads both lists plus selectedIndex on every redraw.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.item.ThemeFiltItem2;
import com.telrazo.ixlebex.utl.BusProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_gridview)
public class ThemeFiltPop extends LinearLayout {

    public static ThemeFiltPop build(Context context) {
        return ThemeFiltPop_.build(context);
    }

    public ThemeFiltPop(Context context) {
        super(context);
    }

    @AfterViews
    public void afterView() {
        titleText.setBackgroundColor(getResources().getColor(com.telrazo.push.R.color.white));
        gridView.setBackgroundColor(getResources().getColor(R.color.gray_two));
        gridView.setNumColumns(4);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setPadding(0, 0, 0, 0);

        // The position indexes both lists directly: with hasBuXian and data {"3":"A"}, keyList is
        // ["0","3"], so tapping position 1 posts HidePopEvent("A", "3", type).
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BusProvider.getInstance().post(new HidePopEvent(valueList.get(position), keyList.get(position), type));
            }
        });

        adapter = new MyGridAdapter();
        gridView.setAdapter(adapter);
        // The lists are created after the adapter is attached; getCount returns 0 while keyList is
        // null.
        keyList = new ArrayList<String>();
        valueList = new ArrayList<String>();
    }

    /**
     * Null data leaves the title and lists untouched; otherwise entries are appended, so a second
     * call adds to the existing ones. hasBuXian puts an extra key "0" first, and the rest follow
     * the map's key iteration order.
     */
    public void setData(Map<String, String> data, String title, String type, boolean hasBuXian) {
        if (data != null) {
            if (!TextUtils.isEmpty(title)) {
                titleText.setText(title);
            } else {
                titleText.setText("标题");
            }
            if (hasBuXian) {
                keyList.add("0");
                valueList.add("不限");
            }
            this.type = type;
            Iterator<String> it = data.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                keyList.add(key);
                valueList.add(data.get(key));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Defaults to 0, so the first cell is drawn as selected until setChoiced finds another key.
     */
    int selectedIndex;

    /**
     * Matches by key, not label; if no key equals res, the previous selection stays.
     */
    public void setChoiced(String res) {
        if (keyList != null) {
            for (int i = 0; i < keyList.size(); i++) {
                if (keyList.get(i).equals(res)) {
                    selectedIndex = i;
                    adapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @ViewById(R.id.gridView)
    GridView gridView;

    List<String> keyList;
    List<String> valueList;

    MyGridAdapter adapter;

    String type;

    @ViewById(com.telrazo.push.R.id.title)
    TextView titleText;


    public class MyGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return keyList != null ? keyList.size() : 0;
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
            ThemeFiltItem2 item;
            // A new cell stores itself as its tag, so the tag of a recycled convertView is that
            // same ThemeFiltItem2.
            if (convertView == null) {
                item = ThemeFiltItem2.build(getContext());
                item.setTag(item);

            } else {
                item = (ThemeFiltItem2) convertView.getTag();
            }
            if (selectedIndex == position) {
                item.update(keyList.get(position), valueList.get(position), true);
            } else {
                item.update(keyList.get(position), valueList.get(position), false);
            }
            return item;
        }
    }

    public class HidePopEvent {
        public String config;
        public String key;
        public String type;

        public HidePopEvent(String config, String key, String type) {
            this.config = config;
            this.key = key;
            this.type = type;
        }
    }
}
