// Stand-in for the YY Thunder voice SDK (not available here), written from the engine's calls.
package com.yy.yylivesdk4cloud.helper;

/**
 * Entry points of the SDK's native library. There is no native engine here, so these settings
 * have nothing to go to.
 */
public class ThunderNative {
    public static void setVoiceOnlySdk(boolean voiceOnly) {
    }

    public static void setChannelName(String channelName) {
    }
}
