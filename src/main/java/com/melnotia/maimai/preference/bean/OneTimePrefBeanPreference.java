/*
 * Singleton OneTimePrefBean that keeps all six flags in preference file "OneTimePreference", using
 * one key per flag named after its field, and registers itself with SaverRegistry for
 * OneTimePrefBean. Each getter reads its key and falls back to the superclass field, which on this
 * instance is always false because the overridden setters write only to storage. saveClass copies
 * every flag from another bean through these setters, issuing one putPref per flag.
 */
package com.melnotia.maimai.preference.bean;

import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.saver.ClassSaver;
import com.melnotia.maimai.saver.SaverRegistry;

/**
 * 一次性的设置，仅存在于preference
 */
public final class OneTimePrefBeanPreference extends OneTimePrefBean implements ClassSaver {
    private static OneTimePrefBeanPreference sPreference;

    static {
        // This runs on first initialization of this class, such as the first get() call, and not
        // when OneTimePrefBean is loaded.
        SaverRegistry.register(OneTimePrefBean.class, get());
    }

    public static OneTimePrefBeanPreference get() {
        if (sPreference == null) {
            synchronized (OneTimePrefBeanPreference.class) {
                if (sPreference == null) {
                    sPreference = new OneTimePrefBeanPreference();
                }
            }
        }
        return sPreference;
    }

    private OneTimePrefBeanPreference() {
    }


    @Override
    public boolean isClickFacebook() {
        return PreferenceClient.getPref("OneTimePreference", "clickFacebook", super.isClickFacebook());
    }

    @Override
    public boolean isClickGoogle() {
        return PreferenceClient.getPref("OneTimePreference", "clickGoogle", super.isClickGoogle());
    }

    @Override
    public boolean isClickMobile() {
        return PreferenceClient.getPref("OneTimePreference", "clickMobile", super.isClickMobile());
    }

    @Override
    public boolean isLogin() {
        return PreferenceClient.getPref("OneTimePreference", "login", super.isLogin());
    }

    @Override
    public boolean isShowLoginPage() {
        return PreferenceClient.getPref("OneTimePreference", "showLoginPage", super.isShowLoginPage());
    }

    @Override
    public boolean isShowProfilePage() {
        return PreferenceClient.getPref("OneTimePreference", "showProfilePage", super.isShowProfilePage());
    }

    @Override
    public <T> void saveClass(T obj) {
        // An object of any other type is ignored, and nothing is written.
        if(!(obj instanceof OneTimePrefBean)){
            return;
        }
        OneTimePrefBean bean = (OneTimePrefBean)obj;
        // If obj is this singleton, each getter reads storage and the setter writes the same value
        // back, so storage ends unchanged.
        setClickMobile(bean.isClickMobile());
        setClickFacebook(bean.isClickFacebook());
        setLogin(bean.isLogin());
        setShowLoginPage(bean.isShowLoginPage());
        setShowProfilePage(bean.isShowProfilePage());
        setClickGoogle(bean.isClickGoogle());
    }

    @Override
    public void setClickFacebook(boolean clickFacebook) {
        // Each setter's key must match its getter's key exactly; otherwise the flag would always
        // read back as the false default.
        PreferenceClient.putPref("OneTimePreference", "clickFacebook", clickFacebook);
    }

    @Override
    public void setClickGoogle(boolean clickGoogle) {
        PreferenceClient.putPref("OneTimePreference", "clickGoogle", clickGoogle);
    }

    @Override
    public void setClickMobile(boolean clickMobile) {
        PreferenceClient.putPref("OneTimePreference", "clickMobile", clickMobile);
    }

    @Override
    public void setLogin(boolean login) {
        PreferenceClient.putPref("OneTimePreference", "login", login);
    }

    @Override
    public void setShowLoginPage(boolean showLoginPage) {
        PreferenceClient.putPref("OneTimePreference", "showLoginPage", showLoginPage);
    }

    @Override
    public void setShowProfilePage(boolean showProfilePage) {
        PreferenceClient.putPref("OneTimePreference", "showProfilePage", showProfilePage);
    }


}
