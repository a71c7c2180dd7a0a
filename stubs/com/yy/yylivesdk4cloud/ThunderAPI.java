// Stand-in for the YY Thunder voice SDK (not available here), written from ThunderEngine's calls.
package com.yy.yylivesdk4cloud;

import android.content.Context;
import android.os.Handler;

import com.yy.yylivesdk4cloud.audio.IAudioFrameObserver;
import com.yy.yylivesdk4cloud.helper.ThunderLog;

import java.util.ArrayList;

/**
 * The SDK's process-wide media core, as ThunderEngine drives it. There is no media server or
 * audio device here: settings are kept, subscribing to a room group reports that its stream
 * plays (which ThunderEngine turns into onJoinRoomSuccess) and unsubscribing reports it stopped
 * (onLeaveRoom). Nothing is captured or played, so no volume, PCM or user events arrive.
 */
public class ThunderAPI {
    /** Message code of ThunderNotification.PlayStatusInfo. */
    private static final int NOTIFY_PLAY_STATUS = 2;
    private static final int PLAY_STATUS_PLAYING = 0;
    private static final int PLAY_STATUS_STOPPED = 2;

    private static final ThunderAPI sInstance = new ThunderAPI();

    private final Player mPlayer = new Player();
    private final Publisher mPublisher = new Publisher();
    private volatile Handler mNotificationHandler;

    public static ThunderAPI sharedInstance() {
        return sInstance;
    }

    /**
     * Sends the SDK's log lines at or above level to callback; a file path has nowhere to go here.
     */
    public static void enableLog(boolean enable, int level, String path, IThunderLogCallback callback) {
        ThunderLog.configure(enable ? callback : null, level);
    }

    public void initWithAppId(int appId, long sceneId, Context context) {
    }

    public void deInit() {
        mNotificationHandler = null;
    }

    public String getVersion() {
        return "";
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public Publisher getPublisher() {
        return mPublisher;
    }

    /**
     * Notifications are posted to handler as messages whose what is the notification code.
     */
    public void registerNotificationHandler(Handler handler) {
        mNotificationHandler = handler;
    }

    public void updateToken(byte[] token) {
    }

    public void joinMedia(long uid) {
    }

    public void joinMedia(String uid, long arg1, long arg2) {
    }

    public void leaveMedia() {
    }

    public void setUserRole(int role) {
    }

    public void setAreaType(int areaType) {
    }

    public void setSceneId(long sceneId) {
    }

    public void setRoomConfig(int roomConfig) {
    }

    public void enableLowLatency(boolean enable) {
    }

    public void setCaptureVolumeInterval(int interval, int moreThanThd, int lessThanThd) {
    }

    public void setPlayVolumeInterval(int interval, int moreThanThd, int lessThanThd) {
    }

    public void enableAudioDataIndication(boolean enable) {
    }

    public void enableAudioPlaySpectrum(boolean enable) {
    }

    public void setAudioPlaySpectrumInfo(int spectrumLen, int notifyIntervalMs) {
    }

    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channel) {
    }

    /**
     * No audio is rendered here, so there is no PCM to call back with: false.
     */
    public boolean enableRenderPcmDataCallBack(boolean enable, int sampleRate, int channel) {
        return false;
    }

    /**
     * No frames to observe here: -1.
     */
    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        return -1;
    }

    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return -1;
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return -1;
    }

    public void setExternalAudioProcessor(long processor) {
    }

    public void sendUserAppMsgData(byte[] data) {
    }

    /**
     * Nothing is captured here, so nothing can be saved: false.
     */
    public boolean startAudioSaver(String fileName, int saverMode, int fileMode) {
        return false;
    }

    public boolean stopAudioSaver() {
        return false;
    }

    private void notifyPlayStatus(ArrayList<ThunderGroup> groups, int status) {
        Handler handler = mNotificationHandler;
        if (handler == null || groups == null) {
            return;
        }
        for (ThunderGroup group : groups) {
            ThunderStream stream = new ThunderStream();
            stream.appId = group.appId;
            stream.streamName = group.groupName;
            handler.obtainMessage(NOTIFY_PLAY_STATUS, new ThunderNotification.PlayStatusInfo(stream, status)).sendToTarget();
        }
    }

    /**
     * Plays the room's streams; keeps the loudspeaker switch and volume.
     */
    public class Player {
        private boolean mLoudSpeaker;
        private int mSpeakerVolume;

        public void startPlayStreams(ArrayList<ThunderStream> streams, ArrayList<ThunderGroup> groups) {
            notifyPlayStatus(groups, PLAY_STATUS_PLAYING);
        }

        public void stopPlayStreams(ArrayList<ThunderStream> streams, ArrayList<ThunderGroup> groups) {
            notifyPlayStatus(groups, PLAY_STATUS_STOPPED);
        }

        public synchronized void enableLoudSpeaker(boolean enable) {
            mLoudSpeaker = enable;
        }

        public synchronized boolean getLoudSpeakerEnabled() {
            return mLoudSpeaker;
        }

        public synchronized boolean setSpeakerVolume(int volume) {
            mSpeakerVolume = volume;
            return true;
        }

        public synchronized int getSpeakerVolume() {
            return mSpeakerVolume;
        }

        /**
         * Per-stream playback volume; there is no stream playing here to take it.
         */
        public boolean setPlayVolume(int volume, ThunderStream stream) {
            return false;
        }

        public void enableAllMute(boolean mute) {
        }

        public void enableMute(boolean mute, String uid) {
        }

        public void enableMute(boolean mute, ThunderStream stream) {
        }
    }

    /**
     * Publishes the local microphone; keeps the mic volume (0 while muted).
     */
    public class Publisher {
        private int mMicVolume;

        public int startPublishAudio(String streamName, ArrayList<String> groups, ThunderPublishAudioConfig config) {
            return 0;
        }

        public int stopPublishAudio() {
            return 0;
        }

        public synchronized boolean setMicVolume(int volume) {
            mMicVolume = Math.max(volume, 0);
            return true;
        }

        public synchronized int getMicVolume() {
            return mMicVolume;
        }

        public boolean enableInEarMonitor(boolean enable) {
            return true;
        }

        public void setVoiceChanger(int mode) {
        }

        public void setSoundEffect(int mode) {
        }

        public void setAudioSourceType(int sourceType) {
        }

        public void EnableCompressor(boolean enable) {
        }

        public void SetCompressorParam(int threshold, int makeupGain, int ratio, int knee, int releaseTime, int attackTime) {
        }

        public void EnableLimiter(boolean enable) {
        }

        public void SetLimiterParam(float ceiling, float threshold, float preGain, float release, float attack,
                                    float lookahead, float lookaheadRatio, float rms, float stLink) {
        }

        public void EnableReverb(boolean enable) {
        }

        public void setReverbExParameter(float roomSize, float preDelay, float reverberance, float hfDamping,
                                         float toneLow, float toneHigh, float wetGain, float dryGain, float stereoWidth) {
        }

        public void EnableEqualizer(boolean enable) {
        }

        public void SetGqGains(int[] gains) {
        }
    }
}
