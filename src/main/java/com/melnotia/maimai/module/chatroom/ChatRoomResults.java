/*
 * Groups small nested holder classes that carry chat room data and request outcomes from one piece
 * of code to another. None of them has logic: constructors copy their arguments into public,
 * mutable fields. Most result classes pair a response object with an error, and nothing here
 * forces exactly one of the two to be set, so a reader should check both. The classes with no
 * fields carry no data at all; a receiver can tell them apart only by their class.
 */
package com.melnotia.maimai.module.chatroom;

import com.melnotia.maimai.net.model.jce.CreateRoomRsp;
import com.melnotia.maimai.net.model.jce.EditPhotoListRsp;
import com.melnotia.maimai.net.model.jce.EditRoomDescRsp;
import com.melnotia.maimai.net.model.jce.GetRoomInfoRsp;
import com.melnotia.maimai.net.model.jce.GetRoomUsersRsp;
import com.melnotia.maimai.net.model.jce.GetSubRoomListRsp;
import com.melnotia.maimai.net.model.jce.GetUsrCardRsp;
import com.melnotia.maimai.net.model.jce.KickRoomUsrRsp;
import com.melnotia.maimai.net.model.jce.OnRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.SetRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.SetRoomUserMICRsp;
import com.melnotia.maimai.net.model.jce.SwitchRoomLockRsp;
import com.melnotia.maimai.net.model.jce.SwitchSubRoomRsp;

public class ChatRoomResults {


    /**
     * Has no fields, so it signals only by its type; the same holds for every field-less class
     * below.
     */
    public static class RoomAckEmpty {
    }


    public static class SubRoomAction {

    }


    public static class RoomEmptyEvent {

    }


    /**
     * Wraps a single boolean so that it can be passed where an object is needed.
     */
    public static class EnabledHolder {
        public boolean enabled;

        public EnabledHolder(boolean enabled) {
            this.enabled = enabled;
        }
    }


    /**
     * The constructor stores its curTime argument unchanged in time; no unit or clock source is
     * set here.
     */
    public static class RoomTimeHolder {
        public long time;

        public RoomTimeHolder(long curTime) {
            this.time = curTime;
        }
    }


    public static class UserIdHolder {
        /**
         * Unlike the other holders, userId is package-private, so only code in
         * com.melnotia.maimai.module.chatroom can read it.
         */
        long userId;

        public UserIdHolder(long userId) {
            this.userId = userId;
        }
    }

    /**
     * Stores the seat position exactly as given; no range check is applied.
     */
    public static class SeatPositionHolder {
        public int position;

        public SeatPositionHolder(int seatPosition) {
            this.position = seatPosition;
        }

    }


    public static class RoomEmptyAck {

    }


    public static class RoomEmptyTick {

    }

    /**
     * Same shape as RoomIdOnly below; each is a separate type, so code matching on one does not
     * receive the other.
     */
    public static class RoomIdHolder {
        public long roomId;

        public RoomIdHolder(long roomId) {
            this.roomId = roomId;
        }
    }

    /**
     * Unlike the other result classes, the error here is typed as Exception rather than Throwable,
     * so an Error cannot be stored.
     */
    public static class RoomInfoResult {
        public GetRoomInfoRsp result;
        public Exception error;

        public RoomInfoResult(GetRoomInfoRsp response, Exception e) {
            this.result = response;
            this.error = e;
        }
    }

    /**
     * Both fields are set straight from the constructor; a caller can pass a response and an error
     * at the same time, or neither.
     */
    public static class SubRoomListResult {
        public GetSubRoomListRsp result;
        public Throwable error;

        public SubRoomListResult(GetSubRoomListRsp response, Throwable e) {
            this.result = response;
            this.error = e;
        }
    }

    public static class SwitchSubRoomResult {
        public SwitchSubRoomRsp response;
        public Throwable error;

        public SwitchSubRoomResult(SwitchSubRoomRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }

    /**
     * Pairs a room id with an int mode; no value of mode is checked or given a meaning here.
     */
    public static class RoomArgs {
        public long roomId;
        public int mode;

        public RoomArgs(long roomId, int mode) {
            this.roomId = roomId;
            this.mode = mode;
        }
    }

    public static class RoomIdOnly {
        public long roomId;

        public RoomIdOnly(long roomId) {
            this.roomId = roomId;
        }
    }

    /**
     * Pairs seat info with a user id; seatInfo may be null because nothing checks it.
     */
    public static class SeatInfoResult {
        public RoomSeatInfo seatInfo;
        public long userId;

        public SeatInfoResult(RoomSeatInfo seatInfo, long userId) {
            this.seatInfo = seatInfo;
            this.userId = userId;
        }
    }



    /**
     * Adds an int type to the usual response/error pair, so one result class can serve more than
     * one kind of description edit.
     */
    public static class DescEditResult {
        public EditRoomDescRsp response;
        public Throwable error;
        public int type;

        public DescEditResult(EditRoomDescRsp rsp, Throwable e,int type) {
            this.response = rsp;
            this.error = e;
            this.type = type;
        }
    }



    public static class RoomUsersResult {
        public GetRoomUsersRsp response;
        public Throwable error;

        public RoomUsersResult(GetRoomUsersRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }


    public static class OnSeatResult {
        public OnRoomSeatRsp response;
        public Throwable error;

        public OnSeatResult(OnRoomSeatRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }



    public static class SetSeatResult {
        public SetRoomSeatRsp response;
        public Throwable error;

        public SetSeatResult(SetRoomSeatRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }




    public static class SetUserMicResult {
        public SetRoomUserMICRsp response;
        public Throwable error;

        public SetUserMicResult(SetRoomUserMICRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }



    public static class RoomLockResult {
        public SwitchRoomLockRsp response;
        public Throwable error;

        public RoomLockResult(SwitchRoomLockRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }


    /**
     * The no-argument constructor leaves flag at its default of false.
     */
    public static class FlagHolder {
        public boolean flag;

        public FlagHolder() {
        }

        public FlagHolder(boolean flag) {
            this.flag = flag;
        }
    }


    public static class ModeFlags {
        public boolean flag;
        public int mode;

        /**
         * mode keeps its default of 0 when this constructor is used.
         */
        public ModeFlags(boolean flag) {
            this.flag = flag;
        }

        public ModeFlags(boolean flag, int mode) {
            this.flag = flag;
            this.mode = mode;
        }
    }
    public static class KickUserResult {
        public KickRoomUsrRsp response;
        public Throwable error;

        public KickUserResult(KickRoomUsrRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }

    public static class UserCardResult {
        public GetUsrCardRsp response;
        public Throwable error;

        public UserCardResult(GetUsrCardRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }


    /**
     * Has no error field, so this holder can report only a response; a failure must travel some
     * other way.
     */
    public static class CreateRoomResult {
        public CreateRoomRsp response;

        public CreateRoomResult(CreateRoomRsp r) {
            response = r;
        }
    }

    /**
     * Holds the response/error pair for a photo list edit; either field may be null.
     */
    public static class EditPhotoListResult {
        public EditPhotoListRsp response;
        public Throwable error;

        public EditPhotoListResult(EditPhotoListRsp rsp, Throwable e) {
            this.response = rsp;
            this.error = e;
        }
    }

}
