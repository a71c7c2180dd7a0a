/*
 * Draws a roulette wheel of up to nine coloured pie slices, each with an avatar bitmap near the
 * rim, and spins it to land on a chosen or random slice. setRotateInfos copies the items, starts
 * avatar downloads whose listeners later fill RotateInfo.avatar and redraw, and resets the angles
 * that onDraw reads. startRotate animates startAngle, the shared state that onDraw uses to place
 * every slice and avatar. It reports the selected index through PositionCallback when the animator
 * ends. A RotateCenterButton child, found when the view is attached, forwards its clicks to the
 * listener set with setCenterOnClickListener.
 */
package com.melnotia.maimai.roulette.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.roulette.R;
import com.melnotia.maimai.ui.glide.GlideHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RotateLayoutView extends RelativeLayout {

    public static class RotateInfo {
        public String name;
        public String avatarUrl;
        public Bitmap avatar;
        public long sliceId;
    }

    private RotateCenterButton centerButton;
    /**
     * The cap equals the number of entries in colors, since slice i takes colors[i].
     */
    private final int maxItems = 9;
    private String[] colors = {"#FEC5AA", "#9BF6FE", "#9BBAFE", "#9BFEB9", "#908EFE", "#DF9BFE", "#FEB4D8", "#FEF5B4", "#FE8C8C"};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The angle of slice 0's leading edge in canvas degrees, measured clockwise from 3 o'clock;
     * -90 puts it at 12 o'clock. The value keeps growing across spins.
     */
    private float startAngle = -90f;
    private int radius = 0;
    /**
     * Set in initState to 360 divided by the item count; it stays 0 until a non-empty list is
     * given.
     */
    private float sweepAngle = 0.0f;
    private List<RotateInfo> rotateInfos = new ArrayList<>();
    private Context context;
    private int inset = 0;
    private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RotateLayoutView(Context context) {
        super(context);

        init(context, null, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View ch = getChildAt(i);
            if (ch instanceof RotateCenterButton) {
                // If there are several such children, the last one wins.
                centerButton = (RotateCenterButton) ch;
            }
        }
        if (centerButton != null) {
            centerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setCenterOnClickListener may be
                    // called before or after attachment.
                    if (centerClickListener != null) {
                        centerClickListener.onClick(v);
                    }
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Android's cancel also delivers onAnimationEnd, so detaching during a spin still reports
        // selectedIndex to the callback.
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The inset terms cancel out, so this is just the horizontal padding; the same holds for
        // the vertical value on the next line.
        int paddings = getPaddingLeft() + ResourceUtils.dpToPx((float) inset) + getPaddingRight() - ResourceUtils.dpToPx((float) inset);
        int paddingRight = getPaddingTop() + ResourceUtils.dpToPx((float) inset) + getPaddingBottom() - ResourceUtils.dpToPx((float) inset);
        int w = getWidth() - paddings;
        int h = getHeight() - paddingRight;
        // The radius is half the smaller content side; 600 x 560 content gives 280.
        radius = (w > h ? h : w) / 2;
        RectF mRange = new RectF(getPaddingLeft() + ResourceUtils.dpToPx((float) inset), getPaddingTop() + ResourceUtils.dpToPx((float) inset), getPaddingLeft() + w - ResourceUtils.dpToPx((float) inset), getPaddingTop() + h - ResourceUtils.dpToPx((float) inset));
        float lastStartAngle = startAngle;
        for (int i = 0; i < rotateInfos.size(); i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.parseColor(colors[i]));
            // Each slice starts where the previous one ended, going clockwise from startAngle;
            // with 4 items and startAngle -90, slice 0 spans -90 to 0 and slice 1 spans 0 to 90.
            canvas.drawArc(mRange, lastStartAngle, sweepAngle, true, paint);
            lastStartAngle += sweepAngle;
        }
        lastStartAngle = startAngle;
        for (int i = 0; i < rotateInfos.size(); i++) {
            // Passes the slice start minus half a sweep, and drawAvatar adds a full sweep back, so
            // the avatar sits at the slice's middle; slice 0 of 4 gives -90 - 45 + 90 = -45.
            drawAvatar(getPaddingLeft() + w / 2, getPaddingTop() + h / 2, radius, lastStartAngle - sweepAngle / 2, i, canvas);
            lastStartAngle = lastStartAngle + sweepAngle;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square using the smaller of the two given sizes, so the wheel is a circle.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    public void setCenterOnClickListener(OnClickListener onClickListener) {
        centerClickListener = onClickListener;
    }

    public void setOnCallBackPosition(PositionCallback positionCallback) {
        this.positionCallback = positionCallback;
    }

    private PositionCallback positionCallback;
    private OnClickListener centerClickListener;

    public void setRotateInfos(List<RotateInfo> rotateInfos) {
        // A null list is ignored and keeps the current items; an empty list clears them.
        if (rotateInfos == null) {
            return;
        }
        this.rotateInfos.clear();
        for (int i = 0; i < rotateInfos.size() && i < maxItems; i++) {
            RotateInfo rotateInfo = rotateInfos.get(i);
            this.rotateInfos.add(rotateInfo);
            if (!TextUtils.isEmpty(rotateInfo.avatarUrl)) {
                // The bitmap is applied later on the main thread, and only if this RotateInfo's
                // avatarUrl still equals the URL that was loaded.
                GlideHelper.downloadWithOptions(getContext(), rotateInfo.avatarUrl, true,new RotateItemLoadListener(this, rotateInfo));
            }
        }
        initState();
        postInvalidate();
    }

    private void initState() {
        // Resets the wheel so slice 0 starts at 12 o'clock again.
        startAngle = -90f;
        if (rotateInfos.size() > 0) {
            // Guarded against dividing by zero; 3 items give 120 degrees.
            sweepAngle = 360f / rotateInfos.size();
        }
        paint.setColor(Color.WHITE);
        paint.setTextSize(ResourceUtils.dpToPx(16.0f));
        centerPaint.setColor(Color.parseColor(colors[0]));
        setClickable(true);
    }

    public interface PositionCallback {
        void onPositionSelected(int position);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        this.setWillNotDraw(false);
        initState();
    }

    private void drawAvatar(int x, int y, int radius, float angle, int position, Canvas canvas) {
        // Avatar geometry scales with the radius: for radius 300, size is 60, the centre lies 225
        // px out and the square is 80 px wide, two thirds of size on each side.
        int size = radius / 5;
        // Adds back the sweep the caller subtracted.
        float thisAngle = (float) Math.toRadians(angle + sweepAngle);
        float startX = (float) (x + (radius - radius / 4) * Math.cos(thisAngle));
        float startY = (float) (y + (radius - radius / 4) * Math.sin(thisAngle));
        RectF rectF = new RectF(startX - size * 2 / 3, startY - 2 * size / 3, startX + 2 * size / 3, startY + 2 * size / 3);
        Bitmap bitmap = this.rotateInfos.get(position).avatar;
       if(bitmap==null){
           // Items without a downloaded avatar show the bundled default image.
           bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_roulette_default_avatar);
       }

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, rectF, null);
        }
    }


    public RotateLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs, 0);
    }

    private ValueAnimator rotateAnimator;


    public void cancelAnimation() {
        if (rotateAnimator != null) rotateAnimator.cancel();
    }

    private int selectedIndex;

    public void startRotate(int index, long ms) {
        // A spin needs at least two items; otherwise nothing happens and no callback fires.
        if (rotateInfos.size() <= 1) {
            return;
        }

        if (index < 0) {
            // A negative index picks a random slice.
            index = new Random().nextInt(rotateInfos.size());
        }
        selectedIndex = index;
        float positionStart = startAngle + index * sweepAngle;
        // A random offset in [0, sweepAngle), cut to whole degrees, chooses where inside the slice
        // the top lands.
        int off = (int) (Math.random() * sweepAngle);
        // Two full turns per whole second; integer division means 3000 ms gives 6 turns (2160
        // degrees) and anything under 1000 ms gives none.
        int outRotate = (int) (ms / 1000 * 2) * 360;
        // End value is startAngle + outRotate plus the forward turn that brings the start angle to
        // 270 - index*sweep - off (mod 360), so slice index covers 12 o'clock at the end whatever
        // the start angle. Example: 4 items, index 1, off 30, 3000 ms, start -90:
        // -90 + 2160 + 240 = 2310.
        float forward = ((270f - (positionStart + off)) % 360f + 360f) % 360f;
        rotateAnimator = ValueAnimator.ofFloat(startAngle, startAngle + outRotate + forward);
        rotateAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimator.setDuration(ms);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Writing startAngle is what turns the wheel; onDraw reads it on the next frame.
                startAngle = value;
                ViewCompat.postInvalidateOnAnimation(RotateLayoutView.this);
            }
        });
        rotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (positionCallback != null) {
                    // Reports the index stored before the spin, which indexes the list copied by
                    // setRotateInfos.
                    positionCallback.onPositionSelected(selectedIndex);
                }
            }
        });
        rotateAnimator.start();

    }

    public RotateLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, 0);
    }

    public void setCenterText(int caption) {
        if (centerButton == null) {
            return;
        }
        // caption is a string resource id, and 0 clears the text; nothing happens until the centre
        // button has been found on attach.
        if (caption == 0) {
            centerButton.setText("");
        } else {
            centerButton.setText(caption);
        }
    }
}
