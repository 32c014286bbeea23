/*
 * Converts between Date, epoch milliseconds and formatted strings, and answers questions such as
 * same day, same year, elapsed interval and whether now lies in a daily window. Each step creates
 * its own SimpleDateFormat or Calendar in the default time zone unless a GMT offset is passed. A
 * ParseException is printed and turned into null, 0 or false. Helpers chain: stringToLong uses
 * stringToDate, isCurrentDay uses isSameDay and strToDate, serviceTime uses the long form of
 * isCurrentInTimeScope.
 */
package kelvin.framework.utils;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 日期转换成字符串
     */
    @SuppressLint("SimpleDateFormat")
    public static String dateToString(Date date, String pattern) {
        // A fresh formatter per call means no SimpleDateFormat instance is shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToString(Date date, String pattern, int timezone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Builds ids such as GMT+8 for 8, GMT-5 for -5 (the sign comes from the integer) and GMT+0
        // for 0, so only whole-hour offsets fit.
        format.setTimeZone(TimeZone.getTimeZone("GMT"+(timezone >= 0 ? "+" : "")+timezone));
        return format.format(date);
    }

    /**
     * 长整型转换成字符串
     */
    public static String longToString(long timeLong, String pattern) {
        // Formats, with the same pattern, the result of longToDate, which is the timestamp already
        // cut down to the pattern's fields.
        return dateToString(longToDate(timeLong,pattern),pattern);
    }

    public static String longToString(long timeLong, String pattern, int timezone) {
        // Unlike the two-argument form this formats the timestamp directly in the given GMT
        // offset, without a parse round trip.
        return dateToString(new Date(timeLong),pattern, timezone);
    }

    /**
     * long转date
     */
    public static Date longToDate(long longTime,String pattern){
        // Formats then parses with one pattern, dropping every field the pattern lacks; e.g. with
        // yyyy-MM-dd an afternoon timestamp comes back as local midnight of that day.
        return stringToDate(dateToString(new Date(longTime), pattern),pattern);
    }

    /**
     * String转date
     */
        @SuppressLint("SimpleDateFormat")
    public static Date stringToDate(@NonNull String timeString,String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // Stays null when the text does not match; DateFormat.parse reads from the start of the
        // text and ignores anything left after a match.
        Date date = null;
        try {
            date = simpleDateFormat.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * String转化成long
     */
    public static long stringToLong(@NonNull String timeString,String pattern){
        Date date = stringToDate(timeString, pattern);
        // A parse failure gives 0, which cannot be told apart from a string that denotes the epoch
        // instant.
        if(date == null){
            return 0L;
        }
        // 时间类-->时间毫秒
        return dateToLong(date);
    }

    /**
     * date转long
     */
    public static long dateToLong(Date date){
        return date.getTime();
    }

    /**
     * 检查当前时间和上次请求时间间隔是否超过默认时长(两小时)
     */
    public static boolean interval(Long lastTime){
        // 7200000 ms is two hours (2 × 60 × 60 × 1000).
        return interval(lastTime,7200000L);
    }

    /**
     * 检查当前时间和上次请求时间间隔是否超过指定时长
     */
    public static boolean interval(Long lastTime, Long interval){
        return interval(lastTime,dateToLong(new Date()),interval);
    }

    /**
     * 比较前后时间间隔是否超过指定时长
     */
    public static boolean interval(Long lastTime,Long nextTime,Long interval){
        // True only when strictly more than interval ms separate the times, e.g. 0, 7200000 and
        // 7200000 give false; the Long arguments are unboxed, so a null throws
        // NullPointerException.
        return nextTime - lastTime > interval;
    }

    /***
     * 是否是今天
     */
    public static boolean isToday(long createTime){
        return isSameDay(createTime,System.currentTimeMillis());
    }

    /***
     * 是否是同一天
     */
    public static boolean isSameDay(long d1,long d2) {
        Date date1 = new Date(d1);
        Date date2 = new Date(d2);
        return isSameDay(date1,date2);
    }

    /***
     * 是否是同一天
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            // Both calendars use the default time zone, so days split at local midnight; which
            // date goes into which calendar does not change the symmetric comparison.
            cal1.setTime(date2);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date1);
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                    cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                    cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        } else {
            return false;
        }
    }

    /***
     * 是否是今年
     */
    public static boolean isSameYear(long createTime){
        // Compares against the current moment, so this means the current calendar year in the
        // default time zone.
        return isSameYear(new Date(createTime),getNowTime());
    }

    /***
     * 是否是同一年
     */
    public static boolean isSameYear(Date date1, Date date2) {
        if (date1 != null && date2 != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date2);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(date1);
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
        } else {
            return false;
        }
    }

    /***
     * 获取当前时间
     */
    public static Date getNowTime(){
        return new Date();
    }

    /***
     * 获取当前时间秒单位
     */
    public static String getNowTimeToString(){
        // Milliseconds divided by 1000 and cast to int, so the value wraps once the second count
        // passes Integer.MAX_VALUE.
        return Long.toString((int) (getNowTime().getTime() / 1000));
    }

    /***
     * 获取当前时间毫秒数
     */
    public static long currentTime(){
        return System.currentTimeMillis();
    }
    /**
     * type is a Calendar field constant, e.g. Calendar.HOUR_OF_DAY gives the hour 0-23 and
     * Calendar.MONTH a zero-based month.
     */
    public static int getNowTime(int type){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getNowTime());
        return calendar.get(type);
    }

    /**
     * 友好的时间显示
     * @param timeMillis 毫秒时间
     */
    public static String orderHistory(long timeMillis) {
        String type;
        // The year is left out of the display for times in the current year.
        if (isSameYear(timeMillis)){
            type = "MM月dd日";
        }else{
            type = "yyyy年 MM月dd日";
        }
        return longToString(timeMillis,type);
    }

    /***
     * 历史订单时间格式
     */
    public static String orderHistoryTime(long timeMillis){
        return longToString(timeMillis,"yyyy-MM-dd HH:mm");
    }

    /**
     * 将传过来的字符串转化为Date类型
     */
    public static Date strToDate(String str){
        // Only a yyyy-MM-dd prefix is read, so text with a trailing time, as formatDateTime
        // produces, still parses to that day's midnight; unmatched text yields null.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * 判断两个日期是否为同一天
     */
    public static boolean isSameDay(String date1String, String date2String) {
    Date date1 = strToDate(date1String);
    Date date2 = strToDate(date2String);
    if (date1 == null || date2 == null) {
        return false;
    }
    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
    // Both sides have already lost any time part in strToDate, so equal yyyy-MM-dd strings mean
    // the same day; either side failing to parse gives false.
    if(sdf.format(date1).equals(sdf.format(date2))){
            return true;
        }else{
            return false;
        }
    }


    /**
     * 格式化日期。
     *
     * @param date 需要格式化的日期对象。
     * @return 返回一个固定格式（yyyy-MM-dd HH:mm:ss）的日期字符串。
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return simpleDateFormat.format(date);
    }

    /**
     * 获取时间差，单位（秒）
     */
    public static int getInterval(String startTime, String endTime) {

        int second = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date start = sdf.parse(startTime);
            Date end = sdf.parse(endTime);

            long diff = end.getTime() - start.getTime();

            // Positive when endTime is later, negative when earlier; division drops milliseconds
            // and the cast limits the range. A parse failure returns 0, the same as equal times.
            second = (int) (diff / (1000));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return second;
    }

    /**
     * 判断该时间是否为当天时间
     */
    public static boolean isCurrentDay(String createDate) {
        boolean flag = false;
        // Now is formatted as yyyy-MM-dd HH:mm:ss and isSameDay reads only its date prefix, so
        // createDate must start with yyyy-MM-dd.
        if (isSameDay(createDate, TimeUtils.formatDateTime(TimeUtils.getNowTime()))) {
            flag = true;
        }
        return flag;
    }

    @SuppressWarnings("deprecation")
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin,
                                               int endHour, int endMin) {
        boolean result = false;
        final long aDayInMillis = 1000 * 60 * 60 * 24;
        final long currentTimeMillis = System.currentTimeMillis();

        // Each Time starts as now and only hour and minute are replaced, so the window sits on
        // today's date with the current seconds kept on all three.
        Time now = new Time();
        now.set(currentTimeMillis);

        Time startTime = new Time();
        startTime.set(currentTimeMillis);
        startTime.hour = beginHour;
        startTime.minute = beginMin;

        Time endTime = new Time();
        endTime.set(currentTimeMillis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        // A start not before the end, equal times included, is treated as a window crossing
        // midnight.
        if (!startTime.before(endTime)) {
            // 跨天的特殊情况（比如22:00-8:00）
            startTime.set(startTime.toMillis(true) - aDayInMillis);
            // Tests yesterday's start up to today's end; for 22:00-08:00 at 07:00 this gives true.
            result = !now.before(startTime) && !now.after(endTime); // 开始时间的昨天到结束时间的今天

            Time startTimeInThisDay = new Time();
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);
            // Then accepts anything from today's start onward; for 22:00-08:00 at 23:00 the first
            // test fails but this one passes. Equal start and end therefore cover the whole day.
            if (!now.before(startTimeInThisDay)) {
                result = true; // 开始时间到结束时间的第二天
            }
        } else {
            // 普通情况(10:00-20:00)
            result = !now.before(startTime) && !now.after(endTime); // 比开始时间晚并且比结束时间早
        }
        return result;
    }

    /**
     * 判断是否在开放时间范围内
     * @param start 起始时间戳
     * @param end 结束时间戳
     */
    public static boolean serviceTime(long start,long end){
        return isCurrentInTimeScope(start,end);
    }

    public static boolean isCurrentInTimeScope(long start,long end) {
        // A time strictly between the two timestamps passes at once; otherwise only their hour and
        // minute count, as a window repeating every day.
        if (currentTime() > start && currentTime() < end){
            return true;
        }
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTime(getNowTime());

        int nHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        int nMinute = nowCalendar.get(Calendar.MINUTE);

        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(new Date(start));

        int sHour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int sMinute = startCalendar.get(Calendar.MINUTE);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(new Date(end));

        int eHour = endCalendar.get(Calendar.HOUR_OF_DAY);
        int eMinute = endCalendar.get(Calendar.MINUTE);

        // Same-day window, e.g. 09:30-18:15: 09:45 passes via the start hour, 18:10 via the end
        // hour, 12:00 via the hours between, while 09:10 and 18:20 reach false.
        if (sHour < eHour) {
            if (sHour <= nHour && nHour <= eHour) {
                if (sHour == nHour && sMinute <= nMinute) {
                    return true;
                }
                if (eHour == nHour && eMinute >= nMinute) {
                    return true;
                }
                if (sHour < nHour && nHour < eHour) {
                    return true;
                }
            }

        }
        // Window crossing midnight, e.g. 22:30-06:00: hours 23 through 5 pass, 22:40 via the start
        // hour and 06:00 via the end hour, while 22:10 gives false.
        if (sHour > eHour) {
            if (sHour <= nHour || nHour <= eHour) {
                if (sHour == nHour && sMinute <= nMinute) {
                    return true;
                }
                if (eHour == nHour && eMinute >= nMinute) {
                    return true;
                }
                if (sHour < nHour || nHour < eHour) {
                    return true;
                }
            }
        }
        // Start and end in one hour: with start minute not after end minute only that span passes,
        // e.g. 10:10-10:50 accepts 10:30; for 10:50-10:10 every other hour passes and hour 10 only
        // from minute 50 or up to minute 10.
        if (sHour == eHour) {
            if (sMinute <= eMinute) {
                return nHour == sHour && sMinute <= nMinute && nMinute <= eMinute;
            }
            return nHour != sHour || nMinute >= sMinute || nMinute <= eMinute;
        }
        return false;
    }

    /***
     * 是否是休息时间
     */
    public static boolean restTime(int start,int end){
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getNowTime());

        int nHour = calendar.get(Calendar.HOUR_OF_DAY);

        // Hours only; end before start means an overnight span, e.g. start 22 and end 6 return
        // false for hours 6 through 22 and true for 23 through 5.
        if (start > end){
            if(start >= nHour && nHour >= end){
                return false;
            }
            return true;
        }

        // Both bounds are excluded, e.g. start 12 and end 14 return true only for hour 13; equal
        // start and end fall through to false.
        if (start < end){
            if (start >= nHour || nHour >= end){
                return false;
            }
            return true;
        }

        return false;
    }

    /**
     * 获取今天的日期和星期几
     *
     * @return String
     */
    public static String returnNowDay() {
        String day = "";
        Calendar cd = Calendar.getInstance();
        int dayForWeek = 0;
        dayForWeek = cd.get(Calendar.DAY_OF_WEEK);

        // Calendar gives DAY_OF_WEEK as SUNDAY to SATURDAY, so one of the seven cases sets the
        // Chinese weekday numeral.
        switch (dayForWeek) {
            case Calendar.MONDAY:
                day = "一";
                break;
            case Calendar.TUESDAY:
                day = "二";
                break;
            case Calendar.WEDNESDAY:
                day = "三";
                break;
            case Calendar.THURSDAY:
                day = "四";
                break;
            case Calendar.FRIDAY:
                day = "五";
                break;
            case Calendar.SATURDAY:
                day = "六";
                break;
            case Calendar.SUNDAY:
                day = "日";
                break;
            default:
                break;
        }
        String yyyyMMdd = "";
        // MONTH is zero-based, hence the +1; month and day are padded to two digits, e.g. month 3
        // and day 5 give 03-05, followed by 星期 and the numeral.
        if((cd.get(Calendar.MONTH) + 1)<10){
            yyyyMMdd +="0"+(cd.get(Calendar.MONTH) + 1);
        }else
        yyyyMMdd += (cd.get(Calendar.MONTH) + 1);

        yyyyMMdd += "-";
        if(cd.get(Calendar.DATE )<10){
            yyyyMMdd += "0"+ cd.get(Calendar.DATE );
        }else
            yyyyMMdd = yyyyMMdd + cd.get(Calendar.DATE );
        return yyyyMMdd + " 星期" + day;

    }

}
