/*
 * Declares, as a Retrofit service interface, the app's HTTP endpoints for user accounts and
 * relations, rooms and seats, wallet, tasks and payments, configuration, chat sessions, music
 * lists, FAQ and system messages. Retrofit builds the implementation from the annotations. The
 * verb and path pick the endpoint, @Query and @Path arguments are written into the URL, and @Body
 * arguments are serialized by whatever converter the Retrofit instance was built with. Every
 * method returns an RxJava Observable of HttpResponse, typed with the model class for that
 * endpoint. The methods share no state, and this interface imposes no call order among them.
 */
package com.melnotia.maimai.net.http;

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
import com.melnotia.maimai.net.model.RoomInfoType;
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
import com.melnotia.maimai.net.model.pay.ExchangeGoldItem;
import com.melnotia.maimai.net.model.pay.ExchangeTicketItem;
import com.melnotia.maimai.net.model.pay.IncomDetailItem;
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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each method only describes a request. Nothing is sent until the returned Observable is subscribed,
 * and each new subscription sends the request again, so re-subscribing repeats a POST. Every path
 * that starts with a slash resolves from the host root and drops any path part of the base URL.
 */
public interface ApiService {

    /************* user **********/
    @POST("/user/login")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<LoginGetUserRsp>> userLogin();

    /**
     * The Java parameter name plays no part in the request; only the annotation key is sent, so a
     * call with tuid 42 requests /user/info?uid=42.
     */
    @GET("/user/info")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetUserInfoRsp>> userInfo(@Query("uid") long tuid);

    /**
     * The UserInfo object itself is the body, so the converter serializes that object's fields
     * directly. Most other POST methods here instead take a hand-built map.
     */
    @POST("/user/info/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<UpdateMUserInfoRsp>> userInfoUpdate(@Body UserInfo info);

    /**
     * Both ids are primitives, so both keys are always present; uid 1 and tid 2 give
     * /user/profile?uid=1&tid=2.
     */
    @GET("/user/profile")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetUsrCardRsp>> userProfile(@Query("uid") long uid, @Query("tid") long tid);

    /**
     * No range check happens here on pos or len, so the caller chooses the window. For example,
     * uid 7, type 1, pos 0 and len 20 produce ?uid=7&type=1&pos=0&len=20.
     */
    @GET("/user/relation")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetRelaListRsp>> userRelation(@Query("uid") long uid, @Query("type") int type,
                                                      @Query("pos") int pos, @Query("len") int len);

    /**
     * The map becomes the request body exactly as the converter lays it out. This interface fixes
     * no key names, so the caller must supply the fields the server expects.
     */
    @POST("/user/relation/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<EditRelaListRsp>> userRelationUpdate(@Body Map<String, Object> body);

    @GET("/user/relation/statistic")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetRelaInfoRsp>> userRelationStatistic(@Query("uid") long uid);

    @GET("/user/friends/audience")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetInRoomRelaListRsp>> userFriendsAudience(@Query("uid") long uid,
                                                                   @Query("type") int type);

    /**
     * Same map-body pattern as the relation update above; the response model is UpdateNewFanIdRsp.
     */
    @POST("/user/fans/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<UpdateNewFanIdRsp>> userFansUpdate(@Body Map<String, Object> body);

    @POST("/user/photo/edit")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<EditPhotoListRsp>> userPhotoEdit(@Body Map<String, Object> body);

    /**
     * Returns the same UpdateMUserInfoRsp model as userInfoUpdate, so a change to that class
     * affects both endpoints.
     */
    @POST("/user/avatar/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<UpdateMUserInfoRsp>> userAvatarUpdate(@Body Map<String, Object> body);

    /**
     * Retrofit URL-encodes String query values, so keys containing spaces or non-ASCII text are
     * escaped before sending. A null keys drops that parameter from the URL entirely. The boolean
     * is written as true or false, for example refresh=true.
     */
    @GET("/search/room")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SearchRoomRsp>> searchRoom(@Query("uid")long uid, @Query("keys") String keys,
                                                   @Query("pos")int pos, @Query("len") int len,
                                                   @Query("refresh")boolean refresh);

    /**
     * Takes the same parameters as searchRoom but points at the user search path, and the result
     * is parsed into SearchUsrRsp.
     */
    @GET("/search/user")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SearchUsrRsp>> searchUser(@Query("uid")long uid,@Query("keys") String keys,
                                                  @Query("pos")int pos, @Query("len") int len,
                                                  @Query("refresh")boolean refresh);

    /**
     * String is the HttpResponse type argument here, so callers get no typed model back from this
     * endpoint.
     */
    @POST("/api/reportFcmToken")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> reportFcmToken(@Body Map<String, Object> body);


    /******** room **********/

    @GET("/home/getRoomType")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<RoomTypeInfo>>> getRoomType();

    /**
     * Although this call reads room data, it is a POST, so its inputs travel in the body map
     * rather than the query string.
     */
    @POST("/room/base/info/getRoomInfo")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetRoomInfoRsp>> getRoomInfo(@Body Map<String, Object> body);

    /**
     * Its inputs, like most room operations below, are passed as an untyped map, so the compiler
     * cannot check field names or value types.
     */
    @POST("/room/reenter")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<ReenterRsp>> roomReenter(@Body Map<String, Object> body);

    @POST("/room/music/timbre/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<MusicTimbreRsp>> roomMusicTimbreUpdate(@Body Map<String, Object> body);

    @POST("/room/seat/music/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SetRoomSeatMusicRsp>> roomSeatMusicUpdate(@Body Map<String, Object> body);

    @POST("/room/member/permission/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SetRoomUserPMSNRsp>> roomMemberPermissionUpdate(@Body Map<String, Object> body);

    @POST("/room/member/equip")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SendMultiEquipRsp>> roomMemberEquip(@Body Map<String, Object> body);

    /**
     * The response model is CreateRoomRsp; the sub-room list for a room is fetched separately
     * through roomSubRooms.
     */
    @POST("/room/sub/create")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<CreateRoomRsp>> roomSubCreate(@Body Map<String, Object> body);

    /**
     * Paged with pos and len like userRelation, and keyed by both uid and roomId; uid 7, roomId
     * 100, pos 0 and len 10 give ?uid=7&roomId=100&pos=0&len=10.
     */
    @GET("/room/sub/rooms")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetSubRoomListRsp>> roomSubRooms(@Query("uid") long uid, @Query("roomId") long roomId,
                                                         @Query("pos") int pos, @Query("len") int len);

    @POST("/room/sub/state/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SwitchSubRoomRsp>> roomSubStateUpdate(@Body Map<String, Object> body);

    /**
     * A GET keyed by uid and roomId whose answer is parsed as GetRoomLockRsp. The lock is changed
     * through roomLockUpdate.
     */
    @GET("/room/state")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetRoomLockRsp>> roomState(@Query("uid") long uid, @Query("roomId") long roomId);

    @POST("/room/info/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<EditRoomDescRsp>> roomInfoUpdate(@Body Map<String, Object> body);

    @POST("/room/lock/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SwitchRoomLockRsp>> roomLockUpdate(@Body Map<String, Object> body);

    @POST("/room/seat/state/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SetRoomSeatRsp>> roomSeatStateUpdate(@Body Map<String, Object> body);

    @POST("/room/games/singleRand")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetGameSingleRandRsp>> roomGamesSingleRand(@Body Map<String, Object> body);

    @POST("/room/seat/member/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<OnRoomSeatRsp>> roomSeatMemberUpdate(@Body Map<String, Object> body);

    @POST("/room/member/gift")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SendMultiGiftRsp>> roomMemberGift(@Body Map<String, Object> body);

    @POST("/room/member/kick")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<KickRoomUsrRsp>> roomMemberKick(@Body Map<String, Object> body);

    /**
     * Both ids are primitives, so both always appear in the URL, even when a caller passes 0.
     */
    @GET("/room/members")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetRoomUsersRsp>> roomMembers(@Query("uid") long uid, @Query("roomId") long roomId);

    @POST("/room/member/mic/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SetRoomUserMICRsp>> roomMemberMicUpdate(@Body Map<String, Object> body);

    @POST("/room/message")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SendMessageRsp>> roomMessage(@Body Map<String, Object> body);

    /**
     * The payload is typed as Long, so the converter must map the response data to a number.
     * Nothing in this interface schedules repeated calls; the caller decides how often to send it.
     */
    @POST("/room/heartbeat")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<Long>> roomHeartbeat(@Body Map<String, Object> body);

    @POST("/room/push/follow")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<PushFollowRsp>> roomPushFollow(@Body Map<String, Object> body);

    /**
     * ChangeRoomTypeRsp is also the response model of supportAccusationAccuse, so editing that
     * class changes how both responses are parsed.
     */
    @POST("/room/type/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<ChangeRoomTypeRsp>> roomTypeUpdate(@Body Map<String, Object> body);

    /************* wallet ************/
    @GET("/config/rtype/all")
    @Deprecated
    Observable<HttpResponse<RoomInfoType>> getRoomInfoType();

    /**
     * The array form adds each string as its own header, so this request carries both the Accept
     * and the Content-Encoding header.
     */
    @GET("/wallet/room/rank/detail")
    @Headers({"Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"})
    Observable<HttpResponse<UserRoomRankRsp>> getRoomRank(@Query("roomId") long roomId);

    /**
     * Unlike getRoomRank, which sends roomId as a query parameter, this ranking request carries
     * its inputs in a POST body.
     */
    @POST("/wallet/room/rank/simple")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<RoomRankThree>> getTopThreeRank(@Body Map<String, Object> body);

    @GET("/wallet/headFrame/listConf")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<HeadWearEntry>> getHeadWareConfig();

    /**
     * Sends the same two headers as getRoomRank and takes no arguments, so the whole list comes
     * back in one response.
     */
    @GET("/wallet/mall/horse/listAll")
    @Headers({"Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"})
    Observable<HttpResponse<HorseInfoRsp>> getAllHorse();

    @GET("/user/silent")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<SilentBean>> getSilentStatus();

    /**
     * Daily and growth tasks share the TaskItem list type, so one parsing model serves both
     * endpoints.
     */
    @GET("/wallet/task/commonDetail")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<TaskItem>>> getDailyTaskList();

    @GET("/wallet/task/growthDetail")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<TaskItem>>> getImprovementTaskList();

    @GET("/wallet/task/signDetail")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<TaskDaily>> getTaskSignList();

    @GET("/wallet/recharge/act/info")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<FirstRecharge>> getFirstRecharge();

    /**
     * This method and the wallet endpoints that follow declare no Accept header, so this interface
     * adds none to those requests.
     */
    @POST("/wallet/task/finish")
    Observable<HttpResponse<String>> taskFinish(@Body Map<String, Object> body);

    @POST("/wallet/task/sign")
    Observable<HttpResponse<TaskSignReward>> taskSign();

    @GET("/wallet/wallet/acquire")
    Observable<HttpResponse<WalletInfo>> getWallet();

    @POST("/wallet/pay/acquire")
    Observable<HttpResponse<PayResult>> walletPayAcquire(@Body Map<String, Object> body);

    /**
     * The originId argument is sent under the key app, so originId "x" yields ?app=x. A null value
     * omits the key.
     */
    @GET("/wallet/recharge/propertyInfo/v2")
    Observable<HttpResponse<WalletData>> walletRechargePropertyInfoV2(@Query("app") String originId);

    /**
     * Returns the same PayResult model as walletPayAcquire, so both payment paths are parsed
     * identically.
     */
    @POST("/wallet/pay/order/v2")
    Observable<HttpResponse<PayResult>> walletPayOrderV2(@Body Map<String, Object> body);

    @GET("/wallet/exchange/ticket/info")
    Observable<HttpResponse<ExchangeTicketItem>> walletExchangeTicketInfo();

    @GET("/wallet/exchange/exchangeInfo")
    Observable<HttpResponse<ExchangeGoldItem>> walletExchangeExchangeInfo();

    @POST("/wallet/exchange/exchange")
    Observable<HttpResponse<String>> walletExchangeExchange(@Body Map<String, Object> body);

    @POST("wallet/exchange/ticket/run")
    Observable<HttpResponse<String>> walletExchangeTicketRun(@Body Map<String, Object> body);

    /**
     * Room income and gift income share the IncomDetailItem list type. Any filters travel in the
     * body map.
     */
    @POST("/wallet/income/room")
    Observable<HttpResponse<List<IncomDetailItem>>> walletIncomeRoom(@Body Map<String, Object> body);

    @POST("/wallet/income/gift")
    Observable<HttpResponse<List<IncomDetailItem>>> walletIncomeGift(@Body Map<String, Object> body);

    @GET("/wallet/income/my")
    Observable<HttpResponse<WalletIncome>> walletIncomeMy();

    @GET("/wallet/income/week")
    Observable<HttpResponse<WeekIncome>> walletIncomeWeek();

    /**
     * The page and pageSize values are sent unchanged; page 1 and pageSize 20 give
     * ?page=1&pageSize=20. Whether numbering starts at 0 or 1 is settled by the server, not here.
     */
    @GET("/wallet/wallet/detail")
    Observable<HttpResponse<WalletDetailList>> walletWalletDetail(@Query("page") int page, @Query("pageSize") int pageSize);

    @GET("/wallet/giftBackpack/my")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GiftCountList>> getGiftCount();

    /**
     * broadId is sent under the key broadcastId; broadId 500 and size 10 give
     * ?broadcastId=500&size=10.
     */
    @GET("/wallet/broadcast/getList")
    Observable<HttpResponse<List<BroadcastItem>>> broadcastList(@Query("broadcastId") long broadId, @Query("size") int size);

    @GET("/wallet/broadcast/getBroadcastData")
    Observable<HttpResponse<BroadcastData>> getBroadcastData();

    /**
     * Declares an Accept header, unlike the other two broadcast calls, and parses the reply as
     * BroadcastInfo.
     */
    @POST("/wallet/broadcast/userSendBroadcast")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<BroadcastInfo>> userSendBroadcast(@Body Map<String, Object> body);

    @GET("/config/roomWeekStar/roomWeekStarShow")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<WeekRankSwitch>> getRoomWeekRankSwitch();

    @GET("/home/list/banner/getInRoom")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<RoomGeneralizeEntry>> getInRoom();

    /****** config ******/
    @GET("/config/alo/certConfig")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<CertConfig>> getCertConfig(@Query("domain") String domain);

    /**
     * The two strings fill different parts of the URL: version fills the {version} path segment,
     * and version1 goes out as the version query key. Calling with "5" and "5" gives
     * /config/gift/getGiftConfig/5?version=5. Path values are URL-encoded, so a slash inside
     * version is escaped rather than adding a segment.
     */
    @GET("/config/gift/getGiftConfig/{version}")
    Observable<HttpResponse<GiftConfig>> getGiftConfig(@Path("version") String version, @Query("version") String version1);

    /**
     * The int platform is always sent, while a null channel or sVersion drops that key from the
     * query string.
     */
    @GET("/support/app/getAppUpInfo")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<GetAppUpInfoRsp>> getAppUpInfo(@Query("channel") String channel, @Query("platform") int platform, @Query("sVersion") String sVersion);

    /**
     * Combines a path segment with a body. A null version makes Retrofit fail the request instead
     * of sending it, because path values may not be null.
     */
    @POST("/config/config/{version}")
    Observable<HttpResponse<CommonConfig>> getCommonConfig(@Path("version") String version, @Body Map<String, Object> body);

    /**
     * Error reports go out as an untyped map, and the reply payload is a plain String.
     */
    @POST("/support/report/clientError")
    Observable<HttpResponse<String>> appReportInfo(@Body Map<String, Object> body);

    @GET("/config/support/advert/getConfig")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<AdvertConfigRsp>> getAppAdvertConfig();

    /**
     * Reuses ChangeRoomTypeRsp as its response model, so this reply is parsed by the same class as
     * roomTypeUpdate.
     */
    @POST("/support/accusation/accuse")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<ChangeRoomTypeRsp>> supportAccusationAccuse(@Body Map<String, Object> body);

    @POST("/support/feedback/submit")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> feedbackSubmit(@Body Map<String, Object> body);

    /**
     * Takes no arguments; the home room list is requested separately through getHomeRoomList.
     */
    @GET("/home/list/tap/list")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<HomeTabListEntry>> getHomeTabList();

    @POST("/home/list/tap/getRoomList")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<HomeRoomListEntry>> getHomeRoomList(@Body Map<String, Object> body);

    /**
     * The int type is always written into the query, for example type 2 gives ?type=2.
     */
    @GET("/home/list/banner/getNewHeader")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<PageBannerEntry>> getHomePageBanner(@Query("type") int type);

    /**
     * Keyed only by roomId; no uid is sent with this request.
     */
    @GET("/room/base/game/config")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<RoomGameConfig>> getRoomGameConfig(@Query("roomId") long roomId);


    /**
     * @des IM
     */
    @POST("/chat/session")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<Conversation>> createChatSession(@Body Map<String, Object> body);

    /**
     * Same path as createChatSession, but with the DELETE verb. The session id goes out as the gid
     * query key, and no body is sent.
     */
    @DELETE("/chat/session")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> delChatSession(@Query("gid") String sessionId);

    @GET("/chat/session/latest ")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<Conversation>>> getChatSession(@Query("uid") long uid);

    /**
     * The sessionId string is sent as gid and URL-encoded; a null sessionId omits gid, leaving
     * only uid.
     */
    @GET("/chat/members")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<ChatMember>>> getChatMembers(@Query("gid") String sessionId, @Query("uid") long uid);

    /**
     * offset and size are sent as given, so offset 0 and size 30 append offset=0&size=30 after gid
     * and uid.
     */
    @GET("/chat/message")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<ChatMessage>>> getChatMessage(@Query("gid") String sessionId, @Query("uid") long uid, @Query("offset") int offset, @Query("size") int size);


    /**
     * Shares its path with getChatMessage; only the verb decides whether messages are read or one
     * is sent. The reply is the single ChatMessage.
     */
    @POST("/chat/message")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<ChatMessage>> sendChatMessage(@Body Map<String, Object> body);

    /**
     * getEmoji is an int sent unchanged; roomId 100 and getEmoji 1 give ?roomId=100&getEmoji=1.
     */
    @GET("/room/msgCache/getMsg")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<RoomHistoryMsgItem>>> getRoomHistoryMsg(@Query("roomId") long roomId, @Query("getEmoji") int getEmoji);

    /**
     * The path is under /room/message rather than /chat, so it targets room messages, not the chat
     * sessions above.
     */
    @POST("/room/message/clean")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> clearChatRoom(@Body Map<String, Object> body);

    @POST("/room/base/likeValue/clear")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> clearLikeValue(@Body Map<String, Object> body);

    /**
     * Sends leave-mic details as a map; only a String payload comes back.
     */
    @POST("/support/appOper/leaveMic")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> uploadLeaveMicInfo(@Body Map<String, Object> body);

    //添加至 我的歌单
    @POST("/user/music/list/addMy/")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> addMusic(@Body Map<String, Object> body);

    //删除我的歌单中的歌曲。
    @POST("/user/music/list/delMy/")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> deleteMusic(@Body Map<String, Object> body);

    @Deprecated
    @Headers("Accept:application/json;charset=UTF-8")
    @POST("/user/music/upload/")
    Observable<HttpResponse<String>> uploadMusic(@Body Map<String, Object> body);
    //获取我的歌单列表。

    @GET("/user/music/list/my/")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<Music>>> myMusic(@Query("page") int page, @Query("size") int size);


    /**
     * The trailing slash is part of the path as written, so the request is
     * /user/music/search/?page=..&size=..&keyword=.. with the keyword URL-encoded.
     */
    @GET("/user/music/search/")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<Music>>> searchMusic(@Query("page") int page, @Query("size") int size,
                                                  @Query("keyword") String keyword);

    //    获取热门歌单列表。
    @GET("/user/music/list/hot/")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<List<Music>>> hotMusic(@Query("page") int page, @Query("size") int size);

    /**
     * A batch lookup sent as a POST, so the ids travel in the map body rather than repeated query
     * keys.
     */
    @POST("/user/query")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<QueryBatchMUserRsp>> queryBatchUserInfo(@Body Map<String, Object> para);

    /**
     * Like the other FAQ calls, it declares no Accept header.
     */
    @GET("/user/faq/frequent")
    Observable<HttpResponse<List<FaqCategory>>> userFaqFrequent();

    @POST("/user/faq/ask")
    Observable<HttpResponse<String>> userFaqAsk(@Body Map<String, Object> para);

    /**
     * The int lastMsgId and len are always sent; lastMsgId 0 and len 20 give ?lastMsgId=0&len=20.
     */
    @GET("/user/faq/list")
    Observable<HttpResponse<List<FaqChatItem>>> userFaqList(@Query("lastMsgId") int lastMsgId, @Query("len") int len);

    /**
     * Uses the same /user/config prefix as getUserConfig below, posting its changes as a map and
     * getting a String payload back.
     */
    @POST("/user/config/update")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<String>> updateMatchConfig(@Body Map<String, Object> body);

    @GET("/user/config/my")
    @Headers("Accept:application/json;charset=UTF-8")
    Observable<HttpResponse<UserConfig>> getUserConfig();

    /**
     * Both longs are always sent, for example time 0 and receiveId 9 give ?time=0&receiveId=9. The
     * request also carries the gzip Content-Encoding header.
     */
    @GET("/user/system/msg/getUserMsg")
    @Headers({"Accept:application/json;charset=UTF-8", "Content-Encoding:gzip"})
    Observable<HttpResponse<List<SystemMsg>>> systemMsg(@Query("time") long time, @Query("receiveId") long receiveId);

    /**
     * This is the only method here that takes a raw OkHttp RequestBody. Retrofit passes it through
     * without the converter, so the caller sets its bytes and media type.
     */
    @POST("/support/report/traceInfo")
    Observable<HttpResponse<String>> chnlReportTraceInfo(@Body RequestBody body);
}
