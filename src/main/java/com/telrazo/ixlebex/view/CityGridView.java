/*
 * Shows regions in a four-column grid and lets the user step down from provinces to child regions
 * loaded from the city database. A tap on a region whose level differs from the top of levelStack
 * pushes the current list onto stack and the region onto levelStack, then shows its children.
 * back() pops both stacks together. A tap on an entry at the current level, or on a region with no
 * children, goes to SelectCityListener. afterView must run after construction, since it creates
 * both stacks and loads the first list.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;
import java.util.Stack;

//可以逐级筛选城市的view
public class CityGridView extends GridView {
    boolean hasProvice;
    List<NewCity> citys;
    /**
     * Region codes checked by contains. In the click handler, such a region has its child list
     * merged with the children of one of its own children.
     */
    public static long[] C0 = {11, 12, 31, 50, 71, 81, 82};

    public static boolean contains(long regionCode) {
        for (int i = 0; i < C0.length; i++) {
            if (regionCode == C0[i])
                return true;
        }
        return false;
    }



    public static long getC0D0(long regionCode) {
        // For example, 11 gives 11 * 10000 + 100 = 110100, the code of the child searched for by
        // getD0City.
        return regionCode * 10000 + 100;
    }

    /**
     * Returns the first entry whose code equals getC0D0(regionCode), or null if there is none.
     */
    public static NewCity getD0City(List<NewCity> citys, long regionCode) {
        long code = getC0D0(regionCode);
        NewCity city = null;
        for (int i = 0; i < citys.size(); i++) {
          if (citys.get(i).regionCode==code){
              city=citys.get(i);
              break;
          }
        }
        return city;
    }

    public interface SelectCityListener {
        void select(NewCity newcity);
    }

    public interface StackChangeListener {
        void change(NewCity newcity);
    }

    public Stack<List<NewCity>> stack;
    public Stack<NewCity> levelStack;

    SelectCityListener listener;
    StackChangeListener stackChangelistener;

    public void setSelectCityListener(SelectCityListener l) {
        listener = l;
    }

    public void setStackChangeListener(StackChangeListener l) {
        stackChangelistener = l;
    }

    public int getStackCount() {
        return stack != null ? stack.size() : 0;
    }

    int width;

    /**
     * Each push onto stack is paired with a push onto levelStack above the root entry. So while
     * stack is non-empty, levelStack still holds an entry after the pop, and the listener gets the
     * parent level. stack is null until afterView runs.
     */
    public void back() {
        if (!stack.isEmpty()) {
            citys = stack.pop();
            levelStack.pop();
            if (stackChangelistener != null)
                stackChangelistener.change(levelStack.peek());
            init(citys);
        }
    }


    public boolean canBack() {
        return !stack.isEmpty();
    }

    public CityGridView(Context context) {
        super(context);
    }

    boolean is480 = false;


    /**
     * The column width is a quarter of the screen width in pixels. At 120 px or less, cells use
     * 16dip text instead of 18dip.
     */
    public void afterView(boolean hasProvice, boolean hasQuanguo) {
        setCacheColorHint(Color.WHITE);
        setNumColumns(4);
        width = DimenTool.getWidthPx(getContext()) / 4;
        if (width <= 120)
            is480 = true;
        this.hasProvice = hasProvice;
        stack = new Stack<>();
        levelStack = new Stack<>();
        // The "全国" root, whose level is empty, always forms the base of levelStack, but it is only
        // listed as a tappable item when hasQuanguo is set.
        citys = NewCityDBHelper.getDaoSession(getContext()).getCityDao().getProvince();

        NewCity city = new NewCity();
        city.regionCode = 0;
        city.regionName = "全国";
        city.nickName = "全国";
        city.regionLevel = "";
        if (hasQuanguo) {
            citys.add(0, city);
        }
        levelStack.add(city);
        init(citys);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                NewCity city = citys.get(position);
                // A match means the tap hit the level's own entry, which drilling puts at index 0
                // with the parent's level (or the root entry, level ""). That selects the whole
                // parent region instead of drilling further.
                if (city.regionLevel.equals(levelStack.peek().regionLevel)) {
                    if (listener != null)
                        listener.select(city);
                } else {
                    NewCity selectCity = null;
                    List<NewCity> childs = NewCityDBHelper.getDaoSession(getContext()).getCityDao()
                            .getChildCity(city.regionCode);
                    // For a code in C0, its child with code getC0D0(code) is taken out and
                    // replaced by that child's own children. That child then becomes the level
                    // pushed, so one level is skipped.
                    if (contains(city.regionCode)) {
                        selectCity = getD0City(childs, city.regionCode);
                        if (selectCity!=null) {
                            List<NewCity> nextChilds = NewCityDBHelper.getDaoSession(getContext())
                                    .getCityDao().getChildCity(selectCity.regionCode);
                            childs.remove(selectCity);
                            childs.addAll(0, nextChilds);
                            city = selectCity;
                        }
                    }

                    // With no children the region is a leaf, so it is reported as selected and no
                    // level is pushed.
                    if (childs != null && childs.size() > 0) {
                        if (stack != null)
                            stack.add(citys);

                        if (levelStack != null) {
                            levelStack.add(city);
                            if (stackChangelistener != null)
                                stackChangelistener.change(city);
                        }
                        // At level c0 without hasProvice, the "whole region" entry is added only
                        // when a merged child exists. Otherwise the pushed region itself heads the
                        // list so it can be picked as a whole.
                        if (city.regionLevel.equals("c0") && !hasProvice) {
                            if (selectCity != null)
                                childs.add(0, selectCity);
                        } else {
                            if (selectCity != null)
                                childs.add(0, selectCity);
                            else
                                childs.add(0, city);
                        }
                        init(childs);
                    } else {
                        if (listener != null)
                            listener.select(city);
                    }
                }
            }
        });
    }

    /**
     * citys is replaced before setAdapter, because the new adapter reads citys for its count and
     * rows.
     */
    private void init(List<NewCity> data) {
        MyAdapter adapter = new MyAdapter();
        citys = data;
        setAdapter(adapter);
    }


    /**
     * Maps a level code to its "whole" label. "d0" and "d1" both give 全市, the empty level gives
     * 全国, and any other code gives 不限.
     */
    private String getLevelName(String level) {


        if (level.equals("c0")) {
            return "全省";
        } else if (level.equals("d1")) {
            return "全市";
        } else if (level.equals("d0")) {
            return "全市";
        } else if (level.equals("d2")) {
            return "全区";
        } else if (level.equals("")) {
            return "全国";
        } else {
            return "不限";
        }
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return citys.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            NewCity city = citys.get(position);
            final TextView tv;
            if (view == null) {
                tv = new TextView(getContext());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width,
                        DimenTool.dip2px(getContext(), 40));
                if (is480)
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                else
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tv.setPadding(0, DimenTool.dip2px(getContext(), 2), 0, DimenTool.dip2px(getContext(), 2));
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(lp);
                // Self-tag so a recycled cell is fetched back from getTag; size, padding and
                // layout are set only when the cell is first created.
                tv.setTag(tv);
            } else {
                tv = (TextView) view.getTag();
            }
            tv.setBackgroundResource(R.drawable.province_selector);
            tv.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            // Cells show nickName, not regionName.
            tv.setText(city.nickName);
            return tv;
        }
    }

    //缩短地区名称用于显示：去掉末尾的省/市，其他过长的名称截断
    public String dealRegionName(String regionName) {

        // The check looks for the character anywhere in the name, but only the last character is
        // removed; for example, 广东省 becomes 广东.
        if (regionName.contains("省") || regionName.contains("市")) {
            return regionName.substring(0, regionName.length() - 1);
        } else if (regionName.contains("区")) {
            // A name that contains 区 keeps only its first two characters, so it must be at least
            // two long.
            return regionName.substring(0, 2);
        } else if (regionName.equals("不限")) {
            return "不限";
        } else {
            // Other names longer than two characters keep their first two characters followed by
            // "...".
            if (regionName.length() > 2)
                return regionName.substring(0, 2) + "...";
            else
                return regionName;
        }
    }
}
