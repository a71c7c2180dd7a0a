/*
 * Singleton that keeps the fields of UserInfoPrefBean in the "userinfo" preference store rather
 * than in memory. Every setter is overridden to write one key through PreferenceClient.putPref.
 * Every getter reads the same key, using the superclass field's value as the default. Loading the
 * class registers the singleton with SaverRegistry under UserInfoPrefBean, and saveClass copies a
 * plain bean into the store by calling each setter.
 */
package com.melnotia.maimai;

import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.saver.ClassSaver;
import com.melnotia.maimai.saver.SaverRegistry;

public final class UserInfoPrefBeanPreference extends UserInfoPrefBean implements ClassSaver {
  /**
   * Created lazily by get(); the static initializer below already calls get() while the class
   * loads.
   */
  private static UserInfoPrefBeanPreference sPreference;

  static {
    // Runs during class initialisation, so the instance is registered before any outside caller
    // can obtain it.
    SaverRegistry.register(UserInfoPrefBean.class, get());
  }

  private UserInfoPrefBeanPreference() {
    super();
  }

  public static UserInfoPrefBeanPreference get() {
    if (sPreference == null) {
      synchronized (UserInfoPrefBeanPreference.class) {
        if (sPreference == null) {
          sPreference = new UserInfoPrefBeanPreference();
        }
      }
    }
    return sPreference;
  }

  @Override
  public int getCountryCode() {
    // The superclass field is never written through this instance because every setter is
    // overridden, so the default is always the field's initial 0 or null. The Object result is
    // cast back to a primitive, which needs the stored value to be an Integer.
    return (int) PreferenceClient.getPref("userinfo", "countryCode", super.getCountryCode());
  }

  @Override
  public String getLastPhoneNum() {
    return (String) PreferenceClient.getPref("userinfo", "lastPhoneNum", super.getLastPhoneNum());
  }

  @Override
  public long getLastUid() {
    // Cast to long, so the stored value must be a Long; setLastUid stores a long, which matches.
    return (long) PreferenceClient.getPref("userinfo", "lastUid", super.getLastUid());
  }

  @Override
  public String getLoginCookie() {
    return (String) PreferenceClient.getPref("userinfo", "loginCookie", super.getLoginCookie());
  }

  @Override
  public int getLoginCookieTime() {
    return (int) PreferenceClient.getPref("userinfo", "loginCookieTime", super.getLoginCookieTime());
  }

  @Override
  public long getMyOwnRoomId() {
    return (long) PreferenceClient.getPref("userinfo", "myOwnRoomId", super.getMyOwnRoomId());
  }

  @Override
  public String getPhoneNum() {
    return (String) PreferenceClient.getPref("userinfo", "phoneNum", super.getPhoneNum());
  }

  @Override
  public String getToken() {
    return (String) PreferenceClient.getPref("userinfo", "token", super.getToken());
  }

  @Override
  public int getTokenType() {
    return (int) PreferenceClient.getPref("userinfo", "tokenType", super.getTokenType());
  }

  @Override
  public long getUid() {
    return (long) PreferenceClient.getPref("userinfo", "uid", super.getUid());
  }

  @Override
  public String getUserName() {
    return (String) PreferenceClient.getPref("userinfo", "userName", super.getUserName());
  }

  @Override
  public <T> void saveClass(T object) {
    // Anything that isn't a UserInfoPrefBean is ignored. Each field is read from the given bean
    // and written as its own preference, so null strings and zero numbers are passed to putPref as
    // well.
    if (!(object instanceof UserInfoPrefBean)) { return; }
    UserInfoPrefBean bean = (UserInfoPrefBean) object;
    this.setCountryCode(bean.getCountryCode());
    this.setTokenType(bean.getTokenType());
    this.setLastPhoneNum(bean.getLastPhoneNum());
    this.setUserName(bean.getUserName());
    this.setToken(bean.getToken());
    this.setLastUid(bean.getLastUid());
    this.setMyOwnRoomId(bean.getMyOwnRoomId());
    this.setLoginCookieTime(bean.getLoginCookieTime());
    this.setUid(bean.getUid());
    this.setLoginCookie(bean.getLoginCookie());
    this.setPhoneNum(bean.getPhoneNum());
  }

  @Override
  public void setCountryCode(int countryCode) {
    // saveClass makes eleven putPref calls like this one, one per field.
    PreferenceClient.putPref("userinfo", "countryCode", countryCode);
  }

  @Override
  public void setLastPhoneNum(String lastPhoneNum) {
    PreferenceClient.putPref("userinfo", "lastPhoneNum", lastPhoneNum);
  }

  @Override
  public void setLastUid(long lastUid) {
    PreferenceClient.putPref("userinfo", "lastUid", lastUid);
  }

  @Override
  public void setLoginCookie(String loginCookie) {
    PreferenceClient.putPref("userinfo", "loginCookie", loginCookie);
  }

  @Override
  public void setLoginCookieTime(int loginCookieTime) {
    PreferenceClient.putPref("userinfo", "loginCookieTime", loginCookieTime);
  }

  @Override
  public void setMyOwnRoomId(long myOwnRoomId) {
    PreferenceClient.putPref("userinfo", "myOwnRoomId", myOwnRoomId);
  }

  @Override
  public void setPhoneNum(String phoneNum) {
    PreferenceClient.putPref("userinfo", "phoneNum", phoneNum);
  }

  @Override
  public void setToken(String token) {
    PreferenceClient.putPref("userinfo", "token", token);
  }

  @Override
  public void setTokenType(int tokenType) {
    PreferenceClient.putPref("userinfo", "tokenType", tokenType);
  }

  @Override
  public void setUid(long uid) {
    PreferenceClient.putPref("userinfo", "uid", uid);
  }

  @Override
  public void setUserName(String userName) {
    PreferenceClient.putPref("userinfo", "userName", userName);
  }
}
