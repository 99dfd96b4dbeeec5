/*
 * Shows a list of order-cancellation reasons and returns the tapped one to the caller. After views
 * are injected, afterView reads the hosting activity's "signState" extra, picks one of three
 * string-array resources, and attaches MyAdapter, which renders each entry as a plain TextView. A
 * click puts the chosen string under "reason" in a result intent, sets result code 112 and
 * finishes the activity.
 */
package com.telrazo.dd.ddorder.frg;

import android.content.Intent;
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
import org.androidannotations.annotations.res.ColorRes;

@EFragment(R.layout.frg_order_cancel_reason)
public class OrderCancelReasonFrg extends BaseFragment {
    @ViewById(com.telrazo.push.R.id.list)
    ListView listView;

    @ColorRes(R.color.normal_txt_color)
    int blackColor;

    private String[] reasonArray;
    int signState;

    private MyAdapter myAdapter;

    /**
     * Returns the generated OrderCancelReasonFrg_ subclass, which performs the annotation-driven
     * injection; a plain OrderCancelReasonFrg would leave listView and blackColor unset.
     */
    public static OrderCancelReasonFrg build() {
        return new OrderCancelReasonFrg_();
    }

    @AfterViews
    public void afterView() {
        signState = getActivity().getIntent().getIntExtra("signState", 0);
        // State 9, or anything below 1 (including the default 0 when the extra is absent), uses
        // the first array; 1–4 use the second and 5–8 the third. For example, signState 6 fails
        // this test and the <=4 test, then matches <=8 and gets order_cancel_reason3.
        if (signState == 9 || signState < 1) {
            reasonArray = getActivity().getResources().getStringArray(R.array.order_cancel_reason);
        } else {
            if (signState <= 4) {
                reasonArray = getActivity().getResources().getStringArray(R.array.order_cancel_reason2);
            } else if (signState <= 8) {
                reasonArray = getActivity().getResources().getStringArray(R.array.order_cancel_reason3);
            }
        }
        listView.setDividerHeight(1);
        myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position indexes reasonArray directly because the adapter shows one row per
                // array entry, in array order.
                intent.putExtra("reason",reasonArray[position]);
                getActivity().setResult(112, intent);
                getActivity().finish();
            }
        });
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // reasonArray is assigned in afterView before this adapter is attached, so the row
            // count follows the chosen array.
            return reasonArray.length;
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
            // New rows get a fixed 50dp height with 16dp horizontal and 10dp vertical padding,
            // each converted to pixels through DimenTool.dip2px.
            if (convertView == null) {
                textView = new TextView(getActivity());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenTool.dip2px(getActivity(), 50));
                textView.setLayoutParams(params);
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER_VERTICAL);
                textView.setPadding(DimenTool.dip2px(getActivity(), 16), DimenTool.dip2px(getActivity(), 10), DimenTool.dip2px(getActivity(), 16), DimenTool.dip2px(getActivity(), 10));
                textView.setBackgroundResource(R.drawable.list_selector);
                textView.setTextColor(blackColor);
                // The view stores itself as its tag, so the recycling branch gets the same
                // TextView back from convertView.
                textView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            textView.setText(reasonArray[position]);
            return textView;
        }
    }
}
