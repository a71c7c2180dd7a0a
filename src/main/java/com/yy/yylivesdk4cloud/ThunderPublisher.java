/*
 * Forwards publishing settings from Java callers to ThunderNative and keeps a small amount of
 * audio state on the Java side. The audio effect setters pass their arguments straight through,
 * some of them after logging: reverb, compressor, limiter, equalizer, voice changer, sound effect,
 * in-ear monitor and VAD. The play-type queries first remap the caller's play type with
 * convertPlayType. Calling attachAudioCapture before startPublishAudio is optional, because the
 * start falls back to the default mic. The last config accepted by startPublishAudio is kept for
 * getCurPublishAudioConfig.
 */
package com.yy.yylivesdk4cloud;

import android.graphics.Bitmap;

import com.yy.mediaframework.gpuimage.custom.OrangeFilterWrapper;
import com.yy.yylivesdk4cloud.helper.ThunderLog;
import com.yy.yylivesdk4cloud.helper.ThunderNative;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ThunderPublisher类用来实现推流的功能
 * 。
 */
public class ThunderPublisher {

    /**视频推流播放器类接口。*/
    public interface IVideoPublisher {
        /**
         * 可以用来接受直接回调片源
         */
        void pushVideoData();

        /**
         * 可以用来接受回调的直接的H264帧片源
         * @param data 视频数据
         * @param encodeType 视频编码方式
         * @param width 视频视频帧宽度
         * @param height 视频视频帧高度
         */
        void pushVideoData(byte[] data, ThunderConstant.ThunderVideoEncodeType encodeType, long width, long height);
    }

    /**音频推流播放器类接口。*/
    public interface IAudioPublisher {
        /**
         * 可以用来接受回调的audio片源
         * @param data 音频数据
         * @param datasize 数据大小
         */
        void pushAudioData(byte[] data, long datasize);
    }

    /**
     * 禁用硬件编码器。
     * <p>
     * 应在开始推流前调用本方法，初始化推流默认是在可以支持的设备上使用硬编码，调用本接口可以禁用硬件编码器。
     * @param disable true：禁用，false: 启用。
     */
    public void disableHardEncoder(Boolean disable) {
        ThunderNative.disableHardEncoder(disable);
    }

    /**
     * 设置推流音源
     *
     * @param audio Audio source type 0: mic 1: others
     */
    public void setAudioSourceType(int audio) {
        ThunderNative.setAudioSourceType(audio);
    }

    /**
     * The constructor is package-private, so only code in com.yy.yylivesdk4cloud can create a
     * publisher.
     */
    ThunderPublisher () {
    }

    /**
     * Remaps the play type with convertPlayType and returns the map that native builds for the
     * remapped type.
     */
    public HashMap<Integer, String> getSupportModeInfoWithPlayType(int playType)
    {
        int type = convertPlayType(playType);
        return ThunderNative.getSupportModeInfoWithPlayType(type);
    }

    /**
     * Applies the same play-type remapping before asking native for the default mode.
     */
    public int getDefaultPublishVideoMode(int playType)
    {
        int type = convertPlayType(playType);
        return ThunderNative.getDefaultPublishVideoMode(type);
    }

    /**
     * Play types 0 and 1 pass through unchanged and 2 becomes 5. Any other value, for example 3 or
     * -1, comes back as given, because type starts as playType and no case overwrites it.
     */
    private int convertPlayType(int playType) {
        int type = playType;
        switch (playType)
        {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 5;
                break;
        }
        return type;
    }

    /**
     * The play type is remapped, but mode is passed to native unchanged.
     */
    public ThunderPublishVideoConfig getRemotePublishVideoConfig(int playType, int mode)
    {
        int type = convertPlayType(playType);
        return ThunderNative.getRemoteVideoConfig(type, mode);
    }

    public void attachVideoCapture(ThunderVideoCapture capture) {

    }

    /**
     * A null capture selects mDefaluteMic. The chosen capture is recorded in mAudioCapture, so
     * startPublishAudio can tell that something was attached. Because mDefaluteMic is created with
     * the object, mAudioCapture is never null by the time of the log call.
     */
    public void attachAudioCapture(ThunderAudioCapture capture) {
        if (capture == null) {
            mAudioCapture = mDefaluteMic;
        } else {
            mAudioCapture = capture;
        }
        ThunderLog.release(TAG, "attachAudioCapture %s", mAudioCapture.toString());
        ThunderNative.attachAudioCapture(mAudioCapture);
    }

    public void setMixVideoCapture(ArrayList<ThunderVideoCapture> captures) {

    }

    public void setMixAudioCapture(ArrayList<ThunderAudioCapture> captures) {

    }

    public void setLivePublishRtmpParam(boolean isLive, String appId, String streamName) {

    }

    public void initSreenLiveSession(ThunderScreenCapture capture) {
    }

    public void setOrientation(int value) {
    }

    public ThunderPublishVideoConfig getCurPublishVideoConfig() {
        return null;
    }

    /**
     * The filter comes from the ThunderBridgeLib singleton, so every publisher returns that same
     * source's filter.
     */
    public OrangeFilterWrapper getBeautyFilter() {
        return ThunderBridgeLib.getInstance().getBeautyFilter();
    }

    public int setFaceBeautyLevel(float value) {
        return 0;
    }

    public int setWatermark(int x, int y, Bitmap bitmap) {
        return 0;
    }

    public boolean setCameraPosition(int position)
    {
        boolean result = false;
        return result;
    }

    public int startPreviewWithView(Object view, int width, int height)
    {
        int ret = 0;

        return ret;
    }

    public int stopPreview()
    {
        return 0;
    }

    public int startPublishVideo(String streamGuid, ArrayList<String> groupIds, ThunderPublishVideoConfig config) {
        return 0;
    }

    public boolean updatePublishVideoConfig(ThunderPublishVideoConfig config){
        return false;
    }

    public int stopPublishVideo() {
        return 0;
    }

    public ThunderDefaultCamera getDefaluteCamera() {
        return null;
    }

    /**
     * Returns the mic instance created with this publisher, which is the same one
     * attachAudioCapture(null) and startPublishAudio fall back to.
     */
    public ThunderDefaultMic getDefaluteMic() {
        return mDefaluteMic;
    }

    public void setReverbExParameter(float fRT60, float preDelay, float fInputGain,
                                     float fRoomSize, float fDLYtoLPF, float fHPFfrequency,
                                     float fLPFfrequency, float fDLYtoAPF, float fFeedBack)
    {
        // All nine reverb values are forwarded in their declared order with no range checks on the
        // Java side.
        ThunderNative.setReverbExParameter(fRT60,preDelay,fInputGain,fRoomSize,fDLYtoLPF,fHPFfrequency,fLPFfrequency,fDLYtoAPF,fFeedBack);
    }

    public void EnableCompressor(boolean enable)
    {
        ThunderNative.EnableCompressor(enable);
    }

    public void SetCompressorParam(int compressor_threshold,
                                   int compressor_ratio,
                                   int compressor_attack_time,
                                   int compressor_release_time,
                                   int compressor_gain,
                                   int compressor_knee)
    {
        // The six compressor values go to native unchanged and in parameter order.
        ThunderNative.SetCompressorParam(compressor_threshold,compressor_ratio,compressor_attack_time,compressor_release_time,compressor_gain,compressor_knee);
    }

    public void EnableLimiter(boolean enable)
    {
        ThunderNative.EnableLimiter(enable);
    }

    public void EnableReverb(boolean enable)
    {
        ThunderNative.EnableReverb(enable);
    }

    public void EnableEqualizer(boolean enable)
    {
        ThunderLog.release(TAG, "EnableEqualizer %b", enable);
        ThunderNative.EnableEqualizer(enable);
    }

    public void SetGqGains(int[] gains)
    {
        // The gains array is handed over as is, and its length is not checked here.
        ThunderNative.SetGqGains(gains);
    }

    public void SetLimiterParam(float max_release_time,
                                            float attack_time,
                                            float threshhold,
                                            float rms_window_size,
                                            float delta_1,
                                            float delta_2,
                                            float width,
                                            float max_gain,
                                            float max_gain_1)
    {
        // The public SetLimiterParam maps onto native setLimiterParameter, with the arguments in
        // the same order.
        ThunderNative.setLimiterParameter(max_release_time, attack_time, threshhold, rms_window_size,
                delta_1, delta_2, width, max_gain, max_gain_1);
    }

    public void setVoiceChanger(int value)
    {
        ThunderLog.release(TAG, "ThunderPublisher::setVoiceChanger %d", value);
        // The value is logged first, so the log records the request even if native rejects it.
        ThunderNative.setVoiceChanger(value);
    }

    public void setSoundEffect(int value)
    {
        ThunderLog.release(TAG, "ThunderPublisher::setSoundEffect %d", value);
        ThunderNative.setSoundEffect(value);
    }

    public boolean enableInEarMonitor(boolean enabled) {
        // Native's result is returned unchanged.
        return ThunderNative.enableInEarMonitor(enabled);
    }

    public boolean setMicVolume(int volume) {
        // Negative volumes are clamped to 0, so -5 becomes 0. No upper bound is applied here, so
        // 150 reaches native as 150.
        volume = volume < 0 ? 0 : volume;
        ThunderLog.release(TAG, "setMicVolume %d", volume);
        return ThunderNative.setMicVolume(volume);
    }

    public void enableVad(boolean enable) {
        ThunderLog.release(TAG, "enableVad %b", enable);
        ThunderNative.enableVad(enable);
    }

    /**
     * Start push audio data
     * @param streamGuid the stream guid that this session media will attached to
     * @param groupIds batch of group guid that this streamGuid belong to.
     * @param config audio capture interface
     * @return 0 if success, -1 if fail
     */
    public int startPublishAudio(String streamGuid, ArrayList<String> groupIds, ThunderPublishAudioConfig config){
        // When nothing was attached, the default mic is attached to native at this point.
        // mAudioCapture stays null, so every start that follows without an attach repeats this
        // step.
        if (mAudioCapture == null) {
            ThunderNative.attachAudioCapture(mDefaluteMic);
        }
        // A null or empty guid returns -1 before any state is saved, although the default-mic
        // attach above has already run.
        if (streamGuid == null || streamGuid.isEmpty() ) {
            ThunderLog.error(TAG, "startPublishAudio stream name must be set");
            return -1;
        }
        if (groupIds == null) {
            // A null group list becomes an empty one, so groupIds.size() in the log and the native
            // call both receive a real list.
            groupIds = new ArrayList<String>(0);
        }
        if (config == null) {
            // A null config is replaced by a new ThunderPublishAudioConfig built with 4.
            config = new ThunderPublishAudioConfig(4);
        }
        // The config is stored before native is called, so getCurPublishAudioConfig returns it
        // even when the native start fails.
        mAudioConfig = config;
        ThunderLog.release(TAG, "startPublishAudio streamName:%s, groupNames size:%d, config:%s", streamGuid, groupIds.size(), config.toString());
        return ThunderNative.startPublishAudio(streamGuid, groupIds, config);

    }

    /**
     * Get current AudioConfig.
     * @return ThunderPublishAudioConfig
     */
    public ThunderPublishAudioConfig getCurPublishAudioConfig() {
        // Returns null until a startPublishAudio call gets past the guid check.
        return mAudioConfig;
    }

    /**
     * Stop push audio data
     * @return 0 if success, -1 if fail
     */
    public int stopPublishAudio() {
        ThunderLog.release(TAG, "stopPublishAudio");
        // Stopping clears neither mAudioConfig nor mAudioCapture, so both survive into the next
        // start.
        return ThunderNative.stopPublishAudio();
    }

    /****************************************private******************************************/

    private static final String TAG = "ycall-Java";
    /**
     * Written only by startPublishAudio after validation.
     */
    private ThunderPublishAudioConfig mAudioConfig = null;
    /**
     * Null means attachAudioCapture has never been called, and only that method writes this field.
     */
    private ThunderAudioCapture mAudioCapture = null;
    /**
     * The per-publisher fallback capture used whenever no capture is supplied.
     */
    private ThunderDefaultMic mDefaluteMic = new ThunderDefaultMic();
    private ThunderPublishVideoConfig mVideoConfig = null;
    private ThunderVideoCapture mVideoCapture = null;
    private ThunderDefaultCamera mDefaultCamera = new ThunderDefaultCamera();
}
