/*
 * Shows NewCity entries as a four-column grid of shortened names and lets the user pick at most
 * one. As in the city list, the choice is kept in each NewCity's isChoiced flag and in regionCode,
 * and setData marks the entries that match a code. The adapter draws chosen cells with green_kuang
 * and a fixed highlight colour, and the others with province_selector and black. Taps toggle the
 * choice and report new picks to an optional ItemClickListener. afterView must run before the
 * adapter draws, because it sets the cell width.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_dd_choice_province)
public class DDChoiceProvincePop extends LinearLayout {
    List<NewCity> cityList;
    @ViewById(R.id.grid)
    GridView gridView;
    private long regionCode;
    MyAdapter adapter;
    /**
     * Cell width in pixels, a quarter of the screen width; a 1080px screen gives 270.
     */
    int width;
    public DDChoiceProvincePop(Context context) {
        super(context);
    }
    public static DDChoiceProvincePop build(Context context) {
        return DDChoiceProvincePop_.build(context);
    }

    @AfterViews
    public void afterView() {
        gridView.setNumColumns(4);
        width = DimenTool.getWidthPx(getContext()) / 4;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Deselecting resets the tapped cell and sets regionCode to 0 without notifying
                // the listener.
                if (cityList.get(position).isChoiced) {
                    cityList.get(position).isChoiced = false;
                    regionCode = 0;
                    ((TextView) view).setTextColor(Color.parseColor("#000000"));
                    ((TextView) view).setBackgroundResource(R.drawable.province_selector);
                } else {
                    cityList.get(position).isChoiced = true;
                    regionCode = cityList.get(position).regionCode;
                    ((TextView) view).setTextColor(Color.parseColor("#06a81f"));
                    view.setBackgroundResource(R.drawable.green_kuang);
                    // Clears all other flags. Only on-screen cells are repainted here; the rest
                    // pick up their state when getView draws them.
                    for (int i = 0; i < cityList.size(); i++) {
                        if (cityList.get(i).isChoiced) {
                            if (i != position) {
                                cityList.get(i).isChoiced = false;
                                // Converts the list index to a child index: with first visible 8,
                                // entry 9 is child 1. Off-screen entries give null.
                                View oldView = parent.getChildAt(i - parent.getFirstVisiblePosition());
                                if (oldView != null) {
                                    ((TextView) oldView).setTextColor(Color.parseColor("#000000"));
                                    ((TextView) oldView).setBackgroundResource(R.drawable.province_selector);
                                }
                            }
                        }
                    }
                    if(listener!=null){
                        listener.clickListener(cityList.get(position));
                    }
                }
            }
        });
    }

    /**
     * regionCode must be empty or parse as a long, or Long.parseLong throws; an empty value
     * becomes 0. Existing flags are not cleared, so matching entries are only added.
     */
    public void setData(List<NewCity> cityList, String regionCode){
        if(!TextUtils.isEmpty(regionCode)){
            this.regionCode = Long.parseLong(regionCode);
        }else{
            this.regionCode = 0;
        }
        if(cityList!=null&&cityList.size()>0){
            for (int i = 0; i < cityList.size(); i++) {
                if(cityList.get(i).regionCode==this.regionCode){
                    cityList.get(i).isChoiced = true;
                }
            }
        }
        this.cityList = cityList;
        if(adapter==null){
            adapter = new MyAdapter();
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the list is null or empty, or when no entry is flagged.
     */
    public boolean isUnChoice(){
        if(cityList!=null){
            for (int i = 0; i < cityList.size(); i++) {
                if(cityList.get(i).isChoiced){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Shortens a name by the characters it holds. A name containing 省 or 市 loses its last
     * character. Otherwise, one containing 区 keeps only its first two characters, and the exact
     * string 不限 is kept whole. Anything else, including an empty string, becomes empty.
     */
    public String dealProvinceName(String str){
        String name = "";
        if (str.contains("省") || str.contains("市") ) {
            name = str.substring(0, str.length()-1);
        } else if(str.contains("区")){
            name = str.substring(0, 2);
        }else if(str.equals("不限")){
            name = "不限";
        }
        return name;
    }

    ItemClickListener listener;
    public void setClickListener(ItemClickListener listener){
        this.listener = listener;
    }

    public interface ItemClickListener{
        void clickListener(NewCity city);
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cityList != null ? cityList.size() : 0;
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
            TextView textView;
            if (convertView == null) {
                textView = new TextView(getContext());
                // Cells are width pixels wide and 50dp tall; width stays 0 until afterView sets
                // it.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, DimenTool.dip2px(getContext(), 50));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                textView.setPadding(0, DimenTool.dip2px(getContext(), 8), 0, DimenTool.dip2px(getContext(), 8));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(params);
                // The tag points at the view itself, so a recycled cell gives back the same
                // TextView.
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            // A cell is drawn as chosen if it is flagged or its code equals regionCode. That
            // branch also sets the flag, so a matching entry becomes chosen once it is drawn.
            if (!cityList.get(position).isChoiced && regionCode != cityList.get(position).regionCode) {
                textView.setBackgroundResource(R.drawable.province_selector);
                textView.setTextColor(Color.parseColor("#000000"));
            } else {
                cityList.get(position).isChoiced = true;
                textView.setBackgroundResource(R.drawable.green_kuang);
                textView.setTextColor(Color.parseColor("#06a81f"));
            }
            textView.setText(dealProvinceName(cityList.get(position).regionName));
            return textView;
        }
    }
}
