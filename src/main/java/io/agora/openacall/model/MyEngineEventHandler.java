/*
 * Keeps an EngineConfig whose uid is read once from UserSession.getLastUid2 at construction, and
 * an SDK event handler that logs every callback it receives. Some callbacks are also passed to the
 * OpenCallManager singleton. A room join goes to onJoinChannelSuccess. Errors, audio quality,
 * volume lists, connection loss or interruption and audio route changes go to onExtraCallback,
 * tagged with a numeric code. All other callbacks only log. String uids from the SDK are turned
 * into Long before they are forwarded.
 */
package io.agora.openacall.model;

import com.melnotia.log.Logger;
import com.melnotia.maimai.UserSession;
import com.yy.yylivesdk4cloud.ThunderEventHandler;

import io.agora.openacall.OpenCallManager;

public class MyEngineEventHandler {
    private static final String TAG = "MyEngineEventHandler";

    /**
     * Set once in the constructor and never replaced, so getConfig always returns this same
     * instance.
     */
    private EngineConfig mConfig;

    public MyEngineEventHandler() {
        this.mConfig = new EngineConfig();
        this.mConfig.setUid(UserSession.getLastUid2());
    }

    public EngineConfig getConfig() {
        return mConfig;
    }

    // SDK的事件回调
    final ThunderEventHandler mRtcEventHandler = new ThunderEventHandler() {
        // These three fields hold the values from the latest onJoinRoomSuccess; each join
        // overwrites them and leaving the room does not clear them.
        private String joinChannel;
        private String joinUid;
        private int joinElapsed;

        @Override
        public void onUserOffline(String uid, int reason) {
            Logger.withTag(TAG).warn("onUserOffline：" + uid + " , " + reason);
        }

        @Override
        public void onUserJoined(String uid, int elapsed) {
            Logger.withTag(TAG).warn("onUserJoined：" + uid + " , " + elapsed);
        }

        @Override
        public void onError(int err) {
            Logger.withTag(TAG).info("onError " + err);
            // Sent as code 9 with the raw error number and a message, for example err 17 gives
            // "error code = 17".
            OpenCallManager.getInstance().onExtraCallback(9, err, "error code = " + err);
        }

        @Override
        public void onAudioQuality(String uid, int quality, short delay, short lost) {
            Logger.withTag(TAG).warn("onAudioQuality: " + uid + ", quality:" + quality + ", delay" + ((int) delay));
            // Long.valueOf throws NumberFormatException when uid is not decimal text, so the
            // callback is not reached in that case; "1001" becomes 1001L.
            OpenCallManager.getInstance().onExtraCallback(10,
                    Long.valueOf(uid), quality, delay, lost);
        }

        @Override
        public void onJoinRoomSuccess(String channel, String uid, int elapsed) {
            Logger.withTag(TAG).info("onJoinChannelSuccess " + channel + " " + uid + " " + elapsed);

            joinChannel = channel;
            joinUid = uid;
            joinElapsed = elapsed;

            // The same Long.valueOf conversion applies here, so a non-numeric uid throws before
            // the join is reported.
            OpenCallManager.getInstance().onJoinChannelSuccess(joinChannel, Long.valueOf(joinUid),
                    joinElapsed);
        }

        @Override
        public void onLeaveRoom(RoomStats stats) {
            // Only logged; nothing is forwarded and the stored join fields stay as they were.
            Logger.withTag(TAG).info("onLeaveChannel " + stats.temp);

        }

        @Override
        public void onConnectionLost() {
            Logger.withTag(TAG).warn("onConnectionLost");
            // Connection loss and onConnectionInterrupted both send code 13 with argument 3, so
            // the receiver cannot tell them apart.
            OpenCallManager.getInstance().onExtraCallback(13, 3);
        }

        @Override
        public void onBizAuthResult(boolean bPublish, int result) {
            Logger.withTag(TAG).info("onBizAuthResult bPublish：" + bPublish + " , result：" + result);

        }

        @Override
        public void onSdkAuthResult(int result) {
            Logger.withTag(TAG).info("onSdkAuthResult result：" + result);
        }

        @Override
        public void onPlayVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
            Logger.withTag(TAG).warn("onPlayVolumeIndication");
            // A null array is dropped, but an empty array is still forwarded.
            if (speakers == null) {
                return;
            }

            // The array is wrapped in Object[] so that the whole AudioVolumeInfo[] arrives as one
            // variable-arity argument; passed bare, it would be spread into its elements.
            OpenCallManager.getInstance().onExtraCallback(8, new Object[]{speakers});
        }

        @Override
        public void onRemoteAudioStopped(String uid, boolean stopped) {
            Logger.withTag(TAG).warn("onRemoteAudioStopped：" + uid + " , " + stopped);

        }

        @Override
        public void onTokenRequest() {
            Logger.withTag(TAG).warn("onTokenRequest");
        }

        @Override
        public void onTokenWillExpire(byte[] token) {
            Logger.withTag(TAG).warn("onTokenWillExpire");
        }

        @Override
        public void onAudioPlaySpectrumData(byte[] pcmData) {
            Logger.withTag(TAG).warn("onAudioPlaySpectrumData");
        }

        @Override
        public void onCaptureVolumeIndication(int volume, int v, int vad) {
            Logger.withTag(TAG).warn("onCaptureVolumeIndication");
            // Local capture volume is reported in the same code-8 shape as remote speakers: a
            // one-entry list for the current UserSession.getUid2 value.
            AudioVolumeInfo vol = new AudioVolumeInfo();
            vol.uid = String.valueOf(UserSession.getUid2());
            // The entry's volume is taken from vad; the volume and v arguments are not used.
            vol.volume = vad;
            AudioVolumeInfo[] volumeInfos = new AudioVolumeInfo[1];
            volumeInfos[0] = vol;

            // The (Object) cast does the same job as the Object[] wrapper above and keeps the
            // array as a single argument.
            OpenCallManager.getInstance().onExtraCallback(8, (Object) volumeInfos);
        }

        @Override
        public void onNetworkQuality(String uid, int tx, int rx) {
            Logger.withTag(TAG).warn("onNetworkQuality：" + uid + " , " + tx + " , " + rx);
        }

        @Override
        public void onAudioPlayData(byte[] audio, long channelCount, long sampleRate, String format, long size) {
            Logger.withTag(TAG).warn("onAudioPlayData");
        }

        @Override
        public void onAudioRenderPcmData(byte[] data, int sampleRate, long channelCount, int size, int format) {
            Logger.withTag(TAG).warn("onAudioRenderPcmData");
        }

        @Override
        public void onAudioCapturePcmData(byte[] data, int sampleRate, int size, int format) {
            Logger.withTag(TAG).warn("onAudioCapturePcmData");
        }

        @Override
        public void onSendAppMsgDataFailedStatus(int result) {
            Logger.withTag(TAG).warn("onSendAppMsgDataFailedStatus");
        }

        @Override
        public void onRecvUserAppMsgData(byte[] data, String uid) {
            Logger.withTag(TAG).warn("onRecvUserAppMsgData");
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.withTag(TAG).warn("onConnectionInterrupted");
            OpenCallManager.getInstance().onExtraCallback(13, 3);
        }

        @Override
        public void onUserBanned(boolean banned) {
            Logger.withTag(TAG).warn("onUserBanned：" + banned);
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Logger.withTag(TAG).warn("onAudioRouteChanged " + routing);
            // The routing value is forwarded unchanged under code 18.
            OpenCallManager.getInstance().onExtraCallback(18, routing);
        }
    };
}
