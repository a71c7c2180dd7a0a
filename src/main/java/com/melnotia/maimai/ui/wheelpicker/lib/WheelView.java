/*
 * Keeps one float scroll position in pixels, where each item is one row tall (text size times line
 * spacing). Drags move the position through a GestureDetector, and flings run on an OverScroller
 * that computeScroll reads frame by frame. Once touch or fling ends, settle() animates the
 * position to the nearest whole row and reports the index to the listener. Scrolling clamps the
 * position to the item range unless the wheel is cyclic, and drawing maps row numbers back onto
 * the list modulo its size. Setters that change the row height remember the selected index first
 * and restore it afterwards, so the selection survives the new height.
 */
package com.melnotia.maimai.ui.wheelpicker.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the middle row, between two divider lines, is the selected one.
 * Items show their toString() followed by the label. It scrolls by drag and fling, settles on a
 * whole item and then tells its OnItemSelectedListener. A cyclic wheel wraps around.
 */
public class WheelView extends View {

    /** FILL: the dividers span the whole width; WRAP: only the width of the selected text. */
    public enum DividerType {
        FILL, WRAP
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * onMeasure sizes the view to this many rows. onDraw paints two extra rows at each end so that
     * partly visible rows are covered during scrolling.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private List<?> items = new ArrayList<>();
    private String label;
    private boolean cyclic;
    private float lineSpacing = 1.6f;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private DividerType dividerType = DividerType.FILL;
    /**
     * offsetX also moves WRAP dividers, because they are placed around the text's centre. offsetY
     * moves only the text.
     */
    private int offsetX, offsetY;
    /** Scroll position in pixels: item i is selected at i * itemHeight. */
    private float position;
    /**
     * A fling starts from 0, so each frame adds the change in the scroller's y since the last
     * frame to the position.
     */
    private int lastFlingY;
    private ValueAnimator settleAnimator;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The default is 18sp. At a scaled density of 3 that is 54px, giving rows of 54 × 1.6 =
        // 86.4px.
        textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops any fling or settle so the finger takes over. Returning true
                // keeps the detector receiving the rest of the gesture.
                scroller.forceFinished(true);
                if (settleAnimator != null) {
                    settleAnimator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which raises the position and
                // brings later items to the middle.
                scrollTo(position + distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingY = 0;
                // The velocity is negated to match the sign used in onScroll. The very wide limits
                // leave bounding to scrollTo.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -1000000, 1000000);
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    public void setItems(List<?> items) {
        // A null list becomes an empty one.
        this.items = items != null ? items : new ArrayList<>();
        // The old index is clamped into the new range. For example, index 7 with a new list of 5
        // items becomes 4.
        setCurrentItem(Math.min(getCurrentItem(), Math.max(0, this.items.size() - 1)));
        requestLayout();
    }

    public List<?> getItems() {
        return items;
    }

    public void setCurrentItem(int index) {
        // Only negatives are clamped here. An index past the end is handled later by scrollTo and
        // getCurrentItem.
        position = Math.max(0, index) * itemHeight();
        invalidate();
    }

    /** The selected index, or 0 for an empty wheel. */
    public int getCurrentItem() {
        int count = items.size();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(position / itemHeight());
        // A cyclic wheel wraps negative rows, so row -1 of 5 items is ((-1 % 5) + 5) % 5 = 4. A
        // non-cyclic one clamps to the ends.
        return cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float sizeSp) {
        if (sizeSp > 0) {
            // The index is taken before the row height changes and set again after, so the same
            // item stays selected.
            int current = getCurrentItem();
            textPaint.setTextSize(sizeSp * getResources().getDisplayMetrics().scaledDensity);
            setCurrentItem(current);
            requestLayout();
        }
    }

    public void setTextColorCenter(int color) {
        this.textColorCenter = color;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        invalidate();
    }

    public void setDividerColor(int color) {
        if (color != 0) {
            dividerPaint.setColor(color);
            invalidate();
        }
    }

    public void setDividerType(DividerType type) {
        if (type != null) {
            this.dividerType = type;
            invalidate();
        }
    }

    /** Row height as a multiple of the text size. */
    public void setLineSpacing(float lineSpacing) {
        if (lineSpacing > 0) {
            int current = getCurrentItem();
            this.lineSpacing = lineSpacing;
            setCurrentItem(current);
            requestLayout();
        }
    }

    /** Shifts the item text by the given pixels. */
    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        invalidate();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * lineSpacing;
    }

    private void scrollTo(float newPosition) {
        if (!cyclic) {
            // The non-cyclic range is 0 to (count - 1) rows. A cyclic position is unbounded and
            // wrapped only when read or drawn.
            newPosition = Math.max(0, Math.min(Math.max(0, items.size() - 1) * itemHeight(), newPosition));
        }
        position = newPosition;
        invalidate();
    }

    /** Moves to the nearest whole item, then reports it. */
    private void settle() {
        final float from = position;
        // For example, position 130 with 86.4px rows gives 130 / 86.4 ≈ 1.50, which rounds to 2,
        // so the target is 172.8.
        final float to = Math.round(position / itemHeight()) * itemHeight();
        settleAnimator = ValueAnimator.ofFloat(from, to).setDuration(150);
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Float) animation.getAnimatedValue());
                // The report comes on the final frame only. A settle cancelled by a new touch
                // reports nothing, while one that starts on a whole row still reports.
                if (animation.getAnimatedFraction() >= 1f && listener != null) {
                    listener.onItemSelected(getCurrentItem());
                }
            }
        });
        settleAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector runs first, so a fling started on this ACTION_UP has already made the
        // scroller busy. In that case computeScroll settles once the fling ends.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            settle();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        boolean more = scroller.computeScrollOffset();
        int y = scroller.getCurrY();
        // Each frame adds only the movement since the previous frame, so drag-set positions carry
        // over into the fling.
        scrollTo(position + y - lastFlingY);
        lastFlingY = y;
        // Once the fling is over, or scrollTo has stopped it at a clamp, the wheel settles on a
        // row.
        if (more && !scroller.isFinished()) {
            postInvalidateOnAnimation();
        } else {
            settle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 86.4px rows the wanted height is 432px plus padding. resolveSize then fits this to
        // the parent's constraint.
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f + offsetX;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Ascent is negative, so this shift centres the glyphs vertically on each row's y.
        float baselineShift = -(fm.ascent + fm.descent) / 2 + offsetY;
        // This is the row just above the topmost visible one. The loop then covers eight rows in
        // all.
        int first = (int) Math.floor(position / itemHeight) - VISIBLE_ITEMS / 2 - 1;
        float selectedWidth = 0;
        for (int i = first; i <= first + VISIBLE_ITEMS + 2; i++) {
            // An empty wheel draws only its dividers. A non-cyclic wheel skips rows outside the
            // list.
            if (count == 0 || (!cyclic && (i < 0 || i >= count))) {
                continue;
            }
            Object item = items.get(((i % count) + count) % count);
            String text = (item == null ? "" : item.toString()) + (label == null ? "" : label);
            // Row i is centred when position equals i rows, matching getCurrentItem.
            float y = centerY + i * itemHeight - position;
            float distance = Math.abs(y - centerY) / itemHeight;
            // The row within half a row of the centre takes the centre colour, and its width sizes
            // WRAP dividers.
            if (distance < 0.5f) {
                textPaint.setColor(textColorCenter);
                selectedWidth = textPaint.measureText(text);
            } else {
                textPaint.setColor(textColorOut);
                // setColor resets the alpha, so the fade is applied after it. A row 2 rows away
                // gets 1 - 2 / 3.5 ≈ 0.43, which is alpha 109. The floor is 0.2, which is alpha
                // 51.
                textPaint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (VISIBLE_ITEMS / 2f + 1))));
            }
            canvas.drawText(text, centerX, y + baselineShift, textPaint);
        }
        float left = 0, right = getWidth();
        if (dividerType == DividerType.WRAP && selectedWidth > 0) {
            // WRAP dividers extend a quarter row beyond the selected text on each side.
            left = centerX - selectedWidth / 2 - itemHeight / 4;
            right = centerX + selectedWidth / 2 + itemHeight / 4;
        }
        // The dividers lie half a row above and below the centre, framing exactly the selected
        // row.
        canvas.drawLine(left, centerY - itemHeight / 2, right, centerY - itemHeight / 2, dividerPaint);
        canvas.drawLine(left, centerY + itemHeight / 2, right, centerY + itemHeight / 2, dividerPaint);
    }
}
