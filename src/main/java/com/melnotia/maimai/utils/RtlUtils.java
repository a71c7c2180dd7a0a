/*
 * Mirrors left and right placements when the app runs in a right-to-left layout, and detects RTL
 * text. isRtlLayout is re-evaluated on every call from the manifest RTL flag and the current
 * default locale, and every swap helper depends on it.
 */
package com.melnotia.maimai.utils;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextDirectionHeuristics;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import com.melnotia.maimai.core.util.AppContext;

/**
 * 处理有关RTL相关的Utils类
 */
public class RtlUtils {

    /**
     * @return Is layout direction RTL
     */
    public static boolean isRtlLayout() {
        // Assume layout is not RTL by default for earlier SDK's.
        if (Build.VERSION.SDK_INT < 17) {
            return false;
        } else {
            // Both conditions are required: an RTL locale flips nothing unless the app declares
            // RTL support.
            return ((AppContext.get().getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_RTL) == ApplicationInfo.FLAG_SUPPORTS_RTL)
                    && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        }
    }

    public static void setIntrinsicCompoundDrawablesRtlAware(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (textView == null){
            return;
        }
        if (isRtlLayout()) {
            // Left and right are swapped so that the drawable passed as left ends up on the start
            // side in RTL.
            textView.setCompoundDrawablesWithIntrinsicBounds(right, top, left, bottom);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    @TargetApi(18)
    public static boolean isRtlText(String text) {
        if (TextUtils.isEmpty(text)){
            return false;
        }
        // Returns true as soon as any strong RTL character appears, as in mixed Latin and Arabic
        // text; text with none, or empty text, gives false.
        return TextDirectionHeuristics.ANYRTL_LTR.isRtl(text, 0, text.length());
    }

    /**
     * 镜像翻转Rect
     * @param rect
     */
    public static void flipRect(Rect rect) {
        if (isRtlLayout()) {
            // Swaps the two edge values in place without moving the rect within its parent, so
            // callers see the change on the object they passed.
            int tmpLeft = rect.left;
            rect.left = rect.right;
            rect.right = tmpLeft;
        }
    }

    public static void flipRectF(RectF rect) {
        if (isRtlLayout()) {
            float tmpLeft = rect.left;
            rect.left = rect.right;
            rect.right = tmpLeft;
        }
    }

    /**
     * 设置左右图标，如果是右到左模式则进行镜像翻转
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void setCompoundDrawablesRtlAware(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (textView == null){
            return;
        }
        if (isRtlLayout()) {
            // Unlike the intrinsic variants, setCompoundDrawables uses each drawable's existing
            // bounds, so callers must set those bounds first.
            textView.setCompoundDrawables(right, top, left, bottom);
        } else {
            textView.setCompoundDrawables(left, top, right, bottom);
        }
    }

    public static void setCompoundDrawableResRtlAware(TextView textView, int left, int top, int right, int bottom) {
        if (textView == null){
            return;
        }
        if (isRtlLayout()) {
            // Does the same swap with resource ids, where 0 means no drawable for that side.
            textView.setCompoundDrawablesWithIntrinsicBounds(right, top, left, bottom);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
