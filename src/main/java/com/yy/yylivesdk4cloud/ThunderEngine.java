/*
 * Wraps the ThunderAPI singleton in a voice-only room API. The app creates the engine, joins a
 * room by name and user id, can publish its microphone, tunes effects and volumes, and then leaves
 * and destroys it. Joining subscribes to the group "g_"+room, and enableAudioEngine publishes the
 * stream "a_"+uid+"_"+room into that same group, so publishing is refused until joinRoom has run
 * to completion. State lives partly in statics (event handler, app id, init flag, log settings,
 * notification counters) and partly in the single instance held by SingleonHolder; destroyEngine
 * resets both. SDK notifications arrive as Messages on NotificationHandler, which converts them
 * (mapping numeric uids to strings in 64-bit mode) and forwards them to the app's
 * ThunderEventHandler.
 */
package com.yy.yylivesdk4cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.yylivesdk4cloud.audio.IAudioFrameObserver;
import com.yy.yylivesdk4cloud.helper.ThunderHttpsRequestHandler;
import com.yy.yylivesdk4cloud.helper.ThunderLog;
import com.yy.yylivesdk4cloud.helper.ThunderNative;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

public class ThunderEngine {
    private static final String TAG = "RtcEngine";
    /**
     * Shared by every caller and built by the first create call. resetRtcEngine sets it back to
     * null so the next create builds a new one, and joinRoom registers it with ThunderAPI as the
     * notification target.
     */
    private static NotificationHandler mHandler = null;
    /**
     * Receiver of every app callback. NotificationHandler checks it for null before each dispatch,
     * so events are dropped without error once resetRtcEngine has cleared it.
     */
    private static ThunderEventHandler mRtcEventHandler = null;
    /**
     * Parsed from the appId string in createRtcEngine; joinRoom copies it into mRoomAppId, which
     * the subscribe and unsubscribe groups carry.
     */
    private static int sMyAppId = 0;
    private static long sMySceneId = 0L;
    /**
     * Guards one-time SDK initialisation: while it is true, createRtcEngine ignores its arguments
     * and only returns the singleton.
     */
    private static boolean mIsInited = false;
    /**
     * Stamped when a play status of 0 (join success) is reported; onUserJoined reports elapsed
     * time relative to it.
     */
    private static long mJoinRoomTimestamp = 0L;
    private static ThunderHttpsRequestHandler mHttpsRequestHandler = null;

    /**
     * Log settings are static, so they can be set before the engine exists. setLogLevel only
     * stores the level; it reaches the SDK on the next setLogCallback or setLogFilePath call.
     */
    private static int mLogLevel = 0;
    private static String mLogPath = "";
    private static IThunderLogCallback mYyLogCallback = null;

    /**
     * Last token given to joinRoom or updateToken, handed back to the app through
     * onTokenWillExpire.
     */
    private byte[] mToken = null;

    /**
     * Numeric form of the local uid, filled only in 32-bit mode; used for joinMedia and inside the
     * published stream name.
     */
    private long mMyUid = 0L;
    /**
     * Maps the SDK's int uids to the app's string uids for 64-bit mode. Notification 9 fills it;
     * cases 5 and 14 and the remote-stream methods read it; leaveRoom clears it. Every access goes
     * through synchronized (this).
     */
    private Map<Integer, String> mUidToStringMap = new HashMap();
    /**
     * True by default: uids are parsed as longs and passed to the SDK as numbers. When false, uids
     * stay strings and numeric ids from the SDK are translated through mUidToStringMap.
     */
    private boolean mIs32bitUid = true;
    private String mMyStrUid = "";
    /**
     * Remembers a reported ban, so that an auth result of 0 fires onUserBanned(false) only after
     * an earlier onUserBanned(true).
     */
    private boolean mIsUserBanned = false;
    /**
     * True from a completed joinRoom until leaveRoom. It blocks a second join and is required by
     * enableAudioEngine and setRemoteAudioStreamsVolume.
     */
    private boolean mBGroupSubscribe = false;
    /**
     * True while the local stream is published. It makes enableAudioEngine refuse a second publish
     * and lets tryStopPublish act only once.
     */
    private boolean mBAudioPublish = false;
    private String mStringName = "";
    /**
     * Room app id and name saved at join, so tryStopSubscribe can rebuild the identical "g_"
     * group, e.g. room "r1" gives "g_r1".
     */
    private int mRoomAppId = 0;
    private String mRoomName = "";
    /**
     * Profile values copied into the publish config by enableAudioEngine. They are set earlier
     * through setRoomConfig and setAudioConfig.
     */
    private int mRoomConfig = 0;
    private int mAudioConfig = 0;
    private int mCommutMode = 0;
    private int mScenarioMode = 0;
    /**
     * Counters used only to thin out logging: volume details are logged when the count is a
     * multiple of 200, audio data when it is a multiple of 500.
     */
    private static int s_playVolumeNotifyCount = 0;
    private static int s_playDataNotifyCount = 0;
    private boolean mBEnablePlayDataIndication = false;
    /**
     * Eleven equaliser bands, matching the length check in setEqGains.
     */
    private int[] mEqGains = new int[11];
    private boolean mBEnableEqualizer = false;
    private boolean mBEnableCompressor = false;
    private boolean mBEnableLimiter = false;
    private boolean mBEnableReverbEx = false;
    private ReverbExParameter mReverbExGains = new ReverbExParameter();
    private CompressorParam mCompressorGains = new CompressorParam();
    private LimterParam mLimiterGins = new LimterParam();

    /**
     * Every player created through createAudioFilePlayer, so resetRtcEngine can destroy any the
     * app left open.
     */
    private Set<ThunderAudioFilePlayer> mAudioFilePlayerSet = new TreeSet();


    /**
     * Keeps the map one-to-one. It first drops any other int key already mapped to this string;
     * put then replaces whatever string was under uid. Example: with {5:"alice"}, adding
     * (7,"alice") leaves {7:"alice"}. The remove and the put take the lock separately.
     */
    private void addUid2String(int uid, String uidString) {
        this.removeUid2String(uidString);

        synchronized (this){
            this.mUidToStringMap.put(uid, uidString);
        }
    }

    /**
     * Returns null if creation throws, e.g. when appId is not a decimal int and Integer.parseInt
     * fails; the exception is only printed. The handler built here uses Handler's no-looper
     * constructor, so it binds to the Looper of the calling thread.
     */
    public static synchronized ThunderEngine createEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        ThunderEngine ret = null;

            try {
                // The engine is a singleton; the notification handler is only created once.
                ret = createRtcEngine(context, appId, sceneId, handler);
                if (ret != null) {
                    if (mHandler == null) {    // 如果是空的.
                        mHandler = new NotificationHandler(ret);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        return ret;
    }

    /**
     * Only the first call after init or destroy uses its arguments: it stores the handler, parses
     * the app id and initialises ThunderAPI. Later calls return the same instance and keep the
     * original handler and ids. mIsInited is set last, so a failed parse leaves the engine
     * uninitialised and the next call tries again.
     */
    private static synchronized ThunderEngine createRtcEngine(Context context, String appId, long sceneId, ThunderEventHandler handler) {
        if (!mIsInited) {
            mRtcEventHandler = handler;
            mHttpsRequestHandler = new ThunderHttpsRequestHandler();
            sMyAppId = Integer.parseInt(appId);
            sMySceneId = sceneId;
            ThunderAPI.sharedInstance().initWithAppId(sMyAppId, sMySceneId, context);
            mIsInited = true;
        }
        return ThunderEngine.SingleonHolder.INSTANCE;
    }

    /**
     * Like createEngine, but notifications are handled on the given looper, and exceptions from
     * creation are not caught here. If a handler already exists from an earlier create, the looper
     * argument has no effect.
     */
    public static synchronized ThunderEngine createWithLoop(Context context, String appId, long sceneId, ThunderEventHandler handler, Looper looper) {
        ThunderEngine ret = createRtcEngine(context, appId, sceneId, handler);
        if (mHandler == null) {    // 如果是空的.
            mHandler = new NotificationHandler(ret, looper);
        }
        return ret;
    }

    /**
     * Does nothing unless initialised. It shuts the SDK down, clears the init flag so the next
     * create starts fresh, and then resets the instance and static fields. The singleton object
     * itself is kept and handed out again by later create calls.
     */
    public static synchronized void destroyEngine() {
        try {
            if (mIsInited) {
                ThunderAPI.sharedInstance().deInit();
                mIsInited = false;
                ThunderEngine.SingleonHolder.INSTANCE.resetRtcEngine();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverse lookup by linear scan over the keys. It returns 0 when the string is null, empty or
     * unmapped, and callers read 0 as "no mapping".
     */
    private int getIntUid(String uidString) {
            synchronized (this) {
                int result;
                if (uidString != null && uidString.length() != 0) {
                    Iterator iterator = this.mUidToStringMap.keySet().iterator();
                    do {
                        if (!iterator.hasNext()) {
                            result = 0;
                            return result;
                        }

                        Integer key = (Integer) iterator.next();
                        if (uidString.equals(this.mUidToStringMap.get(key))) {
                            result = key.intValue();
                            return result;
                        }
                    } while (true);
                } else {
                    result = 0;
                    return result;
                }
            }
    }

    /**
     * Uses the array's Object.toString, which yields a type-and-hash form rather than the bytes,
     * so a token's contents do not appear in the log; null prints as empty. Overload resolution
     * picks this version for byte[] arguments such as tokens.
     */
    private String getPrintString(byte[] bytes) {
        String ret = null;
        if (bytes != null) {
            ret = bytes.toString();
        }
        return ret == null ? "" : ret;
    }

    /**
     * Returns null when the uid has no mapping; each caller checks for null or empty.
     */
    private String getStringUid(int uid) {
        synchronized (this) {
            String uidString = (String) this.mUidToStringMap.get(uid);
            return uidString;
        }
    }

    public static String getVersion() {
        String ret = ThunderAPI.sharedInstance().getVersion();
        return ret;
    }

    /**
     * Accepts only strings that BigDecimal can parse and whose normalised form is all digits.
     * Example: "007" normalises to "7" and passes; "1.5" and "-3" keep their dot or sign and fail;
     * "1e3" becomes "1E+3" and fails; "abc" throws and returns false.
     */
    private boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("^\\d+$");

        String normalized;
        try {
            normalized = (new BigDecimal(str)).toString();
        } catch (Exception e) {
            return false;
        }

        return pattern.matcher(normalized).matches() ? true : false;
    }

    /*
    * 检查字符串:
    * 字符串长度不超过64个字符
    * 字符串只允许由字母、数字和‘-’和‘_’ 组成
    */
    private boolean isValidRoomStream(String name) {
        boolean ret = false;
        if (name == null || name.isEmpty()) {
            ret = false;
            return ret;
        } else {
            int length = name.length();
            if (length > 64) {
                ret = false;
                return ret;
            } else {
                int validCount = 0;

                for (int i = 0; i < length && length <= 64; ++i) {
                    int codePoint = Character.codePointAt(name, i);
                    // Counts only the ASCII codes for '-', '_', digits and letters, so any other
                    // character leaves validCount short of length. Example: "room 1" has a space,
                    // so 5 of 6 count and the name is rejected with a log line.
                    if (codePoint == 45 || codePoint == 95 || codePoint >= 48 && codePoint <= 57 || codePoint >= 65 && codePoint <= 90 || codePoint >= 97 && codePoint <= 122) {
                        ++validCount;
                    }
                }

                if (validCount == length) {
                    ret = true;
                } else {
                    ThunderLog.error("yrtc", "found invalid char in roomname!");
                    ret = false;
                }

                return ret;
            }
        }
    }

    /**
     * Called by leaveRoom, so mappings from one room do not carry into the next.
     */
    private void removeAllUid2String() {
        synchronized (this) {
            this.mUidToStringMap.clear();
        }
    }

    private void removeUid2String(int uid) {
        synchronized (this){
            this.mUidToStringMap.remove(uid);
        }
    }

    /**
     * Returns the singleton and the static settings to their initial values, including log level,
     * path and callback, so these must be set again after a destroy. It destroys every audio file
     * player still in the set before clearing it. mToken, mIsUserBanned, mStringName and
     * mJoinRoomTimestamp keep their values.
     */
    private void resetRtcEngine() {
        mHandler = null;
        sMyAppId = 0;
        sMySceneId = 0;
        mRtcEventHandler = null;
        mHttpsRequestHandler = null;
        mMyUid = 0L;
        mIs32bitUid = true;
        mMyStrUid = "";
        mUidToStringMap = new HashMap();
        mLogLevel = 0;
        mLogPath = "";
        mYyLogCallback = null;
        mBGroupSubscribe = false;
        mBAudioPublish = false;
        mRoomAppId = 0;
        mRoomName = "";
        mRoomConfig = 0;
        mAudioConfig = 0;
        mCommutMode = 0;
        mScenarioMode = 0;
        s_playVolumeNotifyCount = 0;
        s_playDataNotifyCount = 0;
        mBEnablePlayDataIndication = false;
        mEqGains = new int[11];
        mBEnableEqualizer = false;
        mBEnableCompressor = false;
        mBEnableLimiter = false;
        mBEnableReverbEx = false;
        mReverbExGains = new ReverbExParameter();
        mCompressorGains = new CompressorParam();
        mLimiterGins = new LimterParam();
        Iterator it = mAudioFilePlayerSet.iterator();

        while (it.hasNext()) {
            ThunderAudioFilePlayer player = (ThunderAudioFilePlayer) it.next();
            player.destroyAudioFilePlayer();
        }

        mAudioFilePlayerSet.clear();
    }

    /**
     * A non-null callback turns SDK logging on at the stored level with no file path; null turns
     * it off. The level is read here, so call setLogLevel first. Always returns 0.
     */
    public static int setLogCallback(IThunderLogCallback callback) {
        int ret = 0;
        mYyLogCallback = callback;

        if(mYyLogCallback != null) {
            ThunderAPI.enableLog(true, mLogLevel, "", mYyLogCallback);
        } else {
            ThunderAPI.enableLog(false, mLogLevel, "", mYyLogCallback);
        }
        return ret;
    }

    /**
     * A null or empty path turns logging off; otherwise logs go to that path at the stored level,
     * with no callback. Always returns 0.
     */
    public static int setLogFilePath(String path) {
        int ret = 0;
        mLogPath = path;

        if(mLogPath != null && !mLogPath.isEmpty()){
            ThunderAPI.enableLog(true, mLogLevel, mLogPath, null);
        } else {
            ThunderAPI.enableLog(false, mLogLevel, mLogPath, null);
        }

        return ret;
    }

    public static int setLogLevel(int level) {
        int ret = 0;
        mLogLevel = level;
        return ret;
    }

    /**
     * Acts only while publishing. It clears the flag and stream name so enableAudioEngine can
     * publish again.
     */
    private void tryStopPublish() {
        if (this.mBAudioPublish) {
            ThunderAPI.sharedInstance().getPublisher().stopPublishAudio();
            this.mBAudioPublish = false;
            this.mStringName = "";
        }

    }

    /**
     * Rebuilds the group that joinRoom subscribed to from the saved app id and room name, and
     * stops playing it; does nothing if not subscribed.
     */
    private void tryStopSubscribe() {
        if (this.mBGroupSubscribe) {
            ArrayList groups = new ArrayList(0);
            ThunderGroup group = new ThunderGroup();
            group.appId = this.mRoomAppId;
            group.groupName = "g_" + this.mRoomName;
            groups.add(group);
            ThunderAPI.sharedInstance().getPlayer().stopPlayStreams(null, groups);
            this.mBGroupSubscribe = false;
        }

    }

    /**
     * Each player is tracked so resetRtcEngine can destroy it; destroyAudioFilePlayer removes it
     * again.
     */
    public ThunderAudioFilePlayer createAudioFilePlayer() {
        ThunderLog.release("yrtc", "createAudioFilePlayer");
        ThunderAudioFilePlayer audioplayer = new ThunderAudioFilePlayer();
        this.mAudioFilePlayerSet.add(audioplayer);
        return audioplayer;
    }

    /**
     * Overload resolution picks the Object version of getPrintString here. A null player is logged
     * and ignored.
     */
    public void destroyAudioFilePlayer(ThunderAudioFilePlayer player) {
        ThunderLog.release("yrtc", "destroyAudioFilePlayer: %s", new Object[]{this.getPrintString(player)});
        if (player == null) {
            return;
        }

        player.destroyAudioFilePlayer();
        this.mAudioFilePlayerSet.remove(player);
        return;
    }

    /**
     * Only stops the local publish; the room subscription stays, so remote audio keeps playing.
     * Always returns 0.
     */
    public int disableAudioEngine() {
        byte ret = 0;
        ThunderLog.release("yrtc", "disableAudioEngine ");
        this.tryStopPublish();
        return ret;
    }

    public void enableAudioDataIndication(boolean enable) {
        this.mBEnablePlayDataIndication = enable;
        ThunderAPI.sharedInstance().enableAudioDataIndication(enable);
    }

    /**
     * Returns -1 before joinRoom and -2 if already publishing. Otherwise it publishes
     * "a_"+uid+"_"+room into group "g_"+room with the stored room and audio profile. Example: uid
     * 123 in room "r1" publishes "a_123_r1" to "g_r1". In 64-bit mode mMyUid is not parsed by
     * joinRoom, so the name uses whatever value it held before.
     */
    public int enableAudioEngine() {
        int ret = 0;
        ThunderLog.release("yrtc", "enableAudioEngine ");
        if (!this.mBGroupSubscribe) {
            ret = -1;
        } else if (this.mBAudioPublish) {
            ret = -2;
        } else {
            this.mStringName = "a_" + this.mMyUid + "_" + this.mRoomName;
            String groupName = "g_" + this.mRoomName;
            ArrayList groups = new ArrayList();
            groups.add(groupName);
            ThunderPublishAudioConfig config = new ThunderPublishAudioConfig(2);
            config.bUseAudioProfile = true;
            config.roomConfig = this.mRoomConfig;
            config.audioConfig = this.mAudioConfig;
            config.commutMode = this.mCommutMode;
            config.scenarioMode = this.mScenarioMode;
            this.mBAudioPublish = true;
            ThunderAPI.sharedInstance().getPublisher().startPublishAudio(this.mStringName, groups, config);
        }

        return ret;
    }

    public void enableAudioPlaySpectrum(boolean enable) {
        ThunderAPI.sharedInstance().enableAudioPlaySpectrum(enable);
    }

    public void enableCapturePcmDataCallBack(boolean enable, int sampleRate, int channel) {
        ThunderAPI.sharedInstance().enableCapturePcmDataCallBack(enable, sampleRate, channel);
    }

    /**
     * Only interval and the two thresholds reach the SDK; smooth is logged and nothing more.
     * Always returns 0.
     */
    public int enableCaptureVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        byte ret = 0;
        ThunderLog.release("yrtc", "enableCaptureVolumeIndication: interval=%d,moreThanThd=%d, lessThanThd=%d, smooth=%d", new Object[]{interval, moreThanThd, lessThanThd, smooth});
        ThunderAPI.sharedInstance().setCaptureVolumeInterval(interval, moreThanThd, lessThanThd);
        return ret;
    }

    /**
     * Always returns 0; the outcome is read back through isLoudspeakerEnabled.
     */
    public int enableLoudspeaker(boolean enable) {
        byte ret = 0;
        ThunderLog.release("yrtc", "enableLoudspeaker: %b", new Object[]{enable});
        ThunderAPI.sharedInstance().getPlayer().enableLoudSpeaker(enable);
        return ret;
    }

    /**
     * Logs and returns the SDK's answer unchanged.
     */
    public boolean enableRenderPcmDataCallBack(boolean enable, int sampleRate, int room) {
        ThunderLog.release("yrtc", "enableRenderPcmDataCallBack enable = %b sampleRate: %d, room = %d ", enable, sampleRate, room );
        return ThunderAPI.sharedInstance().enableRenderPcmDataCallBack(enable, sampleRate, room);
    }

    public String getMyUid() {
        return this.mMyStrUid;
    }

    public String getRoomName() {
        return this.mRoomName;
    }

    public boolean isLoudspeakerEnabled() {
        return ThunderAPI.sharedInstance().getPlayer().getLoudSpeakerEnabled();
    }

    /**
     * Return codes: -1 already joined, -2 room name fails isValidRoomStream, -3 uid null or empty,
     * -4 uid not a long in 32-bit mode. On success the order is: voice-only mode and channel name,
     * handler registration, token, joinMedia by numeric or string uid, user role 1, then the
     * subscription to "g_"+room. mBGroupSubscribe is set only after all of these calls.
     */
    public int joinRoom(byte[] token, String roomName, String uid) {
        int ret = 0;
        ThunderLog.release("yrtc", "joinRoom: joinRoom=%s, uid=%s, token=%s", new Object[]{this.getPrintString(roomName), this.getPrintString(uid), this.getPrintString(token)});
        if (this.mBGroupSubscribe) {
            ret = -1;
        } else if (!this.isValidRoomStream(roomName)) {
            ret = -2;
        } else if (uid != null && !uid.isEmpty()) {
            // Stored before the numeric check, so a -4 return still leaves the new string in
            // mMyStrUid.
            this.mMyStrUid = uid;
            if (this.mIs32bitUid) {
                try {
                    this.mMyUid = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    ret = -4;
                    return ret;
                }
            }

            ThunderNative.setVoiceOnlySdk(true);
            ThunderNative.setChannelName(roomName);
            ThunderAPI.sharedInstance().registerNotificationHandler(mHandler);
            this.mToken = token;
            ThunderAPI.sharedInstance().updateToken(this.mToken);
            if (this.mIs32bitUid) {
                ThunderAPI.sharedInstance().joinMedia(this.mMyUid);
            } else {
                ThunderAPI.sharedInstance().joinMedia(this.mMyStrUid, 0L,0L);
            }

            ThunderAPI.sharedInstance().setUserRole(1);
            ArrayList groups = new ArrayList(0);
            ThunderGroup group = new ThunderGroup();
            this.mRoomName = roomName;
            // The room app id is the engine's app id at join time; tryStopSubscribe uses the same
            // value to address the group.
            this.mRoomAppId = sMyAppId;
            group.appId = this.mRoomAppId;
            group.groupName = "g_" + this.mRoomName;
            groups.add(group);
            ThunderAPI.sharedInstance().getPlayer().startPlayStreams(null, groups);
            this.mBGroupSubscribe = true;
        } else {
            ret = -3;
        }

        return ret;
    }

    /**
     * Stops the publish, then the subscription (rebuilt from mRoomName and mRoomAppId), clears the
     * uid map and leaves media. mRoomName is not cleared, so getRoomName still returns the last
     * room. Always returns 0.
     */
    public int leaveRoom() {
        byte ret = 0;
        ThunderLog.release("yrtc", "leaveRoom");
        this.tryStopPublish();
        this.tryStopSubscribe();
        this.removeAllUid2String();
        ThunderAPI.sharedInstance().leaveMedia();
        return ret;
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        int ret = ThunderAPI.sharedInstance().registerAudioFrameObserver(observer);
        return ret;
    }

    /**
     * Always returns 0; send failures reach the app separately, through message 18 and
     * onSendAppMsgDataFailedStatus.
     */
    public int sendUserAppMsgData(byte[] data) {
        byte ret = 0;
        ThunderAPI.sharedInstance().sendUserAppMsgData(data);
        return ret;
    }

    /**
     * Maps area 0, 1 and 2 to SDK area types 0, 100 and 101. Any other value returns -1 but still
     * sets area type 0; e.g. setArea(5) resets the SDK to type 0.
     */
    public int setArea(int area) {
        int areaType = 0;
        int ret = 0;
        ThunderLog.release("yrtc", "setArea: area=%d", new Object[]{area});
        switch (area) {
            case 0:
                areaType = 0;
                break;
            case 1:
                areaType = 100;
                break;
            case 2:
                areaType = 101;
                break;
            default:
                areaType = 0;
                ret = -1;
        }

        ThunderAPI.sharedInstance().setAreaType(areaType);
        return ret;
    }

    /**
     * Only stores the values; they are read when enableAudioEngine next publishes. A change while
     * publishing therefore needs disableAudioEngine and then enableAudioEngine to take effect.
     * Always returns 0.
     */
    public int setAudioConfig(int config, int commutMode, int scenarioMode) {
        byte ret = 0;
        ThunderLog.release("yrtc", "setAudioConfig: config=%d, commutMode=%d, scenarioMode=%d", new Object[]{config, commutMode, scenarioMode});
        this.mAudioConfig = config;
        this.mCommutMode = commutMode;
        this.mScenarioMode = scenarioMode;
        return ret;
    }

    public void setAudioPlaySpectrumInfo(int spectrumLen, int notifyIntervalMs) {
        ThunderAPI.sharedInstance().setAudioPlaySpectrumInfo(spectrumLen, notifyIntervalMs);
    }

    public void setAudioSourceType(int sourceType) {
        ThunderLog.release("ycall-Java", "setAudioSourceType: sourceType=%d", new Object[]{sourceType});
        ThunderAPI.sharedInstance().getPublisher().setAudioSourceType(sourceType);
    }

    /**
     * Remote counterpart of enableCaptureVolumeIndication: smooth is only logged, and the result
     * is always 0.
     */
    public int setAudioVolumeIndication(int interval, int moreThanThd, int lessThanThd, int smooth) {
        byte ret = 0;
        ThunderLog.release("yrtc", "setAudioVolumeIndication: interval=%d,moreThanThd=%d, lessThanThd=%d, smooth=%d", new Object[]{interval, moreThanThd, lessThanThd, smooth});
        ThunderAPI.sharedInstance().setPlayVolumeInterval(interval, moreThanThd, lessThanThd);
        return ret;
    }

    /**
     * Returns -1 for null. Returns -2 unless the threshold is within -10..0 and the release and
     * attack times are above 0; makeup gain, ratio and knee are not checked. Example: a threshold
     * of -12 gives -2 and nothing is sent. The caller's object is kept by reference, not copied.
     */
    public int setCompressorParam(CompressorParam param) {
        byte ret = 0;
        if (param == null) {
            ret = -1;
        } else if (param.mThreshold >= -10 && param.mThreshold <= 0 && param.mReleaseTime > 0 && param.mAttackTime > 0) {
            this.mCompressorGains = param;
            ThunderAPI.sharedInstance().getPublisher().SetCompressorParam(param.mThreshold, param.mMakeupGain, param.mRatio, param.mKnee, param.mReleaseTime, param.mAttackTime);
        } else {
            ret = -2;
        }

        return ret;
    }

    /**
     * Each of the four effect switches stores its flag and forwards it to the publisher, and
     * always returns 0.
     */
    public int setEnableCompressor(boolean enable) {
        byte ret = 0;
        this.mBEnableCompressor = enable;
        ThunderAPI.sharedInstance().getPublisher().EnableCompressor(enable);
        return ret;
    }

    public int setEnableEqualizer(boolean enable) {
        byte ret = 0;
        this.mBEnableEqualizer = enable;
        ThunderAPI.sharedInstance().getPublisher().EnableEqualizer(enable);
        return ret;
    }

    /**
     * Maps the SDK's boolean to 0 on success or -1 on refusal.
     */
    public int setEnableInEarMonitor(boolean enable) {
        ThunderLog.release("ycall-Java", "setEnableInEarMonitor: %b", new Object[]{enable});
        return ThunderAPI.sharedInstance().getPublisher().enableInEarMonitor(enable) == true ? 0 : -1;
    }

    public int setEnableLimiter(boolean enable) {
        byte ret = 0;
        this.mBEnableLimiter = enable;
        ThunderAPI.sharedInstance().getPublisher().EnableLimiter(enable);
        return ret;
    }

    public int setEnableReverb(boolean enable) {
        byte ret = 0;
        this.mBEnableReverbEx = enable;
        ThunderAPI.sharedInstance().getPublisher().EnableReverb(enable);
        return ret;
    }

    /**
     * Returns -1 for null, -2 for fewer than 11 values, and -3 if any of the first 11 lies outside
     * -12..12. Extra elements are neither checked nor stripped. Example: {0,0,0,0,13,...} returns
     * -3 at index 4 and nothing is stored. The array is stored by reference.
     */
    public int setEqGains(int[] gains) {
        if (gains == null) {
            return -1;
        } else if (gains.length < 11) {
            return -2;
        } else {
            for (int i = 0; i <= 10; ++i) {
                if (gains[i] < -12 || gains[i] > 12) {
                    return -3;
                }
            }

            this.mEqGains = gains;
            ThunderAPI.sharedInstance().getPublisher().SetGqGains(gains);
            return 0;
        }
    }

    public void setExternalAudioProcessor(long processor) {
        ThunderAPI.sharedInstance().setExternalAudioProcessor(processor);
    }

    /**
     * Only null is rejected; all nine float fields are passed to the SDK as given.
     */
    public int setLimiterParam(LimterParam param) {
        if (param == null) {
            return -1;
        } else {
            this.mLimiterGins = param;
            ThunderAPI.sharedInstance().getPublisher().SetLimiterParam(param.fCeiling, param.fThreshold, param.fPreGain, param.fRelease, param.fAttack, param.fLookahead, param.fLookaheadRatio, param.fRMS, param.fStLink);
            return 0;
        }
    }

    /**
     * Returns 0 when the SDK accepts the volume and -1 otherwise; the valid range is decided by
     * the SDK.
     */
    public int setLoudSpeakerVolume(int volume) {
        ThunderLog.release("yrtc", "setLoudSpeakerVolume: %d", new Object[]{volume});
        int ret = ThunderAPI.sharedInstance().getPlayer().setSpeakerVolume(volume) == true ? 0 : -1;
        return ret;
    }

    public int setMicVolume(int volume) {
        ThunderLog.release("yrtc", "setMicVolume: %d", new Object[]{volume});
        int ret = ThunderAPI.sharedInstance().getPublisher().setMicVolume(volume) == true ? 0 : -1;
        return ret;
    }

    /**
     * Both frame-parameter setters return the SDK result unchanged.
     */
    public int setPlaybackAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return ThunderAPI.sharedInstance().setPlaybackAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
    }

    public int setRecordingAudioFrameParameters(int sampleRate, int channel, int mode, int samplesPerCall) {
        return ThunderAPI.sharedInstance().setRecordingAudioFrameParameters(sampleRate, channel, mode, samplesPerCall);
    }

    /**
     * Returns -1 before joinRoom, or in 32-bit mode for a uid that is not a long. In 64-bit mode
     * the uid is first looked up in the map; if it is unmapped it must be all digits (else -3) and
     * fit in a long (else -2). For example, "99999999999999999999" passes isNumeric but overflows
     * parseLong and gives -2. Returns -4 if the SDK rejects the volume.
     */
    public int setRemoteAudioStreamsVolume(String uid, int volume) {
        byte ret = 0;
        ThunderLog.release("yrtc", "setRemoteAudioStreamsVolume: uid=%s, volume=%d", new Object[]{this.getPrintString(uid), volume});
        if (!this.mBGroupSubscribe) {
            ret = -1;
        } else {
            ThunderStream stream = new ThunderStream();
            if (this.mIs32bitUid) {
                try {
                    stream.speakerUid = Long.parseLong(uid);
                } catch (NumberFormatException e) {
                    ret = -1;
                    return ret;
                }
            } else {
                // The mapped int id is widened to long for the stream.
                stream.speakerUid = (long) this.getIntUid(uid);
                if (stream.speakerUid == 0L) {
                    if (!this.isNumeric(uid)) {
                        ret = -3;
                        return ret;
                    }

                    try {
                        stream.speakerUid = Long.parseLong(uid);
                    } catch (NumberFormatException e) {
                        ret = -2;
                        return ret;
                    }
                }
            }

            if (!ThunderAPI.sharedInstance().getPlayer().setPlayVolume(volume, stream)) {
                ret = -4;
            }
        }

        return ret;
    }

    /**
     * Returns -1 for null and -2 if any field is out of range. The inclusive ranges are: room
     * size, reverberance, HF damping, both tones and stereo width 0..100; pre-delay 0..200; wet
     * and dry gain -20..10. Only a fully valid object is stored and sent. Example: mPreDelay 150
     * passes, mWetGain 12 gives -2.
     */
    public int setReverbExParameter(ReverbExParameter param) {
        byte ret = 0;
        if (param == null) {
            ret = -1;
        } else if (!((double) param.mRoomSize < 0.0D) && !((double) param.mRoomSize > 100.0D)) {
            if (!((double) param.mPreDelay < 0.0D) && !((double) param.mPreDelay > 200.0D)) {
                if (!((double) param.mReverberance < 0.0D) && !((double) param.mReverberance > 100.0D)) {
                    if (!((double) param.mHfDamping < 0.0D) && !((double) param.mHfDamping > 100.0D)) {
                        if (!((double) param.mToneLow < 0.0D) && !((double) param.mToneLow > 100.0D)) {
                            if (!((double) param.mToneHigh < 0.0D) && !((double) param.mToneHigh > 100.0D)) {
                                if (!((double) param.mWetGain < -20.0D) && !((double) param.mWetGain > 10.0D)) {
                                    if (!((double) param.mDryGain < -20.0D) && !((double) param.mDryGain > 10.0D)) {
                                        if (!((double) param.mStereoWidth < 0.0D) && !((double) param.mStereoWidth > 100.0D)) {
                                            this.mReverbExGains = param;
                                            ThunderAPI.sharedInstance().getPublisher().setReverbExParameter(param.mRoomSize, param.mPreDelay, param.mReverberance, param.mHfDamping, param.mToneLow, param.mToneHigh, param.mWetGain, param.mDryGain, param.mStereoWidth);
                                        } else {
                                            ret = -2;
                                        }
                                    } else {
                                        ret = -2;
                                    }
                                } else {
                                    ret = -2;
                                }
                            } else {
                                ret = -2;
                            }
                        } else {
                            ret = -2;
                        }
                    } else {
                        ret = -2;
                    }
                } else {
                    ret = -2;
                }
            } else {
                ret = -2;
            }
        } else {
            ret = -2;
        }

        return ret;
    }

    /**
     * Applied to the SDK immediately and also stored for the next publish config. Always returns
     * 0.
     */
    public int setRoomConfig(int roomConfig) {
        byte ret = 0;
        ThunderLog.release("yrtc", "setRoomConfig: profile=%d", new Object[]{roomConfig});
        this.mRoomConfig = roomConfig;

        // Profiles 1, 3 and 4 run in low-latency mode.
        boolean lowLatency = false;
        if (this.mRoomConfig != 0) {
            switch (this.mRoomConfig) {
                case 1:
                case 3:
                case 4:
                    lowLatency = true;
            }
        }

        ThunderAPI.sharedInstance().setRoomConfig(roomConfig);
        ThunderAPI.sharedInstance().enableLowLatency(lowLatency);
        return ret;
    }

    /**
     * Also overwrites the static scene id used at init; resetRtcEngine sets it back to 0.
     */
    public void setSceneId(long sceneId) {
        sMySceneId = sceneId;
        ThunderAPI.sharedInstance().setSceneId(sceneId);
    }

    public void setSoundEffect(int mode) {
        ThunderLog.release("yrtc", "ThunderEngine::setSoundEffect %d", mode);
        ThunderAPI.sharedInstance().getPublisher().setSoundEffect(mode);
    }

    /**
     * Only flips mIs32bitUid. joinRoom reads it to choose a numeric or string join, and the
     * remote-stream methods and NotificationHandler read it on every call, so switching it while
     * in a room changes how later uids are read.
     */
    public int setUse64bitUid(boolean use64bit) {
        this.mIs32bitUid = !use64bit;
        return 0;
    }

    public void setVoiceChanger(int mode) {
        ThunderLog.release("yrtc", "ThunderEngine::setVoiceChanger %d", mode);
        ThunderAPI.sharedInstance().getPublisher().setVoiceChanger(mode);
    }

    /**
     * A null or empty file name returns false without calling the SDK; otherwise the SDK's result
     * is returned.
     */
    public boolean startAudioSaver(String fileName, int saverMode, int fileMode) {
        ThunderLog.release("yrtc", "startAudioSaver: fileName=%s,saverMode=%d, fileMode=%d", new Object[]{this.getPrintString(fileName), saverMode, fileMode});
        return (fileName == null || fileName.isEmpty()) ? false : ThunderAPI.sharedInstance().startAudioSaver(fileName, saverMode, fileMode);
    }

    /**
     * true mutes every remote stream through enableAllMute, false unmutes them. Always returns 0.
     */
    public int stopAllRemoteAudioStreams(boolean stop) {
        byte ret = 0;
        ThunderLog.release("yrtc", "stopAllRemoteAudioStreams: %b", new Object[]{stop});
        ThunderAPI.sharedInstance().getPlayer().enableAllMute(stop);
        return ret;
    }

    public boolean stopAudioSaver() {
        ThunderLog.release("yrtc", "stopAudioSaver");
        boolean ret = ThunderAPI.sharedInstance().stopAudioSaver();
        return ret;
    }

    /**
     * Works through mic volume: stop sets 0, and resume sets 80 whatever setMicVolume chose
     * before. Example: setMicVolume(50), then stop and resume, leaves the mic at 80. Always
     * returns 0.
     */
    public int stopLocalAudioStream(boolean stop) {
        byte ret = 0;
        ThunderLog.release("yrtc", "stopLocalAudioStream: %b", new Object[]{stop});
        int micVolume = stop == true ? 0 : 80;
        ThunderAPI.sharedInstance().getPublisher().setMicVolume(micVolume);
        return ret;
    }

    /**
     * In 32-bit mode the uid is parsed and -1 is returned if it is null or not a long, since
     * Long.parseLong throws NumberFormatException for both. In 64-bit mode a null uid gives -2;
     * the stream is muted by its string uid, and if the map also holds an int id, that stream is
     * muted too. An unmapped uid still returns 0.
     */
    public int stopRemoteAudioStream(String uid, boolean stop) {
        byte ret = 0;
        ThunderLog.release("yrtc", "stopRemoteAudioStream: uid=%s, %b", new Object[]{this.getPrintString(uid), stop});
        ThunderStream stream = new ThunderStream();
        if (this.mIs32bitUid) {
            try {
                stream.speakerUid = Long.parseLong(uid);
            } catch (NumberFormatException e) {
                return -1;
            }
        } else {
            if (uid == null) {
                return -2;
            }

            ThunderAPI.sharedInstance().getPlayer().enableMute(stop, uid);
            stream.speakerUid = (long) this.getIntUid(uid);
            if (stream.speakerUid == 0L) {
                return ret;
            }
        }

        ThunderAPI.sharedInstance().getPlayer().enableMute(stop, stream);
        return ret;
    }

    /**
     * Replaces the stored token and passes it to the SDK. Always returns 0.
     */
    public int updateToken(byte[] byToken) {
        byte ret = 0;
        ThunderLog.release("yrtc", "updateToken: %s ", new Object[]{this.getPrintString((byte[]) byToken)});
        this.mToken = byToken;
        ThunderAPI.sharedInstance().updateToken(this.mToken);
        return ret;
    }

    /**
     * Private, so the only instance is SingleonHolder.INSTANCE.
     */
    private ThunderEngine() {
    }

    /**
     * Used for non-string objects such as audio file players; null becomes an empty string.
     */
    private String getPrintString(Object obj) {
        String str = null;
        if (obj != null) {
            str = obj.toString();
        }

        return str == null ? "" : str;
    }

    /**
     * Removes at most one entry whose value equals the string. The break matters: removing through
     * the map and then continuing the keySet iterator would throw ConcurrentModificationException.
     */
    private void removeUid2String(String uidString) {
        synchronized (this) {
            if (uidString != null && uidString.length() != 0) {
                Iterator iterator = this.mUidToStringMap.keySet().iterator();

                while (iterator.hasNext()) {
                    Integer key = (Integer) iterator.next();
                    if (uidString.equals(this.mUidToStringMap.get(key))) {
                        this.mUidToStringMap.remove(key);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Chosen by overload resolution for String arguments such as room names and uids; null prints
     * as empty.
     */
    private String getPrintString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Holds the engine weakly and reads everything else through ThunderEngine's statics. Each
     * message's what selects the payload type cast from obj. Codes 1, 3, 10 to 13, 20 to 22 and
     * any unlisted code are ignored.
     */
    private static class NotificationHandler extends Handler {
        private final WeakReference<ThunderEngine> mRtcEngine;

        public NotificationHandler(ThunderEngine engine) {
            this.mRtcEngine = new WeakReference(engine);
        }

        public NotificationHandler(ThunderEngine engine, Looper looper) {
            super(looper);
            this.mRtcEngine = new WeakReference(engine);
        }

        /**
         * Runs on the looper this handler was built with. Most cases cast obj, log it, and call
         * the app's handler only when mRtcEventHandler is non-null.
         */
        public void handleMessage(Message msg) {
            long uid;
            String uidString;
            // Lets the play-status cases leave the outer switch directly from the inner one.
            label180:
            switch (msg.what) {
                case 0:
                    ThunderNotification.PublishStatusInfo publishStatus = (ThunderNotification.PublishStatusInfo) msg.obj;
                    ThunderLog.release("RtcEngine", String.format("ThunderNotification.PublishStatusInfo stream=%s status=%d", publishStatus.getStreamName(), publishStatus.getStatus()));
                    break;
                case 1:
                    ThunderNotification.PublishRunTimeInfo publishRunTime = (ThunderNotification.PublishRunTimeInfo) msg.obj;
                    break;
                case 2:
                    ThunderNotification.PlayStatusInfo playStatus = (ThunderNotification.PlayStatusInfo) msg.obj;
                    ThunderLog.release("RtcEngine", String.format("ThunderNotification.PlayStatusInfo stream=%s status=%d", playStatus.getStream().streamName, playStatus.getStatus()));
                    // Status 0 stamps the join time and reports onJoinRoomSuccess with elapsed 0,
                    // then falls into case 1's break. Status 2 reports onLeaveRoom with a default
                    // RoomStats and then drops out of the inner switch into case 3's break. Other
                    // statuses end at that same break.
                    switch (playStatus.getStatus()) {
                        case -1:
                            break label180;
                        case 0:
                            ThunderEngine.mJoinRoomTimestamp = System.currentTimeMillis();
                            if (ThunderEngine.mRtcEventHandler != null) {
                                ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onJoinRoomSuccess(((ThunderEngine) this.mRtcEngine.get()).getRoomName(), ((ThunderEngine) this.mRtcEngine.get()).getMyUid(), 0);
                            }
                        case 1:
                            break label180;
                        case 2:
                            if (ThunderEngine.mRtcEventHandler != null) {
                                ThunderEventHandler.RoomStats roomStats = new ThunderEventHandler.RoomStats();
                                ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onLeaveRoom(roomStats);
                            }
                    }
                case 3:
                default:
                    break;
                case 4:
                    ThunderNotification.YYAudioCaptureVolume voiceHandler = (ThunderNotification.YYAudioCaptureVolume) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onCaptureVolumeIndication(voiceHandler.mVolume, (int) voiceHandler.mCpt, voiceHandler.mMicVolume);
                    }
                    break;
                case 5:
                    ThunderNotification.AudioVolumeInfo volumeHandler = (ThunderNotification.AudioVolumeInfo) msg.obj;
                    if(volumeHandler.getVolumeInfos() != null) {
                        ArrayList<ThunderEventHandler.AudioVolumeInfo> infos = new ArrayList();
                        int maxVolue = 0;
                        int count = 0;
                        Iterator entryIterator = volumeHandler.getVolumeInfos().entrySet().iterator();
                        while(entryIterator.hasNext()) {
                            Map.Entry infoEntry = (Map.Entry)entryIterator.next();
                            if(((ThunderNotification.YYVolumeInfo) infoEntry.getValue()).mActualSpeakerUidList != null && !((ThunderNotification.YYVolumeInfo) infoEntry.getValue()).mActualSpeakerUidList.isEmpty()) {
                                Iterator uidIterator = ((ThunderNotification.YYVolumeInfo) infoEntry.getValue()).mActualSpeakerUidList.iterator();
                                while(uidIterator.hasNext()) {
                                    // The same entry's volume and pts are copied to every speaker
                                    // listed under it.
                                    long speakerUid = ((Long)uidIterator.next()).longValue();
                                    ThunderEventHandler.AudioVolumeInfo volumeInfo = new ThunderEventHandler.AudioVolumeInfo();
                                    // In 64-bit mode a speaker with no string mapping is skipped,
                                    // so it appears neither in the array nor in maxVolue.
                                    if(this.mRtcEngine.get().mIs32bitUid) {
                                        volumeInfo.uid = Long.toString(speakerUid);
                                    } else {
                                        volumeInfo.uid = ((ThunderEngine)this.mRtcEngine.get()).getStringUid((int)speakerUid);
                                        if(volumeInfo.uid == null || volumeInfo.uid.isEmpty()) {
                                            continue;
                                        }
                                    }
                                    volumeInfo.volume = ((ThunderNotification.YYVolumeInfo) infoEntry.getValue()).mVolume;
                                    volumeInfo.pts = (int)((ThunderNotification.YYVolumeInfo) infoEntry.getValue()).mPts;
                                    if(maxVolue < volumeInfo.volume) {
                                        maxVolue = volumeInfo.volume;
                                    }
                                    ++count;
                                    infos.add(volumeInfo);
                                    // The counter only grows after a dispatch, so every speaker of
                                    // a logged message is logged. Example: the first dispatched
                                    // message (count 0) is logged in full, and the next logged one
                                    // is the 201st.
                                    if(ThunderEngine.s_playVolumeNotifyCount % 200 == 0) {
                                        ThunderLog.release("RtcEngine", String.format("ThunderNotification.AudioPlayVolume, [%d] uid %s, volume %d", count, volumeInfo.uid.toString(), volumeInfo.volume));
                                    }
                                }
                            }
                        }

                        // count is reset to the list size before the array is sized, so skipped
                        // speakers leave no empty slots.
                        count = infos.size();
                        if(count > 0) {
                            ThunderEventHandler.AudioVolumeInfo[] volumeInfo = new ThunderEventHandler.AudioVolumeInfo[count];

                            int index;
                            for(index = 0; index < count; ++index) {
                                volumeInfo[index] = (ThunderEventHandler.AudioVolumeInfo)infos.get(index);
                            }

                            if(ThunderEngine.mRtcEventHandler != null) {
                                ((ThunderEventHandler)ThunderEngine.mRtcEventHandler).onPlayVolumeIndication(volumeInfo, maxVolue);
                                // Counted only when the callback actually ran, so messages with no
                                // event handler do not move the logging window.
                                ThunderEngine.s_playVolumeNotifyCount++;
                            }
                        }
                    }
                    break;
                case 6:
                    ThunderNotification.BizAuthResult bizAuth = (ThunderNotification.BizAuthResult) msg.obj;
                    ThunderLog.release("RtcEngine", String.format("ThunderNotification.BizAuthResult stream=%s group=%s result=%d", new Object[]{bizAuth.getAuthStream() != null ? bizAuth.getAuthStream().streamName : "null", bizAuth.getAuthGroup() != null ? bizAuth.getAuthGroup().groupName : "null", bizAuth.getBizAuthResult()}));
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onBizAuthResult(bizAuth.isPublishAuth(), bizAuth.getBizAuthResult());
                    }
                    break;
                case 7:
                    ThunderNotification.SdkAuthResult sdkAuth = (ThunderNotification.SdkAuthResult) msg.obj;
                    ThunderLog.release("RtcEngine", String.format("ThunderNotification.SdkAuthResult appId=%d uid=%d result=%d", new Object[]{sdkAuth.getAppId(), sdkAuth.getUid(), sdkAuth.getSdkAuthResult()}));
                    if (ThunderEngine.mRtcEventHandler != null) {
                        // A result of 0 reports onUserBanned(false) only if a ban was recorded.
                        // 10008 records a ban and reports it, 10005 calls onTokenRequest, and
                        // 10007 passes the stored token to onTokenWillExpire. Every result,
                        // including these, then reaches onSdkAuthResult. While no event handler is
                        // set, the ban flag is not updated.
                        switch (sdkAuth.getSdkAuthResult()) {
                            case 0:
                                if (((ThunderEngine) this.mRtcEngine.get()).mIsUserBanned) {
                                    ((ThunderEngine) this.mRtcEngine.get()).mIsUserBanned = false;
                                    ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onUserBanned(false);
                                }
                                break;
                            default:
                                break;
                            case 10008:
                                ((ThunderEngine) this.mRtcEngine.get()).mIsUserBanned = true;
                                ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onUserBanned(true);
                                break;
                            case 10005:
                                ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onTokenRequest();
                                break;
                            case 10007:
                                ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onTokenWillExpire(((ThunderEngine) this.mRtcEngine.get()).mToken);
                        }

                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onSdkAuthResult(sdkAuth.getSdkAuthResult());
                    }
                    break;
                case 9:
                    ThunderNotification.UidInt2String uidMapping = (ThunderNotification.UidInt2String) msg.obj;
                    // Feeds mUidToStringMap, which the 64-bit lookups in cases 5 and 14 and the
                    // remote-stream methods depend on.
                    this.mRtcEngine.get().addUid2String(uidMapping.getUidInt(), uidMapping.getUidString());
                    ThunderLog.release("RtcEngine", String.format("ThunderNotification.UidInt2String uid=%d str=%s", new Object[]{uidMapping.getUidInt(), uidMapping.getUidString()}));
                    break;
                case 10:
                case 11:
                case 12:
                case 13:
                case 20:
                case 21:
                case 22:
                    break;
                case 14:
                    ThunderNotification.AudioDataInfo audioData = (ThunderNotification.AudioDataInfo) msg.obj;
                    uid = audioData.getUid();
                    String speaker;
                    // In 64-bit mode an unmapped uid falls back to its decimal form instead of
                    // being dropped, unlike case 5.
                    if (this.mRtcEngine.get().mIs32bitUid) {
                        speaker = Long.toString(uid);
                    } else {
                        uidString = ((ThunderEngine) this.mRtcEngine.get()).getStringUid((int) uid);
                        if (uidString != null && !uidString.isEmpty()) {
                            speaker = uidString;
                        } else {
                            uidString = Long.toString(uid);
                            if (uidString == null || uidString.isEmpty()) {
                                return;
                            }

                            speaker = uidString;
                        }
                    }

                    int duration = audioData.getDuration();
                    int cpt = audioData.getCpt();
                    int pts = audioData.getPts();
                    byte[] data = audioData.getData();
                    int dataLength = data != null ? data.length : 0;
                    // Logged once per 500 messages. Unlike the volume counter, this one grows even
                    // when no event handler is set.
                    if (ThunderEngine.s_playDataNotifyCount % 500 == 0) {
                        ThunderLog.release("RtcEngine", String.format("ThunderNotification.AudioPlayData,cpt:%d,pts:%d, len:%d", new Object[]{cpt, pts, dataLength}));
                    }

                    ++ThunderEngine.s_playDataNotifyCount;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onAudioPlayData(data, cpt, pts, speaker, duration);
                    }
                    break;
                case 15:
                    ThunderNotification.AudioPlaySpectrumData spectrumData = (ThunderNotification.AudioPlaySpectrumData) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onAudioPlaySpectrumData(spectrumData.getData());
                    }
                    break;
                case 16:
                    ThunderNotification.AudioCapturePcmData capturePcm = (ThunderNotification.AudioCapturePcmData) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onAudioCapturePcmData(capturePcm.getData(), capturePcm.getDataSize(), capturePcm.getSampleRate(), capturePcm.getChannel());
                    }
                    break;
                case 17:
                    ThunderNotification.UserAppMsgData appMsg = (ThunderNotification.UserAppMsgData) msg.obj;
                    // This case and cases 24 to 27 pass the uid as a decimal string without
                    // consulting the uid map, in either uid mode.
                    uidString = Long.toString(appMsg.getUid());
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onRecvUserAppMsgData(appMsg.getData(), uidString);
                    }
                    break;
                case 18:
                    ThunderNotification.AppMsgDataFailedStatus failedStatus = (ThunderNotification.AppMsgDataFailedStatus) msg.obj;
                    ThunderLog.info("RtcEngine", String.format("ThunderNotification.AppMsgDataFailedStatus status=%d", new Object[]{failedStatus.getFailedStatus()}));
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onSendAppMsgDataFailedStatus(failedStatus.getFailedStatus());
                    }
                    break;
                case 19:
                    ThunderNotification.AudioRenderPcmData renderPcm = (ThunderNotification.AudioRenderPcmData) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onAudioRenderPcmData(renderPcm.getData(), renderPcm.getDataSize(), renderPcm.getDuration(), renderPcm.getSampleRate(), renderPcm.getChannel());
                    }
                    break;
                case 23:
                    ThunderNotification.InitiateHttpsRequest httpsRequest = (ThunderNotification.InitiateHttpsRequest) msg.obj;
                    String reqUrl = httpsRequest.getReqUrl();
                    int target = httpsRequest.getTarget();
                    ThunderLog.info("RtcEngine", String.format("ThunderNotification.InitiateHttpsRequest reqUrl=%s target=%d", new Object[]{reqUrl, target}));
                    // Forwarded only while the helper exists; resetRtcEngine sets it to null.
                    if (ThunderEngine.mHttpsRequestHandler != null) {
                        ThunderEngine.mHttpsRequestHandler.send(reqUrl, target);
                    }
                    break;
                case 24:
                    ThunderNotification.UserMuteAudio muteAudio = (ThunderNotification.UserMuteAudio) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onRemoteAudioStopped(Long.toString(muteAudio.getUid()), muteAudio.isMuted());
                    }
                    break;
                case 25:
                    ThunderNotification.UserJoined userJoined = (ThunderNotification.UserJoined) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        // Elapsed milliseconds since the last join success, narrowed to int.
                        // Example: a join reported at T and this message at T+1500 give 1500. With
                        // no join reported yet the timestamp is 0, so the difference is the whole
                        // clock value before the narrowing cast.
                        uid = System.currentTimeMillis() - ThunderEngine.mJoinRoomTimestamp;
                        int elapsed = (int) uid;
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onUserJoined(Long.toString(userJoined.getUid()), elapsed);
                    }
                    break;
                case 26:
                    ThunderNotification.UserOffline userOffline = (ThunderNotification.UserOffline) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onUserOffline(Long.toString(userOffline.getUid()), userOffline.getReason());
                    }
                    break;
                case 27:
                    ThunderNotification.NetworkQuality networkQuality = (ThunderNotification.NetworkQuality) msg.obj;
                    if (ThunderEngine.mRtcEventHandler != null) {
                        ((ThunderEventHandler) ThunderEngine.mRtcEventHandler).onNetworkQuality(Long.toString(networkQuality.getUid()), networkQuality.getTxQuality(), networkQuality.getRxQuality());
                    }
            }

        }
    }

    /**
     * Plain holder passed to setLimiterParam; none of its fields is range-checked there.
     */
    public static final class LimterParam {
        public float fCeiling = 0.0F;
        public float fThreshold = 0.0F;
        public float fPreGain = 0.0F;
        public float fRelease = 0.0F;
        public float fAttack = 0.0F;
        public float fLookahead = 0.0F;
        public float fLookaheadRatio = 0.0F;
        public float fRMS = 0.0F;
        public float fStLink = 0.0F;

        public LimterParam() {
        }
    }

    /**
     * setCompressorParam checks only the threshold (-10..0) and that release and attack times
     * exceed 0; the other fields pass through as given.
     */
    public static final class CompressorParam {
        public int mThreshold = 0;
        public int mMakeupGain = 0;
        public int mRatio = 0;
        public int mKnee = 0;
        public int mReleaseTime = 0;
        public int mAttackTime = 0;

        public CompressorParam() {
        }
    }

    /**
     * The float fields are compared as doubles in setReverbExParameter. A fresh object passes
     * every range check there, since 0 lies inside each range.
     */
    public static final class ReverbExParameter {
        public float mRoomSize = 0.0F;
        public float mPreDelay = 0.0F;
        public float mReverberance = 0.0F;
        public float mHfDamping = 0.0F;
        public float mToneLow = 0.0F;
        public float mToneHigh = 0.0F;
        public float mWetGain = 0.0F;
        public float mDryGain = 0.0F;
        public float mStereoWidth = 0.0F;

        public ReverbExParameter() {
        }
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when the class is first touched, and
     * the JVM runs that initialisation once even under concurrent access. Every create call
     * returns this object, and destroyEngine keeps it and only resets its fields.
     */
    private static class SingleonHolder {
        private static final ThunderEngine INSTANCE = new ThunderEngine();

        private SingleonHolder() {
        }
    }
}
