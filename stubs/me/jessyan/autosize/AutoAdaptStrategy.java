// Stand-in for the AutoSize library (me.jessyan.autosize), which no registry here serves;
// written from the app's calls only.
package me.jessyan.autosize;

import android.app.Activity;

/**
 * Decides how a page (an activity or a fragment) is adapted when it is created.
 */
public interface AutoAdaptStrategy {

    void applyAdapt(Object target, Activity activity);
}
