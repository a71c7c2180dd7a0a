// Stand-in for Google Play services Tasks (not available here), written from the app's calls.
package com.google.android.gms.tasks;

/**
 * Called with the exception of a task that failed.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
