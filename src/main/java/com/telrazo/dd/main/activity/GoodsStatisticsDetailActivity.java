/*
 * Shows the detail screen for one GoodsStatistics item, passed as the "goodsStatistics" parcelable
 * extra. afterView titles the screen with the loading and unloading address names joined by a
 * dash. It places GoodsStatisticsDetailFrg in the content area in the same transaction.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.telrazo.dd.bean.GoodsStatistics;
import com.telrazo.dd.me.frg.GoodsStatisticsDetailFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class GoodsStatisticsDetailActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new GoodsStatisticsDetailActivity_.IntentBuilder_(context).get();
    }
    GoodsStatistics goodsStatistics;
    @AfterViews
    public void afterView() {
        goodsStatistics = getActivity().getIntent().getParcelableExtra("goodsStatistics");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft =fm.beginTransaction();
        // Both names must be non-empty. A missing extra, or either name empty, falls back to the
        // generic details title. For example, loading A and unloading B gives the title "A-B".
        if(goodsStatistics!=null && !TextUtils.isEmpty(goodsStatistics.loadAdressName) && !TextUtils.isEmpty(goodsStatistics.unLoadAdressName)) {
            ft.replace(R.id.title, TitleFragment.build(goodsStatistics.loadAdressName + "-" + goodsStatistics.unLoadAdressName, true));
        }else{
            ft.replace(R.id.title, TitleFragment.build("详情", true));
        }
        // The fragment is built without the item being passed to it.
        ft.replace(R.id.content, GoodsStatisticsDetailFrg.build());
        ft.commit();
    }
}
