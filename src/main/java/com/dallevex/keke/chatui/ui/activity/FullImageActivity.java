/*
 * Shows one image full-screen with a zoom-in entry and a zoom-out exit. onCreate reads a
 * FullImageInfo from the intent extra "FullImageInfo" and passes it to showImage. showImage waits
 * for the first pre-draw pass, measures where the image view sits, and stores a start translation
 * and scale in fields. playEnterAnimation and playExitAnimation both read those fields, so the
 * exit reverses the entry. A back press or a tap on the image runs the exit and then finishes with
 * no window transition. On API level 26, a translucent or floating window theme also has its fixed
 * screen orientation cleared, and later orientation requests are ignored.
 */
package com.dallevex.keke.chatui.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallevex.keke.chatui.enity.FullImageInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import tv.master.module.im.R;

public class FullImageActivity extends Activity {

    ImageView fullImage;
    LinearLayout fullLayout;

    /**
     * Translation and scale that the image starts from on entry and returns to on exit. They are
     * set once in showImage's pre-draw listener and stay at their default of 0 when no image info
     * arrived.
     */
    private int offsetX, offsetY;
    private float scaleStartX, scaleStartY;
    private Drawable backgroundDrawable;

    /**
     * 判断当前Activity是否全透明
     */
    private boolean isTranslucent() {
        // Reads the platform's internal Window styleable array and
        // ActivityInfo.isTranslucentOrFloating through reflection. Any failure, such as a missing
        // class, field or method, is caught and reported as not translucent.
        try {
            Class styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyleable = (int[]) windowField.get(null);

            TypedArray typedArray = this.obtainStyledAttributes(windowStyleable);
            try {
                Class activityInfoClass = ActivityInfo.class;
                Method method = activityInfoClass.getMethod("isTranslucentOrFloating", TypedArray.class);
                method.setAccessible(true);
                boolean result = (boolean) method.invoke(null, typedArray);
                method.setAccessible(false);
                return result;
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective call
                // throws.
                typedArray.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        playExitAnimation(new Runnable() {
            @Override
            public void run() {
                FullImageActivity.this.finish();
                // Passing 0 and 0 suppresses the default window animation, so only the custom
                // zoom-out is seen.
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs only on API level 26 and only for translucent or floating themes, and it happens
        // ahead of super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//only for Android O
            if (isTranslucent()) {
                clearFixedOrientation();
            }
        }
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_full_image);
        fullImage = findViewById(R.id.full_image);
        fullLayout = findViewById(R.id.full_lay);
        // info is null when the extra is missing; showImage then returns without loading or
        // animating anything.
        FullImageInfo info = getIntent().getParcelableExtra("FullImageInfo");
        showImage(info);

        fullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playExitAnimation(new Runnable() {
                    @Override
                    public void run() {
                        FullImageActivity.this.finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        });
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Same API 26 translucent check as onCreate. In that case the request is dropped, so the
        // orientation cleared in onCreate stays unspecified.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {//only for Android O
            if (isTranslucent()) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * 清除Activity的屏幕方向
     */
    private boolean clearFixedOrientation() {
        try {
            // Writes -1 (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) into Activity's private
            // mActivityInfo through reflection. If the field can't be reached, it prints the trace
            // and returns false.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo) field.get(this);
            o.screenOrientation = -1;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showImage(FullImageInfo info) {
        if (info == null) {
            return;
        }
        final int width = info.getWidth();
        final int height = info.getHeight();
        final int rotation = info.getRotation();
        final int orientation = info.getOrientation();

        // The black background is kept in a field so both animations can fade its alpha.
        backgroundDrawable = new ColorDrawable(Color.BLACK);
        fullLayout.setBackground(backgroundDrawable);
        // Measuring needs a laid-out view, so the work waits for a pre-draw callback. The listener
        // removes itself at once, so it runs for the first draw only.
        fullImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                fullImage.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                fullImage.getLocationOnScreen(location);
                // The offset is the info's width and height treated as a screen point, minus the
                // view's current screen position. Translating by it moves the view's top-left
                // corner to that point; for example, width 120 with the view at x 0 gives offsetX
                // 120.
                offsetX = width - location[0];
                offsetY = height - location[1];

                //缩放比例
                scaleStartX = 1.0f * rotation / fullImage.getWidth();
                // The start scale is the info's rotation and orientation values divided by the
                // view's measured size. For example, rotation 270 over a 1080 px wide view gives
                // scaleStartX 0.25.
                scaleStartY = 1.0f * orientation / fullImage.getHeight();
                playEnterAnimation();
                return true;
            }

        });
        GlideHelper.loadActivity(this, fullImage, info.getUrl());
    }

    private void playEnterAnimation() {
        // The pivot is set to (0,0) so scaling keeps the top-left corner fixed, matching the
        // translation that places that corner. Over 500 ms the view moves from the stored start
        // state to identity while the background fades from alpha 0 to 255.
        fullImage.setPivotX(0);
        fullImage.setPivotY(0);
        fullImage.setScaleX(scaleStartX);
        fullImage.setScaleY(scaleStartY);
        fullImage.setTranslationX(offsetX);
        fullImage.setTranslationY(offsetY);
        fullImage.animate().scaleX(1.0f).scaleY(1.0f).translationX(0).translationY(0)
                .setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
        backgroundAnim.setInterpolator(new DecelerateInterpolator());
        backgroundAnim.setDuration(500);
        backgroundAnim.start();
    }

    private void playExitAnimation(Runnable endAction) {
        fullImage.setPivotX(0);
        fullImage.setPivotY(0);
        // The reverse of the entry. endAction runs when the view animation ends, which is where
        // the activity finishes, while the background fades from 255 to 0 in parallel over the
        // same 500 ms.
        fullImage.animate().scaleX(scaleStartX).scaleY(scaleStartY)
                .translationX(offsetX).translationY(offsetY).withEndAction(endAction)
                .setDuration(500).setInterpolator(new DecelerateInterpolator()).start();
        ObjectAnimator backgroundAnim = ObjectAnimator.ofInt(backgroundDrawable, "alpha", 255,0);
        backgroundAnim.setInterpolator(new DecelerateInterpolator());
        backgroundAnim.setDuration(500);
        backgroundAnim.start();
    }
}
