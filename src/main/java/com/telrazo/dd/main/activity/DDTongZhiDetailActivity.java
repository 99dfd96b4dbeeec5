/*
 * Shows a swipeable series of notification details, one page per item of the parcelable list
 * passed in the "dataList" extra, starting at the page given by the "index" extra. afterView reads
 * the extras and stores the list in both the instance field and the static dataList. It then
 * installs the title bar and attaches the pager adapter. Each page is either a plain detail
 * fragment or a web-page fragment, chosen by whether the item's card message carries a link.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.telrazo.dd.bean.DDTongZhiListResult;
import com.telrazo.dd.tongzhi.frg.DDTongZhiDetailFrg;
import com.telrazo.dd.tongzhi.frg.DDTongZhiDetail_h5Frg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.dd.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.activity_source_detail)
public class DDTongZhiDetailActivity extends BaseActivity {

    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    private MyAdapter adapter;
    private boolean isFromTalk;
    private List<DDTongZhiListResult> items;
    /**
     * Static, so it holds the list of whichever detail screen last assigned it in afterView or
     * onResume.
     */
    public static List<DDTongZhiListResult> dataList;

    public static Intent IntentBuild(Context context) {
        return new DDTongZhiDetailActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        // Defaults to false when the extra is absent, and is passed unchanged to every page
        // fragment.
        isFromTalk = getIntent().getBooleanExtra("isFromTalk", false);

        dataList = getIntent().getParcelableArrayListExtra("dataList");
        items = dataList;

        // Defaults to the first page when the caller gives no index.
        int index = getIntent().getIntExtra("index", 0);

        getSupportFragmentManager().beginTransaction().replace(R.id.title, TitleFragment.build("查看详情", true)).commit();
        adapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pages write read counts back into the shared list, so it is pointed at this
        // screen's list again after another detail screen has replaced it.
        dataList = items;
    }

    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A null or empty linkUrl selects the native detail fragment, and any other value
            // selects the web-page fragment. Both fragments also receive the page position.
            DDTongZhiListResult item = items.get(position);

            return TextUtils.isEmpty(item.cardMsg.linkUrl) ? DDTongZhiDetailFrg.build(items.get(position), isFromTalk, position) : DDTongZhiDetail_h5Frg.build(items.get(position), isFromTalk, position);
        }

        @Override
        public int getCount() {
            // A missing "dataList" extra leaves items null, which gives an empty pager with zero
            // pages.
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }
    }
}
