package com.melnotia.maimai.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date/time formatting. Patterns are applied with Locale.ENGLISH, so digits do not follow the
 * app locale (such as ar).
 */
public class TimeUtils {

    public static final String DATE_DMY = "dd/MM/yyyy";
    public static final String DATE_HM_DM = "HH:mm dd/MM";
    public static final String DATETIME_HM_DMY = "HH:mm dd/MM/yyyy";

    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";

    private TimeUtils() {
    }

    public static String formatDate(Date date, String pattern) {
        return formatDate(date, new SimpleDateFormat(pattern, Locale.ENGLISH));
    }

    public static String formatDate(Date date, DateFormat format) {
        return format.format(date);
    }

    public static String formatTime(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    public static Date getNowDate() {
        return new Date();
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getNowDateString() {
        return formatDate(getNowDate(), DATETIME);
    }

    /** Seconds since the epoch as DATETIME_HM_DMY. */
    public static String formatUnixSeconds(long seconds) {
        return formatTime(seconds * 1000L, DATETIME_HM_DMY);
    }

    /** Message time: "HH:mm" today, DATE_HM_DM earlier this year, DATETIME_HM_DMY before. */
    public static String formatSmartTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return formatTime(millis, DATETIME_HM_DMY);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != time.get(Calendar.DAY_OF_YEAR)) {
            return formatTime(millis, DATE_HM_DM);
        }
        return formatTime(millis, "HH:mm");
    }

    /** "yyyy.MM.dd" (shown in the income date label). */
    public static String formatDotDate(Date date) {
        return formatDate(date, "yyyy.MM.dd");
    }

    /** "yyyyMMdd" (sent to the server). */
    public static String formatCompactDate(Date date) {
        return formatDate(date, "yyyyMMdd");
    }

    /** Parses "yyyyMMdd"; null when the text cannot be parsed. */
    public static Date parseCompactDate(String text) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
