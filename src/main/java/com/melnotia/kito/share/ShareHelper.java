/*
 * Single entry point for sharing. A null activity is reported to the listener as an error;
 * otherwise a ShareDialogFragment is shown with the listener attached, using a show call that
 * tolerates state loss, under the tag ShareFragment.
 */
package com.melnotia.kito.share;

import android.support.v4.app.FragmentActivity;

public class ShareHelper {
    public static void show(FragmentActivity activity, ShareInfo info, ShareListener listener) {
        if (activity == null) {
            if (listener != null) {
                listener.onError(new RuntimeException("Activity is null."));
            }
            return;
        }
        ShareDialogFragment dialogFragment =
                ShareDialogFragment.newInstance(info);
        dialogFragment.setShareListener(listener);
        dialogFragment.showAllowingStateLoss(
                activity.getSupportFragmentManager(), "ShareFragment");
    }
}
