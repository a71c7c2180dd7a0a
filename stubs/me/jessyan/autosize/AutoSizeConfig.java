// Stand-in for the AutoSize library (me.jessyan.autosize), which no registry here serves;
// written from the app's calls only.
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Global settings. The design size comes from the manifest meta-data {@code design_width_in_dp} and
 * {@code design_height_in_dp}. {@link InitProvider} calls {@link #init} so that every activity (and,
 * with custom fragments on, every fragment) is adapted by the strategy when it is created.
 */
public final class AutoSizeConfig {

    private static final String KEY_DESIGN_WIDTH = "design_width_in_dp";
    private static final String KEY_DESIGN_HEIGHT = "design_height_in_dp";
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private AutoAdaptStrategy autoAdaptStrategy = new DefaultAutoAdaptStrategy();
    private boolean customFragment;
    private boolean designSizeRead;
    private int designWidthInDp;
    private int designHeightInDp;
    private float systemDensity;
    private float systemScaledDensity;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setAutoAdaptStrategy(AutoAdaptStrategy strategy) {
        autoAdaptStrategy = strategy;
        return this;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }

    public int getDesignWidthInDp() {
        return designWidthInDp;
    }

    public int getDesignHeightInDp() {
        return designHeightInDp;
    }

    float getSystemDensity() {
        return systemDensity;
    }

    float getSystemScaledDensity() {
        return systemScaledDensity;
    }

    /**
     * Takes the base density from the application's own resources, and only on the first call
     * (while systemDensity is still 0), so later changes are never picked up; AutoSize's init
     * reads it from Resources.getSystem() display metrics instead.
     */
    void rememberSystemDensity(Context context) {
        if (systemDensity == 0) {
            systemDensity = context.getApplicationContext().getResources().getDisplayMetrics().density;
            systemScaledDensity = context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity;
        }
    }

    void readDesignSize(Context context) {
        if (designSizeRead) {
            return;
        }
        designSizeRead = true;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidthInDp = meta.getInt(KEY_DESIGN_WIDTH, 0);
                designHeightInDp = meta.getInt(KEY_DESIGN_HEIGHT, 0);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // no meta-data: pages keep the system density
        }
    }

    /** Adapts each activity, and its fragments when custom fragments are on, as it is created. */
    public void init(Application application) {
        // Nothing here stops a second call, which registers another set of callbacks so each page
        // is adapted twice; AutoSize's own init throws when it is called more than once.
        rememberSystemDensity(application);
        readDesignSize(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                autoAdaptStrategy.applyAdapt(activity, activity);
                if (customFragment && activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                            new FragmentManager.FragmentLifecycleCallbacks() {
                                @Override
                                public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle state) {
                                    autoAdaptStrategy.applyAdapt(f, f.getActivity());
                                }
                            }, true);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                autoAdaptStrategy.applyAdapt(activity, activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
