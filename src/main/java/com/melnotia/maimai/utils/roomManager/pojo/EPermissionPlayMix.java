package com.melnotia.maimai.utils.roomManager.pojo;

/**
 * 当前用户在房间里能否播放背景音乐，见 RoomUtils.getPlayMixPermission
 */
public enum EPermissionPlayMix {
    /** 可以播放 */
    EPermission_Play_Mix_CanPlay,
    /** 所在麦位没有开启音乐权限 */
    EPermission_Play_Mix_No_SeatMusic,
    /** 没有上麦 */
    EPermission_Play_Mix_No_NoSeat,
    /** 其他原因不能播放 */
    EPermission_PlayMix_No_Other
}
