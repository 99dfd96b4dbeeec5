/*
 * Title bar for the group search: shows the located city, lets the user go back, and opens a city
 * picker. The city label becomes clickable only once a location event arrives. A picked city with
 * a non-empty name replaces the label and, 500 ms later, is posted on the bus as a
 * SearchGroupEvent, which SearchGroupContentFrg turns into a coordinate search.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Intent;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlebex.amap.MyAmapLocation;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.bean.City;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.main.activity.ChoiceCity2Activity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 圈子搜索的标题部分
 */
@EFragment(R.layout.frg_search_group_title)
public class SearchGroupTitleFrg extends BaseFragment {

    @ViewById(R.id.address)
    TextView addressText;
    @ViewById(R.id.locationLayout)
    LinearLayout locationLayout;

    public static SearchGroupTitleFrg build() {
        return new SearchGroupTitleFrg_();
    }

    @Click(R.id.leftArrow)
    public void back() {
        getActivity().finish();

    }

    @AfterViews
    public void afterView() {
        addressText.setText("定位中");
        // The picker cannot be opened until the first location event enables the layout.
        locationLayout.setClickable(false);
    }

    /**
     * 选择城市（不管选择哪个城市，都会更新标题的城市名称和
     * 搜索附近的公司）
     */
    @Click(R.id.locationLayout)
    public void cityList() {
        // Records an analytics event with value 1 before opening the picker.
        MobclickAgent.onEventValue(getActivity(), "04050201", null, 1);
        Intent intent = ChoiceCity2Activity.intentBuilder(getActivity());
        // Request code 120 must match the check in onActivityResult, which also expects result
        // code 120.
        startActivityForResult(intent, 120);
    }

    /**
     * 定位城市
     */
    @Subscribe
    public void location(MyAmapLocation location) {
        addressText.setText(location.city);
        locationLayout.setClickable(true);
    }

    /**
     * 处理选择城市的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, result code or a missing intent is ignored.
        if (requestCode == 120 && resultCode == 120 && data != null) {
            City city = data.getParcelableExtra("city");
            // A city without a region name leaves the label unchanged and posts nothing.
            if (city != null && city.regionName != null && !city.regionName.equals("")) {
                addressText.setText(city.regionName);
                final SearchGroupEvent event = new SearchGroupEvent();
                event.city = city;

                // The Handler is bound to the thread running onActivityResult, so the post happens
                // there after 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getBus().post(event);
                    }
                }, 500);
            }
        }
    }


    /**
     * Carries the picked City; the content fragment reads its latitude and longitude.
     */
    public class SearchGroupEvent {
        public City city;
    }

}
