/*
 * Keeps a profile of device and app fields, hands it to the Argo SDK, queries remote configs and
 * passes each returned key/value to the audio, log and transport config managers while caching it
 * locally. Config work runs on one HandlerThread. The constructor queues three messages in order:
 * profile setup, then loading cached values into the managers, then the first query, so the cache
 * object exists before any response is handled. Argo's result callback reposts onto the same
 * thread. mProfiles is shared with setProfileParam, which may run on other threads, so every
 * access to it holds the instance lock.
 */
package com.yy.yylivesdk4cloud.video.serviceConfig;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.yy.argo.Argo;
import com.yy.yylivesdk4cloud.ThunderAPI;
import com.yy.yylivesdk4cloud.ThunderDeviceInfo;
import com.yy.yylivesdk4cloud.audio.AudioConfigManager;
import com.yy.yylivesdk4cloud.helper.ThunderLog;
import com.yy.yylivesdk4cloud.log.LogConfigManager;
import com.yy.yylivesdk4cloud.trans.TransConfigManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ArgoServiceImp implements IArgoServiceInterface{

    private static final String TAG = "cfg_ArgoServiceImp";

    /**
     * Values of Message.what for mProcessHandler; the switch in the constructor picks the handler
     * method from them.
     */
    private static final int MESSAGE_CONFIG_SAVE = 0;
    private static final int MESSAGE_CONFIG_REQUEST = 1;
    private static final int MESSAGE_CONFIG_RESPONSE = 2;

    private static final int MESSAGE_CONFIG_LOCAL = 3;
    private static final int MESSAGE_CONFIG_SET_PROFILR = 4;


    static {
        // Route Argo SDK log levels (0 debug, 1 info, 2 warn, 3 error) to ThunderLog
        Argo.init(0, new Argo.Logger() {
            @Override
            public void log(int level, String s) {
                switch (level) {
                    case 0:
                        ThunderLog.debug("ArgoSDK", s);
                        break;
                    case 1:
                        ThunderLog.info("ArgoSDK", s);
                        break;
                    case 2:
                        ThunderLog.warn("ArgoSDK", s);
                        break;
                    case 3:
                        ThunderLog.error("ArgoSDK", s);
                        break;
                    default:
                        ThunderLog.debug("ArgoSDK", s);
                }
            }
        });
    }

    /**
     * Keys under which profile fields are put into mProfiles and passed to Argo; setProfileParam
     * matches uid and channel_id against them ignoring case.
     */
    static public class ArgoProfileKey {
        public final static String ARGO_PROFILE_KEY_SDK_VER = "sdk_version";
        public final static String ARGO_PROFILE_KEY_UID = "uid";
        public final static String ARGO_PROFILE_KEY_APP_VER = "app_ver";
        public final static String ARGO_PROFILE_KEY_APPID = "appid";
        public final static String ARGO_PROFILE_KEY_OS = "os";
        public final static String ARGO_PROFILE_KEY_MODEL = "model";
        public final static String ARGO_PROFILE_KEY_OS_VERSION = "osversion";
        public final static String ARGO_PROFILE_KEY_CHANNEL_ID = "channel_id";
        public final static String ARGO_PROFILE_KEY_SCENE_ID = "scene_id";
    };



    /**
     * Written only by setProfileParam and read only in handleArgoSetProfile, which skips the uid
     * and channel_id entries while these are null or empty.
     */
    private String mUid;
    private String mChannelID;
    private String mAppId;
    private String mSceneId;
    private Argo mArgo;
    private String mAppVersion;

    /**
     * Created on the processing thread by the local-cache message; handleConfigResponse writes
     * every received key into it.
     */
    private LocalCachedConfigs mLocalConfigs;

    private HandlerThread mProcessThread;
    private Handler mProcessHandler;

    /**
     * Profile map sent to Argo; guarded by synchronized(this) because setProfileParam writes it
     * from the caller's thread while the handlers read it on the processing thread.
     */
    Map<String, String> mProfiles = new HashMap<>();
    ;

    public ArgoServiceImp(Context context, ThunderDeviceInfo deviceInfo, long appid, long scenid) {
        this.mAppId = Long.toString(appid);
        this.mSceneId = Long.toString(scenid);

        mArgo = Argo.create("sdk", context);
        // deviceInfo.appInfo must contain at least one dash; the second dash-separated part
        // becomes the app version, for example "abc-2.3.1-x" gives "2.3.1".
        String[] appInfoList = deviceInfo.appInfo.split("-");
        mAppVersion = appInfoList[1];

        mProcessThread = new HandlerThread("ArgoServiceThread");
        mProcessThread.start();

        // The handler uses the worker thread's looper, so every handle method below runs one at a
        // time on that thread and never overlaps another.
        mProcessHandler = new Handler(mProcessThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_CONFIG_REQUEST:

                        handleConfigRequest();
                        break;
                    case MESSAGE_CONFIG_RESPONSE:
                        handleConfigResponse((Map<String, String>) msg.obj);
                        break;
                    case MESSAGE_CONFIG_LOCAL:
                        handleQueryLocalCachedConfigs((Context)msg.obj);
                        break;
                    case MESSAGE_CONFIG_SET_PROFILR:
                        handleArgoSetProfile();
                        break;
                    default:
                        break;
                }

            }

        };

        // Queue order matters: the profile is built before the first query, and mLocalConfigs is
        // created before any query response can be handled on the same queue.
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler, MESSAGE_CONFIG_SET_PROFILR));
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler, MESSAGE_CONFIG_LOCAL, context));
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler, MESSAGE_CONFIG_REQUEST));

    }

    /**
     * Rebuilds the profile map from the stored fields and device build info, then pushes the whole
     * map to Argo.
     */
    private void handleArgoSetProfile() {
        synchronized (this) {
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_SDK_VER, Integer.toString(ThunderAPI.sharedInstance().getVersionInt()));

            if (mUid != null && !mUid.isEmpty()) {
                mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_UID, mUid);
            }

            // app_ver first gets the version parsed from appInfo; the later app_ver put below
            // overwrites it with ThunderAPI's version string whenever that is non-null.
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_APP_VER, mAppVersion);
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_APPID, mAppId);
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_OS, "Android");
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_MODEL, Build.MODEL);
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_OS_VERSION, Build.VERSION.RELEASE);

            if (mChannelID != null && !mChannelID.isEmpty()) {
                mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_CHANNEL_ID, mChannelID);
            }
            
            mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_SCENE_ID, mSceneId);

            if (ThunderAPI.sharedInstance().getVersion() != null) {
                mProfiles.put(ArgoProfileKey.ARGO_PROFILE_KEY_APP_VER, ThunderAPI.sharedInstance().getVersion());
            }
            mArgo.setProfiles(mProfiles);
        }
    }

    /**
     * Re-sends the current profile so values added by setProfileParam since the last push are
     * included, then starts an asynchronous Argo query.
     */
    private void handleConfigRequest() {
        synchronized (this) {
            mArgo.setProfiles(mProfiles);
        }

        mArgo.queryConfigs(new Argo.ConfigsHandler() {
            @Override
            public void onConfigs(Map<String, String> configs) {
                // The callback may run on an Argo thread; copying the handler into a local means a
                // concurrent fini, which nulls the field, cannot null it between the check and the
                // send. Empty results are dropped, so nothing reaches the managers or the cache.
                Handler handler = mProcessHandler;
                if (handler != null && !configs.isEmpty()) {
                    ThunderLog.info(TAG, "receive argo config " + configs.toString());
                    Message message = Message.obtain();
                    message.what = MESSAGE_CONFIG_RESPONSE;
                    message.obj = configs;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(int code, String reason) {
                ThunderLog.warn(TAG, "Argo query failed: " + reason);

            }

            @Override
            public void onCompletion(int code) {
                ThunderLog.info(TAG, "Did end querying");
            }
        });

        ThunderLog.info(TAG, "begin queryConfigs");

    }

    /**
     * Runs on the processing thread; every key goes to all three managers, whether or not a
     * manager uses it, and is then stored in the local cache for the next start.
     */
    private void handleConfigResponse(Map<String, String> configs) {
        Iterator<String> iter = configs.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String val = configs.get(key);
            AudioConfigManager.instance().onConfig(key, val);
            LogConfigManager.instance().onConfig(key, val);
            TransConfigManager.instance().onConfig(key,val);
            mLocalConfigs.setConfigString(key,val);
        }
    }

    /**
     * Replays cached values so the managers have last-known settings before the remote query
     * answers; each manager is fed only the keys in its own ARGO_CONFIG_KEYS list.
     */
    private void handleQueryLocalCachedConfigs(Context context){
        mLocalConfigs = new LocalCachedConfigs(context);

        for (String key : AudioConfigManager.ARGO_CONFIG_KEYS) {
            String val = mLocalConfigs.getConfigString(key);
            AudioConfigManager.instance().onConfig(key, val);
        }
        for (String key : LogConfigManager.ARGO_CONFIG_KEYS) {
            String val = mLocalConfigs.getConfigString(key);
            LogConfigManager.instance().onConfig(key,val);
        }

        for (String key : TransConfigManager.ARGO_CONFIG_KEYS) {
            String val = mLocalConfigs.getConfigString(key);
            TransConfigManager.instance().onConfig(key,val);
        }

    }

    @Override
    public void fini() {
        // Quitting the looper discards queued messages; with the handler field nulled, results
        // from an outstanding query no longer post.
        if (null != mProcessThread) {
            mProcessThread.quit();
        }
        mProcessThread = null;
        mProcessHandler = null;
    }

    @Override
    public void queryConfigs() {
        ThunderLog.info(TAG, " queryConfigs begin");
        mProcessHandler.sendMessage(Message.obtain(mProcessHandler, MESSAGE_CONFIG_REQUEST));

    }


    @Override
    public void setProfileParam(String key, String val) {
        // A null or empty key or value is ignored and leaves the profile unchanged.
        if (val == null || key == null || key.isEmpty() || val.isEmpty()) {
            return;
        }

        // The match ignores case, so "UID" also updates mUid, while the map below stores the key
        // as the caller spelled it; "UID" and "uid" then end up as two separate entries.
        if (key.equalsIgnoreCase(ArgoProfileKey.ARGO_PROFILE_KEY_UID)) {
            mUid = val;
        }

        if (key.equalsIgnoreCase(ArgoProfileKey.ARGO_PROFILE_KEY_CHANNEL_ID)) {
            mChannelID = val;
        }

        // The entry reaches Argo only at the next profile push or query, not here.
        synchronized (this) {
            mProfiles.put(key, val);
            ThunderLog.info(TAG, "setProfileParam " + mProfiles);
        }
    }

}
