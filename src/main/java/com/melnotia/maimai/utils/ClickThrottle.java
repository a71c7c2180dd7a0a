package com.melnotia.maimai.utils;

public class ClickThrottle {
    private static final int INTERVAL_MS = 500;
    private static long lastClickTime;

    public synchronized static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        boolean toofast = now - lastClickTime <= INTERVAL_MS;
        lastClickTime = now;
        return toofast;
    }
}
