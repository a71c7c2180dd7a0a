/*
 * Serializable holder of seven public string fields with no methods; callers read and write the
 * fields directly.
 */
package com.melnotia.maimai.push.xg;

import java.io.Serializable;

public class PushMessage implements Serializable{
    public String jumpType;
    public String roomId;
    public String toUrl;
    public String pushType;
    public String toRoomId;
    public String firebaseKey;
    public String match;
}
