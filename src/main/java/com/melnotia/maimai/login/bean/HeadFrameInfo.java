/*
 * Holds one set of values returned with a user-registration reply and read through
 * LoginSetUserRsp. It has no logic: every field is filled and read only through its getter and
 * setter pair. It is Serializable without an explicit serialVersionUID, so adding, removing or
 * retyping a field changes the default version, and copies serialized earlier then fail to
 * deserialize.
 */
package com.melnotia.maimai.login.bean;

import java.io.Serializable;

public class HeadFrameInfo implements Serializable{
    private int validDay;
    private int type;
    private int mode;
    private int level;
    private long money;
    private String iosGUrl;
    private String gUrl;
    private String hUrl;
    private long id;
    private String name;
    private String toUrl;

    public int getValidDay() {
        return validDay;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public int getMode() {
        return mode;
    }

    public long getMoney() {
        return money;
    }

    public long getId() {
        return id;
    }

    public String getIosGUrl() {
        return iosGUrl;
    }

    /**
     * The accessors for gUrl and hUrl keep a lowercase letter after get and set, so callers must
     * use exactly getgUrl, setgUrl, gethUrl and sethUrl.
     */
    public String getgUrl() {
        return gUrl;
    }

    public String gethUrl() {
        return hUrl;
    }

    public String getName() {
        return name;
    }

    public String getToUrl() {
        return toUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIosGUrl(String iosGUrl) {
        this.iosGUrl = iosGUrl;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValidDay(int validDay) {
        this.validDay = validDay;
    }

    public void setgUrl(String gUrl) {
        this.gUrl = gUrl;
    }

    public void sethUrl(String hUrl) {
        this.hUrl = hUrl;
    }
}
