// Stand-in for the Branch deep-link SDK (not available here), written from the app's calls.
package io.branch.referral;

import android.app.Application;

/**
 * Application base class from Branch; the app's own application creates the Branch instance
 * itself (Branch.getAutoInstance), so nothing is added here.
 */
public class BranchApp extends Application {
}
