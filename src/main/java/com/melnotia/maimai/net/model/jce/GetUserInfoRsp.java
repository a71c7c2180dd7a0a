/*
 * Wraps one UserInfo in a public field that is null until assigned.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class GetUserInfoRsp implements Serializable {
    public UserInfo tInfo;

    public GetUserInfoRsp() {
    }
}
