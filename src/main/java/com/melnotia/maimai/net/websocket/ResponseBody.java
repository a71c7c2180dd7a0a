/*
 * Wraps the raw body bytes of a received frame and decodes them to text on demand.
 */
package com.melnotia.maimai.net.websocket;

public class ResponseBody {

    byte[] content;

    public static ResponseBody create(byte[] content) {
        ResponseBody body = new ResponseBody();
        body.content = content;
        return body;
    }

    /**
     * Decodes with the platform default charset on every call; the result is not cached.
     */
    public final String string() {
        return new String(content);
    }

    @Override
    public String toString() {
        return "ResponseBody{" +
                "content=" + string() +
                '}';
    }
}
