/*
 * A per-row progress bar that shows how much of a user broadcast's display time has passed, and
 * hides itself for other items or once time is up. It recomputes on attach, on setBroadcastItem
 * and on each ProgressEvent, and it is registered on the event bus only while attached to a
 * window.
 */
package com.melnotia.maimai.module.main.broadcast;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.net.http.broadcat.BroadcastItem;
import com.melnotia.maimai.ui.widget.BGAProgressBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroadMsgProgressBar extends BGAProgressBar {

    private BroadcastItem broadcastItem;
    /**
     * True only between attach and detach. A detached bar always stays hidden.
     */
    private boolean attached = false;

    public BroadMsgProgressBar(Context context) {
        super(context);
    }

    public BroadMsgProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BroadMsgProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void refreshVisibility() {
        if (attached && broadcastItem != null && BroadcastHelper.isUserBroadcast(broadcastItem)) {
            int pastSeconds = BroadcastHelper.getElapsedSeconds(broadcastItem);
            // Visible up to and including the delete interval. For example, 30 of 60 seconds gives
            // (int)(30 / 60 × 100) = 50. Float math keeps the result from truncating to 0.
            if (pastSeconds <= broadcastItem.getDelInterval()) {
                setVisibility(View.VISIBLE);

                setProgress((int) (pastSeconds * 1f / broadcastItem.getDelInterval() * 100f));
            } else {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        refreshVisibility();
        // Registration comes after the first refresh, and the detach handler unregisters it.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdate(ProgressEvent event) {
        refreshVisibility();
    }

    public void setBroadcastItem(BroadcastItem broadcastItem) {
        this.broadcastItem = broadcastItem;
        refreshVisibility();
    }

    /**
     * Empty signal that BroadMsgActivity's expiry tick sends on each run.
     */
    public static class ProgressEvent {

    }
}
