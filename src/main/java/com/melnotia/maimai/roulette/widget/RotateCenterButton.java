/*
 * Draws a pressed-state overlay for the wheel's centre button: a dark pointer shape made of a tip
 * near the top edge joined to an arc around the centre. The overlay paint is fully transparent
 * until the button is touched. onSizeChanged records the view size that onDraw uses to scale the
 * shape. onTouchEvent raises the paint alpha on press, clears it on release or cancel and redraws
 * each time, while the superclass still handles the click.
 */
package com.melnotia.maimai.roulette.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class RotateCenterButton extends AppCompatTextView {
    private Paint paint;
    private final int pressedAlpha = 48;
    private int viewWidth, viewHeight;

    public RotateCenterButton(Context context) {
        super(context);
        initPaint(context, null);
    }

    public RotateCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context, attrs);
    }

    public RotateCenterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#9c000000"));
        // The alpha set here replaces the colour's own alpha, so the overlay starts invisible;
        // only onTouchEvent makes it show.
        paint.setAlpha(0);
        paint.setAntiAlias(true);
        setWillNotDraw(false);
        // Clickable so the view receives down and up events and the click listener set by
        // RotateLayoutView fires.
        setClickable(true);



    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The arc radius is 11/30 of the width; a 300 px wide view gives 100 + 10 = 110 px.
        float radius = viewWidth / 3.0f + viewWidth / 30.0f;

        // Pointer shape: a tip at the top joined to an arc around the center
        Path path = new Path();
        path.moveTo(viewWidth / 2f, 10);
        path.lineTo(viewWidth / 3f, viewHeight / 2f - radius);

        RectF lineRect = new RectF();
        lineRect.left = viewWidth / 2f - radius;
        lineRect.top = viewHeight / 2f - radius;
        lineRect.right = viewWidth / 2f + radius;
        lineRect.bottom = viewHeight / 2f + radius;
        // Starts at 240 degrees and sweeps 300 degrees counter-clockwise through the bottom to 300
        // degrees, leaving a 60 degree gap at the top where the lines to the tip join.
        path.addArc(lineRect, 240, -300);

        path.lineTo(viewWidth / 2f, 10);
        path.close();

        canvas.drawPath(path, paint);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                paint.setAlpha(pressedAlpha);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                paint.setAlpha(0);
                invalidate();
                break;

        }
        // Returning the superclass result keeps normal click handling; the alpha change is only
        // visual.
        return super.onTouchEvent(event);
    }
}
