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

import io.reactivex.w;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.f0;

import retrofit2.q.t;

/**
 * Static entry points for the HTTP API. Each method fills in the parameters of one ApiService
 * call, usually as a map whose keys are the server's field names, and returns that call after
 * .a(RxSchedulers.ioToMain()). getChatSession is the only one returned without that step. Nothing
 * in this class retries, caches or inspects a response.
 */
public class MaiMaiAgent {
    public static final String TAG = "MaiMaiAgent";

    public static w<HttpResponse<UserConfig>> getUserConfig() {
        return getRetrofitManager().getUserConfig()
                .a(RxSchedulers.ioToMain());
    }

    // 获取用户登录信息
    public static w<HttpResponse<LoginGetUserRsp>> userLogin() {
        return getRetrofitManager().userLogin()
                .a(RxSchedulers.ioToMain());
    }

    // 个人信息获取
    public static w<HttpResponse<GetUserInfoRsp>> userInfo(long uid) {
        return getRetrofitManager().userInfo(uid)
                .a(RxSchedulers.ioToMain());
    }

    // 信息更新
    public static w<HttpResponse<UpdateMUserInfoRsp>> userInfoUpdate(long uid, UserInfo userInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tUserInfo", userInfo);
        return getRetrofitManager().userInfoUpdate(userInfo)
                .a(RxSchedulers.ioToMain());
    }

    // 完成任务
    public static w<HttpResponse<String>> taskFinish(long taskId) {
        Map<String, Object> map = new HashMap<>();
        map.put("taskId", taskId);
        return getRetrofitManager().taskFinish(map)
                .a(RxSchedulers.ioToMain());
    }

    // 用户相册编辑
    public static w<HttpResponse<EditPhotoListRsp>> userPhotoEdit(long uid, ArrayList<UsrPhoto> addPhotos, ArrayList<Long> delPhotos) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("addPhotos", addPhotos);
        map.put("delPhotos", delPhotos);
        return getRetrofitManager().userPhotoEdit(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<GetUsrCardRsp>> userProfile(long uid, long tUid) {
        return getRetrofitManager().userProfile(uid, tUid)
                .a(RxSchedulers.ioToMain());
    }

    // 关系链单个用户信息查询
    public static w<HttpResponse<GetRelaInfoRsp>> userRelationStatistic(long uid) {
        return getRetrofitManager().userRelationStatistic(uid)
                .a(RxSchedulers.ioToMain());
    }

    // 关系链信息
    public static w<HttpResponse<GetRelaListRsp>> userRelation(long uid, int type, int pos, int len) {
        // pos and len are passed through unchanged. Nothing here checks that they are non-negative
        // or within any limit.
        return getRetrofitManager().userRelation(uid, type, pos, len)
                .a(RxSchedulers.ioToMain());
    }

    // 关系链信息更新
    public static w<HttpResponse<EditRelaListRsp>> userRelationUpdate(long uid, int eType, List<Long> tidToAdd, List<Long> tidToDel) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("type", eType);
        // The lists are stored under "addIds" and "delIds", and eType goes as "type". The
        // parameter names do not match the keys.
        map.put("addIds", tidToAdd);
        map.put("delIds", tidToDel);
        return getRetrofitManager().userRelationUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间生成
    public static w<HttpResponse<CreateRoomRsp>> roomSubCreate(long uid, String name, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("sName", name);
        map.put("eType", type);
        return getRetrofitManager().roomSubCreate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 子房间信息查询
    public static w<HttpResponse<GetSubRoomListRsp>> roomSubRooms(@t("uid") long uid, @t("roomId") long lRoomId, @t("pos") int pos, @t("len") int len) {
        return getRetrofitManager().roomSubRooms(uid, lRoomId, pos, len)
                .a(RxSchedulers.ioToMain());
    }

    // 房间锁状态查询
    public static w<HttpResponse<GetRoomLockRsp>> roomState(@t("uid") long uid, @t("roomId") long roomId) {
        return getRetrofitManager().roomState(uid, roomId)
                .a(RxSchedulers.ioToMain());
    }

    // 房间成员列表
    public static w<HttpResponse<GetRoomUsersRsp>> roomMembers(long uid, long roomId) {
        return getRetrofitManager().roomMembers(uid, roomId)
                .a(RxSchedulers.ioToMain());
    }

    // 关系链信息
    public static w<HttpResponse<GetInRoomRelaListRsp>> userFriendsAudience(long uid, int type) {
        return getRetrofitManager().userFriendsAudience(uid, type)
                .a(RxSchedulers.ioToMain());
    }

    // 房间成员禁言
    public static w<HttpResponse<SetRoomUserMICRsp>> roomMemberMicUpdate(long uid, long lRoomId, long lTid, int eState) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("lTid", lTid);
        map.put("eState", eState);
        return getRetrofitManager().roomMemberMicUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间信息查询
    public static w<HttpResponse<GetRoomInfoRsp>> getRoomInfo(long uid, long roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomId", roomId);
        return getRetrofitManager().getRoomInfo(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间消息
    public static w<HttpResponse<SendMessageRsp>> roomMessage(long uid, String sContent, int eType) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("eType", eType);
        map.put("sContent", sContent);
        return getRetrofitManager().roomMessage(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间成员权限变更
    public static w<HttpResponse<SetRoomUserPMSNRsp>> roomMemberPermissionUpdate(long uid, long lRoomId, long lTid, int ePMSN) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("lTid", lTid);
        map.put("ePMSN", ePMSN);
        return getRetrofitManager().roomMemberPermissionUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间成员礼物
    public static w<HttpResponse<SendMultiGiftRsp>> roomMemberGift(long uid, long lRoomId, int iGiftNum, int iGiftId, int iBatch, ArrayList<Long> tids) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        // iGiftNum, iGiftId and iBatch are all int, in that order, so swapping them at a call site
        // compiles and sends the wrong field.
        map.put("iGiftNum", iGiftNum);
        map.put("iGiftId", iGiftId);
        map.put("iBatch", iBatch);
        map.put("vTids", tids);
        return getRetrofitManager().roomMemberGift(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间成员装备
    public static w<HttpResponse<SendMultiEquipRsp>> roomMemberEquip(long uid, long lRoomId, int iEquipType, int iEquipNum, int iEquipId, ArrayList<Long> tids) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        // iEquipType, iEquipNum and iEquipId are all int, in that order, so swapping them at a
        // call site compiles and sends the wrong field.
        map.put("iEquipType", iEquipType);
        map.put("iEquipNum", iEquipNum);
        map.put("iEquipId", iEquipId);
        map.put("vTids", tids);
        return getRetrofitManager().roomMemberEquip(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间成员踢人
    public static w<HttpResponse<KickRoomUsrRsp>> roomMemberKick(long uid, long lRoomId, long lTid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // The room id goes as "roomId" here, while the mic, permission, gift and equip calls send
        // it as "lRoomId".
        map.put("roomId", lRoomId);
        map.put("lTid", lTid);
        return getRetrofitManager().roomMemberKick(map)
                .a(RxSchedulers.ioToMain());
    }

    // 麦位音乐状态更新
    public static w<HttpResponse<SetRoomSeatMusicRsp>> roomSeatMusicUpdate(long uid, long lRoomId, long iSeatId, int eMusic) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("iSeatId", iSeatId);
        map.put("eMusic", eMusic);
        return getRetrofitManager().roomSeatMusicUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 音视频频道上下麦
    public static w<HttpResponse<OnRoomSeatRsp>> roomSeatMemberUpdate(long uid, long lTid, long iSeatId, int onOrDown) {
        Map<String, Object> map = new HashMap<>();
        map.put("iSeatId", iSeatId);
        map.put("uid", uid);
        map.put("lTid", lTid);
        // onOrDown is sent under the key "state".
        map.put("state", onOrDown);
        return getRetrofitManager().roomSeatMemberUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 子房间改变
    public static w<HttpResponse<SwitchSubRoomRsp>> roomSubStateUpdate(long uid, int eState) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("eSubState", eState);
        return getRetrofitManager().roomSubStateUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间音色更新
    public static w<HttpResponse<MusicTimbreRsp>> roomMusicTimbreUpdate(long uid, int musicTimbre, long lRoomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("musicTimbre", musicTimbre);
        map.put("lRoomId", lRoomId);
        return getRetrofitManager().roomMusicTimbreUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 推送粉丝
    public static w<HttpResponse<PushFollowRsp>> roomPushFollow(long uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        return getRetrofitManager().roomPushFollow(map)
                .a(RxSchedulers.ioToMain());
    }

    // 重进房间
    public static w<HttpResponse<ReenterRsp>> roomReenter(long uid, long lRoomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        return getRetrofitManager().roomReenter(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间心跳接口
    public static w<HttpResponse<Long>> roomHeartbeat(long uid, long lRoomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        return getRetrofitManager().roomHeartbeat(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间麦状态更新
    public static w<HttpResponse<SetRoomSeatRsp>> roomSeatStateUpdate(long uid, long lRoomId, long iSeatId, int eState, int eMIC, int eMusic) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("iSeatId", iSeatId);
        // eState, eMIC and eMusic are all int, in that order, so swapping them at a call site
        // compiles and sends the wrong field.
        map.put("eState", eState);
        map.put("eMIC", eMIC);
        map.put("eMusic", eMusic);
        return getRetrofitManager().roomSeatStateUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间状态变更
    public static w<HttpResponse<SwitchRoomLockRsp>> roomLockUpdate(long uid, long roomId, int iPassword) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("roomId", roomId);
        // The key is "iPassWord" with a capital W. The parameter is spelled differently, but only
        // the key reaches the server.
        map.put("iPassWord", iPassword);
        return getRetrofitManager().roomLockUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 房间类型变更
    public static w<HttpResponse<ChangeRoomTypeRsp>> roomTypeUpdate(long uid, long lRoomId, int eType) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("lRoomId", lRoomId);
        map.put("eType", eType);
        return getRetrofitManager().roomTypeUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 资料编辑
    public static w<HttpResponse<EditRoomDescRsp>> roomInfoUpdate(long uid, String sNotice, String sName, String sCoverUrl, long lRoomId, String content) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // sNotice, sName, sCoverUrl and content are all String, so swapping them at a call site
        // compiles and sends the wrong field.
        map.put("sNotice", sNotice);
        map.put("sName", sName);
        map.put("sCoverUrl", sCoverUrl);
        map.put("lRoomId", lRoomId);
        map.put("content", content);
        return getRetrofitManager().roomInfoUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    // 上报应用信息
    public static w<HttpResponse<String>> appReportInfo(@NonNull Map<String, Object> info) {
        // apiUrl is read from RemoteConfigManager on every call, so a newly loaded URL applies to
        // the next request. urlConfig must already be set, or this line throws
        // NullPointerException. The same holds for every method here that passes apiUrl.
        return getRetrofitManager(RemoteConfigManager.urlConfig.apiUrl)
                .appReportInfo(info)
                .a(RxSchedulers.ioToMain());
    }

    // 渠道追踪信息上报
    public static w<HttpResponse<String>> chnlReportTraceInfo(f0 body) {
        return getRetrofitManager().chnlReportTraceInfo(body)
                .a(RxSchedulers.ioToMain());
    }

    // 搜索房间
    public static w<HttpResponse<SearchRoomRsp>> searchRoom(@t("uid") long uid, @t("keys") String keys, @t("pos") int pos, @t("len") int len, @t("refresh") boolean refresh) {
        return getRetrofitManager().searchRoom(uid, keys, pos, len, refresh)
                .a(RxSchedulers.ioToMain());
    }

    // 搜索用户
    public static w<HttpResponse<SearchUsrRsp>> searchUser(@t("uid") long uid, @t("keys") String keys, @t("pos") int pos, @t("len") int len, @t("refresh") boolean refresh) {
        return getRetrofitManager().searchUser(uid, keys, pos, len, refresh)
                .a(RxSchedulers.ioToMain());
    }

    // 版本更新
    public static w<HttpResponse<GetAppUpInfoRsp>> getAppUpInfo(@t("channel") String channel, @t("platform") int platform, @t("sVersion") String sVersion) {
        return getRetrofitManager().getAppUpInfo(channel, platform, sVersion)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<SilentBean>> getSilentStatus() {
        return getRetrofitManager().getSilentStatus()
                .a(RxSchedulers.ioToMain());
    }

    // 获取AppConfig配置接口
    public static w<HttpResponse<CommonConfig>> getCommonConfig() {
        // The version is sent twice: once through vAndVersion, fixed at class initialisation, and
        // once as the raw AppInfo.version read now. The two can differ only if AppInfo.version
        // changed after the class was loaded.
        Map<String, Object> map = new HashMap<>();
        // "app" is always the literal "android", whatever device runs this.
        map.put("app", "android");
        map.put("version", AppInfo.version);
        return getRetrofitManager(RemoteConfigManager.urlConfig.apiUrl)
                .getCommonConfig(vAndVersion, map)
                .a(RxSchedulers.ioToMain());
    }

    // 广播信息获取
    public static w<HttpResponse<BroadcastData>> getBroadcastData() {
        return getRetrofitManager().getBroadcastData()
                .a(RxSchedulers.ioToMain());
    }

    // 发送世界广播
    public static w<HttpResponse<BroadcastInfo>> sendBroadcast(String content, int userBroadcastType) {
        Map<String, Object> map = new HashMap<>();
        map.put("content", content);
        map.put("userBroadcastType", userBroadcastType);
        return getRetrofitManager().userSendBroadcast(map)
                .a(RxSchedulers.ioToMain());
    }

    // 广播刷新列表
    public static w<HttpResponse<List<BroadcastItem>>> broadcastList(long id, int sync) {
        return getRetrofitManager().broadcastList(id, sync)
                .a(RxSchedulers.ioToMain());
    }

    // 系统消息
    public static w<HttpResponse<List<SystemMsg>>> systemMsg(long lastMsgId, long len) {
        return getRetrofitManager().systemMsg(lastMsgId, len)
                .a(RxSchedulers.ioToMain());
    }

    // 获取签到任务列表
    public static w<HttpResponse<TaskDaily>> getTaskSignList() {
        return getRetrofitManager().getTaskSignList()
                .a(RxSchedulers.ioToMain());
    }

    // 获取每日任务列表
    public static w<HttpResponse<List<TaskItem>>> getDailyTaskList() {
        return getRetrofitManager().getDailyTaskList()
                .a(RxSchedulers.ioToMain());
    }

    // 获取成长任务列表
    public static w<HttpResponse<List<TaskItem>>> getImprovementTaskList() {
        return getRetrofitManager().getImprovementTaskList()
                .a(RxSchedulers.ioToMain());
    }

    // 每日签到
    public static w<HttpResponse<TaskSignReward>> taskSign() {
        return getRetrofitManager().taskSign()
                .a(RxSchedulers.ioToMain());
    }

    /**
     * Built once, when the class is initialised, from AppInfo.version at that moment. A version of
     * "1.2.0" gives "v1.2.0" for every later call, and changing AppInfo.version afterwards does
     * not change it. Static initialisers finish before any static method here can run, so
     * declaring this field below the methods that read it makes no difference.
     */
    private static String vAndVersion = "v" + AppInfo.version;

    // 获取礼物配置的扩展信息
    public static w<HttpResponse<GiftConfig>> getGiftConfig(String ts) {
        return getRetrofitManager(RemoteConfigManager.urlConfig.apiUrl)
                .getGiftConfig(vAndVersion, ts)
                .a(RxSchedulers.ioToMain());
    }

    // 获取礼物数量差别的配置信息
    public static w<HttpResponse<GiftCountList>> getGiftCount() {
        return getRetrofitManager(RemoteConfigManager.urlConfig.apiUrl)
                .getGiftCount()
                .a(RxSchedulers.ioToMain());
    }

    // 获取所有马匹配置信息
    public static w<HttpResponse<HorseInfoRsp>> getAllHorse() {
        return getRetrofitManager().getAllHorse()
                .a(RxSchedulers.ioToMain());
    }

    // 首页房间列表
    public static w<HttpResponse<HomeRoomListEntry>> getHomeRoomList(int type, int len, int pos, long uid) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        // Parameters are renamed on the way: len goes as "size" and uid as "userId". The argument
        // order is type, len, pos, uid, so swapping the int arguments still compiles and sends
        // wrong values.
        map.put("size", len);
        map.put("pos", pos);
        map.put("userId", uid);
        return getRetrofitManager().getHomeRoomList(map)
                .a(RxSchedulers.ioToMain());
    }

    // 首页Banner 列表
    public static w<HttpResponse<PageBannerEntry>> getHomePageBanner() {
        // The 2 is fixed here, so callers cannot request any other value.
        return getRetrofitManager().getHomePageBanner(2)
                .a(RxSchedulers.ioToMain());
    }

    // 首页用户所在房间列表
    public static w<HttpResponse<RoomGeneralizeEntry>> getInRoom() {
        return getRetrofitManager().getInRoom()
                .a(RxSchedulers.ioToMain());
    }

    // 首页Tab 列表
    public static w<HttpResponse<HomeTabListEntry>> getHomeTabList() {
        return getRetrofitManager().getHomeTabList()
                .a(RxSchedulers.ioToMain());
    }

    // 头饰配置
    public static w<HttpResponse<HeadWearEntry>> getHomeWareConfig() {
        return getRetrofitManager().getHeadWareConfig()
                .a(RxSchedulers.ioToMain());
    }

    // 获取房间历史消息
    public static w<HttpResponse<List<RoomHistoryMsgItem>>> getRoomHistoryChatMsg(long roomId, boolean isSpeaking) {
        // The flag is sent as an int: true sends 1 and false sends 0.
        return getRetrofitManager().getRoomHistoryMsg(roomId, isSpeaking ? 1 : 0)
                .a(RxSchedulers.ioToMain());
    }

    // 上报FCM推送令牌
    public static w<HttpResponse<String>> reportFcmToken(String fcmToken) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("fcmToken", fcmToken);
        // Channel and OS version are read from AppInfo at call time and sent with the token.
        map.put("channel", AppInfo.getChannel());
        map.put("osVersion", AppInfo.getOsVersion());
        return getRetrofitManager().reportFcmToken(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<FirstRecharge>> getFirstRecharge() {
        return getRetrofitManager().getFirstRecharge()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<WalletInfo>> getWallet() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserSession.getUid2());
        return getRetrofitManager(RemoteConfigManager.urlConfig.apiUrl)
                .getWallet()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<PayResult>> walletPayOrderV2(PayOrder orderData, GoogleProdInfo inappPara) {
        Map<String, Object> map = new HashMap<>();
        // Both objects are put into the map as they are. How they look on the wire depends on
        // their own classes.
        map.put("payOrder", orderData);
        map.put("googleIapInfo", inappPara);
        return getRetrofitManager().walletPayOrderV2(map)
                .a(RxSchedulers.ioToMain());
    }

    // 查询支付结果
    public static w<HttpResponse<PayResult>> walletPayAcquire(String appOrderId) {
        Map<String, Object> map = new HashMap<>();
        map.put("appOrderId", appOrderId);
        return getRetrofitManager().walletPayAcquire(map)
                .a(RxSchedulers.ioToMain());
    }

    // 充值属性信息
    public static w<HttpResponse<WalletData>> walletRechargePropertyInfoV2(String userId) {
        return getRetrofitManager().walletRechargePropertyInfoV2(userId)
                .a(RxSchedulers.ioToMain());
    }

    // 下麦信息上报
    public static w<HttpResponse<String>> uploadLeaveMicInfo(long roomId, long userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userId);
        // "roomid" is lower case here, while other calls use "roomId" or "lRoomId". Keys must
        // match the server field exactly, so keep each spelling as it is. Note the parameter
        // order: roomId comes first, and userId goes under "uid".
        map.put("roomid", roomId);
        // clientTime is the device's wall clock in epoch milliseconds at the moment this method
        // runs, so any offset in the device clock goes with it.
        map.put("clientTime", System.currentTimeMillis());
        return getRetrofitManager(RemoteConfigManager.urlConfig.apiUrl)
                .uploadLeaveMicInfo(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<WalletIncome>> walletIncomeMy() {
        return getRetrofitManager().walletIncomeMy()
                .a(RxSchedulers.ioToMain());
    }

    // 获取我的钱包明细
    public static w<HttpResponse<WalletDetailList>> walletWalletDetail(int page, int pageSize) {
        return getRetrofitManager().walletWalletDetail(page, pageSize)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<WeekIncome>> walletIncomeWeek() {
        return getRetrofitManager().walletIncomeWeek()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<IncomDetailItem>>> walletIncomeGift(int page, int pageSize, String date) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("date", date);
        return getRetrofitManager().walletIncomeGift(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<IncomDetailItem>>> walletIncomeRoom(int page, int pageSize, String date) {
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("date", date);
        return getRetrofitManager().walletIncomeRoom(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<ExchangeGoldItem>> walletExchangeExchangeInfo() {
        return getRetrofitManager().walletExchangeExchangeInfo()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<ExchangeTicketItem>> walletExchangeTicketInfo() {
        return getRetrofitManager().walletExchangeTicketInfo()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> walletExchangeTicketRun(long giftId, int num) {
        Map<String, Object> map = new HashMap<>();
        map.put("giftId", giftId);
        map.put("num", num);
        return getRetrofitManager().walletExchangeTicketRun(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> walletExchangeExchange(String data) {
        Map<String, Object> map = new HashMap<>();
        // data is sent as a single string field, and its inner format is up to the caller.
        map.put("data", data);
        return getRetrofitManager().walletExchangeExchange(map)
                .a(RxSchedulers.ioToMain());
    }

    // 获取房间排行榜一二三名
    public static w<HttpResponse<RoomRankThree>> getTopThreeRank(long roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        return getRetrofitManager(RemoteConfigManager.urlConfig.apiUrl)
                .getTopThreeRank(map)
                .a(RxSchedulers.ioToMain());
    }

    // 反馈提交
    public static w<HttpResponse<String>> feedbackSubmit(Map<String, Object> map) {
        // The caller's map is sent as given. Keys and values are neither checked nor added to
        // here.
        return getRetrofitManager().feedbackSubmit(map)
                .a(RxSchedulers.ioToMain());
    }


    // ------------------------------------------------------------------------------------------
    // 私聊
    // ------------------------------------------------------------------------------------------
    public static w<HttpResponse<List<Conversation>>> getChatSession(@t("uid") long uid) {
        // Returned without .a(RxSchedulers.ioToMain()), unlike every other method here, so
        // whatever that step does is left to the caller.
        return getRetrofitManager().getChatSession(uid);
    }

    public static w<HttpResponse<Conversation>> createChatSession(long uid, long targetId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("tid", targetId);
        return getRetrofitManager().createChatSession(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<ChatMember>>> getChatMembers(@t("gid") String gid, @t("uid") long uid) {
        return getRetrofitManager().getChatMembers(gid, uid)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<ChatMessage>>> getChatMessage(@t("gid") String gid, @t("uid") long uid, @t("offset") int offset, @t("size") int size) {
        return getRetrofitManager().getChatMessage(gid, uid, offset, size)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> delChatSession(@t("gid") String gid) {
        return getRetrofitManager().delChatSession(gid)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<ChatMessage>> sendChatMessage(long uid, String gid, String type, String content) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("gid", gid);
        map.put("type", type);
        map.put("content", content);
        return getRetrofitManager().sendChatMessage(map)
                .a(RxSchedulers.ioToMain());
    }

    // ------------------------------------------------------------------------------------------
    // FAQ
    // ------------------------------------------------------------------------------------------
    public static w<HttpResponse<List<FaqCategory>>> userFaqFrequent() {
        return getRetrofitManager().userFaqFrequent()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<FaqChatItem>>> userFaqList(@t("lastMsgId") int id, @t("len") int len) {
        return getRetrofitManager().userFaqList(id, len)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> userFaqAsk(int type, String msg) {
        Map<String, Object> map = new HashMap<>();
        map.put("msgType", type);
        map.put("msg", msg);
        return getRetrofitManager().userFaqAsk(map)
                .a(RxSchedulers.ioToMain());
    }

    // ------------------------------------------------------------------------------------------
    // 音乐中心
    // ------------------------------------------------------------------------------------------
    public static w<HttpResponse<List<Music>>> getHotMusicList(int page, int pageSize) {
        return getRetrofitManager().hotMusic(page, pageSize)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<Music>>> getMyMusicList(int page, int pageSize) {
        return getRetrofitManager().myMusic(page, pageSize)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<Music>>> searchMusic(int page, int pageSize, String searchKey) {
        return getRetrofitManager().searchMusic(page, pageSize, searchKey)
                .a(RxSchedulers.ioToMain());
    }

    @Deprecated
    public static w<HttpResponse<String>> uploadMusic(Music music) {
        // Copies nine fields of music into the map. music must be non-null, or the first getter
        // call throws NullPointerException.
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
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> addMusic(Music music) {
        // Same nine keys and values as uploadMusic, sent to ApiService.addMusic instead. A null
        // music throws on the first getter call.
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
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> deleteMusic(int[] ids) {
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        return getRetrofitManager().deleteMusic(map)
                .a(RxSchedulers.ioToMain());
    }


    public static w<HttpResponse<AdvertConfigRsp>> getAppAdvertConfig() {
        return getRetrofitManager().getAppAdvertConfig()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> clearLikeValue(long roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        return getRetrofitManager().clearLikeValue(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> clearChatRoom(long roomId) {
        Map<String, Object> map = new HashMap<>();
        map.put("roomId", roomId);
        return getRetrofitManager().clearChatRoom(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<CertConfig>> getCertConfig() {
        // 以当前接口地址的主机名查询证书配置
        String baseUrl = RemoteConfigManager.urlConfig.apiUrl;
        // Uri.parse does not validate its input, and getHost() returns null when the string has no
        // authority part, so an apiUrl without a scheme sends null. If anything in the try throws,
        // baseUrl keeps the whole apiUrl and that is sent instead.
        try {
            Uri uri = Uri.parse(baseUrl);
            baseUrl = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built from a fixed base URL rather than apiUrl or the default instance. The certificate
        // query therefore does not go through the host it is asking about.
        ApiService apiService = RetrofitManager.getInstance("http://api.example")
                .getApiService();
        return apiService.getCertConfig(baseUrl)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<ChangeRoomTypeRsp>> supportAccusationAccuse(long userId, int type, String reason, String desc, List<String> urls) {
        Map<String, Object> map = new HashMap<>();
        map.put("lTid", userId);
        map.put("sReason", reason);
        map.put("iType", type);
        map.put("sDesc", desc);
        map.put("photos", urls);
        return getRetrofitManager().supportAccusationAccuse(map)
                .a(RxSchedulers.ioToMain());
    }

    /**
     * updateSoundConfig, updateFollowJoinConfig and updateMatchConfig all call
     * ApiService.updateMatchConfig, each with a single key. One call changes one setting, and the
     * other two keys are not sent.
     */
    public static w<HttpResponse<String>> updateSoundConfig(String propertyValue) {
        Map<String, Object> map = new HashMap<>();
        map.put("audioType", propertyValue);
        return getRetrofitManager().updateMatchConfig(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> updateFollowJoinConfig(int iFollowJoin) {
        Map<String, Object> map = new HashMap<>();
        map.put("followJoin", iFollowJoin);
        return getRetrofitManager().updateMatchConfig(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<String>> updateMatchConfig(int iMatchPush) {
        Map<String, Object> map = new HashMap<>();
        map.put("matchPush", iMatchPush);
        return getRetrofitManager().updateMatchConfig(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<UserRoomRankRsp>> getRoomRank(long roomId) {
        return getRetrofitManager().getRoomRank(roomId)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<List<RoomTypeInfo>>> getRoomType() {
        return getRetrofitManager().getRoomType()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<WeekRankSwitch>> getRoomWeekRankSwitch() {
        return getRetrofitManager().getRoomWeekRankSwitch()
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<UpdateMUserInfoRsp>> userAvatarUpdate(long uid, String avatar) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("avatar", avatar);
        return getRetrofitManager().userAvatarUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<QueryBatchMUserRsp>> queryBatchUserInfo(List<Long> userIds) {
        Map<String, Object> map = new HashMap<>();
        if (userIds != null) {
            // A null list leaves "vUid" out of the map entirely, while an empty list sends an
            // empty array. toArray() returns a new Object[], so changing the list after this call
            // does not alter the request.
            map.put("vUid", userIds.toArray());
        }
        return getRetrofitManager().queryBatchUserInfo(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<RoomGameConfig>> getRoomGameConfig(long roomId) {
        return getRetrofitManager().getRoomGameConfig(roomId)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<GetGameSingleRandRsp>> roomGamesSingleRand(long uid, long roomId, int type, int id) {
        Map<String, Object> map = new HashMap<>();
        // The same uid goes under both "lUid" and "uid". Removing either key changes what the
        // server receives.
        map.put("lUid", uid);
        map.put("uid", uid);
        map.put("eType", type);
        map.put("lRoomId", roomId);
        map.put("iEmojiId", id);
        return getRetrofitManager().roomGamesSingleRand(map)
                .a(RxSchedulers.ioToMain());
    }

    public static w<HttpResponse<UpdateNewFanIdRsp>> userFansUpdate(long uid, long fansId) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("iFanId", fansId);
        return getRetrofitManager().userFansUpdate(map)
                .a(RxSchedulers.ioToMain());
    }

    private static ApiService getRetrofitManager(String baseUrl) {
        return RetrofitManager.getInstance(baseUrl)
                .getApiService();
    }

    /**
     * Default instance for every method that does not pass a base URL. Which host it reaches is
     * decided inside RetrofitManager.
     */
    private static ApiService getRetrofitManager() {
        ApiService apiService = RetrofitManager.getInstance("")
                .getApiService();
        return apiService;
    }
}
