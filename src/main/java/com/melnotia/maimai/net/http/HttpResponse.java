package com.melnotia.maimai.net.http;

/**
 * Envelope of every REST reply, {"code":200,"success":true,"message":"","data":...}. Filled by
 * Gson, so the field names are the JSON keys.
 */
public class HttpResponse<T> {

    public int code;

    public boolean success;

    public String message;

    public T data;

    /**
     * True for the server's success code, 200. Also used on the codes callers copy from an
     * envelope into a jce reply.
     */
    public static boolean isOk(int code) {
        return code == PTNetCodeUtils.CODE_SUCCESS;
    }

    public boolean isOk() {
        return isOk(code);
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "code=" + code +
                ", success=" + success +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
