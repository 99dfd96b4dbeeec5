/*
 * Full-screen city picker popup wrapping a CityListView. Picking a city stores it as the current
 * city, posts a CascadedCityPopClickEvent on the shared bus, records the region code in the city
 * history and closes the popup. Tapping the dimmed list background closes it without a choice.
 * getCurrCity returns the starting city, the last one passed to setCurrCity, or the last city
 * picked, whichever came latest.
 */
package com.telrazo.dd.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.db2.NewCity;
import com.telrazo.ixlebex.db2.NewCityDBHelper;
import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.view.CityListView;

public class CascadedCityPop extends PopupWindow {
    private CityListView mListCityView;
    /**
     * 当前城市
     */
    private City currCity;
    public  boolean isFirstShowCityPop=true;
    private Context context;

    public CascadedCityPop(Context context, City initCity) {
        super(context);
        this.context = context;
        this.currCity = initCity;

        // The list starts at the given city only when it has a region code; a null city, or one
        // whose code is empty, starts the list with no initial city.
        initView(context, (initCity == null || TextUtils.isEmpty(initCity.regionCode)) ?
                null : initCity.toNewCity());
    }

    private void initView(final Context context, NewCity initCity) {
        mListCityView = new CityListView(context, true);
        mListCityView.afterView(false,true,initCity);
        // 0x77000000 is black at 0x77 = 119 of 255 alpha, about 47 percent opacity, dimming
        // whatever lies behind.
        mListCityView.setBackgroundColor(0x77000000);
        mListCityView.setSelectCityListener(new CityListView.SelectCityListener() {
            @Override
            public void select(NewCity city) {
                currCity = new City(city);
                BusProvider.getInstance().post(new CascadedCityPopClickEvent(city));
                NewCityDBHelper.addHistoryCitys(context, city.regionCode);
                dismiss();
            }
        });

        this.mListCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // This runs inside the constructor, so it passes the field's initial value, true; calling
        // setFirstShowCityPop afterwards changes only the field.
        mListCityView.setIsFirstItemClicked(isFirstShowCityPop);
        setContentView(mListCityView);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        // A transparent background drawable together with focusable and outside touchable lets a
        // touch outside the content or the back key close the popup.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setCurrCity(City mCity) {
        this.currCity = mCity;
        // Updates both the stored city and the location shown in the list, whereas a pick updates
        // only the stored city.
        mListCityView.setCurrentLocation(mCity);
    }

    public City getCurrCity() {
        return currCity;
    }

    public void setFirstShowCityPop(boolean firstShowCityPop) {
        isFirstShowCityPop = firstShowCityPop;
    }

    public static class CascadedCityPopClickEvent {
        public NewCity city;

        public CascadedCityPopClickEvent(NewCity city) {
            this.city = city;
        }
    }

}
