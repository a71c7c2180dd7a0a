/*
 * Places a FloatingView into an activity's decor view and takes it out again. attach first pulls
 * the view out of any previous parent, then adds it at wrap-content size. It is pinned to the
 * bottom end corner (bottom start in RTL) and lifted by the view's bottom margin. container
 * remembers the decor view it was last added to, and dismiss drops both that container and the
 * view reference.
 */
package com.melnotia.maimai.floatwindow;

import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melnotia.maimai.utils.RtlUtils;

/**
 * 浮窗管理类，将浮窗附加到给定activity的decorView上
 */
class FloatingViewHost implements FloatingWindowController {

    private FloatingView floatingView;
    private FrameLayout container;

    private int marginOffset;

    FloatingViewHost(FloatingView floatingView) {
        this.floatingView = floatingView;
    }

    @Override
    public void attach(Activity activity) {
        // A null activity, or a decor view that can't be cast, leaves the container null. The view
        // is then removed from its old parent but not added anywhere.
        attachTo(getDecorView2(activity));
    }

    /**
     * QuitRoomFloatWindow uses this to find the hosting activity for dialogs; it is null after a
     * detach from that same container, or after dismiss.
     */
    public View getContainer() {
        return container;
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        if (floatingView != null) {
            floatingView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getBottomMargin() {
        return floatingView != null ? floatingView.getBottomMargin() : 0;
    }

    private void attachTo(FrameLayout container) {
        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
        }
        this.container = container;
        addToContainer(floatingView);

    }


    @Override
    public void detach(Activity activity) {
        detachFrom(getDecorView2(activity));
    }

    /**
     * 从给定容器中移除浮窗
     */
    private void detachFrom(FrameLayout container) {
        // Removes the view only while it is attached to a window. container is cleared only if it
        // is the one this host added to, so detaching from another activity keeps the current one.
        if (floatingView != null && container != null && ViewCompat.isAttachedToWindow(floatingView)) {
            container.removeView(floatingView);
        }
        if (this.container == container) { //是不是就是自己
            this.container = null;
        }
    }

    private FrameLayout getDecorView2(Activity activity) {
        if (activity == null) {
            return null;
        }
        // Any failure getting or casting the decor view is printed and treated as no container.
        try {
            return (FrameLayout) activity.getWindow().getDecorView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void dismiss() {
        // The view reference is cleared only when the view had a parent; after that,
        // updateLayoutParams does nothing and getBottomMargin returns 0.
        if (floatingView != null && floatingView.getParent() != null) {
            ((ViewGroup) floatingView.getParent()).removeView(floatingView);
            floatingView = null;
        }
        container = null;
    }


    private void addToContainer(FloatingView floatingView) {
        if (container == null) {
            return;
        }
        // Fresh params on every attach, so params set earlier through updateLayoutParams are
        // replaced here.
        floatingView.setLayoutParams(createLayoutParams());
        container.addView(floatingView);
    }

    /**
     * 创建合适的参数，主要确保贴近屏幕左边或右边，离他们间的margin较小
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        if (RtlUtils.isRtlLayout()) { //设定位置：起始侧底部
            params.gravity = Gravity.START | Gravity.BOTTOM;
        } else {
            params.gravity = Gravity.END | Gravity.BOTTOM;//设定位置：末尾侧底部
        }
        // Keeps the default left, top and right margins of the new params and sets only the bottom
        // one from the view.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, getBottomMargin());//设定边距
        return params;
    }

}
