/*
 * Wraps the default SharedPreferences of the given Context, reading with a default value and
 * writing one key per edit. The writes use apply: the new value is visible to reads at once and is
 * saved to disk in the background.
 */
package com.melnotia.maimai.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Values in the default SharedPreferences by key.
 */
public class SpUtils {

    private SpUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A key that holds a value of another type throws ClassCastException instead of returning
        // the default.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // A null value removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defValue) {
        // The returned set must not be changed; copy it before editing.
        return prefs(context).getStringSet(key, defValue);
    }

    public static void putStringSet(Context context, String key, Set<String> value) {
        // Values are strings only; the set's order is not kept.
        prefs(context).edit().putStringSet(key, value).apply();
    }
}
