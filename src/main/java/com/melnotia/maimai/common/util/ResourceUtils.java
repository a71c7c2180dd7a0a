/*
 * Strings go through BaseApplication, while colours, drawables, dimensions and the one-argument
 * dpToPx use the context from AppContext, so AppContext.init must have run before those calls.
 * Converted dp and sp sizes come back as whole pixels, rounded rather than cut off.
 */
package com.melnotia.maimai.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.core.util.AppContext;

/**
 * Resource look-ups through the application context (strings, colours, drawables, dimensions)
 * and dp/sp to pixel conversion.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        // Resolved by BaseApplication, not through AppContext, unlike the look-ups below.
        return BaseApplication.getStringRes(resId);
    }

    /**
     * Formats with Locale.ENGLISH, "" on error (see BaseApplication.formatString).
     */
    public static String getString(int resId, Object... args) {
        return BaseApplication.formatString(resId, args);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.get(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppContext.get(), resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return AppContext.get().getResources().getDimensionPixelSize(resId);
    }

    public static int dpToPx(float dp) {
        // Uses the application context's display metrics; the overload below takes any context.
        return dpToPx(AppContext.get(), dp);
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive sizes to the nearest pixel: 1.5 dp at
        // density 3.0 is 4.5 px, plus 0.5 gives 5 rather than 4.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // Same rounding as dpToPx, but the sp scale also follows the user's font size setting.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
