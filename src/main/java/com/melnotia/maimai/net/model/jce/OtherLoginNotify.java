/*
 * Carries an int time value and a guid string with direct accessors; a new instance holds 0 and
 * null.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class OtherLoginNotify implements Serializable {
    public int iTime;
    public String sGuid;

    public int getITime() {
        return this.iTime;
    }

    public String getSGuid() {
        return this.sGuid;
    }

    public void setITime(int time) {
        this.iTime = time;
    }

    public void setSGuid(String guid) {
        this.sGuid = guid;
    }
}
