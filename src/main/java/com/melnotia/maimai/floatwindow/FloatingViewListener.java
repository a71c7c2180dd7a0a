/*
 * Receiver of floating view events; FloatingView calls onViewClick on a short tap.
 */
package com.melnotia.maimai.floatwindow;

/**
 * 悬浮窗View回调
 */
public interface FloatingViewListener {
    void onViewShown(FloatingView view);

    void onViewClick(FloatingView view);
}
