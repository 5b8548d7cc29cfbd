/*
 * Formats epoch-millisecond timestamps for display: relative ages, an age in whole years, and
 * fixed Chinese-locale date patterns.
 */
package cn.talriria.meeting.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * 相对时间：刚刚、x分钟前、x小时前、x天前，更早显示日期
     */
    public static String convertTimeToFormat(long time) {
        // A time in the future gives a negative difference, so it shows 刚刚.
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            // Integer division truncates: 90 minutes is 5,400,000 ms, and dividing by 3,600,000
            // gives 1, shown as 1小时前.
            return passed / HOUR + "小时前";
        } else if (passed < 30 * DAY) {
            return passed / DAY + "天前";
        }
        // Times 30 days old or older fall back to the yyyy-MM-dd form.
        return timetoymd(time);
    }

    /**
     * 按出生时间算出的周岁
     */
    public static int getYear(long birth) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birth);
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        // Subtracts one when this year's birthday has not yet come: for someone born in June and
        // checked in March, a year difference of 24 becomes 23.
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public static String timetoymd(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /**
     * 年月，如 2008年9月
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(new Date(time));
    }

    /**
     * 月日，如 5月20日；没有时间时为空
     */
    public static String getTimemd(Long time) {
        // A null time skips the unboxing and returns an empty string.
        return time == null ? "" : new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(time));
    }
}
