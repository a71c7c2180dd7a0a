package com.melnotia.maimai.ui.recyclerview.snap;

import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a horizontal or vertical list so that the item nearest the start edge stops at a margin
 * (in dp) from that edge. While disabled nothing snaps. A SnapListener hears the snapped position
 * when the list comes to rest.
 */
public class SnapHelperDelegate {

    private final int marginPx;
    private final RecyclerSnapConfig.SnapListener listener;
    private boolean enabled;
    private int lastSnapPosition = RecyclerView.NO_POSITION;

    public SnapHelperDelegate(int marginDp, boolean enabled, RecyclerSnapConfig.SnapListener listener) {
        this.marginPx = Math.round(marginDp * Resources.getSystem().getDisplayMetrics().density);
        this.enabled = enabled;
        this.listener = listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void attach(RecyclerView recyclerView) {
        if (recyclerView == null || listener == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE || !enabled || rv.getLayoutManager() == null) {
                    return;
                }
                View snap = findSnap(rv.getLayoutManager());
                int position = snap == null ? RecyclerView.NO_POSITION : rv.getChildAdapterPosition(snap);
                if (position != RecyclerView.NO_POSITION && position != lastSnapPosition) {
                    lastSnapPosition = position;
                    listener.onSnap(position);
                }
            }
        });
    }

    /** {x, y} still to scroll so that the view's start sits at the margin. */
    public int[] calculateDistance(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        if (!enabled) {
            return out;
        }
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(layoutManager, targetView, true);
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(layoutManager, targetView, false);
        }
        return out;
    }

    /** The child whose start is nearest the margin, or null while disabled or empty. */
    public View findSnap(RecyclerView.LayoutManager layoutManager) {
        if (!enabled || !(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        boolean horizontal = layoutManager.canScrollHorizontally();
        View best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int distance = Math.abs(distanceToStart(layoutManager, child, horizontal));
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best;
    }

    private int distanceToStart(RecyclerView.LayoutManager layoutManager, View view, boolean horizontal) {
        if (horizontal) {
            return layoutManager.getDecoratedLeft(view) - layoutManager.getPaddingLeft() - marginPx;
        }
        return layoutManager.getDecoratedTop(view) - layoutManager.getPaddingTop() - marginPx;
    }
}
