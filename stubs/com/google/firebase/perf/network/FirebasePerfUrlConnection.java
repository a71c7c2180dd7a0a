// Stand-in for Firebase Performance Monitoring (not available here), written from the app's calls.
package com.google.firebase.perf.network;

/**
 * Traced URL connections. Nothing is traced here; the connection is handed back as it is.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }
}
