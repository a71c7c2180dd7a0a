/*
 * A LinearSnapHelper that passes the choice of snap target and the snap distance to a
 * SnapHelperDelegate. The delegate is built from a per-item margin in dp, an enabled flag and an
 * optional snap listener. The helper adds a fixed 2dp horizontal correction to the delegate's
 * distance. attachToRecyclerView gives the RecyclerView to the delegate before the base class
 * takes over.
 */
package com.melnotia.maimai.module.user;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.melnotia.maimai.ui.recyclerview.snap.RecyclerSnapConfig;
import com.melnotia.maimai.ui.recyclerview.snap.SnapHelperDelegate;

public class OffsetSnapHelper extends LinearSnapHelper {
    private SnapHelperDelegate delegate;

    /**
     * Snapping starts disabled and has no listener.
     */
    public OffsetSnapHelper(int perItemMarginDp)
    {
        this(perItemMarginDp, false, null);
    }

    public OffsetSnapHelper(int perItemMarginDp,boolean enabled)
    {
        this(perItemMarginDp, enabled, null);
    }

    public OffsetSnapHelper(int perItemMarginDp, boolean enabled, RecyclerSnapConfig.SnapListener listener)
    {
        delegate = new SnapHelperDelegate(perItemMarginDp, enabled, listener);
    }

    /**
     * Enabling is stored only in the delegate, so the delegate decides whether findSnapView yields
     * a target.
     */
    public void setSnapEnabled(boolean snapEnabled) {

        delegate.setEnabled(snapEnabled);
    }


    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        // The base attach immediately snaps to an existing view, which calls findSnapView and
        // calculateDistanceToFinalSnap. The delegate must therefore already know the RecyclerView.
        delegate.attach(recyclerView);
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        // At density 3, dp2px(2) gives 6 px, so a delegate x distance of 40 becomes 34. The y
        // distance is returned unchanged.
        int[] result = delegate.calculateDistance(layoutManager, targetView);
        // 横向位置额外修正
        result[0] = result[0] - SizeUtils.dp2px(2.0F);

        return result;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        return delegate.findSnap(layoutManager);
    }



}
