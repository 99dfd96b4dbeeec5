/*
 * Drop-down list of statistics time ranges taken from the statistics_time string array. afterView
 * loads the array, attaches MyAdapter and draws one-pixel gray dividers. Tapping a row posts a
 * HideEvent with the row's position and text on the shared bus. Tapping the background posts
 * HideEvent(0, ""). Listeners can tell that event from the first row only by its empty text,
 * because both carry position 0.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.pop_statistics_choice_time)
public class StatisticsChoicePop extends LinearLayout {

    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;
    String[] timeArray;
    MyAdapter myAdapter;

    public StatisticsChoicePop(Context context) {
        super(context);
    }

    public static StatisticsChoicePop build(Context context) {
        return StatisticsChoicePop_.build(context);
    }

    @AfterViews
    public void afterView() {
        timeArray = getResources().getStringArray(R.array.statistics_time);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // timeArray is the same array the adapter draws from, so a position always maps to
                // the label that was shown.
                BusProvider.getInstance().post(new HideEvent(position, timeArray[position]));
            }
        });
    }

    @Click(R.id.background)
    public void background() {
        BusProvider.getInstance().post(new HideEvent(0, ""));
    }

    /**
     * Builds one plain TextView per array entry. getItem and getItemId return null and 0, so rows
     * are identified by position alone.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return timeArray.length;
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
            // A new row gets 10dp of padding converted to pixels and a white background. It stores
            // itself as its tag, so a recycled convertView gives back the same TextView.
            if (convertView == null) {
                textView = new TextView(getContext());
                int padding = DimenTool.dip2px(getContext(), 10);
                textView.setPadding(padding, padding, padding, padding);
                textView.setBackgroundResource(com.telrazo.push.R.color.white);
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            // The text is set on every call because a recycled row still shows the old entry's
            // text.
            textView.setText(timeArray[position]);
            return textView;
        }
    }

    public class HideEvent {
        public int position;
        public String txt;

        public HideEvent(int position, String txt) {
            this.position = position;
            this.txt = txt;
        }
    }
}
