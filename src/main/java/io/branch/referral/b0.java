package io.branch.referral;

import android.content.Context;

/**
 * Server request without a path whose callbacks do nothing.
 */
public class b0 extends ServerRequest {
    /**
     * @param context    The Android Context.
     */
    public b0(final Context context) {
        super(context, /* Path */ null);
    }

    @Override public boolean b(Context context) {
        // Returns true exactly when super.a(context) fails. No callback is told.
        return !super.a(context);
    }

    @Override public void a() {
        // noop
    }

    @Override public void a(int statusCode, String causeMsg) {
        // noop
    }

    @Override public void a(j0 response, Branch branch) {
        // noop
    }

    @Override public boolean k() {
        return false;
    }
}
