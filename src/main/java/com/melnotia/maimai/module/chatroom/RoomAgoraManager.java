/*
 * Mutes the remote audio of room users who speak without holding a seat, and keeps a per-room
 * cache of the uids it muted so they can be unmuted later. The constructor registers the singleton
 * as a MixAudioCallback with OpenCallManager. Speaking-uid lists then arrive through
 * onIdListUpdated and go to handleSpeakingUids, which sends every positive uid with no seat in the
 * current room to handleUserSpeaking with mute set to true. That method caches the uid in muteMap,
 * mutes it in the call engine and reports it to the server. checkRoomRemoteMuteStats takes the
 * reverse path: each seated user still found in muteMap is passed back through handleUserSpeaking
 * with mute set to false.
 */
package com.melnotia.maimai.module.chatroom;

import com.melnotia.log.Logger;
import com.melnotia.maimai.MixAudioCallback;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.utils.AppConfigUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import io.agora.openacall.OpenCallManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 管理房间内未上麦用户说话时的远端静音
 */
public class RoomAgoraManager implements MixAudioCallback {


    private final static String TAG = "RoomAgoraManager";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static RoomAgoraManager instance;
    //mute 过的roomId => uid
    private Map<Long, ArrayList<Long>> muteMap;

    private RoomAgoraManager() {
        // The map is created before init registers this object, so callbacks that reach addMuteUid
        // or isUidRemoteMuted always find it.
        this.muteMap = new HashMap<>();
        init();
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot build two instances,
     * which would register the callback twice.
     */
    public static synchronized RoomAgoraManager getInstance() {
        if (instance == null) {
            instance = new RoomAgoraManager();
        }
        return instance;
    }

    private void init() {
        setupListeners();
        // Registers this manager with the call manager under id 5, so onIdListUpdated and
        // onAudioStateChanged are delivered here.
        OpenCallManager.getInstance().registerChatRoom(5, this);
    }


    /**
     * Does nothing when the room has no entry or an empty list. The room's key stays in the map
     * even after its last uid is removed.
     */
    public void removeMuteUid(long roomId, long uid) {
        ArrayList<Long> uids = null;
        if (muteMap.containsKey(roomId)) {
            uids = muteMap.get(roomId);
        }
        if (uids != null && uids.size() > 0) {
            if (uids.contains(uid)) {
                // The cast to Long selects remove(Object). Without it, remove(int) would treat the
                // uid as a list index and either remove the wrong entry or throw.
                uids.remove((Long) uid);
                Logger.withTag(TAG).warn("removeMuteUid handled");
            }
        }
    }

    @Override
    public void onAudioStateChanged(MixAudioState mixAudioState) {

    }

    /**
     * Null or empty lists are ignored. The current room is looked up again for each uid, and a uid
     * is skipped while no room is current. Only uids without a seat are muted; seated speakers are
     * left alone.
     */
    private void handleSpeakingUids(List<Long> uids) {
        if (uids != null && uids.size() > 0) {
            for (long uid : uids) {
                if (uid > 0) {
                    RoomInfo room = RoomManagerUtils.getCurrentRoom();
                    if (room == null) {
                        continue;
                    }
                    Logger.withTag(TAG).log("handleUserSpeaking uid:%d..", uid);
                    //不在麦
                    if (RoomManagerUtils.getSeatInfoByUid(room, uid) == null) {
                        handleUserSpeaking(room, uid,
                                true);
                    }
                }
            }
        }
    }

    @Override
    public void onIdListUpdated(List<Long> uids) {
        Logger.withTag(TAG).log("onUserSpeaking..");
        handleSpeakingUids(uids);
    }


    /**
     * The guards run in a fixed order: null room, non-positive room id, the leave-mic switch, then
     * the room owner. Only then is the mute or unmute applied. Example: uid 7 speaks in room 100
     * without a seat. The uid is cached under 100, its stream is muted, and
     * uploadLeaveMicInfo(100, 7) is sent.
     */
    public void handleUserSpeaking(RoomInfo roomInfo, long uid,
                                   boolean mute) {
        if (roomInfo == null) {
            return;
        }
        // The room's lUid is the key used for muteMap in every method.
        long roomId = roomInfo.lUid;
        if (roomId <= 0) {
            return;
        }
        if (!AppConfigUtils.isLeaveMicEnabled()) {
            Logger.withTag(TAG).log("handleUserSpeaking ids:(%d,%d)  return leavemicopen is false", roomId, uid);
            return;
        }
        if (RoomUtils.isOwner(roomInfo, uid)) {  //当前用户为房主
            Logger.withTag(TAG).log("handleUserSpeaking ids:(%d,%d)  return isOwnerRoom", roomId, uid);
            return;
        }
        //false为有声音, true 无声
        if (mute) {//设置禁言
            // The exclusion check applies only to muting. Unmuting below always goes through, so
            // an excluded uid can still be released.
            if (AppConfigUtils.isLeaveMicExcluded(uid, roomId)) {
                Logger.withTag(TAG).log("handleUserSpeaking ids:(%d,%d) not has seat mute, no set is in whitList", roomId, uid);
                return;
            }

            // The uid is cached before the engine call so that checkRoomRemoteMuteStats can find
            // it later and undo the mute.
            addMuteUid(roomId, uid);//缓存
            OpenCallManager.getInstance().muteRemoteAudioStream(uid, true);
            Logger.withTag(TAG).warn("handleUserSpeaking ids:(%d,%d) not has seat mute has set", roomId, uid);
            MaiMaiAgent.uploadLeaveMicInfo(roomId, uid);
        } else {//释放禁言
            // The cache entry is removed and the engine unmute is issued even when the uid was
            // never cached.
            removeMuteUid(roomId, uid);//缓存
            OpenCallManager.getInstance().muteRemoteAudioStream(uid, false);
            Logger.withTag(TAG).warn("handleUserSpeaking ids:(%d,%d) not has seat not mute.", roomId, uid);
        }
    }

    //返回该uid在房间内是否被mute
    public boolean isUidRemoteMuted(long roomId, long uid) {
        ArrayList<Long> muteUids = null;
        if (muteMap.containsKey(roomId)) {
            muteUids = muteMap.get(roomId);
        }
        boolean isMuted = false;
        if (muteUids != null && muteUids.size() > 0) {
            for (Long muteUid : muteUids) {
                // muteUid is a Long and uid is a long, so the comparison unboxes and compares
                // values, not references.
                if (muteUid == uid) {
                    isMuted = true;
                    break;
                }
            }
        }
        if (isMuted) {
            Logger.withTag(TAG).warn("checkUidRemoteMute is true");
        }
        return isMuted;
    }

    /**
     * Restores audio for users who got a seat after being muted. Every seated user with a positive
     * uid who is still cached for this room goes through handleUserSpeaking with mute false. If
     * the seat map is missing or empty, nothing is done.
     */
    public void checkRoomRemoteMuteStats(RoomInfo roomInfo) {

        if (!AppConfigUtils.isLeaveMicEnabled()) {
            Logger.withTag(TAG).log("checkRoomRemoteMuteStats return,  leavemicopen is false");
            return;
        }
        if (roomInfo == null) {
            return;
        }
        long roomId = roomInfo.lUid;
        if (roomId <= 0) {
            return;
        }

        Map<Integer, RoomUserInfo> map = roomInfo.mSeatUserInfos;
        if (map == null || map.size() <= 0) {
            return;
        }
        // This holds the same value as roomId above.
        long mid = roomInfo.lUid;
        Collection<RoomUserInfo> userInfos = roomInfo.mSeatUserInfos.values();
        for (RoomUserInfo userInfo : userInfos) {
            if (userInfo == null) {
                continue;
            }
            long uid = userInfo.lUid;
            if (uid <= 0) {
                continue;
            }
            boolean isRemoteMuted = isUidRemoteMuted(mid, uid);
            if (isRemoteMuted) {
                handleUserSpeaking(roomInfo, uid,
                        false);
            }
        }
    }

    /**
     * 缓存房间内被mute的uid
     */
    public void addMuteUid(long roomId, long uid) {
        // The list for a room is created on first use. A uid already cached is not added again, so
        // one unmute removes it fully.
        ArrayList<Long> uids = null;
        if (muteMap.containsKey(roomId)) {
            uids = muteMap.get(roomId);
        }
        if (uids == null) {
            uids = new ArrayList<>();
        }
        if (!uids.contains(uid)) {
            uids.add(uid);
            Logger.withTag(TAG).warn("addMuteUid (%d, %d)", roomId, uid);
        }
        // The put is what stores a newly created list. For an existing list it writes back the
        // same object.
        muteMap.put(roomId, uids);
    }


    /**
     * Only the cache is emptied, and the room key is kept. Remote streams muted earlier are not
     * unmuted here.
     */
    public void clearMute(long roomId) {
        if (muteMap.containsKey(roomId)) {
            ArrayList<Long> uids = muteMap.get(roomId);
            if (uids != null) {
                uids.clear();
            }
            Logger.withTag(TAG).warn("removeMute clear id:%d", roomId);
        }
    }

    private void setupListeners() {

    }

}
