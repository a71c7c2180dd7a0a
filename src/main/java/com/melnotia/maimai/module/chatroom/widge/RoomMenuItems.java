/*
 * Builds the entries for the room's seat and user action menu. Each factory returns a new
 * CircleItem whose label comes from a string resource and whose tag is one of the ITEM_ constants,
 * which identifies the chosen action. Some factory names do not match the id they return:
 * inviteItem returns the view-information entry, and lockMicItem returns the invite-to-mic entry.
 * Callers should rely on the id, not on the method name.
 */
package com.melnotia.maimai.module.chatroom.widge;

import com.mika.alo.R;
import com.mylhyl.circledialog.params.CircleItem;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.common.util.ResourceUtils;

class RoomMenuItems {

    /**
     * The ids run 1 to 15 with no repeats, so a handler can switch on them without any two
     * clashing.
     */
    static final int ITEM_INVITE_MIC = 0x0001;          // 邀请上麦.
    static final int ITEM_LOCK_MIC = 0x0002;            // 锁定麦位.
    static final int ITEM_UNLOCK_MIC = 0x0003;          // 解锁麦位.
    static final int ITEM_FREE_MIC = 0x0004;            // 关闭麦位.
    static final int ITEM_MUTE_MIC = 0x0005;            // 静音麦位.

    static final int ITEM_VIEW_INFO = 0x0006;           // 查看信息.

    static final int ITEM_SEND_GIFT = 0x0007;           // 赠送礼物.

    static final int ITEM_USE_MIC = 0x0008;             // 申请上麦.
    static final int ITEM_LEAVE_SEAT = 0x0009;          // 下麦.
    /**
     * Kept separate from ITEM_LEAVE_SEAT; removeFromMicItem pairs this id with the remove-from-mic
     * label.
     */
    static final int ITEM_REMOVE_FROM_MIC = 0x000A;     // 下麦

    static final int ITEM_KICK_OUT = 0x000B;            // 踢出房间.
    static final int ITEM_REPORT = 0x000C;              //举报

    static final int ITEM_OPEN_MUSIC = 0x000D; // 开启音乐.
    static final int ITEM_CLOSE_MUSIC = 0x000E; // 禁止音乐.

    static final int ITEM_SEND_HAT = 0x000F;//赠送帽子

    /**
     * Returns the view-information label tagged ITEM_VIEW_INFO, not an invite entry.
     */
    static CircleItem inviteItem(){
        return new CircleItem(ResourceUtils.getString(R.string.room_view_information),
                ITEM_VIEW_INFO);
    }

    /**
     * The label is resolved on each call, so every item uses the string resources current at that
     * moment.
     */
    static CircleItem closeMusicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.room_close_music_permissions), RoomMenuItems.ITEM_CLOSE_MUSIC);
    }

    static CircleItem leaveSeatItem(){
        return new CircleItem(ResourceUtils.getString(R.string.leave_the_seat),
                ITEM_LEAVE_SEAT);
    }

    static CircleItem useMicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.use_the_mic),
                ITEM_USE_MIC);
    }

    static CircleItem openMusicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.room_open_music_permissions), RoomMenuItems.ITEM_OPEN_MUSIC);
    }
    static CircleItem muteMicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.room_mute_the_mic),
                ITEM_MUTE_MIC);
    }

    static CircleItem kickOutItem(){
        return new CircleItem(ResourceUtils.getString(R.string.kick_out),
                RoomMenuItems.ITEM_KICK_OUT);
    }

    static CircleItem removeFromMicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.remove_from_the_mic),
                RoomMenuItems.ITEM_REMOVE_FROM_MIC);
    }

    /**
     * Returns the invite-to-mic label tagged ITEM_INVITE_MIC; the lock entry comes from
     * lockMicItem2.
     */
    static CircleItem lockMicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.invite_use_the_mic),
                RoomMenuItems.ITEM_INVITE_MIC);
    }

    static CircleItem lockMicItem2(){
        return new CircleItem(ResourceUtils.getString(R.string.room_lock_the_mic),
                RoomMenuItems.ITEM_LOCK_MIC);
    }

    static CircleItem freeMicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.room_free_the_mic),
                RoomMenuItems.ITEM_FREE_MIC);
    }

    static CircleItem unlockMicItem(){
        return new CircleItem(ResourceUtils.getString(R.string.room_unlock_the_mic),
                RoomMenuItems.ITEM_UNLOCK_MIC);
    }

    /**
     * The label comes from BaseApplication.getStringRes instead of ResourceUtils, as in
     * sendHatItem.
     */
    static CircleItem reportItem(){
        return new CircleItem(BaseApplication.getStringRes(R.string.report),
                RoomMenuItems.ITEM_REPORT);
    }

    static CircleItem sendGiftItem(){
        return new CircleItem(ResourceUtils.getString(R.string.room_send_gift),
                RoomMenuItems.ITEM_SEND_GIFT);
    }

    static CircleItem sendHatItem(){
        return new CircleItem(BaseApplication.getStringRes(R.string.send_hat),
                RoomMenuItems.ITEM_SEND_HAT);
    }
}
