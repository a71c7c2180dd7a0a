/*
 * Runs the voice chat room screen: an owner seat and guest seats, a barrage view that holds chat
 * messages and the input, gift and enter/exit banner animations, a music mix panel and a sub-room
 * drawer. Room data is read on demand from RoomManagerUtils. New room info passes through
 * handleRoomInfo, which drops data for any room other than the field roomId, and
 * refreshAllRoomContent then redraws every view. Most other input arrives as main-thread EventBus
 * events that queue animations, update seats or open dialogs. Banners and whole-server gifts each
 * play one at a time from a queue guarded by a busy flag, and a main-looper Handler carries
 * delayed UI work.
 */
package com.melnotia.maimai.module.chatroom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dallevex.keke.chatui.enity.MessageInfo;
import com.dallevex.keke.chatui.widget.MLinearLayout;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.mika.alo.R;
import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.params.TextParams;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.ErrorMessages;
import com.melnotia.maimai.MixAudioCallback;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.callback.ResponseCallback;
import com.melnotia.maimai.chatinput.RoomInputHelper;
import com.melnotia.maimai.chatinput.expression.ExpressionConfig;
import com.melnotia.maimai.chatinput.expression.ExpressionInfo;
import com.melnotia.maimai.chatinput.expression.ExpressionRegistry;
import com.melnotia.maimai.gift.GiftDataHolders;
import com.melnotia.maimai.gift.GiftUtil;
import com.melnotia.maimai.gift.SeatGiftDialog;
import com.melnotia.maimai.chatinput.message.ChatEvents;
import com.melnotia.maimai.chatinput.message.ChatMessageModule;
import com.melnotia.maimai.notify.NotificationHelper;
import com.melnotia.maimai.core.app.EventMessages;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.event.NetConnectedEvent;
import com.melnotia.maimai.event.NetDisconnectedEvent;
import com.melnotia.maimai.event.RoomNewIntentEvent;
import com.melnotia.maimai.event.SilentUpdateEvent;
import com.melnotia.maimai.floatwindow.QuitRoomFloatWindow;
import com.melnotia.maimai.module.chatroom.dialog.UpdateRoomInfoDialog2;
import com.melnotia.maimai.module.chatroom.dialog.GameTeamDialog;
import com.melnotia.maimai.module.chatroom.dialog.LockRoomDialog;
import com.melnotia.maimai.module.chatroom.dialog.RoomDescDialog;
import com.melnotia.maimai.module.chatroom.dialog.RoomUserListDialog;
import com.melnotia.maimai.module.chatroom.dialog.UpdateRoomInfoDialog;
import com.melnotia.maimai.module.chatroom.headwear.HeadWearDialog;
import com.melnotia.maimai.module.chatroom.popup.RoomUserPopup;
import com.melnotia.maimai.module.chatroom.pojo.GiftNotifyHolder;
import com.melnotia.maimai.module.chatroom.pojo.LongCallback;
import com.melnotia.maimai.module.chatroom.pojo.SeatInfo;
import com.melnotia.maimai.module.chatroom.pojo.VoidCallback;
import com.melnotia.maimai.module.chatroom.sound.SoundEffectDialog;
import com.melnotia.maimai.module.chatroom.widge.ChatOwnerSeat;
import com.melnotia.maimai.module.chatroom.widge.ChatSeatViewLayout;
import com.melnotia.maimai.module.chatroom.widge.NormalEnterExitView;
import com.melnotia.maimai.module.chatroom.widge.RoomGiftAnimator;
import com.melnotia.maimai.module.chatroom.widge.SpecialEnterExitView;
import com.melnotia.maimai.module.gifs.widget.GiftViewLayout;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.main.broadcast.BroadcastHelper;
import com.melnotia.maimai.module.main.broadcast.RoomBroadcastView;
import com.melnotia.maimai.module.mix.MixAudioControlView;
import com.melnotia.maimai.module.mix.MixAudioHelper;
import com.melnotia.maimai.module.opencall.BaseChatActivity;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.RoomHistoryMsgItem;
import com.melnotia.maimai.net.model.RoomRankThree;
import com.melnotia.maimai.net.model.RoomSeatUserInfo;
import com.melnotia.maimai.net.model.SilentBean;
import com.melnotia.maimai.net.model.jce.ChangeRoomTypeNotify;
import com.melnotia.maimai.net.model.jce.ClearChatRoomNotify;
import com.melnotia.maimai.net.model.jce.EquipNotify;
import com.melnotia.maimai.net.model.jce.GetSubRoomListReq;
import com.melnotia.maimai.net.model.jce.GetUsrCardRsp;
import com.melnotia.maimai.net.model.jce.KickRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.MessageNotice;
import com.melnotia.maimai.net.model.jce.ParentRoomNumNotify;
import com.melnotia.maimai.net.model.jce.RoomElem;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.net.model.jce.RoomUsrListElem;
import com.melnotia.maimai.net.model.jce.SendMultiEquipRsp;
import com.melnotia.maimai.net.model.jce.SenderInfo;
import com.melnotia.maimai.net.model.jce.WholeServerGiftNotify;
import com.melnotia.maimai.oversea.ui.ReportActivity;
import com.melnotia.maimai.oversea.view.ChatInputView;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.AudioRecordUtils;
import com.melnotia.maimai.utils.FloatPermissionHelper;
import com.melnotia.maimai.utils.LevelUtils;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.TakePhotoUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import io.agora.openacall.OpenCallManager;
import io.agora.openacall.SoundEffectManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatRoomActivity extends BaseChatActivity implements MixAudioCallback,RoomCallback,SeatCallback
{
    /**
     * Tag passed to Logger.withTag for this screen's room logging, so its lines can be filtered
     * together.
     */
    static final String LOG_TAG = "chat.room";

    /**
     * Intent extra key that onNewIntent reads as a long; a missing extra yields 0, and rooms
     * switch only when the value differs from roomId.
     */
    public final static String EXTRA_ROOM_ID = "roomId";

    /**
     * Page length for sub-room list requests, which all start at position 0 here; handleRoomInfo
     * builds the same request with a literal 100.
     */
    public final static int PAGE_SIZE = 100;

    /**
     * Bound only after initDrawerViews inflates the drawer stub, so methods that may run earlier
     * check it for null.
     */
    DrawerLayout drawerLayout;

    /**
     * Header button that opens the sub-room drawer; updateDrawerLock sets its visibility, and
     * refreshInviteVisibility hides it in game communication rooms.
     */
    View openListButton;

    /**
     * Plays whole-server gift banners; created in initInputHelper and fed by
     * playNextGiftAnimation, while its end listener pulls the next queued gift.
     */
    private RoomGiftAnimator giftAnimator;

    /**
     * Created lazily by setWakeLockHeld, acquired in onResume, and released and dropped in onStop.
     */
    private PowerManager.WakeLock wakeLock;

    RecyclerView roomListView;

    /**
     * Adapter over subRoomList; its rows highlight the entry whose id equals roomId and switch
     * rooms on tap.
     */
    RoomListAdapter roomListAdapter;

    /**
     * Backing list for the drawer; getSubRoomListEvent replaces it with the server list, while
     * ParentRoomNumNotify edits user counts inside it.
     */
    List<RoomElem> subRoomList;

    /**
     * Id of the room this screen shows; seeded from AppState.currentRoomId, replaced by
     * changeRoom, and compared with RoomInfo.lUid to ignore data for any other room.
     */
    long roomId;

    /**
     * Visible only to the owner while the room is in room mode, as refreshAllRoomContent decides;
     * a tap opens the room info dialog.
     */
    ImageView createRoomButton;

    /**
     * Receives the owner's user card and marks the owner seat as attached when the relation value
     * eRela is 2 or 3. As a static nested class with a weak reference, a late response does not
     * keep a closed screen reachable.
     */
    private static class UserCardCallback implements ResponseCallback<GetUsrCardRsp>
    {
        private WeakReference<ChatRoomActivity> activityRef;

        public UserCardCallback(ChatRoomActivity activity)
        {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Failures are ignored, so the owner seat keeps its previous attached state.
         */
        @Override
        public void onError(Throwable e)
        {

        }

        @Override
        public void onSuccess2(GetUsrCardRsp response, boolean process)
        {
            if (response != null)
            {
                // get() returns null once the activity has been collected, and onDestroy sets
                // ownerSeat to null, so both are checked before use.
                if (activityRef != null
                        && activityRef.get() != null && activityRef.get().ownerSeat != null)
                {
                    // Example: eRela 3 or 2 gives setAttached(true); eRela 1 or 0 gives
                    // setAttached(false).
                    activityRef.get().ownerSeat.setAttached(response.eRela == 3 || response.eRela == 2);
                }
            }
        }
    }

    /**
     * Single instance that getUserCardCallback creates on demand and reuses for every owner
     * profile request.
     */
    private UserCardCallback userCardCallback;

    /**
     * Weak handle to this activity, used to show dialogs and to check for destruction inside
     * callbacks.
     */
    private WeakReference<BaseActivity> activityRef;

    /**
     * Lets refreshInviteVisibility run once per room; onNewIntent sets it back to true when the
     * room changes.
     */
    private boolean firstLoad = true;

    /**
     * Gates onHistoryLoaded so history reaches the barrage once; changeRoomTo sets it back to
     * true, and it is cleared after a non-empty batch is shown.
     */
    private boolean needHistory = true;


    /**
     * Instance presenter used to load history, send music timbre requests and release in
     * onDestroy. It is separate from the static ChatRoomHelper calls used elsewhere.
     */
    private ChatRoomPresenter chatRoomHelper;

    /**
     * Built in initViews over the input container, the ChatInputView and the barrage, and then
     * handed to the barrage; the photo hooks close its input after a chat image is sent or an
     * upload fails.
     */
    private RoomInputHelper roomInputHelper;
    private LinearLayout roomNumLayout;

    private TextView inviteButton;
    private ImageView moreButton;

    /**
     * Owner seat widget; onDestroy sets it to null, so late callbacks must check it.
     */
    private ChatOwnerSeat ownerSeat;

    /**
     * Guest seat grid, also set to null in onDestroy; the seat indexes passed to it come from
     * RoomSeatInfo.iId or from event values.
     */
    private ChatSeatViewLayout seatLayout;

    private GiftViewLayout giftLayout;

    private ImageView roomCoverView;

    private TextView roomNumText;

    private TextView roomTypeText;

    private TextView mmidText;

    private View mainContent;

    private View focusButton;

    private View noticeContainer;

    /**
     * Overlay above the cover image; showRoomCover tints it when a cover exists and makes it
     * transparent otherwise.
     */
    private View coverMask;

    private MixAudioControlView mixAudioView;

    private RoomBroadcastView broadcastView;

    /**
     * Drives the broadcast banner; it gets its view and starts in onStart, and stops in onStop.
     */
    private BroadcastHelper broadcastController = new BroadcastHelper();

    /**
     * Chat message list view; most message, mic and countdown updates are forwarded to it after a
     * null check.
     */
    private BarrageView barrageView;

    /**
     * One timestamp shared by three header click listeners, so a tap on any of them blocks taps on
     * all three for one second.
     */
    long lastClickTime = 0;

    /**
     * While true, the dismissLoading override does nothing, which keeps the loading indicator up
     * from image choice until the upload succeeds or fails.
     */
    private boolean uploadingImage = false;
    /**
     * Menu dialog builder; showMoreMenu dismisses the previous one and builds a fresh one each
     * time.
     */
    CircleDialog.Builder circleDialog = DialogStyles.itemsDialog(this);

    /**
     * Latest non-empty user list from getRoomUsersEvent; changeRoom empties it.
     */
    List<RoomUsrListElem> roomUsers = new ArrayList<>();

    /**
     * Keeps sendGameInitMsg from adding its notice more than once in this activity instance.
     */
    private boolean hasSentGameInit = false;

    /**
     * Last name written to the title; refreshRoomInfo rewrites the title only when the room name
     * differs from it and is not empty.
     */
    private String lastRoomName = "";

    /**
     * FIFO of pending enter/exit banners; animating is true from the moment one is dequeued until
     * an animation ends with the queue empty.
     */
    private LinkedList<SeatInfo> enterExitQueue = new LinkedList<>();

    private boolean animating = false;

    /**
     * True while a whole-server gift banner plays; queueGiftNotify starts playback only when it is
     * false.
     */
    private boolean giftAnimating = false;

    /**
     * Created on first use by getGiftQueue, so it is always read through that method.
     */
    private LinkedList<GiftNotifyHolder> giftQueue;

    /**
     * dispatchEnterExitMsg sends entries with seat index 0 to this view and all others to
     * specialEnterExitView.
     */
    NormalEnterExitView normalEnterExitView;

    SpecialEnterExitView specialEnterExitView;

    /**
     * Set once the edit dialog is scheduled, so showEditDialog does not schedule it twice. It is
     * cleared on leaving the room or when room info shows the user is not the owner.
     */
    private boolean showingEditDialog;

    /**
     * Main-looper handler for the MSG_ codes below; changeRoom and onDestroy remove every pending
     * message and runnable from it.
     */
    Handler uiHandler = new ChatRoomHandler(Looper.getMainLooper(), this);

    /**
     * Message codes handled by ChatRoomHandler; MSG_HIDE_BARRAGE and MSG_SHOW_BARRAGE bracket
     * dialogs so the chat list is hidden while one is open.
     */
    static final int MSG_ENTER_EXIT_ANIM = 1001;
    static final int MSG_HIDE_BARRAGE = 1003;
    static final int MSG_SHOW_BARRAGE = 1004;
    static final int MSG_SHOW_EDIT_DIALOG = 1005;
    static final int MSG_SHOW_GIFT_MESSAGE = 1006;

    /**
     * Last known connectivity, so handleNetworkChange reloads room info only on a change from
     * disconnected to connected.
     */
    private boolean networkConnected = true;

    /**
     * Links a banner view's animation to the queue. initEnterExitViews attaches TYPE_ENTER to the
     * normal view and TYPE_EXIT to the special view, so the type selects which view each listener
     * shows and hides.
     */
    private static class EnterExitAnimationListener implements Animation.AnimationListener
    {
        public static final int TYPE_ENTER = 0;

        public static final int TYPE_EXIT = 1;

        private int animationType;
        private WeakReference<ChatRoomActivity> activityRef;
        public EnterExitAnimationListener(int type, ChatRoomActivity context)
        {
            this.animationType = type;
            this.activityRef = new WeakReference<>(context);
        }

        /**
         * When a banner finishes, the matching view is hidden and the next queued entry, if any,
         * is scheduled.
         */
        @Override
        public void onAnimationEnd(Animation animation)
        {
            if (activityRef != null && activityRef.get() != null)
            {
                if (animationType == TYPE_ENTER)
                {
                    activityRef.get().hideNormalEnterExit();
                }
                else if (animationType == TYPE_EXIT)
                {
                    activityRef.get().hideSpecialEnterExit();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
            
        }

        /**
         * Makes the view visible and marks the queue busy as the animation starts.
         */
        @Override
        public void onAnimationStart(Animation animation)
        {
            if (activityRef != null && activityRef.get() != null)
            {
                if (animationType == TYPE_ENTER)
                {
                    activityRef.get().showNormalEnterExit();
                }
                else if (animationType == TYPE_EXIT)
                {
                    activityRef.get().showSpecialEnterExit();
                }
            }
        }
    }

    /**
     * Static handler that holds the activity weakly, so queued messages do not keep a finished
     * screen reachable; it runs messages on the main looper.
     */
    private static class ChatRoomHandler extends Handler
    {
        private WeakReference<ChatRoomActivity> activityRef;
        public ChatRoomHandler(Looper looper, ChatRoomActivity activity)
        {
            super(looper);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (activityRef == null) return;
            if (activityRef.get() == null) return;
            // Exceptions from any branch are printed and swallowed, so one failing message does
            // not stop later ones.
            try {
                // Hide and show toggle the view with id chat_msg_fragment, which is the barrage
                // view, around dialogs.
                if (msg.what == MSG_HIDE_BARRAGE)
                {
                    activityRef.get().findViewById(R.id.chat_msg_fragment).setVisibility(View.GONE);
                }
                else if (msg.what == MSG_SHOW_BARRAGE)
                {
                    activityRef.get().findViewById(R.id.chat_msg_fragment).setVisibility(View.VISIBLE);
                }
                else if (msg.what == MSG_SHOW_EDIT_DIALOG)
                {
                    // Delivered 200 ms after showEditDialog schedules it.
                    activityRef.get().showEditDialogIfNeeded();
                }
                else if (msg.what == REQUEST_ROOM_COVER)
                {
                    // REQUEST_ROOM_COVER is defined outside this class; a message with that code
                    // opens the picker for that request.
                    activityRef.get().showPickDialog(REQUEST_ROOM_COVER);
                }
                else if (msg.what == MSG_ENTER_EXIT_ANIM)
                {
                    // Only SeatInfo payloads are played; a message carrying any other object is
                    // dropped.
                    if (msg.obj instanceof SeatInfo)
                    {
                        SeatInfo info = (SeatInfo) msg.obj;
                        activityRef.get().dispatchEnterExitMsg(info);
                    }
                }
                else if (msg.what == MSG_SHOW_GIFT_MESSAGE)
                {
                    // Delayed game result entries from showGameResultMessage arrive here and are
                    // added to the barrage.
                    if (msg.obj instanceof MessageInfo)
                    {
                        if (activityRef.get().barrageView != null)
                        {
                            activityRef.get().barrageView.addMessage((MessageInfo) msg.obj, true);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void checkRoomOwner()
    {
        RoomInfo roomInfo = getCurrentRoom();
        if (roomInfo == null) return;
        if (roomInfo.tOwnerInfo == null)
        {
        }
    }

    /**
     * Opens the room info dialog, except in match rooms or when no room is loaded. The barrage is
     * hidden first. When iDescTime is 0 the dialog opens in first-time mode, with a blank name and
     * type.
     */
    private void showEditDialogIfNeeded()
    {
        if (RoomManagerUtils.isMatchRoom()) return;
        if (getCurrentRoom() == null) return;
        if (uiHandler == null) return;
        uiHandler.sendEmptyMessage(MSG_HIDE_BARRAGE);
        showUpdateRoomInfoDialog(getCurrentRoom().iDescTime == 0);
    }

    /**
     * Pops the oldest banner and posts it 50 ms later as MSG_ENTER_EXIT_ANIM. Returns false for an
     * empty queue or a null head. Otherwise it sets animating before the post, so events arriving
     * in the meantime are queued instead of starting a second banner.
     */
    private boolean playNextEnterExitMsg()
    {
        if (enterExitQueue.size() <= 0) return false;
        SeatInfo info = enterExitQueue.removeFirst();
        if (info == null) return false;
        animating = true;
        Message msg = new Message();
        msg.obj = info;
        msg.what = MSG_ENTER_EXIT_ANIM;
        uiHandler.sendMessageDelayed(msg, 50);
        return true;
    }

    /**
     * Called from onDestroy: drops queued banners, stops the normal banner's animation and hides
     * the special one.
     */
    private void clearAnimations()
    {
        if (enterExitQueue != null)
        {
            enterExitQueue.clear();
        }
        if (normalEnterExitView != null)
        {
            normalEnterExitView.clearAnimation();
        }
        if (specialEnterExitView != null)
        {
            specialEnterExitView.hide();
        }
    }

    /**
     * When the mix panel should show and its view exists, resets it to panel state 0. Otherwise it
     * falls through to setMixAudioVisible(true), which hides the whole panel.
     */
    private void resumeMixAudio()
    {
        if (isMixPlayShowing())
        {
            if (mixAudioView != null)
            {
                mixAudioView.setPanelState(0);
                return;
            }
        }
        setMixAudioVisible(true);
    }

    /**
     * Redraws the title, room id label and type label from the current room, after filling in a
     * default notice.
     */
    private void refreshRoomInfo()
    {
        RoomInfo info = getCurrentRoom();
        if (info == null) return;
        fillRoomNoticeIfEmpty();
        // Example: lastRoomName "A" and sName "B" set the title to B and store B; an empty sName
        // keeps the old title.
        if (!lastRoomName.equals(info.sName) && !TextUtils.isEmpty(info.sName))
        {
            setTitleSpannable(EmojiParser.emojiSpannable16(info.sName));
            lastRoomName = info.sName;
        }
        String roomType = "";
        if (getCurrentRoom() != null)
        {
            roomType = RoomUtils.getRoomTypeShortName((getCurrentRoom().eType));
        }

        Logger.withTag(LOG_TAG).log("type  " + roomType + " lastRoomName " + lastRoomName
                + " mRoomInfo.eType " + info.eType);

        // Room id label: lNo when it is positive; otherwise the room lUid in special rooms, or
        // else the owner's iMMId, and an empty label when the owner is unknown. Example: lNo 0 in
        // a room that is not special, with owner iMMId 8821, shows "8821".
        String mmid = "";
        if(info.lNo > 0)
            mmid += info.lNo;
        else
        {
            if(RoomManagerUtils.isCurrentRoomSpecial())
            {
                mmid += info.lUid;
            }
            else
            {
                if(info.tOwnerInfo!=null)
                {
                    mmid += info.tOwnerInfo.iMMId;
                }
            }
        }
        mmidText.setText(mmid);
        // An empty short type name hides the label instead of showing blank text.
        if (TextUtils.isEmpty(roomType))
        {
            roomTypeText.setVisibility(View.GONE);
        }
        else
        {
            roomTypeText.setVisibility(View.VISIBLE);
            roomTypeText.setText(roomType);
        }
    }

    private UserCardCallback getUserCardCallback()
    {
        if (userCardCallback == null)
        {
            userCardCallback = new UserCardCallback(this);
        }
        return userCardCallback;
    }

    private void onRoomReady()
    {
    }

    /**
     * Silenced users get a toast instead of the description editor.
     */
    private void openRoomEntry()
    {
        if (AppState.userInfo.get().isSilent())
        {
            ToastUtils.show(R.string.you_are_silented_to_use_this);
            return;
        }

        PageLauncher.openRoomDescEdit(this, roomId);
    }

    private void onInviteClick()
    {
        checkRoomOwner();
    }

    /**
     * Adds one local notice to the barrage for game communication rooms: sender uid 0 with a blank
     * nickname, type 0 and text from resources, routed through onMessagePushEvent like a server
     * notice. The flag is set after sending, so later calls only log a warning.
     */
    private void sendGameInitMsg()
    {
        if (hasSentGameInit)
        {
            Logger.withTag(LOG_TAG).warn("handleInitChatMsgGameRoom hasSendGameInit is true");
            return;
        }
        MessageNotice notice = new MessageNotice();
        notice.tUserInfo = new SenderInfo();
        notice.tUserInfo.lUid = 0;
        notice.tUserInfo.sNickName = "";
        notice.lRoomId = roomId;
        notice.eType = 0;
        notice.sContent = getString(R.string.note_and_report);
        onMessagePushEvent(new ChatEvents.NoticeEvent(notice));
        hasSentGameInit = true;
    }

    /**
     * Adds the welcome notice and, when the room content is not blank, a second notice whose
     * sender name is the room note title plus a colon. AppState.welcomeSent is set first, so
     * loadHistoryOrWelcome skips both on later history loads, and ChatMessageModule.lastRoomId
     * records which room got them.
     */
    private void sendWelcomeMsgs()
    {
        AppState.welcomeSent = true;
        ChatMessageModule.lastRoomId = AppState.currentRoomId;
        MessageNotice notice = new MessageNotice();
        notice.tUserInfo = new SenderInfo();
        notice.tUserInfo.lUid = 0;
        notice.tUserInfo.sNickName = "";
        notice.lRoomId = AppState.currentRoomId;
        notice.eType = 0;
        notice.sContent = getString(R.string.room_welcome_info);
        onMessagePushEvent(new ChatEvents.NoticeEvent(notice));
        if (!StringUtils.isBlank(RoomUtils.getCurrentRoomContent()))
        {
            MessageNotice noticeContent = new MessageNotice();
            noticeContent.tUserInfo = new SenderInfo();
            noticeContent.tUserInfo.lUid = 0;
            noticeContent.tUserInfo.sNickName = getString(R.string.chatroom_note) + ":";
            noticeContent.lRoomId = AppState.currentRoomId;
            noticeContent.eType = 0;
            noticeContent.sContent = RoomUtils.getCurrentRoomContent();
            onMessagePushEvent(new ChatEvents.NoticeEvent(noticeContent));
        }
    }

    /**
     * Does nothing when no room is loaded. The owner is asked to confirm: the positive button only
     * cancels and the gray negative button leaves. Anyone else leaves at once. In both leave paths
     * showingEditDialog is cleared before exitRoom.
     */
    final void confirmLeaveRoom()
    {
        Logger.withTag(LOG_TAG).warn("leave room .");
        RoomInfo info = getCurrentRoom();
        if (info == null) return;
        if (RoomUtils.isSelfOwner(info))
        {
            DialogStyles.confirmTextDialog(getFragmentActivity())
                    .setText(getString(R.string.wait_a_min_someone_will_in))
                    .setPositive(getString(R.string.cancel), null)
                    .setNegative(getString(R.string.exit),new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showingEditDialog = false;
                            exitRoom();
                        }
                    }).setCanceledOnTouchOutside(false).configNegative(DialogStyles.buttonGray).show();
        }
        else
        {
            showingEditDialog = false;
            exitRoom();
        }
    }

    /**
     * End of a normal banner: hides the view, then either schedules the next entry and keeps
     * animating true, or clears the flag when the queue is empty.
     */
    private void hideNormalEnterExit()
    {
        if (normalEnterExitView != null)
        {
            normalEnterExitView.setVisibility(View.GONE);
        }
        if (!playNextEnterExitMsg())
        {
            animating = false;
        }
        else
        {
            animating = true;
        }
    }

    private void showNormalEnterExit()
    {
        if (normalEnterExitView != null)
        {
            normalEnterExitView.setVisibility(View.VISIBLE);
        }
        animating = true;
    }

    /**
     * Shows LockRoomDialog with the barrage hidden; the dismiss listener shows the barrage again.
     */
    final void showMusicDialog()
    {
        uiHandler.sendEmptyMessage(MSG_HIDE_BARRAGE);

        com.mylhyl.circledialog.BaseCircleDialog dialog = LockRoomDialog.newInstance();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                uiHandler.sendEmptyMessage(MSG_SHOW_BARRAGE);
            }
        });
        dialog.show(activityRef.get());
    }

    /**
     * Opens the report page with type 1, targeting the owner uid, or 0 when owner info is missing.
     */
    final void openReportActivity()
    {
        long ownerId = 0;
        RoomUserInfo info = RoomManagerUtils.getCurrentOwnerInfo();
        if(info==null)
        {
            ownerId = 0;
        }
        else
        {
            ownerId = info.lUid;
        }
        ReportActivity.Companion.start(this, 1, ownerId);
    }

    /**
     * Maps silence and seat status to a room user state and to the voice channel. A silenced user
     * on a seat or owning the room gets state 2 with voice closed; one not silenced gets state 1
     * with voice opened; a user off seat gets state 0 with voice left as is. Then the barrage mic
     * button is redrawn, and the owner seat for the owner or the guest seats for everyone else.
     */
    private void syncSilentAndVoice()
    {
        boolean onSeat = RoomManagerUtils.isCurrentUserOnSeat();
        boolean isOwner = RoomManagerUtils.isCurrentRoomOwner();
        if (AppState.userInfo.get().isSilent())
        {
            if (onSeat || isOwner)
            {
                AppState.firstLaunch = false;
                RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
                OpenCallManager.getInstance().closeVoice();
            }
            else
            {
                RoomManagerUtils.setUserState(AppState.currentRoomId, 0);
            }
        }
        else
        {
            if (onSeat || isOwner)
            {
                AppState.firstLaunch = true;
                RoomManagerUtils.setUserState(AppState.currentRoomId, 1);
                OpenCallManager.getInstance().openVoice();
            }
            else
            {
                RoomManagerUtils.setUserState(AppState.currentRoomId, 0);
            }
        }
        if (barrageView != null) barrageView.refreshMicState();

        if (isOwner)
        {
            refreshOwnerSeatInfo();
        }
        else
        {
            refreshSeatLayout();
        }
    }

    /**
     * Same as hideNormalEnterExit, for the special banner view.
     */
    private void hideSpecialEnterExit()
    {
        if (specialEnterExitView != null)
        {
            specialEnterExitView.setVisibility(View.GONE);
        }
        if (!playNextEnterExitMsg())
        {
            animating = false;
        }
        else
        {
            animating = true;
        }
    }

    private void showSpecialEnterExit()
    {
        if (specialEnterExitView != null)
        {
            specialEnterExitView.setVisibility(View.VISIBLE);
        }
        animating = true;
    }

    /**
     * Acts only while the mix panel should show and its view exists: it resets the panel and stops
     * mixing through MixAudioHelper with false.
     */
    private void stopMixAudio()
    {
        if (isMixPlayShowing())
        {
            if (mixAudioView != null)
            {
                mixAudioView.resetPanel();
                MixAudioHelper.getInstance().stopMix(false);
            }
        }
    }

    /**
     * Inflates the drawer from its ViewStub and wires the sub-room list. ViewStub.inflate can only
     * succeed once, so this runs only from onCreate.
     */
    private void initDrawerViews()
    {
        ViewStub stub = (ViewStub) findViewById(R.id.nav_chat_room_lite_stub);
        stub.inflate();

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        openListButton = findViewById(R.id.chat_room_lite_open_ly);

        openListButton.setVisibility(View.VISIBLE);

        openListButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The drawer lists sub-rooms of the loaded room, so taps before room info arrives
                // are ignored.
                if(getCurrentRoom()==null)
                    return;
                openDrawer();
            }
        });

        createRoomButton = (ImageView)findViewById(R.id.chat_room_list_create);
        createRoomButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                createRoomFromInfo();
            }
        });

        // Hidden until refreshAllRoomContent finds the owner in room mode.
        createRoomButton.setVisibility(View.GONE);

        roomListView = (RecyclerView)findViewById(R.id.chat_room_list_view);

        roomListView.setLayoutManager(new LinearLayoutManager(getContextForDialog()));

        // Same list object the adapter starts with; later setNewData calls pass the replacement
        // list.
        subRoomList = new ArrayList<>();

        roomListAdapter = new RoomListAdapter(subRoomList,R.layout.nav_chat_room_list_item);

        roomListAdapter.bindToRecyclerView(roomListView);

        // Starts locked; refreshAllRoomContent unlocks it only in room mode.
        updateDrawerLock(true);

        drawerLayout.addDrawerListener(
                new DrawerLayout.DrawerListener()
                {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset)
                    {}

                    @Override
                    public void onDrawerOpened(View drawerView)
                    {

                        // Each opening requests the first PAGE_SIZE sub-rooms of the current room;
                        // the reply arrives in getSubRoomListEvent.
                        if(getCurrentRoom() != null)
                        {
                            long roomId = RoomManagerUtils.getCurrentRoomId();
                            ChatRoomHelper.loadSubRoomList(new GetSubRoomListReq(UserSession.getUid2(), roomId, 0, PAGE_SIZE));
                        }

                    }

                    @Override
                    public void onDrawerClosed(View drawerView)
                    {}

                    @Override
                    public void onDrawerStateChanged(int newState)
                    {}
                });
    }

    /**
     * Attaches the queue listeners: the special view gets TYPE_EXIT and the normal view gets
     * TYPE_ENTER, which decides which view each listener shows and hides.
     */
    private void initEnterExitViews()
    {
        normalEnterExitView = (NormalEnterExitView)findViewById(R.id.view_normal_enter_exit);
        specialEnterExitView = (SpecialEnterExitView)findViewById(R.id.view_special_enter_exit);
        specialEnterExitView.setAnimationListener(new EnterExitAnimationListener(EnterExitAnimationListener.TYPE_EXIT, this));
        normalEnterExitView.setAnimationListener(new EnterExitAnimationListener(EnterExitAnimationListener.TYPE_ENTER, this));
    }

    /**
     * The invite button is visible from the start in game communication rooms;
     * refreshInviteVisibility sets it again once room info loads.
     */
    private void initInviteButton()
    {
        inviteButton = (TextView)findViewById(R.id.chat_room_game_invite);

        if (RoomManagerUtils.isGameCommunicationRoom(roomId))
        {
            inviteButton.setVisibility(View.VISIBLE);
        }

        inviteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onInviteClick();
            }
        });
    }

    /**
     * Sets up the whole-server gift animator. Its id callback switches rooms when the reported id
     * differs from roomId. The end listener chains the next queued gift and clears giftAnimating
     * when none is left.
     */
    private void initInputHelper()
    {
        giftAnimating = false;
        giftAnimator = new RoomGiftAnimator(this, new LongCallback()
        {
            @Override
            public void onResult(long id)
            {
                if (id != roomId) changeRoomTo(id);
            }
        });
        giftAnimator.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if (!playNextGiftAnimation()) giftAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * Binds the header, seats, mix panel, barrage and input, and installs click and photo
     * listeners. Later refreshes use views bound here without null checks, so this must run in
     * onCreate before them.
     */
    private void initViews()
    {
        broadcastView = (RoomBroadcastView) findViewById(R.id.room_bd_view);

        mainContent = findViewById(R.id.chatroom_maincontent);

        roomNumLayout = (LinearLayout)findViewById(R.id.chat_room_num_rl);

        ownerSeat = (ChatOwnerSeat)findViewById(R.id.chat_room_seat_admin);

        roomNumText = (TextView) findViewById(R.id.chat_room_num);

        moreButton = (ImageView)findViewById(R.id.chat_room_more);

        noticeContainer = findViewById(R.id.view_chat_notice_container);

        mmidText = (TextView)findViewById(R.id.chat_room_mmid);

        focusButton = findViewById(R.id.btn_chatroom_head_focus);

        coverMask = findViewById(R.id.chat_room_ll_cover);

        ownerSeat.setFocusView((ImageView) focusButton);

        roomTypeText = (TextView)findViewById(R.id.chat_room_type);

        mixAudioView = (MixAudioControlView) findViewById(R.id.view_mix_audio_view);

        roomCoverView = (ImageView) findViewById(R.id.chat_room_ll);

        moreButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One-second debounce on the shared lastClickTime, measured with the monotonic
                // elapsedRealtime clock. Example: a tap at 5000 ms is accepted; one at 5600 ms
                // gives 600 and is ignored; one at 6100 ms gives 1100 and is accepted.
                long duration = SystemClock.elapsedRealtime() - lastClickTime;
                if (duration < 1000)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showMoreMenu();
            }
        });

        roomNumLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                long duration = SystemClock.elapsedRealtime() - lastClickTime;
                if (duration < 1000)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                showUserListDialog();
            }
        });

        noticeContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                long duration = SystemClock.elapsedRealtime() - lastClickTime;
                if (duration < 1000)
                {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Owners, moderators, managers, DJs and players open the description editor;
                // everyone else gets the read-only description dialog.
                if (canManageRoom())
                {
                    openRoomEntry();
                }
                else
                {
                    showRoomInfoDialog();
                }
            }
        });

        findViewById(R.id.iv_chatroom_rank).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(activityRef==null || activityRef.get()==null)
                {
                    return;
                }
                // Opens the rank page for the match room id, titled with the current room name.
                PageLauncher.openChatRoomRank(activityRef.get(), null, RoomUtils.getRoomName(RoomManagerUtils.getCurrentRoom()),RoomManagerUtils.getMatchRoomId());
            }
        });

        seatLayout = (ChatSeatViewLayout) findViewById(R.id.chat_room_guest_list);

        giftLayout = (GiftViewLayout) findViewById(R.id.chat_room_gift_layout);

        // Seats are drawn and the owner seat resumed right away, before room info arrives.
        if(seatLayout!=null)
        {
            seatLayout.refreshSeats();
        }

        if(ownerSeat!=null)
        {
            ownerSeat.resume();
        }


        getTargetView(mainContent);

        // The mix panel opens the mix page with the current room's cover URL.
        mixAudioView.setMixAudioDelegate(new VoidCallback()
        {
            @Override
            public void run()
            {
                PageLauncher.openMixAudio(getFragmentActivity(), mixAudioView, getCurrentRoom().sCoverUrl);
            }
        });

        barrageView = (BarrageView) findViewById(R.id.chat_msg_fragment);
        roomInputHelper = new RoomInputHelper(this, findViewById(R.id.chatroom_input_container), (ChatInputView) findViewById(R.id.chatroom_input), barrageView);

        // The mix panel starts hidden; resume and room updates later set its state.
        mixAudioView.hideAll();

        barrageView.setRoomInputHelper(roomInputHelper);

        barrageView.init();

        // Photo results use request type 1002 for the room cover and 1003 for a chat image.
        // onSuccess4 shows loading and sets uploadingImage; the flag stays set until
        // onUploadSuccess or onFailure.
        setListener(new TakePhotoActivity.TakePhotoListener()
        {
            @Override
            public void onCancel(int requestType)
            {

            }

            @Override
            public void onSuccess4(int requestType, String path)
            {
                showLoading();
                uploadingImage = true;
            }

            @Override
            public void onFailure(int requestType, String message)
            {
                // The flag is cleared before dismissLoading, which the override would otherwise
                // ignore.
                uploadingImage = false;
                dismissLoading();
                ToastUtils.show(R.string.failed);
                roomInputHelper.hideInput();
            }

            @Override
            public void onUploadSuccess(int requestType, String localPath, String url)
            {
                if (requestType == 1002)
                {
                    // Cover: the URL is written into the shared room object, the image is shown
                    // from the local file, and a FilePickEvent with both paths is posted.
                    getCurrentRoom().sCoverUrl = url;
                    showRoomCover(localPath);
                    sendMessage(new EventMessages.FilePickEvent(localPath, url));
                }
                else if (requestType == 1003)
                {
                    // Chat image: the uploaded URL is sent as a shortcut text message and the
                    // input is closed.
                    Logger.withTag("").log("==add image==, url=%s", url);
                    ChatEvents.ShortcutTextEvent event = new ChatEvents.ShortcutTextEvent(url);
                    sendMessage(event);
                    roomInputHelper.hideInput();
                }
                // Cleared for every request type before dismissing, for the same reason as in
                // onFailure.
                uploadingImage = false;
                dismissLoading();
            }
        });

        // Sending images requires aristocracy level 1 or higher. Below that, a dialog offers the
        // aristocracy page and the send is refused by returning false.
        roomInputHelper.setSendImagePermissionChecker(new ChatInputView.SendImagePermissionChecker()
        {
            @Override
            public boolean isAllowed()
            {
                if (LevelUtils.isAtLeastLevel1(AppState.userInfo.get().aristocracyLevel))
                {
                    return true;
                }
                else
                {
                    DialogStyles.confirmTextDialog(getFragmentActivity())
                        .setText(ResourceUtils.getString(R.string.knight_can_send_room_img))
                        .configNegative(DialogStyles.buttonGray)
                        .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null)
                        .setPositive(ResourceUtils.getString(R.string.go), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                PageLauncher.openWebPage(getFragmentActivity(), getString(R.string.aristocracy), LevelUtils.buildUrl(1), null);
                            }
                        }).show();
                    return false;
                }
            }
        });

        // onCancel starts a camera capture with crop and onInputClosed starts a gallery pick with
        // crop, both for request type 1003. Each writes into a fresh image file and creates its
        // folder if it is missing.
        roomInputHelper.setInputStateListener(new RoomInputHelper.InputStateListener()
        {
            @Override
            public void onTextSent()
            {
            }

            @Override
            public void onCancel()
            {
                File outFile = TakePhotoUtils.createImageFile();
                if (!outFile.getParentFile().exists())
                {
                    outFile.getParentFile().mkdirs();
                }
                Uri mImageUri = Uri.fromFile(outFile);
                TakePhotoUtils.enableCompress(takePhotoFor(1003));
                takePhotoFor(1003).onPickFromCaptureWithCrop(mImageUri, TakePhotoUtils.getCropOptions(1003));
            }

            @Override
            public void onInputClosed()
            {
                File outFile = TakePhotoUtils.createImageFile();
                if (!outFile.getParentFile().exists())
                {
                    outFile.getParentFile().mkdirs();
                }
                Uri mImageUri = Uri.fromFile(outFile);
                TakePhotoUtils.enableCompress(takePhotoFor(1003));
                takePhotoFor(1003).onPickFromGalleryWithCrop(mImageUri, TakePhotoUtils.getCropOptions(1003));
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // roomId is read from AppState first, because the presenter, the first room load and the
        // init methods all use it.
        super.onCreate(savedInstanceState);

        roomId = AppState.currentRoomId;

        // A restored instance is closed. finish only marks the activity to close, so the setup
        // below still runs for it.
        if(savedInstanceState!=null)
        {
            finish();
        }

        activityRef = new WeakReference<BaseActivity>(this);

        chatRoomHelper = new ChatRoomPresenter(this);

        // Requests room info for roomId; the drawer, views and listeners are bound next.
        ChatRoomHelper.loadRoomInfo(roomId);

        adjustHeaderMargin();

        initDrawerViews();

        initInviteButton();

        initViews();

        initEnterExitViews();

        initInputHelper();

        ChatRoomHelper.loadRoomWeekRankSwitch();

        // Marks the screen as open for the quit-room float window; finish sets it back to false.
        QuitRoomFloatWindow.isFloatShown = true;

        onRoomReady();

        // Registers for room module callbacks; onDestroy clears the registration.
        RoomInfoModule.getInstance().setViewCallback(this);

        // Draws any cover already known; refreshAllRoomContent redraws it when room info arrives.
        showRoomCover(null);

        // Fetches the silence status; its onFinish calls syncSilentAndVoice.
        loadSilentStatus();

    }

    /**
     * True when the drawer panel with id chatroom_subcontent is open; false before the drawer is
     * inflated.
     */
    private boolean isDrawerOpenState()
    {
        if(drawerLayout == null)
            return false;

        return drawerLayout.isDrawerOpen(findViewById(R.id.chatroom_subcontent));
    }

    /**
     * Checks ownership only, through RoomUtils.isOwner with the session uid; canManageRoom and
     * showMoreMenu handle moderators, managers, DJs and players.
     */
    private boolean isRoomOwnerOrAdmin()
    {

        return RoomUtils.isOwner(getCurrentRoom(), UserSession.getUid2());
    }

    /**
     * Returns the stored AppState.mixPlayShowing flag only when a room is loaded, music is
     * playing, the loaded room is roomId, and the user is owner, moderator, manager, DJ or player,
     * or may speak on a seat. Any failed check also writes false into the global flag. Example: a
     * plain listener in a room playing music gets false, and the flag is reset.
     */
    private boolean isMixPlayShowing()
    {
        RoomInfo info = getCurrentRoom();
        if(info==null)
        {
            AppState.mixPlayShowing = false;
            return false;
        }

        if(!RoomUtils.isMusicPlaying(info))
        {
            AppState.mixPlayShowing = false;
            return false;
        }

        if(info.lUid != roomId)
        {
            AppState.mixPlayShowing = false;
            return false;
        }

        if (RoomUtils.isOwner(info, UserSession.getUid2())
                || RoomUtils.isModeratorOrManager(info, UserSession.getUid2())
                || RoomUtils.isDjOrPlayer(info, UserSession.getUid2()))
        {
            Logger.withTag(LOG_TAG).warn("isShowMixPlay is true");
            return AppState.mixPlayShowing;
        }
        else if(RoomUtils.canSpeakOnSeat(getCurrentRoom(), UserSession.getUid2()))
        {
            Logger.withTag(LOG_TAG).warn("isShowMixPlay is true");
            return AppState.mixPlayShowing;
        }
        else
        {
            AppState.mixPlayShowing = false;
            return false;
        }
    }

    /**
     * Asks to leave roomId, then closes the screen with the exit animation.
     */
    private void exitRoom()
    {
        ChatRoomHelper.leaveRoom(roomId);
        finishWithAnimation();
    }

    /**
     * Sets the owner's relation mark. The owner's own seat is simply marked attached. For anyone
     * else, when an owner uid is known, the owner's profile is fetched and UserCardCallback sets
     * the mark from eRela.
     */
    private void refreshOwnerSeat()
    {
        if (ownerSeat == null || isActivityDestroyed()) return;
        if (RoomManagerUtils.isCurrentRoomOwner())
        {
            ownerSeat.setAttached(true);
        }
        else
        {
            if (RoomUtils.getOwnerUid(getCurrentRoom()) > 0)
            {
                addDisposable(MaiMaiAgent.userProfile(UserSession.getUid2(),RoomUtils.getOwnerUid(getCurrentRoom())).
                        subscribeWith(new ResponseObserver<HttpResponse<GetUsrCardRsp>>()
                {
                    @Override
                    protected void onFailure(BaseException e)
                    {
                        getUserCardCallback().onError(e);
                    }

                    @Override
                    protected void onSuccess(HttpResponse<GetUsrCardRsp> response)
                    {
                        Logger.withTag("").log("/user/profile %s", response);
                        getUserCardCallback().onSuccess2(response.data, false);
                    }
                }));
            }

        }
    }

    /**
     * Sends message code 1002 to uiHandler; ChatRoomHandler acts only on the codes it checks.
     */
    public void requestRoomRefresh()
    {
        uiHandler.sendEmptyMessage(1002);
    }

    /**
     * Reloads info for roomId, but only when a room with a positive lUid is already loaded.
     */
    private void requestRoomInfo()
    {
        RoomInfo info = getCurrentRoom();
        if (info == null) return;
        if (info.lUid <= 0) return;
        ChatRoomHelper.loadRoomInfo(roomId);
    }

    /**
     * Makes the status bar translucent with dark mode off; adjustHeaderMargin keeps the header
     * below it.
     */
    @Override
	public boolean shouldSetStatusBar() 
	{
		StatusBarUtils.setTranslucentStatusBar(this);
		StatusBarUtils.setStatusBarDarkMode(this, false);
		return false;
	}
	
	/**
	 * Handles both connectivity events. Example: a loss sets networkConnected to false, and the
	 * next connected event reloads room info once and sets it to true; a connected event while
	 * already connected does nothing. The subscribers declare no thread mode, so EventBus runs
	 * them on the posting thread.
	 */
	public void handleNetworkChange()
    {
        Logger.withTag(LOG_TAG).log("onNetWorkChange -- ");
        if (NetUtils.isNetworkConnected())
        {
            if (!networkConnected)
            {
                requestRoomInfo();
            }
            networkConnected = true;
        }
        else
        {
            networkConnected = false;
        }
    }

    /**
     * Opens the end-side drawer and redraws its rows, so the highlight follows the current roomId.
     */
    private void openDrawer()
    {
        if(drawerLayout!=null)
        {
            drawerLayout.openDrawer(Gravity.END);
            roomListAdapter.notifyDataSetChanged();
        }
    }

    private void closeDrawer()
    {
        if(drawerLayout!=null)
        {
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Redraws everything from the current room in this order: loading indicator, user count, owner
     * seat, cover, guest seats, title and labels, drawer rows, drawer lock and create button, then
     * the mix panel. Returns early when the activity is destroyed (checked on API 17+) or no room
     * is loaded.
     */
    private void refreshAllRoomContent()
    {
        dismissLoading();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
        {
            return;
        }
        RoomInfo info = getCurrentRoom();
        if (info == null) return;
        Logger.withTag(LOG_TAG).warn("refreshAllRoomContent data . " + info.sName);

        if (activityRef.get() == null || activityRef.get().isActivityDestroyed()) return;
        setRoomNumber(getCurrentRoom().totalNum);
        refreshOwnerSeatInfo();
        showRoomCover(null);
        refreshSeatLayout();
        refreshRoomInfo();
        if(roomListAdapter!=null)
        {
            roomListAdapter.notifyDataSetChanged();
        }
        // The drawer unlocks only in room mode, and the create button shows only for the owner in
        // room mode.
        updateDrawerLock(!RoomManagerUtils.isCurrentRoomMode());

        if(isRoomOwnerOrAdmin() && RoomManagerUtils.isCurrentRoomMode())
            createRoomButton.setVisibility(View.VISIBLE);
        else
            createRoomButton.setVisibility(View.GONE);

        resumeMixAudio();
    }

    /**
     * Pushes room data and lock state to the owner seat; skipped while finishing or after
     * destruction.
     */
    private void refreshOwnerSeatInfo()
    {
        if(isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
        {
            return;
        }
        ownerSeat.setRoomInfo(getCurrentRoom());
        ownerSeat.setRoomLock(getCurrentRoom().bLocked);
    }

    /**
     * Re-applies room data to the guest seats, passing index -1.
     */
    private void refreshSeatLayout()
    {
        applyRoomInfoToSeats(-1);
    }

    /**
     * Writes a default welcome text into the shared room object when its notice is empty, so later
     * readers see it too.
     */
    private void fillRoomNoticeIfEmpty()
    {
        RoomInfo info = getCurrentRoom();
        if(info==null) return;
        if (StringUtils.isEmpty(info.sNotice))
        {
            info.sNotice = ResourceUtils.getString(R.string.room_welcome_to_this_room);
        }
    }

    /**
     * From API 19 the header sits under the translucent status bar, so its top margin is set to
     * the status bar height. The header must use RelativeLayout params for the cast to work.
     */
    private void adjustHeaderMargin()
    {
        if (Build.VERSION.SDK_INT >= 19)
        {
            View headerView = findViewById(R.id.chatroom_head);
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) headerView.getLayoutParams();
            params.topMargin = StatusBarUtils.getStatusBarHeight(this);
            headerView.setLayoutParams(params);
        }
    }

    /**
     * Runs after each history load, until welcomeSent is set: game communication rooms get the
     * game notice and other rooms get the welcome notices.
     */
    private void loadHistoryOrWelcome()
    {
        if (AppState.welcomeSent) return;
        if (RoomManagerUtils.isGameCommunicationRoom(roomId))
        {
            sendGameInitMsg();
        }
        else
        {
            sendWelcomeMsgs();
        }
    }

    /**
     * Runs on the first load of a room only. Game communication rooms refresh the barrage gift
     * view, show the invite button, hide the drawer button and take a seat automatically; other
     * rooms hide the invite button.
     */
    private void refreshInviteVisibility()
    {
        if (!firstLoad) return;
        if (RoomManagerUtils.isGameCommunicationRoom(roomId))
        {
            if(barrageView!=null)
            {
                barrageView.refreshGiftView();
            }

            inviteButton.setVisibility(View.VISIBLE);
            openListButton.setVisibility(View.GONE);
            ChatRoomHelper.takeSeat();
        }
        else
        {
            inviteButton.setVisibility(View.GONE);
        }
        firstLoad = false;
    }

    /**
     * Switches local state to another room: updates roomId, empties the user list, drops every
     * pending uiHandler message and runnable, then redraws from the current room data.
     */
    private void changeRoom(final long room)
    {
        Logger.withTag(LOG_TAG).warn("changeRoom " + room);
        roomId = room;
        roomUsers.clear();
        uiHandler.removeCallbacksAndMessages(null);
        refreshAllRoomContent();
    }

    // Locks the sub-room drawer and hides its open button unless the room allows sub-rooms.
    private void updateDrawerLock(final boolean locked)
    {
        if (drawerLayout == null) return;
        // Posted so it runs after the current UI work and reads the room when it runs. Example:
        // locked false in a normal room gives LOCK_MODE_UNLOCKED and a visible open button. A game
        // communication room, or no room, gives locked closed and a hidden button whatever locked
        // is.
        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                RoomInfo info = getCurrentRoom();
                int openButtonVisibility = View.GONE;
                int lockMode;
                if (info != null && !RoomManagerUtils.isGameCommunicationRoom(roomId))
                {
                    lockMode = locked ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED;
                    if (lockMode == DrawerLayout.LOCK_MODE_UNLOCKED)
                    {
                        openButtonVisibility = View.VISIBLE;
                    }
                }
                else
                {
                    lockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
                }
                if (drawerLayout != null)
                {
                    drawerLayout.setDrawerLockMode(lockMode);
                }
                if (openListButton != null)
                {
                    openListButton.setVisibility(openButtonVisibility);
                }
            }
        });
    }

    /**
     * Clears the barrage and stops the mix, then asks to enter the other room; needHistory is set
     * so the next history batch is shown.
     */
    @Override
    public void changeRoomTo(long roomId)
    {
        if(barrageView!=null)
        {
            barrageView.clearMessages();
        }
        stopMixAudio();
        ChatRoomHelper.enterRoom(this, roomId);
        needHistory = true;
    }

    /**
     * Redraws the whole screen when a room operation ends.
     */
    @Override
    public void onEnd()
    {
        refreshAllRoomContent();
    }

    /**
     * Opens the room info dialog on a clone of the current room, hiding the barrage until the
     * dialog closes.
     */
    private void createRoomFromInfo()
    {
        RoomInfo info = getCurrentRoom().clone();
        if (info == null) return;
        if (uiHandler == null) return;
        uiHandler.sendEmptyMessage(MSG_HIDE_BARRAGE);
        UpdateRoomInfoDialog.newInstance(info).show(activityRef.get())
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (uiHandler != null)
                        {
                            uiHandler.sendEmptyMessage(MSG_SHOW_BARRAGE);
                        }
                    }
                });
    }

    private void showRoomInfoDialog()
    {
        RoomDescDialog.newInstance().show(getFragmentActivity());
    }

    private void showMoreMenu()
    {
        RoomInfo info = getCurrentRoom();
        List<com.mylhyl.circledialog.params.CircleItem> items = new ArrayList<>();
        // The owner's menu offers one-key clear, clear-heart when the like feature is on, room
        // theme, lock or unlock by current state, the optional sub-room switch, and exit.
        if (isRoomOwnerOrAdmin())
        {
            items.add(RoomMenuParams.oneKeyClear());
            if (info.likeFeatureEnabled) items.add(RoomMenuParams.clearHeart());
            items.add(RoomMenuParams.editRoomTheme());
            if (info.bLocked)
            {
                items.add(RoomMenuParams.unlock());
            }
            else
            {
                items.add(RoomMenuParams.lock());
            }
            // The sub-room switch appears only when subState is nonzero and the user has
            // aristocracy level 2 or higher; subState 1 shows it checked. Example: subState 2
            // gives an unchecked switch.
            if (info.subState != 0 && LevelUtils.isAtLeastLevel2(AppState.userInfo.get()
                    .getAristocracyLevel()))
            {
                com.mylhyl.circledialog.params.CircleItem switchItem = RoomMenuParams.subRoom();
                switchItem.setSwitchable(true);
                if (info.subState == 1)
                {
                    switchItem.setChecked(true);
                }
                else
                {
                    switchItem.setChecked(false);
                }
                items.add(switchItem);
            }
            items.add(RoomMenuParams.exit());
        }
        else
        {
            // Moderators and managers also get one-key clear and, with the like feature,
            // clear-heart. DJs and players get theme, report and exit only. Everyone else gets
            // exit and report.
            if (RoomUtils.isModeratorOrManager(info, UserSession.getUid2())
                    || RoomUtils.isDjOrPlayer(info, UserSession.getUid2()))
            {
                if(RoomUtils.isModeratorOrManager(info, UserSession.getUid2()))
                {
                    items.add(RoomMenuParams.oneKeyClear());
                }
                if (info.likeFeatureEnabled && RoomUtils.isModeratorOrManager(info, UserSession.getUid2()))
                    items.add(RoomMenuParams.clearHeart());
                items.add(RoomMenuParams.editRoomTheme());
                items.add(RoomMenuParams.report());
                items.add(RoomMenuParams.exit());
            }
            else
            {
                items.add(RoomMenuParams.exit());
                items.add(RoomMenuParams.report());
            }
        }
        // The previous menu is closed before a new builder replaces it.
        circleDialog.dismiss();
        circleDialog = DialogStyles.styledItemsDialog(activityRef.get());
        circleDialog
                .setItems(items, new SettingsClickListener(this))
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null);
        // Tapping an item does not close the menu; SettingsClickListener decides what happens.
        circleDialog.getCircleParams().itemsParams.dismissOnItemClick = false;
        circleDialog.show();
    }

    /**
     * True for the owner, or for a moderator, manager, DJ or player by the stored user's uid;
     * false when no user info is stored.
     */
    private boolean canManageRoom()
    {
        if (isRoomOwnerOrAdmin())
            return true;
        RoomInfo info = getCurrentRoom();
        if (AppState.userInfo.get() != null)
        {
            if (RoomUtils.isModeratorOrManager(info, AppState.userInfo.get().lUid))
            {
                return true;
            }
            else
            {
                if (RoomUtils.isDjOrPlayer(info, AppState.userInfo.get().lUid))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Room user list for roomId; tapping a user opens that user's profile page.
     */
    private void showUserListDialog()
    {
        RoomUserListDialog dialog = RoomUserListDialog.create();
        dialog.setRoomId(roomId);
        dialog.setItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions at or past the adapter count are ignored.
                if (position >= parent.getAdapter().getCount())
                {
                    return;
                }
                RoomUsrListElem item = (RoomUsrListElem) (parent.getAdapter().getItem(position));
                if (item != null)
                {
                    Intent intent = new Intent(activityRef.get(), UserZoneActivity.class);
                    intent.putExtra("USER_ZONE_UID", item.tInfo.lUid);
                    PageLauncher.startWithTransition(activityRef.get(), intent, null);
                }
            }
        });
        // Shown only while the activity is alive.
        if (activityRef.get() != null && !activityRef.get().isActivityDestroyed())
        {
            dialog.show(activityRef.get().getSupportFragmentManager(), "ChatRoomUsersDialog");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clears the float window flag that onCreate set.
     */
    @Override
    public void finish()
    {
        super.finish();
        QuitRoomFloatWindow.isFloatShown = false;
    }

    /**
     * Back closes an open drawer first; otherwise normal back handling runs.
     */
    @Override
    public void onBackPressed()
    {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END))
        {
            closeDrawer();
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void loadSilentStatus()
    {
        addDisposable(
                MaiMaiAgent.getSilentStatus().subscribeWith(
                        new ResponseObserver<HttpResponse<SilentBean>>()
                        {

                            @Override
                            public void onFinish()
                            {
                                super.onFinish();
                                syncSilentAndVoice();
                            }

                            @Override
                            protected void onSuccess(HttpResponse<SilentBean> response)
                            {
                                if (response.data != null)
                                {
                                    // On success the silence time is stored, and the same user
                                    // object is written back through AppState.userInfo.set.
                                    AppState.userInfo.get().setSilentTime(response.data.getSilentAtSeconds());
                                    AppState.userInfo.set(AppState.userInfo.get());
                                }
                            }

                            @Override
                            protected void onFailure(BaseException e)
                            {
                                e.printStackTrace();
                            }
                        })
        );
    }

    /**
     * Looks the room up again on each call and logs it. It returns null before room info loads, so
     * callers without a null check depend on a room being loaded.
     */
    private RoomInfo getCurrentRoom()
    {
        RoomInfo info = RoomManagerUtils.getCurrentRoom();
        if (info != null)
        {
            Logger.withTag(LOG_TAG).log("chat room getRoomInfo -- " + info.sName + "|" + info.lUid);
        }
        else
        {
            Logger.withTag(LOG_TAG).warn("chat room getRoomInfo (null)");
        }
        return info;
    }

    /**
     * Opens the room info dialog on a clone. With first true, the name is blanked and the type set
     * to -1 so the dialog opens empty. The barrage is shown again on dismiss.
     */
    void showUpdateRoomInfoDialog(boolean first)
    {
        RoomInfo info = getCurrentRoom().clone();
        if (info == null)
            return;

        if (first)
        {
            info.sName = "";
            info.eType = -1;
        }
        UpdateRoomInfoDialog2.newInstance(info).show(activityRef.get())
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (uiHandler != null)
                        {
                            uiHandler.sendEmptyMessage(MSG_SHOW_BARRAGE);
                        }
                    }
                });
    }

    /**
     * A new intent with a different room id reloads that room, posts RoomNewIntentEvent, clears
     * the barrage, switches local state, redraws the cover and lets refreshInviteVisibility run
     * again. Example: roomId 500 and an intent for 500 change nothing.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        long newRoomId = intent.getLongExtra(EXTRA_ROOM_ID, 0);

        if (newRoomId != roomId)
        {
            ChatRoomHelper.loadRoomInfo(newRoomId);

            sendMessage(new RoomNewIntentEvent());

            if(barrageView!= null)
            {
                barrageView.clearMessages();
            }
            changeRoom(newRoomId);
            showRoomCover(null);
            firstLoad = true;
        }
    }

    /**
     * On leaving the foreground: stops the gift layout animation, closes user popups, posts a room
     * notification when a room id is set, resets or hides the mix panel, and unregisters the chat
     * room slot 0 that onResume registered.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        if (giftLayout != null)
            giftLayout.clearAnimation();
        RoomUserPopup.dismiss(this);
        long currentRoomId = AppState.currentRoomId;
        if (currentRoomId > 0) NotificationHelper.sendRoomNotify(currentRoomId, getRoomName());

        if (mixAudioView != null)
        {
            if(isMixPlayShowing())
            {
                if(mixAudioView != null)
                    mixAudioView.resetPanel();
                else
                    setMixAudioVisible(true);
            }
            else
            {
                setMixAudioVisible(true);
            }

        }

        OpenCallManager.getInstance().unRegisterChatRoom(0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * On returning to the foreground: clears the room notification, holds the wake lock,
     * re-applies room info only when the loaded room matches roomId, updates the mix panel,
     * registers slot 0, and refreshes the barrage gift and mic views.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        NotificationHelper.clearRoomNotify();
        setWakeLockHeld(true);
        RoomInfo info = getCurrentRoom();
        if (info != null && info.lUid != 0 && info.lUid == roomId)
        {
            onRoomInfoUpdated(getCurrentRoom());
        }

        if(isMixPlayShowing())
        {
            if(mixAudioView!=null)
            {
                mixAudioView.refreshViews();
            }
            else
            {
                setMixAudioVisible(true);
            }
        }
        else
        {
            setMixAudioVisible(true);
        }

        OpenCallManager.getInstance().registerChatRoom(0, this);
        if (barrageView != null)
        {
            barrageView.refreshGiftView();
            barrageView.refreshMicState();
        }
    }

	
	@Override
	public void setContentView(@LayoutRes int layoutResID) 
	{
		super.setContentView(layoutResID);
	}

	@Override
	protected int getLayoutId() 
	{		
		return R.layout.activity_chatroom;
	}

    /**
     * Refreshes the user count when a room is loaded.
     */
    @Override
    public void onStart2()
    {
        if (getCurrentRoom() != null) setRoomNumber(getCurrentRoom().totalNum);
    }

    @Override
    public void onDismiss2()
    {
        ToastUtils.show(R.string.closed_high_q_music_reenter_affect);
    }

    @Override
    public void onChannelJoined(String msg, long uid, final int level)
    {
        AudioRecordUtils.requestRecordPermission();
    }

    /**
     * Keeps the loading indicator up while an image upload is in progress.
     */
    @Override
    public void dismissLoading()
    {
        if(uploadingImage)
            return;
        super.dismissLoading();
    }

    /**
     * Same drawer-first handling as onBackPressed, for the header back button.
     */
    @Override
    protected void onBackClick(View view)
    {

        if(drawerLayout!=null&&drawerLayout.isDrawerOpen(Gravity.END))
        {
            closeDrawer();
        }
        else
        {
            super.onBackClick(view);
        }
    }

    /**
     * Seat index -1 means the owner seat; any other index redraws that guest seat.
     */
    @Override
    public void onSeatChanged(int seatIndex)
    {
        if(seatIndex==-1)
        {
            refreshOwnerSeatInfo();
        }
        else
        {
            applyRoomInfoToSeats(seatIndex);
        }
    }

    @Override
    public void onAudioStateChanged(MixAudioState state)
    {

    }

    @Override
    public void onSeatsReset()
    {
        refreshSeatLayout();
    }

    /**
     * Shows an equipment message for the user's own send only when the response has a sender and
     * at least one receiver.
     */
    @Override
    public void onEquipSent(SendMultiEquipRsp response)
    {
        if (response != null)
        {
            if (response.tAccepters != null && !response.tAccepters.isEmpty())
            {
                if (response.tSender != null)
                {
                    EquipNotify notify = new EquipNotify(response.tSender, response.tAccepters,
                            response.iEquipId, response.iEquipNum, response.iAmount, response.iEquipType);
                    showEquipMessage(notify);
                }
            }
        }
    }

    /**
     * Maps result codes to feedback: 254 and 255 show a failure toast, 11000 opens the recharge
     * dialog, 302 shows a gift count message, and any other code shows the server message. Code
     * 251 also resets the gift countdown after its server message.
     */
    @Override
    public void onEquipUpdated(SendMultiEquipRsp data)
    {
        switch (data.eCode)
        {
            case 254:
            case 255:
            {
                ToastUtils.show(R.string.failed);
                break;
            }
            case 11000:
            {
                showNotEnoughMoneyDialog(new GiftDataHolders.GiftPlaceholder());
                break;
            }
            case 302:
            {
                ToastUtils.show(R.string.gift_count_not_enough);
                break;
            }
            default:
                ToastUtils.show(data.sMsg);
                break;
        }
        if (251 == data.eCode)
        {
            onSendGiftFailedEvent(new GiftDataHolders.GiftEventMarker());
        }
    }

    /**
     * Forwards the layout flag to the barrage and moves the normal banner: bottom margin dp90 when
     * the flag is false, dp220 when it is true.
     */
    public void onFlagChanged(MLinearLayout.FlagHolder holder)
    {
        if(barrageView!=null)
        {
            barrageView.onLayoutChange(holder);
        }

        if(normalEnterExitView==null)
            return;

        if(holder!=null)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) normalEnterExitView.getLayoutParams();
            if(!holder.flag)
            {
                params.setMargins(0,0,0, Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.dp90));
            }
            else
            {
                params.setMargins(0,0,0, Utils.getApp().getResources().getDimensionPixelOffset(R.dimen.dp220));
            }
            normalEnterExitView.setLayoutParams(params);
        }
    }

    @Override
    public void onRefresh()
    {
        DialogStyles.textConfirmDialog(getFragmentActivity())
                .setText(getString(R.string.call_your_friend_reenter))
                .setPositive(getString(R.string.know), null).show();
    }

    /**
     * Opens one user popup per user in the list, in order.
     */
    @Override
    public void onUsersUpdated(List<RoomUserInfo> users)
    {
        for (RoomUserInfo info : users)
        {
            RoomUserPopup.create(getFragmentActivity(),info).show();
        }
    }

    @Override
    public void onRankUpdated(RoomRankThree rank)
    {

    }

    /**
     * Applies the new room info, then loads history for roomId, informs the barrage, refreshes the
     * music list for an owner, moderator, manager, DJ or player, and updates the owner's relation
     * mark.
     */
    @Override
    public void onRoomInfoUpdated(RoomInfo data)
    {
        handleRoomInfo(data);
        if (chatRoomHelper != null) chatRoomHelper.loadHistoryMessages(roomId);
        if (barrageView != null) barrageView.onRoomInfoChanged(data);
        if (RoomUtils.isOwner(data, UserSession.getUid2())
                || RoomUtils.isModeratorOrManager(data, UserSession.getUid2())
                || RoomUtils.isDjOrPlayer(data, UserSession.getUid2()))
        {
            MixAudioHelper.getInstance().refreshMusicList();
        }
        refreshOwnerSeat();
    }

    /**
     * Shows a toast only when no room is loaded; later errors are only logged.
     */
    @Override
    public void onError2(int code, String message)
    {
        Logger.withTag(LOG_TAG).debug(code + message);
        if (getCurrentRoom() == null)
        {
            ToastUtils.show(ResourceUtils.getString(R.string.comm_error_code));
        }
    }

    /**
     * Speaking users: an empty list returns at once. Otherwise the ids are walked on a worker
     * thread with null ids skipped, and handleUserSpeak posts each update to the main thread.
     */
    @Override
    public void onIdListUpdated(final List<Long> userIds)
    {
        if (userIds.size() <= 0) return;
        ThreadUtils2.runOnWorkerThread(new Runnable()
        {
            @Override
            public void run()
            {
                for (Long user : userIds)
                {
                    if (user == null) continue;
                    handleUserSpeak(user.longValue());
                }
            }
        });
    }

    /**
     * Joins the voice channel for roomId and dismisses loading before any check. Data for another
     * room is dropped; example: roomId 500 and lUid 700 only log. Matching data is stored, then
     * the invite, content and edit-dialog state are updated, and an open drawer reloads the
     * sub-room list.
     */
    private void handleRoomInfo(RoomInfo data)
    {
        joinRoomChannel(roomId);
        dismissLoading();
        if (data == null) return;
        if (data.lUid != roomId)
        {
            Logger.withTag(LOG_TAG).debug("getRoomInfoEvent uid is not current room");
            return;
        }
        RoomManagerUtils.addRoomState(data);
        refreshInviteVisibility();
        refreshAllRoomContent();
        if (!RoomUtils.isSelfOwner(data))
        {
            showingEditDialog = false;
        }
        if (drawerLayout != null && isDrawerOpenState())
        {
            long roomId = RoomManagerUtils.getCurrentRoomId();
            // Same first-page request as the PAGE_SIZE constructor calls elsewhere, built field by
            // field.
            GetSubRoomListReq req = new GetSubRoomListReq();
            req.lUid = UserSession.getUid2();
            req.lroomId = roomId;
            req.iPos = 0;
            req.iLen = 100;
            ChatRoomHelper.loadSubRoomList(req);
        }
    }

    /**
     * Queues a special exit banner and starts playback only when none is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSpecialSpecialUserExit(RoomModels.LabelCountHolder exit)
    {
        enterExitQueue.addLast(new SeatInfo(0, exit.label, exit.count, 1,1,0));

        if (!animating)
        {
            playNextEnterExitMsg();
            Logger.withTag(LOG_TAG).log("onAddUserEnterMsg(%s,%d) startEnterExitAnimation",
                    exit.label, exit.count);
        }
        else
        {
            Logger.withTag(LOG_TAG).log("onAddUserEnterMsg(%s,%d) onlyAdd",
                    exit.label, exit.count);
        }
    }

    /**
     * Adds server history once per room entry: each item becomes a notice event with enabled false
     * before it goes to the barrage. needHistory is cleared only after a non-empty batch, and the
     * welcome or game notice step runs after every load.
     */
    @Override
    public void onHistoryLoaded(List<RoomHistoryMsgItem> list)
    {
        if (list != null && list.size() > 0 && needHistory)
        {
            for (RoomHistoryMsgItem item : list)
            {
                if (item == null) continue;
                MessageNotice msg = new MessageNotice();
                msg.tUserInfo = new SenderInfo();
                msg.tUserInfo.lUid = item.getUserId();
                msg.tUserInfo.sNickName = item.getNick();
                msg.tUserInfo.avatar = item.getAvatar();
                msg.iCharmLevel = item.getCharmLevel();
                msg.iRichLevel = item.getRichLevel();
                msg.tUserInfo.setAristocracyLevel(item.getAristocracyLevel());
                msg.tUserInfo.setAristocracyIcon(item.getAristocracyIcon());
                msg.lRoomId = roomId;
                msg.eType = item.getType();
                msg.sContent = item.getContent();
                ChatEvents.NoticeEvent event = new ChatEvents.NoticeEvent(msg);
                event.enabled = false;
                onMessagePushEvent(event);
            }
            needHistory = false;
        }
        loadHistoryOrWelcome();
    }

    @Override
    public void onRefreshSeats()
    {

    }

    /**
     * Runs on the main thread. The owner's seat shows talking only when the room says the owner is
     * in. Any other uid is looked up by seat and its seat index is passed to clearSeat; uids with
     * no seat are only logged.
     */
    private void handleUserSpeak(final long userId)
    {
        ThreadUtils2.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (RoomManagerUtils.isRoomOwner(userId))
                {
                    RoomInfo info = getCurrentRoom();
                    if(info!=null && info.bOwnerIn)
                    {
                        if (ownerSeat != null) ownerSeat.onTalking();
                    }
                    else
                    {
                        Logger.withTag(LOG_TAG).warn("handleUserSpeak owner is not in");
                    }

                }
                else
                {
                    RoomSeatInfo info = RoomManagerUtils.getSeatInfoByUid(userId);
                    if (info != null && seatLayout != null)
                    {
                        seatLayout.clearSeat(info.iId);
                        Logger.withTag(LOG_TAG).log("handleUserSpeak:" + info.iId);
                    }
                    else
                    {
                        Logger.withTag(LOG_TAG).warn("handleUserSpeak, uid:%d not in seat.", userId);
                    }
                }
            }
        });

    }

    private void showSpecialEnterExitMsg(SeatInfo info)
    {
        if (info == null) return;
        if(specialEnterExitView!=null)
        {
            specialEnterExitView.show(info);
        }
    }

    private void showNormalEnterExitMsg(SeatInfo info)
    {
        if (info == null) return;
        if(normalEnterExitView!=null)
        {
            normalEnterExitView.showEnterExit(info);
        }
    }

    /**
     * Seat index 0 goes to the normal banner view and any other index to the special one.
     */
    private void dispatchEnterExitMsg(SeatInfo info)
    {
        if (info == null) return;
        if (info.getSeatIndex() == 0)
        {
            showNormalEnterExitMsg(info);
        }
        else
        {
            showSpecialEnterExitMsg(info);
        }

    }

    /**
     * Queues a whole-server gift and starts playback only when none is running.
     */
    private void queueGiftNotify(WholeServerGiftNotify notify)
    {
        getGiftQueue().addLast(new GiftNotifyHolder(notify));
        if (!giftAnimating)
        {
            playNextGiftAnimation();
        }
        else
        {
            Logger.withTag(LOG_TAG).warn("startGiftAllRoomAnimation add in list");
        }

    }

    /**
     * Pops the oldest gift and shows it over mainContent, which must be a RelativeLayout. Returns
     * false and clears giftAnimating for an empty queue or a null entry, so the end listener stops
     * chaining.
     */
    private boolean playNextGiftAnimation()
    {
        if (getGiftQueue().size() <= 0)
        {
            giftAnimating = false;
            return false;
        }
        GiftNotifyHolder holder = getGiftQueue().removeFirst();
        if (holder == null)
        {
            giftAnimating = false;
            return false;
        }
        boolean success = false;
        if (giftAnimator != null)
        {
            giftAnimator.show((RelativeLayout) mainContent, holder);
            giftAnimating = true;
            success = true;
        }
        return success;
    }


    /**
     * Builds the equipment message and adds it to the barrage when both the notify and the barrage
     * exist.
     */
    private void showEquipMessage(EquipNotify notify)
    {
        MessageInfo messageInfo = ChatMessageFactory.buildEquipMessageInfo(notify);
        if(notify==null)
            return;
        if(barrageView==null)
        {
            return;
        }

        barrageView.addMessage(messageInfo, true);
    }

    /**
     * Builds a barrage message for a seat emoji game result, with the operator's avatar, levels,
     * name, uid and aristocracy data plus the result image. It is posted to uiHandler after the
     * expression show delay plus 500 ms, so it appears once the emoji has been on screen that
     * long.
     */
    private void showGameResultMessage(GiftDataHolders.RandNotifyHolder event, ExpressionInfo expressionInfo)
    {
        if (event == null || expressionInfo == null) return;
        if (event.notify == null || event.notify.tOPerator == null) return;
        int resId = ChatMessageFactory.getGameSingleResId(event.notify);
        if (resId <= 0) return;
        MessageInfo msg = new MessageInfo();
        msg.setType(4117);
        msg.setAvatar(event.notify.tOPerator.sAvatar);
        msg.setFromRichLevel(event.notify.tOPerator.iRichLevel);
        msg.setFromCharmLevel(event.notify.tOPerator.iCharmLevel);
        msg.setFromUser(event.notify.tOPerator.sNickName);
        msg.setUid(event.notify.tOPerator.lUid);
        msg.setImgShowResId(resId);
        msg.setAristocracyLevel(event.notify.tOPerator.aristocracyLevel);
        msg.setAristocracyIcon(event.notify.tOPerator.aristocracyIcon);
        if (uiHandler != null)
        {
            Message message = new Message();
            message.what = MSG_SHOW_GIFT_MESSAGE;
            message.obj = msg;
            uiHandler.sendMessageDelayed(message, ExpressionConfig.expressionShowDelay + 500);
        }
    }

    private LinkedList<GiftNotifyHolder> getGiftQueue()
    {
        if (giftQueue == null)
        {
            giftQueue = new LinkedList<>();
        }
        return giftQueue;
    }

    /**
     * Picks the cover source in order: a local file path, then the room cover URL, else none. With
     * a cover, the main content background is made transparent and the mask is tinted; without
     * one, only the mask is made transparent. Skipped while finishing or destroyed.
     */
    private void showRoomCover(String localPath)
    {

        if(isFinishing()) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
        {
            return;
        }

        if (!TextUtils.isEmpty(localPath))
        {
            mainContent.setBackground(ContextCompat.getDrawable(Utils.getApp(),R.color.transparent));
            Uri imageUri = Uri.fromFile(new File(localPath));
            GlideHelper.loadUri(getContextForDialog(), roomCoverView, imageUri, R.color.transparent);
            coverMask.setBackgroundResource(R.color.black_transparent_15);
        }
        else if (!TextUtils.isEmpty(getRoomCoverUrl()))
        {
            mainContent.setBackground(ContextCompat.getDrawable(Utils.getApp(), R.color.transparent));

            GlideHelper.loadWithCacheKey(getContextForDialog(), roomCoverView, getRoomCoverUrl(),
                    R.color.transparent);
            coverMask.setBackgroundResource(R.color.black_transparent_15);
        }
        else
        {
            coverMask.setBackgroundResource(R.color.transparent);
        }

    }

    /**
     * Falls back to an empty string when no room is loaded.
     */
    private String getRoomName()
    {
        RoomInfo info = getCurrentRoom();
        return info != null ? info.sName : "";
    }

    private String getRoomCoverUrl()
    {
        RoomInfo info = getCurrentRoom();
        return info != null ? info.sCoverUrl : "";
    }

    /**
     * Captures room info at call time and applies it on the main thread. seatLayout is checked
     * when the runnable runs, because onDestroy sets it to null.
     */
    private void applyRoomInfoToSeats(final int seatIndex)
    {
        if(isFinishing())
        {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed())
        {
            return;
        }
        final RoomInfo info = getCurrentRoom();
        ThreadUtils2.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (seatLayout != null)
                {
                    seatLayout.setRoomInfo2(info, seatIndex);
                }
            }
        });
    }

    /**
     * Opens the sound effect dialog; on dismiss, playback stops, the barrage icon is refreshed and
     * the sound config is updated.
     */
    private void showSoundDialog()
    {
        SoundEffectDialog dialog = new SoundEffectDialog(activityRef.get());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                SoundEffectManager.get().closePlayBack();
                if (barrageView != null)
                {
                    barrageView.refreshSoundEffectIcon();
                }
                SoundEffectManager.get().updateSoundConfig();
            }
        });
        dialog.show();
    }

    /**
     * Called with whether the room timbre is the default. True offers to open high-quality music
     * through submitMusicTimbre; false offers to close it through resetMusicTimbre, both for
     * roomId.
     */
    private void showMixHigerDialog(boolean flag)
    {
        if (flag)
        {
            if(chatRoomHelper!=null)
            {
                DialogStyles.confirmTextDialog(getFragmentActivity())
                        .setText(BaseApplication.getStringRes(R.string.high_q_music_tips))
                        .configNegative(DialogStyles.buttonGray)
                        .configPositive(DialogStyles.buttonBlue)
                        .setNegative(BaseApplication.getStringRes(R.string.cancel), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                            }
                        })
                        .setPositive(BaseApplication.getStringRes(R.string.open), new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                chatRoomHelper.submitMusicTimbre(roomId);
                            }
                        }).show();
            }
        }
        else
        {
            DialogStyles.confirmTextDialog(getFragmentActivity())
                    .setText(getString(R.string.close_high_q_music))
                    .configNegative(DialogStyles.buttonGray)
                    .configPositive(DialogStyles.buttonBlue)
                    .setNegative(BaseApplication.getStringRes(R.string.cancel), (View.OnClickListener) null)
                    .setPositive(getString(R.string.close), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (chatRoomHelper != null)
                            {
                                chatRoomHelper.resetMusicTimbre(roomId);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Only true has an effect, and it hides every part of the mix panel; false does nothing.
     */
    private void setMixAudioVisible(boolean isVisible)
    {
        if(mixAudioView==null)
            return;
        if (isVisible)
        {
            mixAudioView.hideAll();
        }
    }

    /**
     * Holds a screen-bright wake lock while the screen is shown. The lock is not reference
     * counted, so one release undoes any number of acquires. The isHeld check avoids repeated
     * acquires, and release also drops the object so the next hold creates a new one.
     */
    private void setWakeLockHeld(boolean held)
    {
        if (held)

        {
            if (wakeLock == null)
            {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                                PowerManager.ON_AFTER_RELEASE,
                        ChatRoomActivity.class.getName());
                wakeLock.setReferenceCounted(false);
            }
            if (!wakeLock.isHeld())
            {
                wakeLock.acquire();
            }
        }
        else
        {
            if (wakeLock != null && wakeLock.isHeld())
            {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    /**
     * Formats the count through NumberFormatter before display.
     */
    private void setRoomNumber(int number)
    {
        roomNumText.setText(NumberFormatter.format(number));
    }

    /**
     * Opens the game team dialog with the barrage hidden until it closes.
     */
    private void showGameTeamDialog()
    {
        uiHandler.sendEmptyMessage(MSG_HIDE_BARRAGE);
        GameTeamDialog.create().show(getFragmentActivity(), new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                uiHandler.sendEmptyMessage(MSG_SHOW_BARRAGE);
            }
        });
    }

    /**
     * Recharge prompt; the positive button opens the recharge page.
     */
    private void showNotEnoughMoney()
    {
        DialogStyles.confirmTextDialog(getFragmentActivity())
                .setText(getString(R.string.not_enough_pay))
                .configText(new com.mylhyl.circledialog.callback.ConfigText()
                {
                    @Override
                    public void onConfig(TextParams params)
                    {
                        params.textSize = Utils.getApp().getResources().getDimensionPixelSize(R.
                                dimen.dp15);
                        params.textColor = Color.parseColor("");
                    }
                })
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                .setPositive(getString(R.string.recharge), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        PageLauncher.openRecharge(getFragmentActivity(), null);
                    }
                }).configNegative(DialogStyles.buttonGray).show();
    }

    @Subscribe
    public void onNetWorkChange(NetDisconnectedEvent event)
    {
        handleNetworkChange();
    }

    /**
     * Forwards room lock notices to the barrage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddRoomLockBarrageMsg(Holders.RoomLockNotifyHolder event)
    {
        if (barrageView != null)
        {
            barrageView.onRoomLockNotify(event);
        }
    }

    /**
     * A positive id from the event is used as the room to switch to; 0 or less is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BarrageChangeRoomEvent(ChatRoomResults.UserIdHolder event)
    {
        if (event == null) return;

        if (event.userId > 0)
        {
            changeRoomTo(event.userId);
        }
    }

    /**
     * Value -1 redraws the owner seat mic; any other value is passed as the seat to setMicState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMicStateEventEvent(RoomModels.ValueHolder event)
    {
        if (event == null) return;

        if (event.value == -1)
        {
            ownerSeat.refreshMicView();
        }
        else

        {
            seatLayout.setMicState(event.value);
        }
    }

    /**
     * Leaves the room with a toast only when the kicked user is the current session user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void KickRoomUsrNotify(KickRoomUsrNotify event)
    {
        if(event==null) return;

        if(event.tInfo!=null&&event.tInfo.lUid == UserSession.getUid2())
        {
            ToastUtils.show(R.string.room_kicked_out_of_room);
            this.exitRoom();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LogoutSuccessEvent(LoginInterface.LogoutEvent event)
    {
        if(event==null||event.success) return;

        finishWithAnimation();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ParentRoomNumNotify(ParentRoomNumNotify notify)
    {
        if (notify == null) return;
        Logger.withTag(LOG_TAG).log("ParentRoomNumNotify " + notify);
        // When the notify is for roomId, the global room's counts are updated; the label shows
        // AppState.currentRoom.totalNum either way. In room mode, with the drawer open and a
        // non-empty list, the first sub-room with that id gets the new count and the list is set
        // again.
        if (roomId == notify.roomId)
        {
            RoomInfo room = AppState.currentRoom;
            room.iUsrNum = notify.iUsrNum;
            room.totalNum = notify.totalNum;
        }
        setRoomNumber(AppState.currentRoom.totalNum);
        if (RoomManagerUtils.isCurrentRoomMode())
        {
            if (subRoomList != null && subRoomList.size() > 0 && isDrawerOpenState())
            {
                for (RoomElem elem : subRoomList)
                {
                    if (elem.lRoomId == notify.roomId)
                    {
                        elem.iUsrNum = notify.iUsrNum;
                        break;
                    }
                }
                if (roomListAdapter != null)
                {
                    roomListAdapter.setNewData(subRoomList);
                }
            }
        }
    }

    /**
     * Re-enters roomId when it is positive, otherwise leaves.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void SubChildRoomError(ChatRoomResults.RoomEmptyAck event)
    {
        long currentRoomId = roomId;
        if (currentRoomId > 0)
        {
            changeRoomTo(currentRoomId);
        }
        else
        {
            exitRoom();
        }
    }

    /**
     * Opens the drawer and the room info dialog together.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createFirstSubRoomEvent(ChatRoomResults.SubRoomAction event)
    {
        if (event == null) return;
        openDrawer();
        createRoomFromInfo();
    }

    /**
     * Every path ends in setMixAudioVisible(true), which hides the panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopMixByCode(RoomModels.ModeHolder event)
    {
        Logger.withTag(LOG_TAG).warn("onStopMixByCode -- " + event.mode);
        if (mixAudioView != null)
        {
            if(isMixPlayShowing())
            {
                if(mixAudioView != null)
                    setMixAudioVisible(true);
                else
                    setMixAudioVisible(true);
            }
            else
            {
                setMixAudioVisible(true);
            }
        }
    }

    /**
     * Skipped once the activity is finishing or destroyed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftEvent(GiftDataHolders.GiftNotifyHolder event)
    {
        if (event == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()
                || isFinishing())
        {
            Logger.withTag(LOG_TAG).warn("gift return");
            return;
        }
        giftLayout.showGift(event.notify);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowGiftEvent(GiftDataHolders.MultiGiftBroadcast event)
    {
        if (event != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()
                    || isFinishing())
            {
                Logger.withTag(LOG_TAG).warn("gift return");
                return;
            }
            giftLayout.showMultiGift(event.notify);
        }
    }

    /**
     * Description edit result: success shows a toast, code 124 opens a notice dialog, other codes
     * show a general error message, and a transport error shows the common error text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void editRoomDescEvent(ChatRoomResults.DescEditResult event)
    {
        if (event == null)
            return;
        if (event.response != null)
        {
            if (activityRef.get() == null || activityRef.get().isActivityDestroyed()) return;
            if (HttpResponse.isOk(event.response.eCode))
            {
                ToastUtils.show(R.string.succeed);
            }
            else

            {
                int code = event.response.eCode;
                if (code == 124)
                {
                    String blackTip = ResourceUtils.getString(R.string.black_code);
                    DialogStyles.confirmTextDialog(getFragmentActivity())
                            .setText(blackTip)
                            .setPositive(BaseApplication.getStringRes(R.string.confirm), null).show();
                }
                else
                {
                    String msg = ErrorMessages.getGeneralErrorMessage(code, 0);
                    Logger.withTag(LOG_TAG).warn(event.response.eCode + "  " + msg);
                    ToastUtils.show(msg);
                }
            }
        }
        else if (event.error != null)
        {
            ToastUtils.show(ResourceUtils.getString(R.string.comm_error_code));
        }
    }

    /**
     * Opens user management for the current room, passing 1 for template-two rooms and 0
     * otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoUserManager(ChatRoomResults.RoomEmptyTick event)
    {
        Logger.withTag(LOG_TAG).log("onGoUserManager.");
        int from = RoomUtils.isTemplateTwo(getCurrentRoom()) ? 1 : 0;
        PageLauncher.openUserManager(this, AppState.currentRoomId, from);
    }


    /**
     * On success the count label is refreshed from the current room; the stored list is replaced
     * only by a non-empty list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRoomUsersEvent(ChatRoomResults.RoomUsersResult event)
    {
        if (event != null)
        {
            if (event.response != null && HttpResponse.isOk(event.response.eCode))
            {
                if (event.response.vRoomUsers == null || event.response.vRoomUsers.size() == 0)
                {
                    if (event.response.vRoomUsers == null || event.response.vRoomUsers.size() == 0)
                    {
                        setRoomNumber(getCurrentRoom().totalNum);
                    }
                    else

                    {
                        Logger.withTag(LOG_TAG).warn("getRoomUsersEvent: error");
                    }
                }
                else
                {
                    roomUsers = event.response.vRoomUsers;
                    setRoomNumber(getCurrentRoom().totalNum);
                }
            }
            else if (event.error != null)
            {
                Logger.withTag(LOG_TAG).debug(event.error);
            }
        }
    }

    /**
     * On success the drawer list is replaced. Code 129 means sub-rooms are closed, so a toast
     * shows and the drawer locks. A missing result shows a failure toast and closes the drawer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSubRoomListEvent(ChatRoomResults.SubRoomListResult event)
    {
        if (event != null)
        {
            if (event.result != null)
            {
                Logger.withTag(LOG_TAG).warn("getSubRoomListEvent " + event.result.vRoomList.size());
                if (HttpResponse.isOk(event.result.iCode))
                {
                    subRoomList = event.result.vRoomList;
                    roomListAdapter.setNewData(subRoomList);
                }
                else if (event.result.iCode == 129)
                {
                    ToastUtils.show(R.string.room_subroom_closed);
                    updateDrawerLock(true);
                    return;
                }
            }
            else
            {
                ToastUtils.show(R.string.failed);
                closeDrawer();
            }
        }

    }

    /**
     * On success, reloads the sub-room list of the current room and enters the new room. Failures
     * are shown only while resumed: 403 opens a limit dialog and other codes show the server
     * message. A missing response shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void createRoomEvent(ChatRoomResults.CreateRoomResult event)
    {
        if (event != null)
        {
            if (event.response != null)
            {
                Logger.withTag(LOG_TAG).warn("createRoomEvent " + event.response.lRoomId);
                if (HttpResponse.isOk(event.response.iCode))
                {
                    ToastUtils.show(R.string.succeed);
                    long roomId = RoomManagerUtils.getCurrentRoomId();
                    ChatRoomHelper.loadSubRoomList(new GetSubRoomListReq(UserSession.getUid2(), roomId, 0, PAGE_SIZE));
                    changeRoomTo(event.response.lRoomId);
                }
                else if (isResumed())
                {
                    if(event.response.iCode == 403)
                    {
                        DialogStyles.confirmTextDialog(getFragmentActivity())
                                .setText(ResourceUtils.getString(R.string.room_subroom_limit))
                                .setPositive(ResourceUtils.getString(R.string.i_know), null).show();
                    }
                    else
                    {
                        ToastUtils.show(event.response.sMsg);
                    }

                }
            }
        else
            {
                ToastUtils.show(R.string.failed);
            }
        }

    }

    /**
     * An owner uid sets the owner seat's attached mark; other uids set the speaking state of their
     * seat.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditRelaListResponse(RoomModels.UidFlagHolder data)
    {
        if (data == null) return;
        if (seatLayout == null) return;
        if (RoomManagerUtils.isRoomOwner(data.uid))
        {
            ownerSeat.setAttached(data.flag);
        }
        else
        {
            seatLayout.setSpeakingState(data.uid, data.flag);
        }
    }

    /**
     * The barrage gets the event even when the screen is not resumed. The operator's seat index
     * then picks the target: -1 is the owner seat, 9 is skipped, and others are guest seats.
     * Category 0 shows a plain emoji, any other category a frame with iRandNum. Example: index 3,
     * category 1, iRandNum 5 calls setSeatUserWithFlag(3, info, 5). A game result message follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnSeatEmotionResultEvent(GiftDataHolders.RandNotifyHolder data)
    {
        if (barrageView != null)
        {
            barrageView.onGiftRandEvent(data);
        }
        if (!isResumed()) return;
        if (data == null) return;
        if (data.notify == null) return;
        int index = ChatRoomHelper.findSeatIndex(data.notify.tOPerator.lUid);
        ExpressionInfo info = ExpressionRegistry.getExpressionById(data.notify.iEmojiId);
        if (info == null) return;
        if (index == -1) //owner
        {
            if (info.category == 0)
            {
                ownerSeat.showEmoji(info);
            }
            else
            {
                ownerSeat.showEmojiFrame(info, data.notify.iRandNum);
            }
        }
        else if (index != 9) //user seat
        {
            if (info.category == 0)
            {
                seatLayout.setSeatUser(index, info);
            }
            else

            {
                seatLayout.setSeatUserWithFlag(index, info, data.notify.iRandNum);
            }
        }
        showGameResultMessage(data, info);
    }

    /**
     * Copies like values from gift receivers onto seated users with the same uid, checking every
     * seat against every receiver, then re-applies the room to the seats. tAccepter is cast to
     * ArrayList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLikeValueByGif(GiftDataHolders.MultiGiftHolder data)
    {
        if (data != null && data.notify != null && data.notify.tAccepter != null
                && getCurrentRoom() != null && getCurrentRoom().mSeatUserInfos != null)
        {
            ArrayList<RoomUserInfo> infos = (ArrayList<RoomUserInfo>) data.notify.tAccepter;
            for (Map.Entry<Integer, RoomUserInfo> entry : getCurrentRoom().mSeatUserInfos.entrySet())
            {
                RoomUserInfo seatInfo = entry.getValue();
                for (RoomUserInfo info : infos)
                {
                    if (seatInfo.lUid == info.lUid)
                    {
                        seatInfo.likeValue = info.likeValue;
                    }
                }
            }
            if (seatLayout != null)
            {
                seatLayout.applyRoomInfo(getCurrentRoom());
            }
        }
    }

    /**
     * Drops the event when all-room gifts are turned off or the gift id is not known locally;
     * otherwise queues it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftAllRoom(WholeServerGiftNotify event)
    {
        if (event == null) return;
        if (AppState.closeGiftAllRoom.get())
        {
            Logger.withTag(LOG_TAG).warn("onGiftAllRoom close all room gift");
            return;
        }
        if (GiftUtil.findGift(event.iGiftId) == null)
        {
            Logger.withTag(LOG_TAG).warn("onGiftAllRoom gift is null");
            return;
        }
        queueGiftNotify(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMixHigerDialogEvent(RoomModels.MixHigherDialogEvent event)
    {
        if (event == null) return;
        showMixHigerDialog(RoomUtils.isCurrentTimbreDefault());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSoundDialog(Holders.SoundDialogHolder event)
    {
        showSoundDialog();
    }

    @Subscribe
    public void onNetWorkChange(NetConnectedEvent event)
    {
        handleNetworkChange();
    }

    /**
     * Resets the mix panel to state 0 when it should show and hides it otherwise, then refreshes
     * the barrage's bottom buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionNotify(ChatRoomResults.RoomEmptyEvent event)
    {
        if(event==null) return;
        if(isMixPlayShowing() && mixAudioView!=null)
        {
            mixAudioView.setPanelState(0);
        }
        else
        {
            setMixAudioVisible(true);
        }

        if (barrageView != null)
            barrageView.refreshBottomButtons();
    }

    /**
     * Refreshes the mix panel when it should show; otherwise hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMixAudioInfo(ChatRoomResults.RoomAckEmpty event)
    {
        if (event == null) return;
        if (mixAudioView == null) return;
        if (isMixPlayShowing())
        {
            if (mixAudioView != null)
            {
                mixAudioView.refreshViews();
                return;
            }
        }
        setMixAudioVisible(true);
    }

    /**
     * A user with uid 0 stands for the owner, so the room's owner info is used instead. An open
     * barrage panel is closed, and the gift dialog opens unless the activity is finishing without
     * being resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnShowGiftDialogEvent(GiftDataHolders.RoomUserState event)
    {
        if (event == null) return;
        if (event.user == null) return;
        if (activityRef == null) return;
        if (activityRef.get() == null) return;

        RoomUserInfo info = event.user;
        if (info.lUid == 0)
        {
            info = getCurrentRoom().tOwnerInfo;
        }

        if (barrageView != null && barrageView.isMoreShowing())
        {
            barrageView.hideVoicePanel();
        }
        if (!activityRef.get().isFinishing() || activityRef.get().isResumed())
        {
            SeatGiftDialog.newInstance(info, getRoomName(), event.flagged).show(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitChatRoomActivity(RoomModels.ExitRoomEvent event)
    {
        finishWithAnimation();
    }

    /**
     * Forwards the info inside a non-null result to onRoomInfoUpdated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetRoomInfoEvent(ChatRoomResults.RoomInfoResult event)
    {
        if (event == null)
        {
            Logger.withTag(LOG_TAG).debug("getRoomInfoEvent event is null");
            return;
        }
        if (event.result != null)
        {
            onRoomInfoUpdated(event.result.tRoomInfo);
        }
    }

    /**
     * Stores the new room type, then redraws the title and type label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeRoomTypeNotify(ChangeRoomTypeNotify notify)
    {
        if (notify == null) return;
        Logger.withTag(LOG_TAG).warn("onChangeRoomTypeNotify -- " + notify);
        RoomManagerUtils.setCurrentRoomType(notify.eType);
        refreshRoomInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearChatRoomNotify(ClearChatRoomNotify notify)
    {
        if (barrageView != null)
        {
            barrageView.clearMessages();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControleVoicePop(ChatRoomResults.ModeFlags event)
    {
        if (barrageView != null)
        {
            barrageView.onControleVoicePop(event);
        }
    }

    /**
     * Entry point for server notices and for the local welcome, game and history notices built
     * above.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessagePushEvent(ChatEvents.NoticeEvent event)
    {
        if (barrageView != null)
        {
            barrageView.onMessageEvent(event);
        }
    }

    /**
     * Resets the barrage countdown after a failed gift.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftFailedEvent(GiftDataHolders.GiftEventMarker event)
    {
        if (event == null) return;
        if (barrageView != null)
        {
            barrageView.resetCountdown();
        }
    }

    /**
     * Starts the barrage countdown after a successful gift, unless the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftSuccessEvent(GiftDataHolders.GiftStatusMarker event)
    {
        if (event == null) return;
        if (isFinishing()) return;
        if (barrageView != null)
        {
            barrageView.startCountdown();
        }
    }

    /**
     * An empty gift name gives a one-button notice. Otherwise a second button opens a web page,
     * with giftName passed in the position where openWebPage takes the URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showSpecialGiftDialog(final GiftDataHolders.GiftIdName event)
    {
        if (event == null)
        {
            return;
        }
        if (StringUtils.isEmpty(event.giftName))
        {
            DialogStyles.confirmTextDialog(this)
                    .setText(BaseApplication.getStringRes(R.string.join_activity_to_get))
                    .setPositive(BaseApplication.getStringRes(R.string.know), null)
                    .configPositive(DialogStyles.buttonBlue)
                    .show();
        }
        else
        {
            DialogStyles.confirmTextDialog(getFragmentActivity())
                    .setText(BaseApplication.getStringRes(R.string.join_activity_to_get))
                    .setNegative(BaseApplication.getStringRes(R.string.know), (View.OnClickListener) null)
                    .setPositive(BaseApplication.getStringRes(R.string.how_to_get), new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (!StringUtils.isEmpty(event.giftName))
                            {
                                PageLauncher.openWebPage(ChatRoomActivity.this, "",
                                        event.giftName, null);
                            }
                        }
                    }).configNegative(DialogStyles.buttonGray)
                    .show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showChatGameTeamDialog(Holders.GameTeamDialogHolder event)
    {
        showGameTeamDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSilentUpdateEvent(SilentUpdateEvent event)
    {
        syncSilentAndVoice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void RefreshUserNumEvent(RoomModels.RefreshUserNumHolder event)
    {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartEnterAnimEvent(RoomModels.EnterAnimHolder event)
    {
    }

    /**
     * With float permission, posts EditDialogHolder outside special rooms so showEditDialog
     * decides. Without it, asks for the permission if the activity is still alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNoFloatPermissionDialog(Holders.FloatPermissionHolder holder)
    {
        if (FloatPermissionHelper.getInstance().hasPermission(Utils.getApp()))
        {
            Logger.withTag(LOG_TAG).warn("showNoFloatPermissionDialog  showEditDialog");
            if (!RoomManagerUtils.isCurrentRoomSpecial())
            {
                sendMessage(new Holders.EditDialogHolder());
            }
        }
        else
        {
            if(isActivityDestroyed()) return;
            Logger.withTag(LOG_TAG).warn("showNoFloatPermissionDialog apply FloatPermission");
            if(isActivityDestroyed()) return;
            FloatPermissionHelper.getInstance().requestPermission(activityRef.get());
        }
    }

    /**
     * Schedules the owner's edit dialog when the room has no description time or one request is
     * pending. Any earlier pending schedule is removed and a new one set 200 ms ahead, so a burst
     * opens one dialog. pendingCount is reset to 0 on every call that finds a room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showEditDialog(Holders.EditDialogHolder event)
    {
        RoomInfo info = getCurrentRoom();
        if (info == null)
        {
            Logger.withTag(LOG_TAG).warn(" showEditDialog with null roominfo");
            return;
        }
        if (info.iDescTime == 0 || AppState.pendingCount == 1)
        {
            if (!showingEditDialog && RoomUtils.isSelfOwner(info))
            {
                showingEditDialog = true;
                uiHandler.removeMessages(MSG_SHOW_EDIT_DIALOG);
                uiHandler.sendEmptyMessageDelayed(MSG_SHOW_EDIT_DIALOG, 200);
            }
        }
        Logger.withTag(LOG_TAG).warn("showEditDialog iDescTime " + info.iDescTime + "  tRoomInfo.uid  " + info.lUid + "  TvProperties.isHaveRoom" + (showingEditDialog));
        AppState.pendingCount = 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showNotEnoughMoneyDialog(GiftDataHolders.GiftPlaceholder event)
    {
        if(event==null)return;

        showNotEnoughMoney();
    }

    /**
     * For the owner, redraws the owner seat's mic; otherwise redraws the user's own guest seat mic
     * when seated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocalAudioMicClicked(RoomModels.LocalMicClickEvent holder)
    {
        if (RoomUtils.isOwner(getCurrentRoom(), UserSession.getUid2()))
        {
            if(ownerSeat!=null)
                ownerSeat.refreshMicView();
        }
        else
        {
            RoomSeatInfo info = RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2());
            if(info!=null)
            {
                if(seatLayout!=null)
                    seatLayout.setMicState(info.iId);
            }
        }
    }

    /**
     * Queues an enter banner and starts playback only when none is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUserEnterMsg(RoomModels.NameCountIndexHolder enter)
    {
        enterExitQueue.addLast(new SeatInfo(0, enter.name, enter.index, 0, 0, enter.count));
        if (!animating)
        {
            playNextEnterExitMsg();
            Logger.withTag(LOG_TAG).log("onAddUserEnterMsg(%s,%d) startEnterExitAnimation",
                    enter.name, enter.index);
        }
        else
        {
            Logger.withTag(LOG_TAG).log("onAddUserEnterMsg(%s,%d) onlyAdd",
                    enter.name, enter.index);
        }
    }

    /**
     * Queues an exit banner and starts playback only when none is running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddUserExitMsg(RoomModels.NameCountHolder exit)
    {
        enterExitQueue.addLast(new SeatInfo(0, exit.name, exit.count, 1, 0, 0));
        if (!animating)
        {
            playNextEnterExitMsg();
            Logger.withTag(LOG_TAG).log("onAddUserExitMsg(%s,%d) startEnterExitAnimation",
                    exit.name, exit.count);
        }
        else
        {
            Logger.withTag(LOG_TAG).log("onAddUserExitMsg(%s,%d) startEnterExitAnimation",
                    exit.name, exit.count);
        }
    }

    /**
     * Sticky subscription, so the last posted event is also delivered when the subscriber
     * registers; onDestroy takes this event type out of the sticky store. The gift is shown from a
     * runnable posted to giftLayout, which runs on a later main-loop pass.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onShowHorseEvent(GiftDataHolders.RoomUserHolder event)
    {
        if (event == null) return;
        if (event.user == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()
                || isFinishing())
        {
            return;
        }
        if (giftLayout != null)
        {
            final RoomUserInfo user = event.user;
            giftLayout.post(new Runnable()
            {
                @Override
                public void run()
                {
                    giftLayout.showGiftTo(user);
                }
            });
        }

    }

    /**
     * Sticky special enter banner carrying equipment info; queued like the other banners.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSpecialUserEnter(RoomModels.EquipItemHolder enter)
    {
        enterExitQueue.addLast(new SeatInfo(0, enter.title, enter.type, 0,1,enter.equipInfo,enter.count));
        if (!animating)
        {
            playNextEnterExitMsg();
            Logger.withTag(LOG_TAG).log("onAddUserEnterMsg(%s,%d) startEnterExitAnimation",
                    enter.title, enter.type);
        }
        else
        {
            Logger.withTag(LOG_TAG).log("onAddUserEnterMsg(%s,%d) onlyAdd",
                    enter.title, enter.type);
        }
    }

    /**
     * showAllowingStateLoss lets the dialog commit even after the activity state is saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSeatHeadWareDialog(RoomModels.SeatUserHolder event)
    {
        if (isActivityDestroyed()) return;
        RoomSeatUserInfo info = event.seatUserInfo;
        if (info == null) return;
        HeadWearDialog.newInstance(info)
                .showAllowingStateLoss(getSupportFragmentManager(), "SeatHeadWareDialog");
    }

    /**
     * The user's own sends are skipped here; those reach the barrage through onEquipSent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMutliEquip(EquipNotify event)
    {
        if (event == null) return;
        if (event.tSender == null) return;
        if (event.tSender.lUid == UserSession.getUid2()) return;
        showEquipMessage(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateMicStateEvent(Holders.EmptyHolderD event)
    {
        if(event!=null)
        {
            barrageView.refreshMicState();
        }
    }

    /**
     * Starts the broadcast banner with its view.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        if (broadcastView != null)
        {
            broadcastController.setView(broadcastView);
            broadcastController.start();
        }
    }

    /**
     * Releases the wake lock and stops broadcasts when the screen is hidden.
     */
    @Override
    protected void onStop()
    {
        super.onStop();
        setWakeLockHeld(false);
        broadcastController.stop();
    }

    /**
     * Teardown order: release seats, pause the owner seat, cancel the countdown, release the
     * presenter, clear banners and clear the room callback; then call super, take sticky events,
     * empty the handler and remove gift views. Both seat fields are set to null last, so late
     * runnables and events see null.
     */
    @Override
    public void onDestroy()
    {
        if(seatLayout!=null)
        {
            seatLayout.releaseSeats();
        }

        if(ownerSeat!=null)
        {
            ownerSeat.pause();
        }
        if(barrageView!=null)
        {
            barrageView.cancelCountdown();
        }
        if(chatRoomHelper!=null)
        {
            chatRoomHelper.release();
        }

        clearAnimations();


        RoomInfoModule.getInstance().clearViewCallback(this);
        super.onDestroy();
        EventBusHelper.takeStickyMessage(RoomModels.EquipItemHolder.class);
        EventBusHelper.takeStickyMessage(RoomModels.NameCountIndexHolder.class);
        EventBusHelper.takeStickyMessage(GiftDataHolders.RoomUserHolder.class);
        uiHandler.removeCallbacksAndMessages(null);

        giftLayout.removeAllViews();

        ownerSeat = null;
        seatLayout = null;
    }

    /**
     * Inner class, so rows read the live roomId and call changeRoomTo on this activity.
     */
    private class RoomListAdapter extends PTBaseAdapter<RoomElem, BaseViewHolder>
    {
        public RoomListAdapter(List<RoomElem> data, int layoutResId)
        {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, RoomElem item)
        {
            View itemLayout = holder.getView(R.id.chat_room_list_rl);
            ImageView lockIcon = (ImageView) holder.getView(R.id.chat_room_list_ic);
            TextView nameText = (TextView) holder.getView(R.id.chat_room_list_name);
            TextView numText = (TextView) holder.getView(R.id.chat_room_list_num);
            // The item is read by adapter position; a missing item leaves the row unbound.
            final RoomElem elem = getItem(holder.getAdapterPosition());
            if (elem == null) return;
            // The current room's row gets its own background color; other rows are reset to color
            // 0, which is transparent.
            if (roomId == elem.lRoomId)
            {
                itemLayout.setBackgroundColor(Color.parseColor(""));
            }
            else
            {
                itemLayout.setBackgroundColor(0);
            }
            itemLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Compares with roomId at tap time: a different room is entered, and the same
                    // room gives a toast.
                    long current = roomId;
                    long target = elem.lRoomId;
                    if (current != target)
                    {
                        changeRoomTo(target);
                    }
                    else
                    {
                        ToastUtils.show(R.string.already_in_room);
                    }
                }
            });
            // Locked sub-rooms show a lock icon; others show a transparent image.
            if (elem.bLocked)
            {
                lockIcon.setImageResource(R.drawable.ic_nav_room_list_lock);
            }
            else
            {
                lockIcon.setImageResource(R.color.transparent);
            }
            nameText.setText(elem.sName);
            numText.setText("" + elem.iUsrNum);
        }
    }
}
