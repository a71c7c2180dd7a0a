package com.melnotia.maimai.ui.picker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts dates to and from the yyyyMMdd form kept as an int (for example 19980101).
 */
public class DateConverter {

    private static final String PATTERN = "yyyyMMdd";

    private DateConverter() {
    }

    public static int toDateInt(Date date) {
        return Integer.parseInt(new SimpleDateFormat(PATTERN, Locale.ENGLISH).format(date));
    }

    /** The date of a yyyyMMdd string, or null when it does not parse. */
    public static Date parseDate(String yyyyMMdd) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.ENGLISH).parse(yyyyMMdd);
        } catch (ParseException e) {
            return null;
        }
    }
}
