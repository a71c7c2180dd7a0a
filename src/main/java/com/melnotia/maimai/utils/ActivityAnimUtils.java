package com.melnotia.maimai.utils;

import android.app.Activity;
import android.content.Context;

import com.mika.alo.R;

/**
 * The app's open transition, applied right after startActivity: the new screen slides in while
 * the current one slides out (mirrored for RTL layouts, as in BaseActivity.finishActivity).
 */
public class ActivityAnimUtils {

    private ActivityAnimUtils() {
    }

    public static void applyOpenAnim(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        ((Activity) context).overridePendingTransition(R.anim.finish_slide_in_right,
                RtlUtils.isRtlLayout() ? R.anim.finish_slide_out_left_rtl : R.anim.finish_slide_out_left);
    }
}
