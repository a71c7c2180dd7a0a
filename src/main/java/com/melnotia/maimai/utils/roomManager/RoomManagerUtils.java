/*
 * Helpers for reading and changing the room the app is in, held in AppState.currentRoom, plus a
 * per-room state record for the signed-in user. Most getters pass the current room to a variant
 * that takes a RoomInfo, and return 0, false or null when no room is set. Seat data lives in two
 * maps on RoomInfo, both keyed by seat position: mSeatUserInfos holds who sits there and
 * mSeatInfos holds the seat flags; per-user mic flags are in mUserMICStates. Setters write into
 * those maps in place, so readers see changes at once. State is only computed for the current
 * room, so addRoomState and updateRoomState need it set first.
 */
package com.melnotia.maimai.utils.roomManager;

import android.support.annotation.NonNull;

import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

//房间中的管理类
public class RoomManagerUtils {

    private static final String TAG = "RoomManagerUtils";

    /**
     * Role record for the signed-in user, keyed by room uid. It is a plain static map that is read
     * and written without locking, and an entry stays until removeRoomState removes it.
     */
    private static Map<Long, RoomStateBean> roomStates = new HashMap<>();

    /**
     * Reset to zero whenever any room's state is removed.
     */
    private static int pendingState;

    /**
     * Registers a room once. A second call for the same lUid returns before updateRoomState, so it
     * does not refresh the existing entry.
     */
    public static void addRoomState(@NonNull RoomInfo info) {
        RoomStateBean roomState = new RoomStateBean();
        roomState.setUid(UserSession.getUid2());
        if (roomStates.containsKey(info.lUid)) {
            return;
        }
        roomStates.put(info.lUid, roomState);
        updateRoomState(info.lUid);
    }

    /**
     * Returns 1 only for a non-owner whose entry in mUserMICStates is nonzero. The owner, a null
     * room or an absent entry gives 0. Example: the owner with a mic entry of 1 still yields 0.
     */
    public static int getUserMic(RoomInfo info, long uId) {
        //非房主且在麦上状态时返回1
        if (info == null) {
            return 0;
        }
        RoomUserInfo owner = info.tOwnerInfo;
        if (owner != null && uId == owner.lUid) {
            return 0;
        } else if (info.mUserMICStates != null && info.mUserMICStates.containsKey(uId) && info.mUserMICStates.get(uId).intValue() != 0) {//麦上状态
            return 1;
        }
        return 0;
    }

    /**
     * Never returns null. A new entry is stamped with the signed-in user's uid and stored before
     * it is returned.
     */
    public static RoomStateBean getOrCreateRoomState(long roomUid) {
        RoomStateBean result = roomStates.get(roomUid);
        if (result == null) {
            result = new RoomStateBean();
            result.setUid(UserSession.getUid2());
            roomStates.put(roomUid, result);
        }
        return result;
    }
    public static int getUserMicByUid(long uid) {
        int r = getUserMic(AppState.currentRoom, uid);
        Logger.withTag(TAG)
                .warn("getUserMicByUid  " + r);
        return r;
    }

    public static RoomInfo getCurrentRoom() {
        return AppState.currentRoom;
    }

    public static boolean isOwnerIn(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return false;
        }
        return roomInfo.bOwnerIn;
    }

    /**
     * Sets the stored state for the signed-in user: 2 for on mic, 1 for seated off mic, 0 for
     * audience. The owner gets 1 on first launch and 2 otherwise. The entry is created even when
     * roomUid is not the current room, but its state is then left unchanged.
     */
    public static void updateRoomState(long roomUid) {
        RoomStateBean state = getOrCreateRoomState(roomUid);
        if(state == null) {
            return;
        }
            RoomInfo roomInfo = getCurrentRoom();
            if(roomInfo == null || roomInfo.lUid!=roomUid) return;
            if (RoomUtils.isOwner(roomInfo, UserSession.getUid2())) {
                //该用户是房主
                if (AppState.firstLaunch) {
                    state.setState(1);
                } else {
                    state.setState(2);
                }
            } else {
                //该用户不是房主
                RoomSeatInfo seatInfo = getSeatInfoByUid(UserSession.getUid2());
                // A user counts as seated when found in mSeatUserInfos with matching info in
                // mSeatInfos. Either the per-user mic flag or a seat eMIC of 1 counts as on mic.
                if (seatInfo != null) {
                    if (getUserMic(roomInfo, UserSession.getUid2()) == 1 || seatInfo.eMIC == 1) {
                        //该用户在麦上
                        state.setState(2);
                    } else {
                        //该用户在麦下
                        state.setState(1);
                    }
                } else {
                    //该用户是观众
                    state.setState(0);
                }
            }
    }

    /**
     * Clears this room's entry so a later addRoomState builds it afresh.
     */
    public static void removeRoomState(long roomUid) {
        pendingState = 0;
        roomStates.remove(roomUid);
    }

    public static boolean isCurrentUserOnSeat() {
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo == null) {
            return false;
        }
        return isSelfOnSeat(roomInfo);
    }

    public static boolean isCurrentRoomSpecial() {
        RoomInfo roomInfo = getCurrentRoom();
        if (roomInfo == null) {
            return false;
        }
        return RoomUtils.isMixTemplate(roomInfo);
    }

    public static boolean isMatchRoom() {
        return isGameCommunicationRoom(AppState.currentRoomId);
    }

    public static boolean isCurrentOwnerIn() {
        return isOwnerIn(
                AppState.currentRoom
        );
    }

    public static boolean isCurrentRoomOwner() {
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo == null) {
            return false;
        }
        return isCurrentUserRoomOwner(roomInfo);
    }

    public static boolean isCurrentRoomMode() {
        return RoomUtils.isPrivateRoom(getCurrentRoom());
    }

    /**
     * Returns the uid of the single seat user with the highest likeValue above zero. It returns 0
     * when nobody is above zero or the top value is shared. A tie clears the result but keeps
     * cntMax, so only a strictly higher later value sets a uid again. Example: likes 5, 3, 5 give
     * 0; likes 5, 5, 7 give the uid with 7.
     */
    public static long getMostLikedUid(RoomInfo roomInfo) {
        long iLikeUid = 0L;
        long cntMax = 0;
        Map<Integer, RoomUserInfo> miniRoomUserInfoMap = roomInfo.mSeatUserInfos;
        if (miniRoomUserInfoMap == null) {
            return iLikeUid;
        }
        for (Map.Entry<Integer, RoomUserInfo> roomUserInfoEntry : miniRoomUserInfoMap.entrySet()) {
            if (roomUserInfoEntry.getValue().likeValue > cntMax) {
                cntMax = roomUserInfoEntry.getValue().likeValue;
                iLikeUid = roomUserInfoEntry.getValue().lUid;
            } else if (roomUserInfoEntry.getValue().likeValue == cntMax) {
                iLikeUid = 0L;
            }
        }
        return iLikeUid;
    }

    public static boolean isRoomOwner(long uid) {
        return isRoomOwnerByUid(AppState.currentRoom, uid);
    }

    public static RoomSeatInfo getSeatInfoByUid(long uid) {
        return getSeatInfoByUid(
                AppState.currentRoom, uid
        );
    }

    /**
     * The argument is a seat position key into mSeatUserInfos.
     */
    public static RoomUserInfo getSeatUserByPosition(int positions) {
        Map<Integer, RoomUserInfo> seats = getCurrentSeatUserInfos();
        if (seats != null) {
            return seats.get(positions);
        }
        return null;
    }

    public static int getCurrentRoomType() {
        RoomInfo roomInfo = getCurrentRoom();
        if (roomInfo == null) { return 0; }
        return roomInfo.eType;
    }

    public static Map<Integer, RoomUserInfo> getCurrentSeatUserInfos() {
        return getSeatUserInfos(
                AppState.currentRoom
        );
    }

    public static RoomUserInfo getCurrentOwnerInfo() {
        return getOwnerInfo(
                AppState.currentRoom
        );
    }

    /**
     * A null room yields an empty RoomUserInfo instead of null, but a room without owner info
     * yields null.
     */
    public static RoomUserInfo getOwnerInfo(RoomInfo roomInfo) {
        if (roomInfo == null) return new RoomUserInfo();
        return roomInfo.tOwnerInfo;
    }

    public static int getSeatMicByPosition(int position) {
        int r = getSeatMicState(
                AppState.currentRoom,
                position
        );
        Logger.withTag(TAG).warn("getSeatMicByPosition  " + r);
        return r;
    }

    /**
     * When the signed-in user's uid equals the room's lUid, the answer comes from the stored
     * state: state 1 maps to 0 and any other state to 1. Otherwise the uid argument is used as a
     * key into mSeatInfos. It returns 0 only if that seat exists with eMIC 0; a missing map or
     * seat gives 1.
     */
    public static int getSeatMicState(RoomInfo roomInfo, int uid) {
        if (roomInfo == null) {
            return 0;
        }
        if (UserSession.getUid2() == roomInfo.lUid) {
            if (getOrCreateRoomState(roomInfo.lUid).getState() == 1) {
                return 0;
            } else {
                return 1;
            }
        } else {
            Map<Integer, RoomSeatInfo> miniRoomSeatInfoMap = roomInfo.mSeatInfos;
            if (miniRoomSeatInfoMap != null && miniRoomSeatInfoMap.get(uid) != null
                    && miniRoomSeatInfoMap.get(uid).eMIC == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Finds the seat position holding uid in mSeatUserInfos and returns the mSeatInfos entry at
     * that position. It returns null if the user holds no seat or that seat has no info.
     */
    public static RoomSeatInfo getSeatInfoByUid(RoomInfo roomInfo, long uid) {
        if (roomInfo == null || roomInfo.mSeatInfos == null || roomInfo.mSeatUserInfos == null) {
            return null;
        }
        try {
            // Loops over a copy so that changes to the room's map during the loop do not affect
            // the search. A ConcurrentModificationException thrown while copying is caught, and
            // the method then returns null.
            ConcurrentHashMap<Integer, RoomUserInfo> map = new ConcurrentHashMap<>();
            map.putAll(roomInfo.mSeatUserInfos);
            for (Map.Entry<Integer, RoomUserInfo> item : map.entrySet()) {
                if (item != null && item.getValue() != null) {
                    RoomUserInfo roomUserInfo = item.getValue();
                    if (roomUserInfo != null && roomUserInfo.lUid == uid) {
                        if (roomInfo.mSeatInfos.containsKey(item.getKey())) {
                            //返回该用户所在座位的座位信息
                            return roomInfo.mSeatInfos.get(item.getKey());
                        }
                    }
                }
            }
        } catch (ConcurrentModificationException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public static RoomUserInfo getSeatUserInfo(int seatId) {
        return getSeatUserInfoAt(AppState.currentRoom, seatId);
    }

    public static RoomUserInfo getSeatUserInfoAt(RoomInfo roomInfo, int seatId) {
        if (roomInfo != null) {
            Map<Integer, RoomUserInfo> miniRoomUserInfoMap = roomInfo.mSeatUserInfos;
            if (miniRoomUserInfoMap != null &&
                    miniRoomUserInfoMap.containsKey(seatId)) {
                return roomInfo.mSeatUserInfos.get(seatId);
            }
        }
        return null;
    }

    /**
     * For the current room the answer is the template check. For any other id it is true only when
     * the id equals AppState.lastPingTime.
     */
    public static boolean isGameCommunicationRoom(long roomId) {
        RoomInfo roomInfo = getCurrentRoom();

        if (roomInfo != null && roomInfo.lUid == roomId) {
                Logger
                        .withTag(TAG)
                        .log("isGameCommunicationRoom roomId:%d, matchRoomId:%d, roomInfoRoomId:%d",
                                roomId,
                                AppState.lastPingTime,
                                roomInfo.lUid);
                return RoomUtils.isTemplateTwo(roomInfo);
        }
        Logger
                .withTag(TAG)
                .log("isGameCommunicationRoom roomId:%d, matchRoomId:%d",
                        roomId,
                        AppState.lastPingTime);

        return roomId == AppState.lastPingTime;
    }

    public static Map<Integer, RoomUserInfo> getSeatUserInfos(RoomInfo roomInfo) {
        if (roomInfo != null) {
            return roomInfo.mSeatUserInfos;
        }
        return null;
    }

    /**
     * Mix-template rooms are identified by prid and others by lUid. A current room must be set
     * before calling.
     */
    public static long getCurrentRoomId() {
        return isCurrentRoomSpecial() ? getCurrentRoom().prid : getCurrentRoom().lUid;
    }

    public static long getMatchRoomId() {
        return AppState.currentRoomId;
    }

    /**
     * Without owner info, the room's own lUid is taken as the owner's uid.
     */
    public static boolean isRoomOwnerByUid(RoomInfo roomInfo, long uid) {
        if (roomInfo == null) {
            return false;
        }
        RoomUserInfo owner = roomInfo.tOwnerInfo;
        return owner == null ? roomInfo.lUid == uid : owner.lUid == uid;
    }

    public static void setCurrentRoomType(int type) {
        setRoomType(
                AppState.currentRoom, type
        );
    }

    /**
     * Compares against the uid in AppState.userInfo, not UserSession. Returns false if either the
     * user info or the owner info is missing.
     */
    public static boolean isCurrentUserRoomOwner(RoomInfo roomInfo) {
        if (AppState.userInfo.get() != null && roomInfo != null && roomInfo.tOwnerInfo != null
                && roomInfo.tOwnerInfo.lUid == AppState.userInfo.get().lUid) {
            return true;
        }
        return false;
    }

    public static boolean isSeatMusicAt(int seatId) {
        return isSeatMusic(getSeatInfo(seatId));
    }

    public static int getUserNum() {
        return getCurrentRoom() == null ? 0 :
                getCurrentRoom().iUsrNum;
    }

    public static RoomSeatInfo getSeatInfo(int seatId) {
        return getSeatInfoAt(AppState.currentRoom, seatId);
    }

    public static RoomSeatInfo getSeatInfoAt(RoomInfo roomInfo, int seatId) {
        if (roomInfo != null) {
            Map<Integer, RoomSeatInfo> miniRoomSeatInfoMap = roomInfo.mSeatInfos;
            if (miniRoomSeatInfoMap != null) {
                return miniRoomSeatInfoMap.get(seatId);
            }
        }
        return null;
    }

    /**
     * Builds a new seat record and stores it under iId, replacing any record for that seat.
     * Nothing is stored without a current room or seat map.
     */
    public static void setSeatInfo(
            int iId,
            int eMIC,
            int eState,
            int iState,
            int eMusic) {
        RoomSeatInfo seatInfo = new RoomSeatInfo();
        seatInfo.iId = iId;
        seatInfo.eMIC = eMIC;
        seatInfo.eState = eState;
        seatInfo.iState = iState;
        seatInfo.eMusic = eMusic;
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo != null) {
            Map<Integer, RoomSeatInfo> miniRoomSeatInfoMap = roomInfo.mSeatInfos;
            if (miniRoomSeatInfoMap != null) {
                miniRoomSeatInfoMap.put(iId, seatInfo);
            }
        }
    }

    /**
     * A null userInfo empties the seat by removing its key.
     */
    public static void setSeatUserInfo(
            int seatId,
            RoomUserInfo userInfo) {
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo != null) {
            Map<Integer, RoomUserInfo> miniRoomUserInfoMap = roomInfo.mSeatUserInfos;
            if (miniRoomUserInfoMap != null) {
                if (userInfo == null) {
                    miniRoomUserInfoMap.remove(seatId);
                } else {
                    miniRoomUserInfoMap.put(seatId, userInfo);
                }
            }
        }
    }

    /**
     * Turning the mic off removes the entry instead of storing 0. getUserMic treats a missing
     * entry as off.
     */
    public static void setUserMicState(long uid, boolean onOrOff) {
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo != null) {
            Map<Long, Integer> map = roomInfo.mUserMICStates;
            if (map != null) {
                if (onOrOff) {
                    map.put(uid, 1);
                } else {
                    map.remove(uid);
                }
            }
        }
    }

    /**
     * The match id, the room and the room's lUid must all be present and positive.
     */
    public static boolean isRoomActive() {
        return AppState.currentRoomId > 0
                && AppState.currentRoom != null
                && AppState.currentRoom.lUid > 0;
    }

    public static boolean isSeatMusic(RoomSeatInfo seatInfo) {
        return seatInfo != null && seatInfo.eMusic == 1;
    }

    /**
     * Returns false when the user is not logged in or the session uid is not positive, even if a
     * seat holds that uid.
     */
    public static boolean isSelfOnSeat(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return false;
        }
        Map<Integer, RoomUserInfo> seatUsers = roomInfo.mSeatUserInfos;
        if (seatUsers == null || seatUsers.size() <= 0) {
            return false;
        }
        if (!UserSession.isLoggedIn()) {
            return false;
        }
        long selfUid = UserSession.getUid2();
        if (selfUid <= 0) {
            return false;
        }
        for (RoomUserInfo userInfo : seatUsers.values()) {
            if (userInfo != null && userInfo.lUid == selfUid) {
                return true;
            }
        }
        return false;
    }

    /**
     * The uid is used as the room key of roomStates, and an entry is created if absent.
     */
    public static void setUserState(long uid, int state) {
        RoomStateBean stateBean = getOrCreateRoomState(uid);
        if(stateBean == null) return;
        stateBean.setState(state);
    }

    /**
     * Keyed by the record's own iId, so a record with the same iId replaces the old one.
     */
    public static void putSeatInfo(@NonNull RoomSeatInfo seatInfo) {
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo != null) {
            Map<Integer, RoomSeatInfo> miniRoomSeatInfoMap = roomInfo.mSeatInfos;
            if (miniRoomSeatInfoMap != null) {
                miniRoomSeatInfoMap.put(seatInfo.iId, seatInfo);
            }
        }
    }

    public static void setRoomType(RoomInfo roomInfo, int eType) {
        if (roomInfo != null) {
            roomInfo.eType = eType;
        }
    }

    public static void setCurrentSubState(int subState) {
        RoomInfo roomInfo = getCurrentRoom();
        if (roomInfo == null) {
            return;
        }
        roomInfo.subState = subState;
    }

    /**
     * Returns -1 for the room owner, the seat position key when seated, and 9 when there is no
     * room or the user holds no seat. The owner check runs first and is false when no room is set.
     */
    public static int getSeatPositionByUid(long uid) {
        if (RoomManagerUtils.isRoomOwner(uid)) {
            return -1;
        }
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo == null) {
            return 9;
        }
        Map<Integer, RoomUserInfo> roomUserInfoMap = roomInfo.mSeatUserInfos;
        if (roomUserInfoMap != null && roomUserInfoMap.size() != 0) {
            Set<Integer> seatPositions = roomInfo.mSeatUserInfos.keySet();
            for (Integer seatPosition : seatPositions) {
                if (roomInfo.mSeatUserInfos.get(seatPosition) != null
                        && roomInfo.mSeatUserInfos.get(seatPosition).lUid == uid) {
                    return seatPosition;
                }
            }
        }
        return 9;
    }
}
