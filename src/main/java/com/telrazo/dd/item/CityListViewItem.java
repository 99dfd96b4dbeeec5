/*
 * One row of a city list, showing a city name whose text colour and divider colour depend on
 * whether the city is selected.
 */
package com.telrazo.dd.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_of_city_list)
public class CityListViewItem extends RelativeLayout {

    @ViewById(R.id.tv_city_name)
    TextView tvCityName;

    @ViewById(R.id.divider_line)
    View divider;

    public static CityListViewItem build(Context context) {
        return CityListViewItem_.build(context);
    }

    public CityListViewItem(Context context) {
        super(context);
    }

    @AfterViews
    public void afterView() {

    }

    /**
     * @param is480 为 true 时使用较小的字号
     */
    public void update(String cityName, boolean isChecked, boolean is480) {
        tvCityName.setText(cityName);
        tvCityName.setTextColor(getResources().getColor(isChecked ? R.color.theme_color : R.color.normal_txt_color));
        divider.setBackgroundColor(getResources().getColor(!isChecked ? R.color.city_divider_line : R.color.theme_color));
        tvCityName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,is480 ? 14 : 16);
    }
}
