// Stand-in for the Branch deep-link SDK (not available here), written from the app's calls.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Branch deep-link sessions. There is no Branch service here, so a session cannot be opened and
 * its listener is told so with a BranchError.
 */
public class Branch {
    private static Branch sInstance;

    private Branch() {
    }

    /**
     * Makes the process-wide instance on first use.
     */
    public static synchronized Branch getAutoInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Branch();
        }
        return sInstance;
    }

    /**
     * The instance made by getAutoInstance, or null before it.
     */
    public static synchronized Branch getInstance() {
        return sInstance;
    }

    /**
     * Reports the failure to listener at once and returns false: no session was started.
     */
    public boolean initSession(BranchReferralInitListener listener, Uri data, Activity activity) {
        if (listener != null) {
            listener.onInitFinished(null, new BranchError("Branch is not available here", BranchError.ERR_NOT_AVAILABLE));
        }
        return false;
    }

    /**
     * Result of initSession: the link parameters, or an error.
     */
    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
