/*
 * Runs every voice-engine operation on one dedicated looper thread. Each public request method
 * packs its arguments into a Message (a what code plus arg1, arg2, obj or a Bundle) and posts it
 * to WorkerThreadHandler. The handler unpacks it on the worker thread and calls the matching
 * handle method, so engine and file-player calls run one at a time in posting order. start() must
 * run before any request method, since it creates the handler. The engine and the optional audio
 * file player are shared fields, and the recorded channel in the EngineConfig decides whether join
 * and leave do anything.
 */
package io.agora.openacall.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.utils.StringUtils;
import com.yy.yylivesdk4cloud.IThunderLogCallback;
import com.yy.yylivesdk4cloud.ThunderAudioFilePlayer;
import com.yy.yylivesdk4cloud.ThunderEngine;

import io.agora.openacall.OpenCallManager;

public class AgoraWorkerThread extends HandlerThread {

    /**
     * Message what codes; each must be distinct, since WorkerThreadHandler switches on them to
     * pick the handle method.
     */
    private static final int ACTION_WORKER_MUTE_LOCAL_AUDIO_STREAM = 0X2012;
    private static final int ACTION_WORKER_ADJUST_RECORD_VOLUME = 0X2020;
    private static final int ACTION_WORKER_SET_AUDIO_PROFILE = 0X2023;
    private static final int ACTION_WORKER_MUTE_REMOTE_AUDIO_STREAM = 0X2024;
    private static final int ACTION_WORKER_SET_CHANNEL_PROFILE = 0X2025;
    private static final int ACTION_WORKER_SET_ENABLE_SPEAKER_PHONE = 0X2026;
    private static final int ACTION_WORKER_ADJUST_AUDIO_MIXING_PUBLISH_VOLUME = 0X2027;
    private static final int ACTION_WORKER_ADJUST_AUDIO_MIXING_PLAYOUT_VOLUME = 0X2028;
    private static final int ACTION_WORKER_ADJUST_PLAY_BACK_SIGNAL_VOLUME = 0X2013;
    private static final int ACTION_WORKER_THREAD_QUIT = 0X1010;


    private static final int ACTION_WORKER_OPEN_SOUND_PLAYBACK = 0X3004;
    private static final int ACTION_WORKER_CLOSE_SOUND_PLAYBACK = 0X3005;
    private static final int ACTION_WORKER_SWITCH_SOUND_STYLE = 0X3006;
    private static final int ACTION_WORKER_STOP_MIX = 0X2016;
    private static final int ACTION_WORKER_START_MIX = 0X2015;
    private static final int ACTION_WORKER_ADJUST_AUDIO_MIXING_VOLUME = 0X2029;
    private static final int ACTION_WORKER_PAUSE_MIX = 0X2017;
    private static final int ACTION_WORKER_RESUME_MIX = 0X2018;
    private static final int ACTION_WORKER_SET_MIX_POSITION = 0X2021;

    /**
     * Bundle keys shared by the join and remote-mute senders and by the handler that reads them
     * back.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_CHANNEL_PROFILE = "channelProfile";

    private static final int ACTION_WORKER_JOIN_CHANNEL = 0X2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0X2011;
    /**
     * Shared instance; its thread still has to be started before any request is posted.
     */
    public static final AgoraWorkerThread INSTANCE = new AgoraWorkerThread();

    private ThunderEngine mRtcEngine;
    private ThunderAudioFilePlayer mAudioPlayer;
    /**
     * Created in start() on this thread's looper and released in handleExit(); it is null until
     * start() runs, so posting earlier throws NullPointerException.
     */
    private AgoraWorkerThread.WorkerThreadHandler workerThreadHandler;

    public AgoraWorkerThread() {
        super("voice-chat-worker");
    }

    /**
     * Runs on the worker thread before its loop starts, so the engine is built before the first
     * posted message is handled.
     */
    protected void onLooperPrepared() {
        this.ensureRtcEngineReadyLock();
    }

    /**
     * getLooper() blocks until the worker thread has prepared its looper, so the handler is bound
     * to this thread's queue.
     */
    public synchronized void start() {
        super.start();
        this.workerThreadHandler = new AgoraWorkerThread.WorkerThreadHandler(this.getLooper(), this);
    }

    static String TAG = AgoraWorkerThread.class.getSimpleName();
    /**
     * Last value passed to handleAdjustRecordingSignalVolume; it is read only to log the previous
     * level next to the new one.
     */
    private int volumeRecordingSignalVolume = 200;

    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler();

    //启动引擎
    private ThunderEngine ensureRtcEngineReadyLock() {

        Logger.withTag(TAG).warn("ensureRtcEngineReadyLock");
        //如果引擎没有启动，则启动
        if (mRtcEngine == null) {
            // Creates the engine only when none exists, and its callbacks are delivered on the
            // main looper, not on this worker thread. On any exception the field is set back to
            // null, so the next call, for example from handleJoinChannel, tries creation again,
            // while getRtcEngine returns null in the meantime.
            try {
                // The vendor's numeric app ids are build settings (strings_own_classes.xml).
                String appId = AppContext.get().getString(ActivityNavigator.isDebug() ? R.string.thunder_test_app_id : R.string.thunder_app_id);
                mRtcEngine = ThunderEngine.createWithLoop(AppContext.get(),
                        appId, 0,
                        this.mEngineEventHandler.mRtcEventHandler, Looper.getMainLooper());
                // The volume-indication settings are applied once, right after creation, and are
                // not reapplied on later calls.
                mRtcEngine.setAudioVolumeIndication(250, 3, 0, 0);

                mRtcEngine.enableCaptureVolumeIndication(250, 3, 0, 0);

                mRtcEngine.setArea(1);

                //使用64bit的uid
                mRtcEngine.setUse64bitUid(true);

                // Forwards engine log lines to the app logger under the engine's own tag; the
                // level argument is not used.
                ThunderEngine.setLogCallback(new IThunderLogCallback() {
                    @Override
                    public void onThunderLogWithLevel(int level, String tag, String msg) {
                        Logger.withTag(tag).log(msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mRtcEngine = null;
            }
        }

        return mRtcEngine;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }

    public final EngineConfig getEngineConfig() {
        return this.mEngineEventHandler.getConfig();
    }

    public ThunderEngine getRtcEngine() {
        return mRtcEngine;
    }

    /**
     * Only queues the request; the join happens later on the worker thread. All four arguments
     * travel in a Bundle because a Message has room for just two ints and one object.
     */
    public final synchronized void joinChannel(String token, String channelId, long optionalUid,int type) {

        Logger.withTag(TAG).warn("joinChannel() - worker thread asynchronously " + channelId + " " + optionalUid);

        Message envelop = new Message();
        envelop.what = ACTION_WORKER_JOIN_CHANNEL;
        Bundle data = new Bundle();
        data.putString(KEY_TOKEN, token);
        data.putString(KEY_CHANNEL, channelId);
        data.putLong(KEY_UID, optionalUid);
        data.putInt(KEY_CHANNEL_PROFILE,type);
        envelop.setData(data);

        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Returns early when already in channelId. Example: in channel A, joining B first leaves A,
     * whose reset empties the channel, so the second check fails and B is joined; joining A again
     * while in A logs and returns. token must be non-null because its bytes are passed to
     * joinRoom.
     */
    private void handleJoinChannel(String token, final String channelId, long optionalUid, int type) {
        ensureRtcEngineReadyLock();

        if (!TextUtils.isEmpty(getEngineConfig().getChannel()) && !TextUtils.equals(getEngineConfig().getChannel(), channelId)) {
            handleLeaveChannel(channelId);
        }
        if (!TextUtils.isEmpty(getEngineConfig().getChannel()) && TextUtils.equals(getEngineConfig().getChannel(), channelId)) {
            Logger.withTag(TAG).warn("joinChannel has in channel return");
            return;
        }
        // The channel is recorded before joinRoom, so a repeat join for the same id that is queued
        // behind this one is skipped.
        getEngineConfig().setChannel(channelId);
        mRtcEngine.setRoomConfig(type);
        mRtcEngine.enableLoudspeaker(true);
        // The uid goes to the engine as its decimal string, matching the 64-bit uid mode set at
        // creation.
        mRtcEngine.joinRoom(token.getBytes(),channelId, (optionalUid+""));
        Logger.withTag(TAG).warn("joinChannel(%d,%d,%s)",optionalUid,type,channelId);

    }


    /**
     * channelName is carried only for the log line in handleLeaveChannel; leaveRoom takes no
     * channel, so this argument does not pick which room is left.
     */
    public final synchronized void leaveChannel(String channelName) {
        Logger.withTag(TAG).verbose("leaveChannel() - worker thread asynchronously " + channelName);

        Message envelop = new Message();
        envelop.what = ACTION_WORKER_LEAVE_CHANNEL;
        envelop.obj = channelName;
        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Does nothing when no channel is recorded, which also makes a second leave a no-op. In-ear
     * monitoring is switched off before leaving, and the config reset empties the channel so a
     * later join proceeds.
     */
    private void handleLeaveChannel(String channelName) {

        if (StringUtils.isEmpty((CharSequence) getEngineConfig().getChannel())) {
            return;
        }
        handleCloseSoundEffectPlayback();
        mRtcEngine.leaveRoom();
        getEngineConfig().reset();
        Logger.withTag(TAG).log("leaveChannel " + channelName);
    }

    public final synchronized void muteLocalAudioStream(boolean mute) {
        Logger.withTag(TAG).verbose("muteLocalAudioStream() - worker thread asynchronously " + mute);

        Message envelop = new Message();
        envelop.what = ACTION_WORKER_MUTE_LOCAL_AUDIO_STREAM;
        // The boolean is boxed into obj and unboxed by the handler, so obj must stay a Boolean for
        // that cast.
        envelop.obj = mute;
        workerThreadHandler.sendMessage(envelop);
    }

    public synchronized void adjustRecordingSignalVolume(int volume) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_ADJUST_RECORD_VOLUME;
        envelop.arg1 = volume;
        workerThreadHandler.sendMessage(envelop);
    }

    private void handleMuteLocalStream(boolean mute) {
        mRtcEngine.stopLocalAudioStream(mute);
    }

    public void handleAdjustRecordingSignalVolume(int volume) {
        Logger.withTag(TAG).log("adjustRecordingSignalVolume volume(%d,%d)", volume, volumeRecordingSignalVolume);
        // The log above prints the new level, then the previous one, for example (150,200) on the
        // first change to 150, since the field starts at 200.
        volumeRecordingSignalVolume = volume;
        mRtcEngine.setMicVolume(volume);
    }

    public final synchronized void adjustPlaybackSignalVolume(int volume) {

        Logger.withTag(TAG).verbose("adjustPlaybackSignalVolume() - worker thread asynchronously " + volume);

        Message envelop = new Message();
        envelop.what = ACTION_WORKER_ADJUST_PLAY_BACK_SIGNAL_VOLUME;
        envelop.arg1 = volume;
        workerThreadHandler.sendMessage(envelop);
    }

    private void handleAdjustPlaybackSignalVolume(int volume) {
        mRtcEngine.setLoudSpeakerVolume(volume);
    }

    public synchronized void adjustAudioMixingVolume(int mixVolume) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_ADJUST_AUDIO_MIXING_VOLUME;
        envelop.arg1 = mixVolume;
        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Ignored when no file player exists, that is before a start or after a stop.
     */
    public void handleAdjustAudioMixingVolume(int mixVolume) {
        if (mAudioPlayer != null) {
            mAudioPlayer.setPlayVolume(mixVolume);
        }
    }

    public final synchronized void adjustAudioMixingPublishVolume(int volume) {

        Logger.withTag(TAG).verbose("adjustAudioMixingPublishVolume() - worker thread asynchronously " + volume);

        Message envelop = new Message();
        envelop.what = ACTION_WORKER_ADJUST_AUDIO_MIXING_PUBLISH_VOLUME;
        envelop.arg1 = volume;
        workerThreadHandler.sendMessage(envelop);
    }

    public final synchronized void adjustAudioMixingPlayoutVolume(int volume) {

        Logger.withTag(TAG).verbose("adjustAudioMixingPlayoutVolume() - worker thread asynchronously " + volume);

        Message envelop = new Message();
        envelop.what = ACTION_WORKER_ADJUST_AUDIO_MIXING_PLAYOUT_VOLUME;
        envelop.arg1 = volume;
        workerThreadHandler.sendMessage(envelop);
    }

    public synchronized void switchSoundEffectStyle(int action) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_SWITCH_SOUND_STYLE;
        envelop.arg1 = action;

        workerThreadHandler.sendMessage(envelop);
    }

    public synchronized void openSoundEffectPlayback() {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_OPEN_SOUND_PLAYBACK;
        workerThreadHandler.sendMessage(envelop);
    }


    public synchronized void closeSoundEffectPlayback() {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_CLOSE_SOUND_PLAYBACK;
        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Encodes two settings in one int. Above 100, the remainder is the sound effect and the voice
     * changer is off: 103 gives effect 3. Zero turns both off. Any other value, 1 to 100 or
     * negative, becomes the voice changer with the effect off: 5 gives changer 5.
     */
    private void handleSwitchSoundEffectStyle(int action) {
        if (action > 100) {

             mRtcEngine.setVoiceChanger(0);
             mRtcEngine.setSoundEffect(action % 100);

        } else if (action == 0) {
            mRtcEngine.setVoiceChanger(0);
            mRtcEngine.setSoundEffect(0);

        } else {
            mRtcEngine.setSoundEffect(0);
            mRtcEngine.setVoiceChanger(action);
        }
    }

    /**
     * Turns in-ear monitoring on; handleLeaveChannel turns it off again.
     */
    private void handleOpenSoundEffectPlayback() {
        mRtcEngine.setEnableInEarMonitor(true);
    }

    private void handleCloseSoundEffectPlayback() {
        mRtcEngine.setEnableInEarMonitor(false);
    }

    public synchronized void stopAudioMixing() {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_STOP_MIX;
        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Read straight from the caller's thread rather than through the queue. It returns 0 when no
     * player exists, so right after startAudioMixing, before the worker has handled it, the
     * duration is still 0.
     */
    public synchronized long getAudioMixingDuration() {
        long result = 0;
        if (mAudioPlayer != null) {
            result = mAudioPlayer.getTotalPlayTimeMS();
        }
        return result;
    }

    /**
     * Returns 0 at once; whether the file opened is not reported back to the caller.
     */
    public synchronized int startAudioMixing(String url) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_START_MIX;
        envelop.obj = url;
        workerThreadHandler.sendMessage(envelop);
        return 0;
    }

    /**
     * Same direct read as the duration: 0 when no player exists.
     */
    public synchronized long getAudioMixingCurrentPosition() {
        long position = 0;
        if (mAudioPlayer != null) {
            position = mAudioPlayer.getCurrentPlayTimeMS();
        }
        return position;
    }

    public synchronized void pauseAudioMixing() {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_PAUSE_MIX;
        workerThreadHandler.sendMessage(envelop);
    }

    public synchronized void resumeAudioMixing() {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_RESUME_MIX;
        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Reuses the player across starts until handleStopAudioMixing destroys it. Playback,
     * publishing into the outgoing stream and the end-of-file callback are set up only when open
     * succeeds, and a failed open leaves the player idle. Returns 0 in both cases.
     */
    public int handleStartAudioMixing(String filePath) {
        if (mAudioPlayer == null) {
            mAudioPlayer = mRtcEngine.createAudioFilePlayer();
        }
        //加载需要播放的音频文件
        boolean result = mAudioPlayer.open(filePath);

        if (result) {
            //开始播放音频文件
            mAudioPlayer.play();
            //开启音频混音到音频流
            mAudioPlayer.enablePublish(true);
            mAudioPlayer.setPlayerNotify(new ThunderAudioFilePlayer.IThunderAudioFilePlayerCallback() {
                @Override
                public void onAudioFilePlayEnd() {
                    // Notifies the call manager with an extra-event code when the file finishes;
                    // the volume callback below is left empty.
                    OpenCallManager.getInstance().onExtraCallback(15 + 4);
                }

                @Override
                public void onAudioFileVolume(long l, long l1, long l2) {

                }
            });
        }
        return 0;
    }

    /**
     * Publishing is turned off before the player is destroyed. Nulling the field makes the next
     * start create a fresh player and makes the getters return 0.
     */
    public synchronized void handleStopAudioMixing() {
        if (mAudioPlayer != null) {
            mAudioPlayer.stop();
            mAudioPlayer.enablePublish(false);
            //销毁播放器
            mRtcEngine.destroyAudioFilePlayer(mAudioPlayer);
            mAudioPlayer = null;
        }
    }

    public void handlePauseAudioMixing() {
        if (mAudioPlayer != null) {
            mAudioPlayer.pause();
        }
    }

    public void handleResumeAudioMixing() {
        if (mAudioPlayer != null) {
            mAudioPlayer.resume();
        }
    }

    /**
     * arg1 carries the target position, which handleSetAudioMixingPosition passes to seek; this
     * returns 0 before the seek happens.
     */
    public synchronized int setAudioMixingPosition(int pos) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_SET_MIX_POSITION;
        envelop.arg1 = pos;
        workerThreadHandler.sendMessage(envelop);
        return 0;
    }

    /**
     * No-op without a player, so a seek posted before a start is dropped, not applied later.
     */
    public int handleSetAudioMixingPosition(int pos) {
        if (mAudioPlayer != null) {
            mAudioPlayer.seek(pos);
        }
        return 0;
    }

    /**
     * uid travels in the Bundle and mute in obj; the handler drops the request if the Bundle lacks
     * the uid.
     */
    public synchronized void muteRemoteAudioStream(long uid, boolean mute) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_MUTE_REMOTE_AUDIO_STREAM;
        Bundle data = new Bundle();
        data.putLong(KEY_UID, uid);
        envelop.setData(data);
        envelop.obj = mute;
        workerThreadHandler.sendMessage(envelop);
    }

    public void handleMuteRemoteAudioStream(long uid, boolean mute) {
        // The uid is passed as its decimal string, the same form used when joining.
        mRtcEngine.stopRemoteAudioStream(""+uid,mute);
    }

    public final synchronized void setChannelProfile(int profile) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_SET_CHANNEL_PROFILE;
        envelop.arg1 = profile;
        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Changes the room configuration outside a join; handleJoinChannel sets it again from its own
     * type argument.
     */
    public void handleSetChannelProfile(int profile) {
        mRtcEngine.setRoomConfig(profile);
    }

    public void handleSetEnableSpeakerphone(boolean enabled) {
        mRtcEngine.enableLoudspeaker(enabled);
    }

    /**
     * The engine's result is returned, but the dispatcher discards it, and setAudioProfile has
     * already returned 0 to its caller.
     */
    public int handleSetAudioProfile(int profile, int scenario) {
        Logger.withTag(TAG).warn("handleSetAudioProfile(%d,%d)",profile,scenario);
        return mRtcEngine.setAudioConfig(profile,0, scenario);
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_SET_AUDIO_PROFILE;
        envelop.arg1 = profile;
        envelop.arg2 = scenario;
        workerThreadHandler.sendMessage(envelop);
        return 0;
    }

    public synchronized void setEnableSpeakerphone(boolean enabled) {
        Message envelop = new Message();
        envelop.what = ACTION_WORKER_SET_ENABLE_SPEAKER_PHONE;
        envelop.obj = enabled;
        workerThreadHandler.sendMessage(envelop);
    }

    /**
     * Quitting the looper stops delivery of any messages still queued. Releasing the handler makes
     * any message that still reaches handleMessage log and return without touching this object.
     */
    private void handleExit() {
        Logger.withTag(TAG).log("exit() > playing");

        Looper.myLooper().quit();
        this.workerThreadHandler.release();

        Logger.withTag(TAG).log("exit() > end");
    }

    /**
     * Not synchronized and only queued, so requests posted before it are handled first.
     */
    public final void exit() {
        Logger.withTag(TAG).verbose("exit() - exit app thread asynchronously");

        this.workerThreadHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
    }

    /**
     * Static, so it holds the worker only through an explicit field that release() clears on exit.
     */
    private static final class WorkerThreadHandler extends Handler {

        private AgoraWorkerThread mAgoraWorkerThread;

        WorkerThreadHandler(Looper looper, AgoraWorkerThread thread) {
            super(looper);
            this.mAgoraWorkerThread = thread;
        }

        /**
         * Runs on the worker thread and unpacks each message the same way its sender packed it; a
         * what code with no case here is ignored.
         */
        public void handleMessage(Message msg) {
            if (this.mAgoraWorkerThread == null) {
                Logger.withTag(TAG).verbose("handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                case ACTION_WORKER_THREAD_QUIT: // quit current thread
                    this.mAgoraWorkerThread.handleExit();
                    break;
                case ACTION_WORKER_JOIN_CHANNEL:
                    String token = msg.getData().getString(KEY_TOKEN);
                    String channelName = msg.getData().getString(KEY_CHANNEL);
                    long optionalUid = msg.getData().getLong(KEY_UID);
                    int channelProfile = msg.getData().getInt(KEY_CHANNEL_PROFILE);
                    this.mAgoraWorkerThread.handleJoinChannel(token, channelName, optionalUid,channelProfile);
                    break;
                case ACTION_WORKER_LEAVE_CHANNEL:
                    String chn = (String) msg.obj;
                    this.mAgoraWorkerThread.handleLeaveChannel(chn);
                    break;
                case ACTION_WORKER_MUTE_LOCAL_AUDIO_STREAM:
                    // Unboxing assumes obj is a non-null Boolean, as muteLocalAudioStream sets it.
                    boolean stop = (boolean) msg.obj;
                    this.mAgoraWorkerThread.handleMuteLocalStream(stop);
                    break;
                case ACTION_WORKER_ADJUST_RECORD_VOLUME:
                    int volume = msg.arg1;
                    this.mAgoraWorkerThread.handleAdjustRecordingSignalVolume(volume);
                    break;
                case ACTION_WORKER_ADJUST_PLAY_BACK_SIGNAL_VOLUME:
                    volume = msg.arg1;
                    this.mAgoraWorkerThread.handleAdjustPlaybackSignalVolume(volume);
                    break;
                case ACTION_WORKER_ADJUST_AUDIO_MIXING_VOLUME:
                    volume = msg.arg1;
                    this.mAgoraWorkerThread.handleAdjustAudioMixingVolume(volume);
                    break;
                case ACTION_WORKER_SWITCH_SOUND_STYLE:
                    // Reuses the volume local, but here arg1 is the effect style code.
                    volume = msg.arg1;
                    this.mAgoraWorkerThread.handleSwitchSoundEffectStyle(volume);
                    break;
                case ACTION_WORKER_OPEN_SOUND_PLAYBACK:
                    this.mAgoraWorkerThread.handleOpenSoundEffectPlayback();
                    break;
                case ACTION_WORKER_CLOSE_SOUND_PLAYBACK:
                    this.mAgoraWorkerThread.handleCloseSoundEffectPlayback();
                    break;
                case ACTION_WORKER_STOP_MIX:
                    this.mAgoraWorkerThread.handleStopAudioMixing();
                    break;
                case ACTION_WORKER_START_MIX:
                    String url = (String) msg.obj;
                    this.mAgoraWorkerThread.handleStartAudioMixing(url);
                    break;
                case ACTION_WORKER_PAUSE_MIX:
                    this.mAgoraWorkerThread.handlePauseAudioMixing();
                    break;
                case ACTION_WORKER_RESUME_MIX:
                    this.mAgoraWorkerThread.handleResumeAudioMixing();
                    break;
                case ACTION_WORKER_SET_MIX_POSITION:
                    this.mAgoraWorkerThread.handleSetAudioMixingPosition(msg.arg1);
                    break;
                case ACTION_WORKER_MUTE_REMOTE_AUDIO_STREAM:
                    Bundle bundle = msg.getData();
                    // Guards against a message without a uid entry; such a request is dropped
                    // without any log.
                    if (bundle!=null && bundle.containsKey(KEY_UID)) {
                        long uid = bundle.getLong(KEY_UID);
                        this.mAgoraWorkerThread.handleMuteRemoteAudioStream(uid,(boolean) msg.obj);
                    }
                    break;
                case ACTION_WORKER_SET_CHANNEL_PROFILE:
                    int profile = msg.arg1;
                    this.mAgoraWorkerThread.handleSetChannelProfile(profile);
                    break;
                case ACTION_WORKER_SET_ENABLE_SPEAKER_PHONE:
                    boolean enable = (boolean) msg.obj;
                    this.mAgoraWorkerThread.handleSetEnableSpeakerphone(enable);
                    break;
                case ACTION_WORKER_SET_AUDIO_PROFILE:
                    int audioProfile = msg.arg1;
                    int audioScenario = msg.arg2;
                    this.mAgoraWorkerThread.handleSetAudioProfile(audioProfile, audioScenario);
                    break;
            }
        }

        public void release() {
            this.mAgoraWorkerThread = null;
        }
    }

}
