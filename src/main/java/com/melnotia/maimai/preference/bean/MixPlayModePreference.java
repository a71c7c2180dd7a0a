/*
 * Singleton MixPlayMode that keeps the mode in preference file "AppConfig" under key "mixPlayMode"
 * and registers itself with SaverRegistry for MixPlayMode. The getter falls back to the field
 * default, MODE_LIST, when nothing is stored. The overridden setter writes only to storage, never
 * to the field.
 */
package com.melnotia.maimai.preference.bean;

import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.saver.ClassSaver;
import com.melnotia.maimai.saver.SaverRegistry;

public final class MixPlayModePreference extends MixPlayMode implements ClassSaver {
    private static MixPlayModePreference sPreference;

    static {
        // This runs only when MixPlayModePreference is first initialized, for example by calling
        // get(); loading MixPlayMode alone does not trigger it.
        SaverRegistry.register(MixPlayMode.class, get());
    }

    public static MixPlayModePreference get() {
        if (sPreference == null) {
            synchronized (MixPlayModePreference.class) {
                if (sPreference == null) {
                    sPreference = new MixPlayModePreference();
                }
            }
        }
        return sPreference;
    }

    private MixPlayModePreference() {
    }

    @Override
    int getMixPlayMode() {
        return PreferenceClient.getPref("AppConfig","mixPlayMode",super.getMixPlayMode());
    }

    @Override
    public <T> void saveClass(T t) {
        if(!(t instanceof MixPlayMode)){
            return;
        }
        setMixPlayMode(((MixPlayMode)t).getMixPlayMode());
    }

    @Override
    void setMixPlayMode(int mixPlayMode) {
        PreferenceClient.putPref("AppConfig","mixPlayMode",mixPlayMode);
    }
}
