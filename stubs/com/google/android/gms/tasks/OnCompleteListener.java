// Stand-in for Google Play services Tasks (not available here), written from the app's calls.
package com.google.android.gms.tasks;

/**
 * Called once a task has finished, whether it succeeded or failed.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
