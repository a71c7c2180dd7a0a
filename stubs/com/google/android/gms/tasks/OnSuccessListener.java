// Stand-in for Google Play services Tasks (not available here), written from the app's calls.
package com.google.android.gms.tasks;

/**
 * Called with the result of a task that succeeded.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
