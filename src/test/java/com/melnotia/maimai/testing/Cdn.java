package com.melnotia.maimai.testing;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import backend.BackendServer;

/** Puts a file on the stand-in's object store, where the catalogue's image and animation URLs point. */
public final class Cdn {

    private Cdn() {
    }

    /** Stores the bytes under that URL of the stand-in (after reset, nothing is stored). */
    public static void put(String url, byte[] data) {
        if (!url.startsWith(BackendServer.get().apiUrl())) {
            throw new IllegalArgumentException(url);
        }
        Request request = new Request.Builder().url(url).put(RequestBody.create(null, data)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new AssertionError("PUT " + url + ": " + response.code());
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
