/*
 * Singleton layer between the voice-room code and the shared AgoraWorkerThread engine. Control
 * calls (join, leave, microphone on and off, accompaniment mixing, sound effects, volumes) are
 * forwarded to the worker, often after a registered MixAudioCallback is told the new state. Engine
 * events arrive through onJoinChannelSuccess, onUserOffline and onExtraCallback, and go out as log
 * lines, event-bus messages and notifications to the weakly held callback slots. State is shared
 * with the app through AppState flags and stored volume preferences, and mAudioRouting keeps the
 * last audio route so speaker switching can compare against it.
 */
package io.agora.openacall;

import android.app.Activity;

import com.blankj.utilcode.util.Utils;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.MixAudioCallback;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.AppConfigUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.yy.yylivesdk4cloud.ThunderEngine;
import com.yy.yylivesdk4cloud.ThunderEventHandler;

import io.agora.openacall.model.AgoraWorkerThread;
import io.agora.openacall.model.EngineConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tv.master.common.R;

public class OpenCallManager {
    /**
     * Recording levels used by updateRecordingSignalVolume: 0 when the flag is true, 200 when it
     * is false.
     */
    public static final int Volume_RecordSignal_Min = 0;
    public static final int Volume_RecordSignal_Normal = 200;
    private static final String TAG = "chat.OpenCallManager";
    /**
     * Created lazily by getInstance and reused afterwards.
     */
    private static OpenCallManager instance;
    /**
     * Each listener kind has one weak slot, so a registered component can still be
     * garbage-collected. A slot whose referent is gone is skipped when notifying.
     */
    private WeakReference<MixAudioCallback> weakChatRoom;
    private WeakReference<MixAudioCallback> weakFloatLayout;
    private WeakReference<MixAudioCallback> weakFloatInnerLayout;
    private WeakReference<MixAudioCallback> weakFloatSingleLayout;
    private WeakReference<MixAudioCallback> weakMixModule;
    private WeakReference<MixAudioCallback> weakAgoraManager;

    /**
     * Slot keys accepted by registerChatRoom and unRegisterChatRoom; these methods ignore any
     * other value.
     */
    public static final int WeakChatRoomCallBack_ChatRoom = 0;
    public static final int WeakChatRoomCallBack_FloatLayout = 1;
    public static final int WeakChatRoomCallBack_FloatSingleLayout = 2;
    public static final int WeakChatRoomCallBack_FloatInnerLayout = 3;
    public static final int WeakChatRoomCallBack_MixModule = 4;
    public static final int WeakChatRoomCallBack_AgoraManager = 5;

    /**
     * Last route reported by the engine. It stays at -1 until the first report, so the first
     * notifyHeadsetPlugged can never switch the speaker. It is volatile so a write on one thread
     * is seen by reads on others.
     */
    private volatile int mAudioRouting = -1; // Default

    /**
     * Both helpers read the worker singleton on each call and do not cache it.
     */
    private EngineConfig agoraConfig() {
        return AgoraWorkerThread.INSTANCE.getEngineConfig();
    }

    private AgoraWorkerThread agoraWorker() {
        return AgoraWorkerThread.INSTANCE;
    }


    /**
     * Stores the callback in the slot chosen by type and replaces any earlier one. A null callback
     * or an unknown type leaves every slot unchanged.
     */
    public void registerChatRoom(int type, MixAudioCallback callBack) {
        if (callBack == null) return;
        switch (type) {
            case WeakChatRoomCallBack_ChatRoom:
                weakChatRoom = new WeakReference<>(callBack);
                break;
            case WeakChatRoomCallBack_FloatLayout:
                weakFloatLayout = new WeakReference<>(callBack);
                break;
            case WeakChatRoomCallBack_FloatSingleLayout:
                weakFloatSingleLayout = new WeakReference<>(callBack);
                break;
            case WeakChatRoomCallBack_FloatInnerLayout:
                weakFloatInnerLayout = new WeakReference<>(callBack);
                break;
            case WeakChatRoomCallBack_MixModule:
                weakMixModule = new WeakReference<>(callBack);
                break;
            case WeakChatRoomCallBack_AgoraManager:
                weakAgoraManager = new WeakReference<>(callBack);
                break;
        }
    }

    /**
     * Clears the chat-room slot or one of the three float slots. The mix-module and manager slots
     * are not part of this switch, and other types do nothing.
     */
    public void unRegisterChatRoom(int type) {
        switch (type) {
            case WeakChatRoomCallBack_ChatRoom:
                weakChatRoom = null;
                break;
            case WeakChatRoomCallBack_FloatLayout:
                weakFloatLayout = null;
                break;
            case WeakChatRoomCallBack_FloatSingleLayout:
                weakFloatSingleLayout = null;
                break;
            case WeakChatRoomCallBack_FloatInnerLayout:
                weakFloatInnerLayout = null;
                break;
        }
    }

    public void init(Activity createActivity) {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static OpenCallManager getInstance() {
        if (instance == null) {
            instance = new OpenCallManager();
        }
        return instance;
    }

    /**
     * Runs on the main thread, posted from the speaker report, and passes the speaking-user ids to
     * the chat-room slot and the three float slots. An empty list returns early, so these
     * listeners get no update for a silent report.
     */
    private void handleUserSpeak(List<Long> userList) {
        if (userList.size() <= 0) return;
        if (weakChatRoom != null) {
            MixAudioCallback mixAudioCallback = weakChatRoom.get();
            if (mixAudioCallback != null)
                mixAudioCallback.onIdListUpdated(userList);
        }
        if (weakFloatInnerLayout != null) {
            MixAudioCallback mixAudioCallback = weakFloatInnerLayout.get();
            if (mixAudioCallback != null)
                mixAudioCallback.onIdListUpdated(userList);
        }
        if (weakFloatLayout != null) {
            MixAudioCallback mixAudioCallback = weakFloatLayout.get();
            if (mixAudioCallback != null)
                mixAudioCallback.onIdListUpdated(userList);
        }
        if (weakFloatSingleLayout != null) {
            MixAudioCallback mixAudioCallback = weakFloatSingleLayout.get();
            if (mixAudioCallback != null)
                mixAudioCallback.onIdListUpdated(userList);
        }
    }

    /**
     * true sets the recording signal to Volume_RecordSignal_Min (0) and false sets it to
     * Volume_RecordSignal_Normal (200). Both openVoice variants pass false.
     */
    public void updateRecordingSignalVolume(boolean isSpeaking) {
        if (isSpeaking) {
            adjustRecordingSignalVolume(Volume_RecordSignal_Min);
            Logger.withTag(TAG).warn("updateRecordingSignalVolume mute true");
        } else {

            adjustRecordingSignalVolume(Volume_RecordSignal_Normal);
            Logger.withTag(TAG).warn("updateRecordingSignalVolume mute false");
        }
    }

    /**
     * Logs the join and posts (channel, uid, elapsed) as a StringLongIntTriple on the event bus.
     */
    public void onJoinChannelSuccess(String channel, long uid, int elapsed) {

        String msg = "onJoinChannelSuccess " + "channel: " + channel + " " + "uid: " + uid + " " + "elapsed: " + elapsed;

        Logger.withTag(TAG).warn(msg);
        EventBusHelper.sendMessage(new Holders.StringLongIntTriple(channel, uid, elapsed));
    }

    /**
     * Same pattern for a user who leaves: the (uid, reason) pair goes out as a LongIntPair event.
     */
    public void onUserOffline(long uid, int reason) {
        String msg = "onUserOffline " + "uid: " + uid + " " + "reason: " + reason;
        Logger.withTag(TAG).warn(msg);
        EventBusHelper.sendMessage(new Holders.LongIntPair(uid, reason));
    }


    /**
     * Entry point for numbered engine events. data holds values specific to each event, and each
     * case casts them by position without checks. A wrong boxed type throws ClassCastException,
     * and an array that is too short throws ArrayIndexOutOfBoundsException.
     */
    public void onExtraCallback(final int type, final Object... data) {
        doHandleExtraCallback(type, data);
    }

    private void doHandleExtraCallback(int type, final Object... data) {

        switch (type) {

            // audio mixing finished
            case 19: {
                // Both the chat-room and mix-module slots are told finish, alongside the playing,
                // pause and stop states sent by the mixing controls below.
                String message = BaseApplication.getStringRes(R.string.the_accompaniment_has_finished_playing);
                notifyMessageChanged(message);
                if (weakChatRoom != null) {
                    MixAudioCallback mixAudioCallback = weakChatRoom.get();
                    if (mixAudioCallback != null) {
                        mixAudioCallback.onAudioStateChanged(MixAudioState.finish);
                    }

                }
                if (weakMixModule != null) {
                    MixAudioCallback mixAudioCallback = weakMixModule.get();
                    if (mixAudioCallback != null) {

                        mixAudioCallback.onAudioStateChanged(MixAudioState.finish);
                    }
                }
                Logger.withTag(TAG).warn("AGEventMSG.EVENT_TYPE_ON_AUDIO_MIX_FINISH");
                break;
            }
            // remote user muted audio
            case 7: {
                // Expects an Integer uid and a Boolean flag; this event only produces a log line.
                int peerUid = (Integer) data[0];
                boolean muted = (boolean) data[1];
                String msg = "mute: peerUid: " + peerUid + " muted: " + muted;
                notifyMessageChanged(msg);

                break;
            }
            // speaker volume report
            case 8: {
                // data[0] must be the engine's AudioVolumeInfo array; a null array would throw in
                // the loop below.
                ThunderEventHandler.AudioVolumeInfo[] infos = (ThunderEventHandler.AudioVolumeInfo[]) data[0];

                // Collects the ids counted as speaking. It is final so the main-thread runnable
                // below can read it.
                final List<Long> userids = new ArrayList<>();

                for (ThunderEventHandler.AudioVolumeInfo speaker : infos) {
                    long userid = Long.valueOf(speaker.uid);
                    int volume = speaker.volume;

                    // A remote user is listed only above volume 5. For example, uid 123 at volume
                    // 8 is added, and at volume 5 it is not.
                    if (userid != 0 && userid != UserSession.getUid2()) {
                        if (volume > 5) {
                            userids.add(userid);
                            Logger.withTag(TAG).warn("AudioVolumeInfo id:" + userid);
                        }
                    } else {
                        // uid 0 or our own uid is the local user
                        if (AppState.firstLaunch && volume > 5) {
                            // A local entry (uid 0 or the own uid) is added under the own uid, and
                            // only when AppState.firstLaunch is true and volume is above 5.
                            userids.add(UserSession.getUid2());
                            Logger.withTag(TAG).warn("AudioVolumeInfo id:" + UserSession.getUid2());
                        }
                    }

                }
                // The manager slot gets the list synchronously on the calling thread, even when it
                // is empty. The other listeners get it later through handleUserSpeak.
                if (weakAgoraManager != null) {
                    MixAudioCallback mixAudioCallback = weakAgoraManager.get();
                    if (mixAudioCallback != null) {
                        Logger.withTag(TAG).warn("doHandleExtraCallback onSpeaker  AgoraManager.");
                        mixAudioCallback.onIdListUpdated(userids);
                    }

                }

                // Hands the list to handleUserSpeak on the main thread, and that method drops an
                // empty list.
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        handleUserSpeak(userids);
                    }
                });
                break;
            }
            // error
            case 9: {
                // Expects an Integer code and a String description, logged as "code description".
                int err = (int) data[0];
                String description = (String) data[1];
                notifyMessageChanged(err + " " + description);
                break;
            }
            // remote audio quality
            case 10: {

                // A (long) or (short) cast on an Object unboxes, so data must hold a Long, an
                // Integer and two Shorts in that order; otherwise a ClassCastException is thrown.
                long uid = (long) data[0];
                int quality = (int) data[1];
                short delay = (short) data[2];
                short lost = (short) data[3];

                String msg = "quality: " + "peerUid: " + uid + " " + "quality: " + quality + " " + "delay: " + delay + " " + "lost: " + lost;
                notifyMessageChanged(msg);
                break;
            }

            case 13: {
                ((Integer) data[0]).intValue();
                break;
            }
            // audio route changed
            case 18: {
                // data[0] must be an Integer route. It goes to notifyHeadsetPlugged, which may
                // switch to the speakerphone and then records the route.
                notifyHeadsetPlugged((Integer) data[0]);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Event messages go only to the log under this class's tag.
     */
    private void notifyMessageChanged(String msg) {
        Logger.withTag(TAG).warn("msg: " + msg);
    }

    /**
     * 对外暴露接口
     */
    public String getCurrentAgoraChannel() {
        // Returns an empty string when no engine config exists, and checkIsInChannel treats that
        // as not being in a channel.
        return agoraConfig() != null ? agoraConfig().getChannel() : "";
    }

    public ThunderEngine getRtcEngine() {
        return agoraWorker().getRtcEngine();
    }

    /**
     * True whenever the engine config holds a non-empty channel name.
     */
    public boolean checkIsInChannel() {
        return !StringUtils.isEmpty(getCurrentAgoraChannel());
    }

    /**
     * Goes through leaveChannel, so AppState.firstLaunch is also reset to true.
     */
    public void onDestroy() {
        leaveChannel();
    }

    public void adjustRecordingSignalVolume(int volume) {
        agoraWorker().adjustRecordingSignalVolume(volume);
    }

    /**
     * Each mixing control tells the mix-module slot its new state first, then forwards to the
     * worker. Start and resume both report playing. The worker's result is returned unchanged.
     */
    public int startAudioMixing(String filePath) {

        Logger.withTag(TAG).warn("startAudioMixing: " + filePath);
        if (weakMixModule != null) {
            MixAudioCallback mixAudioCallback = weakMixModule.get();
            if (mixAudioCallback != null) {
                mixAudioCallback.onAudioStateChanged(MixAudioState.playing);
            }

        }

        return agoraWorker().startAudioMixing(filePath);
    }

    public void stopAudioMixing() {

        Logger.withTag(TAG).warn("stopAudioMixing");

        if (weakMixModule != null) {
            MixAudioCallback mixAudioCallback = weakMixModule.get();
            if (mixAudioCallback != null) {
                mixAudioCallback.onAudioStateChanged(MixAudioState.stop);
            }
        }

        agoraWorker().stopAudioMixing();
    }

    public void pauseAudioMixing() {

        Logger.withTag(TAG).warn("pauseAudioMixing");
        if (weakMixModule != null) {
            MixAudioCallback mixAudioCallback = weakMixModule.get();
            if (mixAudioCallback != null) {
                mixAudioCallback.onAudioStateChanged(MixAudioState.pause);
            }
        }
        agoraWorker().pauseAudioMixing();
    }

    /**
     * Reports playing, the same state startAudioMixing reports, because the worker continues the
     * current track.
     */
    public void resumeAudioMixing() {
        Logger.withTag(TAG).warn("resumeAudioMixing");
        if (weakMixModule != null) {
            MixAudioCallback mixAudioCallback = weakMixModule.get();
            if (mixAudioCallback != null) {
                mixAudioCallback.onAudioStateChanged(MixAudioState.playing);
            }
        }
        agoraWorker().resumeAudioMixing();
    }

    public void adjustAudioMixingVolume(int volume) {
        agoraWorker().adjustAudioMixingVolume(volume);
    }

    public void adjustPlaybackSignalVolume(int volume) {
        agoraWorker().adjustPlaybackSignalVolume(volume);
    }

    public void openSoundEffectPlayback() {
        agoraWorker().openSoundEffectPlayback();
    }


    /**
     * Takes the position in milliseconds and returns the worker's result as is.
     */
    public int setAudioMixingPosition(int pos_ms) {
        return agoraWorker().setAudioMixingPosition(pos_ms);
    }

    public long getAudioMixingCurrentPosition() {
        return agoraWorker().getAudioMixingCurrentPosition();
    }

    public long getAudioMixingDuration() {
        return agoraWorker().getAudioMixingDuration();
    }

    public void switchSoundEffectStyle(int style) {
        agoraWorker().switchSoundEffectStyle(style);
    }

    public void closeSoundEffectPlayback() {
        agoraWorker().closeSoundEffectPlayback();
    }

    /**
     * Always turns the speakerphone on; mAudioRouting is only written to the log here.
     */
    public void switchSpeaker() {
        Logger.withTag(TAG).warn("onSwitchSpeakerClicked   " + mAudioRouting);

        agoraWorker().setEnableSpeakerphone(true);
    }

    /**
     * Does nothing when the key or the channel name is null, or when the config already names this
     * channel.
     */
    public void joinChannel(String vendorKey, String channelName, int broadCastRole) {
        if (vendorKey == null || channelName == null) return;

        if (agoraConfig().getChannel().equals(channelName)) {
            Logger.withTag(TAG).warn("joinChannel is equals return");
            return;
        }

        // Role 0 maps to profile 3 and any other role to 4. The scenario argument is always 0
        // here.
        int broadCastV = broadCastRole == 0 ? 3 : 4;

        agoraWorker().setAudioProfile(broadCastV, 0);

        // The session's own uid is used as the join id.
        long vid = UserSession.getUid2();

        // The last joinChannel argument depends only on the direct-broadcast config flag: 0 when
        // it is set, 4 otherwise.
        if (AppConfigUtils.isDirectBroadcast()) {

            agoraWorker().joinChannel(vendorKey, channelName, vid, 0);
            Logger.withTag(TAG).warn("joinChannel (%s)BroadCasting", channelName);

        } else {

            agoraWorker().joinChannel(vendorKey, channelName, vid, 4);
            Logger.withTag(TAG).warn("joinChannel (%s)Communication", channelName);
        }

    }


    /**
     * Turns the microphone on only when AppState.firstLaunch is true, the user is not silent, and
     * RoomManagerUtils reports 0 for the own uid. If any check fails, it returns before touching
     * the engine.
     */
    public void openVoice() {
        if (!AppState.firstLaunch) {
            return;
        }
        if (AppState.userInfo.get().isSilent()) {
            return;
        }
        if (RoomManagerUtils.getUserMicByUid(UserSession.getUid2()) != 0) {
            return;
        }

        // Falls back to 0 when no effect info is stored. A non-zero style is applied only when
        // audio change is enabled, and before the engine is enabled.
        int effectStyle = SoundEffectManager.get().getEffectInfo() == null ? 0 : SoundEffectManager.get().getEffectInfo().getSoundEffect();
        if (AppConfigUtils.isAudioChangeEnabled() && effectStyle != 0) {

            agoraWorker().switchSoundEffectStyle(effectStyle);
        }

        // Restores the recording signal to 200 before the engine starts, so an earlier level of 0
        // does not carry over.
        updateRecordingSignalVolume(false);
        agoraWorker().getRtcEngine().enableAudioEngine();

        // In direct-broadcast mode the local stream's mute state is left as it is; otherwise the
        // stream is unmuted.
        if (!AppConfigUtils.isDirectBroadcast()) {

            agoraWorker().muteLocalAudioStream(false);
        }
        Logger.withTag(TAG).info("openVoice");
    }

    /**
     * Passing true skips the AppState.firstLaunch check. Unlike openVoice(), this variant never
     * reads the per-user mic value from RoomManagerUtils. The rest of the sequence is the same.
     */
    public void openVoice(boolean isSpeaking) {
        if (!AppState.firstLaunch && !isSpeaking) {
            return;
        }
        if (AppState.userInfo.get().isSilent()) {
            return;
        }


        int effectStyle = SoundEffectManager.get().getEffectInfo() == null ? 0 : SoundEffectManager.get().getEffectInfo().getSoundEffect();
        if (AppConfigUtils.isAudioChangeEnabled() && effectStyle != 0) {

            agoraWorker().switchSoundEffectStyle(effectStyle);
        }


        updateRecordingSignalVolume(false);
        agoraWorker().getRtcEngine().enableAudioEngine();


        if (!AppConfigUtils.isDirectBroadcast()) {

            agoraWorker().muteLocalAudioStream(false);
        }
        Logger.withTag(TAG).warn("openVoice 1");
    }

    /**
     * Opposite of openVoice: disables the audio engine, mutes the local stream unless in
     * direct-broadcast mode, and closes sound-effect playback. The recording signal level is not
     * changed.
     */
    public void closeVoice() {

        Logger.withTag(TAG).warn("closeVoice " + " localAudioState: " + AppState.firstLaunch);

        agoraWorker().getRtcEngine().disableAudioEngine();

        if (!AppConfigUtils.isDirectBroadcast()) {

            agoraWorker().muteLocalAudioStream(true);
        }

        agoraWorker().closeSoundEffectPlayback();


        Logger.withTag(TAG).warn("closeVoice");

    }

    /**
     * Stores 0 as the current volume and sets playback to 0. Mixing volume is set only when
     * getAudioMixingDuration is above 0. last_volume is not written, so openAudio(0) can still
     * restore from it.
     */
    public void closeAudio() {

        setCurrentVoice(0);

        adjustPlaybackSignalVolume(0);
        if (getAudioMixingDuration() > 0)
            adjustAudioMixingVolume(0);

    }

    /**
     * Volumes are stored in app preferences under current_volume and last_volume, and both are
     * read back as 60 when unset.
     */
    public void setCurrentVoice(int progress) {
        SpUtils.putInt(Utils.getApp(), "current_volume", progress);
    }

    public void setLastVoice(int progress) {
        SpUtils.putInt(Utils.getApp(), "last_volume", progress);
    }

    public int getCurrentVoice() {

        return SpUtils.getInt(Utils.getApp(), "current_volume", 60);
    }

    public int getLastVoice() {

        return SpUtils.getInt(Utils.getApp(), "last_volume", 60);
    }

    /**
     * A progress of 0 restores from last_volume, or uses 60 when that is 0; for example, a last
     * value of 45 gives 45, and 0 gives 60. Any other progress is applied directly. In every case
     * current_volume is updated, and mixing volume follows only when the mixing duration is above
     * 0.
     */
    public void openAudio(int progress) {
        if (progress == 0) {

            int last = getLastVoice();

            if (last == 0) {
                adjustPlaybackSignalVolume(60);

                setCurrentVoice(60);
                if (getAudioMixingDuration() > 0)
                    adjustAudioMixingVolume(60);
            } else {
                adjustPlaybackSignalVolume(last);

                setCurrentVoice(last);
                if (getAudioMixingDuration() > 0)
                    adjustAudioMixingVolume(last);
            }

        } else {
            adjustPlaybackSignalVolume(progress);

            setCurrentVoice(progress);
            if (getAudioMixingDuration() > 0)
                adjustAudioMixingVolume(progress);

        }
    }

    public int setAudioProfile(final int profile, final int scenario) {
        return agoraWorker().setAudioProfile(profile, scenario);
    }


    /**
     * Leaves the channel named by the config, then sets AppState.firstLaunch back to true. That
     * flag lets openVoice() proceed and lets the local user count in speaker reports.
     */
    public void leaveChannel() {
        agoraWorker().leaveChannel(this.agoraConfig().getChannel());
        AppState.firstLaunch = true;
    }

    /**
     * Switches to the speakerphone only on a change into route 1 from route 0 or 3. For example, 0
     * then 1 switches, while -1 then 1 or 2 then 1 does not. The route is stored afterwards, so
     * the next call compares against it.
     */
    public void notifyHeadsetPlugged(final int routing) {
        Logger.withTag(TAG).warn("notifyHeadsetPlugged " + routing + " | mAudioRouting : " + mAudioRouting);
        if (routing == 1) {

            if (mAudioRouting == 0 || mAudioRouting == 3) {
                switchSpeaker();
            }
        }
        mAudioRouting = routing;
    }

    public void muteRemoteAudioStream(long uid, boolean mute) {
        agoraWorker().muteRemoteAudioStream(uid, mute);
    }

    /**
     * Mix voice is kept in the shared AppState holder; this class does not store it in
     * preferences.
     */
    public int getMixVoice() {

        return AppState.mixVoice.get();
    }

    public void setMixVoice(int mixVoice) {
        AppState.mixVoice.set(mixVoice);
    }

}
