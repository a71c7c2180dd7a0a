package com.melnotia.maimai;

/**
 * Preference keys and shared constants
 */
public class ResourceKeys {

    // Directory path for storing images
    public static String getImageDir() {
        return AppState.storageDir + imageDirPath;
    }

    // Constant for the image directory path
    public final static String imageDirPath = "/img/";

    // Constant for the type value zero
    public final static int typeZero = 0;

    // Constant for the type value one
    public final static int typeOne = 1;

    public final static int maxItems = 20;

    // Key for the floating switch
    public final static  String floatSwitchKey = "FLOAT_SWITCH";

    // Key for receiving push notifications
    public final static String receivePushKey = "receive_push";

    // Key for the current volume setting
    public final static String currentVolumeKey = "current_volume";

    // Key for the last volume setting
    public final static String lastVolumeKey = "last_volume";

    public final static int volumeLimit = 60;

    public final static int volumeDefault = 50;

    // Key for showing guide notifications
    public final static  String showGuideNotifyKey = "showGuideNotify";

    // Key for showing gift guide
    public final static String showGiftGuideKey = "showGiftGuide";

    // Constant for status value zero
    public final static int stateZero = 0;

    // Constant for status value one
    public final static int stateOne = 1;

    // Key for sound notifications
    public final static String soundNoticeKey = "soundNotice";

    // Generic title key
    public final static String titleKey = "title";

    // Key for the foreground flag
    public final static  String foregroundKey = "Fore_Ground";

    // Key for voice switch
    public static String voiceSwitchKey() {
        return "voice" + UserSession.getUid2();
    }

    // Key for vibration switch
    public static String vibrateSwitchKey() {
        return "vibrate" + UserSession.getUid2();
    }

    // Key for opening room switch
    public static String openRoomSwitchKey() {
        return "open_room" + UserSession.getUid2();
    }
}
