/*
 * Lifecycle shared by a floating view and its host: attach, detach, final dismissal, layout
 * updates and the bottom margin.
 */
package com.melnotia.maimai.floatwindow;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 浮窗生命周期
 */
public interface FloatingWindowController {

    void attach(Activity activity);

    void detach(Activity activity);

    //停止窗口
    void dismiss();

    void updateLayoutParams(ViewGroup.LayoutParams layoutParams);

    int getBottomMargin();
}
