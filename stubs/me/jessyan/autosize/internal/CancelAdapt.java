// Stand-in for the AutoSize library (me.jessyan.autosize), which no registry here serves;
// written from the app's calls only.
package me.jessyan.autosize.internal;

/**
 * Marks an activity or fragment that keeps the system density.
 */
public interface CancelAdapt {
}
