// Stand-in for the MagicIndicator library (net.lucode.hackware.magicindicator), which no registry here serves;
// written from the app's calls only.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

/**
 * Unit conversion for indicator sizes.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
