/*
 * Detects taps that arrive too soon after an earlier one, either app-wide with a fixed 500 ms
 * window or per view with a window the caller gives. Both methods record the current tap even when
 * it is rejected, so steady rapid tapping keeps being rejected.
 */
package com.melnotia.maimai.utils;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ClickThrottle {
    private static final int INTERVAL_MS = 500;
    private static long lastClickTime;
    /**
     * Weak keys let a view drop out of the map once nothing else references it.
     */
    private static final Map<View, Long> lastViewClickTimes = new WeakHashMap<>();

    public synchronized static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call returns false. Taps at 1000 and 1400 ms
        // leave a gap of 400, which returns true.
        boolean toofast = now - lastClickTime <= INTERVAL_MS;
        lastClickTime = now;
        return toofast;
    }

    /**
     * Per view: true when this view was tapped less than intervalMs ago.
     */
    public synchronized static boolean isRapidClick(View view, int intervalMs) {
        long now = System.currentTimeMillis();
        Long last = lastViewClickTimes.get(view);
        lastViewClickTimes.put(view, now);
        return last != null && now - last <= intervalMs;
    }
}
