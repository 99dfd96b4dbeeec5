/*
 * Lets page scripts open native date, time or combined date-then-time pickers and receive the
 * picked values as JSON through the fragment's postDataToScript, keyed by a tag. Shared fields
 * carry state from the entry call to the dialog callbacks. tag names the script callback.
 * isDateTime decides whether onDateSet posts at once or chains into the time picker. resultDate
 * keeps the chosen date across that chain, and temp_date holds a preset time. Only one request's
 * state is held at a time.
 */
package com.ixlebex.ewingswebview.script;

import android.support.v4.app.FragmentManager;
import android.webkit.JavascriptInterface;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.Gson;
import com.ixlebex.ewingswebview.EwingWebViewFragment;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.tencent.smtt.sdk.WebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeScript implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {


    EwingWebViewFragment fragment;
    WebView webView;
    /**
     * Preset for the time picker in a combined pick; onTimeSet clears it once the time is chosen.
     */
    private Date temp_date;

    public DateTimeScript(EwingWebViewFragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @JavascriptInterface
    public void datepick(String tag, String str_date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Clears any combined-mode flag left by an earlier datetimepick before the dialog can
            // call back.
            isDateTime = false;
            // Text that does not match year-month-day is only printed as a stack trace; no picker
            // opens, so the page gets no callback.
            Date date = sdf.parse(str_date);
            openDatepick(tag, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void datepick(String tag) {
        openDatepick(tag, new Date());
        // The dialog callback only fires after the user picks, so the flag is already false when
        // onDateSet runs.
        isDateTime = false;
    }

    private DatePickerDialog datePickerDialog;
    private String tag;


    private void openDatepick(String tag, Date date) {
        this.tag = tag;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar months are zero-based and passed through unchanged; onDateSet adds one before
        // reporting.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), true);
        datePickerDialog.setVibrate(true);
        // Limits the years the dialog offers.
        datePickerDialog.setYearRange(2013, 2036);
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        datePickerDialog.show(fragmentManager, "datepicker");
    }

    private void openTimepick(String tag, Date date) {
        this.tag = tag;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        boolean is24 = false;
        // is24 false requests a 12-hour display, but the reported hour is the callback's hourOfDay
        // value.
        TimePickerDialog timepickerDialog = TimePickerDialog.newInstance(this, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24, true);
        FragmentManager fragmentManager = fragment.getChildFragmentManager();
        timepickerDialog.show(fragmentManager, "timepicker");
    }

    @JavascriptInterface
    public void timepick(String tag) {
        openTimepick(tag, new Date());
        isDateTime = false;
    }

    @JavascriptInterface
    public void timepick(String tag, String str_date) {
        // Only hours and minutes are parsed; the date part takes SimpleDateFormat's default, and
        // openTimepick reads only HOUR_OF_DAY and MINUTE.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            isDateTime = false;
            Date date = sdf.parse(str_date);
            temp_date = date;
            openTimepick(tag, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private boolean isDateTime = false;

    @JavascriptInterface
    public void datetimepick(String tag) {
        this.tag = tag;
        isDateTime = true;
        // A null preset makes onDateSet open the time picker at the current time.
        temp_date = null;
        openDatepick(tag, new Date());
    }

    @JavascriptInterface
    public void datetimepick(String tag, String strDate) {
        this.tag = tag;
        // tag and isDateTime stay set even if parsing fails and no picker opens.
        isDateTime = true;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = sdf.parse(strDate);
            // The same parsed value seeds the date picker now and the time picker after the date
            // is chosen.
            temp_date = date;
            openDatepick(tag, date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        ResultDate resultDate = new ResultDate();
        resultDate.day = dayOfMonth;
        // For example, choosing the third month arrives as monthOfYear 2 and is reported as month
        // 3; in a date-only result, hour and minute stay 0.
        resultDate.month = monthOfYear + 1;
        resultDate.year = year;

        if (isDateTime) {
            // Kept so that onTimeSet can add the time to this same object.
            this.resultDate = resultDate;
            // No preset time when datetimepick was called without a date string
            openTimepick(tag, temp_date != null ? temp_date : new Date());
        } else {
            Gson gson = new Gson();
            String data = gson.toJson(resultDate);
            fragment.postDataToScript(data, tag);
        }
    }

    /**
     * Date half of a combined pick, set in onDateSet and completed in onTimeSet.
     */
    ResultDate resultDate;

    /**
     * Gson serialises all five int fields, so every payload has year, month, day, hour and minute
     * keys.
     */
    private class ResultDate {

        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;

    }

    @Override
    public void onTimeSet(com.sleepbot.datetimepicker.time.RadialPickerLayout view, int hourOfDay, int minute) {
        ResultDate timeResult = new ResultDate();
        if (isDateTime) {
            // In combined mode the stored date object is reused, so one JSON holds year through
            // minute; in a time-only pick, year, month and day stay 0.
            timeResult = resultDate;
            temp_date = null;
        }

        timeResult.hour = hourOfDay;
        timeResult.minute = minute;
        Gson gson = new Gson();
        String data = gson.toJson(timeResult);
        fragment.postDataToScript(data, tag);
    }


}
