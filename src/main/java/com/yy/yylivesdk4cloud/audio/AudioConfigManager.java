/*
 * Process-wide singleton that receives named audio config strings, routes each one by name to a
 * JSON parser, and keeps the parsed arrays. The parser is built with this manager, which
 * implements the callback interface, and results arrive through the notify methods. A notify
 * method stores the array under its fixed key, or clears its map when the array is null or empty.
 * OpenSL ES, device-mode and karaoke-compensation results also push their first element into
 * IAudioLibJniInit right away. Codec, preprocessing and effect results are only stored, and the
 * get-by-type lookups read them later.
 */
package com.yy.yylivesdk4cloud.audio;

import com.yy.audioengine.IAudioLibJniInit;
import com.yy.yylivesdk4cloud.helper.ThunderLog;

import java.util.HashMap;

public class AudioConfigManager implements IAudioConfigCallbackInterface{

    private static final String ARGO_CONFIG_KEY_AUDIO_CODEC = "Android_AudioCodec";
    private static final String ARGO_CONFIG_KEY_AUDIO_PREPROC = "Android_AudioPreProcess";
    private static final String ARGO_CONFIG_KEY_AUDIO_OPENSLES = "Android_OpenSlEs";
    private static final String ARGO_CONFIG_KEY_AUDIO_DEVICE_MODE = "Android_Audio_Device_Mode";
    private static final String ARGO_CONFIG_KEY_AUDIO_KARAOKE_COMP = "Android_Audio_Karaoke_Comp";
    private static final String ARGO_CONFIG_KEY_AUDIO_EFFECT = "Android_Audio_Effect";

    /**
     * The six names that onConfig dispatches on. Each name also serves as the single key of its
     * own map.
     */
    public static final String[] ARGO_CONFIG_KEYS = new String[]{
            ARGO_CONFIG_KEY_AUDIO_CODEC,
            ARGO_CONFIG_KEY_AUDIO_PREPROC,
            ARGO_CONFIG_KEY_AUDIO_OPENSLES,
            ARGO_CONFIG_KEY_AUDIO_DEVICE_MODE,
            ARGO_CONFIG_KEY_AUDIO_KARAOKE_COMP,
            ARGO_CONFIG_KEY_AUDIO_EFFECT,
    };

    /**
     * The lazy holder idiom means the instance is built when SingletonHolder is first loaded,
     * which is the first call here. JVM class initialisation guarantees that exactly one instance
     * is created.
     */
    public static AudioConfigManager instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Scans on sceneId without breaking out of the loop, so the last match wins. For sceneIds [1,
     * 2, 1] and value 1, the third entry is returned. Returns null when nothing is stored or no
     * entry matches.
     */
    public AudioPreProcConfig getAudioPreProcConfigByType(int value) {
        AudioPreProcConfig[] array =  mAudioPreProcConfigs.get(ARGO_CONFIG_KEY_AUDIO_PREPROC);
        AudioPreProcConfig config = null;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (value == array[i].sceneId) {
                    config = array[i];
                }
            }
        }
        return config;
    }

    /**
     * Unlike the other lookups, value is used as an array index rather than matched against a
     * field. With three entries, 2 returns array[2] and 3 returns null. The value must be
     * non-negative.
     */
    public AudioCodecConfig getAudioCodecConfigByType(int value) {
        AudioCodecConfig[] array =  mAudioEncodeConfigs.get(ARGO_CONFIG_KEY_AUDIO_CODEC);
        if (array != null && value < array.length) {
            return array[value];
        }
        return null;
    }

    /**
     * Matches on id with the same last-match-wins scan as the preprocessing lookup. Returns null
     * if no entry matches or nothing is stored.
     */
    public AudioEffectConfig getAudioEffectConfigByType(int value) {
        AudioEffectConfig[] array =  mAudioEffectConfig.get(ARGO_CONFIG_KEY_AUDIO_EFFECT);
        AudioEffectConfig config = null;
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (value == array[i].id) {
                    config = array[i];
                }
            }
        }
        return config;
    }

    private static final String TAG = "cfg_AudioConfigManage";

    @Override
    public void notifyAudioEncodeJsonConfigResult(AudioCodecConfig[] results) {
        // A non-empty array replaces the stored one. A null or empty array clears the map, so
        // later lookups return null instead of stale entries.
        if (results != null && results.length != 0) {
            for (int i = 0; i < results.length; i++) {
                ThunderLog.info(TAG, " notifyAudioEncodeJsonConfigResult :" + i + ":" + results[i].toString());
            }
            mAudioEncodeConfigs.put(ARGO_CONFIG_KEY_AUDIO_CODEC, results);
        } else {
            mAudioEncodeConfigs.clear();
            ThunderLog.error(TAG, "Audio Encode JsonParse error!");
        }
    }

    @Override
    public void notifyAudioPreProcJsonConfigResult(AudioPreProcConfig[] results) {
        if (results != null && results.length != 0) {
            for (int i = 0; i < results.length; i++) {
                ThunderLog.info(TAG, " notifyAudioPreProcJsonConfigResult :" + i + ":" + results[i].toString());
            }
            mAudioPreProcConfigs.put(ARGO_CONFIG_KEY_AUDIO_PREPROC, results);
        } else {
            mAudioPreProcConfigs.clear();
            ThunderLog.error(TAG, "Audio PreProc JsonParse error!");
        }
    }

    @Override
    public void notifyAudioOpenSlEsJsonConfigResult(AudioOpenSlEsConfig[] results) {
        if (results != null && results.length != 0) {
            for (int i = 0; i < results.length; i++) {
                ThunderLog.info(TAG, " notifyAudioOpenSlEsJsonConfigResult :" + i + ":" + results[i].toString());
            }
            // Every element is stored, but only results[0] is applied to native, below.
            mAudioOpenSlEsConfig.put(ARGO_CONFIG_KEY_AUDIO_OPENSLES, results);
            IAudioLibJniInit.SetAndroidOpenSlEsParam(results[0].inputNumSLBuffer,
                    results[0].inputNum10msBuffer, results[0].outputNumSLBuffer,
                    results[0].outputNum10msBuffer, results[0].openslesPlayerBuffers);
            // The output-logic switch is applied after the buffer parameters, and also comes from
            // the first element only.
            IAudioLibJniInit.EnableOpenSlEsOutputNewLogic(results[0].enableOpenSlEsOutputNewLogic);
        } else {
            mAudioOpenSlEsConfig.clear();
            ThunderLog.error(TAG, "Audio OpenSlEs JsonParse error!");
        }
    }

    @Override
    public void notifyAudioDeviceModeJsonConfigResult(AudioDeviceModeConfig[] results) {
        // Any exception is logged at info level and swallowed. If the throw comes after the put,
        // the array stays stored even though native was not updated.
        try {
            if (results != null && results.length != 0) {
                for (int i = 0; i < results.length; i++) {
                    ThunderLog.info(TAG, " notifyAudioDeviceModeJsonConfigResult :" + i + ":" + results[i].toString());
                }
                mAudioDeviceModeConfig.put(ARGO_CONFIG_KEY_AUDIO_DEVICE_MODE, results);
                // Each value's position in this array is the only thing that tells
                // SetAudioAdaptationConfig what it is, so reordering the entries changes what each
                // setting receives.
                int[] params = new int[]{
                        results[0].audioLoudMode,
                        results[0].inputLoudStreamType,
                        results[0].outputLoudStreamType,
                        results[0].audioMode,
                        results[0].inputStreamType,
                        results[0].outputStreamType,
                        results[0].audioHDMode,
                        results[0].inputHDStreamType,
                        results[0].outputHDStreamType,
                        results[0].openScraPreduction,
                        results[0].useJavaInputOpenslesOutput,
                        results[0].oldSoftAecLogicOnLiveBroadcast
                };
                IAudioLibJniInit.SetAudioAdaptationConfig(params);
            } else {
                mAudioDeviceModeConfig.clear();
                ThunderLog.error(TAG, "Audio Device Mode JsonParse error!");
            }
        } catch (Exception exp) {
            ThunderLog.info(TAG, " notifyAudioDeviceModeJsonConfigResult fail :" + exp.getMessage());
        }
    }

    @Override
    public void notifyAudioKaraokeCompJsonConfigResult(AudioKaraokeCompensateConfig[] results) {
        // Uses the same swallow-and-log pattern as the device-mode handler.
        try {
            if (results != null && results.length != 0) {
                for (int i = 0; i < results.length; i++) {
                    ThunderLog.info(TAG, " notifyAudioKaraokeCompJsonConfigResult :" + i + ":" + results[i].toString());
                }
                mAudioKaraokeCompConfig.put(ARGO_CONFIG_KEY_AUDIO_KARAOKE_COMP, results);
                // Only the first element's compValue reaches native.
                IAudioLibJniInit.SetAudioKaraokeCompValue(results[0].compValue);
            } else {
                mAudioKaraokeCompConfig.clear();
                ThunderLog.error(TAG, "Audio Karaoke Comp JsonParse error!");
            }
        } catch (Exception exp) {
            ThunderLog.info(TAG, " notifyAudioKaraokeCompJsonConfigResult fail :" + exp.getMessage());
        }
    }

    @Override
    public void notifyAudioEffectJsonConfigResult(AudioEffectConfig[] results) {
        if (results != null && results.length != 0) {
            for (int i = 0; i < results.length; i++) {
                ThunderLog.info(TAG, " notifyAudioEffectJsonConfigResult :" + i + ":" + results[i].toString());
            }
            // Effects are stored only, and getAudioEffectConfigByType reads them later.
            mAudioEffectConfig.put(ARGO_CONFIG_KEY_AUDIO_EFFECT, results);
        } else {
            mAudioEffectConfig.clear();
            ThunderLog.error(TAG, "Audio Effect JsonParse error!");
        }
    }

    public void onConfig(String configName, String config) {
        // A null name or config is ignored without logging.
        if (configName != null && config != null) {
            String result = " onConfig " + configName + " : " + config;
            // Switching on a String compares with equals, so names must match exactly, including
            // case. An unknown name matches no case and does nothing.
            switch (configName) {
                case ARGO_CONFIG_KEY_AUDIO_CODEC:
                    mAudioJsonParseImp.parseAudioEncodeConfig(config);
                    break;
                case ARGO_CONFIG_KEY_AUDIO_PREPROC:
                    mAudioJsonParseImp.parseAudioPreProcConfig(config);
                    break;
                case ARGO_CONFIG_KEY_AUDIO_OPENSLES:
                    mAudioJsonParseImp.parseAudioOpensSlEsConfig(config);
                    break;
                case ARGO_CONFIG_KEY_AUDIO_DEVICE_MODE:
                    mAudioJsonParseImp.parseAudioDeviceModeConfig(config);
                    break;
                case ARGO_CONFIG_KEY_AUDIO_KARAOKE_COMP:
                    mAudioJsonParseImp.parseAudioKaraokeCompConfig(config);
                    break;
                case ARGO_CONFIG_KEY_AUDIO_EFFECT:
                    mAudioJsonParseImp.parseAudioEffectConfig(config);
                    break;
            }
        }
    }

    /**
     * The constructor is private, so instance() is the only way to obtain the manager.
     */
    private AudioConfigManager() {

    }

    private static class SingletonHolder {
        private static final AudioConfigManager INSTANCE = new AudioConfigManager();
    }

    /**
     * Each map holds at most one entry, under its own fixed key, so it acts as a slot that clear()
     * empties.
     */
    private HashMap<String, AudioCodecConfig[]> mAudioEncodeConfigs = new HashMap<>();
    private HashMap<String, AudioPreProcConfig[]> mAudioPreProcConfigs = new HashMap<>();
    private HashMap<String, AudioOpenSlEsConfig[]> mAudioOpenSlEsConfig = new HashMap<>();
    private HashMap<String, AudioDeviceModeConfig[]> mAudioDeviceModeConfig = new HashMap<>();
    private HashMap<String, AudioKaraokeCompensateConfig[]> mAudioKaraokeCompConfig = new HashMap<>();
    private HashMap<String, AudioEffectConfig[]> mAudioEffectConfig = new HashMap<>();

    /**
     * Created during field initialisation and given this manager as its callback target, so it
     * exists before any onConfig call.
     */
    private IAudioJsonParseInterface mAudioJsonParseImp = new AudioJsonParseImp(this);
}
