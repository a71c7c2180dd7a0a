/*
 * Runs the room-member management requests for a chat room. Each handler below is subscribed with
 * background threading: it takes a request event, calls the matching MaiMaiAgent endpoint, and
 * answers by posting one of the UserManagerResults types through sendMessage. Two static fields
 * are shared by all handlers. currentRoom is set by the room-info handler, read by the member-list
 * filter, and edited in place by the permission handlers once the server accepts a change.
 * userInfoCache is filled by the batch user lookup. Room info should therefore be loaded before
 * the member list is filtered or permissions are changed, or the role checks work against a stale
 * or null room.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.usermanager;

import android.content.Context;

import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.module.chatroom.roomusermanager.adapter.UserItem;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.GetRoomInfoRsp;
import com.melnotia.maimai.net.model.jce.GetRoomUsersRsp;
import com.melnotia.maimai.net.model.jce.GetUserInfoReq;
import com.melnotia.maimai.net.model.jce.GetUserInfoRsp;
import com.melnotia.maimai.net.model.jce.QueryBatchMUserRsp;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.net.model.jce.SetRoomUserPMSNReq;
import com.melnotia.maimai.net.model.jce.SetRoomUserPMSNRsp;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserManagerModule extends BaseEventMessenger {
    private static final String TAG = "UserManagerModule";

    /**
     * Marked volatile so that, under the double-checked locking below, another thread cannot see
     * the reference before the constructor has finished.
     */
    private static volatile UserManagerModule instance = null;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each building an instance.
     */
    public static UserManagerModule getInstance(){
        if(instance == null){
            synchronized(UserManagerModule.class){
                if(instance == null){
                    instance = new UserManagerModule();
                }
            }
        }
        return instance;
    }

    /**
     * Binding is done here rather than in the constructor, so getInstance on its own does not call
     * bind.
     */
    @Override
    public void init2(Context context) {
        this.bind();
    }

    /**
     * Room that every role check and local permission edit in this class works on. It is replaced
     * on a successful room-info response and set to null on any room-info failure.
     */
    public static RoomInfo currentRoom = null;
    /**
     * Users already fetched by the batch lookup, keyed by uid. Entries are only added, from
     * successful batch responses, and nothing in this class removes them.
     */
    public static HashMap<Long, UserInfo> userInfoCache = new HashMap<>();

    /**
     * Fetches the members of room e.id and posts a RoomUsersResult. The list leaves out null
     * entries, entries without user info, the logged-in user, and members whose role excludes them
     * from the list picked by page and size.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetRoomUsers(final RoomUserSlots.PagedPosition e){
        if(e == null) return;
        // page and size are used only as selectors in the role filter below, not to slice the
        // returned list.
        final int page = e.page;
        final int perPage = e.size;

        MaiMaiAgent.roomMembers(UserIdHelper.getLoginUserId().lUid, e.id).subscribe(new ResponseObserver<HttpResponse<GetRoomUsersRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<GetRoomUsersRsp> getRoomUsersRspHttpResponse) {
                Logger.withTag(TAG).log("/room/members %s", getRoomUsersRspHttpResponse);

                // On an unsuccessful response this list stays empty, so the result carries success
                // false with an empty list. A transport failure instead sends a null list.
                ArrayList<RoomUsrListElem> vUsers = new ArrayList<>();

                GetRoomUsersRsp data = new GetRoomUsersRsp();
                data.eCode = getRoomUsersRspHttpResponse.code;
                data.vRoomUsers = getRoomUsersRspHttpResponse.data != null ? getRoomUsersRspHttpResponse.data.vRoomUsers : null;

                if(getRoomUsersRspHttpResponse.success){
                    // Keeps -1 when AppState holds no user, so the self check below then only
                    // drops a member whose uid is -1.
                    long myUid = -1;
                    if(AppState.userInfo.get() != null){
                        myUid = AppState.userInfo.get().lUid;
                    }

                    for(RoomUsrListElem elem : data.vRoomUsers){
                        if(elem == null){
                            continue;
                        }
                        if(elem.tInfo == null){
                            continue;
                        }
                        // The logged-in user is never offered in their own management list.
                        if(elem.tInfo.lUid == myUid){
                            continue;
                        }
                        // Leave out members whose role already matches the requested list
                        if(page == 0){
                            // The four filter cases are: page 0 with size 0 drops DJs and players;
                            // page 0 with any other size drops moderators, DJs and players; page 1
                            // with size 0 drops moderators and managers; page 1 with any other
                            // size drops DJs, moderators and managers. For example, a member who
                            // is only a manager stays in for page 0, size 0 and is dropped for
                            // page 1, size 0.
                            if(perPage == 0){
                                if(RoomUtils.isDj(UserManagerModule.currentRoom, elem.tInfo.lUid)
                                        || RoomUtils.isPlayer(UserManagerModule.currentRoom, elem.tInfo.lUid)){
                                    continue;
                                }
                            } else {
                                if(RoomUtils.isModerator(UserManagerModule.currentRoom, elem.tInfo.lUid)
                                        || RoomUtils.isDj(UserManagerModule.currentRoom, elem.tInfo.lUid)
                                        || RoomUtils.isPlayer(UserManagerModule.currentRoom, elem.tInfo.lUid)){
                                    continue;
                                }
                            }
                        }else if(page == 1){
                            if(perPage == 0){
                                if(RoomUtils.isModerator(UserManagerModule.currentRoom, elem.tInfo.lUid)
                                        || RoomUtils.isManager(UserManagerModule.currentRoom, elem.tInfo.lUid)){
                                    continue;
                                }
                            } else {
                                if(RoomUtils.isDj(UserManagerModule.currentRoom, elem.tInfo.lUid)
                                        || RoomUtils.isModerator(UserManagerModule.currentRoom, elem.tInfo.lUid)
                                        || RoomUtils.isManager(UserManagerModule.currentRoom, elem.tInfo.lUid)){
                                    continue;
                                }
                            }
                        }
                        // Any page value other than 0 or 1 applies no role filter, so every member
                        // that passed the first three checks is kept.
                        vUsers.add(elem);
                    }
                }

                // The success flag is copied from the response, so listeners can tell an
                // unsuccessful response (empty list) from a transport failure (null list).
                UserManagerResults.RoomUsersResult result = new UserManagerResults.RoomUsersResult(getRoomUsersRspHttpResponse.success, vUsers);
                UserManagerModule.this.sendMessage(result);

            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();

                UserManagerResults.RoomUsersResult result = new UserManagerResults.RoomUsersResult(false, null);
                UserManagerModule.this.sendMessage(result);
            }
        });
    }

    /**
     * Looks up one user by e.key and posts a UserInfoResult. On success it carries the response's
     * tInfo; on an unsuccessful response or a failure it carries null. The result is not written
     * to userInfoCache.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetUserInfo(RoomUserSlots.SingleKey e){
        GetUserInfoReq req = new GetUserInfoReq();
        req.lUid = e.key;

        MaiMaiAgent.userInfo(req.lUid).subscribe(new ResponseObserver<HttpResponse<GetUserInfoRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<GetUserInfoRsp> getUserInfoRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/user/info: %s", getUserInfoRspHttpResponse);

                if(getUserInfoRspHttpResponse.success){
                    UserManagerModule.this.sendMessage(new UserManagerResults.UserInfoResult(true, getUserInfoRspHttpResponse.data.tInfo));
                }else{
                    UserManagerModule.this.sendMessage(new UserManagerResults.UserInfoResult(false, null));
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                UserManagerModule.this.sendMessage(new UserManagerResults.UserInfoResult(false, null));
            }
        });
    }

    /**
     * Loads room e.id for the logged-in user and keeps it in currentRoom, which the member filter
     * and the permission handlers then use.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGetRoomInfo(RoomUserSlots.SingleId e){
        MaiMaiAgent.getRoomInfo(UserIdHelper.getLoginUserId().lUid, e.id).subscribe(new ResponseObserver<HttpResponse<GetRoomInfoRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<GetRoomInfoRsp> getRoomInfoRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/base/info/getRoomInfo %s", getRoomInfoRspHttpResponse);

                if(getRoomInfoRspHttpResponse.success){
                    // The room is stored before the result is sent, so any listener that reacts to
                    // the message already sees the new currentRoom.
                    currentRoom = getRoomInfoRspHttpResponse.data.tRoomInfo;

                    // Room limits are applied to UserItem before the result message goes out.
                    UserItem.applyRoomLimits(currentRoom);
                    UserManagerModule.this.sendMessage(new UserManagerResults.RoomInfoResult(true, currentRoom));
                }else{
                    // An unsuccessful response clears the cached room rather than keeping the
                    // previous one, so later role checks do not run against a room that failed to
                    // load.
                    currentRoom = null;
                    UserManagerModule.this.sendMessage(new UserManagerResults.RoomInfoResult(false, null));
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                currentRoom = null;
                UserManagerModule.this.sendMessage(new UserManagerResults.RoomInfoResult(false, null));
            }
        });
    }

    /**
     * Fetches only the users not yet cached and posts a BatchUserInfoResult whose map is always
     * null. Listeners are expected to read the users from userInfoCache. A null event or an empty
     * or null id list returns without posting anything.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBatchGetUserInfo(final RoomUserSlots.IdList e) {
        if (e == null || e.ids == null || e.ids.size() <= 0) {
            return;
        }

        // For example, with ids [5, 7, 9] where 7 is cached with a non-null value, only [5, 9] are
        // requested. A key mapped to null counts as missing and is requested again.
        ArrayList<Long> idArray = new ArrayList<>();
        for(Long id : e.ids){
            if(userInfoCache.containsKey(id)){
                UserInfo userInfo = userInfoCache.get(id);
                if(userInfo != null){
                    continue;
                }
            }
            idArray.add(id);
        }
        // When every id is already cached, success is reported right away with no network call.
        if(idArray.size() <= 0){
            UserManagerModule.this.sendMessage(new UserManagerResults.BatchUserInfoResult(true, null));
            return;
        }

        // The returned Disposable is held only in this local variable, so the request is not
        // cancelled from this class.
        Disposable disposable = MaiMaiAgent.queryBatchUserInfo(idArray).subscribeWith(new ResponseObserver<HttpResponse<QueryBatchMUserRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<QueryBatchMUserRsp> queryBatchMUserRspHttpResponse) {
                QueryBatchMUserRsp data = queryBatchMUserRspHttpResponse.data;
                // A missing body or map is reported as a failure, even if the HTTP call itself
                // succeeded.
                if(data == null || data.mUserInfo == null){
                    UserManagerModule.this.sendMessage(new UserManagerResults.BatchUserInfoResult(false, null));
                    return;
                }

                // Null values in the response map are skipped so they never enter the cache. Keys
                // the server returns that were not requested are still cached.
                for(Long id : data.mUserInfo.keySet()){
                    UserInfo userInfo = queryBatchMUserRspHttpResponse.data.mUserInfo.get(id);
                    if(userInfo != null){
                        userInfoCache.put(id, userInfo);
                    }
                }

                UserManagerModule.this.sendMessage(new UserManagerResults.BatchUserInfoResult(true, null));
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();

                UserManagerModule.this.sendMessage(new UserManagerResults.BatchUserInfoResult(false, null));
            }
        });
    }

    /**
     * Permission handlers below all follow the same pattern. Each builds a request from the
     * logged-in user, room e.first and target e.second. It sends one permission code, and only
     * after the server accepts the change does it edit currentRoom locally through one RoomUtils
     * call. Every outcome posts a result carrying the target uid. This one sends code 1 and on
     * success calls addModerator.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddTopAdmin(RoomUserSlots.SpanPair e){
        if(e == null){
            return;
        }
        // Declared final so the anonymous callbacks can read lTid when building the result. Only
        // its fields are passed to the agent call.
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 1;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    // The local room is changed only on success, so a rejected request leaves
                    // currentRoom as it was.
                    RoomUtils.addModerator(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.AddTopAdminResult(setRoomUserPMSNRspHttpResponse.code, true, req.lTid));
                    Logger.withTag(TAG).warn("onAddTopAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.AddTopAdminResult(setRoomUserPMSNRspHttpResponse.code, false, req.lTid));
                    Logger.withTag(TAG).warn("onAddTopAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                // A transport failure has no server code, so -1 is reported in its place.
                UserManagerModule.this.sendMessage(new UserManagerResults.AddTopAdminResult(-1, false, req.lTid));
            }
        });
    }

    /**
     * Sends permission code 2 for target e.second in room e.first. On success it calls addDj on
     * currentRoom and posts AddTopReceptionistResult, with code -1 on failure.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddTopReceptionist(RoomUserSlots.WindowPair e){
        if(e == null){
            return;
        }
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 2;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    // This local edit keeps the role filter in onGetRoomUsers in step without
                    // fetching the room again.
                    RoomUtils.addDj(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.AddTopReceptionistResult(setRoomUserPMSNRspHttpResponse.code, true, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.AddTopReceptionistResult(setRoomUserPMSNRspHttpResponse.code, false, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                UserManagerModule.this.sendMessage(new UserManagerResults.AddTopReceptionistResult(-1, false, req.lTid));
            }
        });

    }

    /**
     * Sends permission code 3. On success it calls addManager on currentRoom and posts
     * AddSubAdminResult, with code -1 on failure.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddSubAdmin(final RoomUserSlots.RangePair e){
        if(e == null){
            return;
        }
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 3;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    RoomUtils.addManager(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.AddSubAdminResult(setRoomUserPMSNRspHttpResponse.code, true, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.AddSubAdminResult(setRoomUserPMSNRspHttpResponse.code, false, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                UserManagerModule.this.sendMessage(new UserManagerResults.AddSubAdminResult(-1, false, req.lTid));
            }
        });
    }

    /**
     * Sends permission code 4. On success it calls addPlayer on currentRoom and posts
     * AddSubReceptionistResult, with code -1 on failure.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onAddSubReceptionist(final RoomUserSlots.CountPair e){
        if(e == null){
            return;
        }
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 4;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    RoomUtils.addPlayer(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.AddSubReceptionistResult(setRoomUserPMSNRspHttpResponse.code, true, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.AddSubReceptionistResult(setRoomUserPMSNRspHttpResponse.code, false, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                UserManagerModule.this.sendMessage(new UserManagerResults.AddSubReceptionistResult(-1, false, req.lTid));
            }
        });
    }

    /**
     * Sends permission code 9, the same code as the other three removal handlers. On success only
     * removeModerator is applied locally. DelTopAdminResult carries no server code.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDelTopAdmin(RoomUserSlots.OffsetPair e){
        if(e == null){
            return;
        }
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 9;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    RoomUtils.removeModerator(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.DelTopAdminResult(true, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.DelTopAdminResult(false, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                UserManagerModule.this.sendMessage(new UserManagerResults.DelTopAdminResult(false, req.lTid));
            }
        });
    }

    /**
     * Sends permission code 9. On success it calls removeManager on currentRoom and posts
     * DelSubAdminResult.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDelSubAdmin(RoomUserSlots.SeqPair e){
        if(e == null){
            return;
        }
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 9;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    RoomUtils.removeManager(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.DelSubAdminResult(true, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.DelSubAdminResult(false, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                UserManagerModule.this.sendMessage(new UserManagerResults.DelSubAdminResult(false, req.lTid));
            }
        });
    }

    /**
     * Sends permission code 9. On success it calls removePermission on currentRoom and posts
     * DelTopReceptionResult. It shares its name with the next handler, and the two are told apart
     * only by event type.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDelTopReception(RoomUserSlots.TimestampPair e){
        if(e == null){
            return;
        }
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 9;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    RoomUtils.removePermission(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.DelTopReceptionResult(true, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.DelTopReceptionResult(false, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                UserManagerModule.this.sendMessage(new UserManagerResults.DelTopReceptionResult(false, req.lTid));
            }
        });
    }

    /**
     * Handles the UidPair event. It also sends code 9, but on success it calls removePlayer and
     * posts DelSubReceptionistResult, not DelTopReceptionResult.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDelTopReception(RoomUserSlots.UidPair e){
        if(e == null){
            return;
        }
        final SetRoomUserPMSNReq req = new SetRoomUserPMSNReq();
        req.tId = UserIdHelper.getLoginUserId();
        req.lRoomId = e.first;
        req.lTid = e.second;
        req.ePMSN = 9;

        MaiMaiAgent.roomMemberPermissionUpdate(req.tId.lUid, req.lRoomId, req.lTid, req.ePMSN).subscribe(new ResponseObserver<HttpResponse<SetRoomUserPMSNRsp>>() {
            @Override
            protected void onSuccess(HttpResponse<SetRoomUserPMSNRsp> setRoomUserPMSNRspHttpResponse) {
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update %s", setRoomUserPMSNRspHttpResponse);

                if(setRoomUserPMSNRspHttpResponse.success){
                    RoomUtils.removePlayer(currentRoom, req.lTid);

                    UserManagerModule.this.sendMessage(new UserManagerResults.DelSubReceptionistResult(true, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin success, tid:%d", req.lTid);
                } else {
                    UserManagerModule.this.sendMessage(new UserManagerResults.DelSubReceptionistResult(false, req.lTid));
                    Logger.withTag(TAG).warn("onAddSubAdmin error, tid:%d", req.lTid);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag("MaiMaiAgent").log("/room/member/permission/update [onError]");

                UserManagerModule.this.sendMessage(new UserManagerResults.DelSubReceptionistResult(false, req.lTid));
            }
        });
    }

}
