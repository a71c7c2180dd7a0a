/*
 * Both the socket factory and the trust managers come from the platform's default trust store:
 * getSSLSocketFactory builds its TLS context from what getTrustManager returns. Security failures
 * are thrown as IllegalStateException and never give a null result. Each call builds a new factory
 * or a new context.
 */
package com.melnotia.maimai.net.websocket;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory and trust managers for the OkHttp clients, built on the platform's default
 * trust store.
 */
public class TSLUtils {

    private TSLUtils() {
    }

    /**
     * The X509 trust managers of the default trust store; OkHttp takes the first.
     */
    public static X509TrustManager[] getTrustManager() {
        try {
            TrustManagerFactory factory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust store.
            factory.init((KeyStore) null);
            List<X509TrustManager> managers = new ArrayList<>();
            // Only X509 managers are kept, so the array can be empty if the factory offers none.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    managers.add((X509TrustManager) manager);
                }
            }
            return managers.toArray(new X509TrustManager[0]);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No default trust manager", e);
        }
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key manager sends no client certificate, and a null random source uses the
            // default one.
            context.init(null, getTrustManager(), null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("No TLS context", e);
        }
    }
}
