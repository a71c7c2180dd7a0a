/*
 * Integer codes that tag event messages by kind; each constant has a distinct value, so receivers
 * can tell them apart.
 */
package io.agora.openacall.model;

public class AGEventMSG {

    public static final int EVENT_TYPE_ON_AGORA_MEDIA_ERROR = 0x0009;
    public static final int EVENT_TYPE_ON_AUDIO_QUALITY = 0x000a;
    public static final int EVENT_TYPE_ON_USER_AUDIO_MUTED = 0x0007;
    public static final int EVENT_TYPE_ON_SPEAKER_STATS = 0x0008;
    public static final int EVENT_TYPE_ON_APP_ERROR = 0x000d;
    public static final int EVENT_TYPE_ON_AUDIO_ROUTE_CHANGED = 0x0012;
    public static final int EVENT_TYPE_ON_AUDIO_MIX_FINISH = 0x0013;
}
