/*
 * Static helpers that convert between epoch milliseconds, Date objects and formatted strings. They
 * also compare timestamps by elapsed interval, calendar day or year in the default time zone, and
 * keep a daily online-time total in AppSetting. Every parse or format builds its own
 * SimpleDateFormat. Parse failures are printed and surface as null, 0 or false rather than as an
 * exception. onLineTime and returnTime read the UP_TIME, LAST_TIME, TIME_FLAG and
 * USER_ONLINE_LOCAL settings and write the last two.
 */
package com.pridania.express.utils;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;

import com.briteria.heberer.ipaikuaidi.express.config.Constant;
import com.briteria.heberer.ipaikuaidi.library.setting.AppSetting;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间转换工具
 */

public class TimeUtils {
    /**
     * 将Date类型转为String
     *
     * @param data   时间
     * @param format 格式
     * @return 字符串时间
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToString(Date data, String format) {
        // A new formatter per call, so no SimpleDateFormat instance is shared between callers; the
        // pattern is applied in the default time zone.
        return new SimpleDateFormat(format).format(data);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToString(Date data, String format, int GMT) {
        // Same as the two-argument form but in a fixed GMT offset; TimeZone.getTimeZone falls back
        // to GMT for an ID it cannot understand.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // The ID is built as "GMT+N" or "GMT-N", e.g. 8 gives "GMT+8" and -5 gives "GMT-5".
        dateFormat.setTimeZone(TimeZone.getTimeZone((GMT < 0 ? "GMT" : "GMT+") + GMT));
        return dateFormat.format(data);
    }

    public static String longToString(long currentTime, String formatType) {
        // Goes through longToDate, so the time is formatted, parsed and formatted again; for a
        // pattern that parses back exactly, the output equals formatting the timestamp once.
        Date date = longToDate(currentTime, formatType);
        String strTime = dateToString(date, formatType);
        return strTime;
    }

    public static String longToString(long currentTime, String formatType, int GMT) {
        // The timestamp is printed directly in the GMT+N zone.
        Date date = new Date(currentTime);
        String strTime = dateToString(date, formatType, GMT);
        return strTime;
    }

    public static Date longToDate(long currentTime, String formatType) {
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        // The round trip through text drops whatever the pattern does not show: with "yyyy-MM-dd"
        // the result is midnight of that day in the default zone, and text that does not parse
        // back yields null.
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
        return date;
    }

    /**
     * 将字符串转为时间类型
     *
     * @param strTime 字符串时间
     * @param format  格式
     * @return 时间
     */
    @SuppressLint("SimpleDateFormat")
    public static Date stringToDate(@NonNull String strTime, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = null;
        // On a ParseException the trace is printed and null is returned, so callers must handle
        // null.
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 将字符串转为时间戳
     *
     * @param strTime 字符串时间
     * @param format  格式
     * @return 时间戳
     */
    public static long stringToLong(@NonNull String strTime, String format) {
        Date date = stringToDate(strTime, format);
        // An unparseable string yields 0 rather than an exception, and callers cannot tell that
        // apart from the epoch itself.
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date);
            return currentTime;
        }
    }

    /**
     * 将Date类型转为时间戳
     *
     * @param date 时间
     * @return 时间戳
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 时间比较
     *
     * @param time 时间
     * @return true = 超过
     */
    public static boolean interval(Long time) {
        // Two hours is 2 * 3,600,000 = 7,200,000 ms; the result is true only if strictly more than
        // that has passed since time.
        return interval(time, 2 * (60 * 60 * 1000L)); //默认超2小时
    }

    /**
     * Measures against the current clock; the arguments are boxed Longs, so a null one unboxes
     * with a NullPointerException.
     */
    public static boolean interval(Long time, Long interval) {
        Long nowtime = dateToLong(new Date());
        return interval(time, nowtime, interval);
    }

    public static boolean interval(Long timeA, Long timeB, Long interval) {
        // Strictly greater: with timeA 0, timeB 7,200,000 and interval 7,200,000 the result is
        // false, and a timeA after timeB gives a negative useTime and so false.
        Long useTime = timeB - timeA;
        return useTime > interval;
    }

    /**
     * 判断是否是本日
     *
     * @param date
     * @return
     */
    public static boolean isToday(long date) {
        return isSameDay(date, System.currentTimeMillis());
    }

    public static boolean isSameDay(long date, long sameDate) {
        return isSameDay(new Date(date), new Date(sameDate));
    }

    /**
     * 判断是否是同一天
     * @param date
     * @param sameDate
     * @return
     */
    public static boolean isSameDay(Date date, Date sameDate){
        // Starts true and is cleared by a null argument or by any difference in year, month or day
        // of month, all read in the default time zone.
        boolean result = true;
        if(date == null || sameDate == null) {
            result = false;
        } else {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(sameDate);
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);
            if (!(nowCalendar.get(Calendar.YEAR) == dateCalendar.get(Calendar.YEAR) &&
                    nowCalendar.get(Calendar.MONTH) == dateCalendar.get(Calendar.MONTH) &&
                    nowCalendar.get(Calendar.DAY_OF_MONTH) == dateCalendar.get(Calendar.DAY_OF_MONTH))) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 判断是否为当前年份
     * @param date
     * @return
     */
    public static boolean isSameYear(long date){
        // Compares the given millisecond timestamp with the year of the current clock.
        return isSameYear(new Date(date), getNowTime());
    }

    /**
     * 判断是否是同一年
     * @param date
     * @param sameDate
     * @return
     */
    public static boolean isSameYear(Date date, Date sameDate){
        boolean result = true;
        if(date == null || sameDate == null) {
            result = false;
        } else {
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(sameDate);
            Calendar dateCalendar = Calendar.getInstance();
            dateCalendar.setTime(date);
            if (nowCalendar.get(Calendar.YEAR) != dateCalendar.get(Calendar.YEAR)) {
                result = false;
            }
        }
        return result;
    }


    /**
     * 获取当前时间
     *
     * @return
     */
    public static Date getNowTime() {
        Date date = new Date();
        return date;
    }

    /**
     * 返回当前时间戳
     *
     * @return 返回当前时间戳
     */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 返回当前时间的指定字段（小时/月/星期等）
     *
     * @return 对应字段的值
     */
    public static int getNowTime(int state) {
        // state is a Calendar field constant: for example, Calendar.HOUR_OF_DAY returns 0 to 23,
        // and Calendar.MONTH is zero-based.
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(getNowTime());
        return nowCalendar.get(state);
    }

    /**
     * 转换时间为xx月xx日
     * @param t 时间戳
     * @return 时间
     */
    public static String orderHistory(long t) {
        String yearDf = "MM月dd日";
        // Timestamps from another year get the year prepended, so entries from different years can
        // be told apart.
        if(!isSameYear(t)) yearDf = "yyyy年 MM月dd日";
        return longToString(t, yearDf);
    }

    /**
     * String 转成 Date
     * @param sdate
     * @return
     */
    public static Date strToDate(String sdate) {
        // Only the date part is read, since SimpleDateFormat.parse stops after the pattern; a full
        // "yyyy-MM-dd HH:mm:ss" string therefore parses to midnight of its day, and isCurrentDay
        // depends on this.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static boolean isSameDay(String stime1, String stime2) {
        Date date1 = strToDate(stime1);
        Date date2 = strToDate(stime2);
        if (date1 == null || date2 == null) {
            return false;
        }
        // Both dates are formatted back to day strings before comparing, so only the calendar day
        // matters.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String ds1 = sdf.format(date1);
        String ds2 = sdf.format(date2);
        return ds1.equals(ds2);
    }

    public static String formatDateTime(Date dateL) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(dateL);
        return time;
    }

    //获取时间差（秒）
    public static int getInterval(String begin, String end) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int strResult = 0;
        try {
            Date beginTime = dateFormat.parse(begin);
            Date ednTime = dateFormat.parse(end);
            // The millisecond difference is divided by 1000 and truncated toward zero, so 90,500
            // ms gives 90 and an end before begin gives a negative count; if either string fails
            // to parse, the result stays 0.
            long dis = ednTime.getTime() - beginTime.getTime();
            strResult = (int) (dis / (1000)); //X秒钟内
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strResult;
    }
    public static boolean isCurrentDay(String timeString) {
        // Today is formatted to the full pattern and compared with timeString by calendar day
        // through isSameDay(String, String).
        String formatDate = formatDateTime(TimeUtils.getNowTime());
        return isSameDay(timeString,formatDate);
    }
    /**
     * Returns today's accumulated online seconds. The stored USER_ONLINE_LOCAL total grows only
     * when UP_TIME and LAST_TIME both fall on today and TIME_FLAG is 0; it then adds the seconds
     * between them and sets TIME_FLAG to 1, so the same span is not added twice. With TIME_FLAG at
     * 1 the stored total is returned unchanged. If either time is not today or cannot be parsed,
     * the total is reset to 0 and 0 is returned.
     */
    public static int onLineTime(){
        int onLineTime = 0;
        String upTime = AppSetting.getInstance().getString(Constant.UP_TIME,"0");
        String lastTime = AppSetting.getInstance().getString(Constant.LAST_TIME,"0");
        // Computed before the day checks but used only in the TIME_FLAG 0 branch.
        int time = getInterval(upTime, lastTime);
        int userOnlineLocal = AppSetting.getInstance().getInt(Constant.USER_ONLINE_LOCAL, 0);

        if(isCurrentDay(lastTime)){
            if(isCurrentDay(upTime)){
               int timeflag = AppSetting.getInstance().getInt(Constant.TIME_FLAG, 1);
              if(timeflag==0){
                  // For example, a stored 600 with UP_TIME 10:00:00 and LAST_TIME 10:05:00 today
                  // gives 600 + 300 = 900, which is saved and returned.
                  onLineTime=userOnlineLocal+time;
                  AppSetting.getInstance().putInt(Constant.USER_ONLINE_LOCAL,onLineTime);
                  AppSetting.getInstance().putInt(Constant.TIME_FLAG,1);
              }else{
                  onLineTime=AppSetting.getInstance().getInt(Constant.USER_ONLINE_LOCAL,0);
              }
            }else{
                // LAST_TIME is today but UP_TIME is not, so today's total restarts at zero and 0
                // is returned.
                AppSetting.getInstance().putInt(Constant.USER_ONLINE_LOCAL,0);
            }
        }else{
            AppSetting.getInstance().putInt(Constant.USER_ONLINE_LOCAL,0);
        }
        return onLineTime;
    }
    public static String returnTime(){
        // onLineTime also updates the stored settings, so calling returnTime has the same side
        // effects.
        float time = onLineTime();
        DecimalFormat fnum = new DecimalFormat("##0.00");

       // Converts seconds to hours with two decimals: 5400 gives "1.50" and 900 gives "0.25", with
       // the leading 0 forced by the pattern.
       String  strTime  = fnum .format(time/3600);
        return strTime;
    }
    /**
     * 判断当前小时是否处于给定区间内
     *
     * @param rstartTime 开始时间
     * @param rendTime   结束时间
     * @return 是否处于这个时间
     */
    public static boolean restTime(int rstartTime, int rendTime) {
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(getNowTime());
        // HOUR_OF_DAY is the 24-hour field (0–23) and both bounds are exclusive. For example, (1, 5) is
        // true for hours 2–4.
        int nowTime = nowCalendar.get(Calendar.HOUR_OF_DAY);
        return (rstartTime < nowTime && nowTime < rendTime);
    }
    /* 返回当前日期和星期几 */

    public static   String  returnNowDay(){
        // Builds "MM-dd 星期X" for the current date in the default zone, with month and day
        // zero-padded to two digits.
        Calendar calendar = Calendar.getInstance();

         String weekNumber = "";
        // Maps DAY_OF_WEEK to its Chinese weekday character, with Sunday as 日.
        switch(calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekNumber = "一";
                break;
            case Calendar.TUESDAY:
                weekNumber = "二";
                break;
            case Calendar.WEDNESDAY:
                weekNumber = "三";
                break;
            case Calendar.THURSDAY:
                weekNumber = "四";
                break;
            case Calendar.FRIDAY:
                weekNumber = "五";
                break;
            case Calendar.SATURDAY:
                weekNumber = "六";
                break;
            case Calendar.SUNDAY:
                weekNumber = "日";
                break;
        }

        // Calendar.MONTH is zero-based, hence the +1: MONTH 2 with day 5 gives "03-05".
        String data = (calendar.get(Calendar.MONTH)+1 < 10?"0"+(calendar.get(Calendar.MONTH)+1):calendar.get(Calendar.MONTH)+1)+"-"+(calendar.get(Calendar.DAY_OF_MONTH) < 10?"0"+calendar.get(Calendar.DAY_OF_MONTH):calendar.get(Calendar.DAY_OF_MONTH));

         return data+" 星期" + weekNumber;
        }
}
