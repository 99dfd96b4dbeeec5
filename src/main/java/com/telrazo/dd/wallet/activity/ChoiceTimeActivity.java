/*
 * Lets the user pick a start month, no later than the current one, from a year wheel and a month
 * wheel, and returns it to the caller. The constructor builds the label lists once from the
 * current date. afterViews shows the current month and wires the wheels, whose listeners swap the
 * month list when the current year is chosen and write the pick as "yyyy-MM" into tvTime. That
 * text is the shared state: complete parses it into the result extras, del clears it and hides the
 * wheels, and chooseTime reopens the wheels from it.
 */
package com.telrazo.dd.wallet.activity;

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
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 选择开始时间、可选择的时间按月来选，不超过当前月、也不存在未来的月份
 */
@EActivity(R.layout.act_choice_time)
public class ChoiceTimeActivity extends BaseActivity {

    @ViewById(R.id.loopView_year)
    LoopView loopYear;
    @ViewById(R.id.loopView_month)
    LoopView loopMonth;
    @ViewById(R.id.tv_start_time)
    TextView tvTime;//开始时间
    @ViewById(R.id.ll_time_container)
    LinearLayout llTimeContainer;

    /**
     * Five years before the current one; year wheel index i stands for year START_YEAR + i.
     */
    private final int START_YEAR;
    private int currYear, currMonth;
    private ArrayList<String> yearList = new ArrayList<>();
    private ArrayList<String> monthList = new ArrayList<>();
    /**
     * currMonthList holds only the months up to the current one and monthList holds all twelve, so
     * the current year never offers future months.
     */
    private ArrayList<String> currMonthList = new ArrayList<>();

    public final boolean isMax = false;

    public static final int MAX = 4;

    public static Intent buildIntent(Context context) {
        return new ChoiceTimeActivity_.IntentBuilder_(context).get();
    }

    public ChoiceTimeActivity() {
        Calendar calendar = Calendar.getInstance();
        currYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 so that currMonth runs from 1 to 12.
        currMonth = calendar.get(Calendar.MONTH) + 1;
        START_YEAR = currYear - 5;

        // Builds six labels: if the current year is Y, they run from Y-5 to Y, each with "年"
        // appended.
        for (int i = START_YEAR; i <= currYear; i++) {
            yearList.add(String.valueOf(i).concat("年"));
        }

        // With currMonth 4, currMonthList becomes "1月" to "4月".
        for (int i = 1; i < 13; i++) {
            String month = String.valueOf(i).concat("月");
            if (i <= currMonth) {
                currMonthList.add(month);
            }
        }
        //月份（非今年的所有月份）
        for (int i = 1; i < 13; i++) {
            String month = String.valueOf(i).concat("月");
            monthList.add(month);
        }
    }


    @AfterViews
    public void afterViews() {
        tvTime.setSelected(true);
        tvTime.setText(getTimeStr(currYear, currMonth));
        initLoopView();
    }

    private void initLoopView() {
        loopYear.setTextSize(18);
        loopYear.setNotLoop();
        loopMonth.setTextSize(18);
        loopMonth.setNotLoop();
        resetLoopViews();

        loopYear.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                //点击的是今年
                if (index == yearList.size() - 1) {
                    loopMonth.setItems(currMonthList);
                    // Switching to the current year from a later month clamps the pick: with
                    // currMonth 4 and a prior month index of 9 (October), 10 >= 4, so the wheel
                    // moves to index 3 and the time becomes April.
                    if (loopMonth.getSelectedItem() + 1 >= currMonth) {
                        loopMonth.setCurrentPosition(currMonthList.size() - 1);
                        updateTime(START_YEAR + index, currMonthList.size());
                        return;
                    }
                } else {
                    loopMonth.setItems(monthList);
                }
                // The month is read back from the label text before "月", using the list that
                // matches the chosen year.
                int monthIndex = loopMonth.getSelectedItem();
                int month;
                if (index == yearList.size() - 1) {
                    String monthStr = currMonthList.get(monthIndex);
                    month = Integer.parseInt(monthStr.substring(0, monthStr.indexOf("月")));
                } else {
                    String monthStr = monthList.get(monthIndex);
                    month = Integer.parseInt(monthStr.substring(0, monthStr.indexOf("月")));
                }
                updateTime(START_YEAR + index, month);
            }
        });

        loopMonth.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int month;
                int yearIndex = loopYear.getSelectedItem();
                if (yearIndex == yearList.size() - 1) {
                    String monthStr = currMonthList.get(index);
                    month = Integer.parseInt(monthStr.substring(0, monthStr.indexOf("月")));
                } else {
                    String monthStr = monthList.get(index);
                    month = Integer.parseInt(monthStr.substring(0, monthStr.indexOf("月")));
                }
                updateTime(loopYear.getSelectedItem() + START_YEAR, month);
            }
        });
    }

    private void resetLoopViews() {
        loopYear.setItems(yearList);
        loopYear.setCurrentPosition(yearList.size() - 1);

        loopMonth.setItems(currMonthList);
        loopMonth.setCurrentPosition(currMonthList.size() - 1);
    }

    private void updateTime(int year, int month) {
        // Writes only while the wheels are shown, so wheel events after del do not refill the
        // cleared text.
        if (llTimeContainer.getVisibility() == View.VISIBLE) {
            tvTime.setText(getTimeStr(year, month));
        }
    }

    private String getTimeStr(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(year)
                .append("-");
        // Zero-pads to fit the "yyyy-MM" pattern that getTimestampWithCustomStr parses, e.g. (Y,
        // 3) gives "Y-03".
        if (month < 10)
            sb.append("0");
        sb.append(month);
        return sb.toString();
    }

    @Click(R.id.cancel)
    public void cancel() {
        finish();
    }

    @Click(R.id.complete)
    public void complete() {
        Intent intent = new Intent();
        // Empty text falls back to the current month as formatted by TimeStamp.
        intent.putExtra("time", getReturnStr(tvTime.getText().toString()));

        // Parsing "yyyy-MM" gives midnight of the first day of that month in the default time
        // zone; empty or unparseable text gives -1, which is replaced by today's midnight.
        long firstTimestamp = getTimestampWithCustomStr(tvTime.getText().toString());
        if (firstTimestamp == -1L) {
            long currentTimeMillis = System.currentTimeMillis();
            firstTimestamp = getStartTimestampOfDay(currentTimeMillis);
        } else
            firstTimestamp = getStartTimestampOfDay(firstTimestamp);
        intent.putExtra("startTime", getStartTimestampOfDay(firstTimestamp));

        // Callers read the "time" and "startTime" extras under result code 999.
        setResult(999, intent);
        finish();
    }

    private String getReturnStr(String start) {
        String result;
        if (TextUtils.isEmpty(start)) {
            result = new TimeStamp(System.currentTimeMillis() / 1000).toStringByDateYYYYMM();
        } else
            result = start;
        return result;
    }

    @Click(R.id.choice_start_time)
    public void chooseStartTime(View v) {
        chooseTime();
    }

    private void chooseTime() {
        tvTime.setSelected(true);
        // Text is only emptied by del, so the wheels are reset to the current month and shown
        // again.
        if (TextUtils.isEmpty(tvTime.getText())) {
            resetLoopViews();
            llTimeContainer.setVisibility(View.VISIBLE);
            tvTime.setText(getTimeStr(currYear, currMonth));
        } else {
            Calendar calendar = Calendar.getInstance();
            // Otherwise the wheels follow the displayed text: the month list depends on whether
            // the year is before the current year, and month m sits at index m - 1 in either list.
            calendar.setTimeInMillis(getTimestampWithCustomStr(tvTime.getText().toString()));

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;

            loopYear.setCurrentPosition(year - START_YEAR);
            loopMonth.setItems(year < currYear ? monthList : currMonthList);
            loopMonth.setCurrentPosition(month - 1);
        }
    }

    @Click(R.id.tv_del)
    public void del() {
        // Hides the wheels and clears the text; complete then falls back to the current month.
        llTimeContainer.setVisibility(View.GONE);
        tvTime.setText("");
        tvTime.setSelected(false);
    }

    /**
     * 通过自定义时间转换为时间戳，无法转换时返回-1
     */
    private long getTimestampWithCustomStr(String timeStr) {
        // Stays -1 when the text is empty or fails to parse.
        long time = -1L;

        if (!TextUtils.isEmpty(timeStr)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
                time = sdf.parse(timeStr).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    /**
     * 获取指定天数据的00:00:00时间戳
     */
    private long getStartTimestampOfDay(long timestamp) {
        // Zeroes hour, minute, second and millisecond in the default time zone, so a value at
        // 15:20 becomes 00:00:00.000 of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();
    }
}
