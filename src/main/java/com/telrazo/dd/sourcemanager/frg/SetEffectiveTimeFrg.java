/*
 * Lets the user switch on delayed effect and pick the hour at which it starts. The switch shows or
 * hides the time row and reports its state, with the stored time, to the optional listener.
 * Tapping the row opens a lazily built picker; a valid selection is truncated to the hour, shown
 * as text, stored and reported as enabled. Callers read the outcome through needLaterTime and
 * getLaterTime.
 */
package com.telrazo.dd.sourcemanager.frg;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.kyleduo.switchbutton.SwitchButton;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dd.R;
import com.telrazo.ixlebex.utl.TimeStamp;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

@EFragment(R.layout.frg_set_effecitive_time)
public class SetEffectiveTimeFrg extends BaseFragment {

    @ViewById(R.id.sb_later_take_effect)
    SwitchButton sbLaterTakeEffect;
    @ViewById(R.id.ll_set_effective_time)
    LinearLayout llSetEffectiveTime;
    @ViewById(R.id.tv_effective_time)
    TextView tvEffectiveTime;
    @ColorRes(R.color.normal_txt_color)
    int normalColor;
    @ColorRes(R.color.theme_color)
    int themeColor;
    @ColorRes(com.telrazo.push.R.color.white)
    int whiteColor;
    @ColorRes(R.color.background_color)
    int grayColor;

    /**
     * Built on the first tap and reused, so its initial date and range stay the ones computed at
     * that first opening.
     */
    private TimePickerView pvTime;
    /**
     * Chosen start time in epoch milliseconds, truncated to the hour. It stays 0 until a valid
     * time is picked, so the switch can report "on" with 0.
     */
    private long currentLaterTime;

    private OnLaterSwitchChangedListener mListener;

    public static SetEffectiveTimeFrg newInstance() {
        SetEffectiveTimeFrg fragment = new SetEffectiveTimeFrg_();

        return fragment;
    }

    public interface OnLaterSwitchChangedListener {
        void onChange(boolean isOpen, long time);
    }

    public void setListener(OnLaterSwitchChangedListener l) {
        mListener = l;
    }

    @AfterViews
    public void afterViews() {
        sbLaterTakeEffect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                llSetEffectiveTime.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (mListener != null) {
                    mListener.onChange(isChecked, currentLaterTime);
                }
            }
        });
        // Starts switched off with the row hidden. The visibility is also set directly, so the row
        // is hidden whatever the switch call does.
        sbLaterTakeEffect.setChecked(false, false);
        llSetEffectiveTime.setVisibility(View.GONE);
    }

    @Click(R.id.rl_set_effective_time)
    public void setEffectiveTime() {
        Calendar startDate = Calendar.getInstance();// 起始时间
        Calendar endDate = Calendar.getInstance();// 截止时间

        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH), startDate.get(Calendar.HOUR_OF_DAY), startDate.get(Calendar.MINUTE));

        // Calendar months are zero-based, so 11 is December. If the current year is Y, the latest
        // selectable day is 31 December of Y+5.
        endDate.set(startDate.get(Calendar.YEAR) + 5, 11, 31);// 最大到后面五年12月31号

        if (null == pvTime) {
            // The type flags show year, month, day and hour columns and hide minutes and seconds,
            // matching the hour-level value that gets stored.
            pvTime = new TimePickerView.Builder(getActivity(), onTimeSelectListener)
                    .setType(new boolean[]{true, true, true, true, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setContentSize(15)
                    .setTitleSize(18)
                    .setTitleText("生效时间")
                    .setOutSideCancelable(true)
                    .isCyclic(false)
                    .setTitleColor(normalColor)
                    .setSubmitColor(themeColor)
                    .setCancelColor(themeColor)
                    .setTitleBgColor(whiteColor)
                    .setBgColor(grayColor)
                    .setDate(startDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false)
                    .build();
        }
        pvTime.show();
    }

    private TimePickerView.OnTimeSelectListener onTimeSelectListener = new TimePickerView.OnTimeSelectListener() {

        @Override
        public void onTimeSelect(Date date, View v) {
            long millis = date.getTime();
            // A rejected time leaves currentLaterTime, the text and the listener untouched.
            if (millis < System.currentTimeMillis()) {
                Toast.makeText(getActivity(), "生效时间不能早于当前时间", Toast.LENGTH_SHORT).show();
            } else {
                // The stored value is hour-truncated while the text is formatted from the raw
                // date. The format shows no minutes, so both agree on screen.
                currentLaterTime = handleDate2Long(date);
                // Passes seconds, hence the division of the millisecond time by 1000.
                TimeStamp timeStamp = new TimeStamp(date.getTime() / 1000);
                String dateString = timeStamp.toStringWithCustom("yyyy年MM月dd日 HH时");
                tvEffectiveTime.setText(dateString);
                if (mListener != null) {
                    mListener.onChange(true, currentLaterTime);
                }
            }
        }
    };

    /**
     * Reports only the switch state. Pair it with getLaterTime, which may still be 0.
     */
    public boolean needLaterTime() {
        return sbLaterTakeEffect.isChecked();
    }

    public long getLaterTime() {
        return currentLaterTime;
    }

    /**
     * Clears minutes, seconds and milliseconds in the default time zone: 14:37:52.123 becomes
     * 14:00:00.000 on the same day.
     */
    private long handleDate2Long(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date.getTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date timeDate = calendar.getTime();
        return timeDate.getTime();
    }
}
