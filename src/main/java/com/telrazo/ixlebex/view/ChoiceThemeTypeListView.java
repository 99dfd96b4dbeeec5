/*
 * Shows a vertical list of type labels and, when a row is tapped, posts a HidePopEvent holding
 * that row's label and index to the shared event bus. The constructor sets up the tap handler.
 * init must then be called with a non-null label list before any rows can be shown, because the
 * adapter reads typeList directly. Each row is a centred TextView that the adapter restyles every
 * time it is bound.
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
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

//选择主题分类用的listview
public class ChoiceThemeTypeListView extends ListView {
    List<String> typeList;
    List<String> idList;

    public ChoiceThemeTypeListView(Context context) {
        super(context);
        afterView();
    }


    public void afterView() {
        setDividerHeight(0);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
               // The click index is the adapter position, so it points into the same typeList the
               // adapter drew the row from.
               HidePopEvent event=new HidePopEvent(typeList.get(index),index);
                BusProvider.getInstance().post(event);
            }
        });
    }


    /**
     * A null data list keeps the previous list and adapter. A non-null list replaces both, so the
     * rows redraw from the new list.
     */
    public void init(List<String> data, List<String> ids) {
        if (data != null) {
            typeList = data;
            setAdapter(new MyAdapter());
        }
        if (ids != null) {
            idList = ids;
        }

    }



    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return typeList.size();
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
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    DimenTool.dip2px(getContext(), 50));
            TextView tv = null;
            if (view == null) {
                tv = new TextView(getContext());
                // The TextView stores itself as its tag, so a recycled row comes back from getTag
                // as the same TextView.
                tv.setTag(tv);
            } else {
                tv = (TextView) view.getTag();
            }
            // Size, colours, background and layout are set again on every bind, so a recycled row
            // never keeps old styling.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            tv.setTextColor(getResources().getColorStateList(R.color.text_color_selector));
            tv.setBackgroundResource(R.drawable.che_xing_list_selector);
            tv.setText(typeList.get(position));
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(params);
            return tv;
        }
    }
    /**
     * Event posted on a row tap, holding the tapped label and its position in the list.
     */
    public class HidePopEvent{
        public String type;
        public int position;

        public HidePopEvent(String shaixuanType, int clickedPosition) {
           type=shaixuanType;
           position=clickedPosition;
        }
    }
}
