/*
 * Shows a region name row whose background and arrow reflect an expanded or collapsed state passed
 * in by the caller.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_province)
public class ProvinceItem extends LinearLayout {

    @ViewById(R.id.name)
    TextView nameTV;

    @ViewById(R.id.arrow)
    ImageView arrowImg;

    public ProvinceItem(Context context) {
        super(context);
    }

    public static ProvinceItem build(Context context) {
        return ProvinceItem_.build(context);
    }

    public void update(City apartment, boolean isLess) {
        nameTV.setText(apartment.regionName);
        // When isLess is true the row gets the plain citybgcolor background and an up arrow;
        // otherwise it gets the expandlist_selector drawable and a down arrow.
        if (isLess) {
            setBackgroundResource(R.color.citybgcolor);
            arrowImg.setImageResource(R.drawable.arrow_up);
        } else {
            setBackgroundResource(R.drawable.expandlist_selector);
            arrowImg.setImageResource(R.drawable.arrow_down);
        }
    }
}
