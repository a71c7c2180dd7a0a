/*
 * An ImageSpan that takes its width and line height from the drawable's current bounds and draws
 * it centered between the line's top and bottom; it assumes bounds that start at 0, as EmojiParser
 * sets them.
 */
package com.dallevex.keke.notice.emoji;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Drawable d) {
        super(d);
    }

    /**
     * Example: top 0, bottom 40 and a bounds bottom of 24 give transY = (40 - 24) / 2 = 8. The
     * save and restore calls keep this translation from reaching later drawing.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // center the drawable vertically in the line
        int transY = ((bottom - top) - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns rect.right as the width. With a drawable 24 high and a font height of 40, half = 12
     * and quarter = 10, giving ascent -22 and descent 2, so the reported height equals the
     * drawable's.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int halfDrHeight = (rect.bottom - rect.top) / 2;
            int quarterFontHeight = fontHeight / 4;
            // the drawable's middle sits a quarter of the font height above the baseline
            int below = halfDrHeight - quarterFontHeight;

            fm.ascent = -(halfDrHeight + quarterFontHeight);
            fm.top = fm.ascent;
            fm.bottom = below;
            fm.descent = below;
        }

        return rect.right;
    }
}
