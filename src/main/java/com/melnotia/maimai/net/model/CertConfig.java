/*
 * Serializable holder for a certificate's md5 value, public key and update time.
 */
package com.melnotia.maimai.net.model;

import java.io.Serializable;

public class CertConfig implements Serializable {
    public String md5;
    public String publicKey;
    public long updateTime; // 证书更新时间
}
