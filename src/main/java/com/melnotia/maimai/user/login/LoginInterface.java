package com.melnotia.maimai.user.login;

import com.melnotia.maimai.net.model.jce.UserInfo;

/**
 * Event bus messages about login and the logged-in user's account, posted with
 * EventBusHelper.sendMessage and received with @Subscribe.
 */
public class LoginInterface {

    /**
     * Outcome of a user info query.
     */
    public enum EResult {
        SUCCESS,
        NET_ERR
    }

    /**
     * Posted after a successful login (or on start with a saved login). loginType is the token
     * type, isNewUser is true for a fresh account.
     */
    public static class LoginEventMessage {
        public int loginType;
        public boolean isNewUser;

        public LoginEventMessage(int loginType, boolean isNewUser) {
            this.loginType = loginType;
            this.isNewUser = isNewUser;
        }
    }

    /**
     * The login flow was left.
     */
    public static class LoginExitMessage {
    }

    /**
     * Posted by UserManager on logout. notifyServer is true when the server told us (login
     * elsewhere).
     */
    public static class LogoutEvent {
        public boolean notifyServer;
        public boolean success;
    }

    /**
     * The user was banned.
     */
    public static class BanRefreshEvent {
    }

    /**
     * A new avatar picture was chosen; url is the local path to upload.
     */
    public static class AvatarUpdateEvent {
        public String url;

        public AvatarUpdateEvent(String url) {
            this.url = url;
        }
    }

    /**
     * The new avatar was saved on the server.
     */
    public static class AvatarUpdateSuccess {
    }

    /**
     * The avatar upload failed.
     */
    public static class AvatarFailEvent {
        public int code;
        public String message;

        public AvatarFailEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Asks UserManager to save the given user info on the server.
     */
    public static class UpdateUserInfoRequest {
        public UserInfo userInfo;

        public UpdateUserInfoRequest(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    /**
     * The user info was saved; AppState.userInfo holds the new value.
     */
    public static class UserUpdateEvent {
    }

    /**
     * Posted with UserUpdateEvent after the user info (nick name included) was saved.
     */
    public static class NickUpdateSuccessEvent {
    }

    /**
     * Saving the user info failed; message is the text to show.
     */
    public static class UserUpdateFailedEvent {
        public int code;
        public String message;

        public UserUpdateFailedEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Posted with UserUpdateFailedEvent when saving the user info (nick name included) failed.
     */
    public static class NickUpdateFailedEvent {
        public int code;
        public String message;

        public NickUpdateFailedEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * Asks UserManager to query the logged-in user's info from the server.
     */
    public static class RefreshUserInfo {
        public int type;

        public RefreshUserInfo(int type) {
            this.type = type;
        }
    }

    /**
     * Result of a user info query; userInfo is null unless result is SUCCESS.
     */
    public static class UserInfoResultEvent {
        public EResult result;
        public UserInfo userInfo;

        public UserInfoResultEvent() {
        }

        public UserInfoResultEvent(EResult result, UserInfo userInfo) {
            this.result = result;
            this.userInfo = userInfo;
        }
    }
}
