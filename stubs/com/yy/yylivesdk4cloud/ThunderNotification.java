// Stand-in for the YY Thunder voice SDK (not available here), written from the engine's calls.
package com.yy.yylivesdk4cloud;

import java.util.List;
import java.util.Map;

/**
 * Payloads the SDK posts to the engine's notification handler, one type per message code. The
 * stand-in only produces PlayStatusInfo; the others exist for the engine's handler.
 */
public class ThunderNotification {

    public static class PublishStatusInfo {
        String streamName;
        int status;
        public String getStreamName() { return streamName; }
        public int getStatus() { return status; }
    }

    public static class PublishRunTimeInfo {
    }

    /**
     * Play status of a stream: 0 playing, 2 stopped.
     */
    public static class PlayStatusInfo {
        final ThunderStream stream;
        final int status;

        PlayStatusInfo(ThunderStream stream, int status) {
            this.stream = stream;
            this.status = status;
        }

        public ThunderStream getStream() { return stream; }
        public int getStatus() { return status; }
    }

    public static class YYAudioCaptureVolume {
        public int mVolume;
        public long mCpt;
        public int mMicVolume;
    }

    public static class YYVolumeInfo {
        public List<Long> mActualSpeakerUidList;
        public int mVolume;
        public long mPts;
    }

    /**
     * Play volumes keyed by stream name.
     */
    public static class AudioVolumeInfo {
        Map<String, YYVolumeInfo> volumeInfos;
        public Map<String, YYVolumeInfo> getVolumeInfos() { return volumeInfos; }
    }

    public static class BizAuthResult {
        ThunderStream authStream;
        ThunderGroup authGroup;
        int result;
        boolean publishAuth;
        public ThunderStream getAuthStream() { return authStream; }
        public ThunderGroup getAuthGroup() { return authGroup; }
        public int getBizAuthResult() { return result; }
        public boolean isPublishAuth() { return publishAuth; }
    }

    public static class SdkAuthResult {
        int appId;
        long uid;
        int result;
        public int getAppId() { return appId; }
        public long getUid() { return uid; }
        public int getSdkAuthResult() { return result; }
    }

    public static class UidInt2String {
        int uidInt;
        String uidString;
        public int getUidInt() { return uidInt; }
        public String getUidString() { return uidString; }
    }

    public static class AudioDataInfo {
        long uid;
        int duration;
        int cpt;
        int pts;
        byte[] data;
        public long getUid() { return uid; }
        public int getDuration() { return duration; }
        public int getCpt() { return cpt; }
        public int getPts() { return pts; }
        public byte[] getData() { return data; }
    }

    public static class AudioPlaySpectrumData {
        byte[] data;
        public byte[] getData() { return data; }
    }

    public static class AudioCapturePcmData {
        byte[] data;
        int dataSize;
        int sampleRate;
        int channel;
        public byte[] getData() { return data; }
        public int getDataSize() { return dataSize; }
        public int getSampleRate() { return sampleRate; }
        public int getChannel() { return channel; }
    }

    public static class AudioRenderPcmData {
        byte[] data;
        int dataSize;
        long duration;
        int sampleRate;
        int channel;
        public byte[] getData() { return data; }
        public int getDataSize() { return dataSize; }
        public long getDuration() { return duration; }
        public int getSampleRate() { return sampleRate; }
        public int getChannel() { return channel; }
    }

    public static class UserAppMsgData {
        long uid;
        byte[] data;
        public long getUid() { return uid; }
        public byte[] getData() { return data; }
    }

    public static class AppMsgDataFailedStatus {
        int status;
        public int getFailedStatus() { return status; }
    }

    public static class InitiateHttpsRequest {
        String reqUrl;
        int target;
        public String getReqUrl() { return reqUrl; }
        public int getTarget() { return target; }
    }

    public static class UserMuteAudio {
        long uid;
        boolean muted;
        public long getUid() { return uid; }
        public boolean isMuted() { return muted; }
    }

    public static class UserJoined {
        long uid;
        public long getUid() { return uid; }
    }

    public static class UserOffline {
        long uid;
        int reason;
        public long getUid() { return uid; }
        public int getReason() { return reason; }
    }

    public static class NetworkQuality {
        long uid;
        int txQuality;
        int rxQuality;
        public long getUid() { return uid; }
        public int getTxQuality() { return txQuality; }
        public int getRxQuality() { return rxQuality; }
    }
}
