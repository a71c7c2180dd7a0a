/*
 * HostnameVerifier that returns true for every hostname and session without inspecting either.
 */
package com.melnotia.maimai.net.http;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class FakeHostNameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
