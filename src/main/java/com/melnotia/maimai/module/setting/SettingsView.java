/*
 * Callback from SettingsPresenter to the screen, carrying the match-push value to show on the
 * broadcast switch.
 */
package com.melnotia.maimai.module.setting;

public interface SettingsView {
    void setMatchPush(int push);
}
