/*
 * Plain bean holding six boolean flags, each false on construction, with one getter and one setter
 * per flag. OneTimePrefBeanPreference overrides every accessor to use preferences instead, so on
 * that subclass these fields are never written and serve only as the false defaults. A plain
 * instance can be passed to its saveClass to store all six flags at once.
 */
package com.melnotia.maimai.preference.bean;

public class OneTimePrefBean {
    private boolean clickMobile;
    private boolean clickFacebook;
    private boolean login;
    private boolean showLoginPage;
    private boolean showProfilePage;
    private boolean clickGoogle;

    public boolean isClickFacebook() {
        return clickFacebook;
    }

    public boolean isClickGoogle() {
        return clickGoogle;
    }

    public boolean isClickMobile() {
        return clickMobile;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isShowLoginPage() {
        return showLoginPage;
    }

    public boolean isShowProfilePage() {
        return showProfilePage;
    }

    public void setClickFacebook(boolean clickFacebook) {
        this.clickFacebook = clickFacebook;
    }

    public void setClickGoogle(boolean clickGoogle) {
        this.clickGoogle = clickGoogle;
    }

    public void setClickMobile(boolean clickMobile) {
        this.clickMobile = clickMobile;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setShowLoginPage(boolean showLoginPage) {
        this.showLoginPage = showLoginPage;
    }

    public void setShowProfilePage(boolean showProfilePage) {
        this.showProfilePage = showProfilePage;
    }
}
