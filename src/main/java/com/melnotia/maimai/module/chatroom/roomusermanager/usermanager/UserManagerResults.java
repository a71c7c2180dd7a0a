/*
 * Message types that UserManagerModule posts back to listeners, one per request kind, each
 * carrying a success flag plus the data that request produces. The permission results carry the
 * target uid so a listener can match a reply to the member it changed. The add results also carry
 * the server code, which is -1 after a transport failure.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.usermanager;

import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.net.model.jce.UserInfo;

import java.util.ArrayList;
import java.util.Map;

public class UserManagerResults {

    /**
     * Holds the filtered member list produced by onGetRoomUsers. Unlike the other results, it
     * hides its fields behind getters and setters.
     */
    public static class RoomUsersResult{
        private boolean success;
        /**
         * Empty when the server answered unsuccessfully, null after a transport failure.
         */
        private ArrayList<RoomUsrListElem> users;

        public RoomUsersResult(boolean success, ArrayList<RoomUsrListElem> vRoomUsers){
            this.success = success;
            this.users = vRoomUsers;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }

        public ArrayList<RoomUsrListElem> getUsers() {
            return users;
        }

        public void setUsers(ArrayList<RoomUsrListElem> users) {
            this.users = users;
        }
    }

    public static class RoomInfoResult{
        public boolean success;
        public RoomInfo roomInfo;

        public RoomInfoResult(boolean success, RoomInfo roomInfo){
            this.success = success;
            this.roomInfo = roomInfo;
        }

    }

    /**
     * The success field has package access, unlike the public fields of the other results.
     */
    public static class BatchUserInfoResult{
        boolean success;
        /**
         * Every BatchUserInfoResult sent by UserManagerModule passes null here. The fetched users
         * are placed in UserManagerModule.userInfoCache instead.
         */
        public Map<Long, UserInfo> userInfos;

        public BatchUserInfoResult(boolean success, Map<Long, UserInfo> userInfo){
            this.success = success;
            this.userInfos = userInfo;
        }
    }

    public static class UserInfoResult{
        public boolean success;
        public UserInfo userInfo;

        public UserInfoResult(boolean success, UserInfo userInfo){
            this.success = success;
            this.userInfo = userInfo;
        }
    }

    /**
     * tid is the target uid sent as lTid. The constructor takes code first, then success, then
     * tid.
     */
    public static class AddSubAdminResult{
        public boolean success;
        public long tid;
        /**
         * The server's response code, or -1 when the request failed before any response.
         */
        public int code;

        public AddSubAdminResult(int code, boolean success, long tid){
            this.success = success;
            this.tid = tid;
            this.code = code;
        }
    }

    public static class AddSubReceptionistResult{
        public boolean success;
        public long tid;
        public int code;

        public AddSubReceptionistResult(int code, boolean success, long tid){
            this.success = success;
            this.tid = tid;
            this.code = code;
        }
    }

    public static class AddTopAdminResult{
        public boolean success;
        public long tid;
        public int code;

        public AddTopAdminResult(int code, boolean success, long tid){
            this.success = success;
            this.tid = tid;
            this.code = code;
        }
    }

    public static class AddTopReceptionistResult{
        public boolean success;
        public long tid;
        public int code;

        public AddTopReceptionistResult(int code, boolean success, long tid){
            this.success = success;
            this.tid = tid;
            this.code = code;
        }
    }

    /**
     * Removal results carry no code field, so a listener cannot tell a rejected request from a
     * transport failure.
     */
    public static class DelTopAdminResult{
        public boolean success;
        public long tid;

        public DelTopAdminResult(boolean success, long tid){
            this.success = success;
            this.tid = tid;
        }
    }

    public static class DelSubAdminResult{
        public boolean success;
        public long tid;

        public DelSubAdminResult(boolean success, long tid){
            this.success = success;
            this.tid = tid;
        }
    }

    public static class DelTopReceptionResult{
        public boolean success;
        public long tid;

        public DelTopReceptionResult(boolean success, long tid){
            this.success = success;
            this.tid = tid;
        }
    }

    public static class DelSubReceptionistResult{
        public boolean success;
        public long tid;

        public DelSubReceptionistResult(boolean success, long tid){
            this.success = success;
            this.tid = tid;
        }
    }
}
