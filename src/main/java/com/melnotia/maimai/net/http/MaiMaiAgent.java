/*
 * Builds the request for each server endpoint the app uses and returns it as an RxJava Observable
 * for the caller to subscribe to. Every public method follows the same path. It gathers its
 * arguments, often into a HashMap whose keys are the server's field names. It then gets an
 * ApiService from one of the two private getRetrofitManager overloads at the bottom, calls the
 * matching service method, and composes the scheduler transformer. The only state shared between
 * calls is the static vAndVersion string, fixed at class initialisation and read by the config
 * requests.
 */
package com.melnotia.maimai.net.http;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.net.http.broadcat.BroadcastData;
import com.melnotia.maimai.net.http.broadcat.BroadcastInfo;
import com.melnotia.maimai.net.http.broadcat.BroadcastItem;
import com.melnotia.maimai.net.http.recharge.FirstRecharge;
import com.melnotia.maimai.net.model.CertConfig;
import com.melnotia.maimai.net.model.CommonConfig;
import com.melnotia.maimai.net.model.GiftConfig;
import com.melnotia.maimai.net.model.GiftCountList;
import com.melnotia.maimai.net.model.HorseInfoRsp;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.net.model.RoomHistoryMsgItem;
import com.melnotia.maimai.net.model.RoomRankThree;
import com.melnotia.maimai.net.model.SilentBean;
import com.melnotia.maimai.net.model.UserConfig;
import com.melnotia.maimai.net.model.WalletInfo;
import com.melnotia.maimai.net.model.banner.PageBannerEntry;
import com.melnotia.maimai.net.model.faq.FaqCategory;
import com.melnotia.maimai.net.model.faq.FaqChatItem;
import com.melnotia.maimai.net.model.headwear.HeadWearEntry;
import com.melnotia.maimai.net.model.home.HomeRoomListEntry;
import com.melnotia.maimai.net.model.hometab.HomeTabListEntry;
import com.melnotia.maimai.net.model.im.ChatMember;
import com.melnotia.maimai.net.model.im.ChatMessage;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.model.jce.ChangeRoomTypeRsp;
import com.melnotia.maimai.net.model.jce.CreateRoomRsp;
import com.melnotia.maimai.net.model.jce.EditPhotoListRsp;
import com.melnotia.maimai.net.model.jce.EditRelaListRsp;
import com.melnotia.maimai.net.model.jce.EditRoomDescRsp;
import com.melnotia.maimai.net.model.jce.GetAppUpInfoRsp;
import com.melnotia.maimai.net.model.jce.GetGameSingleRandRsp;
import com.melnotia.maimai.net.model.jce.GetInRoomRelaListRsp;
import com.melnotia.maimai.net.model.jce.GetRelaInfoRsp;
import com.melnotia.maimai.net.model.jce.GetRelaListRsp;
import com.melnotia.maimai.net.model.jce.GetRoomInfoRsp;
import com.melnotia.maimai.net.model.jce.GetRoomLockRsp;
import com.melnotia.maimai.net.model.jce.GetRoomUsersRsp;
import com.melnotia.maimai.net.model.jce.GetSubRoomListRsp;
import com.melnotia.maimai.net.model.jce.GetUserInfoRsp;
import com.melnotia.maimai.net.model.jce.GetUsrCardRsp;
import com.melnotia.maimai.net.model.jce.KickRoomUsrRsp;
import com.melnotia.maimai.net.model.jce.LoginGetUserRsp;
import com.melnotia.maimai.net.model.jce.MusicTimbreRsp;
import com.melnotia.maimai.net.model.jce.OnRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.PushFollowRsp;
import com.melnotia.maimai.net.model.jce.QueryBatchMUserRsp;
import com.melnotia.maimai.net.model.jce.ReenterRsp;
import com.melnotia.maimai.net.model.jce.RoomTypeInfo;
import com.melnotia.maimai.net.model.jce.SearchRoomRsp;
import com.melnotia.maimai.net.model.jce.SearchUsrRsp;
import com.melnotia.maimai.net.model.jce.SendMessageRsp;
import com.melnotia.maimai.net.model.jce.SendMultiEquipRsp;
import com.melnotia.maimai.net.model.jce.SendMultiGiftRsp;
import com.melnotia.maimai.net.model.jce.SetRoomSeatMusicRsp;
import com.melnotia.maimai.net.model.jce.SetRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.SetRoomUserMICRsp;
import com.melnotia.maimai.net.model.jce.SetRoomUserPMSNRsp;
import com.melnotia.maimai.net.model.jce.SwitchRoomLockRsp;
import com.melnotia.maimai.net.model.jce.SwitchSubRoomRsp;
import com.melnotia.maimai.net.model.jce.UpdateMUserInfoRsp;
import com.melnotia.maimai.net.model.jce.UpdateNewFanIdRsp;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.net.model.jce.UsrPhoto;
import com.melnotia.maimai.net.model.pay.ExchangeGoldItem;
import com.melnotia.maimai.net.model.pay.ExchangeTicketItem;
import com.melnotia.maimai.net.model.pay.GoogleProdInfo;
import com.melnotia.maimai.net.model.pay.IncomDetailItem;
import com.melnotia.maimai.net.model.pay.PayOrder;
import com.melnotia.maimai.net.model.pay.PayResult;
import com.melnotia.maimai.net.model.pay.WalletData;
import com.melnotia.maimai.net.model.pay.WalletDetailList;
import com.melnotia.maimai.net.model.pay.WalletIncome;
import com.melnotia.maimai.net.model.pay.WeekIncome;
import com.melnotia.maimai.net.model.room.RoomGameConfig;
import com.melnotia.maimai.net.model.room.RoomGeneralizeEntry;
import com.melnotia.maimai.net.model.room.WeekRankSwitch;
import com.melnotia.maimai.net.model.systemmsg.SystemMsg;
import com.melnotia.maimai.net.model.task.TaskDaily;
import com.melnotia.maimai.net.model.task.TaskItem;
import com.melnotia.maimai.net.model.task.TaskSignReward;
import com.melnotia.maimai.utils.AppInfo;
import com.melnotia.maimai.utils.RxSchedulers;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Query;

/**
 * Static entry points for the HTTP API. Each method fills in the parameters of one ApiService
 * call, usually as a map whose keys are the server's field names, and returns that call after
 * .compose(RxSchedulers.ioToMain()). getChatSession is the only one returned without that step. Nothing
 * in this class retries, caches or inspects a response.
 */
public class MaiMaiAgent {
    public static final String TAG = "MaiMaiAgent";

    /**
     * Takes no arguments, so the request holds only what the ApiService method itself supplies; it
     * goes through the no-argument getRetrofitManager like most calls here.
     */
    public static Observable<HttpResponse<UserConfig>> getUserConfig() {
        return getRetrofitManager().getUserConfig()
                .compose(RxSchedulers.ioToMain());
    }

    // 获取用户登录信息
    public static Observable<HttpResponse<LoginGetUserRsp>> userLogin() {
        // Like getUserConfig, this passes nothing. Any identity the request needs comes from the
        // ApiService side, not from this method.
        return getRetrofitManager().userLogin()
                .compose(RxSchedulers.ioToMain());
    }

    // 个人信息获取
    public static Observable<HttpResponse<GetUserInfoRsp>> userInfo(long uid) {
        // The uid is handed to the service method as a plain argument rather than packed into a
        // map, the pattern used by the single-id lookups here.
        return getRetrofitManager().userInfo(uid)
                .compose(RxSchedulers.ioToMain());
    }

    // 信息更新
    public static Observable<HttpResponse<UpdateMUserInfoRsp>> userInfoUpdate(long uid, UserInfo userInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tUserInfo", userInfo);
        return getRetrofitManager().userInfoUpdate(userInfo)
                .compose(RxSchedulers.ioToMain());
    }

    // 完成任务
    public static Observable<HttpResponse<String>> taskFinish(long taskId) {
        // Builds a one-entry map; for taskId 42 the service receives {"taskId"=42}.
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        return getRetrofitManager().taskFinish(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 用户相册编辑
    public static Observable<HttpResponse<EditPhotoListRsp>> userPhotoEdit(long uid, List<UsrPhoto> addPhotos, List<Long> delPhotos) {
        // Both lists go in as given. HashMap accepts null values, so a null list is sent as a null
        // entry rather than being dropped, and an empty list is sent as an empty list.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("addPhotos", addPhotos);
        map.put("delPhotos", delPhotos);
        return getRetrofitManager().userPhotoEdit(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * The two ids are passed by position, so callers must keep uid first and tUid second to match
     * the service method's parameter order.
     */
    public static Observable<HttpResponse<GetUsrCardRsp>> userProfile(long uid, long tUid) {
        return getRetrofitManager().userProfile(uid, tUid)
                .compose(RxSchedulers.ioToMain());
    }

    // 关系链单个用户信息查询
    public static Observable<HttpResponse<GetRelaInfoRsp>> userRelationStatistic(long uid) {
        return getRetrofitManager().userRelationStatistic(uid)
                .compose(RxSchedulers.ioToMain());
    }

    // 关系链信息
    public static Observable<HttpResponse<GetRelaListRsp>> userRelation(long uid, int type, int pos, int len) {
        // type, pos and len are forwarded unchanged with no range check here, so a zero or
        // negative len reaches the server as given.
        return getRetrofitManager().userRelation(uid, type, pos, len)
                .compose(RxSchedulers.ioToMain());
    }

    // 关系链信息更新
    public static Observable<HttpResponse<EditRelaListRsp>> userRelationUpdate(long uid, int eType, List<Long> tidToAdd, List<Long> tidToDel) {
        // The wire keys differ from the Java names: eType is sent as "type", tidToAdd as "addIds"
        // and tidToDel as "delIds". Renaming a parameter is harmless, but these strings must match
        // what the server reads.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", eType);
        map.put("addIds", tidToAdd);
        map.put("delIds", tidToDel);
        return getRetrofitManager().userRelationUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间生成
    public static Observable<HttpResponse<CreateRoomRsp>> roomSubCreate(long uid, String name, int type) {
        // name goes under "sName" and type under "eType", so the keys carry the server's prefixes
        // rather than the parameter names.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("sName", name);
        map.put("eType", type);
        return getRetrofitManager().roomSubCreate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 子房间信息查询
    public static Observable<HttpResponse<GetSubRoomListRsp>> roomSubRooms(@Query("uid") long uid, @Query("roomId") long lRoomId, @Query("pos") int pos, @Query("len") int len) {
        // The @Query annotations on these parameters have no effect: Retrofit reads annotations
        // only from the service interface, not from this static method. The values are simply
        // passed by position to the ApiService method.
        return getRetrofitManager().roomSubRooms(uid, lRoomId, pos, len)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间锁状态查询
    public static Observable<HttpResponse<GetRoomLockRsp>> roomState(@Query("uid") long uid, @Query("roomId") long roomId) {
        // As with roomSubRooms, the annotations here are inert and uid and roomId are forwarded in
        // order.
        return getRetrofitManager().roomState(uid, roomId)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间成员列表
    public static Observable<HttpResponse<GetRoomUsersRsp>> roomMembers(long uid, long roomId) {
        // Passes uid and roomId as separate arguments, whereas getRoomInfo packs the same pair
        // into a map.
        return getRetrofitManager().roomMembers(uid, roomId)
                .compose(RxSchedulers.ioToMain());
    }

    // 关系链信息
    public static Observable<HttpResponse<GetInRoomRelaListRsp>> userFriendsAudience(long uid, int type) {
        // type is forwarded unchanged; this method does not check or map it.
        return getRetrofitManager().userFriendsAudience(uid, type)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间成员禁言
    public static Observable<HttpResponse<SetRoomUserMICRsp>> roomMemberMicUpdate(long uid, long lRoomId, long lTid, int eState) {
        // The keys match the parameter names exactly, including the "l" and "e" prefixes, so the
        // target user goes under "lTid" and the new state under "eState".
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("lTid", lTid);
        map.put("eState", eState);
        return getRetrofitManager().roomMemberMicUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间信息查询
    public static Observable<HttpResponse<GetRoomInfoRsp>> getRoomInfo(long uid, long roomId) {
        // Sends uid and roomId in a map under "uid" and "roomId", unlike roomMembers and
        // roomState, which pass the same values as separate arguments.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomId", roomId);
        return getRetrofitManager().getRoomInfo(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间消息
    public static Observable<HttpResponse<SendMessageRsp>> roomMessage(long uid, String sContent, int eType) {
        // The map has only three keys, uid, eType and sContent; no room id is included in this
        // request.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("eType", eType);
        map.put("sContent", sContent);
        return getRetrofitManager().roomMessage(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间成员权限变更
    public static Observable<HttpResponse<SetRoomUserPMSNRsp>> roomMemberPermissionUpdate(long uid, long lRoomId, long lTid, int ePMSN) {
        // Same key layout as roomMemberMicUpdate, with the permission value under "ePMSN" in place
        // of "eState".
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("lTid", lTid);
        map.put("ePMSN", ePMSN);
        return getRetrofitManager().roomMemberPermissionUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间成员礼物
    public static Observable<HttpResponse<SendMultiGiftRsp>> roomMemberGift(long uid, long lRoomId, int iGiftNum, int iGiftId, int iBatch, ArrayList<Long> tids) {
        // iGiftNum, iGiftId and iBatch are sent as given with no check that they are positive. The
        // recipient list goes under "vTids", the same key roomMemberEquip uses.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("iGiftNum", iGiftNum);
        map.put("iGiftId", iGiftId);
        map.put("iBatch", iBatch);
        map.put("vTids", tids);
        return getRetrofitManager().roomMemberGift(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间成员装备
    public static Observable<HttpResponse<SendMultiEquipRsp>> roomMemberEquip(long uid, long lRoomId, int iEquipType, int iEquipNum, int iEquipId, ArrayList<Long> tids) {
        // Mirrors roomMemberGift but carries an equipment type, count and id; recipients again go
        // under "vTids".
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("iEquipType", iEquipType);
        map.put("iEquipNum", iEquipNum);
        map.put("iEquipId", iEquipId);
        map.put("vTids", tids);
        return getRetrofitManager().roomMemberEquip(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间成员踢人
    public static Observable<HttpResponse<KickRoomUsrRsp>> roomMemberKick(long uid, long lRoomId, long lTid) {
        // The room id is sent under "roomId", not the "lRoomId" key most room-member calls here
        // use, so the two spellings must not be unified on this side.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomId", lRoomId);
        map.put("lTid", lTid);
        return getRetrofitManager().roomMemberKick(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 麦位音乐状态更新
    public static Observable<HttpResponse<SetRoomSeatMusicRsp>> roomSeatMusicUpdate(long uid, long lRoomId, long iSeatId, int eMusic) {
        // iSeatId is a long here and is boxed as a Long in the map; eMusic is sent as an int under
        // the same name.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("iSeatId", iSeatId);
        map.put("eMusic", eMusic);
        return getRetrofitManager().roomSeatMusicUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 音视频频道上下麦
    public static Observable<HttpResponse<OnRoomSeatRsp>> roomSeatMemberUpdate(long uid, long lTid, long iSeatId, int onOrDown) {
        // onOrDown is sent under the key "state", and the map holds no room id, only the seat, the
        // caller and the target user.
        Map<String, Object> map = new HashMap<>();
        map.put("iSeatId", iSeatId);
        map.put("uid", uid);
        map.put("lTid", lTid);
        map.put("state", onOrDown);
        return getRetrofitManager().roomSeatMemberUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 子房间改变
    public static Observable<HttpResponse<SwitchSubRoomRsp>> roomSubStateUpdate(long uid, int eState) {
        // The eState parameter is sent under "eSubState".
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("eSubState", eState);
        return getRetrofitManager().roomSubStateUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间音色更新
    public static Observable<HttpResponse<MusicTimbreRsp>> roomMusicTimbreUpdate(long uid, int musicTimbre, long lRoomId) {
        // Carries uid, the timbre value and the room id; musicTimbre is passed through without
        // range checks.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("musicTimbre", musicTimbre);
        map.put("lRoomId", lRoomId);
        return getRetrofitManager().roomMusicTimbreUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 推送粉丝
    public static Observable<HttpResponse<PushFollowRsp>> roomPushFollow(long uid) {
        // The map's only entry is the caller's uid.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        return getRetrofitManager().roomPushFollow(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 重进房间
    public static Observable<HttpResponse<ReenterRsp>> roomReenter(long uid, long lRoomId) {
        // Sends the same uid and lRoomId pair as roomHeartbeat, but to a different service method.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        return getRetrofitManager().roomReenter(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间心跳接口
    public static Observable<HttpResponse<Long>> roomHeartbeat(long uid, long lRoomId) {
        // Each call to this method builds one request. Nothing here repeats it, so any periodic
        // heartbeat has to be driven by the caller.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        return getRetrofitManager().roomHeartbeat(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间麦状态更新
    public static Observable<HttpResponse<SetRoomSeatRsp>> roomSeatStateUpdate(long uid, long lRoomId, long iSeatId, int eState, int eMIC, int eMusic) {
        // All three states (seat, mic and music) are sent together in one map, so a caller
        // changing one of them must still supply the current values of the other two.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("iSeatId", iSeatId);
        map.put("eState", eState);
        map.put("eMIC", eMIC);
        map.put("eMusic", eMusic);
        return getRetrofitManager().roomSeatStateUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间状态变更
    public static Observable<HttpResponse<SwitchRoomLockRsp>> roomLockUpdate(long uid, long roomId, int iPassword) {
        // The key is spelled "iPassWord" with a capital W. Because the code is an int, a code
        // typed as 0123 arrives as 123, so leading zeros are lost.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomId", roomId);
        map.put("iPassWord", iPassword);
        return getRetrofitManager().roomLockUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 房间类型变更
    public static Observable<HttpResponse<ChangeRoomTypeRsp>> roomTypeUpdate(long uid, long lRoomId, int eType) {
        // eType is forwarded under its own name with the room id.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("eType", eType);
        return getRetrofitManager().roomTypeUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 资料编辑
    public static Observable<HttpResponse<EditRoomDescRsp>> roomInfoUpdate(long uid, String sNotice, String sName, String sCoverUrl, long lRoomId, String content) {
        // All six fields are always put in the map. A null string is sent as a null value rather
        // than being left out, so callers that change only one field still pass the others.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("sNotice", sNotice);
        map.put("sName", sName);
        map.put("sCoverUrl", sCoverUrl);
        map.put("lRoomId", lRoomId);
        map.put("content", content);
        return getRetrofitManager().roomInfoUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 上报应用信息
    public static Observable<HttpResponse<String>> appReportInfo(@NonNull Map<String, Object> info) {
        // The caller's map is handed over as the request payload, so it must already use the
        // server's keys. This call uses the apiUrl overload.
        return getRetrofitManager(RemoteConfigManager.UrlConfig.apiUrl)
                .appReportInfo(info)
                .compose(RxSchedulers.ioToMain());
    }

    // 渠道追踪信息上报
    public static Observable<HttpResponse<String>> chnlReportTraceInfo(RequestBody body) {
        // The caller supplies a ready-made RequestBody, so its content and media type are decided
        // entirely by the caller.
        return getRetrofitManager().chnlReportTraceInfo(body)
                .compose(RxSchedulers.ioToMain());
    }

    // 搜索房间
    public static Observable<HttpResponse<SearchRoomRsp>> searchRoom(@Query("uid") long uid, @Query("keys") String keys, @Query("pos") int pos, @Query("len") int len, @Query("refresh") boolean refresh) {
        // The annotations are inert here too; keys, pos, len and refresh are forwarded in that
        // order.
        return getRetrofitManager().searchRoom(uid, keys, pos, len, refresh)
                .compose(RxSchedulers.ioToMain());
    }

    // 搜索用户
    public static Observable<HttpResponse<SearchUsrRsp>> searchUser(@Query("uid") long uid, @Query("keys") String keys, @Query("pos") int pos, @Query("len") int len, @Query("refresh") boolean refresh) {
        // Identical in shape to searchRoom but calls the user search service method.
        return getRetrofitManager().searchUser(uid, keys, pos, len, refresh)
                .compose(RxSchedulers.ioToMain());
    }

    // 版本更新
    public static Observable<HttpResponse<GetAppUpInfoRsp>> getAppUpInfo(@Query("channel") String channel, @Query("platform") int platform, @Query("sVersion") String sVersion) {
        // channel, platform and sVersion are forwarded unchanged; the caller chooses which version
        // string to report.
        return getRetrofitManager().getAppUpInfo(channel, platform, sVersion)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * No arguments; the result type SilentBean is whatever the service method returns.
     */
    public static Observable<HttpResponse<SilentBean>> getSilentStatus() {
        return getRetrofitManager().getSilentStatus()
                .compose(RxSchedulers.ioToMain());
    }

    // 获取AppConfig配置接口
    public static Observable<HttpResponse<CommonConfig>> getCommonConfig() {
        // The version is sent twice: once through vAndVersion, fixed at class initialisation, and
        // once as the raw AppInfo.versionName read now. The two can differ only if AppInfo.versionName
        // changed after the class was loaded.
        Map<String, Object> map = new HashMap<>();
        // "app" is always the literal "android", so the platform is never taken from the caller.
        map.put("app", "android");
        map.put("version", AppInfo.versionName);
        // Uses the apiUrl overload and passes vAndVersion as a separate argument ahead of the map.
        return getRetrofitManager(RemoteConfigManager.UrlConfig.apiUrl)
                .getCommonConfig(vAndVersion, map)
                .compose(RxSchedulers.ioToMain());
    }

    // 广播信息获取
    public static Observable<HttpResponse<BroadcastData>> getBroadcastData() {
        // No arguments; fetches BroadcastData through the default service instance.
        return getRetrofitManager().getBroadcastData()
                .compose(RxSchedulers.ioToMain());
    }

    // 发送世界广播
    public static Observable<HttpResponse<BroadcastInfo>> sendBroadcast(String content, int userBroadcastType) {
        // Calls the service method named userSendBroadcast. The map carries only the content and
        // the broadcast type, with no uid.
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("userBroadcastType", userBroadcastType);
        return getRetrofitManager().userSendBroadcast(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 广播刷新列表
    public static Observable<HttpResponse<List<BroadcastItem>>> broadcastList(long id, int sync) {
        // id and sync are forwarded unchanged; this method gives no meaning to either value.
        return getRetrofitManager().broadcastList(id, sync)
                .compose(RxSchedulers.ioToMain());
    }

    // 系统消息
    public static Observable<HttpResponse<List<SystemMsg>>> systemMsg(long lastMsgId, long len) {
        // Both lastMsgId and len are longs here, unlike the int len used in most other paged
        // calls.
        return getRetrofitManager().systemMsg(lastMsgId, len)
                .compose(RxSchedulers.ioToMain());
    }

    // 获取签到任务列表
    public static Observable<HttpResponse<TaskDaily>> getTaskSignList() {
        // The sign-in list, daily list and growth list come from three separate service methods,
        // each taking no arguments.
        return getRetrofitManager().getTaskSignList()
                .compose(RxSchedulers.ioToMain());
    }

    // 获取每日任务列表
    public static Observable<HttpResponse<List<TaskItem>>> getDailyTaskList() {
        return getRetrofitManager().getDailyTaskList()
                .compose(RxSchedulers.ioToMain());
    }

    // 获取成长任务列表
    public static Observable<HttpResponse<List<TaskItem>>> getImprovementTaskList() {
        return getRetrofitManager().getImprovementTaskList()
                .compose(RxSchedulers.ioToMain());
    }

    // 每日签到
    public static Observable<HttpResponse<TaskSignReward>> taskSign() {
        // Makes one sign-in request per call; nothing here stops the same day from being submitted
        // twice.
        return getRetrofitManager().taskSign()
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Built once, when the class is initialised, from AppInfo.versionName at that moment. A version of
     * "1.2.0" gives "v1.2.0" for every later call, and changing AppInfo.versionName afterwards does
     * not change it. Static initialisers finish before any static method here can run, so
     * declaring this field below the methods that read it makes no difference.
     */
    private static String vAndVersion = "v" + AppInfo.versionName;

    // 获取礼物配置的扩展信息
    public static Observable<HttpResponse<GiftConfig>> getGiftConfig(String ts) {
        // Sends the class-load version string together with the caller's ts value through the
        // apiUrl overload.
        return getRetrofitManager(RemoteConfigManager.UrlConfig.apiUrl)
                .getGiftConfig(vAndVersion, ts)
                .compose(RxSchedulers.ioToMain());
    }

    // 获取礼物数量差别的配置信息
    public static Observable<HttpResponse<GiftCountList>> getGiftCount() {
        // Goes through the apiUrl overload like getGiftConfig, but sends no version string.
        return getRetrofitManager(RemoteConfigManager.UrlConfig.apiUrl)
                .getGiftCount()
                .compose(RxSchedulers.ioToMain());
    }

    // 获取所有马匹配置信息
    public static Observable<HttpResponse<HorseInfoRsp>> getAllHorse() {
        // No arguments; the response type HorseInfoRsp comes from the service method.
        return getRetrofitManager().getAllHorse()
                .compose(RxSchedulers.ioToMain());
    }

    // 首页房间列表
    public static Observable<HttpResponse<HomeRoomListEntry>> getHomeRoomList(int type, int len, int pos, long uid) {
        // The parameter order (type, len, pos, uid) differs from the wire keys: len is sent as
        // "size" and uid as "userId". getHomeRoomList(1, 20, 0, 9) therefore sends {type=1,
        // size=20, pos=0, userId=9}.
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("size", len);
        map.put("pos", pos);
        map.put("userId", uid);
        return getRetrofitManager().getHomeRoomList(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 首页Banner 列表
    public static Observable<HttpResponse<PageBannerEntry>> getHomePageBanner() {
        // Always passes the fixed argument 2, so callers cannot choose another value through this
        // method.
        return getRetrofitManager().getHomePageBanner(2)
                .compose(RxSchedulers.ioToMain());
    }

    // 首页用户所在房间列表
    public static Observable<HttpResponse<RoomGeneralizeEntry>> getInRoom() {
        // No arguments; returns the service's RoomGeneralizeEntry unchanged.
        return getRetrofitManager().getInRoom()
                .compose(RxSchedulers.ioToMain());
    }

    // 首页Tab 列表
    public static Observable<HttpResponse<HomeTabListEntry>> getHomeTabList() {
        return getRetrofitManager().getHomeTabList()
                .compose(RxSchedulers.ioToMain());
    }

    // 头饰配置
    public static Observable<HttpResponse<HeadWearEntry>> getHomeWareConfig() {
        // The public name says HomeWare, but it calls the service method getHeadWareConfig.
        return getRetrofitManager().getHeadWareConfig()
                .compose(RxSchedulers.ioToMain());
    }

    // 获取房间历史消息
    public static Observable<HttpResponse<List<RoomHistoryMsgItem>>> getRoomHistoryChatMsg(long roomId, boolean isSpeaking) {
        // The boolean is turned into an int for the service: true becomes 1 and false becomes 0.
        return getRetrofitManager().getRoomHistoryMsg(roomId, isSpeaking ? 1 : 0)
                .compose(RxSchedulers.ioToMain());
    }

    // 上报FCM推送令牌
    public static Observable<HttpResponse<String>> reportFcmToken(String fcmToken) {
        // The channel and OS version are read from AppInfo each time this runs, so a token report
        // always carries the values current at that moment.
        HashMap<String, Object> map = new HashMap<>();
        map.put("fcmToken", fcmToken);
        map.put("channel", AppInfo.getChannel());
        map.put("osVersion", AppInfo.getOsVersion());
        return getRetrofitManager().reportFcmToken(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * No arguments; goes through the default service instance.
     */
    public static Observable<HttpResponse<FirstRecharge>> getFirstRecharge() {
        return getRetrofitManager().getFirstRecharge()
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<WalletInfo>> getWallet() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserSession.getUid2());
        // Uses the apiUrl overload and calls getWallet with no arguments.
        return getRetrofitManager(RemoteConfigManager.UrlConfig.apiUrl)
                .getWallet()
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Both objects are nested as values under "payOrder" and "googleIapInfo". How they are turned
     * into the request body depends on the service's converter.
     */
    public static Observable<HttpResponse<PayResult>> walletPayOrderV2(PayOrder orderData, GoogleProdInfo inappPara) {
        Map<String, Object> map = new HashMap<>();
        map.put("payOrder", orderData);
        map.put("googleIapInfo", inappPara);
        return getRetrofitManager().walletPayOrderV2(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 查询支付结果
    public static Observable<HttpResponse<PayResult>> walletPayAcquire(String appOrderId) {
        // Sends only the order id. Calling it again for the same id builds a new, independent
        // request, so repeated polling is up to the caller.
        Map<String, Object> map = new HashMap<>();
        map.put("appOrderId", appOrderId);
        return getRetrofitManager().walletPayAcquire(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 充值属性信息
    public static Observable<HttpResponse<WalletData>> walletRechargePropertyInfoV2(String userId) {
        // userId is a String here, unlike the long uids used by the room and user calls.
        return getRetrofitManager().walletRechargePropertyInfoV2(userId)
                .compose(RxSchedulers.ioToMain());
    }

    // 下麦信息上报
    public static Observable<HttpResponse<String>> uploadLeaveMicInfo(long roomId, long userId) {
        // The key is lowercase "roomid". clientTime is taken when this method runs, not when the
        // request is sent, so an Observable built now and subscribed later carries the earlier
        // time.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        map.put("roomid", roomId);
        map.put("clientTime", System.currentTimeMillis());
        return getRetrofitManager(RemoteConfigManager.UrlConfig.apiUrl)
                .uploadLeaveMicInfo(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * No arguments; returns the caller's income summary as given by the service.
     */
    public static Observable<HttpResponse<WalletIncome>> walletIncomeMy() {
        return getRetrofitManager().walletIncomeMy()
                .compose(RxSchedulers.ioToMain());
    }

    // 获取我的钱包明细
    public static Observable<HttpResponse<WalletDetailList>> walletWalletDetail(int page, int pageSize) {
        // page and pageSize are passed as separate arguments rather than in a map.
        return getRetrofitManager().walletWalletDetail(page, pageSize)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<WeekIncome>> walletIncomeWeek() {
        return getRetrofitManager().walletIncomeWeek()
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * date is forwarded as a string with no format check, so it must already be in whatever form
     * the server expects.
     */
    public static Observable<HttpResponse<List<IncomDetailItem>>> walletIncomeGift(int page, int pageSize, String date) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("date", date);
        return getRetrofitManager().walletIncomeGift(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Same three keys as walletIncomeGift, sent to the room-income service method instead.
     */
    public static Observable<HttpResponse<List<IncomDetailItem>>> walletIncomeRoom(int page, int pageSize, String date) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("date", date);
        return getRetrofitManager().walletIncomeRoom(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * No arguments; fetches the gold exchange information.
     */
    public static Observable<HttpResponse<ExchangeGoldItem>> walletExchangeExchangeInfo() {
        return getRetrofitManager().walletExchangeExchangeInfo()
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<ExchangeTicketItem>> walletExchangeTicketInfo() {
        return getRetrofitManager().walletExchangeTicketInfo()
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * giftId is a long and num an int; neither is checked to be positive before sending.
     */
    public static Observable<HttpResponse<String>> walletExchangeTicketRun(long giftId, int num) {
        Map<String, Object> map = new HashMap<>();
        map.put("giftId", giftId);
        map.put("num", num);
        return getRetrofitManager().walletExchangeTicketRun(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * The caller's data string is sent as given under "data"; its structure is up to the caller.
     */
    public static Observable<HttpResponse<String>> walletExchangeExchange(String data) {
        Map<String, Object> map = new HashMap<>();
        map.put("data", data);
        return getRetrofitManager().walletExchangeExchange(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 获取房间排行榜一二三名
    public static Observable<HttpResponse<RoomRankThree>> getTopThreeRank(long roomId) {
        // Wraps roomId in a map and uses the apiUrl overload, unlike getRoomRank, which passes
        // roomId directly through the default instance.
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        return getRetrofitManager(RemoteConfigManager.UrlConfig.apiUrl)
                .getTopThreeRank(map)
                .compose(RxSchedulers.ioToMain());
    }

    // 反馈提交
    public static Observable<HttpResponse<String>> feedbackSubmit(Map<String, Object> map) {
        // Like appReportInfo, the caller's map becomes the payload unchanged, so it must carry the
        // server's field names.
        return getRetrofitManager().feedbackSubmit(map)
                .compose(RxSchedulers.ioToMain());
    }


    // ------------------------------------------------------------------------------------------
    // 私聊
    // ------------------------------------------------------------------------------------------
    public static Observable<HttpResponse<List<Conversation>>> getChatSession(@Query("uid") long uid) {
        // Returned without .compose(RxSchedulers.ioToMain()), unlike every other method here, so
        // whatever that step does is left to the caller.
        return getRetrofitManager().getChatSession(uid);
    }

    /**
     * The target user is sent under "tid".
     */
    public static Observable<HttpResponse<Conversation>> createChatSession(long uid, long targetId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tid", targetId);
        return getRetrofitManager().createChatSession(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * The conversation is identified by the string gid; the annotations are inert and both values
     * are passed in order.
     */
    public static Observable<HttpResponse<List<ChatMember>>> getChatMembers(@Query("gid") String gid, @Query("uid") long uid) {
        return getRetrofitManager().getChatMembers(gid, uid)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * offset and size page the messages and are forwarded unchanged.
     */
    public static Observable<HttpResponse<List<ChatMessage>>> getChatMessage(@Query("gid") String gid, @Query("uid") long uid, @Query("offset") int offset, @Query("size") int size) {
        return getRetrofitManager().getChatMessage(gid, uid, offset, size)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Only gid is sent; no uid accompanies the delete.
     */
    public static Observable<HttpResponse<String>> delChatSession(@Query("gid") String gid) {
        return getRetrofitManager().delChatSession(gid)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * type is a String here, not an int as in roomMessage, and is sent with the uid, gid and
     * content.
     */
    public static Observable<HttpResponse<ChatMessage>> sendChatMessage(long uid, String gid, String type, String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("gid", gid);
        map.put("type", type);
        map.put("content", content);
        return getRetrofitManager().sendChatMessage(map)
                .compose(RxSchedulers.ioToMain());
    }

    // ------------------------------------------------------------------------------------------
    // FAQ
    // ------------------------------------------------------------------------------------------
    public static Observable<HttpResponse<List<FaqCategory>>> userFaqFrequent() {
        // No arguments; returns the frequent FAQ categories.
        return getRetrofitManager().userFaqFrequent()
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * The int id is passed as the service's first argument, and len as the second.
     */
    public static Observable<HttpResponse<List<FaqChatItem>>> userFaqList(@Query("lastMsgId") int id, @Query("len") int len) {
        return getRetrofitManager().userFaqList(id, len)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * type is sent under "msgType" and the text under "msg".
     */
    public static Observable<HttpResponse<String>> userFaqAsk(int type, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", type);
        map.put("msg", msg);
        return getRetrofitManager().userFaqAsk(map)
                .compose(RxSchedulers.ioToMain());
    }

    // ------------------------------------------------------------------------------------------
    // 音乐中心
    // ------------------------------------------------------------------------------------------
    public static Observable<HttpResponse<List<Music>>> getHotMusicList(int page, int pageSize) {
        // Calls the service method hotMusic; page and pageSize pass through unchanged.
        return getRetrofitManager().hotMusic(page, pageSize)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Calls myMusic with the same paging pair as getHotMusicList.
     */
    public static Observable<HttpResponse<List<Music>>> getMyMusicList(int page, int pageSize) {
        return getRetrofitManager().myMusic(page, pageSize)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * The search key is the last argument, after the paging pair.
     */
    public static Observable<HttpResponse<List<Music>>> searchMusic(int page, int pageSize, String searchKey) {
        return getRetrofitManager().searchMusic(page, pageSize, searchKey)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Builds the same nine-key map as addMusic and differs only in the service method it calls. A
     * null music throws NullPointerException at the first getter.
     */
    @Deprecated
    public static Observable<HttpResponse<String>> uploadMusic(Music music) {
        Map<String, Object> map = new HashMap<>();
        map.put("uploadUid", music.getUploadUid());
        map.put("songId", music.getSongId());
        map.put("songName", music.getSongName());
        map.put("songAuth", music.getSongAuth());
        map.put("songSize", music.getSongSize());
        map.put("songPath", music.getSongPath());
        map.put("songTime", music.getSongTime());
        map.put("songSource", music.getSongSource());
        map.put("coverPath", music.getCoverPath());
        return getRetrofitManager().uploadMusic(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Each Music getter is called once and its value stored under the matching key. A field added
     * to Music is not sent unless a line is added here.
     */
    public static Observable<HttpResponse<String>> addMusic(Music music) {
        Map<String, Object> map = new HashMap<>();
        map.put("uploadUid", music.getUploadUid());
        map.put("songId", music.getSongId());
        map.put("songName", music.getSongName());
        map.put("songAuth", music.getSongAuth());
        map.put("songSize", music.getSongSize());
        map.put("songPath", music.getSongPath());
        map.put("songTime", music.getSongTime());
        map.put("songSource", music.getSongSource());
        map.put("coverPath", music.getCoverPath());
        return getRetrofitManager().addMusic(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * The int array is stored as is; how it is written on the wire is left to the service's
     * converter.
     */
    public static Observable<HttpResponse<String>> deleteMusic(int[] ids) {
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        return getRetrofitManager().deleteMusic(map)
                .compose(RxSchedulers.ioToMain());
    }


    /**
     * No arguments; returns the advert configuration from the default instance.
     */
    public static Observable<HttpResponse<AdvertConfigRsp>> getAppAdvertConfig() {
        return getRetrofitManager().getAppAdvertConfig()
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Sends only the room id; clearChatRoom below uses the same single-key map with a different
     * service method.
     */
    public static Observable<HttpResponse<String>> clearLikeValue(long roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        return getRetrofitManager().clearLikeValue(map)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<String>> clearChatRoom(long roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        return getRetrofitManager().clearChatRoom(map)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<CertConfig>> getCertConfig() {
        // 以当前接口地址的主机名查询证书配置
        String baseUrl = RemoteConfigManager.UrlConfig.apiUrl;
        // For a full URL this keeps only the host part, dropping the scheme, port and path.
        try {
            Uri uri = Uri.parse(baseUrl);
            baseUrl = uri.getHost();
        } catch (Exception e) {
            // The exception is only printed, so baseUrl keeps the full URL string and the request
            // is still built with it.
            e.printStackTrace();
        }
        // Built from the api URL setting, like every other call.
        ApiService apiService = RetrofitManager.getInstance(RemoteConfigManager.UrlConfig.apiUrl)
                .getApiService();
        // The value passed is the host string, or the unparsed URL if parsing failed.
        return apiService.getCertConfig(baseUrl)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * The method's userId is sent as "lTid", type as "iType" and the photo URLs as "photos".
     */
    public static Observable<HttpResponse<ChangeRoomTypeRsp>> supportAccusationAccuse(long userId, int type, String reason, String desc, List<String> urls) {
        Map<String, Object> map = new HashMap<>();
        map.put("lTid", userId);
        map.put("sReason", reason);
        map.put("iType", type);
        map.put("sDesc", desc);
        map.put("photos", urls);
        return getRetrofitManager().supportAccusationAccuse(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * This and the two methods below all call updateMatchConfig, each with a map of exactly one
     * key. So each call changes one setting and leaves the others out of the request.
     */
    public static Observable<HttpResponse<String>> updateSoundConfig(String propertyValue) {
        Map<String, Object> map = new HashMap<>();
        map.put("audioType", propertyValue);
        return getRetrofitManager().updateMatchConfig(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Sends only "followJoin"; the other match settings are not included.
     */
    public static Observable<HttpResponse<String>> updateFollowJoinConfig(int iFollowJoin) {
        Map<String, Object> map = new HashMap<>();
        map.put("followJoin", iFollowJoin);
        return getRetrofitManager().updateMatchConfig(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Sends only "matchPush", through the same service method the two previous setters use.
     */
    public static Observable<HttpResponse<String>> updateMatchConfig(int iMatchPush) {
        Map<String, Object> map = new HashMap<>();
        map.put("matchPush", iMatchPush);
        return getRetrofitManager().updateMatchConfig(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * roomId is passed directly, not in a map.
     */
    public static Observable<HttpResponse<UserRoomRankRsp>> getRoomRank(long roomId) {
        return getRetrofitManager().getRoomRank(roomId)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * No arguments; returns the list of room types.
     */
    public static Observable<HttpResponse<List<RoomTypeInfo>>> getRoomType() {
        return getRetrofitManager().getRoomType()
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<WeekRankSwitch>> getRoomWeekRankSwitch() {
        return getRetrofitManager().getRoomWeekRankSwitch()
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Returns the same response type as a user info update, with only uid and avatar in the map.
     */
    public static Observable<HttpResponse<UpdateMUserInfoRsp>> userAvatarUpdate(long uid, String avatar) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("avatar", avatar);
        return getRetrofitManager().userAvatarUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<QueryBatchMUserRsp>> queryBatchUserInfo(List<Long> userIds) {
        Map<String, Object> map = new HashMap<>();
        // A null list leaves the map empty, so the request goes out with no "vUid" key at all
        // rather than failing.
        if (userIds != null) {
            // toArray copies the ids into an Object[] of Long, so [5, 7] is sent as an array
            // holding 5 and 7, and an empty list as an empty array.
            map.put("vUid", userIds.toArray());
        }
        return getRetrofitManager().queryBatchUserInfo(map)
                .compose(RxSchedulers.ioToMain());
    }

    public static Observable<HttpResponse<RoomGameConfig>> getRoomGameConfig(long roomId) {
        return getRetrofitManager().getRoomGameConfig(roomId)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * uid is sent twice, under "lUid" and "uid"; id goes under "iEmojiId" and type under "eType".
     */
    public static Observable<HttpResponse<GetGameSingleRandRsp>> roomGamesSingleRand(long uid, long roomId, int type, int id) {
        Map<String, Object> map = new HashMap<>();
        map.put("lUid", uid);
        map.put("uid", uid);
        map.put("eType", type);
        map.put("lRoomId", roomId);
        map.put("iEmojiId", id);
        return getRetrofitManager().roomGamesSingleRand(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * fansId is a long but is sent under the key "iFanId".
     */
    public static Observable<HttpResponse<UpdateNewFanIdRsp>> userFansUpdate(long uid, long fansId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("iFanId", fansId);
        return getRetrofitManager().userFansUpdate(map)
                .compose(RxSchedulers.ioToMain());
    }

    /**
     * Used by the calls that name RemoteConfigManager.UrlConfig.apiUrl. That field is read each
     * time one of those methods runs, so a change to it is picked up by requests built afterwards.
     */
    private static ApiService getRetrofitManager(String baseUrl) {
        return RetrofitManager.getInstance(baseUrl)
                .getApiService();
    }

    /**
     * Most methods here use this overload; the ones that pass the api URL setting explicitly use
     * the one above. Both return the ApiService of whatever RetrofitManager.getInstance hands
     * back.
     */
    private static ApiService getRetrofitManager() {
        ApiService apiService = RetrofitManager.getInstance("")
                .getApiService();
        return apiService;
    }
}
