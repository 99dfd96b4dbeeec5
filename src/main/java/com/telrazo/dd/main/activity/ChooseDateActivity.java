/*
 * Lets the user pick a start date and an end date on three scroll wheels (year, month, day) and
 * returns the chosen range to the caller. The wheels cover only a window of MAX months that ends
 * today. The constructor builds every label list once from the current date, and resetLoopViews
 * puts the wheels on today. Each wheel's listener rebuilds the wheels that depend on it and writes
 * the formatted date into whichever of the two text views is selected. Tapping a text view selects
 * it and moves the wheels to its date; OK parses both texts, orders them and returns day-bounded
 * timestamps with a display string.
 */
package com.telrazo.dd.main.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

@EActivity(R.layout.act_choose_date)
public class ChooseDateActivity extends BaseActivity {
    @ViewById(R.id.loopView_year)
    LoopView loopYear;
    @ViewById(R.id.loopView_month)
    LoopView loopMonth;
    @ViewById(R.id.loopView_day)
    LoopView loopDay;
    @ViewById(R.id.ll_time_container)
    LinearLayout llTimeContainer;
    /**
     * Index 0 is the start text view and index 1 is the end one; chooseTime and getSelectedTv rely
     * on this order.
     */
    @ViewsById({R.id.tv_start_time, R.id.tv_end_time})
    List<TextView> tvTime;

    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    // 如果当前年份是今年，需要限制所显示的月份为已经过去的月份
    private ArrayList<String> currMonthList = new ArrayList<>();
    private ArrayList<String> day28List = new ArrayList<>();
    private ArrayList<String> day29List = new ArrayList<>();
    private ArrayList<String> day30List = new ArrayList<>();
    private ArrayList<String> day31List = new ArrayList<>();
    // 如果当前年份是今年，并且当前月份也是系统当前月份，需要限制所显示的日期为已经过去的日期
    private ArrayList<String> currDayList = new ArrayList<>();
    /**
     * Length of the selectable window in months, counting the current month; it decides both the
     * start year and which month labels exist.
     */
    public static final int MAX = 4;

    private int currYear;
    private int currMonth;
    private int currDay;

    /**
     * First year on the year wheel, so wheel position p stands for year START_YEAR + p.
     */
    private final int START_YEAR;

    /**
     * Reads the clock once, before any view exists, so the values fixed here stay as "today" for
     * the life of the activity.
     */
    public ChooseDateActivity() {
        Calendar calendar = Calendar.getInstance();
        this.currYear = calendar.get(Calendar.YEAR);
        this.currMonth = calendar.get(Calendar.MONTH) + 1;
        this.currDay = calendar.get(Calendar.DAY_OF_MONTH);

        // From month 4 on, the whole window fits in this year; in months 1 to 3 it reaches back,
        // e.g. current month 2 gives START_YEAR one below the current year and two year labels.
        if (currMonth >= MAX) {
            START_YEAR = currYear;
        } else {
            START_YEAR = currYear - 1;
        }

        for (int i = START_YEAR; i <= currYear; i++) {
            yearList.add(String.valueOf(i).concat("年"));
        }

        for (int i = 1; i < 13; i++) {
            String s = String.valueOf(i).concat("月");
            // Keeps at most MAX months ending at the current one: current month 6 gives 3 to 6,
            // current month 2 gives only 1 and 2.
            if (i <= currMonth && i > currMonth - MAX) {
                currMonthList.add(s);
            }
        }
        for (int i = 1; i < 13; i++) {
            String s = String.valueOf(i).concat("月");
            // Keeps last year's part of the window: current month 2 gives i > 10, so 11 and 12.
            // When currMonth >= MAX this list stays empty and only this year is listed.
            if (i > currMonth + 12 - MAX) {
                monthList.add(s);
            }
        }

        // One pass fills all day lists: currDayList stops at today, and the others stop at 28, 29,
        // 30 and 31 labels.
        for (int i = 1; i < 32; i++) {
            String s = String.valueOf(i).concat("日");
            if (i <= currDay) {
                currDayList.add(s);
            }
            if (i < 29) {
                day28List.add(s);
            }
            if (i < 30) {
                day29List.add(s);
            }
            if (i < 31) {
                day30List.add(s);
            }
            day31List.add(s);
        }
    }

    public static Intent buildIntent(Context context) {
        return new ChooseDateActivity_.IntentBuilder_(context).get();
    }

    /**
     * Runs once the views are injected: the start view is pre-selected and set to today, the end
     * view stays empty, and only then are the wheels set up.
     */
    @AfterViews
    public void afterViews() {
        tvTime.get(0).setSelected(true);
        tvTime.get(1).setSelected(false);
        tvTime.get(0).setText(getTimeStr(currYear, currMonth, currDay));
        initLoopView();
    }

    private void initLoopView() {
        loopYear.setTextSize(18.0F);
        loopYear.setNotLoop();
        loopMonth.setTextSize(18.0F);
        loopMonth.setNotLoop();
        loopDay.setTextSize(18.0F);
        loopDay.setNotLoop();
        resetLoopViews();

        // On a year change the month list switches between the current-year window and last year's
        // tail, then the day wheel is rebuilt for the month and its position clamped so it never
        // points past the list end.
        loopYear.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The last year entry is always the current year.
                if (index  == yearList.size() - 1) {
                    loopMonth.setItems(currMonthList);
                    // Compares the month wheel position plus one with the current month number;
                    // when it holds, both wheels jump to the ends of the current-year lists, the
                    // day is clamped to today, and the handler returns before the general path
                    // below.
                    if ((loopMonth.getSelectedItem() + 1) >= currMonth) {
                        loopMonth.setCurrentPosition(currMonthList.size() - 1);
                        loopDay.setItems(currDayList);
                        if ((loopDay.getSelectedItem() + 1) > currDay) {
                            loopDay.setCurrentPosition(currDayList.size() - 1);
                            updateTime(START_YEAR + index, currMonthList.size(), currDayList.size());
                        } else {
                            updateTime(START_YEAR + index, currMonthList.size(), loopDay.getSelectedItem() + 1);
                        }
                        return;
                    }
                } else {
                    loopMonth.setItems(monthList);
                }

                // The kept month position is read against the list that was just set, so the label
                // lookup below matches what the wheel shows.
                int selectedItem = loopMonth.getSelectedItem();
                int month = 1;
                if (index  == yearList.size() - 1) {
                    // The month number is parsed from the label, so "11月" gives 11.
                    String s = currMonthList.get(selectedItem);
                    month = Integer.parseInt(s.substring(0, s.indexOf("月")));
                } else {
                    String s1 = monthList.get(selectedItem);
                    month = Integer.parseInt(s1.substring(0, s1.indexOf("月")));
                }
                // For the current year and month this returns currDayList, so days after today are
                // not offered.
                ArrayList<String> daysArray = getDaysArray(START_YEAR + index, month);
                loopDay.setItems(daysArray);

                // Clamps the day when the new month is shorter, e.g. day position 30 (the 31st)
                // moving to a 30-day month lands on position 29 and the text gets day 30.
                if ((loopDay.getSelectedItem() + 1) > daysArray.size()) {
                    loopDay.setCurrentPosition(daysArray.size() - 1);
                    updateTime(START_YEAR + index, month, daysArray.size());
                } else {
                    updateTime(START_YEAR + index, month, loopDay.getSelectedItem() + 1);
                }
            }
        });

        // The list is chosen by the year wheel, because the same position means different months
        // in the two lists.
        loopMonth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int selectedItem = loopYear.getSelectedItem();
                int month = 1;
                if (selectedItem  == yearList.size() - 1) {
                    String s = currMonthList.get(index);
                    month = Integer.parseInt(s.substring(0, s.indexOf("月")));
                } else {
                    String s1 = monthList.get(index);
                    month = Integer.parseInt(s1.substring(0, s1.indexOf("月")));
                }
                ArrayList<String> daysArray = getDaysArray(loopYear.getSelectedItem() + START_YEAR, month);
                loopDay.setItems(daysArray);

                // 选中今年当前月份时，所选日期超过当天则移到最后一天
                if (selectedItem == yearList.size() - 1 && month == currMonth) {
                    if ((loopDay.getSelectedItem() + 1) > currDay) {
                        loopDay.setCurrentPosition(daysArray.size() - 1);
                        updateTime(loopYear.getSelectedItem() + START_YEAR, month, daysArray.size());
                        return;
                    }
                } else {
                    // Same clamp as in the year handler: a kept day beyond the new month's length
                    // moves to its last day.
                    if ((loopDay.getSelectedItem() + 1) > daysArray.size()) {
                        loopDay.setCurrentPosition(daysArray.size() - 1);
                        updateTime(loopYear.getSelectedItem() + START_YEAR, month, daysArray.size());
                        return;
                    }
                }
                updateTime(loopYear.getSelectedItem() + START_YEAR, month, loopDay.getSelectedItem() + 1);
            }
        });
        // Only the day changed, so the month is read again from its label and the day number is
        // the position plus one.
        loopDay.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int month = 1;
                int selectedItem1 = loopYear.getSelectedItem();
                int selectedItem = loopMonth.getSelectedItem();
                if (selectedItem1  == yearList.size() - 1) {
                    String s = currMonthList.get(selectedItem);
                    month = Integer.parseInt(s.substring(0, s.indexOf("月")));
                } else {
                    String s1 = monthList.get(selectedItem);
                    month = Integer.parseInt(s1.substring(0, s1.indexOf("月")));
                }
                updateTime(loopYear.getSelectedItem() + START_YEAR, month, index + 1);
            }
        });
    }

    /**
     * Puts all three wheels on today: the last year, the last month of the current-year window and
     * the last day up to today.
     */
    private void resetLoopViews() {
        loopYear.setItems(yearList);
        loopYear.setCurrentPosition(yearList.size() - 1);

        loopMonth.setItems(currMonthList);
        loopMonth.setCurrentPosition(currMonthList.size() - 1);
        loopDay.setItems(currDayList);
        loopDay.setCurrentPosition(currDayList.size() - 1);


    }

    /**
     * Wheel moves change text only while the picker area is visible; after del hides it they are
     * ignored.
     */
    private void updateTime(int year, int month, int day) {
        if (llTimeContainer.getVisibility() == View.VISIBLE) {
            TextView tv = getSelectedTv();
            tv.setText(getTimeStr(year, month, day));
        }
    }

    /**
     * Pads month and day to two digits, e.g. month 3 and day 7 give year-03-07, the same
     * yyyy-MM-dd shape that getTimestampWithCustomStr parses.
     */
    private String getTimeStr(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append("-");
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month).append("-");
        if (day < 10) {
            sb.append("0");
        }
        sb.append(day);
        return sb.toString();
    }

    /**
     * Falls back to the end view whenever the start view is not selected, including after del
     * clears both selections.
     */
    private TextView getSelectedTv() {
        return tvTime.get(0).isSelected() ? tvTime.get(0) : tvTime.get(1);
    }

    @Click(R.id.tv_cancel)
    public void cancel() {
        finish();
    }

    /**
     * Each empty or unparseable text becomes -1; a single date gives a one-day range, no date
     * gives today, and two dates are ordered so startTime is never after endTime.
     */
    @Click(R.id.tv_ok)
    public void complete() {
        Intent intent = new Intent();
        intent.putExtra("time",getReturnStr(tvTime.get(0).getText().toString(), tvTime.get(1).getText().toString()));

        long timestamp1 = getTimestampWithCustomStr(tvTime.get(0).getText().toString());
        long timestamp2 = getTimestampWithCustomStr(tvTime.get(1).getText().toString());
        long startTime;
        long endTime;
        if (timestamp1 == -1 && timestamp2 == -1) {
            long time = System.currentTimeMillis();
            startTime = getStartTimestampOfDay(time);
            endTime = getEndTimestampOfDay(time);
        } else if(timestamp1 == -1 && timestamp2 != -1) {
            startTime = getStartTimestampOfDay(timestamp2);
            endTime = getEndTimestampOfDay(timestamp2);
        } else if(timestamp1 != -1 && timestamp2 == -1) {
            startTime = getStartTimestampOfDay(timestamp1);
            endTime = getEndTimestampOfDay(timestamp1);
        } else {
            if (timestamp1 < timestamp2) {
                startTime = timestamp1;
                endTime = timestamp2;
            } else {
                startTime = timestamp2;
                endTime = timestamp1;
            }
        }
        // Both bounds are widened to whole days: the start to its first millisecond, the end to
        // its last.
        intent.putExtra("startTime", getStartTimestampOfDay(startTime));
        intent.putExtra("endTime", getEndTimestampOfDay(endTime));
        // Returns the range under result code 999, with extras time, startTime and endTime, the
        // last two in epoch milliseconds.
        setResult(999, intent);
        finish();
    }

    /**
     * Builds the display text: the one filled date, or both joined by " 至 " with the earliest
     * first; when both parse to the same instant, the start text alone is kept.
     */
    private String getReturnStr(String startTime, String endTime) {
        String timeStr = startTime;
        if(TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            // TimeStamp is given seconds, hence the division of the millisecond clock by 1000.
            timeStr = new TimeStamp(System.currentTimeMillis() / 1000).toStringByDate1();
        }else if (TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            timeStr = endTime;
        } else if (!TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            timeStr = startTime;
        } else {
            long timestamo1 = getTimestampWithCustomStr(startTime);
            long timestamo2 = getTimestampWithCustomStr(endTime);
            if(timestamo1 > timestamo2) {
                timeStr = endTime + " 至 " + startTime;
            }else if(timestamo2 > timestamo1) {
                timeStr = startTime + " 至 " + endTime;
            }
        }
        return timeStr;
    }


    @Click(R.id.tv_start_time)
    public void chooseStartTime(View v) {
        chooseTime((TextView) v);
    }

    @Click(R.id.tv_end_time)
    public void chooseEndTime(View v) {
        chooseTime((TextView) v);
    }

    /**
     * Makes the tapped view the selected one, then either fills it or moves the wheels to its
     * date.
     */
    private void chooseTime(TextView v) {
        // Any view other than the start view counts as the end view, position 1.
        int selectedPostion = v.getId() == R.id.tv_start_time ? 0 : 1;
        TextView selectedTv = tvTime.get(selectedPostion);
        TextView notSelectedTv = tvTime.get(1 - selectedPostion);

        selectedTv.setSelected(true);
        notSelectedTv.setSelected(false);

        // An empty selected view takes today, with the wheels reset and the picker shown when both
        // views are empty; otherwise it copies the other view's date.
        if(TextUtils.isEmpty(selectedTv.getText())){
            if (TextUtils.isEmpty(notSelectedTv.getText())) {
                resetLoopViews();
                // 两个时间都为空时，重置LoopView并显示时间选择区域
                llTimeContainer.setVisibility(View.VISIBLE);
                selectedTv.setText(getTimeStr(currYear, currMonth, currDay));
            } else {
                selectedTv.setText(notSelectedTv.getText());
            }
        } else {
            // Equal texts leave the wheels where they are; otherwise they follow the parsed text:
            // year position is year minus START_YEAR, the month list follows the year, and day
            // position is day minus one.
            if (!selectedTv.getText().toString().equals(notSelectedTv.getText().toString())) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(getTimestampWithCustomStr(selectedTv.getText().toString()));
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                loopYear.setCurrentPosition(year - START_YEAR);
                loopMonth.setItems(year < currYear ? monthList : currMonthList);
                loopMonth.setCurrentPosition((year < currYear ? monthList : currMonthList).indexOf(String.valueOf(month).concat("月")));
                loopDay.setItems(getDaysArray(year, month));
                loopDay.setCurrentPosition(day - 1);
            }
        }
    }

    /**
     * Clears both dates and hides the picker; with neither view selected, the next tap on a view
     * starts again from today.
     */
    @Click(R.id.tv_del)
    public void del() {
        llTimeContainer.setVisibility(View.GONE);
        for (TextView tv : tvTime) {
            tv.setText("");
            tv.setSelected(false);
        }
    }

    /**
     * Returns one of the shared label lists rather than a new one; the current year and month map
     * to currDayList.
     */
    private ArrayList<String> getDaysArray(int year, int month) {
        boolean isRunNian = true;
        // Leap rule: a year divisible by 4 is leap unless it is divisible by 100 and not by 400.
        if(year % 4 == 0 && (year % 100 != 0) || year % 400 == 0) {
            isRunNian = true;
        } else {
            isRunNian = false;
        }

        if (year == currYear && month == currMonth) {
            return currDayList;
        } else if(month == 2) {
            return isRunNian ? day29List : day28List;
        } else if(month > 7) {
            return month % 2 == 0 ? day31List : day30List;
        } else {
            return month % 2 == 0 ? day30List : day31List;
        }
    }


    /**
     * Returns midnight of the parsed day in the device time zone as epoch milliseconds, or -1 for
     * empty text or a ParseException.
     */
    private long getTimestampWithCustomStr(String time){
        long timestemp = -1;
        if(TextUtils.isEmpty(time))
            return timestemp;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date date  = null;
        try {
            date = sdf.parse(time);
            timestemp = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  timestemp;
    }

    // 根据时间戳得到当前这一天的起始时刻
    private long getStartTimestampOfDay(long timestemp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestemp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);        //时
        calendar.set(Calendar.MINUTE, 0);        //分
        calendar.set(Calendar.SECOND, 0);        //秒
        calendar.set(Calendar.MILLISECOND, 0);    //毫秒
        return  calendar.getTime().getTime();
    }

    // 根据时间戳得到当前这一天的最后时刻
    private long getEndTimestampOfDay(long timestemp){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestemp);
        // Uses the device time zone like the start method and gives the day's last millisecond, so
        // a range that ends here includes the whole day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);        //时
        calendar.set(Calendar.MINUTE, 59);        //分
        calendar.set(Calendar.SECOND, 59);        //秒
        calendar.set(Calendar.MILLISECOND, 999);    //毫秒
        return  calendar.getTime().getTime();
    }
}
