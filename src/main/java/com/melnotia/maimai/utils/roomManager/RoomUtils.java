/*
 * Reads and edits the role map, seat map and display fields of a room record, and answers role,
 * seat and cover questions for the current user and the current room. Each role is an integer code
 * stored per user id in mPermissions. The add methods overwrite that code, each remove method
 * deletes it only when it still holds its own code, and the lookups scan the map for a code. Seat
 * occupants live in mSeatUserInfos keyed by seat id, and the list builders turn them into ordered
 * RoomSeatUserInfo entries. Many helpers return a neutral value (false, 0, "" or an empty list)
 * for a null room, so callers can pass the current room without checking it first.
 */
package com.melnotia.maimai.utils.roomManager;

import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.net.model.jce.EquipInfo;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.utils.ImageUploadUtils;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers only; the role codes used throughout are 1 for moderator, 2 for DJ, 3 for manager
 * and 4 for player, as stored by the add methods below.
 */
public class RoomUtils {

    /**
     * Log tag used by the warning in setUserSeat.
     */
    private static final String TAG = "RoomUtils";

    /**
     * Fallback role limits used when the room's mPmsnMaxNum has no entry for the queried key.
     */
    private static final int DEFAULT_MANAGER_COUNT = 3;
    private static final int DEFAULT_MIC_COUNT = 3;
    private static final int DEFAULT_PLAY_COUNT = 2;
    private static final int DEFAULT_GUEST_COUNT = 2;
    /**
     * Sentinel returned by getSeatIdByUid when the user occupies no seat; it is negative so it can
     * never clash with a real seat id in 0..LAST_SEAT_ID.
     */
    public static final int NO_SEAT = -99;
    public static final int NONE = 0;

    /**
     * Highest valid seat id; setUserSeat rejects ids above it, and getSeatUserList scans ids 0 to
     * 7 inclusive.
     */
    public static final int LAST_SEAT_ID = 7;

    /**
     * Creates the role map on first use, so adding a role works even on a room whose map was never
     * filled.
     */
    public static void addManager(RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if (roomInfo.mPermissions == null) {
            roomInfo.mPermissions = new HashMap<Long, Integer>();
        }
        // put replaces any earlier code, so a user holds one role at a time; calling addManager on
        // a current player turns the player into a manager.
        roomInfo.mPermissions.put(uid, 3);
    }
    public static void addPlayer(RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if (roomInfo.mPermissions == null) {
            roomInfo.mPermissions = new HashMap<Long, Integer>();
        }
        roomInfo.mPermissions.put(uid, 4);
    }
    public static void addModerator(RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if (roomInfo.mPermissions == null) {
            roomInfo.mPermissions = new HashMap<Long, Integer>();
        }
        roomInfo.mPermissions.put(uid, 1);
    }
    public static void addDj(RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if (roomInfo.mPermissions == null) {
            roomInfo.mPermissions = new HashMap<Long, Integer>();
        }
        roomInfo.mPermissions.put(uid, 2);
    }

    /**
     * Removes the user's entry only while it still holds the manager code 3; a user whose code has
     * since changed to another role keeps that role.
     */
    public static void removeManager ( RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if ( roomInfo.mPermissions == null) {
            return ;
        }
        if ( !roomInfo.mPermissions.containsKey(uid)) {
            return ;
        }
        // The map value is unboxed here for the comparison; containsKey just above guards against
        // a missing key.
        if ( roomInfo.mPermissions.get(uid) != 3) {
            return ;
        }

        roomInfo.mPermissions.remove(uid);
    }

    public static void removePlayer ( RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if ( roomInfo.mPermissions == null) {
            return ;
        }
        if ( !roomInfo.mPermissions.containsKey(uid)) {
            return ;
        }
        if ( roomInfo.mPermissions.get(uid) != 4) {
            return ;
        }

        roomInfo.mPermissions.remove(uid);
    }

    /**
     * Reads the owner id only from tOwnerInfo and returns 0 when that is absent, whereas isOwner
     * falls back to roomInfo.lUid.
     */
    public static long getOwnerUid(RoomInfo roomInfo) {
        if ( roomInfo == null) {
            return 0;
        }
        long uid = 0;
        if ( roomInfo.tOwnerInfo != null) {
            uid = roomInfo.tOwnerInfo.lUid;
        }
        return uid;
    }

    /**
     * Counts by building the full manager list, so the cost is one pass over the role map.
     */
    public static int getManagerCount ( RoomInfo roomInfo) {
        List<Long> uids = getManagerUids(roomInfo);
        if ( uids != null) {
            return uids.size();
        }
            return 0;
    }

    /**
     * Unlike the role-specific removers, this drops the user's entry whatever code it holds.
     */
    public static void removePermission ( RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if ( roomInfo.mPermissions == null) {
            return ;
        }
        if ( !roomInfo.mPermissions.containsKey(uid)) {
            return ;
        }

        roomInfo.mPermissions.remove(uid);
    }

    /**
     * Always returns a new list, empty for a null room or an empty map, so callers can iterate
     * without a null check.
     */
    public static List<Long> getManagerUids(RoomInfo roomInfo) {
        List<Long> managerUids = new ArrayList<Long>();
        if ( roomInfo == null) {
            return managerUids;
        }

        // Collects every key whose code is 3; the order follows the map's key iteration.
        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (iPermission == 3) {
                    managerUids.add(kUid);
                }
            }
        }
        return managerUids;
    }

    public static List<Long> getPlayerUids(RoomInfo roomInfo) {
        List<Long> playerUids = new ArrayList<Long>();
        if ( roomInfo == null) {
            return playerUids;
        }

        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (iPermission == 4) {
                    playerUids.add(kUid);
                }
            }
        }
        return playerUids;
    }

    public static int getModeratorCount ( RoomInfo roomInfo) {
        List<Long> uids = getModeratorUids(roomInfo);
        if ( uids != null) {
            return uids.size();
        }
        return 0;
    }

    public static int getPlayerCount ( RoomInfo roomInfo) {
        List<Long> uids = getPlayerUids(roomInfo);
        if ( uids != null) {
            return uids.size();
        }
        return 0;
    }

    public static int getDjCount ( RoomInfo roomInfo) {
        List<Long> uids = getDjUids(roomInfo);
        if ( uids != null) {
            return uids.size();
        }
        return 0;
    }

    /**
     * Looks up mPmsnMaxNum under key 2 and falls back to DEFAULT_PLAY_COUNT, giving 2 when the
     * room sets no limit.
     */
    public static int getDjMaxNum ( RoomInfo roomInfo) {
        int maxNum = DEFAULT_PLAY_COUNT;
        Integer key = 2;
        if ( roomInfo != null
                && roomInfo.mPmsnMaxNum != null && roomInfo.mPmsnMaxNum.containsKey(key)) {
            maxNum = roomInfo.mPmsnMaxNum.get(key);
        }

        return maxNum;
    }

    /**
     * Decides whether the current session user may play mixes. The owner can always play. A
     * moderator, manager, DJ or player (as the template allows) can play once seated. Anyone else
     * also needs a seat, and that seat must pass RoomManagerUtils.isSeatMusic.
     */
    public static EPermissionPlayMix getPlayMixPermission (RoomInfo roomInfo) {

        if (roomInfo == null) {
            // A null room yields the No_Other value, which no other branch returns.
            return EPermissionPlayMix.EPermission_PlayMix_No_Other;
        }
        // The owner check runs first, so the owner gets CanPlay even without a seat.
        if (isOwner(roomInfo, UserSession.getUid2())) {
            return EPermissionPlayMix.EPermission_Play_Mix_CanPlay;
        }

        // The seat is looked up through RoomManagerUtils by the session uid alone, not through the
        // roomInfo passed in.
        RoomSeatInfo roomUserInfo = RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2());
        // Role holders skip the isSeatMusic check: any seat is enough for them.
        if (isModeratorOrManager(roomInfo, UserSession.getUid2())
                || isDjOrPlayer(roomInfo, UserSession.getUid2())) {
            if (roomUserInfo == null) {
                return EPermissionPlayMix.EPermission_Play_Mix_No_NoSeat;
            } else {
                return EPermissionPlayMix.EPermission_Play_Mix_CanPlay;
            }
        }

        // For users without a role, a missing seat gives NoSeat and a seat failing isSeatMusic
        // gives No_SeatMusic; only a music seat falls through to CanPlay.
        if (roomUserInfo == null) {
            return EPermissionPlayMix.EPermission_Play_Mix_No_NoSeat;
        } else {
            if (!RoomManagerUtils.isSeatMusic(roomUserInfo)) {
                return EPermissionPlayMix.EPermission_Play_Mix_No_SeatMusic;
            }
        }

        return EPermissionPlayMix.EPermission_Play_Mix_CanPlay;
    }

    /**
     * Template code 1 is the one that widens isDjOrPlayer and isModeratorOrManager to include
     * players and managers.
     */
    public static boolean isMixTemplate(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return false;
        }

        return (roomInfo.template == 1);
    }

    /**
     * Returns true only for template code 2; a null room counts as no template at all.
     */
    public static boolean isTemplateTwo(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return false;
        }

        return (roomInfo.template == 2);
    }

    /**
     * A null room returns false here too, so a null room is neither the default nor any other
     * template.
     */
    public static boolean isTemplateDefault(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return false;
        }

        return (roomInfo.template == 0);
    }

    /**
     * Returns true only when musicState equals 1; every other state, and a null room, count as not
     * playing.
     */
    public static boolean isMusicPlaying(RoomInfo roomInfo) {

        if ( roomInfo == null) {
            return  false;
        }

        return  (roomInfo.musicState == 1);
    }


    
    /**
     * Deletes the entry only while it holds the moderator code 1, following the same guard chain
     * as removeManager.
     */
    public static void removeModerator ( RoomInfo roomInfo, long uid) {
        if ( roomInfo == null) {
            return ;
        }
        if ( roomInfo.mPermissions == null) {
            return ;
        }
        if ( !roomInfo.mPermissions.containsKey(uid)) {
            return ;
        }
        if ( roomInfo.mPermissions.get(uid) != 1) {
            return ;
        }

        roomInfo.mPermissions.remove(uid);
    }

    /**
     * Collects keys with code 1 into a new list, empty for a null room or empty map.
     */
    public static List<Long> getModeratorUids (RoomInfo roomInfo) {
        List<Long> modUids = new ArrayList<Long>();
        if ( roomInfo == null) {
            return modUids;
        }

        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (iPermission == 1) {
                    modUids.add(kUid);
                }
            }
        }
        return modUids;
    }

    /**
     * Collects keys with code 2 into a new list; the local name aside, these are DJ ids.
     */
    public static List<Long> getDjUids (RoomInfo roomInfo) {
        List<Long> modUids = new ArrayList<Long>();
        if ( roomInfo == null) {
            return modUids;
        }

        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (iPermission == 2) {
                    modUids.add(kUid);
                }
            }
        }
        return modUids;
    }

    /**
     * Reads mPmsnMaxNum under key 1 and falls back to DEFAULT_MANAGER_COUNT (3).
     */
    public static int getManagerMaxNum ( RoomInfo roomInfo) {
        int maxNum = DEFAULT_MANAGER_COUNT;
        Integer key = 1;
        if ( roomInfo != null
                && roomInfo.mPmsnMaxNum != null && roomInfo.mPmsnMaxNum.containsKey(key)) {
            maxNum = roomInfo.mPmsnMaxNum.get(key);
        }

        return maxNum;
    }

    /**
     * Reads the same key 1 as getManagerMaxNum; the fallback DEFAULT_MIC_COUNT is also 3, so both
     * methods return the same value for any room.
     */
    public static int getModeratorMaxNum ( RoomInfo roomInfo) {
        int maxNum = DEFAULT_MIC_COUNT;
        Integer key = 1;
        if ( roomInfo != null
                && roomInfo.mPmsnMaxNum != null && roomInfo.mPmsnMaxNum.containsKey(key)) {
            maxNum = roomInfo.mPmsnMaxNum.get(key);
        }

        return maxNum;
    }

    /**
     * Same lookup as getDjMaxNum: key 2 with a fallback of 2.
     */
    public static int getPlayMaxNum ( RoomInfo roomInfo) {
        int maxNum = DEFAULT_PLAY_COUNT;
        Integer key = 2;
        if ( roomInfo != null
                && roomInfo.mPmsnMaxNum != null && roomInfo.mPmsnMaxNum.containsKey(key)) {
            maxNum = roomInfo.mPmsnMaxNum.get(key);
        }

        return maxNum;
    }

    /**
     * Scans every entry rather than calling get(uid), stopping at the first key equal to uid whose
     * code is 3.
     */
    public static boolean isManager ( RoomInfo roomInfo, long uid) {
        boolean isManager = false;
        if ( roomInfo == null) {
            return false;
        }

        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (kUid == uid && iPermission == 3) {
                    isManager = true;
                    break;
                }
            }
        }
        return isManager;
    }

    /**
     * True only when uid is present with code 4; a null room or missing map gives false.
     */
    public static boolean isPlayer ( RoomInfo roomInfo, long uid) {
        boolean isPlayer = false;
        if ( roomInfo == null) {
            return false;
        }

        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (kUid == uid && iPermission == 4) {
                    isPlayer = true;
                    break;
                }
            }
        }
        return isPlayer;
    }

    /**
     * True only when uid is present with code 1.
     */
    public static boolean isModerator ( RoomInfo roomInfo, long uid) {
        boolean isModerator = false;
        if ( roomInfo == null) {
            return false;
        }

        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (kUid == uid && iPermission == 1) {
                    isModerator = true;
                    break;
                }
            }
        }
        return isModerator;
    }

    /**
     * True only when uid is present with code 2.
     */
    public static boolean isDj ( RoomInfo roomInfo, long uid) {
        boolean isDj = false;
        if ( roomInfo == null) {
            return false;
        }

        if ( roomInfo.mPermissions != null && roomInfo.mPermissions.size() > 0) {
            for ( long kUid : roomInfo.mPermissions.keySet()) {
                int iPermission = roomInfo.mPermissions.get(kUid);
                if (kUid == uid && iPermission == 2) {
                    isDj = true;
                    break;
                }
            }
        }
        return isDj;
    }

    /**
     * Returns the first seat key whose occupant has the given uid, or NO_SEAT (-99) when the room,
     * the map or a match is missing.
     */
    public static int getSeatIdByUid ( RoomInfo roomInfo, long uid) {
        int seatId = NO_SEAT;
        if ( roomInfo == null) {
            return NO_SEAT;
        }

        if ( roomInfo.mSeatUserInfos != null && roomInfo.mSeatUserInfos.size() > 0) {
            // Null occupants are skipped, so an empty seat stored as a null value never matches.
            for ( int i : roomInfo.mSeatUserInfos.keySet()) {
                if ( roomInfo.mSeatUserInfos.containsKey(i)) {
                    RoomUserInfo userInfo = roomInfo.mSeatUserInfos.get(i);
                    if ( userInfo != null && userInfo.lUid == uid) {
                        seatId = i;
                        break;
                    }
                }
            }
        }
        return seatId;
    }

    /**
     * Returns the seated RoomUserInfo for uid, or null; a uid of 0 or less returns null at once,
     * before the map is scanned.
     */
    public static RoomUserInfo getUserInfoByUid (RoomInfo roomInfo, long uid) {
        RoomUserInfo userInfo = null;
        // An empty seat map short-circuits the scan, so the owner is found here only when the
        // owner is seated.
        if ( roomInfo == null || uid <= 0 || roomInfo.mSeatUserInfos == null || roomInfo.mSeatUserInfos.isEmpty()) {
            return null;
        }

        Collection<RoomUserInfo> userInfos = roomInfo.mSeatUserInfos.values();
        for ( RoomUserInfo roomUserInfo : userInfos) {
            if ( roomUserInfo != null && roomUserInfo.lUid == uid) {
                return roomUserInfo;
            }
        }
        return userInfo;
    }


    /**
     * Compares uid against the owner record when one is present, otherwise against the room's own
     * lUid.
     */
    public static boolean isOwner ( RoomInfo roomInfo, long uid) {
        boolean isOwner = false;

        if ( roomInfo == null) {
            return false;
        }

        if ( roomInfo.tOwnerInfo != null) {
            long ownerUid = roomInfo.tOwnerInfo.lUid;
            if ( uid == ownerUid) {
                isOwner = true;
            }
        } else {
            // Fallback for rooms without tOwnerInfo, for example a room holding only lUid.
            long ownerUid = roomInfo.lUid;
            if ( uid == ownerUid) {
                isOwner = true;
            }
        }

        return isOwner;
    }

    /**
     * Moves a user to a seat. Rooms without a seat map, null users and ids of 0 or less are
     * ignored.
     */
    public static void setUserSeat(RoomInfo roomInfo, int seatId, RoomUserInfo seatUserInfo) {
        if ( roomInfo == null || roomInfo.mSeatUserInfos == null
                || seatUserInfo == null
                || seatUserInfo.lUid <= 0) {
            return ;
        }

        // The user is removed from every seat first, so one user never sits in two seats after the
        // put.
        removeUserFromSeats(roomInfo,seatUserInfo.lUid);

        // This range check runs after the removal, so an out-of-range id such as 8 still takes the
        // user off their old seat, logs a warning and leaves them unseated.
        if (seatId < 0 || seatId > LAST_SEAT_ID) {
            Logger.withTag(TAG).warn("setUserSeat seatId(%d) is error.", seatId);
            return;
        }
        roomInfo.mSeatUserInfos.put(seatId,seatUserInfo);
    }

    /**
     * Compares the owner record with the logged-in user from AppState; unlike isOwner it has no
     * fallback to roomInfo.lUid, so a room without tOwnerInfo gives false.
     */
    public static boolean isSelfOwner (RoomInfo roomInfo) {
        boolean isSelfOwner = false;
        if (AppState.userInfo.get() != null && roomInfo != null) {

            if (roomInfo.tOwnerInfo != null && roomInfo.tOwnerInfo.lUid == AppState.userInfo.get().lUid) {
                return true;
            }
        }

        return isSelfOwner;
    }

    /**
     * Returns the room's bOwnerIn flag directly, false for a null room.
     */
    public static boolean isOwnerIn ( RoomInfo roomInfo) {
        boolean isOwnerIn = false;
        if ( roomInfo == null) {
            return false;
        }

        isOwnerIn = roomInfo.bOwnerIn;

        return isOwnerIn;
    }

    /**
     * In the mix template (code 1) a player also counts; in every other template only a DJ does.
     */
    public static boolean isDjOrPlayer(RoomInfo roomInfo, long uid) {
        boolean result = false;
        if ( roomInfo == null) {
            return false;
        }

        if (isMixTemplate(roomInfo)) {
            result = isDj(roomInfo, uid) || isPlayer(roomInfo, uid);
        } else {
            result = isDj(roomInfo, uid);
        }

        return result;
    }

    /**
     * In the mix template a manager also counts; otherwise only a moderator does.
     */
    public static boolean isModeratorOrManager(RoomInfo roomInfo, long uid) {
        boolean result = false;
        if ( roomInfo == null) {
            return false;
        }

        if (isMixTemplate(roomInfo)) {
            result = isModerator(roomInfo, uid) || isManager(roomInfo, uid);
        } else {
            result = isModerator(roomInfo, uid);
        }

        return result;
    }


    /**
     * Builds the member list shown for the current room: the owner first at position -1 when
     * present, then seated users in seat order.
     */
    public static List<RoomSeatUserInfo> getSeatUserListWithOwner () {
        List<RoomSeatUserInfo> userInfos = new ArrayList<RoomSeatUserInfo>();

        // 房主在房间时，房主排在最前（位置 -1）
        if (RoomUtils.isOwnerIn(RoomManagerUtils.getCurrentRoom())) {
            // Owner details come from RoomManagerUtils and are not checked for null before being
            // wrapped.
            RoomUserInfo ownerInfo = RoomManagerUtils.getCurrentOwnerInfo();
            RoomSeatUserInfo ownerSeatInfo = new RoomSeatUserInfo();
            ownerSeatInfo.setInfo(ownerInfo);
            ownerSeatInfo.setUserPos(-1);
            userInfos.add(ownerSeatInfo);
        }

        // Seated users follow the owner; the seat scan does not skip the owner's uid.
        userInfos.addAll(getSeatUserList());

        // When nobody is listed, the owner entry is added anyway. For example, with the owner away
        // and all eight seats empty, the result is a single entry at position -1.
        if (userInfos.size() == 0) {
            RoomUserInfo ownerInfo = RoomManagerUtils.getCurrentOwnerInfo();
            RoomSeatUserInfo ownerSeatInfo = new RoomSeatUserInfo();
            ownerSeatInfo.setInfo(ownerInfo);
            ownerSeatInfo.setUserPos(-1);
            userInfos.add(ownerSeatInfo);
        }
        return userInfos;
    }

    /**
     * Builds one entry per occupied seat, scanning positions 0 to 7 through RoomManagerUtils, so
     * the list is ordered by seat id and empty seats are left out.
     */
    public static List<RoomSeatUserInfo> getSeatUserList (){
        List<RoomSeatUserInfo> userInfos = new ArrayList<RoomSeatUserInfo>();

        for ( int i = 0; i < 8; i++) {
            RoomSeatUserInfo roomSeatUserInfo = new RoomSeatUserInfo();
            RoomUserInfo userInfo = RoomManagerUtils.getSeatUserByPosition(i);
            if ( userInfo != null) {
                roomSeatUserInfo.setInfo(userInfo);
                roomSeatUserInfo.setUserPos(i);
                userInfos.add(roomSeatUserInfo);
            }
        }

        return userInfos;
    }

    /**
     * Collects matching seat ids first and removes them after the loop, because removing keys
     * while iterating the key set could break the iteration.
     */
    public static void removeUserFromSeats(RoomInfo roomInfo,long uid) {
        if ( roomInfo == null || roomInfo.mSeatUserInfos == null
                || roomInfo.mSeatUserInfos.size() <= 0) {
            return ;
        }
        List<Integer> seats = new ArrayList<Integer>();
        for ( int seatId : roomInfo.mSeatUserInfos.keySet()) {
            RoomUserInfo userInfo = roomInfo.mSeatUserInfos.get(seatId);
            if ( userInfo != null) {
                if (userInfo.lUid == uid) {
                    seats.add(seatId);
                }
            }
        }

        if ( seats.size() <= 0) {
            return ;
        }

        // Every seat holding the uid is cleared, not just the first.
        for ( int seatId : seats) {
            roomInfo.mSeatUserInfos.remove(seatId);
        }
    }

    /**
     * Checks ownership against AppState.currentRoom; a null current room gives false.
     */
    public static boolean isRoomOwner(long uid) {
        RoomInfo roomInfo = AppState.currentRoom;
        return isOwner(roomInfo, uid);
    }

    /**
     * Same check, for the uid of the current session.
     */
    public static boolean isCurrentUserRoomOwner() {
        RoomInfo roomInfo = AppState.currentRoom;
        long uid = UserSession.getUid2();
        return isOwner(roomInfo, uid);
    }

    /**
     * Also true when there is no current room, because getMusicTimbre returns 0 for a null room.
     */
    public static boolean isCurrentTimbreDefault() {
        return getMusicTimbre(RoomManagerUtils.getCurrentRoom()) == 0;
    }

    /**
     * Linear search of the cached room type list by typeId; returns null when the list is not
     * loaded or no id matches.
     */
    public static RoomTypeInfo getRoomTypeInfo(int type) {
        List<RoomTypeInfo> roomTypeList = AppState.roomTypeList.get();
        if (roomTypeList == null) {
            return null;
        }
        for (RoomTypeInfo typeInfo : roomTypeList) {
            if (typeInfo.typeId == type) {
                return typeInfo;
            }
        }
        return null;
    }

    /**
     * Only a null room maps to ""; a room whose sNotice is null still returns null.
     */
    public static String getNotice(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return "";
        }

        return roomInfo.sNotice;
    }

    public static String getCurrentNotice() {
        return getNotice(RoomManagerUtils.getCurrentRoom());
    }

    public static String getRoomName(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return "";
        }

        return roomInfo.sName;
    }

    public static String getCurrentRoomName() {
        return getRoomName(RoomManagerUtils.getCurrentRoom());
    }

    /**
     * Writes the timbre onto the given room object; a null room is ignored.
     */
    public static void setMusicTimbre(RoomInfo currentRoom, int timbre) {
        if (currentRoom == null) {
            return;
        }

        currentRoom.musicTimbre = timbre;
    }

    public static int getMusicTimbre(RoomInfo currentRoom) {

        if (currentRoom == null) {
            return 0;
        }


        return currentRoom.musicTimbre;
    }
    //setRichLevel
    public static void setRichLevel(RoomInfo currentRoom, long uid, int richLevel) {
        // Updates the rich level of every seated entry with this uid; the owner record is not
        // touched here.
        if (currentRoom == null) {
            return;
        }

        if (currentRoom.mSeatUserInfos != null && currentRoom.mSeatUserInfos.size() > 0) {
            Collection<RoomUserInfo> uesrInfos = currentRoom.mSeatUserInfos.values();
            for (RoomUserInfo userInfo : uesrInfos) {
                if (userInfo != null && userInfo.lUid == uid) {
                    userInfo.iRichLevel = richLevel;
                }
            }
        }

    }
    /**
     * Copies rich and charm levels from the incoming list onto matching seated users, the session
     * user's profile in AppState, and the owner record. Returns true when a seat or the owner
     * changed.
     */
    public static boolean updateUserInfos(RoomInfo roomInfo, List<RoomUserInfo> userInfos, boolean bUpdate) {
        boolean isUpdated = false;
        if ( roomInfo == null) {
            return isUpdated;
        }
        if ( userInfos == null || userInfos.size() <= 0) {
            return isUpdated;
        }

        // For each occupied seat, the first incoming entry with the same uid wins and the inner
        // loop stops. If the list holds uid 5 twice, only the first entry's levels reach the seat.
        if ( roomInfo.mSeatUserInfos != null && roomInfo.mSeatUserInfos.size() > 0) {
            Collection<RoomUserInfo> mUserInfos = roomInfo.mSeatUserInfos.values();
            for ( RoomUserInfo seatUserInfo : mUserInfos) {
                if ( seatUserInfo == null) {
                    continue;
                }
                for (RoomUserInfo userInfo : userInfos) {
                    if ( userInfo != null) {
                        if (seatUserInfo.lUid == userInfo.lUid) {

                            seatUserInfo.iRichLevel = userInfo.iRichLevel;
                            seatUserInfo.iCharmLevel = userInfo.iCharmLevel;
                            isUpdated = true;
                            break;
                        }
                    }
                }
            }
        }

        // The session user and owner updates walk the whole list, so for them the last matching
        // entry wins.
        for ( RoomUserInfo userInfo : userInfos) {
            if ( userInfo == null) {
                continue;
            }
            // Updating the session user alone does not set isUpdated, so a caller sees false if
            // only that user matched.
            if ( userInfo.lUid == UserSession.getUid2()) {
                UserInfo userInfo1 = AppState.userInfo.get();
                if (userInfo1 != null) {
                    userInfo1.iRichLevel = userInfo.iRichLevel;
                    userInfo1.iCharmLevel = userInfo.iCharmLevel;

                    // The changed object is passed back through set so that AppState holds the
                    // updated levels.
                    AppState.userInfo.set(userInfo1);
                }

            }
            // The owner record is updated even when the owner has no seat, which the seat loop
            // above cannot reach.
            RoomUserInfo ownerInfo = roomInfo.tOwnerInfo;
            if ( ownerInfo != null && userInfo.lUid == ownerInfo.lUid) {
                ownerInfo.iRichLevel = userInfo.iRichLevel;
                ownerInfo.iCharmLevel = userInfo.iCharmLevel;
                isUpdated = true;
            }
        }

        return isUpdated;
    }

    /**
     * True only when the user holds a seat and RoomManagerUtils.isSeatMusic accepts that seat; a
     * seatless user gives false.
     */
    public static boolean canSpeakOnSeat(RoomInfo roomInfo, long uid) {
        boolean canSpeak = false;
        if ( roomInfo == null) {
            return false;
        }

        RoomSeatInfo roomSeatInfo = RoomUtils.getSeatInfoByUid(roomInfo, uid);
        if (roomSeatInfo == null) {
            return false;
        }

        canSpeak = RoomManagerUtils.isSeatMusic(roomSeatInfo);

        return canSpeak;
    }

    /**
     * Finds the user's seat id in the occupant map, then returns the seat descriptor stored under
     * that id in mSeatInfos, or null.
     */
    public static RoomSeatInfo getSeatInfoByUid(RoomInfo roomInfo, long uid) {

        RoomSeatInfo seatInfo = null;
        if ( roomInfo == null) {
            return null;
        }

        if ( roomInfo.mSeatUserInfos != null && roomInfo.mSeatUserInfos.size() > 0) {
            // Returns null early when the user is not seated, so the lookup below never runs with
            // NO_SEAT.
            int seatId = getSeatIdByUid(roomInfo, uid);
            if ( seatId == RoomUtils.NO_SEAT) {
                return null;
            }
            if ( roomInfo.mSeatUserInfos.containsKey(seatId)) {

                // The descriptor comes from mSeatInfos, a map separate from the occupant map,
                // keyed by the same seat id.
                seatInfo = roomInfo.mSeatInfos.get(seatId);
            }
        }

        return  seatInfo;
    }

    /**
     * Returns "" when the type is unknown or the type list is not loaded.
     */
    public static String getRoomTypeShortName(int roomType) {
        RoomTypeInfo roomTypeInfo = getRoomTypeInfo(roomType);
        if (roomTypeInfo == null) {
            return "";
        }
        return roomTypeInfo.shortName;
    }

    /**
     * A room counts as private when subState is 1 or prid is positive; either condition alone is
     * enough.
     */
    public static boolean isPrivateRoom(RoomInfo info) {
        boolean result = false;
        if (info == null) {
            return result;
        }
        result = ((info.subState == 1) || (info.prid > 0));

        return result;
    }

    /**
     * Returns "" for a null room; a null content field is returned as it is.
     */
    public static String getContent(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return "";
        }

        return roomInfo.content;
    }

    public static String getCurrentRoomContent() {
        return getContent(RoomManagerUtils.getCurrentRoom());
    }

    public static RoomUserInfo getCurrentRoomUserInfo(long uid) {
        return getUserInfoByUid(RoomManagerUtils.getCurrentRoom(), uid);
    }

    /**
     * Applies the head item to the current room held by RoomManagerUtils.
     */
    public static void setUserHead(long uid, EquipInfo head) {
        setUserHead(RoomManagerUtils.getCurrentRoom(), uid, head);
    }

    /**
     * Sets the head item on the seated entry, and on the owner record when the uid is the owner,
     * so both views show it; uid 0 or less and a null head are ignored.
     */
    public static void setUserHead(RoomInfo roomInfo, long uid, EquipInfo head) {
        if (roomInfo == null || uid <= 0 || head == null) {
            return;
        }

        RoomUserInfo userInfo = getUserInfoByUid(roomInfo, uid);
        if (userInfo != null) {
            userInfo.head = head;
        }

        // The owner record is updated separately because an owner who is not seated has no entry
        // in the seat map.
        if (isOwner(roomInfo, uid) && roomInfo.tOwnerInfo != null) {
            roomInfo.tOwnerInfo.head = head;
        }
    }

    /**
     * Same as below, for the current room.
     */
    public static void setOwnerHead(EquipInfo head) {
        setOwnerHead(RoomManagerUtils.getCurrentRoom(), head);
    }

    /**
     * Only the owner record changes; a seated copy of the owner keeps its old head.
     */
    public static void setOwnerHead(RoomInfo roomInfo, EquipInfo head) {
        if (roomInfo != null && roomInfo.tOwnerInfo != null) {
            roomInfo.tOwnerInfo.head = head;
        }
    }

    /**
     * Builds the owner-and-seat list and removes only the first entry that belongs to the session
     * user.
     */
    public static List<RoomSeatUserInfo> getSeatUserListExcludingSelf() {
        List<RoomSeatUserInfo> userInfos = RoomUtils.getSeatUserListWithOwner();

        if (userInfos != null) {

            int selfPosition = -1;
            // If the session user appears twice, as owner at -1 and in a seat, only the owner
            // entry is removed and the seat entry stays.
            for (int i = 0; i < userInfos.size(); i++) {
                RoomSeatUserInfo seatUserInfo = userInfos.get(i);
                if (seatUserInfo != null && seatUserInfo.getInfo() != null
                        && seatUserInfo.getInfo().lUid == UserSession.getUid2()) {
                    selfPosition = i;
                    break;
                }
            }

            if (selfPosition >= 0) {
                userInfos.remove(selfPosition);
            }
        }
        return userInfos;
    }

    /**
     * Picks the room background: the custom cover URL when set, otherwise the owner's avatar,
     * otherwise the default.
     */
    public static RoomBackground getRoomCover(RoomInfo roomInfo) {
        // 房间信息为null时，使用默认背景
        if (roomInfo == null) {
            return RoomBackground.createDefault();
        }

        // Starts from the default so that a room with no cover and no usable avatar still returns
        // one.
        RoomBackground background = RoomBackground.createDefault();

        // 判断房间是否有自定义Cover
        if (!StringUtils.isEmpty(roomInfo.sCoverUrl)) {
            // A cover URL is wrapped by fromUrl, which marks it as not custom.
            background = RoomBackground.fromUrl(roomInfo.sCoverUrl);
        } else {
            // 没有自定义Cover时，使用房主头像
            if (roomInfo.tOwnerInfo != null && !StringUtils.isEmpty(roomInfo.tOwnerInfo.sAvatar)) {
                // A resize query built by ImageUploadUtils for size 100 is appended to the avatar
                // URL.
                String avatar = roomInfo.tOwnerInfo.sAvatar + "?x-oss-process=image/" + ImageUploadUtils.buildResizeParam(100);

                // Avatars ending in "gif" use the raw URL with no resize query, replacing the one
                // just built.
                if (roomInfo.tOwnerInfo.sAvatar.endsWith("gif")) {
                    avatar = roomInfo.tOwnerInfo.sAvatar;
                }

                background = RoomBackground.fromCustomUrl(avatar);
            }
        }

        return background;
    }

    /**
     * Holds a background URL and whether it came from the owner's avatar; two backgrounds are
     * equal when their URLs match, ignoring case.
     */
    public static class RoomBackground {

        /**
         * Marker stored as the URL of a default background and matched by isDefault.
         */
        public final static String DEFAULT_BACKGROUND = "Default_Background_Gay99";

        public String url;
        public boolean isCustom; //是否为房主自定义的图片

        /**
         * Stores both values as given, with no check on the URL.
         */
        public RoomBackground(boolean isCustom, String url) {
            this.isCustom = isCustom;
            this.url = url;
        }

        public static RoomBackground createDefault() {
            return new RoomBackground(false, DEFAULT_BACKGROUND);
        }

        /**
         * Compares without regard to case, so any casing of the marker counts as default.
         */
        public boolean isDefault() {
            return DEFAULT_BACKGROUND.equalsIgnoreCase(this.url);
        }

        /**
         * Equality uses only the URL: isCustom is not compared, and an empty or null URL is never
         * equal to anything, not even itself.
         */
        @Override
        public boolean equals(Object object) {
            if (object instanceof RoomBackground) {
                RoomBackground other = (RoomBackground) object;
                if (!StringUtils.isEmpty(url) && url.equalsIgnoreCase(other.url)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Used for room cover URLs; the result has isCustom set to false.
         */
        public static RoomBackground fromUrl(String url) {
            return new RoomBackground(false, url);
        }

        /**
         * Used for the owner's avatar; the result has isCustom set to true.
         */
        public static RoomBackground fromCustomUrl(String url) {
            return new RoomBackground(true, url);
        }
    }
}
