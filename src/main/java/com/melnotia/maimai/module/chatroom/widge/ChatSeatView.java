/*
 * Draws one seat of a voice chat room and turns taps on it into room actions. setRoomInfo takes
 * each new RoomInfo, picks this seat's info and user by seatId (taken from the view tag), and
 * derives the mute, lock and role state before redrawing the avatar, nickname, mute icon, role tag
 * and background. A tap on the avatar builds a menu from the seat state and the current user's
 * role in showSeatMenu; onMenuItemClick turns the chosen item into MaiMaiAgent requests,
 * navigation or event-bus messages. Speaking and expression animations are timed through one
 * SeatHandler, whose pending messages are dropped in releaseResources when the view is detached.
 * Request results go to static nested callbacks that reach the view through WeakReference and
 * mostly show toasts.
 */
package com.melnotia.maimai.module.chatroom.widge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.mylhyl.circledialog.params.CircleItem;
import com.mylhyl.circledialog.view.listener.OnCircleItemClickListener;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ErrorMessages;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.callback.ResponseCallback;
import com.melnotia.maimai.chatinput.expression.ExpressionConfig;
import com.melnotia.maimai.chatinput.expression.ExpressionInfo;
import com.melnotia.maimai.gift.GiftDataHolders;
import com.melnotia.maimai.gift.PositionCache;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.RoomModels;
import com.melnotia.maimai.module.chatroom.dialog.GuestRoomUserListDialog;
import com.melnotia.maimai.module.chatroom.pojo.ESeatTalkAnimationInfo;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.net.model.jce.GetRoomUsersRsp;
import com.melnotia.maimai.net.model.jce.KickRoomUsrRsp;
import com.melnotia.maimai.net.model.jce.OnRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.net.model.jce.SetRoomSeatMusicRsp;
import com.melnotia.maimai.net.model.jce.SetRoomSeatRsp;
import com.melnotia.maimai.net.model.jce.SetRoomUserMICRsp;
import com.melnotia.maimai.oversea.ui.ReportActivity;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.ClickThrottle;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 麦位基类
 */
public class ChatSeatView extends RelativeLayout implements RoomInfoView {

    /**
     * 麦位编号
     */
    public static final int SEAT_INDEX_MINE = 999;
    /**
     * Seats 0 to 7 are sent as the seat id in seat, mic and music requests and used as the
     * PositionCache key. SEAT_INDEX_MINE (999) marks the owner seat, which setRoomInfo fills from
     * the room owner instead of from the seat lookup.
     */
    public static final int SEAT_INDEX_0 = 0;
    public static final int SEAT_INDEX_1 = 1;
    public static final int SEAT_INDEX_2 = 2;
    public static final int SEAT_INDEX_3 = 3;
    public static final int SEAT_INDEX_4 = 4;
    public static final int SEAT_INDEX_5 = 5;
    public static final int SEAT_INDEX_6 = 6;
    public static final int SEAT_INDEX_7 = 7;


    /**
     * Message codes for SeatHandler, each mapped to one expression or talking helper. showEmoji
     * and showEmojiFrame remove pending clear, set and hide messages before queuing new ones, so
     * timers left by an earlier expression cannot cut a new one short.
     */
    private static final int MSG_SHOW_EXPRESSION = 1001;
    private static final int MSG_CLEAR_EXPRESSION = 1002;
    private static final int MSG_HIDE_EXPRESSION = 1003;
    private static final int MSG_SET_EXPRESSION = 1004;
    private static final int MSG_STOP_TALKING = 1005;

    public final String logTag = "chat.room.ChatSeatView";
    /**
     * True once the current user has followed the seated user in a match room. setAttached sets
     * it, and setRoomInfo resets it to false whenever the seated uid changes.
     */
    private boolean isAttached = false;
    /**
     * Weak handle used by the profile action and the guest list dialog to reach this view's
     * Context.
     */
    public WeakReference<ChatSeatView> selfRef = new WeakReference<>(this);
    //头像，麦状态
    ImageView avatarView, micView, expressionView;
    //昵称
    TextView nickView;
    //说话动画
    ImageView talkingAnimView;
    //tag
    PowerTextView receptionistTagView;
    /**
     * Set once by resolveSeatId. It stays at its default 0 if the tag is empty or matches none of
     * the known strings.
     */
    private int seatId;
    /**
     * Raw eState copied from seatInfo. 1 means locked (see isSeatLocked), and 0 makes the menus
     * offer the lock item instead of the unlock item.
     */
    public int seatState;

    /**
     * Latest room snapshot given to setRoomInfo or updateRoomInfo. The seat lookups and role
     * checks read from it.
     */
    private RoomInfo roomInfo;
    //麦位信息
    private RoomSeatInfo seatInfo;
    //当前麦位用户信息
    private RoomUserInfo seatUserInfo;
    //麦位状态：正常／闭麦
    private int micState;
    /**
     * Copy of seatInfo.eState that the mic requests in cases 4 and 5 send back, so changing the
     * mic keeps the lock state unchanged.
     */
    private int seatStatus;
    /**
     * Uid of the seated user, 0 when there is no user info. setRoomInfo compares it with the
     * previous value to detect a change of occupant.
     */
    private long seatUserId;

    /**
     * Set by pause and resume. While it is true, SeatStateCallback shows no toast.
     */
    boolean isPaused = false;

    /**
     * Not assigned in this class, so each use checks it for null first.
     */
    protected ImageView nickAddIconView;
    private ChatLikeValueView likeValueView;

    /**
     * Roles of the current user, not the seated user. updateRoomInfo recomputes them on every room
     * update, and they decide which menu items appear.
     */
    private boolean isAdmin;
    private boolean isReceptionist;

    /**
     * elapsedRealtime of the last accepted avatar tap. Taps less than 1000 ms after it are
     * ignored.
     */
    long lastClickTime = 0;

    public ChatSeatView(Context context) {
        super(context);
        init(context, null);
    }

    public ChatSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChatSeatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout must be inflated before initViews, because initViews finds every child by id.
        // initViews sets a click listener on the avatar without a null check, so any layout
        // returned by getResId must contain chat_room_avatar.
        inflate(context, getResId(), this);
        initViews();
        Logger.withTag(logTag).warn("init...");
    }

    protected void initViews() {
        resolveSeatId(); //获取当前麦位的id
        avatarView = (ImageView) findViewById(R.id.chat_room_avatar);
        micView = (ImageView) findViewById(R.id.chat_room_mic);
        expressionView = (ImageView) findViewById(R.id.chat_room_expression);
        nickView = (TextView) findViewById(R.id.chat_room_nick);
        talkingAnimView = (ImageView) findViewById(R.id.chat_room_talking_anim);
        receptionistTagView = (PowerTextView) findViewById(R.id.text_receptionist);
        seatBackgroundView = (ImageView) findViewById(R.id.chat_room_seat_background);
        likeValueView = (ChatLikeValueView) findViewById(R.id.view_chatroom_seat_likevalue);

        // Only the avatar opens the seat menu. elapsedRealtime is monotonic, so changes to the
        // wall clock do not affect the 1000 ms window.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                ChatSeatView.this.onSeatClick();
            }
        });

        // Every seat starts at the smaller avatar width (dp62), and setIsGuest(false) switches to
        // dp74.
        setIsGuest(true);
        // A tap on the nickname never opens the menu. It only offers the follow prompt in
        // handleRoomUserAttach.
        if (nickView != null) {
            nickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleRoomUserAttach();
                }
            });
        }
    }

    private void resolveSeatId() {
        // The tag is compared with string resources to find the seat number. A tag that matches
        // none of them leaves seatId unchanged.
        String viewTag = getTag().toString();
        if (StringUtils.isEmpty(viewTag)) {
            Logger.withTag(logTag).warn("ChatSeat Tag Error.");
            return;
        }
        Logger.withTag(logTag).warn("ChatSeat id:%s", viewTag);

        if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_IndexMine))) {
            this.seatId = SEAT_INDEX_MINE;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index0))) {
            this.seatId = SEAT_INDEX_0;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index1))) {
            this.seatId = SEAT_INDEX_1;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index2))) {
            this.seatId = SEAT_INDEX_2;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index3))) {
            this.seatId = SEAT_INDEX_3;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index4))) {
            this.seatId = SEAT_INDEX_4;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index5))) {
            this.seatId = SEAT_INDEX_5;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index6))) {
            this.seatId = SEAT_INDEX_6;
        } else if (TextUtils.equals(viewTag, getResources().getString(R.string.ChatSeatTag_Index7))) {
            this.seatId = SEAT_INDEX_7;
        }
    }

    /**
     * Only switches to the locked look. For an unlocked seat, refreshSeat draws the user
     * afterwards through refreshUser.
     */
    private void setSeatState(int state) {
        this.seatState = state;
        if (isSeatLocked()) {
            showLockedSeat();
        }
    }

    public long getCurrentSeatUserId() {
        return seatUserId;
    }

    private void setUserNick(String nick) {
        if (nickView == null) {
            return;
        }
        if (seatUserInfo == null) {
            nickView.setVisibility(View.GONE);
            return;
        }
        // In a match room, the add icon shows only while the current user has not yet followed the
        // seated user and the seat belongs to someone else. In every other case the nick is set
        // the same way and the icon is hidden.
        if (RoomManagerUtils.isMatchRoom() && !isAttached && seatUserInfo.lUid != UserSession.getUid2()) {
            nickView.setText(nick);
            setNickAddStatus(true);
        } else {
            nickView.setText(nick);
            setNickAddStatus(false);
        }
        // The owner seat keeps its nick view as it is even when the nick is empty. Other seats
        // hide both the nick and the add icon.
        if (!(this instanceof ChatOwnerSeat)) {
            if (StringUtils.isEmpty(nick)) {
                nickView.setVisibility(View.GONE);
                if (nickAddIconView != null) {
                    nickAddIconView.setVisibility(GONE);
                }
            } else {
                nickView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 点击昵称时弹出互相关注的提示
     */
    private void handleRoomUserAttach() {
        // Returns without a prompt when the seat has no user, outside match rooms, on the user's
        // own seat, for uid 0, or when the follow has already been done. Confirming calls
        // updateUserRelation with true, and cancel does nothing.
        if (seatUserInfo == null) {
            return;
        }
        final long uid = seatUserInfo.lUid;
        if (!RoomManagerUtils.isMatchRoom()) {
            return;
        }
        if (UserSession.getUid2() != uid && uid != 0) {
            if (isAttached) {
                Logger.withTag(logTag).warn("handleRoomUserAttach isAttached return.");
                return;
            }
            String message = ResourceUtils.getString(R.string.room_focus_eachother_easy_play);
            // Requires the hosting Context to be a FragmentActivity, because the dialog builder
            // takes one.
            DialogStyles.textOnlyDialog((FragmentActivity) getContext())
                    .setText(message)
                    .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChatRoomHelper.updateUserRelation(uid, true);
                        }
                    })
                    .setNegative(ResourceUtils.getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .configPositive(DialogStyles.buttonBlue)
                    .show();
        }
    }

    private boolean isSeatLocked() {
        // 1 is the only locked value; any other eState counts as unlocked.
        return seatState == 1;
    }

    private boolean isTalking() {
        // True only while the talking view holds an AnimationDrawable that is running. A static
        // drawable, no drawable or a released view all read as not talking.
        AnimationDrawable talkingImgDrawable = getTalkingImgDrawable();
        return talkingImgDrawable == null ? false : talkingImgDrawable.isRunning();
    }

    private void showLockedSeat() {
        // The locked look replaces the avatar with the lock icon, clears the nick and hides any
        // expression, whoever was seated.
        showEmoji(null);
        if (nickView != null) {
            nickView.setText("");
            setNickAddStatus(false);
        }
        if (avatarView != null) {
            avatarView.setImageResource(R.drawable.ic_chat_room_seat_lock);
        }
        if (expressionView != null) {
            expressionView.setVisibility(View.GONE);
        }
        // Stopping is posted as a message with zero delay, so it runs on the handler's looper
        // after the current work rather than inside this call.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_STOP_TALKING, 0);
        }
    }

    private void syncSeatState() {
        // With no seatInfo the previous seatState is kept, so a locked seat stays locked until new
        // seat info arrives.
        if (seatInfo != null) {
            setSeatState(seatInfo.eState);
        }
    }

    /**
     * 设置抽象的麦位类上的当前麦位的状态为 麦位空闲(即 没人头像等相关信息)
     */
    private void showEmptySeat() {
        // Resets the seat to its empty look: a sit-down placeholder avatar, no nick, no add icon,
        // no expression, and speaking stopped through a posted message.
        showEmoji(null);
        if (nickView != null) {
            nickView.setText("");
            setNickAddStatus(false);
        }
        if (avatarView != null) {
            GlideHelper.loadResourceInto(getContext(), R.drawable.ic_chat_room_seat_sit, avatarView);
        }
        if (expressionView != null) {
            expressionView.setVisibility(View.GONE);
        }
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_STOP_TALKING, 0);
        }

        if (!(this instanceof ChatOwnerSeat)) {
            if (nickView != null)
                nickView.setText("");
        }
    }

    /**
     * 麦位声音的状态
     */
    private void showTalkingStatus() {
        // Picks the speaking animation for the seated user and swaps the drawable only when
        // needed. It then starts the animation and schedules a stop 710 ms later. While the
        // animation runs, onTalking skips this method, so speaking shows as 710 ms bursts that the
        // next onTalking restarts after each stop.
        if (talkingAnimView == null) {
            return;
        }

        if (seatUserInfo == null) {
            return;
        }

        ESeatTalkAnimationInfo animationInfoCurrent = null;

        // The animation now on screen is stored in the view's tag as an ESeatTalkAnimationInfo.
        // Comparing its id with the new one avoids reloading the same drawable.
        if (talkingAnimView.getTag() != null) {
            animationInfoCurrent = (ESeatTalkAnimationInfo) talkingAnimView.getTag();
            Logger.withTag(logTag).log("showTalkingStatus has curTalkAniInfo");
        }

        boolean needChange = false;
        Drawable talkingImgDrawable = null;
        // Three cases follow. A new id, or no tag, loads the new drawable. The same id with an
        // AnimationDrawable still set reuses it. The same id with that drawable gone reloads it.
        ESeatTalkAnimationInfo animationInfoNew = ChatRoomHelper.getSeatTalkAnimationInfo(seatUserInfo);
        if (animationInfoNew != null) {
            if (animationInfoCurrent == null || animationInfoCurrent.getAnimationId() != animationInfoNew.getAnimationId()) {

                talkingImgDrawable = ContextCompat.getDrawable(Utils.getApp(), animationInfoNew.getDrawableId());
                needChange = true;
                Logger.withTag(logTag).log("showTalkingStatus change animationDrawable");
            } else {
                if (getTalkingImgDrawable() != null) {
                    talkingImgDrawable = getTalkingImgDrawable();
                    Logger.withTag(logTag).log("showTalkingStatus no change animationDrawable");
                } else {
                    talkingImgDrawable = ContextCompat.getDrawable(Utils.getApp(), animationInfoNew.getDrawableId());

                    needChange = true;
                    Logger.withTag(logTag).log("showTalkingStatus change animationDrawable");
                }
            }
        } else {
            // When ChatRoomHelper gives no info, the default animation is loaded and needChange is
            // forced true, so the default drawable is replaced on every call.
            animationInfoNew = ESeatTalkAnimationInfo.seatTalkAnimationDefault;
            talkingImgDrawable = ContextCompat.getDrawable(Utils.getApp(), animationInfoNew.getDrawableId());
            needChange = true;
            Logger.withTag(logTag).log("showTalkingStatus change animationDrawable");
        }

        // The old animation is stopped before the swap. Any exception from stop is swallowed, so
        // the new drawable is still set.
        if (needChange && talkingImgDrawable != null) {
            try {
                AnimationDrawable animationDrawable = getTalkingImgDrawable();
                if (animationDrawable != null)
                    animationDrawable.stop();
            } catch (Exception e) {
                // 停止旧动画失败时忽略
            }
            talkingAnimView.setImageDrawable(talkingImgDrawable);
            // The tag is updated with the drawable so the next call compares against what is
            // actually shown.
            if (animationInfoNew != null)
                talkingAnimView.setTag(animationInfoNew);
        }
        if (talkingImgDrawable != null) {
            talkingAnimView.setVisibility(View.VISIBLE);
            if (talkingImgDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable) talkingImgDrawable).start();
            }
            // Example: a call at t = 0 removes any earlier stop message and posts a new one for t
            // = 710 ms, so only the latest schedule fires.
            int countMS = 710;
            handler.removeMessages(MSG_STOP_TALKING);
            handler.sendEmptyMessageDelayed(MSG_STOP_TALKING, countMS);
            Logger.withTag(logTag).log("showTalkingStatus show animationDrawable");
        }
    }

    /**
     * Returns null when the view has been released, holds nothing, or holds a drawable that is not
     * animated.
     */
    private AnimationDrawable getTalkingImgDrawable() {
        if (talkingAnimView == null) {
            return null;
        }
        Drawable drawable = talkingAnimView.getDrawable();
        return drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
    }

    public boolean isCurrentUserOnSeat() {
        // False when the seat has no user info. Otherwise compares the seated uid with the
        // logged-in uid from UserSession.
        if (seatUserInfo == null) {
            return false;
        }
        return seatUserInfo.lUid == UserSession.getUid2();
    }

    /**
     * Ownership of the room, not of this seat: true on every seat for the room's owner. A null
     * roomInfo or null owner info gives false.
     */
    boolean isRoomOwner() {
        return roomInfo != null && roomInfo.tOwnerInfo != null
                && roomInfo.tOwnerInfo.lUid == UserSession.getUid2();
    }

    private void refreshRoleTag() {
        // The tag describes the seated user. DJ or player is checked first, so it wins over
        // moderator or manager when both apply. A missing user or a uid of 0 or below hides the
        // tag.
        if (receptionistTagView == null) {
            return;
        }
        long uid;
        if (seatUserInfo == null || (uid = seatUserInfo.lUid) <= 0) {
            receptionistTagView.setVisibility(GONE);
            return;
        }
        if (RoomUtils.isDjOrPlayer(roomInfo, uid)) {
            receptionistTagView.setBackgroundStartColor(Color.parseColor("#FDCB2E"));
            receptionistTagView.setBackgroundEndColor(Color.parseColor("#FF8F77"));
            receptionistTagView.setVisibility(VISIBLE);
            receptionistTagView.setText(ResourceUtils.getString(R.string.room_tag_receptionist));

        } else if (RoomUtils.isModeratorOrManager(roomInfo, uid)) {
            receptionistTagView.setBackgroundStartColor(Color.parseColor("#05DEFF"));
            receptionistTagView.setBackgroundEndColor(Color.parseColor("#05C5FF"));
            receptionistTagView.setVisibility(VISIBLE);
            receptionistTagView.setText(ResourceUtils.getString(R.string.room_tag_admin));

        } else {
            receptionistTagView.setVisibility(GONE);
        }
    }

    /**
     * 某麦位是否为空
     */
    public boolean isSeatEmpty() {
        // Example: seatInfo present and user info present with lUid 0 counts as empty. The owner
        // seat always gets seatInfo from setRoomInfo, so it is empty only when the owner info is
        // missing or has a uid below 1.
        return seatInfo == null || seatUserInfo == null || seatUserInfo.lUid < 1;
    }

    private void showSeatMenu() {
        // The menu depends on whether the seat is empty, whether it is locked, whether this is a
        // match room, the current user's role (admin or receptionist, owner, or other), and
        // whether they sit on this seat. Toggle items follow current state: lock or unlock from
        // seatState, free or mute from micState (1 means muted), and close or open music from
        // RoomManagerUtils.isSeatMusicAt.
        final CircleItem[] items;
        if (isSeatEmpty()) {
            // 无人
            if (RoomManagerUtils.isMatchRoom()) {
                // Empty seats in match rooms get no menu from anyone.
                items = null;
            } else {
                if (isAdmin || isReceptionist) {
                    // This branch runs only when seatState is 0, so its lock ternary always yields
                    // lockMicItem2. The else branch lists unlockMicItem directly.
                    if (seatState == 0) {
                        items = new CircleItem[]{
                                RoomMenuItems.useMicItem(),
                                RoomMenuItems.inviteItem(),
                                seatState == 0 ? RoomMenuItems.lockMicItem2() : RoomMenuItems.unlockMicItem(),
                                micState == 1 ? RoomMenuItems.freeMicItem() : RoomMenuItems.muteMicItem(),
                                RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                        };
                    } else {
                        items = new CircleItem[]{
                                RoomMenuItems.useMicItem(),
                                RoomMenuItems.inviteItem(),
                                RoomMenuItems.unlockMicItem(),
                                micState == 1 ? RoomMenuItems.freeMicItem() : RoomMenuItems.muteMicItem(),
                                RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                        };
                    }
                } else {
                    // The owner gets the same controls as an admin on an empty seat, except the
                    // item for taking the seat.
                    if (isRoomOwner()) {
                        items = new CircleItem[]{
                                RoomMenuItems.inviteItem(),
                                seatState == 0 ? RoomMenuItems.lockMicItem2() : RoomMenuItems.unlockMicItem(),
                                micState == 1 ? RoomMenuItems.freeMicItem() : RoomMenuItems.muteMicItem(),
                                RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                        };
                    } else {
                        items = null;
                    }
                }
            }
        } else {
            // An occupied but locked seat: outside match rooms, staff and the owner get the same
            // control set as on an empty seat, while everyone else, and everyone in match rooms,
            // gets no menu.
            if (isSeatLocked()) {
                if (!RoomManagerUtils.isMatchRoom()) {
                    if (isRoomOwner() || isAdmin || isReceptionist) {
                        items = new CircleItem[]{
                                RoomMenuItems.useMicItem(),
                                RoomMenuItems.inviteItem(),
                                seatState == 0 ? RoomMenuItems.lockMicItem2() : RoomMenuItems.unlockMicItem(),
                                micState == 1 ? RoomMenuItems.freeMicItem() : RoomMenuItems.muteMicItem(),
                                RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                        };
                    } else {
                        items = null;
                    }
                } else {
                    items = null;
                }
            } else {
                // In match rooms, a user's own seat offers leave; someone else's seat offers
                // report and lockMicItem (not lockMicItem2).
                if (RoomManagerUtils.isMatchRoom()) {
                    if (isCurrentUserOnSeat()) {
                        items = new CircleItem[]{
                                RoomMenuItems.inviteItem(),
                                RoomMenuItems.sendGiftItem(),
                                RoomMenuItems.leaveSeatItem()
                        };
                    } else {
                        items = new CircleItem[]{
                                RoomMenuItems.inviteItem(),
                                RoomMenuItems.sendGiftItem(),
                                RoomMenuItems.reportItem(),
                                RoomMenuItems.lockMicItem()
                        };
                    }
                } else {
                    if (isAdmin || isReceptionist) {
                        if (isCurrentUserOnSeat()) {
                            // 管理员 看自己的头像
                            if (micState == 0) {
                                // micState 0 means not muted, so an admin looking at their own
                                // seat gets no mic item. When muted, freeMicItem is added, the
                                // same item other menus choose when micState is 1.
                                items = new CircleItem[]{
                                        RoomMenuItems.leaveSeatItem(),
                                        RoomMenuItems.inviteItem(),
                                        RoomMenuItems.sendGiftItem(),
                                        RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                                };
                            } else {
                                items = new CircleItem[]{
                                        RoomMenuItems.leaveSeatItem(),
                                        RoomMenuItems.inviteItem(),
                                        RoomMenuItems.freeMicItem(),
                                        RoomMenuItems.sendGiftItem(),
                                        RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                                };
                            }
                        } else {
                            // 管理员 看别人的头像
                            items = new CircleItem[]{
                                    RoomMenuItems.inviteItem(),
                                    RoomMenuItems.sendGiftItem(),
                                    RoomMenuItems.reportItem(),
                                    RoomMenuItems.kickOutItem(),
                                    seatState == 0 ? RoomMenuItems.lockMicItem2() : RoomMenuItems.unlockMicItem(),
                                    micState == 1 ? RoomMenuItems.freeMicItem() : RoomMenuItems.muteMicItem(),
                                    RoomMenuItems.removeFromMicItem(),
                                    RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                            };
                        }
                    } else {
                        // The owner sitting on a seat sees only invite and gift on it. On someone
                        // else's seat the owner gets the full admin set, including kick and
                        // remove.
                        if (isRoomOwner()) {
                            if (isCurrentUserOnSeat()) {
                                // 房主看自己的头像
                                items = new CircleItem[]{
                                        RoomMenuItems.inviteItem(),
                                        RoomMenuItems.sendGiftItem()
                                };
                            } else {
                                // 房主看别人的头像
                                items = new CircleItem[]{
                                        RoomMenuItems.inviteItem(),
                                        RoomMenuItems.sendGiftItem(),
                                        RoomMenuItems.reportItem(),
                                        RoomMenuItems.kickOutItem(),
                                        seatState == 0 ? RoomMenuItems.lockMicItem2() : RoomMenuItems.unlockMicItem(),
                                        micState == 1 ? RoomMenuItems.freeMicItem() : RoomMenuItems.muteMicItem(),
                                        RoomMenuItems.removeFromMicItem(),
                                        RoomManagerUtils.isSeatMusicAt(seatId) ? RoomMenuItems.closeMusicItem() : RoomMenuItems.openMusicItem()
                                };
                            }
                        } else {
                            // Users with no role get leave on their own seat and report on anyone
                            // else's. Neither menu has any seat control.
                            if (isCurrentUserOnSeat()) {
                                // 上麦的用户点自己的头像
                                items = new CircleItem[]{
                                        RoomMenuItems.inviteItem(),
                                        RoomMenuItems.sendGiftItem(),
                                        RoomMenuItems.leaveSeatItem()
                                };
                            } else {
                                // 麦上用户点别人的头像，或游客点击别人、自己头像。
                                items = new CircleItem[]{
                                        RoomMenuItems.inviteItem(),
                                        RoomMenuItems.sendGiftItem(),
                                        RoomMenuItems.reportItem()
                                };
                            }
                        }
                    }
                }
            }
        }

        // A null or empty array shows no dialog, so the tap has no effect.
        if (items != null && items.length > 0) {
            showMenu(items);
        }
    }

    void releaseResources() {
        // All pending handler messages are removed before the views are nulled, so no queued
        // expression or stop-talking message runs against them. The helpers check these views for
        // null, so later calls do nothing.
        handler.removeCallbacksAndMessages(null);
        avatarView = null;
        expressionView = null;
        talkingAnimView = null;
        micView = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases handler messages and view references before the framework's own detach work.
        releaseResources();
        super.onDetachedFromWindow();
    }

    /**
     * Optional image behind the seat that shows the seated user's head picture. It is null when
     * the layout has none.
     */
    protected ImageView seatBackgroundView;

    public void refreshSeatBackground() {
        if (seatBackgroundView == null) {
            return;
        }
        // Shown only for an occupied, unlocked seat with a non-empty head URL. An empty URL also
        // sets a transparent drawable, so a picture from an earlier occupant is not left behind.
        if (!isSeatEmpty() && !isSeatLocked()) {
            String headUrl = ChatRoomHelper.getHeadUrl(seatUserInfo);
            if (StringUtils.isEmpty(headUrl)) {
                seatBackgroundView.setVisibility(GONE);
                seatBackgroundView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
            } else {
                seatBackgroundView.setVisibility(VISIBLE);
                GlideHelper.loadContext(seatBackgroundView.getContext(), seatBackgroundView, headUrl);
            }
        } else {
            seatBackgroundView.setVisibility(GONE);
        }
        // On the owner seat, visibility is then decided only by roomInfo.bOwnerIn, even if no URL
        // was loaded above.
        if (seatId == SEAT_INDEX_MINE && this instanceof ChatOwnerSeat) {
            if (roomInfo != null && roomInfo.bOwnerIn) {
                seatBackgroundView.setVisibility(VISIBLE);
            } else {
                seatBackgroundView.setVisibility(GONE);
            }
        }
    }

    /**
     * 刷新当前麦位的麦上静音
     */
    public void refreshMicView() {
        // 在麦的是静音的，显示；不在麦或者不是静音的，隐藏
        int visibility = (this.micState == 1) ? View.VISIBLE : View.GONE;
        // On the current user's own seat, the mute icon is forced visible when
        // AppState.firstLaunch is false or the user's own info reports silent. Example: micState
        // 0, own seat, firstLaunch false gives VISIBLE.
        if (this.seatUserId == UserSession.getUid2()) {
            if (!AppState.firstLaunch
                    || AppState.userInfo.get().isSilent()) {
                visibility = View.VISIBLE;
            }
        }

        Logger.withTag(logTag).log("setMicState -- chatId:" + this.seatId + ", micState:" + this.micState + ", visible" + visibility);

        if (micView != null) {
            micView.setVisibility(visibility);
        }
        if (seatUserId < UserSession.getUid2()) {

        } else if (seatUserId == UserSession.getUid2()) {

        } else {

        }
    }

    /**
     * 刷新麦位上的个人信息，如果信息不存在，则按空麦位显示
     */
    protected void refreshUser() {
        // Missing user info or uid 0 shows the empty seat. Otherwise the avatar loads first, then
        // the nick and add icon.
        if (seatUserInfo == null || seatUserInfo.lUid == 0) {
            showEmptySeat();
            return;
        }

        setAvatar(seatUserInfo.sAvatar);   //加载头像
        setUserNick(seatUserInfo.sNickName);
    }

    /**
     * 刷新当前麦位
     */
    protected void refreshSeat() {
        // seatState must be synced from seatInfo before the lock test. The mute icon and role tag
        // refresh whether the seat is locked or not.
        syncSeatState(); //设置当前麦位状态

        if (!isSeatLocked()) {
            refreshUser(); //显示头像 昵称
        } else {
            showLockedSeat();
        }

        refreshMicView();
        refreshRoleTag();
    }

    @Override
    public void setRoomInfo(RoomInfo roomInfo) {
        // Null input is ignored, so the previous state stays on screen.
        if (roomInfo == null) return;

        // The previous occupant is captured before seatUserId is overwritten, so a change of
        // occupant can be detected below.
        long lastSeatUserId = seatUserId;

        Logger.withTag(logTag).log("setRoomInfo roomInfo:" + roomInfo.lUid + ", chatId:" + seatId);

        // Must run first, because the lookups below read this.roomInfo and the role flags it sets
        // feed the menu.
        updateRoomInfo(roomInfo);
        if (seatId == SEAT_INDEX_MINE && this instanceof ChatOwnerSeat) {
            // The owner seat gets a seat info built from 999 and zeroes, with the room owner as
            // its user, instead of a lookup by seat id.
            this.seatInfo = new RoomSeatInfo(SEAT_INDEX_MINE, 0, 0, 0, 0);
            this.seatUserInfo = roomInfo.tOwnerInfo;
        } else {
            this.seatInfo = RoomManagerUtils.getSeatInfoAt(this.roomInfo, seatId);
            this.seatUserInfo = RoomManagerUtils.getSeatUserInfoAt(this.roomInfo, seatId);
        }

        if (seatUserInfo != null) {
            this.seatUserId = seatUserInfo.lUid;
        } else {
            this.seatUserId = 0;
        }

        // The follow state belongs to the previous occupant, so it is cleared when the uid
        // changes. The same user staying seated keeps it.
        if (lastSeatUserId != seatUserId) {
            //用于头像之间的去关注
            this.isAttached = false;
        }

        // micState, seatStatus and the add icon are derived before refreshSeat draws, because
        // refreshMicView reads micState.
        refreshMicState();

        refreshSeatStatus();

        refreshNickAddStatus();

        refreshSeat();
        refreshSeatBackground();
    }

    private void refreshMicState() {
        // Muted if the seat itself has eMIC 1 or RoomManagerUtils reports mic 1 for the seated
        // user. Example: eMIC 0 with user mic 1 gives 1, and eMIC 1 with user mic 0 still gives 1.
        // With no seatInfo the result is 0 and the user is not checked.
        micState = 0;

        if (seatInfo == null) return;

        if (seatInfo.eMIC == 1) {
            micState = 1;
        }
        if (seatUserInfo != null) {
            if (1 == RoomManagerUtils.getUserMic(roomInfo, seatUserInfo.lUid) || micState == 1) {
                micState = 1;
            } else {
                micState = 0;
            }
        }
    }

    private void refreshSeatStatus() {
        // Resets to 0 when seatInfo is missing. seatState, by contrast, keeps its old value in
        // that case.
        seatStatus = 0;
        if (seatInfo == null) return;

        seatStatus = seatInfo.eState;
    }

    private void refreshNickAddStatus() {
        // Only hides the icon outside match rooms. In match rooms the icon is left to setUserNick.
        if (!RoomManagerUtils.isMatchRoom()) {
            setNickAddStatus(false);
        }
    }

    public void stopTalking() {
        AnimationDrawable talkingImgDrawable = getTalkingImgDrawable();
        // Acts only when an AnimationDrawable is set. INVISIBLE, unlike GONE, keeps the view's
        // layout space.
        if (talkingAnimView != null && talkingImgDrawable != null) {
            talkingImgDrawable.stop();
            talkingAnimView.setVisibility(View.INVISIBLE);
        }
    }

    public void resume() {
        isPaused = false;
    }

    public void pause() {
        isPaused = true;
    }

    /**
     * Any exception thrown by a menu action is caught and logged at debug level inside the item
     * callback. Cancel closes the dialog with no action.
     */
    protected void showMenu(CircleItem[] items) {
        DialogStyles.itemsDialog((FragmentActivity) getContext())
                .setItems(items, new OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(View v, CircleItem item, int position) {
                        try {
                            onMenuItemClick(item);
                        } catch (Exception ex) {
                            Logger.withTag(logTag).debug(ex);
                        }
                    }
                })
                .setNegative(ResourceUtils.getString(R.string.cancel), null)
                .show();
    }

    private CloseMusicCallback closeMusicListener;

    /**
     * Created on the first close-music result and reused for the rest of the view's life.
     */
    private CloseMusicCallback getCloseSetRoomSeatMusicRspListener() {
        if (closeMusicListener == null) {
            closeMusicListener = new CloseMusicCallback(this);
        }
        return closeMusicListener;
    }


    /*****
     * 菜单设置项
     ***********************************************/
    public void onMenuItemClick(CircleItem item) {
        // Dispatches a menu action by item.getId(). Most actions send a request for this seatId or for
        // the seated user, and the seated user is read at the time of the click.
        Logger.withTag(logTag).log("seat onclick: " + item.toString() + " roomid: " + AppState.currentRoomId + " ; seatid: " + seatId);

        // roomId is read from AppState.currentRoomId, not from this view's roomInfo.
        long roomId = AppState.currentRoomId;
        switch (item.getId()) {
            case 1: // 房间成员列表
                // The member list result goes through roomUsersListener. A failed response becomes
                // onError(null), and a successful one is copied into a GetRoomUsersRsp with the
                // response code, so showRoomUsers can offer guests to invite to this seat.
                MaiMaiAgent.roomMembers(UserIdHelper.getLoginUserId().lUid, roomId)
                        .subscribe(new ResponseObserver<HttpResponse<GetRoomUsersRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<GetRoomUsersRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/members %s", response);
                                if (response.success) {
                                    GetRoomUsersRsp rsp = new GetRoomUsersRsp();
                                    rsp.eCode = response.code;
                                    rsp.vRoomUsers = response.data.vRoomUsers;
                                    if (roomUsersListener != null) {
                                        roomUsersListener.onSuccess2(rsp, false);
                                    }
                                } else {
                                    if (roomUsersListener != null) {
                                        roomUsersListener.onError(null);
                                    }
                                }
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                if (roomUsersListener != null) {
                                    roomUsersListener.onError(e);
                                }
                            }
                        });
                break;
            case 2: // 锁定麦位
                // The fourth argument is the new seat state: 1 here, 0 in case 3. The current
                // micState is passed so the mute setting is kept. Results are only logged.
                MaiMaiAgent.roomSeatStateUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatId, 1, micState, 0)
                        .subscribe(new ResponseObserver<HttpResponse<SetRoomSeatRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<SetRoomSeatRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/state/update %s", response);
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                Logger.withTag("MaiMaiAgent").log(e, "/room/seat/state/update");
                            }
                        });
                break;
            case 3: // 解锁麦位
                MaiMaiAgent.roomSeatStateUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatId, 0, micState, 0)
                        .subscribe(new ResponseObserver<HttpResponse<SetRoomSeatRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<SetRoomSeatRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/state/update %s", response);
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                Logger.withTag("MaiMaiAgent").log(e, "/room/seat/state/update");
                            }
                        });
                break;
            case 4: // 更新麦克风状态
                // Mic changes resend seatStatus to keep the lock state, with the fifth argument 0
                // here and 1 in case 5. For an occupied seat, the seated user's own mic is set to
                // the same value too. Both must be cleared to unmute, because refreshMicState
                // reports muted if either one is 1.
                MaiMaiAgent.roomSeatStateUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatId, seatStatus, 0, 0)
                        .subscribe(new ResponseObserver<HttpResponse<SetRoomSeatRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<SetRoomSeatRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/state/update %s", response);
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                Logger.withTag("MaiMaiAgent").log(e, "/room/seat/state/update");
                            }
                        });
                if (!isSeatEmpty()) {
                    MaiMaiAgent.roomMemberMicUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatUserId, 0)
                            .subscribe(new ResponseObserver<HttpResponse<SetRoomUserMICRsp>>() {
                                @Override
                                protected void onSuccess(HttpResponse<SetRoomUserMICRsp> response) {
                                    Logger.withTag("MaiMaiAgent").log("/room/member/mic/update %s", response);
                                }

                                @Override
                                protected void onFailure(BaseException e) {
                                    Logger.withTag("MaiMaiAgent").log(e, "/room/member/mic/update");
                                }
                            });
                }
                break;
            case 5: // 更新麦克风状态
                MaiMaiAgent.roomSeatStateUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatId, seatStatus, 1, 0)
                        .subscribe(new ResponseObserver<HttpResponse<SetRoomSeatRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<SetRoomSeatRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/state/update %s", response);
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                Logger.withTag("MaiMaiAgent").log(e, "/room/seat/state/update");
                            }
                        });
                if (!isSeatEmpty()) {
                    MaiMaiAgent.roomMemberMicUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatUserId, 1)
                            .subscribe(new ResponseObserver<HttpResponse<SetRoomUserMICRsp>>() {
                                @Override
                                protected void onSuccess(HttpResponse<SetRoomUserMICRsp> response) {
                                    Logger.withTag("MaiMaiAgent").log("/room/member/mic/update %s", response);
                                }

                                @Override
                                protected void onFailure(BaseException e) {
                                    Logger.withTag("MaiMaiAgent").log(e, "/room/member/mic/update");
                                }
                            });
                }
                break;
            case 6: // 个人主页
                // The owner seat opens the room owner's page from AppState.currentRoom; other
                // seats open the seated uid. A uid of 0 opens nothing. The Context is cast to
                // Activity for the transition.
                long uid;
                if (this instanceof ChatOwnerSeat) {
                    uid = AppState.currentRoom.tOwnerInfo.lUid;
                } else {
                    uid = seatUserId;
                }
                if (selfRef.get() != null && uid > 0) {
                    Intent intent = new Intent(selfRef.get().getContext(),
                            UserZoneActivity.class);
                    intent.putExtra("USER_ZONE_UID", uid);
                    PageLauncher.startWithTransition((Activity) selfRef.get().getContext(), intent, null);
                }
                break;
            case 7: // 刷新用户权限
                RoomUtils.getSeatIdByUid(RoomManagerUtils.getCurrentRoom(), UserSession.getUid2());
                // The local variable hides the field of the same name. On the owner seat it takes
                // the current owner info, otherwise this seat's user, and a RoomUserState event is
                // posted only when it is not null.
                RoomUserInfo seatUserInfo = null;
                if (this instanceof ChatOwnerSeat) {
                    seatUserInfo = RoomManagerUtils.getCurrentOwnerInfo();
                } else {
                    seatUserInfo = this.seatUserInfo;
                }
                if (seatUserInfo != null) {
                    EventBusHelper.sendMessage(new GiftDataHolders.RoomUserState(seatUserInfo));
                }
                break;
            case 8: // 自己上麦
                // The current user acts on themselves: the same uid is passed as both actor and
                // target. Failures are shown through seatStateListener.
                MaiMaiAgent.roomSeatMemberUpdate(UserSession.getUid2(), UserSession.getUid2(), seatId, 1)
                        .subscribe(new ResponseObserver<HttpResponse<OnRoomSeatRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<OnRoomSeatRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/member/update %s", response);
                                if (!response.success) {
                                    // seatStateListener.onError checks isPaused, so failures show
                                    // no toast while the view is paused. A success shows nothing
                                    // here.
                                    seatStateListener.onError(null);
                                }
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                seatStateListener.onError(e);
                            }
                        });

                break;
            case 9:
                // Case 9 passes the logged-in user's uid to leaveSeat; case 10 passes the uid of
                // whoever sits on this seat.
                ChatRoomHelper.leaveSeat(UserIdHelper.getLoginUserId().lUid);
                break;
            case 10:
                ChatRoomHelper.leaveSeat(seatUserId);
                break;
            case 11: // 踢出房间
                // Kicks the seated user from the room. The outcome is only logged.
                MaiMaiAgent.roomMemberKick(UserIdHelper.getLoginUserId().lUid, roomId, seatUserId)
                        .subscribe(new ResponseObserver<HttpResponse<KickRoomUsrRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<KickRoomUsrRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/member/kick %s", response);
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                Logger.withTag("MaiMaiAgent").log(e, "/room/member/kick %s");
                            }
                        });
                break;
            case 12: // 举报
                // Opens the report screen with the value 2 and the seated uid.
                ReportActivity.Companion companion = ReportActivity.Companion;
                Context context = getContext();
                companion.start(context, 2, seatUserId);
                break;
            case 14: // 关闭音乐权限
                // Music permission for this seat: 0 closes it here and 1 opens it in case 13.
                // Results are repackaged as SetRoomSeatMusicRsp and passed to lazily created
                // callbacks.
                MaiMaiAgent.roomSeatMusicUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatId, 0)
                        .subscribe(new ResponseObserver<HttpResponse<SetRoomSeatMusicRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<SetRoomSeatMusicRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/music/update _ERoomMusicClose %s", response);
                                if (response.success) {
                                    SetRoomSeatMusicRsp rsp = new SetRoomSeatMusicRsp();
                                    rsp.eCode = response.code;
                                    getCloseSetRoomSeatMusicRspListener().onSuccess2(rsp, false);
                                } else {
                                    getCloseSetRoomSeatMusicRspListener().onError(null);
                                }
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/music/update _ERoomMusicClose error");
                                getCloseSetRoomSeatMusicRspListener().onError(e);
                            }
                        });
                break;
            case 13: // 开启音乐权限
                MaiMaiAgent.roomSeatMusicUpdate(UserIdHelper.getLoginUserId().lUid, roomId, seatId, 1)
                        .subscribe(new ResponseObserver<HttpResponse<SetRoomSeatMusicRsp>>() {
                            @Override
                            protected void onSuccess(HttpResponse<SetRoomSeatMusicRsp> response) {
                                Logger.withTag("MaiMaiAgent").log("/room/seat/music/update _ERoomMusicOpen %s", response);
                                if (response.success) {
                                    SetRoomSeatMusicRsp rsp = new SetRoomSeatMusicRsp();
                                    rsp.eCode = response.code;
                                    getOpenSetRoomSeatMusicRspListener().onSuccess2(rsp, false);
                                } else {
                                    getOpenSetRoomSeatMusicRspListener().onError(null);
                                }
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                getOpenSetRoomSeatMusicRspListener().onError(e);
                                Logger.withTag("MaiMaiAgent").log("/room/seat/music/update _ERoomMusicOpen error");
                            }
                        });
                break;
            case 15: // 发送麦位用户事件
                // Wraps this seat's user info and seatId into an event. The user info is passed as
                // it is, so it can be null for an empty seat.
                RoomSeatUserInfo roomSeatUser = new RoomSeatUserInfo(this.seatUserInfo, seatId);
                RoomModels.SeatUserHolder event = new RoomModels.SeatUserHolder(roomSeatUser);
                EventBusHelper.sendMessage(event);
                break;
            default:
                break;
        }
    }

    /**
     * Created with the view and shared by every member-list request from it.
     */
    private RoomUsersCallback roomUsersListener = new RoomUsersCallback(this);

    /**
     * Any error, with or without an exception, shows the join error text for code -1. A success is
     * forwarded to showRoomUsers only while the view is still reachable and the code is OK.
     */
    private static class RoomUsersCallback implements ResponseCallback<GetRoomUsersRsp> {
        private WeakReference<ChatSeatView> viewRef;

        public RoomUsersCallback(ChatSeatView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(Throwable exception) {
            ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(-1));
        }

        @Override
        public void onSuccess2(final GetRoomUsersRsp rsp, boolean fromCache) {
            if (rsp == null) return;

            if (viewRef != null && viewRef.get() != null && HttpResponse.isOk(rsp.eCode)) {
                viewRef.get().showRoomUsers(rsp);
            }
        }

    }

    private void showRoomUsers(GetRoomUsersRsp rsp) {
        // Candidates are room users with iSeatId exactly -1, a non-zero ePMSN and user info, other
        // than the current user. An empty response or an empty candidate list shows the same
        // no-user toast.
        if (rsp == null || rsp.vRoomUsers == null || rsp.vRoomUsers.size() <= 0) {
            ToastUtils.show(R.string.room_nouser_in_room);
            return;
        }
        final List<RoomUsrListElem> candidates = new ArrayList<>();
        for (RoomUsrListElem elem : rsp.vRoomUsers) {
            if (elem.iSeatId < 0 && elem.ePMSN != 0 && elem.tInfo != null && elem.tInfo.lUid != UserSession.getUid2()
                    && elem.iSeatId == -1) {
                candidates.add(elem);
            }
        }
        if (candidates.size() == 0) {
            ToastUtils.show(R.string.room_nouser_in_room);
        } else {
            final GuestRoomUserListDialog dialog = GuestRoomUserListDialog.create();
            dialog.setUsers(candidates);
            dialog.setRoomId(AppState.currentRoomId);
            dialog.setItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (candidates == null || candidates.size() == 0) return;
                    // A position outside the candidate list is ignored. Choosing a user sends
                    // roomSeatMemberUpdate with the current user as actor and the chosen user as
                    // target for this seat, then dismisses the dialog without waiting for the
                    // reply.
                    if (position < candidates.size()) {
                        RoomUserInfo userInfo = candidates.get(position).tInfo;
                        long myUid = UserIdHelper.getLoginUserId().lUid;
                        MaiMaiAgent.roomSeatMemberUpdate(myUid, userInfo.lUid, seatId, 1)
                                .subscribe(new ResponseObserver<HttpResponse<OnRoomSeatRsp>>() {
                                    @Override
                                    protected void onSuccess(HttpResponse<OnRoomSeatRsp> response) {
                                        Logger.withTag("MaiMaiAgent").log("/room/seat/member/update %s", response);
                                        if (response.success) {
                                            ToastUtils.show(R.string.succeed);
                                        } else {
                                            ToastUtils.show(R.string.failed);
                                        }
                                    }

                                    @Override
                                    protected void onFailure(BaseException e) {
                                        ToastUtils.show(R.string.failed);
                                    }
                                });
                        dialog.dismiss();
                    }
                }
            });
            // The fragment manager comes from the FragmentActivity reached through selfRef.
            dialog.show(((FragmentActivity) selfRef.get().getContext()).getSupportFragmentManager(), "ChatRoomSitDialog");
        }
    }

    /**
     * Toasts success or permission denied according to eCode. viewRef is stored but never read.
     */
    private static class CloseMusicCallback implements ResponseCallback<SetRoomSeatMusicRsp> {
        private WeakReference<ChatSeatView> viewRef;

        public CloseMusicCallback(ChatSeatView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(Throwable exception) {
            ToastUtils.show(R.string.something_is_wrong_please_contact);
        }

        @Override
        public void onSuccess2(SetRoomSeatMusicRsp rsp, boolean fromCache) {
            if (HttpResponse.isOk(rsp.eCode)) {
                ToastUtils.show(R.string.succeed);
            } else {
                ToastUtils.show(R.string.permission_denied);
            }
        }
    }


    private OpenMusicCallback openMusicListener;

    private OpenMusicCallback getOpenSetRoomSeatMusicRspListener() {
        if (openMusicListener == null) {
            openMusicListener = new OpenMusicCallback(this);
        }
        return openMusicListener;
    }

    /**
     * AppState.searchMusicState works as a once-only flag. The first successful open while it is 0
     * sets it to 1 and shows an explanatory dialog when the view's Context can still be reached,
     * otherwise a toast. Later successes only toast, and a code that is not OK toasts permission
     * denied.
     */
    private static class OpenMusicCallback implements ResponseCallback<SetRoomSeatMusicRsp> {
        private WeakReference<ChatSeatView> viewRef;

        public OpenMusicCallback(ChatSeatView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(Throwable exception) {
            ToastUtils.show(R.string.something_is_wrong_please_contact);
        }

        @Override
        public void onSuccess2(SetRoomSeatMusicRsp rsp, boolean fromCache) {
            if (HttpResponse.isOk(rsp.eCode)) {
                if (AppState.searchMusicState.get() == 0) {
                    AppState.searchMusicState.set(1);
                    if (viewRef.get() != null && viewRef.get().getContext() != null) {
                        DialogStyles
                                .textConfirmDialog((FragmentActivity) viewRef.get().getContext())
                                .setTitle(ResourceUtils.getString(R.string.permission_activated))
                                .configPositive(DialogStyles.buttonBlue)
                                .setText(ResourceUtils.getString(R.string.room_this_mic_can_use_music))
                                .setPositive(ResourceUtils.getString(R.string.i_know), null)
                                .show();
                    } else {
                        ToastUtils.show(R.string.permission_activated);
                    }
                } else {
                    AppState.searchMusicState.set(1);
                    ToastUtils.show(R.string.permission_activated);
                }
            } else {
                ToastUtils.show(R.string.permission_denied);
            }
        }
    }


    private SeatStateCallback seatStateListener = new SeatStateCallback(this);

    /**
     * Both paths stay silent when the view has been collected or is paused. A success shows the
     * succeed toast, and other codes are mapped to a join error message.
     */
    private static class SeatStateCallback implements ResponseCallback<OnRoomSeatRsp> {
        private WeakReference<ChatSeatView> viewRef;

        public SeatStateCallback(ChatSeatView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onError(Throwable exception) {
            if (viewRef == null || viewRef.get() == null) return;
            if (viewRef.get().isPaused) return;

            ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(-1));
        }

        @Override
        public void onSuccess2(OnRoomSeatRsp rsp, boolean fromCache) {
            if (rsp == null) return;

            if (viewRef == null || viewRef.get() == null) return;
            if (viewRef.get().isPaused) return;

            if (HttpResponse.isOk(rsp.eCode)) {
                ToastUtils.show(R.string.succeed);
            } else {
                ToastUtils.show(ErrorMessages.getRoomJoinErrorMessage(rsp.eCode));
            }

        }
    }

    /**
     * Holds the view weakly and drops every message once it is gone. For the two expression
     * messages, arg1 carries the drawable resource id.
     */
    private static class SeatHandler extends Handler {
        private WeakReference<ChatSeatView> viewRef;

        public SeatHandler(ChatSeatView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (viewRef.get() == null) return;
            switch (msg.what) {
                case MSG_SHOW_EXPRESSION:
                    viewRef.get().showExpressionRes(msg.arg1);
                    break;
                case MSG_CLEAR_EXPRESSION:
                    viewRef.get().clearExpression();
                    break;
                case MSG_HIDE_EXPRESSION:
                    viewRef.get().hideExpression();
                    break;
                case MSG_SET_EXPRESSION:
                    viewRef.get().showExpressionDelayed(msg.arg1);
                    break;
                case MSG_STOP_TALKING:
                    viewRef.get().stopTalking();
                    break;
            }
        }
    }

    /**
     * Created with the Handler no-argument constructor, so it uses the Looper of the thread that
     * constructs the view.
     */
    private Handler handler = new SeatHandler(this);

    /**
     * An OutOfMemoryError while loading the resource is caught and followed by System.gc(). The
     * view is then made visible either way, and the drawable is started if it is animated.
     */
    private void showExpressionRes(int resId) {
        if (expressionView == null) {
            return;
        }
        try {
            expressionView.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        expressionView.setVisibility(View.VISIBLE);
        if (expressionView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) expressionView.getDrawable()).start();
        }
    }

    /**
     * Stops the animation, removes the drawable and hides the view. A view with no drawable is
     * left untouched.
     */
    private void clearExpression() {
        if (expressionView == null || expressionView.getDrawable() == null) {
            return;
        }
        Drawable drawable = expressionView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
        expressionView.setImageDrawable(null);
        expressionView.setVisibility(View.GONE);
    }

    private void hideExpression() {
        if (expressionView == null) {
            return;
        }
        expressionView.setVisibility(View.GONE);
    }

    /**
     * Replaces the running animation with the fixed result frame, then hides it after
     * ExpressionConfig.expressionHideDelay. The frame is left set, only hidden.
     */
    private void showExpressionDelayed(int resId) {
        if (expressionView == null) {
            return;
        }

        if (expressionView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) expressionView.getDrawable()).stop();
        }
        expressionView.setImageResource(resId);
        handler.sendEmptyMessageDelayed(MSG_HIDE_EXPRESSION, ExpressionConfig.expressionHideDelay);
    }

    public void showEmoji(ExpressionInfo expressionInfo) {
        // Shows the animated expression at once and clears it after expressionAnimDuration. Null
        // input does nothing.
        if (expressionInfo != null && handler != null) {
            handler.removeMessages(MSG_CLEAR_EXPRESSION);
            handler.removeMessages(MSG_SET_EXPRESSION);
            handler.removeMessages(MSG_HIDE_EXPRESSION);

            Message msg = new Message();
            msg.what = MSG_SHOW_EXPRESSION;
            msg.arg1 = expressionInfo.gifRes;
            handler.sendMessage(msg);

            handler.sendEmptyMessageDelayed(MSG_CLEAR_EXPRESSION, ExpressionConfig.expressionAnimDuration);
        }
    }

    /**
     * Shows an expression animation followed by a fixed result frame chosen by time. category
     * decides the accepted range and the index into frames. category 0 shows nothing.
     */
    public void showEmojiFrame(ExpressionInfo expressionInfo, int time) {
        int index = expressionInfo.category;
        if (index == 0) {
            return;
        } else if (index == 1) {
            // Type 1 accepts time up to 6 and uses time - 1. For example, time 3 selects
            // frames[2].
            if (time > 6) {
                return;
            } else {
                time -= 1;
            }
        } else if (index == 2) {
            // Type 2 uses time + 1 and drops results above 8. For example, time 3 selects
            // frames[4], and time 8 is dropped.
            if (++time == -1) {
                return;
            } else if (time > 8) {
                return;
            }
        } else if (index == 3) {
            // Types 3 and 4 use time unchanged, and accept at most 1 and 2 respectively.
            if (time > 1) {
                return;
            }
        } else if (index == 4) {
            if (time > 2) {
                return;
            }
        }
        // Any other category skips every range check and indexes frames with time as given.
        handler.removeMessages(MSG_CLEAR_EXPRESSION);
        handler.removeMessages(MSG_SET_EXPRESSION);
        handler.removeMessages(MSG_HIDE_EXPRESSION);

        Message msg = new Message();
        msg.what = MSG_SHOW_EXPRESSION;
        msg.arg1 = expressionInfo.gifRes;
        handler.sendMessage(msg);

        // The result frame arrives after expressionShowDelay and hides itself through
        // showExpressionDelayed. Unlike showEmoji, no MSG_CLEAR_EXPRESSION is queued here.
        msg = new Message();
        msg.what = MSG_SET_EXPRESSION;
        msg.arg1 = expressionInfo.frames[time];
        handler.sendMessageDelayed(msg, ExpressionConfig.expressionShowDelay);
    }

    public void updateRoomInfo(RoomInfo roomInfo) {
        // Updates the room and the current user's role flags without redrawing. setRoomInfo calls
        // it before doing its own lookups.
        this.roomInfo = roomInfo;
        isAdmin = RoomUtils.isModeratorOrManager(roomInfo, UserSession.getUid2());
        isReceptionist = RoomUtils.isDjOrPlayer(roomInfo, UserSession.getUid2());
    }

    public void updateLikeValue(long giftSenderUid) {
        if (likeValueView == null) {
            return;
        }
        // 没开点赞功能的，要把点赞数值的View隐藏掉
        if (roomInfo == null || !roomInfo.likeFeatureEnabled || seatId == SEAT_INDEX_MINE
                || seatUserInfo == null) {
            likeValueView.setVisibility(View.INVISIBLE);
            likeValueView.setLikeValue(0, false);
        } else {
            likeValueView.setVisibility(VISIBLE);
            likeValueView.setLikeValue(seatUserInfo.likeValue, giftSenderUid == seatUserInfo.lUid);
        }
    }

    public void setAttached(boolean isAttached) {
        // Redraws the nick so the add icon follows the new follow state at once.
        this.isAttached = isAttached;
        if (seatUserInfo != null)
            setUserNick(seatUserInfo.sNickName);
    }

    protected void setAvatar(String url) {
        if (avatarView == null) {
            return;
        }
        GlideHelper.loadWithPlaceholder(getContext(), avatarView, url, R.drawable.ic_chatroom_seat_avatar);
    }

    protected void setNickAddStatus(boolean status) {
        // Does nothing while nickAddIconView is null.
        if (nickAddIconView != null) {
            int visibility = status ? VISIBLE : GONE;
            nickAddIconView.setVisibility(visibility);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each focus change stores a screen point for this seat in PositionCache: the view's
        // centre minus avatar width / 2.2 horizontally, and minus a quarter of the avatar height
        // vertically. Example: view at (100, 200), size 160×180, avatar 124×124 gives x = 100 + 80
        // − 56 = 124 and y = 200 + 90 − 31 = 259.
        if (avatarView != null) {
            //获取当前麦位的坐标
            int[] position = new int[2];
            this.getLocationOnScreen(position);
            position[0] = position[0] + this.getWidth() / 2 - ((int) (avatarView.getWidth() / 2.2f));
            position[1] = position[1] + this.getHeight() / 2 - (avatarView.getHeight() / 4);

            PositionCache.setPosition(seatId, position);
        }
        Logger.withTag(logTag).log("onWindowFocusChanged(%d)", this.seatId);
    }

    public void setIsGuest(boolean isBool) {
        if (avatarView == null) {
            return;
        }
        // true sets a maximum avatar width of dp62 and false sets dp74. Does nothing once the
        // avatar has been released.
        if (isBool) {
            avatarView.setMaxWidth(Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.dp62));
        } else {
            avatarView.setMaxWidth(Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.dp74));
        }
    }

    @Override
    public int[] getViewLocation() {
        // Always returns an empty array. This seat's screen point is published to PositionCache in
        // onWindowFocusChanged.
        return new int[0];
    }


    public int getResId() {
        // Layout inflated by init. Any override must keep the child ids that initViews looks up.
        return R.layout.activity_chatroom_seat_item;
    }

    @Override
    public void onTalking() {
        if (talkingAnimView == null) {
            return;
        }

        // Ignored on an empty seat and while the animation is already running, so repeated calls
        // during one 710 ms burst do not restart it.
        if (isSeatEmpty() || isTalking()) {
            Logger.withTag(logTag).log("is Running(%b)", isTalking());
            return;
        }
        showTalkingStatus();
    }

    @Override
    public void onSeatClick() {
        // An ordinary user tapping an empty, unlocked seat sits down directly with no menu. On a
        // locked seat they only get a toast. The owner, admins and receptionists always get the
        // menu. ClickThrottle debounces in addition to the 1000 ms avatar guard.
        if (isSeatEmpty() && !isSeatLocked() && !isRoomOwner() && !isAdmin && !isReceptionist) { // 无人
            // The quick path dispatches whatever item useMicItem returns, straight to
            // onMenuItemClick, without building a menu.
            if (ClickThrottle.isRapidClick()) return;
            onMenuItemClick(RoomMenuItems.useMicItem());
            return;
        } else if (!isRoomOwner() && isSeatLocked() && !isAdmin && !isReceptionist) {
            ToastUtils.show(R.string.room_mic_locked);
            return;
        } else if (ClickThrottle.isRapidClick()) return;

        showSeatMenu();
    }

}
