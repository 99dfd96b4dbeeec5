/*
 * One row of the navigation-app list, inflated from a layout and refilled by update each time the
 * adapter binds a NaviBean.
 */
package com.ixlebex.amap.frg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlebex.amap.R;

public class NavitemView extends LinearLayout {
    private ImageView duigouImg;
    private TextView nameTV;
    private ImageView img;


    public NavitemView(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.amap_item_choicenav, this);
        img=(ImageView)view.findViewById(R.id.img);
        nameTV=(TextView)view.findViewById(R.id.nameTV);
        duigouImg=(ImageView)view.findViewById(R.id.duigou);
    }

    public void update(NaviBean naviBean){
        img.setImageDrawable(naviBean.icon);
        nameTV.setText(naviBean.name);
        if(naviBean.isSelect){
            duigouImg.setVisibility(VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the tick's space, so the row does not shift when
            // the selection changes.
            duigouImg.setVisibility(INVISIBLE);
        }
    }
}
