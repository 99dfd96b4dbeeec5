/*
 * A popup menu of three rows inflated from view_group_pop into this LinearLayout. Clicking a row
 * posts a GroupPopEvent on the shared bus, and subscribers tell the rows apart only by its
 * position number: locationLayout gives 0, zxingLayout 1 and leidaLayout 2.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.BusProvider;

public class GroupPopView extends LinearLayout {

    LinearLayout locationLayout;
    LinearLayout zxingLayout;
    LinearLayout leidaLayout;


    public GroupPopView(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_group_pop, this);
        // The layout must contain all three ids, because the click listeners below are set without
        // null checks.
        locationLayout = (LinearLayout) findViewById(R.id.locationLayout);
        zxingLayout = (LinearLayout) findViewById(R.id.zxingLayout);
        leidaLayout = (LinearLayout) findViewById(R.id.leidaLayout);
        locationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new GroupPopEvent(0));
            }
        });
        zxingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new GroupPopEvent(1));
            }
        });
        leidaLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BusProvider.getInstance().post(new GroupPopEvent(2));
            }
        });
    }

    /**
     * Non-static inner class, so each event keeps a reference to the view that posted it; position
     * is fixed when the event is built.
     */
    public class GroupPopEvent {
        public int position;

        public GroupPopEvent(int position) {
            this.position = position;
        }
    }
}
