/*
 * Holds one instant as epoch milliseconds in a single field and turns it into formatted strings,
 * calendar fields and relative-time labels, all in the default time zone and locale. The
 * constructors and newInstanceHaomiao set that field from seconds, milliseconds, a parsed string,
 * a Date or a Calendar. getValue and getValue13 read it back as seconds or milliseconds. Every
 * formatting method builds its own SimpleDateFormat or Calendar on each call, so instances share
 * no formatter state. The relative labels compare against the clock at call time, so one instance
 * yields different text as time passes. The static helpers work on raw seconds or milliseconds
 * without an instance.
 */
package com.telrazo.ixlebex.utl;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Wraps one point in time as epoch milliseconds and formats it in the device's default time zone.
 * Each instance keeps its own value.
 */
public class TimeStamp {
    /**
     * Epoch milliseconds; stays 0 (the epoch itself) when the no-argument constructor is used and
     * nothing sets it afterwards.
     */
    private long timestamp;

    /**
     * Takes seconds and scales to milliseconds, e.g. 1,700,000,000 becomes 1,700,000,000,000.
     */
    public TimeStamp(long timeStam) {
        this.timestamp = timeStam * 1000;
    }

    /**
     * Leaves timestamp at 0; callers such as newInstanceHaomiao fill it in afterwards.
     */
    public TimeStamp() {
    }

    /**
     * 毫秒
     * @param timeStam
     */
    public static TimeStamp newInstanceHaomiao(long timeStam){
        // Writes the field directly, so the argument is kept as milliseconds with no scaling,
        // unlike TimeStamp(long).
        TimeStamp stamp = new TimeStamp();
        stamp.timestamp = timeStam;
        return stamp;
    }

    /**
     * Tries the slash pattern first and falls back to the dash pattern; if both fail, it prints a
     * message and rethrows the second parse exception.
     */
    public TimeStamp(String timeString) throws Exception{
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d = null;
        try {
            d = formatter.parse(timeString);
        } catch (Exception e) {
            try {
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                d = formatter.parse(timeString);
            }catch(Exception e0) {
                System.out.println("时间字符串的格式不正确");
                throw e0;
            }
        }
        // d is non-null here because every failing path above throws.
        timestamp = d.getTime();
    }

    /**
     * Only the value en_US is accepted, parsed as month-day-year with minute precision so seconds
     * become 0; any other value throws IllegalArgumentException before parsing, and a null local
     * throws NullPointerException from equals.
     */
    public TimeStamp(String timeString, String local) throws Exception{
        SimpleDateFormat formatter = null;
        if (local.equals("en_US")) {
            formatter = new SimpleDateFormat("MM-dd-yyyy HH:mm");
        } else {
            throw new IllegalArgumentException("Unsupported locale: " + local);
        }
        Date d = null;
        try {
            d = formatter.parse(timeString);
        } catch (Exception e) {
            System.out.println("时间字符串的格式不正确");
            throw e;
        }
        timestamp = d.getTime();
    }

    public TimeStamp(Date date) {
        timestamp = date.getTime();
    }

    public TimeStamp(Calendar calendar) {
        timestamp = calendar.getTime().getTime();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Integer division truncates, e.g. 1,700,000,000,999 ms gives 1,700,000,000 s.
     */
    public long getValue() {
        return timestamp / 1000;
    }

    public long getValue13() {
        return timestamp;
    }

    @Override
    public String toString(){
        // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, which is
        // why the long is boxed.
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Long time = new Long(timestamp);
        return formatter.format(time);
    }

    public String toString_() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long time = new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringIgnoreTime() {
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Long time = new Long(timestamp);
        // Splitting on the single space between date and time keeps only the yyyy/MM/dd part.
        return formatter.format(time).split(" ")[0];
    }

    public String toStringIgnoreSecond(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByDate() {
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyyMMdd");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringWithCustom(String formatStr){
        String stringTime = "";
        // TextUtils.isEmpty is true for both null and empty, so either returns an empty string
        // instead of formatting.
        if (TextUtils.isEmpty(formatStr)) {
            return stringTime ;
        } else {
            // An invalid pattern makes the SimpleDateFormat constructor throw
            // IllegalArgumentException.
            SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
            Long time=new Long(timestamp);
            stringTime = formatter.format(time);
            return stringTime;
        }
    }

    public String toStringByDate1() {
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM-dd");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByDateYYYYMM() {
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy-MM");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByIgnoreSeparator(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByChinese(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }


    public String toStringByChineseYue(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy年MM月");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByChineseNianYueRi(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByChineseIngnoreTime(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        Long time = new Long(timestamp);
        // The split keeps only the year-month-day part before the space, dropping the hour and
        // minute.
        return formatter.format(time).split(" ")[0];
    }

    public String toStringByChineseIngnoreSecond(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByChineseNoNian() {
        SimpleDateFormat  formatter = new SimpleDateFormat("MM月dd日 HH:mm");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByDateNoNian(){
        SimpleDateFormat  formatter = new SimpleDateFormat("MM/dd HH:mm");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringBykongge(){
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy.MM.dd");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringByTime(){
        SimpleDateFormat  formatter = new SimpleDateFormat("HH:mm:ss");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringMD(){
        SimpleDateFormat  formatter = new SimpleDateFormat("MM月dd日 ");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringMD2(){
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    public String toStringMD3(){
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }
    public String toStringByHourAndMinute(){
        SimpleDateFormat  formatter = new SimpleDateFormat("HH:mm");
        Long time=new Long(timestamp);
        return formatter.format(time);
    }

    /**
     * 根据时间撮, 获取星期
     * @return
     */
    public String getWeak() {
        // Converts the stored milliseconds to a Calendar in the default zone and maps DAY_OF_WEEK
        // to a Chinese weekday name.
        Calendar c = Calendar.getInstance();
        Date date = new Date(timestamp);
        c.setTime(date);

        String week = "";
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                week = "星期一";
                break;
            case Calendar.TUESDAY:
                week = "星期二";
                break;
            case Calendar.WEDNESDAY:
                week = "星期三";
                break;
            case Calendar.THURSDAY:
                week = "星期四";
                break;
            case Calendar.FRIDAY:
                week = "星期五";
                break;
            case Calendar.SATURDAY:
                week = "星期六";
                break;
            case Calendar.SUNDAY:
                week = "星期日";
                break;
            default:
                week = "ERROR";
        }
        return week;
    }

    public int getYear(){
        Calendar c = Calendar.getInstance();
        Date date = new Date(timestamp);
        c.setTime(date);

        return c.get(Calendar.YEAR);
    }

    public int getMonth() {
        Calendar c = Calendar.getInstance();
        Date date = new Date(timestamp);
        c.setTime(date);

        // Calendar.MONTH is zero-based, so adding 1 yields 1 to 12.
        return c.get(Calendar.MONTH) + 1;
    }

    public int getDay() {
        Calendar c = Calendar.getInstance();
        Date date = new Date(timestamp);
        c.setTime(date);

        return c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 时间显示格式
     * 1分钟内 显示 刚刚
     * 1小时内 显示 分钟前
     * 今天 显示 今天 HH:mm
     * 今年 显示 MM月dd日
     * 否则 显示 yyyy年MM月dd日
     * @return
     */
    public String toStringBySimple() {
        // Two thresholds are checked first: under 60 seconds gives the just-now label, and under
        // an hour gives whole minutes, e.g. 150 s gives 2. After that the choice depends on
        // calendar fields rather than elapsed time.
        Calendar nowC = Calendar.getInstance();
        Calendar oldC = Calendar.getInstance();
        oldC.setTimeInMillis(timestamp);
        int oldHour = oldC.get(Calendar.HOUR_OF_DAY);
        int oldDay = oldC.get(Calendar.DAY_OF_YEAR);
        int oldYear = oldC.get(Calendar.YEAR);

        // Elapsed seconds from the stored instant to now; a future instant makes this negative,
        // which lands in the under-60 branch.
        long jiange = (nowC.getTime().getTime() - oldC.getTime().getTime()) / 1000;

        if (jiange < 60) {
            return "刚刚";
        } else if (jiange < 60 * 60) {
            return jiange / 60 + "分钟前";
        }

        SimpleDateFormat formatter = null;
        // The same year and day-of-year give the today label with HH:mm, other days of the same
        // year give month and day, and other years give the full date. An event at 23:30 seen 70
        // minutes later after midnight is therefore shown as month and day.
        if (nowC.get(Calendar.YEAR) == oldYear) {
            if (nowC.get(Calendar.DAY_OF_YEAR) == oldDay) {
                formatter = new SimpleDateFormat("今天 HH:mm");
            } else if (nowC.get(Calendar.YEAR) == oldYear) {
                formatter = new SimpleDateFormat("MM月dd日");
            } else {
                formatter = new SimpleDateFormat("yyyy年MM月dd日");
            }
        } else {
            formatter = new SimpleDateFormat("yyyy年MM月dd日");
        }
        Long time = TimeStamp.this.timestamp;
        return formatter.format(time);
    }

    /**
     *
     * 1小时之内 显示 分钟前 文案
     * 24小时之内 显示 小时前 文案
     * 30天之内 显示 天前 文案
     * 12月之内 显示 月前 文案
     * 否则 显示 年前 文案
     * @return
     */
    public String toStringBySimple5() {
        String value = "";
        // Zero or negative timestamps return an empty string before any calendar work.
        if (timestamp <= 0) {
            return value;
        }

        Calendar nowC = Calendar.getInstance();
        Calendar oldC = Calendar.getInstance();
        oldC.setTimeInMillis(timestamp);
        long jiange = (nowC.getTime().getTime() - oldC.getTime().getTime()) / 1000;

        // Minutes are clamped to at least 1, so 0 to 119 seconds, and any future instant, all show
        // 1.
        if (jiange < 60 * 60) {
            int min = (int)(jiange / 60);
            if (min <= 0){
                min = 1;
            }
            value = min + "分钟前";
        } else if (jiange < 60 * 60 * 24) {
            // 3,600 to 86,399 seconds give 1 to 23 hours.
            int hour = (int)(jiange / 60 / 60);
            if (hour == 0){ hour++; }
            value = hour + "小时前";
        } else if (jiange < 60 * 60 * 24 * 30) {
            // Both calendars are moved to 23:59:59.000 of their own days so the division counts
            // day boundaries crossed, e.g. 22:00 on one day to 04:00 two days later (30 hours)
            // gives 2 days.
            nowC.set(Calendar.HOUR_OF_DAY, 23);
            nowC.set(Calendar.MINUTE, 59);
            nowC.set(Calendar.SECOND, 59);
            oldC.set(Calendar.HOUR_OF_DAY, 23);
            oldC.set(Calendar.MINUTE, 59);
            oldC.set(Calendar.SECOND, 59);
            nowC.set(Calendar.MILLISECOND, 0);
            oldC.set(Calendar.MILLISECOND, 0);
            long days = (nowC.getTime().getTime() - oldC.getTime().getTime()) / 1000 / (60 * 60 * 24);
            int day = (int)(days);
            if (day == 0){day++;}
            value = day + "天前";
        } else if (jiange < 60 * 60 * 24 * 30 * 12) {
            // Months are counted as 30 days, so 45 days gives 1.
            int month = (int)(jiange / 60 / 60 / 24 / 30);
            if (month == 0){ month++; }
            value = month + "个月前";
        } else {
            // Years are counted as 12 months of 30 days (360 days), so 400 days gives 1.
            int year = (int)(jiange / 60 / 60 / 24 / 30 / 12);
            if (year == 0){ year++; }
            value = year + "年前";
        }

        return value;
    }

    public String toStringBySimple4() {
        // Uses the same thresholds and calendar checks as toStringBySimple, but other days in the
        // same year also show HH:mm after the month and day.
        Calendar nowC = Calendar.getInstance();
        Calendar oldC = Calendar.getInstance();
        oldC.setTimeInMillis(timestamp);
        int oldHour = oldC.get(Calendar.HOUR_OF_DAY);
        int oldDay = oldC.get(Calendar.DAY_OF_YEAR);
        int oldYear = oldC.get(Calendar.YEAR);

        long jiange = (nowC.getTime().getTime() - oldC.getTime().getTime()) / 1000;

        if (jiange < 60) {
            return "刚刚";
        } else if (jiange < 60 * 60) {
            return jiange / 60 + "分钟前";
        }

        SimpleDateFormat formatter = null;
        if (nowC.get(Calendar.YEAR) == oldYear) {
            if (nowC.get(Calendar.DAY_OF_YEAR) == oldDay) {
                formatter = new SimpleDateFormat("今天 HH:mm");
            } else if (nowC.get(Calendar.YEAR) == oldYear) {
                formatter = new SimpleDateFormat("MM月dd日 HH:mm");
            } else {
                formatter = new SimpleDateFormat("yyyy年MM月dd日");
            }
        } else {
            formatter = new SimpleDateFormat("yyyy年MM月dd日");
        }
        Long time = TimeStamp.this.timestamp;
        return formatter.format(time);
    }

    public String toStringBySimple2() {
        // Uses no elapsed-time thresholds: the same day gives only the today label, other days
        // this year give month and day, and other years give the full date.
        Calendar nowC = Calendar.getInstance();
        Calendar oldC = Calendar.getInstance();
        oldC.setTimeInMillis(timestamp);
        int oldHour = oldC.get(Calendar.HOUR_OF_DAY);
        int oldDay = oldC.get(Calendar.DAY_OF_YEAR);
        int oldYear = oldC.get(Calendar.YEAR);

        SimpleDateFormat formatter = null;
        if (nowC.get(Calendar.YEAR) == oldYear) {
            if (nowC.get(Calendar.DAY_OF_YEAR) == oldDay) {
                formatter = new SimpleDateFormat("今天");
            } else if (nowC.get(Calendar.YEAR) == oldYear) {
                formatter = new SimpleDateFormat("MM月dd日");
            } else {
                formatter = new SimpleDateFormat("yyyy年MM月dd日");
            }
        } else {
            formatter = new SimpleDateFormat("yyyy年MM月dd日");
        }
        Long time = TimeStamp.this.timestamp;
        return formatter.format(time);
    }

    public static int daysToSecond(int day){
        // Uses int arithmetic, e.g. 2 days gives 172,800; results wrap beyond 24,855 days.
        return day*24*60 * 60;
    }

    /**
     * Parses with the slash-then-dash string constructor and returns epoch seconds as a decimal
     * string; a parse failure is printed and rethrown as an IllegalArgumentException wrapping the
     * cause.
     */
    public static String getChuo(String date1){
        TimeStamp timeStamp2=null;
        try {
            timeStamp2 = new TimeStamp(date1);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(e);
        }
        return ""+timeStamp2.getValue() ;
    }

    public String toStringBySimple3() {
        // Applies the same just-now and minutes thresholds; the same day then gives the today
        // label with HH:mm, and every other day gives the full date with time.
        Calendar nowC = Calendar.getInstance();
        Calendar oldC = Calendar.getInstance();
        oldC.setTimeInMillis(timestamp);
        int oldHour = oldC.get(Calendar.HOUR_OF_DAY);
        int oldDay = oldC.get(Calendar.DAY_OF_YEAR);
        int oldYear = oldC.get(Calendar.YEAR);

        long jiange = (nowC.getTime().getTime() - oldC.getTime().getTime()) / 1000;

        if (jiange < 60) {
            return "刚刚";
        } else if (jiange < 60 * 60) {
            return jiange / 60 + "分钟前";
        }

        SimpleDateFormat formatter = null;
        if (nowC.get(Calendar.YEAR) == oldYear) {
            if (nowC.get(Calendar.DAY_OF_YEAR) == oldDay) {
                formatter = new SimpleDateFormat("今天 HH:mm");
            } else if (nowC.get(Calendar.YEAR) == oldYear) {
                formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            } else {
                formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            }
        } else {
            formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
        Long time = TimeStamp.this.timestamp;
        return formatter.format(time);
    }

    /**
     * Formats the argument rather than the instance field, which the parameter shadows.
     */
    public String toStringBySimple4(long timestamp) {
        Calendar nowC = Calendar.getInstance();
        Calendar oldC = Calendar.getInstance();
        oldC.setTimeInMillis(timestamp);
        int oldHour = oldC.get(Calendar.HOUR_OF_DAY);
        int oldDay = oldC.get(Calendar.DAY_OF_YEAR);
        int oldYear = oldC.get(Calendar.YEAR);

        long jiange = (nowC.getTime().getTime() - oldC.getTime().getTime()) / 1000;

        if (jiange < 60) {
            return "刚刚";
        } else if (jiange < 60 * 60) {
            return jiange / 60 + "分钟前";
        }

        SimpleDateFormat formatter = null;
        if (nowC.get(Calendar.YEAR) == oldYear) {
            if (nowC.get(Calendar.DAY_OF_YEAR) == oldDay) {
                // Subtracts hour-of-day fields, so 09:50 seen at 11:05 (75 minutes) gives 2 hours.
                return nowC.get(Calendar.HOUR_OF_DAY) - oldHour + "小时前";
            } else if (nowC.get(Calendar.YEAR) == oldYear) {
                formatter = new SimpleDateFormat("MM月dd日 HH:mm");
            } else {
                formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            }
        } else {
            formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        }
        Long time = timestamp;
        return formatter.format(time);
    }

    public String toStringMinAndSec() {
        // Despite the name, the pattern includes hours: HH:mm:ss.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Long time = TimeStamp.this.timestamp;
        return formatter.format(time);
    }



    public String toStringByDay(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        Long time=TimeStamp.this.timestamp;
        String stringTime = formatter.format(time);
        // The weekday name is appended straight after the date with no separator.
        StringBuffer sb=new StringBuffer();
        sb.append(stringTime);

        Calendar c = Calendar.getInstance();
        Date date = new Date(timestamp);
        c.setTime(date);

        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                sb.append("星期一");
                break;
            case Calendar.TUESDAY:
                sb.append("星期二");
                break;
            case Calendar.WEDNESDAY:
                sb.append("星期三");
                break;
            case Calendar.THURSDAY:
                sb.append("星期四");
                break;
            case Calendar.FRIDAY:
                sb.append("星期五");
                break;
            case Calendar.SATURDAY:
                sb.append("星期六");
                break;
            case Calendar.SUNDAY:
                sb.append("星期日");
                break;
            default:
                sb.append("ERROR");
        }


        return sb.toString();
    }

    /**
     * Splits seconds into hours, minutes and seconds, each zero-padded to two digits; hours are
     * not capped, e.g. 3,725 gives 01:02:05 and 90,061 gives 25:01:01.
     */
    public static String changeTimeFromSecond(long time) {
        String str = "";
        String hour = "00";
        String minute = "00";
        String second = "00";
        if (time < 60) {
            second = time >= 10 ? time + "" : "0" + time;
            str = "00:00:" + second;
        } else if (time < 3600) {
            minute = time / 60 + "";
            second = time % 60 + "";
            minute = Long.parseLong(minute) >= 10 ? minute + "" : "0"
                    + minute;
            second = Long.parseLong(second) >= 10 ? second + "" : "0"
                    + second;
            str = "00:" + minute + ":" + second;
        } else {
            hour = time / 3600 + "";
            minute = time % 3600 / 60 + "";
            second = time % 3600 % 60 + "";
            hour = Long.parseLong(hour) >= 10 ? hour + "" : "0" + hour;
            minute = Long.parseLong(minute) >= 10 ? minute + "" : "0"
                    + minute;
            second = Long.parseLong(second) >= 10 ? second + "" : "0"
                    + second;
            str = hour + ":" + minute + ":" + second;
        }
        return str;
    }

    /**
     * Same split as changeTimeFromSecond with Chinese unit suffixes, e.g. 75 gives 01分15秒.
     */
    public static String changeTimeFromSecond2(long time) {
        String str = "";
        String hour = "00";
        String minute = "00";
        String second = "00";
        if (time < 60) {
            second = time >= 10 ? time + "" : "0" + time;
            str = second + "秒";
        } else if (time < 3600) {
            minute = time / 60 + "";
            second = time % 60 + "";
            minute = Long.parseLong(minute) >= 10 ? minute + "" : "0" + minute;
            second = Long.parseLong(second) >= 10 ? second + "" : "0" + second;
            str = minute + "分" + second + "秒";
        } else {
            hour = time / 3600 + "";
            minute = time % 3600 / 60 + "";
            second = time % 3600 % 60 + "";
            hour = Long.parseLong(hour) >= 10 ? hour + "" : "0" + hour;
            minute = Long.parseLong(minute) >= 10 ? minute + "" : "0" + minute;
            second = Long.parseLong(second) >= 10 ? second + "" : "0" + second;
            str = hour + "时" + minute + "分" + second + "秒";
        }

        return str;
    }

    public static long getBeginTime(int year) {
        // Calendar.getInstance starts at the current time, so every field down to milliseconds is
        // reset to land on midnight of January 1 in the default zone.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 秒转出  x天  x小时 x分
     * @param time
     * @return
     */
    public static String secondToString(long time){

        if(time < 60){// 不足1分钟  显示一份
            return "1分钟";
        }else if(time < 60 * 60){// 不足1小时
            return time/60 + "分钟";
        }else if(time == 60 * 60){// 正好1小时
            // Exact hours and days are special-cased so 3,600 prints a single unit; other values
            // keep a zero remainder, e.g. 7,200 gives 2小时0分钟, and 3,725 gives 1小时2分钟.
            return "1小时";
        }else if(time < 24 * 60 * 60){// 不足1天
            return time/60/60+"小时"+time % 3600/60+"分钟";
        }else if(time == 24 * 60 * 60){// 正好1天
            return "1天";
        }else{//超过1天
            // Days, leftover hours and leftover minutes, e.g. 90,061 gives 1天1小时1分.
            return time/24/60/60+"天"+time % 86400 / 3600+"小时"+time % 86400 % 3600 / 60+"分";
        }
    }




    /**
     * long转换至yyyyMM
     * @param bizdate
     * @return
     */
    public static long toYearMonth(long bizdate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bizdate);

        // Keeps the month in the last two digits, so year Y and month 3 give Y*100+3.
        return (cal.get(Calendar.YEAR)) * 100  + (cal.get(Calendar.MONTH) + 1);
    }

    /**
     * long转换至yyyyMMdd
     * @param bizdate
     * @return
     */
    public static long toYMD(long bizdate){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(bizdate);
        // Packs year, month and day as Y*10000+M*100+D, which orders numerically the same as
        // chronologically.
        return (cal.get(Calendar.YEAR)) * (10000) + (cal.get(Calendar.MONTH) + 1) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }
    public static String toStringNYR(long bizdate) {
        SimpleDateFormat  formatter = new SimpleDateFormat("yyyy/MM/dd");
        // This takes epoch milliseconds directly and does not use an instance.
        return formatter.format(bizdate);
    }

}
