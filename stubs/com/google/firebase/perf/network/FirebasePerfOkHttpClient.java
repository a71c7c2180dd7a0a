// Stand-in for Firebase Performance Monitoring (not available here), written from the app's calls.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Traced OkHttp calls. Nothing is traced here; the call is enqueued as it is.
 */
public class FirebasePerfOkHttpClient {

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
