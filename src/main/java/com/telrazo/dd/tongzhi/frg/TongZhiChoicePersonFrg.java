/*
 * Hosts a two-page pager for choosing who receives a notice, with a styled tab strip above it and
 * a separate DDShuLiangFrg placed into the shuliang container. After the views are bound,
 * afterView fills titleArr, attaches MyPagerAdapter, styles the tab strip and links it to the
 * pager, then commits the child fragment. The adapter reads titleArr for both its page count and
 * its titles, so titleArr has to be set before the adapter is attached. Tapping the selectAll view
 * flips the checkbox and then posts a ChoiceAllEvent on the bus.
 */
package com.telrazo.dd.tongzhi.frg;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;

import com.astuetz.PagerSlidingTabStrip;
import com.telrazo.dd.addressbook.frg.DDAddressBookFrg;
import com.telrazo.dd.addressbook.frg.DDCmyRelationFrg;
import com.telrazo.dd.addressbook.frg.DDShuLiangFrg;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * 选择通知对象
 *
 */
@EFragment(R.layout.frg_send_tongzhi_choice_person)
public class TongZhiChoicePersonFrg extends BaseFragment {
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    @ViewById(R.id.tab)
    PagerSlidingTabStrip tabStrip;
    @ViewById(R.id.checkb)
    CheckBox checkBox;

    /**
     * Tab titles; the adapter takes both its page count and its page titles from this array.
     */
    String[] titleArr;

    MyPagerAdapter adapter;


    /**
     * Returns the generated subclass, which does the view binding and calls afterView once the
     * views exist.
     */
    public static TongZhiChoicePersonFrg build() {
        return new TongZhiChoicePersonFrg_();
    }

    @AfterViews
    public void afterView() {
        // Filled before setAdapter, because attaching the adapter calls getCount, which reads
        // titleArr.length.
        titleArr = new String[]{"司机", "企业"};
        // Uses the child fragment manager, so the page fragments are tied to this fragment's
        // lifecycle and not the activity's.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 4));
        tabStrip.setShouldExpand(true);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        tabStrip.setTextSize(DimenTool.spToPixel(getActivity(), 15));
        tabStrip.setDividerColorResource(R.color.transparent);
        tabStrip.setTextColor(getResources().getColorStateList(R.color.car_num_text));
        // Must come after setAdapter, since the strip builds its tabs from the pager's adapter and
        // titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.setEnabled(false);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace rather than add, so running afterView again swaps the fragment in the shuliang
        // container instead of stacking a second one.
        ft.replace(R.id.shuliang, DDShuLiangFrg.build());
        ft.commit();
    }

    class MyPagerAdapter extends FragmentPagerAdapter {


        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {//依次往viewpager中添加视图
            // Position 0 gives DDAddressBookFrg with the shown prompt and flags; every other
            // position gives DDCmyRelationFrg. With two titles, position 1 is the only other case.
            return i == 0 ? DDAddressBookFrg.build(true, "选择司机(可多选)", false) : DDCmyRelationFrg.build(true);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged makes the pager
            // remove each page and instantiate it again.
            return POSITION_NONE;
        }


        @Override
        public int getCount() {
            return titleArr.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArr[position];
        }
    }

    @Click(R.id.selectAll)
    public void choiceAll() {
        // The click lands on the selectAll view, so the checkbox state is flipped here by hand.
        if (checkBox.isChecked()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        // Posted after the toggle, so subscribers that read the checkbox see its new state; the
        // event itself carries no data.
        getBus().post(new ChoiceAllEvent());
    }

    /**
     * Empty marker event; subscribers act on its type alone.
     */
    public class ChoiceAllEvent {

    }
}
