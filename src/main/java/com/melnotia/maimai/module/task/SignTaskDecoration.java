/*
 * Adds spacing around the cells of the sign-in grid. Every cell gets a small gap on both sides and
 * twice that on top. Four fixed adapter positions get a wider gap on one side, and that side is
 * mirrored for right-to-left layouts.
 */
package com.melnotia.maimai.module.task;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.utils.RtlUtils;

/**
 * 任务签到用的 decoration
 */

public class SignTaskDecoration extends RecyclerView.ItemDecoration {


    private int smallSpacing;
    private int mediumSpacing;
    private int largeSpacing;

    /**
     * Converts the three gaps once, from 6, 18 and 54 dp, to pixels for the given context's
     * density.
     */
    public SignTaskDecoration(Context context) {
        smallSpacing = ResourceUtils.dpToPx(context, 6);
        mediumSpacing = ResourceUtils.dpToPx(context, 18);
        largeSpacing = ResourceUtils.dpToPx(context, 54);

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // In a left-to-right layout, position 1 gets 6dp left and right and 12dp top. Position 0
        // gets 18dp on the left and position 3 gets 18dp on the right. Position 4 gets 54dp on the
        // left and position 6 gets 54dp on the right. Right-to-left swaps left and right in each
        // case. Any other position, including RecyclerView.NO_POSITION, keeps the defaults.
        int position = parent.getChildAdapterPosition(view);
        outRect.left = smallSpacing;
        outRect.right = smallSpacing;
        outRect.top = smallSpacing * 2;
        if (RtlUtils.isRtlLayout()) {
            if (position == 0) {
                outRect.right = mediumSpacing;
            } else if (position == 3) {
                outRect.left = mediumSpacing;
            } else if (position == 4) {
                outRect.right = largeSpacing;
            } else if (position == 6) {
                outRect.left = largeSpacing;
            }
        } else {
            if (position == 0) {
                outRect.left = mediumSpacing;
            } else if (position == 3) {
                outRect.right = mediumSpacing;
            } else if (position == 4) {
                outRect.left = largeSpacing;
            } else if (position == 6) {
                outRect.right = largeSpacing;
            }
        }
    }
}
