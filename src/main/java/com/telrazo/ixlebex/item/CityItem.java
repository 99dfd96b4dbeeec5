/*
 * A list row that lays out the child cities of a City as tappable labels in a FlowLayout. Tapping
 * a label returns result code 120 to the hosting Activity, with the row position and the chosen
 * child city, and finishes that Activity. update rebuilds every label on each call.
 */
package com.telrazo.ixlebex.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.apmem.tools.layouts.FlowLayout;

@EViewGroup(R.layout.item_city)
public class CityItem extends LinearLayout {
    @ViewById(R.id.myflowlayout)
    FlowLayout myFL;

    public CityItem(Context context) {
        super(context);
    }

    public static CityItem build(Context context) {
        return CityItem_.build(context);
    }

    /**
     * Runs after view binding, so myFL is non-null here; it sets 5dp gaps between labels in both
     * directions.
     */
    @AfterViews
    void afterView() {
        myFL.setHorizontalSpacing(DimenTool.dip2px(getContext(), 5));
        myFL.setVerticalSpacing(DimenTool.dip2px(getContext(), 5));
    }

    public void update(City data, final int position) {
        // Clears labels from a previous bind so a reused row does not pile them up.
        myFL.removeAllViews();
        LayoutParams mlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        myFL.setVisibility(VISIBLE);
        final List<City> childList = data.city;
        // A null child list leaves the row visible but empty.
        if (childList != null) {
            for (int i = 0; i < childList.size(); i++) {
                // j is a final copy of the loop index so the anonymous listener can read it.
                final int j = i;
                TextView txtView = new TextView(getContext());
                txtView.setText(childList.get(i).regionName);
                txtView.setGravity(Gravity.CENTER);
                // Padding of 30, 10, 30 and 40dp (left, top, right, bottom) leaves extra space
                // under each label.
                txtView.setPadding(DimenTool.dip2px(getContext(), 30), DimenTool.dip2px(getContext(), 10), DimenTool.dip2px(getContext(), 30), DimenTool.dip2px(getContext(), 40));
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                txtView.setTextColor(getResources().getColorStateList(R.color.black_theme_color_selector));
                txtView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        // The cast requires City to be Parcelable, and the two casts below require
                        // the view's context to be an Activity.
                        intent.putExtra("city", (Parcelable) childList.get(j));
                        ((Activity) getContext()).setResult(120, intent);
                        ((Activity) getContext()).finish();
                    }
                });
                myFL.addView(txtView, mlp);

            }
        }
    }
}
