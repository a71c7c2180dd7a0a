/*
 * Replaces a run of text with a colored pill: getSize reserves the text width plus one radius on
 * each side, and draw fills a rounded rect of that width spanning the line from top to bottom,
 * then writes the text inside it.
 */
package com.melnotia.maimai.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text on a rounded rectangle of bgColor, in textColor, padded left and right by the
 * corner radius (pixels).
 */
public class RoundedBackgroundSpan extends ReplacementSpan {

    private final int bgColor;
    private final int textColor;
    private final int radius;

    public RoundedBackgroundSpan(int bgColor, int textColor, int radius) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.radius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The text width is rounded before padding is added, e.g. 40.3 px of text with radius 8
        // reserves 40 + 16 = 56 px.
        return Math.round(paint.measureText(text, start, end)) + 2 * radius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int oldColor = paint.getColor();
        float width = paint.measureText(text, start, end) + 2 * radius;
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), radius, radius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + radius, y, paint);
        // The paint comes from the caller, so its color is put back after being switched to
        // bgColor and then textColor.
        paint.setColor(oldColor);
    }
}
