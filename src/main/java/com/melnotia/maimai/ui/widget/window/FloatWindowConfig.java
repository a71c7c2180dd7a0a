/*
 * Holds the pixel width and height of the display in a lazily built singleton. They are read once
 * on creation and again only when onConfigurationChanged is called, so they stay stale until a
 * caller passes the change on.
 */
package com.melnotia.maimai.ui.widget.window;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size used to keep the room float window on screen; recomputed when the configuration
 * changes (rotation).
 */
public class FloatWindowConfig {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile FloatWindowConfig instance;

    public int screenWidth;
    public int screenHeight;

    private FloatWindowConfig() {
        readScreenSize();
    }

    public static FloatWindowConfig getInstance() {
        if (instance == null) {
            synchronized (FloatWindowConfig.class) {
                if (instance == null) {
                    instance = new FloatWindowConfig();
                }
            }
        }
        return instance;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        readScreenSize();
    }

    private void readScreenSize() {
        // System resources are not tied to any app Context; widthPixels and heightPixels follow
        // the current orientation.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
