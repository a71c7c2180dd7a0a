/*
 * Gives any process of the app one API for reading, writing and removing preferences. In the main
 * process each call goes straight to PreferenceManager2. In other processes the key is sent as
 * arg, with the file name and value in a Bundle, through ContentResolver.call to StorageProvider,
 * whose method names and Bundle keys are the constants defined here. A missing or empty file name
 * selects the default preferences.
 */
package com.melnotia.maimai.common.storage.client;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melnotia.maimai.common.storage.PreferenceManager2;
import com.melnotia.maimai.common.storage.StorageProvider;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.core.util.AppContext;

public class PreferenceClient {

    public static final String GET_PREF = "get_pref";
    public static final String SET_PREF = "set_pref";
    public static final String REMOVE_PREF = "remove_pref";

    public static final String DEFAULT_VALUE = "default_value";
    public static final String VALUE = "value";

    public static final String FILE_NAME = "file_name";


    /**
     * Passing a null key makes remove2 clear the whole file.
     */
    public static void clearFile(String fileName) {
        removePref(fileName, null);
    }

    public static void removeDefault(String key) {
        removePref(null, key);
    }

    public static void removePref(String fileName, String key) {

        Bundle params = new Bundle();
        // An empty name is left out of the Bundle, so the provider reads null and uses the default
        // preferences.
        if (!TextUtils.isEmpty(fileName)) {
            params.putString(FILE_NAME, fileName);
        }

        if (ActivityNavigator.isMainProcess()) {
            PreferenceManager2.remove2(AppContext.get(), fileName, key);
        } else {
            callProvider(REMOVE_PREF, key, params);
        }
    }


    public static void putDefault(String key, Object value) {
        putPref(null, key, value);
    }


    public static void putPref(String fileName, String key, Object value) {


        Bundle params = new Bundle();
        if (!TextUtils.isEmpty(fileName)) {
            params.putString(FILE_NAME, fileName);
        }
        // Types outside these six are not added, so the provider receives no value and stores
        // nothing.
        if (value instanceof Boolean) {
            params.putBoolean(VALUE, (Boolean) value);
        } else if (value instanceof Integer) {
            params.putInt(VALUE, (Integer) value);
        } else if (value instanceof String) {
            params.putString(VALUE, (String)value);
        } else if (value instanceof Float) {
            params.putFloat(VALUE, (Float) value);
        } else if (value instanceof Long) {
            params.putLong(VALUE, (Long) value);
        } else if (value instanceof Double) {
            params.putDouble(VALUE, (Double) value);
        }

        if (ActivityNavigator.isMainProcess()) {
            PreferenceManager2.put(AppContext.get(), fileName, key, value);
        } else {
            callProvider(SET_PREF, key, params);
        }
    }

    public static Object getDefault(String key, Object defaultValue) {
        return getPref(null, key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getPref(String fileName, String key, T defaultValue) {

        Object value = defaultValue;
        Bundle params = new Bundle();
        params.putString(FILE_NAME, fileName);
        // A null default is replaced by "", so the value is read as a String, and getPref(f, k,
        // null) on a missing key returns "".
        if (value == null) {
            value = "";
        }
        if (value instanceof Boolean) {
            params.putBoolean(DEFAULT_VALUE, (Boolean) value);
        } else if (value instanceof Integer) {
            params.putInt(DEFAULT_VALUE, (Integer) value);
        } else if (value instanceof Float) {
            params.putFloat(DEFAULT_VALUE, (Float) value);
        } else if (value instanceof Long) {
            params.putLong(DEFAULT_VALUE, (Long) value);
        } else if (value instanceof String) {
            params.putString(DEFAULT_VALUE, (String) value);
        } else if (value instanceof Double) {
            params.putDouble(DEFAULT_VALUE, (Double) value);
        }

        // Outside the main process the provider is asked first; if it returns null, e.g. when the
        // call is rejected, the value is read directly in this process.
        Bundle result = ActivityNavigator.isMainProcess() ? null : callProvider(GET_PREF, key, params);
        if (result == null) {
            result = PreferenceManager2.get2(AppContext.get(), fileName, key, value);
        }

        Object v = result.get(VALUE);
        // When the result has no "value" entry, as when the default's type is unsupported, the
        // default itself is returned.
        return (T) (v == null ? value : v);
    }

    private static Bundle callProvider(String method, String value, Bundle params) {
        Context context = AppContext.get();

        // All calls target the "preferences" path of the provider URI; StorageProvider.call does
        // not receive the URI.
        return context.getContentResolver().call(StorageProvider.buildUri(context, "preferences"), method, value, params);
    }
}
