/*
 * Row view in a province list that shows a name, an optional locate icon and a checked or
 * unchecked style. update() sets all three from its arguments, and build() returns the instance
 * made by ProvinceListViewItem_.build.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_of_province_list)
public class ProvinceListViewItem extends LinearLayout
{

    public ProvinceListViewItem(Context context)
    {
        super(context);
    }

    public static ProvinceListViewItem build(Context context)
    {
        return ProvinceListViewItem_.build(context);
    }

    public void update(String provinceName, boolean isChecked, boolean is480, boolean isFirstIndex)
    {
        // smaller text on 480-wide screens
        float textSize = is480 ? 14F : 16F;
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 14dp or 16dp rather than pixels.
        tvProvinceName.setTextSize(1, textSize);
        tvProvinceName.setText(provinceName);
        ImageView locateIcon = ivLocateIcon;
        int visibility;
        // The locate icon appears only on the first index (0 is View.VISIBLE); other rows use 8,
        // View.GONE, so the icon takes no space.
        if(isFirstIndex)
            visibility = 0;
        else
            visibility = 8;
        locateIcon.setVisibility(visibility);
        // A checked row gets a white background and theme-coloured text; an unchecked row gets the
        // previous_city_bg background and normal text colour. Both branches set both colours, so a
        // reused row never keeps a stale style.
        if(isChecked)
        {
            setBackgroundColor(getResources().getColor(com.telrazo.push.R.color.white));
            tvProvinceName.setTextColor(getResources().getColor(R.color.theme_color));
            return;
        } else
        {
            setBackgroundColor(getResources().getColor(R.color.previous_city_bg));
            tvProvinceName.setTextColor(getResources().getColor(R.color.normal_txt_color));
            return;
        }
    }

    @AfterViews
    public void afterView()
    {
    }

    @ViewById(R.id.iv_locate_icon)
    ImageView ivLocateIcon;
    @ViewById(R.id.tv_province_name)
    TextView tvProvinceName;
}
