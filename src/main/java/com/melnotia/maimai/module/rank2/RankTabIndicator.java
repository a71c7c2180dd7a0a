/*
 * Draws one rounded pill whose bounds onPageScrolled recomputes on each scroll step by blending
 * the position data of the current tab and the next one, padded above and below the title content.
 * The navigator has to call onPositionDataProvide before scrolls can move the pill; until then the
 * rect stays empty and nothing visible is drawn. The colour and width setters repaint right away,
 * and onDraw reads the rect and both paints on every frame.
 */
package com.melnotia.maimai.module.rank2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab indicator of the rank page: a filled, bordered pill around the selected title that slides
 * with the pager.
 */
public class RankTabIndicator extends View implements IPagerIndicator {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pill bounds in view coordinates, written only by onPageScrolled and read by onDraw.
     */
    private final RectF rect = new RectF();
    private final int verticalPadding;
    /**
     * Tab bounds from the navigator; empty until onPositionDataProvide runs, which keeps
     * onPageScrolled a no-op.
     */
    private List<PositionData> positions = new ArrayList<>();

    public RankTabIndicator(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        verticalPadding = UIUtil.dip2px(context, 6);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so the box is inset by half the stroke width to keep
        // the border inside rect; a 4 px border insets 2 px on each side.
        float half = borderPaint.getStrokeWidth() / 2;
        RectF box = new RectF(rect.left + half, rect.top + half, rect.right - half, rect.bottom - half);
        // A radius of half the height gives fully round ends at any height.
        float radius = box.height() / 2;
        canvas.drawRoundRect(box, radius, radius, fillPaint);
        // Fill goes first and the border is drawn over it; a stroke width of 0 would paint a
        // hairline, so no border is drawn then.
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRoundRect(box, radius, radius, borderPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty() || position < 0) {
            return;
        }
        // Clamping to the last index keeps the pill on the last tab: with 3 tabs and position 2,
        // current and next are both index 2, so the offset changes nothing.
        int last = positions.size() - 1;
        PositionData current = positions.get(Math.min(position, last));
        PositionData next = positions.get(Math.min(position + 1, last));
        // Linear blend: left 100 on this tab and 300 on the next, at offset 0.25, gives 150.
        rect.left = current.mLeft + (next.mLeft - current.mLeft) * positionOffset;
        rect.right = current.mRight + (next.mRight - current.mRight) * positionOffset;
        // Six dp of padding sits above the content top and below the content bottom.
        rect.top = current.mContentTop - verticalPadding + (next.mContentTop - current.mContentTop) * positionOffset;
        rect.bottom = current.mContentBottom + verticalPadding + (next.mContentBottom - current.mContentBottom) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is kept as given, not copied.
        positions = dataList;
    }
}
