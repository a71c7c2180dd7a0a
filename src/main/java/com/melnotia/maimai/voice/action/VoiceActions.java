package com.melnotia.maimai.voice.action;

/**
 * Codes for ChatRoomHelper.switchVoiceByState: 0 (ChatMessageModule.openVoiceCode) opens the
 * voice, 1 (closeVoiceCode) and -1 (offSeatVoiceCode) close it.
 */
public class VoiceActions {
    /** Join the voice from the float window while not speaking: opens the voice. */
    public static final int JOIN_VOICE = 0;
    /** Open the mic again: opens the voice. */
    public static final int OPEN_MIC = 0;
}
