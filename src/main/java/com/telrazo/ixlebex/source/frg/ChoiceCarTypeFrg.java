/*
 * Shows a fixed list of five vehicle-type labels. When one is tapped, it posts a HideCarType event
 * carrying that label on the fragment's event bus. The label array is filled in afterView before
 * the adapter is attached, because the adapter reads it for its count and its rows.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_choice_car_type_list)
public class ChoiceCarTypeFrg extends BaseFragment {
    String[] carType;

    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;

    public static ChoiceCarTypeFrg build(Context context) {
          return new ChoiceCarTypeFrg_();
    }

    @AfterViews
    public void afterView(){

        carType = new String[]{"不限","轻卡（蓝牌）", "轻卡（黄牌）", "箱式货车（蓝牌）", "箱式货车（黄牌）"};
        listView.setAdapter(new MyAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes carType directly, since the rows are built from the same array
                // in the same order.
                HideCarType hideCarType=new HideCarType();
                hideCarType.content=carType[position];
                getBus().post(hideCarType);

            }
        });
    }
    /**
     * Event posted on the bus; content holds the chosen label text.
     */
    public class HideCarType{
        public String content;
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return carType.length;
        }

        @Override
        public Object getItem(int position) {
            // The click listener reads carType by position, so these two methods return fixed
            // values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            TextView textView;
            // A new TextView stores itself as its tag, so a recycled convertView yields the same
            // TextView. Text, gravity, 8dp vertical padding and full-width layout params are
            // applied again on every call.
            if (convertView == null) {
                textView = new TextView(getActivity());
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(carType[position]);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, DimenTool.dip2px(getActivity(), 8), 0, DimenTool.dip2px(getActivity(), 8));
            textView.setLayoutParams(layoutParams);


            return textView;
        }
    }
}
