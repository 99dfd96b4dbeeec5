/*
 * Shows goods statistics for three tabs over a chosen date range, all sharing one start time, end
 * time and member code. After the views are bound, afterView builds three GoodsStatisticsNewFrg
 * pages, attaches them to the ViewPager and tab strip, and sets the range to today. Switching
 * tabs, picking a date or calling refresh all pass the same state to setRefreshing on the page at
 * currentPosition. The page list is filled before the adapter is created, and instantiateItem
 * swaps each entry for the fragment the FragmentManager actually attaches, so refreshes reach the
 * page on screen.
 */
package com.telrazo.dd.me.frg;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.dd.db.UserPermissionDBHelper;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.DimenTool;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_goods_statistics_pager)
public class GoodsStatisticsViewPagerFrg extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Range bounds in epoch milliseconds: startTime is 00:00:00 of its day and endTime is 23:59:59
     * of its day, in the device's time zone.
     */
    long startTime;
    long endTime;
    @ViewById(R.id.startTimeText)
    TextView startTimeText;
    @ViewById(R.id.endTimeText)
    TextView endTimeText;
    @ViewById(R.id.tabStrip)
    PagerSlidingTabStrip tabStrip;
    @ViewById(R.id.viewPager)
    ViewPager viewPager;
    private List<String> titleList;
    MyPagerAdapter adapter;
    List<GoodsStatisticsNewFrg> frgList;
    /**
     * Index of the visible tab (0 to 2); it selects which page gets refreshed and, plus one, the
     * statistics type passed to it.
     */
    int currentPosition;
    /**
     * Set by the start and end click handlers and read later in onDateSet to decide which bound
     * the picked date replaces.
     */
    boolean isChoiceStartTime;
    /**
     * An empty string when the user holds the permission checked at the end of afterView,
     * otherwise the user's own code; it is passed unchanged on every refresh.
     */
    String memberCode;

    public static GoodsStatisticsViewPagerFrg build() {
        return new GoodsStatisticsViewPagerFrg_();
    }

    @AfterViews
    public void afterView() {
        // Tab titles, indexed by page position, for getPageTitle.
        titleList = new LinkedList<>();
        titleList.add("下单统计");
        titleList.add("实发统计");
        titleList.add("实收统计");
        frgList = new ArrayList<>();
        // Pages must exist before the adapter is set, because the adapter reads frgList as soon as
        // the ViewPager asks for items.
        addFrg();
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setPageMargin(DimenTool.dip2px(getActivity(), 2));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //统计点击次数
                switch (position) {
                    case 0:
                        // Each tab selection records its own analytics event through the Umeng
                        // analytics agent.
                        MobclickAgent.onEventValue(getActivity(), "060301", null, 1);
                        break;
                    case 1:
                        MobclickAgent.onEventValue(getActivity(), "060302", null, 1);
                        break;
                    case 2:
                        MobclickAgent.onEventValue(getActivity(), "060303", null, 1);
                        break;
                }
                currentPosition = position;
                // The fourth argument maps tab index to a type starting at 1, so selecting
                // position 2 refreshes with type 3.
                frgList.get(currentPosition).setRefreshing(startTime, endTime, memberCode, currentPosition + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabStrip.setShouldExpand(true);
        tabStrip.setBackgroundColor(Color.WHITE);
        tabStrip.setIndicatorColor(getResources().getColor(R.color.theme_color));
        tabStrip.setTabPaddingLeftRight(DimenTool.dip2px(getActivity(), 8));
        tabStrip.setUnderlineHeight(1);
        tabStrip.setUnderlineColor(getResources().getColor(R.color.white_back_appLine2));
        tabStrip.setIndicatorHeight(DimenTool.dip2px(getActivity(), 3));
        tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tabStrip.setTextColor(getResources().getColorStateList(R.color.tab_text_color));
        // Binding the strip last lets it read the adapter's three titles.
        tabStrip.setViewPager(viewPager);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        Calendar calendar1 = Calendar.getInstance();
        // A fresh Calendar keeps the current year, and the month and day are copied from now;
        // milliseconds are not reset.
        calendar1.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar1.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        calendar1.set(Calendar.SECOND, 0);
        // For example, on 5 March this gives 5 March 00:00:00 and, below, 5 March 23:59:59.
        startTime = calendar1.getTimeInMillis();

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
        calendar2.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        calendar2.set(Calendar.HOUR_OF_DAY, 23);
        calendar2.set(Calendar.MINUTE, 59);
        calendar2.set(Calendar.SECOND, 59);
        endTime = calendar2.getTimeInMillis();

        // Calendar.MONTH is zero-based, so it is shown plus one, as in 2024年3月5日 for March.
        String start = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        startTimeText.setText(start);
        String end = calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
        endTimeText.setText(end);
        // memberCode is only set here, after the listener above is registered, so a tab change in
        // between would refresh with a null code.
        if (UserPermissionDBHelper.hasUserPermission(getActivity(), "SJB_P_0006")) {
            memberCode = "";
        } else {
            memberCode = getUserInfo().userCode;//如果没有管理权限则只能看自己的信息
        }
    }


    public void addFrg() {
        // Each page is built with its zero-based index, matching its position in frgList and the
        // tab order.
        GoodsStatisticsNewFrg frg1 = GoodsStatisticsNewFrg.build(0);
        GoodsStatisticsNewFrg frg2 = GoodsStatisticsNewFrg.build(1);
        GoodsStatisticsNewFrg frg3 = GoodsStatisticsNewFrg.build(2);
        frgList.add(frg1);
        frgList.add(frg2);
        frgList.add(frg3);
    }

    //刷新当前页面
    public void refresh(String memberCode) {
        this.memberCode = memberCode;
        frgList.get(currentPosition).setRefreshing(startTime, endTime, memberCode, currentPosition + 1);
    }

    @Click(R.id.startTime)
    public void startTime() {
        MobclickAgent.onEventValue(getActivity(), "060304", null, 1);
        showDatePickDialog();
        // The flag is set after show(), but the dialog's callback runs only when the user
        // confirms, so onDateSet still sees the new value.
        isChoiceStartTime = true;
    }

    @Click(R.id.endTime)
    public void endTime() {
        MobclickAgent.onEventValue(getActivity(), "060304", null, 1);
        showDatePickDialog();
        isChoiceStartTime = false;
    }

    DatePickerDialog datePickerDialog;

    /**
     * Creates the dialog once and reuses it, so later openings start at the date last picked, not
     * today.
     */
    public void showDatePickDialog() {
        if (datePickerDialog == null) {
            Calendar c = Calendar.getInstance();
            long now = System.currentTimeMillis();
            c.setTimeInMillis(now);
            datePickerDialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH));
            DatePicker dp = datePickerDialog.getDatePicker();
            try {
                long dateValue = getMinDate();
                // Selectable dates run from the first day of the month three months back up to
                // now; if setting the bounds throws, the dialog is shown without them.
                dp.setMinDate(dateValue);
                dp.setMaxDate(now);
            } catch (Exception e) {
            }
            c.get(Calendar.YEAR);
            datePickerDialog.show();
        } else {
            datePickerDialog.show();
        }
    }

    /**
     * 获取最小可选时间，即三个月前当月一号零点的时间戳
     */
    public long getMinDate() {
        Calendar calendar = Calendar.getInstance();
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        int month = calendar.get(Calendar.MONTH);
        Calendar calendar2 = Calendar.getInstance();
        if (month == 2) {
            calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
            calendar2.set(Calendar.MONTH, 11);
        } else if (month == 1) {
            calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
            calendar2.set(Calendar.MONTH, 10);
        } else if (month == 0) {
            calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1);
            calendar2.set(Calendar.MONTH, 9);
        } else {
            calendar2.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            calendar2.set(Calendar.MONTH, month - 3);
        }
        calendar2.set(Calendar.DAY_OF_MONTH, 1);
        calendar2.set(Calendar.HOUR_OF_DAY, 0);
        calendar2.set(Calendar.MINUTE, 0);
        calendar2.set(Calendar.SECOND, 0);
        return calendar2.getTimeInMillis();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        // Builds both the start and the end of the picked day, then keeps only the one matching
        // isChoiceStartTime.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.set(Calendar.YEAR, year);
        calendar2.set(Calendar.MONTH, monthOfYear);
        calendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar2.set(Calendar.HOUR_OF_DAY, 23);
        calendar2.set(Calendar.MINUTE, 59);
        calendar2.set(Calendar.SECOND, 59);

        if (isChoiceStartTime) {//刚才选择的是开始日期
            long time = c.getTimeInMillis();//被选择的开始时间
            // A start later than the current end is rejected with a toast, leaving both bounds and
            // the page unchanged. For example, end 5 March 23:59:59 with a start of 6 March
            // 00:00:00 fails.
            if (time > endTime) {//大于选择的结束时间，提示错误
                toastInfo("请选择正确的起始时间");
                return;
            }
            startTime = c.getTimeInMillis();
            String start = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
            startTimeText.setText(start);
        } else {
            long time = calendar2.getTimeInMillis();//被选择的结束时间
            // An end day before the start is rejected; picking the same day as the start passes,
            // because 23:59:59 is later than 00:00:00.
            if (time < startTime) {//小于开始时间，提示错误
                toastInfo("请选择正确的截止时间");
                return;
            }
            endTime = calendar2.getTimeInMillis();
            String end = year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日";
            endTimeText.setText(end);
        }
        // Only the visible page reloads with the new range.
        frgList.get(currentPosition).setRefreshing(startTime, endTime, memberCode, currentPosition + 1);
    }

    /**
     * Serves the pages from frgList and always reports three pages.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return frgList.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may hand back an existing fragment instead of the one from
            // getItem, so the list entry is replaced to point at the attached instance.
            GoodsStatisticsNewFrg frg = (GoodsStatisticsNewFrg) super.instantiateItem(container, position);
            frgList.set(position, frg);
            return frg;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the ViewPager treat every page as removed when the
            // data set changes, so pages are re-created.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }
}
