// Stand-in for Firebase Instance ID (not available here), written from the app's calls.
package com.google.firebase.iid;

/**
 * An instance ID with its push token.
 */
public interface InstanceIdResult {
    String getToken();
}
