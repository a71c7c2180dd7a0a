package com.melnotia.maimai.utils;

import java.util.Locale;

/**
 * Counts and amounts for display, and shortened nicknames.
 */
public class NumberFormatter {

    private NumberFormatter() {
    }

    /** Below 1000 the plain number; then one decimal with K (thousand) or M (million): 1500 gives "1.5K". */
    public static String format(long value) {
        long abs = Math.abs(value);
        if (abs < 1000) {
            return String.valueOf(value);
        }
        if (abs < 1000000) {
            return shorten(value / 1000.0) + "K";
        }
        return shorten(value / 1000000.0) + "M";
    }

    private static String shorten(double value) {
        String s = String.format(Locale.ENGLISH, "%.1f", Math.floor(value * 10) / 10);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    /** Cuts the text to maxLength characters and appends "..." when it is longer. */
    public static String ellipsize(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }
}
