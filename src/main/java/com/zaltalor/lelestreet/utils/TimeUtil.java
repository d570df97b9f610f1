/*
 * Formats epoch-millisecond timestamps as Chinese-locale date strings in the device time zone,
 * plus relative forms and today/yesterday labels. Each call builds its own SimpleDateFormat, so no
 * formatter is shared between threads. The Long parameters are unboxed, so a null argument throws
 * NullPointerException.
 */
package com.zaltalor.lelestreet.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** 年-月-日 */
    public static String getDateTimeFromMillisecond(Long millisecond) {
        return format("yyyy-MM-dd", millisecond);
    }

    /** 年-月-日 时:分 */
    public static String getDateTimeFromMillisecond2(long millisecond) {
        return format("yyyy-MM-dd HH:mm", millisecond);
    }

    /** 月-日 时:分 */
    public static String getDateTimeFromMillisecon4(Long millisecond) {
        return format("MM-dd HH:mm", millisecond);
    }

    /** 年-月-日 时:分:秒 */
    public static String getDateTimeFromMillisecondEx(Long millisecond) {
        return format("yyyy-MM-dd HH:mm:ss", millisecond);
    }

    /** 今天，用作当天标记 */
    public static String getDateCurn() {
        return format("yyyyMMdd", System.currentTimeMillis());
    }

    /** 距今多久：刚刚、x分钟前、x小时前、x天前，更早显示日期 */
    public static String getSpaceTime(Long millisecond) {
        // Elapsed seconds. A future time gives a negative value and lands in the first branch;
        // 7200 s gives "2小时前", and 40 days falls through to the plain date.
        long space = (System.currentTimeMillis() - millisecond) / 1000;
        if (space < 60) {
            return "刚刚";
        } else if (space < 3600) {
            return space / 60 + "分钟前";
        } else if (space < 86400) {
            return space / 3600 + "小时前";
        } else if (space < 86400 * 30) {
            return space / 86400 + "天前";
        }
        return getDateTimeFromMillisecond(millisecond);
    }

    /** 今天/昨天 时:分，更早显示月-日 时:分 */
    public static String wordTime(Long millisecond) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millisecond);
        // Counts calendar days, not 24-hour spans: 23:50 yesterday counts as 1 even minutes later.
        // Future times give negative counts and use the month-day form.
        int days = differentDays(day.getTime(), new Date());
        if (days == 0) {
            return "今天 " + format("HH:mm", millisecond);
        } else if (days == 1) {
            return "昨天 " + format("HH:mm", millisecond);
        }
        return getDateTimeFromMillisecon4(millisecond);
    }

    /** date2 比 date1 晚的自然天数 */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        for (Calendar c : new Calendar[]{cal1, cal2}) {
            // Dropping the time of day compares midnights. Rounding absorbs the 23- or 25-hour
            // days around daylight-saving changes; for example, 90000000 ms / 86400000 = 1.04
            // rounds to 1.
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return (int) Math.round((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 86400000.0);
    }
}
