package com.melnotia.maimai.common.storage;

import android.content.SharedPreferences;

/**
 * When a whole file is cleared, key is CLEAR_ALL_KEY.
 */
public interface PreferenceListener {


    /**
     * Called when a value in a watched preference file changes.
     */
    void onChanged(SharedPreferences preferences, String key);
}
