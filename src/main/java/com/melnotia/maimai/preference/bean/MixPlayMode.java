/*
 * Holds the mix play mode as one of three int constants, defaulting to MODE_LIST. The static
 * getMode and setMode act on whatever SaverRegistry resolves for this class.
 */
package com.melnotia.maimai.preference.bean;

import com.melnotia.maimai.saver.SaverRegistry;

public class MixPlayMode {
    public static final int MODE_LIST = 1;
    public static final int MODE_RANDOM = 2;
    public static final int MODE_SINGLE = 3;
    private int mixPlayMode = MODE_LIST;

    public static int getMode(){
        return SaverRegistry.resolve(MixPlayMode.class).getMixPlayMode();
    }
    public static void setMode(int mode){
        SaverRegistry.resolve(MixPlayMode.class).setMixPlayMode(mode);
    }
    /**
     * Package-private so that MixPlayModePreference can override this accessor to read from
     * storage.
     */
    int getMixPlayMode() {
        return mixPlayMode;
    }

    void setMixPlayMode(int mixPlayMode) {
        this.mixPlayMode = mixPlayMode;
    }
}
