// Stand-in for the AutoSize library (me.jessyan.autosize), which no registry here serves;
// written from the app's calls only.
package me.jessyan.autosize;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Rescales the display density so that the design size in dp spans the screen.
 */
public final class AutoSize {

    private AutoSize() {
    }

    /** Adapts to the global design width from the manifest; does nothing when none is declared. */
    public static void autoConvertDensityOfGlobal(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.readDesignSize(activity);
        if (config.getDesignWidthInDp() > 0) {
            autoConvertDensity(activity, config.getDesignWidthInDp(), true);
        }
    }

    public static void autoConvertDensity(Activity activity, float sizeInDp, boolean isBaseOnWidth) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.rememberSystemDensity(activity);
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        int size = isBaseOnWidth ? screen.widthPixels : screen.heightPixels;
        float density = size / sizeInDp;
        float scaledDensity = density * (config.getSystemScaledDensity() / config.getSystemDensity());
        apply(activity, density, scaledDensity);
    }

    /** Puts the system density back. */
    public static void cancelAdapt(Activity activity) {
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        config.rememberSystemDensity(activity);
        apply(activity, config.getSystemDensity(), config.getSystemScaledDensity());
    }

    private static void apply(Activity activity, float density, float scaledDensity) {
        setMetrics(activity.getResources().getDisplayMetrics(), density, scaledDensity);
        setMetrics(activity.getApplication().getResources().getDisplayMetrics(), density, scaledDensity);
    }

    private static void setMetrics(DisplayMetrics metrics, float density, float scaledDensity) {
        metrics.density = density;
        metrics.scaledDensity = scaledDensity;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
