package com.dranoren.yunfu.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the chat rows.
 */
public class TimeUtil {

    /**
     * The first and the last millisecond of the day that lies {@code day} days from today
     * (0 today, -1 yesterday).
     */
    public static long[] getTime(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return new long[]{start, calendar.getTimeInMillis() - 1};
    }

    /**
     * "14:30" today, "昨天 14:30" yesterday, "05-12 14:30" earlier this year, else with the year.
     */
    public static String getChatTime(long millis) {
        long today = getTime(0)[0];
        String pattern;
        if (millis >= today) {
            pattern = "HH:mm";
        } else if (millis >= getTime(-1)[0]) {
            pattern = "昨天 HH:mm";
        } else {
            Calendar now = Calendar.getInstance();
            Calendar then = Calendar.getInstance();
            then.setTimeInMillis(millis);
            pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
