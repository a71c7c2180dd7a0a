/*
 * Holds video settings per play type, parsed from remote config strings, and answers capture,
 * encoder, transcoding and decoder queries from them. onConfig maps each config key to a numeric
 * play type and hands the string to the JSON parser. notifyJsonConfigResult stores parsed arrays
 * under their first entry's play type, with a videoLevel-to-description list.
 * notifyJsonPlayModeMap stores the decode transcoding map. Lookups choose an entry by mode, where
 * -1 means the default entry; preview and encoder lookups also record the chosen entry.
 * Hard-encode and hard-decode flags override hardware choices.
 */
package com.yy.yylivesdk4cloud.video.serviceConfig;

import com.yy.mediaframework.CameraPreviewConfig;
import com.yy.mediaframework.YYVideoCodec;
import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;
import com.yy.yylivesdk4cloud.helper.ThunderLog;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class VideoConfigManager implements IVideoConfigCallbackInterface {
    private static final String TAG = "cfg_VideoConfigManage";

    private static final String ARGO_CONFIG_KEY_SINGLE = "Android_single";
    private static final String ARGO_CONFIG_KEY_LIANMAI = "Android_lianmai";
    private static final String ARGO_CONFIG_KEY_LIANMAI_ACROSS = "Android_across";
    private static final String ARGO_CONFIG_KEY_PLAYER_H265 = "h265Support";
    private static final String ARGO_CONFIG_KEY_PLAYER_H264 = "h264Support";
    private static final String ARGO_CONFIG_KEY_BEAUTIFYLEVEL = "Android_beautifyLevel";
    private static final String ARGO_CONFIG_KEY_BLACKCODEC = "Android_blackCodec";
    private static final String ARGO_CONFIG_KEY_HAMO_SCREENRECORD = "Android_ScreenRecord";
    private static final String ARGO_CONFIG_KEY_HAMO_PLAYTRANSCODING_MAP = "PlayTranscodingMap";

    /**
     * Every key that onConfig handles. All but the last map to play types 0, 10, 9, 1, 3, 11, 12
     * and 5 there; the last goes to the transcoding-map parser as type 13.
     */
    public static final String[] ARGO_CONFIG_KEYS = new String[]{
            ARGO_CONFIG_KEY_SINGLE,
            ARGO_CONFIG_KEY_PLAYER_H265,
            ARGO_CONFIG_KEY_PLAYER_H264,
            ARGO_CONFIG_KEY_LIANMAI,
            ARGO_CONFIG_KEY_LIANMAI_ACROSS,
            ARGO_CONFIG_KEY_BEAUTIFYLEVEL,
            ARGO_CONFIG_KEY_BLACKCODEC,
            ARGO_CONFIG_KEY_HAMO_SCREENRECORD,
            ARGO_CONFIG_KEY_HAMO_PLAYTRANSCODING_MAP
    };

    /**
     * The entry last picked by analyzeCameraPreviewConfig or analyzeVideoEncoderConfig. It stays
     * null until one of them finds a match, and again after resetCurrentVideoLiveConfig.
     */
    private VideoLiveConfig mCurrentConfig = null;
    private int mBeautifyLevel = 0;

    /**
     * INSTANCE is built the first time instance() touches this holder class, so creation is lazy
     * and, by class-initialization rules, happens once.
     */
    private static class SingletonHolder {
        private static final VideoConfigManager INSTANCE = new VideoConfigManager();
    }

    private VideoConfigManager() {
    }

    private boolean mDisableHardEncode = false;
    private boolean mDisableHardDecode = false;
    /**
     * Play type mapped to that type's videoLevel-to-description pairs, rebuilt on each
     * notifyJsonConfigResult for that type.
     */
    private HashMap<Integer, HashMap<Integer, String>> mModeList = new HashMap<Integer, HashMap<Integer, String>>();
    /**
     * Keyed by the play type of each parsed array's first entry. A newer result for the same play
     * type replaces the older array.
     */
    private HashMap<Integer, VideoLiveConfig[]> mVideoConfigsList = new HashMap<Integer, VideoLiveConfig[]>();
    /**
     * Stays null until notifyJsonPlayModeMap runs; until then getVideoDecodeTranscoding returns
     * every mode unchanged.
     */
    private HashMap<Integer, Integer> mDecodeVideoTranscodingMap = null;
    /**
     * The parser is handed this manager, which implements the callback interface through which
     * parsed configs and the play mode map are stored.
     */
    private IJsonParseInterface mJsonParseImp = new JsonParseImp(this);
    private IVideoPlayerInterface mVideoPlayerImp = new VideoPlayerImp();

    public static VideoConfigManager instance() {
        return SingletonHolder.INSTANCE;
    }

    //parse config from argo
    private void parseArgoResponse(int playType, String response) {
        // Play types 0 and 8 share the single-host parser, and any unlisted play type is silently
        // dropped.
        switch (playType) {
            case 0: // single host
                mJsonParseImp.parseVideoEncodeConfigSingle(response);
                break;
            case 1: // lianmai
                mJsonParseImp.parseVideoEncodeConfigLianMai(response);
                break;
            case 3: // single host across
                mJsonParseImp.parseVideoEncodeConfigAcross(response);
                break;
            case 5: // screen capture
                mJsonParseImp.parseVideoEncodeConfigScreenCapture(response);
                break;
            case 8: // one to one
                mJsonParseImp.parseVideoEncodeConfigSingle(response);
                break;
            case 9: // player h264
                mJsonParseImp.parseVideoH264DecodeConfig(response);
                break;
            case 10: // player h265
                mJsonParseImp.parseVideoH265DecodeConfig(response);
                break;
            case 11: // beautify level
                mJsonParseImp.parseVideoBeautifyLevelConfig(response);
                break;
            case 12: // black encode
                mJsonParseImp.parseVideoBlackEncodeConfig(response);
                break;
            default:
                // unknown play type
                break;
        }
    }

    /**
     * Only play type 13 is handled; onConfig passes 13 for the transcoding-map key.
     */
    private void parseArgoResponsePlayTranscoding(int playType, String response) {
        switch (playType) {
            case 13: // player mode list
                mJsonParseImp.parseVideoPlayTranscodingMap(response);
                break;
        }
    }

    /**
     * The player reports true only after applying a play-type-10 config whose decodeType is 1 or
     * 2.
     */
    public boolean H265PlaySupport() {
        if (mVideoPlayerImp == null) {
            return false;
        } else {
            return mVideoPlayerImp.H265PlaySupport();
        }
    }

    /**
     * This affects only later getVideoEncodeConfigByType calls; encoder configs already handed out
     * keep their type.
     */
    public void disableHardEncode(Boolean disabled) {
        mDisableHardEncode = disabled;
        ThunderLog.info(TAG, "disableHardEncode " + mDisableHardEncode);
    }

    /**
     * getPlayViewTypeFromStream checks this first, forcing the soft view (0) for every stream
     * type.
     */
    public void disableHardDecode(Boolean disabled) {
        mDisableHardDecode = disabled;
        ThunderLog.info(TAG, "disableHardDecode " + mDisableHardDecode);
    }

    //args: plytype ,mode ,return CameraPreviewConfig
    public CameraPreviewConfig getCameraPreviewConfigByType(int playType, int mode) {
        // With nothing stored for the play type, a default CameraPreviewConfig is returned. A
        // successful match also replaces mCurrentConfig.
        CameraPreviewConfig cfg = analyzeCameraPreviewConfig(getVideoLiveConfigByPlayType(playType), mode);
        ThunderLog.info(TAG, "getCameraPreviewConfigByType playtype:" + playType
                + " mode:" + mode + "->" + cfg.toString());
        return cfg;
    }

    //args: playtype ,mode ,return VideoEncoderConfig
    public VideoEncoderConfig getVideoEncodeConfigByType(int playType, int mode) {
        VideoEncoderConfig cfg = analyzeVideoEncoderConfig(getVideoLiveConfigByPlayType(playType), mode);
        // Both hardware types fall back to software x264, so a stored HARD_ENCODER_H265 entry is
        // returned as SOFT_ENCODER_X264.
        if (mDisableHardEncode) {
            if (cfg.mEncodeType == VideoEncoderType.HARD_ENCODER_H264) {
                cfg.mEncodeType = VideoEncoderType.SOFT_ENCODER_X264;
            } else if (cfg.mEncodeType == VideoEncoderType.HARD_ENCODER_H265) {
                cfg.mEncodeType = VideoEncoderType.SOFT_ENCODER_X264;
            }
        }

        ThunderLog.info(TAG, "getVideoEncodeConfigByType :" + playType
                + " mode:" + mode + "->" + cfg.toString());
        return cfg;
    }

    //args: playtype ,mode ,return transcoding mode
    public int getVideoEncodeTranscoding(int playType, int mode) {
        // Falls back to the requested mode when nothing matches, e.g. mode 3 with no entry at
        // videoLevel 3 returns 3, and -1 with no default entry returns -1.
        int targetMode = analyzeTranscoding(getVideoLiveConfigByPlayType(playType), mode);
        ThunderLog.info(TAG, "getVideoEncodeTranscoding :" + playType
                + " mode:" + mode + "->" + targetMode);
        return targetMode;
    }

    //args: playtype ,return default mode
    public int getDefaultPublishVideoMode(int palyType) {
        // Returns the videoLevel of the first entry with isDefault 1. It returns -1 when no
        // configs are stored or none is marked default.
        VideoLiveConfig[] configs = getVideoLiveConfigByPlayType(palyType);
        int mode = -1;
        if (configs == null || configs.length == 0) {
            ThunderLog.warn(TAG, " getDefaultPublishVideoMode configs == null ");
            return mode;
        }
        for (int i = 0; i < configs.length; i++) {
            if (configs[i].isDefault == 1) {
                mode = configs[i].videoLevel;
                break;
            }
        }

        ThunderLog.info(TAG, " getDefaultPublishVideoMode mode " + mode);
        return mode;
    }

    //args: playtype ,return mode list
    public HashMap<Integer, String> getModeListByPlayType(int playType) {
        // The result is null when no config for this play type has been parsed, so callers must
        // check it. The log joins "key:description" pairs with no separator.
        HashMap<Integer, String> modeList = mModeList.get(playType);

        if (modeList == null) {
            ThunderLog.error(TAG, "HashMap<Integer, String>  modeList error");
        } else {
            String outString = "";
            Set<Integer> modeKey = modeList.keySet();
            for (int key : modeKey) {
                outString += (key + ":" + modeList.get(key));
            }
            ThunderLog.info(TAG, "getModeListByPlayType " + playType + " :" + outString);
        }

        return modeList;
    }

    // lianmai (1) and single host across (3) are low delay
    public boolean checkLowDelayByType(int playType) {
        return ((playType == 1)
                || (playType == 3));
    }

    public VideoLiveConfig getCurrentVideoLiveConfig() {
        return mCurrentConfig;
    }

    public void resetCurrentVideoLiveConfig() {
        mCurrentConfig = null;
    }

    public int getCurrentIntervalSecs() {
        if (mCurrentConfig == null) {
            // Used as the interval whenever no entry has been selected yet.
            return 10;
        }
        return mCurrentConfig.intervalSecs;
    }

    @SuppressWarnings("unchecked")
    public List<ResolutionModifyConfig> getCurrentModifyConfig() {
        // Returns null both when nothing is selected and when the selected entry carries no
        // modifyConfigs.
        if (mCurrentConfig == null || mCurrentConfig.modifyConfigs == null) {
            return null;
        }
        return mCurrentConfig.modifyConfigs;
    }

    private VideoLiveConfig[] getVideoLiveConfigByPlayType(int playType) {
        VideoLiveConfig[] configs = null;
        configs = mVideoConfigsList.get(playType);
        return configs;
    }

    /**
     * With mode -1, the first entry with isDefault 1 wins; otherwise the first entry whose
     * videoLevel equals mode wins. If none matches, the defaults come back and mCurrentConfig is
     * left unchanged.
     */
    private CameraPreviewConfig analyzeCameraPreviewConfig(VideoLiveConfig[] configs, int mode) {
        CameraPreviewConfig cfg = new CameraPreviewConfig();
        if (configs == null || configs.length == 0) {
            ThunderLog.error(TAG, " analyzeCameraPreviewConfig failed because no VideoConfig, return default!");
            return cfg;
        }

        for (int i = 0; i < configs.length; i++) {

            // mode -1 selects the default config
            if (mode == -1 && configs[i].isDefault == 1) {
                // A zero in the parsed entry means "not set". For example, cameraFrameRate 0 keeps
                // the default rate, while cameraWidth 720 overrides the default width.
                cfg.mCaptureFrameRate = configs[i].cameraFrameRate == 0 ? cfg.mCaptureFrameRate : configs[i].cameraFrameRate;
                cfg.mCaptureResolutionWidth = configs[i].cameraWidth == 0 ? cfg.mCaptureResolutionWidth : configs[i].cameraWidth;
                cfg.mCaptureResolutionHeight = configs[i].cameraHeight == 0 ? cfg.mCaptureResolutionHeight : configs[i].cameraHeight;
                mCurrentConfig = configs[i];
                break;
            }

            if (configs[i].videoLevel == mode) {
                cfg.mCaptureFrameRate = configs[i].cameraFrameRate == 0 ? cfg.mCaptureFrameRate : configs[i].cameraFrameRate;
                cfg.mCaptureResolutionWidth = configs[i].cameraWidth == 0 ? cfg.mCaptureResolutionWidth : configs[i].cameraWidth;
                cfg.mCaptureResolutionHeight = configs[i].cameraHeight == 0 ? cfg.mCaptureResolutionHeight : configs[i].cameraHeight;
                mCurrentConfig = configs[i];
                break;
            }
        }
        return cfg;
    }

    /**
     * Selection works as in analyzeCameraPreviewConfig. Width, height, bitrate and frame rate keep
     * the defaults when zero, but encodeId and encodeParam are always copied from the match.
     */
    private VideoEncoderConfig analyzeVideoEncoderConfig(VideoLiveConfig[] configs, int mode) {
        VideoEncoderConfig cfg = new VideoEncoderConfig();
        if (configs == null || configs.length == 0) {
            ThunderLog.warn(TAG, " analyzeVideoEncoderConfig configs == null ");
            return cfg;
        }

        for (int i = 0; i < configs.length; i++) {
            // mode -1 selects the default config
            if (mode == -1 && configs[i].isDefault == 1) {

                cfg.mEncodeWidth = configs[i].videoWidth == 0 ? cfg.mEncodeWidth : configs[i].videoWidth;
                cfg.mEncodeHeight = configs[i].videoHeight == 0 ? cfg.mEncodeHeight : configs[i].videoHeight;
                cfg.mBitRate = configs[i].curRate == 0 ? cfg.mBitRate : configs[i].curRate;
                cfg.mEncodeType = configs[i].encodeId;
                cfg.mEncodeParameter = configs[i].encodeParam;
                cfg.mFrameRate = configs[i].frameRate == 0 ? cfg.mFrameRate : configs[i].frameRate;
                mCurrentConfig = configs[i];
                break;
            }

            if (configs[i].videoLevel == mode) {
                cfg.mEncodeWidth = configs[i].videoWidth == 0 ? cfg.mEncodeWidth : configs[i].videoWidth;
                cfg.mEncodeHeight = configs[i].videoHeight == 0 ? cfg.mEncodeHeight : configs[i].videoHeight;
                cfg.mBitRate = configs[i].curRate == 0 ? cfg.mBitRate : configs[i].curRate;
                cfg.mEncodeType = configs[i].encodeId;
                cfg.mEncodeParameter = configs[i].encodeParam;
                cfg.mFrameRate = configs[i].frameRate == 0 ? cfg.mFrameRate : configs[i].frameRate;
                mCurrentConfig = configs[i];
                break;
            }
        }
        return cfg;
    }

    /**
     * Selection works as in the other analyze methods, but the result is the entry's transcoding
     * value rather than a config object, and mCurrentConfig is not touched.
     */
    private int analyzeTranscoding(VideoLiveConfig[] configs, int mode) {
        int targetMode = mode;
        if (configs == null || configs.length == 0) {
            ThunderLog.warn(TAG, " analyzeTranscoding configs == null ");
            return targetMode;
        }

        for (int i = 0; i < configs.length; i++) {
            if (mode == -1 && configs[i].isDefault == 1) {
                targetMode = configs[i].transcoding;
                break;
            }

            if (configs[i].videoLevel == mode) {
                targetMode = configs[i].transcoding;
                break;
            }
        }
        return targetMode;
    }

    public int getCurrentBeautifyLevel() {
        return mBeautifyLevel;
    }

    // returns 0 for the soft decoder view, 1 for the hardware decoder view
    public int getPlayViewTypeFromStream(int streamType) {
        int viewType = 0;
        if (mDisableHardDecode) {
            ThunderLog.info(TAG, " getPlayViewTypeFromStream soft decoder ");
            return viewType;
        }
        VideoLiveConfig[] configs;
        // Only the first entry of each array is examined. H265 streams need decodeType 2 in the
        // play-type-10 config, and H264 streams need decodeType 1 in the play-type-9 config. Any
        // other stream type, or a missing config, gives 0.
        if (streamType == 1) {
            configs = mVideoConfigsList.get(10);
            if (configs == null || configs.length == 0) {
                ThunderLog.info(TAG, " getPlayViewTypeFromStream  no config " + streamType);
            } else {
                ThunderLog.info(TAG, " getPlayViewTypeFromStream PLAYER_H265  " + configs[0].toString());
                if (configs[0].decodeType == 2) {
                    viewType = 1;
                } else {
                    ThunderLog.info(TAG, " getPlayViewTypeFromStream configs[0].decodeType  " + configs[0].decodeType + " playtype:" + configs[0].playType);
                }
            }

        } else if (streamType == 0) {
            configs = mVideoConfigsList.get(9);
            if (configs == null || configs.length == 0) {
                ThunderLog.info(TAG, " getPlayViewTypeFromStream  no config " + streamType);
            } else {
                ThunderLog.info(TAG, " getPlayViewTypeFromStream PLAYER_H264  " + configs[0].toString());
                if (configs[0].decodeType == 1) {
                    viewType = 1;
                } else {
                    ThunderLog.info(TAG, " getPlayViewTypeFromStream configs[0].decodeType  " + configs[0].decodeType + " playtype:" + configs[0].playType);
                }
            }
        }

        ThunderLog.info(TAG, " getPlayViewTypeFromStream decodeType :" + viewType + " streamType " + streamType);
        return viewType;
    }

    public int getVideoDecodeTranscoding(int playMode) {

        if (mDecodeVideoTranscodingMap == null) {
            ThunderLog.info(TAG, "getVideoDecodeTranscoding mDecodeVideoTranscodingMap:null");
            return playMode;
        }

        // The map is read twice; a mode with no mapping passes through unchanged. For example,
        // with map {2:1}, mode 2 returns 1 and mode 4 returns 4.
        int ret = mDecodeVideoTranscodingMap.get(playMode) == null ? playMode
                : mDecodeVideoTranscodingMap.get(playMode);
        ThunderLog.info(TAG, "getVideoDecodeTranscoding  " + playMode + ":" + ret);
        return ret;
    }

    //VideoConfigCallbackInterface implements
    @Override
    public void notifyJsonConfigResult(VideoLiveConfig[] configs) {
        // A null or empty result leaves all stored state, including previous arrays for every play
        // type, unchanged.
        if (configs == null || configs.length == 0) {
            // error
            ThunderLog.error(TAG, "JsonParse error!");
            return;
        } else {
            HashMap<Integer, String> modeList = new HashMap<Integer, String>();
            for (int i = 0; i < configs.length; i++) {
                // Entries with videoLevel 0 are kept out of the mode list but remain in the stored
                // array, so they can still be chosen by lookups.
                if (configs[i].videoLevel != 0) {
                    modeList.put(configs[i].videoLevel, configs[i].description);
                }
                ThunderLog.info(TAG, " notifyJsonConfigResult playType:" + configs[i].playType + ":" + configs[i].toString());
            }

            // 9: player h264, 10: player h265
            if (configs[0].playType == 9 ||
                    configs[0].playType == 10) {
                // This pushes the decoder choice to the native layer as soon as the config
                // arrives; the same array is also stored below for getPlayViewTypeFromStream.
                mVideoPlayerImp.performVideoConfig(configs); //only player use
            }

            // 12: black encode
            if (configs[0].playType == 12) {
                // A blocked name matching either the H264 or the H265 encoder name,
                // case-insensitively, disables all hard encoding. This code never clears the flag,
                // so a value set by disableHardEncode(true) or an earlier config persists.
                if (configs[0].blockEncode != null && configs[0].blockEncode.length != 0) {
                    for (int i = 0; i < configs[0].blockEncode.length; i++) {
                        if (configs[0].blockEncode[i].equalsIgnoreCase(YYVideoCodec.getH264EncodeName())) {
                            mDisableHardEncode = true;
                        } else if (configs[0].blockEncode[i].equalsIgnoreCase(YYVideoCodec.getH265EncodeName())) {
                            mDisableHardEncode = true;
                        }

                    }
                }
                ThunderLog.info(TAG, " notifyJsonConfigResult playType:" + configs[0].playType + ": mDisableHardEncode" + mDisableHardEncode);
            }

            // 11: beautify level
            if (configs[0].playType == 11) {
                // Only the first entry's beautifyLevel is used.
                mBeautifyLevel = configs[0].beautifyLevel;
            }

            // Every array is stored here, including player, beautify and blocked-codec ones, so
            // play types 9 and 10 can be read back later.
            mVideoConfigsList.put(configs[0].playType, configs);
            mModeList.put(configs[0].playType, modeList);
        }
    }

    @Override
    public void notifyJsonPlayModeMap(HashMap<Integer, Integer> modeMap) {
        // Replaces any earlier map wholesale instead of merging with it.
        mDecodeVideoTranscodingMap = modeMap;
        ThunderLog.info(TAG, "notifyJsonPlayModeMap :" + mDecodeVideoTranscodingMap.toString());
    }

    public void onConfig(String key, String value) {
        // A String switch throws NullPointerException on a null key, so this guard is needed.
        // Unknown keys fall through to the empty default.
        if (key == null || value == null) {
            return;
        }
        ThunderLog.info("howard", " onConfig " + key + " : " + value);
        switch (key) {
            case ARGO_CONFIG_KEY_SINGLE:
                parseArgoResponse(0, value);
                break;
            case ARGO_CONFIG_KEY_PLAYER_H264:
                parseArgoResponse(9, value);
                break;
            case ARGO_CONFIG_KEY_PLAYER_H265:
                parseArgoResponse(10, value);
                break;
            case ARGO_CONFIG_KEY_BEAUTIFYLEVEL:
                parseArgoResponse(11, value);
                break;
            case ARGO_CONFIG_KEY_LIANMAI:
                parseArgoResponse(1, value);
                break;
            case ARGO_CONFIG_KEY_LIANMAI_ACROSS:
                parseArgoResponse(3, value);
                break;
            case ARGO_CONFIG_KEY_BLACKCODEC:
                parseArgoResponse(12, value);
                break;
            case ARGO_CONFIG_KEY_HAMO_SCREENRECORD:
                parseArgoResponse(5, value);
                break;
            case ARGO_CONFIG_KEY_HAMO_PLAYTRANSCODING_MAP:
                parseArgoResponsePlayTranscoding(13, value);
                break;
            default:
        }
    }
}
