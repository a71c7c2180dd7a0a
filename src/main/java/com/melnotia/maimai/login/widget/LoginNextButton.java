/*
 * Draws a login "next" button: a FrameLayout with a centred white 17sp label and a rounded dark
 * overlay that shows while a finger is down. onTouchEvent switches the paint's alpha between 0x30
 * on press and 0 on release or cancel and invalidates. onDraw paints the overlay only when the
 * view is clickable and has a click listener. In edit mode initView returns before creating the
 * paint or the label, so both stay null.
 */
package com.melnotia.maimai.login.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.login.R;

public class LoginNextButton extends FrameLayout {
    /**
     * Alpha out of 255 for the pressed overlay, 48 in decimal.
     */
    private final int pressedAlpha = 0x30;
    private TextView textView;
    private Paint paint;

    public LoginNextButton(Context context) {
        super(context);
        initView(context, null);
    }

    public LoginNextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoginNextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (isInEditMode()) {
            return;
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // setAlpha below replaces the alpha channel of this colour, so only its black RGB part is
        // kept and the press alpha alone decides how dark the overlay is.
        paint.setColor(Color.parseColor("#9c000000"));
        paint.setAlpha(0);
        paint.setAntiAlias(true);

        // A ViewGroup skips onDraw by default; without this the overlay would never be drawn.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
        setClickable(true);

        initTextView();
    }

    protected void initTextView() {
        textView = new TextView(getContext());
        textView.setText(getResources().getString(R.string.next));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTextSize(17);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(textView, layoutParams);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasOnClickListeners() && isClickable()) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            // The overlay is inset 14dp at each side and 30dp top and bottom, with 27dp corners:
            // on a 300 by 120 px view at density 1 it covers 14..286 by 30..90, a 60 px tall pill.
            int paddingHorizontal = ResourceUtils.dpToPx(getContext(), 14);
            int paddingTop = ResourceUtils.dpToPx(getContext(), 30);
            int paddingBottom = ResourceUtils.dpToPx(getContext(), 30);
            float roundRadius = (float) ResourceUtils.dpToPx(getContext(), 27);
            // Eight values give an x and a y radius for each of the four corners.
            float[] rounds = new float[]{roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius, roundRadius};

            RectF rectF = new RectF();
            rectF.left = paddingHorizontal;
            rectF.top = paddingTop;
            rectF.right = w - paddingHorizontal;
            rectF.bottom = h - paddingBottom;

            Path path = new Path();
            path.addRoundRect(rectF, rounds, Path.Direction.CCW);

            // onDraw runs before the children are drawn, so the label stays on top of the overlay.
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                paint.setAlpha(0);
                invalidate();
                break;
            case MotionEvent.ACTION_DOWN:
                paint.setAlpha(pressedAlpha);
                invalidate();
                break;
        }
        // The event still goes to FrameLayout so press state and click handling work as usual.
        return super.onTouchEvent(event);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (textView != null) {
            textView.setTextColor(color);
        }
    }
}
