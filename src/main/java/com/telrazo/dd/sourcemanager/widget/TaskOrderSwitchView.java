/*
 * Provides a switch that turns task-order mode on or off, plus a row for choosing the task period
 * date when it is on. While the switch is off, onInterceptTouchEvent keeps touches away from the
 * children, and onTouch opens a confirmation dialog only for touches inside the switch's bounds.
 * Confirming slides the switch on, and its checked-change listener then shows the period row
 * (unless mode is 4 or 5) and forwards the state to ITaskOrderListener. Tapping the period row
 * builds a date picker and hands it to the listener to show. onDateSet then validates the chosen
 * day, reports its start-of-day timestamp and updates the label.
 */
package com.telrazo.dd.sourcemanager.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 任务单开关
 */

public class TaskOrderSwitchView extends LinearLayout implements View.OnTouchListener, DatePickerDialog.OnDateSetListener {
    private SwitchButton switchBtn;
    private RelativeLayout rlTaskPeriod;
    private TextView tvTaskPeriod;
    /**
     * The period-row click and onDateSet both do nothing while this is null, and checked changes
     * are simply not forwarded.
     */
    private ITaskOrderListener mTaskOrderListener;
    /**
     * Created by initDateTimePicker during construction and replaced on each period-row click. The
     * click handler calls isAdded on it, so it has to be non-null before any click.
     */
    private DatePickerDialog datePickerDialog;
    private int mode; // 4、5为使用模版
    private TwoBtnDialog mDialog;

    public TaskOrderSwitchView(Context context) {
        this(context, null);
    }

    public TaskOrderSwitchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setTaskOrderListener(ITaskOrderListener listener) {
        this.mTaskOrderListener = listener;
    }

    private void showDialog() {
        // The dialog is built on first use and reused after that. The cancel button has no
        // listener, so cancelling leaves the switch off.
        if (mDialog == null) {
            mDialog = new TwoBtnDialog(getContext(), false, false);
            mDialog.setTitle("");
            mDialog.setMessage("开启后，生成任务单，任务周期内司机对同一货源可重复运输");
            mDialog.setPositiveBtn("确认开启", new TwoBtnDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick(DialogInterface dialog) {
                    // Only the switch changes here; the period row and ITaskOrderListener are
                    // updated through the switch's checked-change listener set in initView.
                    switchBtn.slideToChecked(true);
                    dialog.dismiss();
                }
            });
            mDialog.setNegativeBtn("取消", null);
        }
        mDialog.show();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_task_order_switch, this, true);
        switchBtn = (SwitchButton) findViewById(R.id.switch_task_order);
        rlTaskPeriod = (RelativeLayout) findViewById(R.id.rl_task_period);
        tvTaskPeriod = (TextView) findViewById(R.id.tv_task_period);
        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on shows the period row, except in modes 4 and 5; turning it
                // off always hides the row.
                if (isChecked) {
                    if (isUsedInTmpl()) {
                        rlTaskPeriod.setVisibility(GONE);
                    } else {
                        rlTaskPeriod.setVisibility(VISIBLE);
                    }
                } else {
                    rlTaskPeriod.setVisibility(GONE);
                }
                if (mTaskOrderListener != null) {
                    mTaskOrderListener.onCheckedChange(isChecked);
                }
            }
        });
        rlTaskPeriod.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // isAdded is true while the previous picker is still attached, which stops a
                // repeated tap from opening a second one.
                if (mTaskOrderListener != null && !datePickerDialog.isAdded()) {
                    Calendar calendar = Calendar.getInstance();
                    long currentTime = System.currentTimeMillis();
                    calendar.setTimeInMillis(currentTime);
                    // A fresh picker on each click starts on today's date, not on the date picked
                    // last time.
                    datePickerDialog = DatePickerDialog.newInstance(TaskOrderSwitchView.this,
                            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), true);
                    datePickerDialog.setVibrate(true);
                    int year = calendar.get(Calendar.YEAR);
                    // The range runs from the current year to three years later, e.g. year Y
                    // offers Y through Y+3.
                    datePickerDialog.setYearRange(year, year + 3);
                    // The view never shows the picker itself; displaying it is left to the
                    // listener.
                    mTaskOrderListener.onShowDatePickerDialog(datePickerDialog);
                }
            }
        });
        setBackgroundColor(getContext().getResources().getColor(com.telrazo.push.R.color.white));
        setOnTouchListener(this);
        initDateTimePicker();
    }

    // 根据开关状态决定是否拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While the switch is off, returning true routes every touch to this view's own onTouch,
        // so the switch cannot be flipped on directly and only the confirmation path works. While
        // it is on, children receive touches normally and the switch can be turned off without a
        // dialog.
        if (!switchBtn.isChecked()) {
            // 关闭状态拦截子控件的事件, 交给自己的onTouch处理
            return true;
        }
        // 开关打开时, 继续由super处理
        return super.onInterceptTouchEvent(ev);
    }

    // 在开关关闭状态时只有点击开关的地方才有效
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // getLeft and getTop are relative to the switch's parent, while the event coordinates are
        // relative to this view, so the hit test lines up when that parent is this view.
        Rect mRect = new Rect();
        mRect.set(switchBtn.getLeft(), switchBtn.getTop(), switchBtn.getRight(), switchBtn
                .getBottom());
        if (mRect.contains((int) event.getX(), (int) event.getY())) {
            showDialog();
            return true;
        }
        // Returning false leaves a touch outside the switch unconsumed, so the rest of that
        // gesture is not delivered to this view.
        return false;
    }

    public void setChecked(boolean checked, boolean trigger) {
        switchBtn.setChecked(checked, trigger);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        if (mTaskOrderListener != null) {
            // The end of the chosen day (23:59:59.999) is compared with now. Today is therefore
            // accepted, and only earlier days get the toast.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            long currentTime = System.currentTimeMillis();
            if (cal.getTimeInMillis() < currentTime) {
                ToastUtl.showToastTime("请选择今天或今天以后的时间", getContext(), Toast
                        .LENGTH_SHORT, 2000);
            } else {
                // The reported value is the start of the chosen day (isEnd false), not the
                // end-of-day time used for the check above.
                mTaskOrderListener.onSetTaskOrderDate(getTimeStamp13(year, month, day, false));
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.setTimeInMillis(currentTime);
                int currentYear = currentCalendar.get(Calendar.YEAR);
                int currentMonth = currentCalendar.get(Calendar.MONTH);
                int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
                // Relative labels require the same year and month. Picking the 1st while today is
                // the last day of the month falls through to the year/month/day form. Calendar
                // months are zero-based, hence month + 1.
                if (year == currentYear && month == currentMonth && day == currentDay) {
                    tvTaskPeriod.setText((month + 1) + "月" + day + "日 今天");
                } else if (year == currentYear && month == currentMonth && day - currentDay == 1) {
                    tvTaskPeriod.setText((month + 1) + "月" + day + "日 明天");
                } else if (year == currentYear && month == currentMonth && day - currentDay == 2) {
                    tvTaskPeriod.setText((month + 1) + "月" + day + "日 后天");
                } else {
                    tvTaskPeriod.setText(year + "/" + (month + 1) + "/" + day);
                }
            }
        }
    }

    private void initDateTimePicker() {
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = DatePickerDialog.newInstance(TaskOrderSwitchView.this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), true);
    }

    //时间选择器返回结果
    public long getTimeStamp13(int year, int month, int day, boolean isEnd) {
        // Locale.CHINA affects calendar rules such as the first day of the week; the time zone
        // stays the device default.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        if (isEnd) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        // Milliseconds are always zeroed, so the end variant gives 23:59:59.000 rather than the
        // .999 used in onDateSet.
        calendar.set(Calendar.MILLISECOND, 0);

        TimeStamp ts = new TimeStamp(calendar);
        return ts.getValue13();
    }

    public interface ITaskOrderListener {
        void onCheckedChange(boolean isChecked);

        void onSetTaskOrderDate(long timeStamp);

        void onShowDatePickerDialog(DatePickerDialog datePickerDialog);
    }

    /**
     * Does nothing when canDirectUse is false. Otherwise the period-row visibility is set here
     * directly with the same rule as the checked-change listener, so it is correct whatever
     * setChecked's false argument does.
     */
    public void initState(boolean canDirectUse, boolean isUsed) {
        if (canDirectUse) {
            switchBtn.setChecked(isUsed, false);
            rlTaskPeriod.setVisibility(isUsed && !isUsedInTmpl()
                    ? VISIBLE : GONE);
        }
    }

    public void updateTaskPeriod(long time) {
        // Exactly this one value shows 长期有效. Any other value is treated as milliseconds and
        // divided by 1000 before going to TimeStamp.
        if (time == 4689417599999L) {
            tvTaskPeriod.setText("长期有效");
        } else {
            tvTaskPeriod.setText(new TimeStamp(time / 1000).toStringWithCustom("yyyy/MM/dd"));
        }
    }

    // 获取当天的最后一毫秒
    private static long getLastSecondOfDay() {
        // A day is 86,400,000 ms. Integer division floors the epoch time to a multiple of that,
        // then the zone's raw offset (without daylight saving) is subtracted; adding one day minus
        // 1 ms gives the result.
        long currentTime = System.currentTimeMillis();
        long firstSecondOfDay = currentTime / (24 * 60 * 60 * 1000) * (24 * 60 * 60 * 1000) -
                TimeZone.getDefault().getRawOffset();
        long lastSecondOfDay = firstSecondOfDay + (24 * 60 * 60 * 1000) - 1;
        return lastSecondOfDay;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    private boolean isUsedInTmpl() {
        // Modes 4 and 5 keep the period row hidden even when the switch is on. setMode does not
        // refresh visibility, so it takes effect at the next state change.
        return mode == 4 || mode == 5;
    }
}
