/*
 * Serializable request envelope that carries a typed payload in data, shared PublicParam fields in
 * pub, and a sign string. The accessors neither compute nor check the signature.
 */
package com.melnotia.maimai.net.http;

import java.io.Serializable;

public class HttpRequest<T> implements Serializable {

    private T data;
    private PublicParam pub;
    private String sign;

    public T getData() {
        return data;
    }

    public PublicParam getPub() {
        return pub;
    }

    public String getSign() {
        return sign;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPub(PublicParam pub) {
        this.pub = pub;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
