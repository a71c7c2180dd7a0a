/*
 * Parses video configuration strings, mostly JSON, into VideoLiveConfig arrays or a play-mode map
 * and delivers them through the IVideoConfigCallbackInterface passed to the constructor. Each
 * public parse method only wraps the string in a Message with its own code and posts it. A single
 * HandlerThread then dispatches on the code, parses, and calls the callback, so parsing and
 * callbacks happen on that thread in the order posted. The encode paths share the interval field,
 * which the encode handler sets before getFieldFromJson copies it into each config. Exceptions
 * that escape a per-code handler are caught and logged by the dispatch loop.
 */
package com.yy.yylivesdk4cloud.video.serviceConfig;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.yy.mediaframework.base.VideoEncoderType;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;
import com.yy.yylivesdk4cloud.helper.ThunderLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParseImp implements IJsonParseInterface {

    /**
     * Values of Message.what; each public parse method posts exactly one of them, and the encode
     * codes choose the playType value (0, 1, 3 or 5) stored in the parsed configs.
     */
    private static final int MESSAGE_ENCODECONFIG_SINGLE =       0;
    private static final int MESSAGE_DECODECONFIG_H264 =        1;
    private static final int MESSAGE_DECODECONFIG_H265 =        2;
    private static final int MESSAGE_WEAKNETWORK =               3;
    private static final int MESSAGE_BEAUTIFY_LEVEL =            4;
    private static final int MESSAGE_ENCODECONFIG_LIANMAI =      5;
    private static final int MESSAGE_ENCODECONFIG_ACROSS =      7;
    private static final int MESSAGE_ENCODECONFIG_BLOCKENCODE =      8;
    private static final int MESSAGE_SCREEN_CAPTURE =          9;
    private static final int MESSAGE_PLAY_TRANSCODING =          10;


    private static final String TAG = "cfg_JsonParseImp";

    /**
     * Set true at the end of the constructor once the handler exists; both the public methods and
     * the handler return early while it is false.
     */
    private boolean mReady;

    public JsonParseImp(IVideoConfigCallbackInterface cb) {
        mReady = false;
        mCallback = cb;

        mProcessJsonParseThread = new HandlerThread("JsonParseThread");
        mProcessJsonParseThread.start();

        mProcessJsonParseHandler = new Handler(mProcessJsonParseThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message handled before construction finishes is logged and dropped.
                if (mReady == false) {
                    ThunderLog.warn(TAG, " ProcessJsonParseHandler not Ready !");
                    return;
                }
                try {
                    // Every message carries its payload as a String in obj; the per-code handlers
                    // decide whether it is JSON or a plain integer.
                    String str = (String)msg.obj;

                    switch (msg.what) {
                        case MESSAGE_ENCODECONFIG_SINGLE:
                            handlderParseVideoEncodeConfig(0, str);
                            break;

                        case MESSAGE_ENCODECONFIG_LIANMAI:
                            handlderParseVideoEncodeConfig(1, str);
                            break;
                        case MESSAGE_ENCODECONFIG_ACROSS:
                            handlderParseVideoEncodeConfig(3, str);
                            break;

                        case MESSAGE_ENCODECONFIG_BLOCKENCODE:
                            handlderParseVideoBlockEncodeConfig(str);
                            break;

                        case MESSAGE_SCREEN_CAPTURE:
                            handlderParseVideoEncodeConfig(5, str);
                            break;

                        case MESSAGE_DECODECONFIG_H264:
                            handlderParseVideoDecodeH264Config(str);
                            break;
                        case MESSAGE_DECODECONFIG_H265:
                            handlderParseVideoDecodeH265Config(str);
                            break;
                        case MESSAGE_PLAY_TRANSCODING:
                            handlderParseVideoPlatTranscoding(str);
                            break;
                        case MESSAGE_WEAKNETWORK:

                            break;
                        case MESSAGE_BEAUTIFY_LEVEL:
                            handlderParseVideoBeautifyLevelConfig(str);
                            break;

                        default:
                            break;

                    }

                } catch (Exception e) {
                    ThunderLog.error(TAG, " mProcessJsonParseHandler deal error :" + e.toString());
                }
            }
        };
        mReady = true;
    }

    private IVideoConfigCallbackInterface mCallback;
    private HandlerThread mProcessJsonParseThread;
    private Handler mProcessJsonParseHandler;
    /**
     * Copied into each VideoLiveConfig.intervalSecs; only the worker thread reads or writes it,
     * and it keeps the value from the last encode message, starting at 10.
     */
    private int interval = 10;


    /**
     * Maps the server encode_id to an encoder type: 200 hardware H264, 201 software x264, 220
     * hardware H265, 221 software H265; any other value, including 0 when the key is missing,
     * gives software x264.
     */
    private VideoEncoderType convertEncodeIdToType(int encodeId) {
        if (encodeId == 200) {
            return VideoEncoderType.HARD_ENCODER_H264;
        }
        if (encodeId == 201) {
            return VideoEncoderType.SOFT_ENCODER_X264;
        }
        if (encodeId == 220) {
            return VideoEncoderType.HARD_ENCODER_H265;
        }
        if (encodeId == 221) {
            return VideoEncoderType.SOFT_ENCODER_H265;
        }
        return VideoEncoderType.SOFT_ENCODER_X264;
    }

    /**
     * Builds one VideoLiveConfig per array element with the given playType and the current
     * interval; missing keys become 0 or an empty string through the opt getters. If reading any
     * element throws, the whole result becomes null, and the caller passes that null on.
     */
    private VideoLiveConfig[] getFieldFromJson(JSONArray jsonArray,int playType) {
        VideoLiveConfig[] configs = new VideoLiveConfig[jsonArray.length()];
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                VideoLiveConfig config = new VideoLiveConfig();
                JSONObject obj = jsonArray.getJSONObject(i);

                config.playType = playType;
                config.intervalSecs = interval;
                config.videoLevel = obj.optInt("key");
                config.isDefault = obj.optInt("isDefault");
                config.videoWidth = obj.optInt("width");
                config.videoHeight = obj.optInt("height");
                config.frameRate = obj.optInt("frameRate");
                /*根据服务器下发的收集参数设置编码器类型*/
                config.encodeId = convertEncodeIdToType(obj.optInt("encode_id"));

                config.encodeParam = obj.optString("encode_param");
                config.cameraWidth = obj.optInt("previewWidth");
                config.cameraHeight = obj.optInt("previewHeight");
                config.cameraFrameRate = obj.optInt("previewFrameRate");
                // Server rates are multiplied by 1000, so codeRate 800 becomes 800000; the same
                // scaling applies to every rate here and in the modifyConfig entries.
                config.codeRate_trans = obj.optInt("codeRate") * 1000;
                config.maxRate = obj.optInt("maxrate") * 1000;
                config.curRate = obj.optInt("currate") * 1000;
                config.minRate = obj.optInt("minrate") * 1000;
                config.description = obj.optString("description");
                config.transcoding = obj.optInt("transcoding");

                // modifyConfigs stays unset when the element has no modifyConfig array; otherwise
                // it holds one entry per array item, in the same order.
                JSONArray jsonArrayModifyConfig = obj.optJSONArray("modifyConfig");

                if(jsonArrayModifyConfig != null) {
                    List<ResolutionModifyConfig> modifyConfigs = new ArrayList<ResolutionModifyConfig>(jsonArrayModifyConfig.length());
                    for (int j = 0; j < jsonArrayModifyConfig.length(); ++j) {
                        JSONObject item = jsonArrayModifyConfig.getJSONObject(j);
                        ResolutionModifyConfig modifyConfig = new ResolutionModifyConfig(
                                item.optInt("width"),
                                item.optInt("height"),
                                item.optInt("minCodeRate") * 1000,
                                item.optInt("maxCodeRate") * 1000,
                                item.optInt("minFrameRate"),
                                item.optInt("maxFrameRate"),
                                convertEncodeIdToType(item.optInt("encode_id")),
                                item.optString("encode_param")
                        );
                        modifyConfigs.add(modifyConfig);

                    }
                    config.modifyConfigs = modifyConfigs;
                }
                configs[i] = config;
            }
        } catch (Exception e) {
            configs = null;
            ThunderLog.error(TAG, " getFieldFromJson error :" + e.toString());
        }
        return configs;
    }

    /**
     * The payload is a plain decimal integer, not JSON; "1" yields one config with playType 9 and
     * decodeType 1. A non-numeric string throws NumberFormatException, which the dispatch catch
     * logs, so no callback happens.
     */
    private void handlderParseVideoDecodeH264Config(String strJson) {
        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        VideoLiveConfig[] configs = new VideoLiveConfig[1];
        configs[0]=new VideoLiveConfig();

        int decodeType = Integer.parseInt(strJson);

        configs[0].playType = 9;
        configs[0].decodeType = decodeType;

        if (mCallback != null) {
            mCallback.notifyJsonConfigResult(configs);
        } else {
            ThunderLog.error(TAG, " handlderParseVideoDecodeH264Config no callback");
        }
    }

    /**
     * Works like the H264 path but tags the single config with playType 10.
     */
    private void handlderParseVideoDecodeH265Config(String strJson) {
        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        VideoLiveConfig[] configs = new VideoLiveConfig[1];
        configs[0]=new VideoLiveConfig();

        int decodeType = Integer.parseInt(strJson);

        configs[0].playType = 10;
        configs[0].decodeType = decodeType;


        if (mCallback != null) {
            mCallback.notifyJsonConfigResult(configs);
        } else {
            ThunderLog.error(TAG, " handlderParseVideoDecodeH265Config no callback");
        }
    }



    /**
     * The payload is a plain integer beauty level; "3" gives one config with playType 11 and
     * beautifyLevel 3. Null or empty input is ignored.
     */
    private void handlderParseVideoBeautifyLevelConfig(String strJson) {

        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        VideoLiveConfig[] configs = new VideoLiveConfig[1];
        configs[0]=new VideoLiveConfig();

        int beautifyLevel = Integer.parseInt(strJson);
        configs[0].playType = 11;
        configs[0].beautifyLevel = beautifyLevel;

        if (mCallback != null) {
            mCallback.notifyJsonConfigResult(configs);
        } else {
            ThunderLog.error(TAG, " handlderParseVideoBeautifyLevelConfig no callback");
        }

    }

    private void handlderParseVideoEncodeConfig(int playType, String strJson) {

        try {

            JSONObject jobject = new JSONObject(strJson);

            // An absent key and an explicit 0 both read as 0 through optInt; 30, for example, sets
            // intervalSecs to 30 for every config in this message.
            if (jobject.optInt("resolutionModifyInterval") == 0) {     //设置一个默认值，防止服务器端没有设计
                interval = 10;
            } else {
                interval = jobject.optInt("resolutionModifyInterval");
            }

            // If "resolution2" is missing, getFieldFromJson receives null and its array sizing
            // throws outside its own try; the catch below logs it and the callback is not called.
            JSONArray jsonArray = jobject.optJSONArray("resolution2");
            VideoLiveConfig[] configs = getFieldFromJson(jsonArray, playType);

            if (mCallback != null) {
                mCallback.notifyJsonConfigResult(configs);
            } else {
                ThunderLog.error(TAG, " handlderParseVideoEncodeConfig no callback");
            }

        } catch (Exception e) {
           ThunderLog.error(TAG, " handlderParseVideoEncodeConfig :" + e.toString());
        }

    }

    /**
     * Reads "blackCodec" as a comma-separated list, so "h265,x264" becomes {"h265","x264"} in
     * blockEncode with playType 12. An empty or absent value, or invalid JSON, ends without a
     * callback and without logging.
     */
    private void handlderParseVideoBlockEncodeConfig(String strJson){

        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        try {
            VideoLiveConfig[] configs = new VideoLiveConfig[1];
            configs[0] = new VideoLiveConfig();

            configs[0].playType = 12;
            JSONObject o = new JSONObject(strJson);
            String codecStr =  o.optString("blackCodec");
            if(codecStr== null || codecStr.length()==0){
                return;
            }

            configs[0].blockEncode = codecStr.split(",");

            if (mCallback != null) {
                mCallback.notifyJsonConfigResult(configs);
            } else {
                ThunderLog.error(TAG, " handlderParseVideoBeautifyLevelConfig no callback");
            }
        }catch (Exception e){
            return;
        }
    }

    /**
     * Turns a JSON object whose names are integers into an Integer map, so {"1":2,"5":0} gives 1→2
     * and 5→0. JSONArray.getInt converts each name string to an int; a non-numeric name throws,
     * the error is logged, and no map is delivered. An object with no names is ignored.
     */
    private void handlderParseVideoPlatTranscoding(String strJson){

        if (strJson == null || strJson.isEmpty()) {
            return;
        }
        try {

            HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
            JSONObject jobject = new JSONObject(strJson);
            JSONArray jsonArray = jobject.names();
            if(jsonArray == null|| jsonArray.length() == 0){
                return;
            }

            for(int i = 0;i < jsonArray.length(); ++i){
                Integer Key =jsonArray.getInt(i);
                map.put(Key, jobject.optInt(Key.toString()));
            }

            if (mCallback != null) {
                mCallback.notifyJsonPlayModeMap(map);
            } else {
                ThunderLog.error(TAG, " handlderParseVideoPlatTranscoding no callback");
            }
        }catch (Exception e){
            ThunderLog.error(TAG, " handlderParseVideoPlatTranscoding error");
            return;
        }
    }

    /**
     * Returns at once without parsing; the result arrives later through the callback on the worker
     * thread.
     */
    @Override
    public void parseVideoEncodeConfigSingle(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_ENCODECONFIG_SINGLE;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }

    /**
     * Parsed with the shared encode layout; the configs carry playType 1.
     */
    @Override
    public void parseVideoEncodeConfigLianMai(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_ENCODECONFIG_LIANMAI;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }

    /**
     * Screen-capture payloads use the same JSON layout as the other encode configs and get
     * playType 5.
     */
    @Override
    public void parseVideoEncodeConfigScreenCapture(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_SCREEN_CAPTURE;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);

    }

    /**
     * Parsed with the shared encode layout; the configs carry playType 3.
     */
    @Override
    public void parseVideoEncodeConfigAcross(String strJson) {
        if (mReady == false) return;


        Message message = Message.obtain();
        message.what = MESSAGE_ENCODECONFIG_ACROSS;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);

    }

    /**
     * The payload must be a bare integer string.
     */
    @Override
    public void parseVideoH264DecodeConfig(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_DECODECONFIG_H264;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }
    /**
     * The payload must be a bare integer string; the result carries playType 10.
     */
    @Override
    public void parseVideoH265DecodeConfig(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_DECODECONFIG_H265;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }


    @Override
    public void parseWeakNetworkConfig(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_WEAKNETWORK;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }

    /**
     * Expects JSON with a "blackCodec" string; the codecs are delivered as blockEncode.
     */
    @Override
    public void parseVideoBlackEncodeConfig(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_ENCODECONFIG_BLOCKENCODE;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }

    /**
     * Expects a bare integer string.
     */
    @Override
    public void parseVideoBeautifyLevelConfig(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_BEAUTIFY_LEVEL;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }

    /**
     * The result arrives through notifyJsonPlayModeMap rather than notifyJsonConfigResult.
     */
    @Override
    public void parseVideoPlayTranscodingMap(String strJson) {
        if (mReady == false) return;

        Message message = Message.obtain();
        message.what = MESSAGE_PLAY_TRANSCODING;
        message.obj = strJson;
        mProcessJsonParseHandler.sendMessage(message);
    }

}
