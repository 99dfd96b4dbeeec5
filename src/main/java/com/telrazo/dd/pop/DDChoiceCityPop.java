/*
 * Shows a list of NewCity rows in a ListView and lets the user pick at most one by tapping. The
 * choice is kept in each NewCity's isChoiced flag and in the regionCode field. setData marks the
 * rows that match a code, the adapter paints rows from those values, and the click listener
 * toggles them and reports a new pick to an optional ItemClickListener. isUnChoice reports whether
 * any flag is set. setData uses listView, so it must come after afterView has run.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_choice_city)
public class DDChoiceCityPop extends LinearLayout {
    /**
     * Held by reference, so every isChoiced flag written here changes the caller's NewCity
     * objects.
     */
    List<NewCity> cityList;
    @ViewById(R.id.listView)
    ListView listView;
    /**
     * Code of the current pick, where 0 means none; getView also highlights any row whose
     * regionCode equals it.
     */
    private long regionCode;
    /**
     * Created on the first setData call and reused afterwards.
     */
    MyAdapter adapter;
    public DDChoiceCityPop(Context context) {
        super(context);
    }
    public static DDChoiceCityPop build(Context context) {
        return DDChoiceCityPop_.build(context);
    }

    @AfterViews
    public void afterView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a chosen row clears the pick without calling the listener; only a new
                // pick reaches it.
                if(cityList.get(position).isChoiced){
                    cityList.get(position).isChoiced = false;
                    regionCode = 0;
                    ((TextView)view).setTextColor(getResources().getColorStateList(R.color.dd_choice_city_text));
                }else{
                    cityList.get(position).isChoiced = true;
                    regionCode = cityList.get(position).regionCode;
                    ((TextView)view).setTextColor(Color.parseColor("#06a81f"));
                    // Clears every other flag so that at most one row stays chosen.
                    for (int i = 0; i < cityList.size(); i++) {
                        if(cityList.get(i).isChoiced){
                            if(i!=position){
                                cityList.get(i).isChoiced = false;
                                // Child views exist only for on-screen rows, so the list index is
                                // shifted by the first visible position: with first visible 10,
                                // row 12 is child 2. An off-screen row gives null, which the
                                // instanceof check skips, and getView repaints it later from the
                                // cleared flag.
                                View old = parent.getChildAt(i - parent.getFirstVisiblePosition());
                                if(old instanceof TextView){
                                    ((TextView) old).setTextColor(getResources().getColorStateList(R.color.dd_choice_city_text));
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
        // A transparent divider with zero height leaves the rows flush.
        listView.setDivider(getResources().getDrawable(R.color.transparent));
        listView.setDividerHeight(0);
    }

    /**
     * regionCode must be empty or a decimal number, since Long.parseLong throws otherwise. Flags
     * already set on the list are left alone; this only adds matches.
     */
    public void setData(List<NewCity> cityList, String regionCode){
        if(!TextUtils.isEmpty(regionCode)){
            this.regionCode = Long.parseLong(regionCode);
        }else{
            this.regionCode = 0;
        }
        if(cityList!=null&&cityList.size()>0){
            for (int i = 0; i < cityList.size(); i++) {
                // With an empty code, rows whose regionCode is 0 are marked too, because 0 is
                // compared like any other value.
                if(cityList.get(i).regionCode==this.regionCode){
                    cityList.get(i).isChoiced = true;
                }
            }
        }
        this.cityList = cityList;
        if(adapter==null){
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * True when the list is null or empty, or when no flag is set.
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
            return cityList!=null?cityList.size():0;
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
            // A new row is a centred TextView 50dp tall with 19dp text. Its tag points to itself,
            // so a recycled view gives back the same TextView.
            if(convertView==null){
                textView = new TextView(getContext());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 50));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                textView.setPadding(0, DimenTool.dip2px(getContext(), 8), 0, DimenTool.dip2px(getContext(), 8));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
                textView.setBackgroundResource(R.drawable.che_xing_list_selector);
                textView.setLayoutParams(params);
                textView.setTag(textView);
            }else{
                textView = (TextView) convertView.getTag();
            }
            // A row is drawn as chosen if its flag is set or its code equals regionCode. The else
            // branch also writes the flag, so a matching row becomes chosen as soon as it is
            // drawn.
            if(!cityList.get(position).isChoiced&&cityList.get(position).regionCode!=regionCode){
                textView.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            }else{
                cityList.get(position).isChoiced = true;
                textView.setTextColor(getResources().getColorStateList(R.color.text_color_selector_2));
            }
            textView.setText(cityList.get(position).regionName);
            return textView;
        }
    }
}
