// Stand-in for the YY Thunder voice SDK (not available here), written from the app's calls.
package com.yy.yylivesdk4cloud;

/**
 * Engine callbacks, delivered on the looper given to ThunderEngine. Every callback does nothing
 * unless overridden.
 */
public abstract class ThunderEventHandler {

    /**
     * One speaker's volume in a play-volume report.
     */
    public static class AudioVolumeInfo {
        public String uid;
        public int volume;
        public int pts;
    }

    /**
     * Statistics handed to onLeaveRoom.
     */
    public static class RoomStats {
        public int temp;
    }

    public void onJoinRoomSuccess(String room, String uid, int elapsed) {
    }

    public void onLeaveRoom(RoomStats stats) {
    }

    public void onUserJoined(String uid, int elapsed) {
    }

    public void onUserOffline(String uid, int reason) {
    }

    public void onError(int error) {
    }

    public void onAudioQuality(String uid, int quality, short delay, short lost) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onBizAuthResult(boolean publish, int result) {
    }

    public void onSdkAuthResult(int result) {
    }

    public void onUserBanned(boolean banned) {
    }

    public void onTokenRequest() {
    }

    public void onTokenWillExpire(byte[] token) {
    }

    public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onCaptureVolumeIndication(int volume, int cpt, int micVolume) {
    }

    public void onRemoteAudioStopped(String uid, boolean stopped) {
    }

    public void onNetworkQuality(String uid, int txQuality, int rxQuality) {
    }

    public void onAudioPlayData(byte[] data, long cpt, long pts, String uid, long duration) {
    }

    public void onAudioPlaySpectrumData(byte[] data) {
    }

    public void onAudioRenderPcmData(byte[] data, int dataSize, long duration, int sampleRate, int channel) {
    }

    public void onAudioCapturePcmData(byte[] data, int dataSize, int sampleRate, int channel) {
    }

    public void onRecvUserAppMsgData(byte[] data, String uid) {
    }

    public void onSendAppMsgDataFailedStatus(int status) {
    }

    public void onAudioRouteChanged(int routing) {
    }
}
