/*
 * Serializable holder for a user's login and account details: phone numbers with country code, uid
 * and last uid, token and token type, login cookie with its time, user name and the id of the
 * user's own room. It has no logic. UserInfoPrefBeanPreference extends it so that the same getters
 * and setters read and write the preference store instead of these fields.
 */
package com.melnotia.maimai;

import java.io.Serializable;

public class UserInfoPrefBean implements Serializable {
  private int countryCode;
  private String lastPhoneNum;
  private long lastUid;
  private String loginCookie;
  /**
   * Kept as an int, while the uid and room-id fields are long; the preference subclass casts
   * stored values back to these same types, so changing one here means changing both.
   */
  private int loginCookieTime;
  private long myOwnRoomId;
  private String phoneNum;
  private String token;
  private int tokenType;
  private long uid;
  private String userName;

  public int getCountryCode() {
    return countryCode;
  }

  public String getLastPhoneNum() {
    return lastPhoneNum;
  }

  public long getLastUid() {
    return lastUid;
  }

  public String getLoginCookie() {
    return loginCookie;
  }

  public int getLoginCookieTime() {
    return loginCookieTime;
  }

  public long getMyOwnRoomId() {
    return myOwnRoomId;
  }

  public String getPhoneNum() {
    return phoneNum;
  }

  public String getToken() {
    return token;
  }

  public int getTokenType() {
    return tokenType;
  }

  public long getUid() {
    return uid;
  }

  public String getUserName() {
    return userName;
  }

  public void setCountryCode(int countryCode) {
    this.countryCode = countryCode;
  }

  public void setLastPhoneNum(String lastPhoneNum) {
    this.lastPhoneNum = lastPhoneNum;
  }

  public void setLastUid(long lastUid) {
    this.lastUid = lastUid;
  }

  public void setLoginCookie(String loginCookie) {
    this.loginCookie = loginCookie;
  }

  public void setLoginCookieTime(int loginCookieTime) {
    this.loginCookieTime = loginCookieTime;
  }

  public void setMyOwnRoomId(long myOwnRoomId) {
    this.myOwnRoomId = myOwnRoomId;
  }

  public void setPhoneNum(String phoneNum) {
    this.phoneNum = phoneNum;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setTokenType(int tokenType) {
    this.tokenType = tokenType;
  }

  public void setUid(long uid) {
    this.uid = uid;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }
}
