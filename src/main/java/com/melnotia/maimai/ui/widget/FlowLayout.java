/*
 * Arranges children left to right and wraps to a new line when the next child, with its horizontal
 * margins, would pass the width, with a configurable gap between lines. onMeasure and onLayout
 * apply the same wrapping rule. onLayout also records availableWidth and the child count of each
 * line, and the posted helpers read those values from the last layout pass. packLayout reorders
 * children so each line is filled as fully as possible, justifyLayout inserts spacer views to
 * spread each line across the width, refreshLayout does both, and keepLeadingLines drops every
 * child after the first few lines.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.master.common.R;

public class FlowLayout extends android.view.ViewGroup {

    /**
     * Kept so justifyLines can create SpacerView instances.
     */
    private Context context;
    /**
     * Vertical gap in pixels between consecutive lines, used by both onMeasure and onLayout; read
     * from the flowLineSpacing attribute with a default of 0.
     */
    private int lineSpacing = 0;
    /**
     * Width minus horizontal padding, set only in onLayout, so it holds 0 until the first layout;
     * it is the line capacity used by packLines, selectLines and justifyLines.
     */
    private int availableWidth;
    /**
     * Filled by selectLines with the views of each chosen line, one line after another; packLines
     * re-adds them as the new child order and then clears the list.
     */
    List<View> deferredViews = new ArrayList<>();
    /**
     * Number of laid-out children on each line from the latest onLayout, the last line included;
     * keepLeadingLines sums these.
     */
    List<Integer> lineCounts = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The TypedArray must be recycled after use; only the line spacing is read from it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        lineSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_flowLineSpacing, 0);
        a.recycle();
    }

    /**
     * All generateLayoutParams variants return MarginLayoutParams, so the instanceof checks in
     * measure, layout and packing pick up each child's margins.
     */
    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new android.view.ViewGroup.MarginLayoutParams(super.generateDefaultLayoutParams());
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new android.view.ViewGroup.MarginLayoutParams(p);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        // This is the full width, padding included; the wrap test compares against it because
        // currwidth also starts with both paddings.
        final int width = r - l;
        availableWidth = width - paddingLeft - paddingRight;
        int lineLeft = paddingLeft;
        int lineTop = paddingTop;
        int lineHeight = 0;
        // Running line width, seeded with both paddings. For example, width 300 with 10 px padding
        // on each side leaves 280 px for children and their margins.
        int currwidth = paddingLeft + paddingRight;
        int childCount = 0;
        // lineCounts is rebuilt on every layout pass.
        lineCounts.clear();
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();
            int childLeft, childTop, childRight, childBottom;
            final android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Positions are first computed on the current line, then recomputed below if the child
            // has to wrap.
            int lpWidth = 0, lpHeight = 0;
            if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                final android.view.ViewGroup.MarginLayoutParams marginLp = (android.view.ViewGroup.MarginLayoutParams) lp;
                lpWidth = marginLp.leftMargin + marginLp.rightMargin;
                lpHeight = marginLp.topMargin + marginLp.bottomMargin;
                // Only the left and top margins offset the child. The right and bottom margins go
                // into lpWidth and lpHeight, which advance the line and size its height.
                childLeft = lineLeft + marginLp.leftMargin;
                childTop = lineTop + marginLp.topMargin;
                childRight = childLeft + childWidth;
                childBottom = childTop + childHeight;
            } else {
                childLeft = lineLeft;
                childTop = lineTop;
                childRight = childLeft + childWidth;
                childBottom = childTop + childHeight;
            }
            // Wrap when the child plus its margins would pass the width. If the line is still
            // empty, for example when the first child is wider than the space, the break records a
            // count of 0 and moves down by lineSpacing alone.
            if ((currwidth + childWidth + lpWidth) > width) {
                lineCounts.add(childCount);
                lineLeft = paddingLeft;
                childCount = 0;
                // The next line starts below the tallest child of this line, margins included,
                // plus the spacing.
                lineTop += lineHeight + lineSpacing;
                lineHeight = 0;

                if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                    final android.view.ViewGroup.MarginLayoutParams marginLp = (android.view.ViewGroup.MarginLayoutParams) lp;
                    childLeft = lineLeft + marginLp.leftMargin;
                    childTop = lineTop + marginLp.topMargin;
                    childRight = childLeft + childWidth;
                    childBottom = childTop + childHeight;
                } else {
                    childLeft = lineLeft;
                    childTop = lineTop;
                    childRight = childLeft + childWidth;
                    childBottom = childTop + childHeight;
                }
                // Reset to the paddings; this child's own width is added after it is placed.
                currwidth = paddingRight + paddingLeft;
            }
            child.layout(childLeft, childTop, childRight, childBottom);
            childCount++;
            // Line height tracks the tallest child including its top and bottom margins.
            if ((childHeight + lpHeight) > lineHeight) {
                lineHeight = childHeight + lpHeight;
            }
            lineLeft += childWidth + lpWidth;
            currwidth += childWidth + lpWidth;
        }
        // Adds the final line's count; with no visible children this is a single 0.
        lineCounts.add(childCount);
    }

    /**
     * Measures each visible child and replays the wrapping rule to total the height. The measured
     * width is always the spec size, whatever its mode.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        final int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeight = paddingTop;
        int currentLineWidth = paddingLeft + paddingRight;
        int lineMaxHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int lpWidth = 0, lpHeight = 0;
            final android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp instanceof android.view.ViewGroup.MarginLayoutParams) {
                // heightUsed is the height of the lines completed so far, so children further down
                // get less vertical room.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, measureHeight);
                final android.view.ViewGroup.MarginLayoutParams marginLp = (android.view.ViewGroup.MarginLayoutParams) lp;
                lpWidth = marginLp.leftMargin + marginLp.rightMargin;
                lpHeight = marginLp.topMargin + marginLp.bottomMargin;
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }

            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            // Same test as in onLayout, but made against the spec width rather than the laid-out
            // width.
            if ((currentLineWidth + childWidth + lpWidth) > sizeWidth) {
                currentLineWidth = paddingLeft + paddingRight;
                measureHeight += lineMaxHeight + lineSpacing;
                lineMaxHeight = 0;
            }
            if ((childHeight + lpHeight) > lineMaxHeight) {
                lineMaxHeight = childHeight + lpHeight;
            }
            currentLineWidth += childWidth + lpWidth;
        }

        int measureWidth = sizeWidth;
        // With an EXACTLY height the spec wins. Otherwise the last line and the bottom padding
        // close the sum: paddings of 10, two lines of 40 and a spacing of 8 give
        // 10+40+8+40+10=108.
        if (modeHeight != MeasureSpec.EXACTLY) {
            measureHeight += lineMaxHeight;
            measureHeight += paddingBottom;
        } else {
            measureHeight = sizeHeight;
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    /**
     * Posting runs the packing on the UI thread after pending work, using the availableWidth from
     * the last layout.
     */
    public void packLayout()
    {
        post(new Runnable() {
            @Override
            public void run() {
                packLines();
            }
        });

    }

    public void justifyLayout()
    {
        post(new Runnable() {
            @Override
            public void run() {
                justifyLines();
            }
        });

    }

    public void keepLeadingLines(int lines)
    {
        final int keepLines = lines;
        post(new Runnable() {
            @Override
            public void run() {
                int leadingLines = keepLines;
                // Clamped to the number of recorded lines; a value of 0 or less leaves keepViews
                // at 0 and removes every child.
                if(leadingLines > lineCounts.size())
                {
                    leadingLines = lineCounts.size();
                }

                int keepViews = 0;
                for(int i=0;i<leadingLines;i++)
                {
                    keepViews += lineCounts.get(i);
                }

                List<View> leadingViews = new ArrayList<>();
                int visibleViews = 0;
                // GONE children met before the limit are kept too, but they do not count toward
                // keepViews.
                for(int i=0;i<getChildCount() && visibleViews<keepViews;i++)
                {
                    View v = getChildAt(i);
                    if(v.getVisibility() != View.GONE)
                    {
                        visibleViews++;
                    }
                    leadingViews.add(v);
                }

                // addView throws if a view already has a parent, so all children are detached
                // before the kept ones are re-added with their existing layout params.
                removeAllViews();

                for(View v:leadingViews)
                {
                    addView(v);
                }

            }
        });

    }

    /**
     * Packs and then justifies in one posted message, so justifyLines sees the packed order and
     * the widths measured before packing.
     */
    public void refreshLayout()
    {
        post(new Runnable() {
            @Override
            public void run() {
                packLines();
                justifyLines();
            }
        });

    }

    /**
     * Collects non-spacer children with their measured widths plus horizontal margins. Spacers
     * left by an earlier justify are not collected, so removeAllViews below discards them.
     */
    private void packLines() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        int nonSpacerCount = 0;

        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (!(v instanceof SpacerView)) {
                nonSpacerCount++;
            }
        }
        View[] views = new View[nonSpacerCount];
        int widths[] = new int[nonSpacerCount];
        int idx = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (!(v instanceof SpacerView)) {
                views[idx] = v;
                LayoutParams params = v.getLayoutParams();
                int width = v.getMeasuredWidth();
                if (params instanceof MarginLayoutParams) {
                    width += ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin;
                }
                widths[idx] = width;
                idx++;
            }
        }

        // Widths are capped at availableWidth, so a view that is too wide still fits a line on its
        // own during selection.
        int fixedWidths[] = new int[nonSpacerCount];
        for (int i = 0; i < nonSpacerCount; i++) {
            if (widths[i] > availableWidth) {
                fixedWidths[i] = availableWidth;
            } else {
                fixedWidths[i] = widths[i];
            }
        }
        selectLines(views, fixedWidths);

        // The new child order is deferredViews; the next layout wraps it into the chosen lines.
        removeAllViews();
        for (View v : deferredViews) {
            addView(v);
        }
        deferredViews.clear();

    }

    /**
     * Treats the views as a 0/1 knapsack in which each view's value equals its width, and picks
     * the subset whose widths sum closest to availableWidth without passing it. That subset goes
     * to deferredViews in its original order, and the method recurses on the remaining views.
     * Example: availableWidth 100 with widths 60, 50, 40 picks 60 and 40 for the first line, then
     * 50 alone.
     */
    private void selectLines(View[] views, int[] widths) {
        int n = views.length + 1;
        int m = availableWidth + 1;
        // dp[j][i] is the largest total width reachable with the first j views within capacity i.
        int dp[][] = new int[n][m];

        for (int j = 0; j < n; j++) {
            for (int i = 0; i < availableWidth; i++) {

                dp[j][i] = 0;
            }
        }

        boolean visit[] = new boolean[n - 1];
        for (int i = 0; i < visit.length; i++) {
            visit[i] = false;
        }

        for (int j = 1; j <= (n - 1); j++) {
            for (int i = 0; i < widths[j - 1]; i++) {
                dp[j][i] = dp[j - 1][i];
            }
            for (int i = widths[j - 1]; i <= availableWidth; i++) {
                // For each capacity, either skip view j or take it and add its width to the best
                // fit of the remaining capacity.
                dp[j][i] = (dp[j - 1][i] > dp[j - 1][i - widths[j - 1]] + widths[j - 1]) ? dp[j - 1][i] : dp[j - 1][i - widths[j - 1]]
                        + widths[j - 1];
            }
        }
        // Walks back from full capacity: a view is taken when dp equals the take branch, and the
        // capacity then shrinks by its width.
        int x = availableWidth;
        for (int i = (n - 1); i > 0; i--) {
            if (x < widths[i - 1]) {
                continue;
            }

            if (dp[i][x] == (dp[i - 1][x - widths[i - 1]] + widths[i - 1])) {
                visit[i - 1] = true; // 直接标记数字
                x = x - widths[i - 1];
            }
        }

        int n1 = (n - 1);
        for (int i = 0; i < visit.length; i++) {
            if (visit[i]) {
                deferredViews.add(views[i]);
                n1--;
            }
        }
        // Stops once every view has been placed on some line.
        if (n1 == 0) {
            return;
        }

        View[] views1 = new View[n1];
        int widths1[] = new int[n1];
        int idx = 0;
        for (int i = 0; i < visit.length; i++) {
            if (!visit[i]) {
                views1[idx] = views[i];
                widths1[idx] = widths[i];
                idx++;
            }
        }
        selectLines(views1, widths1);

    }

    /**
     * Lays out each line as the run of views idxIn..i-1 whose summed widths fit availableWidth,
     * then puts equal SpacerViews between neighbours to share out the leftover width. Example:
     * availableWidth 300 with widths 100, 80, 90, 60. The first three sum to 270, leaving 30 px,
     * so the two gaps get 15 px spacers and 60 starts the next line.
     */
    private void justifyLines() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }

        int nonSpacerCount = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (!(v instanceof SpacerView)) {
                nonSpacerCount++;
            }
        }
        View[] views = new View[nonSpacerCount];
        int widths[] = new int[nonSpacerCount];
        int idx = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (!(v instanceof SpacerView)) {
                views[idx] = v;
                LayoutParams params = v.getLayoutParams();
                int width = v.getMeasuredWidth();
                if (params instanceof MarginLayoutParams) {
                    width += ((MarginLayoutParams) params).leftMargin + ((MarginLayoutParams) params).rightMargin;
                }
                widths[idx] = width;
                idx++;
            }
        }

        // Old spacers are dropped here because only non-spacer views were collected above.
        removeAllViews();
        int idxIn = 0;
        int width = 0;
        for (int i = 0; i < widths.length; i++) {
            int temp = width + widths[i];
            if (temp <= availableWidth) {
                width = width + widths[i];
            } else {
                int blankLen = availableWidth - width;
                if (i - idxIn == 0) {
                    // a single view wider than the line gets a line of its own
                    addView(views[i]);
                    idxIn = i + 1;
                    width = 0;

                } else {
                    // There is one gap fewer than the views on the line. Integer division can
                    // leave a few pixels on the right: 31 px over 2 gaps gives 15 each.
                    int pieces = i - idxIn - 1;
                    if (pieces > 0) {
                        int spacerWidth = blankLen / pieces;
                        // Spacers have height 0, and every spacer on this line shares this one
                        // params object.
                        LayoutParams spacerParams = new MarginLayoutParams(spacerWidth, 0);

                        for (int j = idxIn; j < (i - 1); j++) {
                            addView(views[j]);
                            addView(new SpacerView(context), spacerParams);
                        }
                    }
                    addView(views[i - 1]);
                    idxIn = i;
                    width = 0;
                    // the current view starts the next line, so it is processed again
                    i--;
                }
            }
        }

        // The final line is added without spacers, so it stays left-aligned.
        for (int i = idxIn; i < widths.length; i++) {
            addView(views[i]);
        }
    }

    /**
     * packLines and justifyLines skip views of this type when collecting, so spacers are never
     * treated as content.
     */
    class SpacerView extends View {

        public SpacerView(Context context) {
            super(context);
        }
    }

    /**
     * Lets XML attributes such as layout_margin fill MarginLayoutParams for inflated children.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
