// Stand-in for the AutoSize library (me.jessyan.autosize), which no registry here serves;
// written from the app's calls only.
package me.jessyan.autosize.internal;

/**
 * An activity or fragment with its own design size instead of the global one.
 */
public interface CustomAdapt {

    /** True to fit the design size to the screen width, false to the height. */
    boolean isBaseOnWidth();

    /** The design size in dp along the chosen side. */
    float getSizeInDp();
}
