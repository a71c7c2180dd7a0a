/*
 * Drives a chat-room screen's lower area: a scrolling list of room messages plus a bottom bar of
 * buttons for volume, mic, expressions, gifts, team broadcast, sound effects, background music and
 * high-quality audio. The constructors inflate the layout, find the views and register with
 * EventBusHelper, but the public init() must be called afterwards to create the adapter and attach
 * every listener. Button clicks go through handleBottomClick to per-button handlers that post
 * event-bus messages, open dialogs or change the stored mic state and redraw the bar. Incoming
 * messages enter through addMessage, which either scrolls or shows a new-message hint. A
 * main-thread Handler runs the countdown on the gift container, and the same Handler also holds
 * delayed scroll runnables.
 */
package com.melnotia.maimai.module.chatroom;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dallevex.keke.chatui.adapter.ChatAdapter;
import com.dallevex.keke.chatui.enity.MessageInfo;
import com.dallevex.keke.chatui.widget.MLinearLayout;
import com.dallevex.keke.chatui.widget.MRelativeLayout;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.chatinput.RoomInputHelper;
import com.melnotia.maimai.chatinput.expression.ExpressionConfig;
import com.melnotia.maimai.chatinput.expression.ExpressionDialogFragment;
import com.melnotia.maimai.chatinput.expression.ExpressionInfo;
import com.melnotia.maimai.chatinput.expression.ExpressionRegistry;
import com.melnotia.maimai.gift.GiftDataHolders;
import com.melnotia.maimai.gift.EventBus;
import com.melnotia.maimai.chatinput.message.ChatEvents;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.utils.ClickThrottle;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.module.chatroom.widge.VoiceVolumeLayout;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.model.jce.EGameType;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.net.model.jce.RoomUserInfo;
import com.melnotia.maimai.oversea.ui.media.ImageViewActivity;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.dialog.DialogFactory;
import com.melnotia.maimai.ui.recyclerview.RecyclerViewUtils;
import com.melnotia.maimai.ui.widget.ListenEditText;
import com.melnotia.maimai.ui.widget.powerful.PowerImageView;
import com.melnotia.maimai.ui.widget.powerful.PowerLinearLayout;
import com.melnotia.maimai.utils.AppConfigUtils;
import com.melnotia.maimai.utils.DeepLinkUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.rom.RomUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import io.agora.openacall.OpenCallManager;
import io.agora.openacall.SoundEffectManager;
import io.agora.openacall.model.SoundEffectInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BarrageView extends LinearLayout implements View.OnKeyListener, ListenEditText.ClipListener {

    /**
     * Set from SystemClock.elapsedRealtime() whenever an expression is picked or a random-gift
     * notice arrives, so it shares a time base with animDuration.
     */
    long lastClickTime = 0;
    /**
     * Set alongside lastClickTime: category 0 expressions take
     * ExpressionConfig.expressionAnimDuration, and every other category takes expressionShowDelay
     * plus expressionHideDelay.
     */
    int animDuration = 0;
    /**
     * Starting value for each countdown run. One tick every 333 ms shows 30 down to 0, which is 31
     * ticks, so the gift container hides about 10.3 s after a start.
     */
    int maxCountdown  = 30;
    /**
     * Decremented once per MSG_TICK. It is reset to maxCountdown by startCountdown, resetCountdown
     * and a MSG_START that arrives while the container is already showing.
     */
    private int countdown = maxCountdown;

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the view. Every handled message runs inside a try/catch, so a null giftContainer or
     * giftClickTime before init() is only logged and does not crash.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == MSG_TICK) {
                    // The hide is sent on the tick after 0 is shown. With countdown 0, the tick
                    // displays "0" and decrements to -1, and the next tick, 333 ms later, takes
                    // this branch.
                    if (countdown < 0) {
                        handler.removeMessages(MSG_HIDE);
                        handler.sendEmptyMessage(MSG_HIDE);
                    } else {
                        giftClickTime.setText(countdown + "");
                        // Removing any queued tick first keeps a single tick chain alive, even
                        // when START messages arrive in quick succession.
                        handler.removeMessages(MSG_TICK);
                        handler.sendEmptyMessageDelayed(MSG_TICK, 333);

                    }
                    // This runs on the hiding tick as well, leaving countdown at -2, but the
                    // MSG_HIDE handler then clears the queue, so no further tick reads it.
                    countdown--;
                } else if (msg.what == MSG_HIDE) {
                    giftContainer.setVisibility(GONE);
                    // Clears every pending message and posted Runnable on this handler. That
                    // includes any scroll queued by scrollToBottomDelayed that has not run yet.
                    handler.removeCallbacksAndMessages(null);
                } else if (msg.what == MSG_START) {
                    // If the container is already up, the countdown restarts from maxCountdown
                    // without replaying the pop-in animation, and any queued hide is withdrawn.
                    // Otherwise the animation plays and the numbers start from the value that
                    // startCountdown set.
                    if (giftContainer.getVisibility() == View.VISIBLE) {
                        countdown = maxCountdown;
                        handler.removeMessages(MSG_HIDE);
                    } else {
                        playGiftClickAnim();
                    }

                    // Both branches restart the tick chain immediately, so the first number
                    // appears without the 333 ms delay.
                    handler.removeMessages(MSG_TICK);
                    handler.sendEmptyMessage(MSG_TICK);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger.withTag(TAG).debug(e.getMessage());
            }
        }
    };

    /**
     * Shows the gift container with a 200 ms scale from half size to full size around its centre.
     * setFillAfter keeps the final scale, and when the scale ends, playGiftBgAnim starts the
     * spinning background.
     */
    private void playGiftClickAnim() {
        if (isActivityGone()) return;
        Logger.withTag(TAG).warn("playing gift click anim");
        giftContainer.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(200);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        giftContainer.startAnimation(set);
        // The listener is attached after startAnimation, but the animation only begins on the next
        // frame, so onAnimationEnd is still delivered.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {

            }

            @Override public void onAnimationEnd(Animation animation) {
                playGiftBgAnim();

            }

            @Override public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Used as a guard before each animation, so no animation is started once the hosting
     * FragmentActivity is finishing or destroyed. It casts getContext() directly to
     * FragmentActivity.
     */
    private boolean isActivityGone(){
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) && ((FragmentActivity)getContext()).isDestroyed() || ((FragmentActivity)getContext()).isFinishing();
    }

    /**
     * Spins giftClickImage one full turn every 2000 ms at constant speed with INFINITE repeats.
     * The spin only stops when the view's animation is cleared or replaced, because hiding the
     * container does not cancel it here.
     */
    private void playGiftBgAnim(){
        if (isActivityGone())  return;

        Logger.withTag(TAG).warn("playing gift bg anim");
        if (giftClickImage == null)  return;
        RotateAnimation giftBackAnim = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        giftBackAnim.setFillAfter(true);
        giftBackAnim.setDuration(2000);
        giftBackAnim.setInterpolator(new LinearInterpolator());
        giftBackAnim.setRepeatCount(Animation.INFINITE);
        giftBackAnim.setRepeatMode(Animation.RESTART);
        giftClickImage.startAnimation(giftBackAnim);
    }


    /**
     * What codes for the countdown handler: MSG_START begins or refreshes a run, MSG_TICK shows
     * and decrements the number, and MSG_HIDE hides the container and empties the queue.
     */
    static final int MSG_TICK = 1001;
    static final int MSG_HIDE = 1002;
    static final int MSG_START = 1003;
    private static final String TAG = "BarrageView";
    private RecyclerView recyclerView; //消息列表
    private PowerLinearLayout bottomLayout; //底部聊天输入框块
    private ChatAdapter chatAdapter; //消息列表适配器

    // 底部按钮列表项
    private View moreLayout; //按钮部分
    private ImageView voiceButton; //音量图标
    private View micLayout; //麦克风按钮
    private ImageView micImage; //麦克风图标
    private View expressionView; //表情按钮
    private View giftView; //礼物按钮
    private View teamView; //队伍图标
    private View soundView; //声效图标
    /**
     * Rotated endlessly by playGiftBgAnim while the gift container is showing.
     */
    private ImageView giftClickImage;
    /**
     * Shows the remaining countdown number on each tick.
     */
    private TextView giftClickTime;
    /**
     * Found in init(), not in bindViews, so it stays null until init() runs. A tap on it asks
     * EventBus to resend the pending gift.
     */
    private View giftContainer;
    private View musicView;//背景音乐
    private View higherView;//高品质
    private TextView higherText;//高品质文字说明
    private PowerImageView soundImage; //声效icon
    private MRelativeLayout contentLayout;
    private TextView chatView; //输入框样式的跳转
    private VoiceVolumeLayout voiceVolumeLayout; //房间音量设置
    private View newMessageView; //新消息提示文字
    private RoomInputHelper roomInputHelper; //输入帮助类

    /**
     * Created in init(). scrollToBottom drives its smooth scroller through it and returns early
     * while it is null.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Each constructor finishes with the same init(context, attrs), so the layout is inflated and
     * the view is registered on the event bus whichever constructor the inflater uses.
     */
    public BarrageView(Context context) {
        super(context);
        init(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }



    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returning false marks the key as not consumed, so it passes on to the other handlers.
     */
    @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    //布局完成后滚动到底部
    private void scrollWhenLaidOut() {
        // The listener removes itself before scrolling, so it fires once. It waits for the next
        // layout pass so that an item just added to the adapter is counted when the target
        // position is taken.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollToBottom();
            }
        });
    }

    //滚动到消息底部
    private void scrollToBottom(){

        // Skips the scroll before init() has created the adapter and layout manager, and also when
        // the list holds at most one item.
        if(recyclerView==null || layoutManager==null ||chatAdapter==null ||chatAdapter.getItemCount()<=1) {
            return;
        }
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()){
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics){
                // Milliseconds per pixel. At 480 dpi this is about 0.21 ms per pixel, so a
                // 1000-pixel distance takes roughly 208 ms. Lower densities give a larger value
                // and therefore slower scrolls.
                return 100f/displayMetrics.densityDpi;
            }
        };
        // Targets the last adapter position, so the scroll ends with the newest message in view.
        smoothScroller.setTargetPosition(chatAdapter.getItemCount()-1);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    private void bindListeners(){
        // Tapping the new-message hint scrolls to the bottom. The scroll listener below then hides
        // the hint once the list settles there.
        newMessageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling comes to rest while the hint is showing. A user who
                // drags back to the bottom by hand clears the hint the same way as a tap on it.
                if(newMessageView!=null && newMessageView.getVisibility()==View.VISIBLE){
                    if(newState== RecyclerView.SCROLL_STATE_IDLE){
                        if(RecyclerViewUtils.isAtBottom(recyclerView)){
                            newMessageView.setVisibility(GONE);
                        }
                    }
                }
            }
        });

        // Must run after init() has created chatAdapter, which is why bindListeners is called last
        // in init().
        chatAdapter.setListener(adapterListener);
        // Runs on every touch dispatched through the message area, but acts only on ACTION_UP. The
        // touch still reaches its target afterwards, so this only adjusts the bottom bar and does
        // not consume events.
        contentLayout.setDispatchTouchEventListener(new MRelativeLayout.OnDispatchTouchEventListener() {
                                                        @Override public void dispatchTouchEvent(MotionEvent ev) {
                                                            //当点击区域为音量区，不隐藏音量区
                                                            if(ev.getAction()== MotionEvent.ACTION_UP) {
                                                                // Touches on or near the volume slider, up to 15dp
                                                                // around it and 20dp below it, leave the panel open.
                                                                // Without this check, dragging the slider would
                                                                // close it.
                                                                if (isTouchInsideVoice(ev)) {
                                                                    return;
                                                                }

                                                                if(isInputVisible()){
                                                                    //有输入弹窗时，隐藏弹窗,显示底部栏

                                                                    bottomLayout.setVisibility(VISIBLE);
                                                                    hideVoicePanel();
                                                                    // showInputBar hides the input through
                                                                    // RoomInputHelper and shows bottomLayout again, so a
                                                                    // tap on the list dismisses the keyboard input and
                                                                    // restores the button bar.
                                                                    showInputBar();
                                                                }
                                                                //音量显示中
                                                                if(moreLayout.getVisibility()==VISIBLE) {
                                                                    //点击在底部栏上方时隐藏
                                                                    float toucherY = ev.getRawY();
                                                                    // Compares raw screen coordinates.
                                                                    // getLocationOnScreen gives the bar's top edge in
                                                                    // the same space as getRawY, and a tap above that
                                                                    // edge closes the panel.
                                                                    int[] bottomLocation = new int[2];
                                                                    bottomLayout.getLocationOnScreen(bottomLocation);
                                                                    if (toucherY < bottomLocation[1]) {
                                                                        hideVoicePanel();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button forwards a ChatBottomClick value, so all click behaviour lives in
                // handleBottomClick.
                handleBottomClick(ChatBottomClick.voice);
            }
        });

        micLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBottomClick(ChatBottomClick.mic);
            }
        });

        // The mic button starts hidden. refreshMicState is what shows it, once the stored room
        // state is 1 or 2.
        micLayout.setVisibility(View.GONE);

        expressionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBottomClick(ChatBottomClick.expression);
            }
        });

        giftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBottomClick(ChatBottomClick.gift);
            }
        });
        teamView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBottomClick(ChatBottomClick.brocaste);
            }
        });
        soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBottomClick(ChatBottomClick.sound);
            }
        });
        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBottomClick(ChatBottomClick.chat);
            }
        });
        musicView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomClick(ChatBottomClick.music);
            }
        });
        higherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBottomClick(ChatBottomClick.higherAudio);
            }
        });

    }

    //消息列表事件处理
    private ChatAdapter.ChatItemListener adapterListener = new ChatAdapter.ChatItemListener() {
        // Handles only links that start with DeepLinkUtils.roomUrlPrefix. The rest of the URL is
        // taken as a room id, and any other link is ignored here.
        @Override
        public void onLinkClick(View view, final int position, String url) {
            if (url.startsWith(DeepLinkUtils.roomUrlPrefix)) {
                final String roomid = url.substring(DeepLinkUtils.roomUrlPrefix.length(), url.length());
                // Compares as strings. If the link's id equals the current match room id, the user
                // only gets a toast. A different id first asks for confirmation before leaving for
                // the other room.
                if (!roomid.equals("" + RoomManagerUtils.getMatchRoomId())) {
                    DialogStyles.textOnlyDialog((FragmentActivity) getContext())
                            .setText(ResourceUtils.getString(R.string.broad_leave_room))
                            .setNegative(ResourceUtils.getString(R.string.cancel), (OnClickListener) null)
                            .setPositive(ResourceUtils.getString(R.string.enter),
                                    new OnClickListener() {
                                        @Override public void onClick(View v) {
                                            // The id is parsed only when the user confirms. A
                                            // non-numeric id is logged and nothing is posted, and
                                            // a blank one is skipped.
                                            if (!StringUtils.isEmpty(roomid.trim())) {
                                                try {
                                                    EventBusHelper.sendMessage(new ChatRoomResults.UserIdHolder(Long.valueOf(roomid)));
                                                } catch (NumberFormatException e) {
                                                    Logger.withTag(TAG).debug(e.getMessage());
                                                }
                                            }
                                        }
                                    })
                            .show();
                } else {
                    ToastUtils.show(R.string.already_in_room);
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position) {
            // Guards against positions that are stale or out of range before any item is read.
            if(!(position<chatAdapter.getItemCount()&&position>=0)) return;

            Intent intent = new Intent(getContext(), ImageViewActivity.class);
            // The viewer receives the item's image URL under the extra key "imgUrl".
            intent.putExtra("imgUrl", chatAdapter.getItem(position).getImageUrl());
            getContext().startActivity(intent);
            // The fade transition can only be set on an Activity, so other context types open the
            // viewer with the default transition.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }

        @Override
        public void onItemClick(View view, final int position) {
            if(!(position<chatAdapter.getItemCount()&&position>=0)) return;
            // Null items and items with empty content are ignored, so the copy dialog only appears
            // when there is text to copy.
            if (null == chatAdapter.getItem(position)) {
                return;
            }

            final String content = chatAdapter.getItem(position).getContent();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            DialogFactory.showTextDialog((Activity) getContext(), ResourceUtils.getString(R.string.copy), new DialogFactory.ConfirmListener() {
                @Override
                public void onConfirmClick() {
                    // Copies the content after EmojiParser.emojiSpannable24 has converted it, not
                    // the raw stored string.
                    ActivityNavigator.copyToClipboard(EmojiParser.emojiSpannable24(content));
                }
            });

        }
    };

    private void refreshRoomUserInfo(){
        // The returned seat id is not kept. After this call the method posts a RoomUserState built
        // from a fresh RoomUserInfo with the flag true, which is the only effect the gift button
        // has here.
        RoomUtils.getSeatIdByUid(RoomManagerUtils.getCurrentRoom(), UserSession.getUid2());
        EventBusHelper.sendMessage(new GiftDataHolders.RoomUserState(new RoomUserInfo(), true));
    }

    //弹出或收起音量条
    private void onVoiceClick() {
        // Toggles the panel. On opening, refreshBottomButtons runs as well, so the team and
        // high-quality buttons match the user's current role each time the panel shows.
        if (moreLayout.getVisibility() == VISIBLE) {
            hideVoicePanel();
        } else {
            showVoicePanel();
            refreshBottomButtons();
        }
    }

    //显示音量条
    private void showVoicePanel() {
        // The sound-effect button appears only when AppConfigUtils allows audio changes and the
        // user is the owner, a moderator or a manager. Everyone else sees the panel without it.
        voiceVolumeLayout.setVisibility(VISIBLE);
        if (AppConfigUtils.isAudioChangeEnabled()
                && (RoomManagerUtils.isCurrentRoomOwner() || RoomUtils.isModeratorOrManager(RoomManagerUtils.getCurrentRoom(), UserSession.getUid2()))) {
            soundView.setVisibility(VISIBLE);
        } else {
            soundView.setVisibility(GONE);
        }
        moreLayout.setVisibility(VISIBLE);
        // hideVoicePanel reverses these settings, restoring a transparent colour and zero radii.
        // The two methods must change the same properties or the bar keeps a stale look.
        bottomLayout.setBackgroundColor(Color.parseColor("#2F2B44"));
        // Gives the first two entries of the radius array 18dp and leaves the last two at 0.
        bottomLayout.setRoundRadius(new int[]{ResourceUtils.dpToPx(getContext(), 18),
                ResourceUtils.dpToPx(getContext(), 18), 0, 0});
    }

    //麦克风点击处理
    private void onMicClick() {
        // Stored mic state per room: 0 means not on a seat, 1 means mic open and 2 means mic
        // closed. A click on an open mic closes it, and a click on a closed mic tries to open it.
        int currentState = RoomManagerUtils.getOrCreateRoomState(AppState.currentRoomId).getState();
        if (currentState == 0) {
            //通知用户上麦后才能打开麦克风
            ToastUtils.show(R.string.room_take_the_mic_first);
        } else if (currentState == 1) {
            //本地关闭，关闭图标显示
            AppState.firstLaunch = false;
            // The state is written before refreshMicState runs, because refreshMicState picks the
            // icon from this stored value.
            RoomManagerUtils.setUserState(AppState.currentRoomId, 2);
            refreshMicState();
            //关闭麦克风
            OpenCallManager.getInstance().updateRecordingSignalVolume(true);
        } else if (currentState == 2) {
            // Opening is refused when the user is silenced, when RoomManagerUtils reports a mic
            // flag of 1 for the user, or when the user's seat has eMIC set to 1. Each refusal
            // returns before the LocalMicClickEvent is posted.
            if (AppState.userInfo.get().isSilent()) {
                ToastUtils.show(R.string.you_are_silented_to_use_this);
                return;
            }

            if (1 == RoomManagerUtils.getUserMicByUid(UserSession.getUid2())) {
                ToastUtils.show(R.string.permission_denied);
                return;
            }
            RoomSeatInfo seatInfo = RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2());
            if (seatInfo != null && seatInfo.eMIC == 1) {
                ToastUtils.show(R.string.permission_denied);
                return;
            }
            // A user with no seat who is not the owner gets the voice channel closed, in addition
            // to the toast.
            if (seatInfo == null && !RoomManagerUtils.isCurrentRoomOwner()) {
                ToastUtils.show(R.string.room_take_the_mic_first);
                OpenCallManager.getInstance().closeVoice();
                return;
            }
            //本地打开，显示打开图标
            AppState.firstLaunch = true;

            OpenCallManager.getInstance().openVoice();
            RoomManagerUtils.setUserState(AppState.currentRoomId, 1);
            refreshMicState();
            //打开麦克风
            OpenCallManager.getInstance().updateRecordingSignalVolume(false);
        }

        // Reached after state 0, after a successful close and after a successful open. The refused
        // cases above return before this post.
        EventBusHelper.sendMessage(new RoomModels.LocalMicClickEvent());
    }

    //背景音乐点击
    private void onMusicClick() {
        // The panel is hidden first, so it closes even when the user is refused.
        hideVoicePanel();
        if (!RoomUtils.isMusicPlaying(RoomManagerUtils.getCurrentRoom())) {
            ToastUtils.show(R.string.permission_denied);
        } else {
            EPermissionPlayMix permission_play_mix = RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom());
            // Any play-mix permission other than CanPlay shows a tip from ChatRoomHelper and stops
            // here.
            if(permission_play_mix != EPermissionPlayMix.EPermission_Play_Mix_CanPlay){
                ChatRoomHelper.showPlayMixPermissionTip(permission_play_mix, (FragmentActivity) getContext());
                return;
            }
            // On the ROM that RomUtils.isFlyme detects, showMeiZuMusicTip may show a notice first.
            // On other ROMs the mix page opens directly.
            if(RomUtils.isFlyme()) {
                showMeiZuMusicTip();
            }else {
                openRoomCover();
            }
        }
    }


    /**
     * Called on the main thread by the event bus. The volume layout gets the flag and mode, and
     * the voice button shows its normal icon when the flag is true and the muted icon when it is
     * false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControleVoicePop(final ChatRoomResults.ModeFlags flags){
        voiceVolumeLayout.applyVolume(flags.flag, flags.mode);
        if(flags.flag)
            voiceButton.setImageResource(R.drawable.ic_chat_room_voice);
        else
            voiceButton.setImageResource(R.drawable.ic_chat_room_voice_none);
    }
    @Override protected void onDetachedFromWindow() {
        // Balances the register call in init(context, attrs), which only runs in the constructors.
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    /**
     * Must be set before the chat button, onPaste, isInputVisible or the touch handler's keyboard
     * check can work, because these use roomInputHelper without a null check, except in onPaste.
     */
    public void setRoomInputHelper(RoomInputHelper roomInputHelper) {
        this.roomInputHelper = roomInputHelper;
    }

    /**
     * tab selects the dialog page: 0 from the expression button and 1 from the game case. Silenced
     * users are refused before any seat check runs.
     */
    private void checkAndOpenDialog(final int tab){
        //禁言，不能打开
        if(AppState.userInfo.get().isSilent()){
            ToastUtils.show(R.string.you_are_silented_to_use_this);
            return;
        }
        //未上麦，不能打开
        //自己上麦或者自己是房主才能打开
        if(RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2())!=null||RoomManagerUtils.isRoomOwner(UserSession.getUid2())) {
            openDialog(tab);
            return;
        }

        if (!ChatRoomHelper.isUserOnSeat())
            ToastUtils.show(R.string.room_take_the_mic_first);
        else {
            openDialog(tab);
        }
    }

    private void openDialog(final int tab){
        // A picked expression goes to onEmojiSelected. The dialog is shown only when the context
        // is a FragmentActivity, so any other host context gets no dialog.
        ExpressionDialogFragment dialog = ExpressionDialogFragment.newInstance(tab);
        dialog.setListener(this::onEmojiSelected);
        if (getContext() instanceof FragmentActivity) {
            dialog.show((FragmentActivity) getContext());
        }

    }

    private void onBrocasteClick(){
        String title="";
        // Clicks within 5000 ms of the last team post are refused with a toast.
        if(System.currentTimeMillis()-AppState.lastTeamPostTime<5000){
            ToastUtils.show(R.string.something_is_wrong_please_contact);
            return;
        }else {
            title = String.format(Locale.CHINESE,"%d" ,AppState.currentRoomId);
        }

        // Reached only after the time window above has passed. The event is posted with no fields
        // set here.
        EventBusHelper.sendMessage(new Holders.BroadcastClickEvent());
    }

    /**
     * Stops the countdown by dropping every queued message and Runnable, including delayed scrolls
     * from scrollToBottomDelayed. The gift container keeps whatever visibility it had.
     */
    public void cancelCountdown(){
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Central dispatch for the bottom bar. Several cases only post an event-bus message, and mic,
     * voice, music and chat change local view or room state.
     */
    private void handleBottomClick(ChatBottomClick type) {
        switch (type) {
            case voice: //音量
                onVoiceClick();
                break;
            case mic://开麦
                onMicClick();
                break;
            case gift:
                // The gift button only refreshes and posts the room user state.
                refreshRoomUserInfo();
                break;
            case sound:
            case soundImg:
                // Both sound values post a SoundDialogHolder.
                postOpenGiftEvent();
                break;
            case music:
                onMusicClick();
                break;
            case higherAudio:
                openHigherAudio();
                break;
            case expression:
                // Only the expression path closes the voice panel before opening its dialog. The
                // game path leaves it as it is.
                hideVoicePanel();
                checkAndOpenDialog(0);
                break;
            case game:
                checkAndOpenDialog(1);
                break;
            case brocaste:
                onBrocasteClick();
                break;
            case chat:
                // Silenced users cannot open the text input at all.
                if (AppState.userInfo.get().isSilent()) {
                    ToastUtils.show(R.string.you_are_silented_to_use_this);
                    return;
                }
                roomInputHelper.showInput();
                break;
        }
    }

    /**
     * 仅保留无发送者的系统通知消息
     */
    public void filterSystemMessages() {
        // Builds a new list rather than removing items in place, then swaps it into the adapter.
        // Only messages of type 4112 with uid 0 survive, and the filtered list is empty if none
        // match.
        if (chatAdapter == null) return;
        List<MessageInfo> list = new ArrayList<>();
        for (MessageInfo info : chatAdapter.getData()) {
            if (info.getType() == 4112) {
                if (info.getUid() == 0) {
                    list.add(info);
                }
            }
        }
        chatAdapter.setNewData(list);
    }


    /**
     * Despite its name, this posts a SoundDialogHolder. It is reached from the sound buttons, not
     * from the gift button.
     */
    private void postOpenGiftEvent(){
        EventBusHelper.sendMessage( new Holders.SoundDialogHolder());
    }


    ///打开高音质
    private void openHigherAudio() {
        // Closes the voice panel first so it does not stay open under the high-quality dialog.
        hideVoicePanel();
        EventBusHelper.sendMessage(new RoomModels.MixHigherDialogEvent());
    }

    /**
     * 清空消息列表
     */
    public void clearMessages() {
        // Passes null to setNewData, which empties the list. Before init() it does nothing.
        if(chatAdapter!=null) {
            chatAdapter.setNewData(null);
        }
    }


    @Override
    public void onPaste(Object data) {

        // Reads only the first item of the primary clip, and only as text. A missing clip, item,
        // text, input helper or edit text ends the paste quietly.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clipData = cm.getPrimaryClip();
        if (clipData == null) {
            return;
        }
        ClipData.Item item = clipData.getItemAt(0);
        if (item == null) {
            return;
        }
        if (item.getText() == null) {
            return;
        }

        if (null == roomInputHelper
                || null == roomInputHelper.getEditText()) {
            return;
        }

        // The paste replaces the selected text. With "ab", cursor 1 and "XY" pasted, the result is
        // "aXYb" with the cursor at 3.
        int index = Math.min(roomInputHelper.getEditText().getSelectionStart(), roomInputHelper.getEditText().getSelectionEnd());
        int end = Math.max(roomInputHelper.getEditText().getSelectionStart(), roomInputHelper.getEditText().getSelectionEnd());
        StringBuilder sb = new StringBuilder(roomInputHelper.getEditText().getText().toString());
        sb.replace(index, end, item.getText().toString());
        // The whole field is rebuilt from plain text and run through emojiSpannable24 again, so
        // spans already in the field are rebuilt from its text.
        roomInputHelper.getEditText().setText(EmojiParser.emojiSpannable24(sb.toString()));
        roomInputHelper.getEditText().setSelection(index + item.getText().length());
    }



    /**
     * 底部按钮单击事件
     */
    public enum ChatBottomClick {
        voice,                                              //音量按钮
        mic,                                              //麦克风
        gift,                                               //礼物
        expression,                                         //表情
        game,                                               //游戏
        music,                                              //音乐
        brocaste,                                           //团队
        sound,                                               //声效
        /**
         * Handled exactly like sound in handleBottomClick.
         */
        soundImg,
        add,                                               //加号
        chat,
        higherAudio ,                                     //高品质
    }


    /*
     *  推送处理
     */
    public void onMessageEvent(ChatEvents.NoticeEvent event) {
        // Only notices for the current match room (RoomManagerUtils.getMatchRoomId) are shown.
        // Events with no notice, notices for other rooms, and calls made before the list and
        // adapter exist are dropped.
        Logger.withTag(TAG).warn(event.toString() + ":  no check  " + (event.getNotice() == null ? null : event.getNotice().lRoomId) + "  " + UserSession.getUid2());
        if (null == event || null == event.getNotice() || RoomManagerUtils.getMatchRoomId() != event.getNotice().lRoomId ) {
            return;
        }
        if (null == chatAdapter || null == recyclerView) {
            return;
        }

        // ChatMessageFactory may return null for a notice it cannot turn into a message, and such
        // notices are skipped.
        MessageInfo builderMessageInfo = ChatMessageFactory.buildMessageInfo(event.getNotice());
        if (null == builderMessageInfo ) {
            return;
        }
        Logger.withTag(TAG).warn(event.toString() + ":  checked" );
        // The event's enabled flag decides between a smooth scroll after layout and an immediate
        // jump.
        addMessage(builderMessageInfo ,event.enabled);
    }


    /*
     *  插入房间公屏数据
     */
    public void addMessage(MessageInfo messageInfo, boolean autoScroll) {
        // The bottom check runs before the new item is added, so it reports where the reader was
        // looking. A reader scrolled up keeps their position and sees the new-message hint
        // instead.
        if (null != recyclerView && RecyclerViewUtils.isAtBottom(recyclerView)) {
            if ( autoScroll) {
                // Defers the smooth scroll until layout so the message added below is part of the
                // target.
                scrollWhenLaidOut();
            }else if (null != chatAdapter) {
                // Runs before addData, so the position is the item that was last before the
                // insert. The jump keeps the list pinned without waiting for a layout pass.
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        }else{
            newMessageView.setVisibility(VISIBLE);
        }

        if (null != chatAdapter) {
            // Added after the scroll decision. With the list at the bottom holding 10 items and
            // autoScroll false, the jump targets 9 and the new item becomes 10.
            chatAdapter.addData(messageInfo);
        }
    }


    /**
     * 接收修改房间状态的消息，给公屏列表增加一条提示消息
     *
     */
    public void onRoomLockNotify(Holders.RoomLockNotifyHolder roomLockNotifyHolder) {

        // Builds a local message with no sender. A locked room gives the lock text with type 4113,
        // an unlocked room gives the unlock text with type 4114, and the message is added with
        // auto-scroll.
        MessageInfo messageInfo = new MessageInfo();
        final String close = ResourceUtils.getString(R.string.room_owner_lock_room);
        final String open = ResourceUtils.getString(R.string.room_owner_unlock_room);
        String content = roomLockNotifyHolder.roomLockNotify.isLocked ? close : open;
        messageInfo.setContent(content);
        messageInfo.setType(roomLockNotifyHolder.roomLockNotify.isLocked ? 4113 : 4114);
        addMessage(messageInfo,true);

    }

    /**
     * A false flag only refreshes the bar buttons. A true flag hides both the input bar and the
     * voice panel. A null holder is ignored.
     */
    public void onLayoutChange(MLinearLayout.FlagHolder flag){
        if(null == flag)
            return;
        if(!flag.flag) {
            refreshBottomButtons();
        }
        else {
            hideInputBar();
            hideVoicePanel();
        }
    }

    /**
     * Records the same timing values as a local expression pick, but only when the notice's emoji
     * id exists in ExpressionRegistry. Nothing is posted here.
     */
    public void onGiftRandEvent(GiftDataHolders.RandNotifyHolder roomRandHolder){
        if(roomRandHolder==null||roomRandHolder.notify==null) return;

        ExpressionInfo info = ExpressionRegistry.getExpressionById(roomRandHolder.notify.iEmojiId);
        if(info==null) return ;

        lastClickTime = SystemClock.elapsedRealtime();
        animDuration = info.category == 0 ? ExpressionConfig.expressionAnimDuration : ExpressionConfig.expressionShowDelay + ExpressionConfig.expressionHideDelay;

    }

    /**
     * Must be called once after construction and before messages or clicks arrive, because the
     * adapter, layout manager, gift container and every click listener are created here. The steps
     * run in dependency order: adapter first, then the views that use it, then bindListeners,
     * which needs chatAdapter.
     */
    public void init() {
        bottomLayout.setVisibility(VISIBLE);


        chatAdapter = new ChatAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        chatAdapter.bindToRecyclerView(recyclerView);
        updateVoiceIcon();

        giftContainer = findViewById(R.id.chat_gift_container);
        giftContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 200 ms of the previous tap are ignored, so a double tap does not
                // resend the pending gift twice.
                if (ClickThrottle.isRapidClick(view, 200)) return;
                EventBus.getInstance().resendPendingGift();
            }
        });

        refreshGiftView();
        bindListeners();
    }

    /**
     * True while the voice panel, the part that holds the extra buttons, is showing.
     */
    public boolean isMoreShowing(){
        return (moreLayout.getVisibility()==VISIBLE);
    }

    public void hideVoicePanel() {
        // Also undoes the panel styling that showVoicePanel applies to the bottom bar.
        voiceVolumeLayout.setVisibility(GONE);
        moreLayout.setVisibility(GONE);
        bottomLayout.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));
        bottomLayout.setRoundRadius(new int[]{0, 0, 0, 0});
    }

    public boolean isInputVisible() {
        // Forwards to RoomInputHelper and throws if setRoomInputHelper has not been called.
        return roomInputHelper.isKeyboardShown();
    }

    /**
     * Called when onLayoutChange gets a true flag. It calls showInput on the helper and hides the
     * button bar.
     */
    private void hideInputBar() {
        roomInputHelper.showInput();
        bottomLayout.setVisibility(GONE);
    }

    /**
     * Paired with hideInputBar: the helper's hideInput is called and the button bar comes back.
     */
    private void showInputBar() {
        roomInputHelper.hideInput();
        bottomLayout.setVisibility(VISIBLE);
    }

    private void updateVoiceIcon(){
        // A current voice value of 0 shows the muted icon, and any other value shows the normal
        // one.
        if (OpenCallManager.getInstance().getCurrentVoice() == 0) {
            voiceButton.setImageResource(R.drawable.ic_chat_room_voice_none);
        } else {
            voiceButton.setImageResource(R.drawable.ic_chat_room_voice);
        }
    }

    public void refreshGiftView(){
        // Returns before bindViews has run. Otherwise it updates the sound-effect icon and always
        // shows the gift button.
        if(giftView==null) return;

        refreshSoundEffectIcon();
        giftView.setVisibility(VISIBLE);

    }

    public void resetCountdown(){
        // Hides the container on the handler's next turn. The hide also clears all queued
        // messages, so any running countdown stops.
        countdown = maxCountdown;
        handler.removeMessages(MSG_HIDE);
        handler.sendEmptyMessage(MSG_HIDE);
    }
    public void startCountdown(){
        // The reset happens here, before MSG_START runs. A start that finds the container hidden
        // therefore counts from maxCountdown after the pop-in animation.
        countdown = maxCountdown;
        handler.removeMessages(MSG_START);
        handler.sendEmptyMessage(MSG_START);
    }


    public void refreshBottomButtons(){
        // Reads the three roles once and uses them for both buttons below.
        boolean isOwner = RoomUtils.isSelfOwner(RoomManagerUtils.getCurrentRoom());
        boolean isManger = RoomUtils.isModeratorOrManager(RoomManagerUtils.getCurrentRoom(),UserSession.getUid2());
        boolean isPlayer = RoomUtils.isDjOrPlayer(RoomManagerUtils.getCurrentRoom(),UserSession.getUid2());
        // The team button never shows in a match room. Elsewhere it shows only when
        // RoomManagerUtils.isCurrentRoomMode is true and the user is the owner, a manager or a
        // player.
        if(RoomManagerUtils.isMatchRoom()){
            teamView.setVisibility(GONE);
        }else if(RoomManagerUtils.isCurrentRoomMode()){
            if(isOwner||isManger||isPlayer) {
                teamView.setVisibility(VISIBLE);
            }else {
                teamView.setVisibility(GONE);
            }
        }else {
            teamView.setVisibility(GONE);
        }

        if(isOwner||isManger||isPlayer){
            higherView.setVisibility(VISIBLE);
            // The label offers the high-quality option while the default timbre is in use and
            // shows the close text otherwise.
            higherText.setText(ResourceUtils.getString( RoomUtils.isCurrentTimbreDefault()? R.string.room_bottom_hq:R.string.close));
        }else {
            higherView.setVisibility(GONE);
        }
    }

    public void refreshMicStates(RoomInfo roomInfo){
        // Returns early for a null room, no user, no mic map or no entry for the user's uid. Only
        // a stored value of 1 redraws the mic.
        if(roomInfo==null) return;
        if(AppState.userInfo.get()==null) return;
        if(roomInfo.mUserMICStates==null) return;
        if(!roomInfo.mUserMICStates.containsKey(AppState.userInfo.get().lUid)) return;
        int state = roomInfo.mUserMICStates.get(AppState.userInfo.get().lUid);
        if(state==1){
            refreshMicState();
        }

    }

    public void refreshMicState() {

        // State 0 hides both the mic and expression buttons. States 1 and 2 show them, with the
        // open icon only for state 1 and a user who is not silenced.
        int state = RoomManagerUtils.getOrCreateRoomState(AppState.currentRoomId).getState();
        if (state == 0) {
            micLayout.setVisibility(View.GONE);
            expressionView.setVisibility(View.GONE);
        } else if (state == 1) {
            if (AppState.userInfo.get().isSilent()) {
                micImage.setImageResource(R.drawable.ic_chat_room_mic_closed_2);
            } else {
                micImage.setImageResource(R.drawable.ic_chat_room_mic_open);
            }
            micLayout.setVisibility(View.VISIBLE);
            expressionView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            micImage.setImageResource(R.drawable.ic_chat_room_mic_closed_2);
            micLayout.setVisibility(View.VISIBLE);
            expressionView.setVisibility(View.VISIBLE);
        }
    }

    public void refreshSoundEffectIcon() {
        // Shows the plain icon with no border when there is no effect info, when the effect is 0,
        // or when audio change is disabled. Otherwise it shows the effect's own drawable with a
        // 2dp border.
        if(soundImage==null) return;
        SoundEffectInfo soundEffectInfo = SoundEffectManager.get().getEffectInfo();
        if (soundEffectInfo == null || soundEffectInfo.getSoundEffect() == 0 || !AppConfigUtils.isAudioChangeEnabled()) {
            soundImage.setImageResource(R.drawable.ic_chat_room_sound);
            soundImage.setBorderWidth(0);
            soundImage.setBorderColor(BarrageView.this.getResources().getColor(R.color.transparent));
        } else {
            soundImage.setImageResource(soundEffectInfo.getSoundDrawable());
            soundImage.setBorderWidth(ResourceUtils.dpToPx(getContext(), 2));
            soundImage.setBorderColor(Color.parseColor("#53F9FE"));
        }
    }

    private void onEmojiSelected(final ExpressionInfo info) {
        // The timing fields are updated even when no channel is active and nothing is sent.
        lastClickTime = SystemClock.elapsedRealtime();
        animDuration = info.category == 0 ? ExpressionConfig.expressionAnimDuration : ExpressionConfig.expressionShowDelay + ExpressionConfig.expressionHideDelay;
        String channelName = OpenCallManager.getInstance().getCurrentAgoraChannel();
        // No event is sent without a current channel name from OpenCallManager.
        if (TextUtils.isEmpty(channelName))
            return;
        // Posts the match room id, the game type that EGameType.convert derives from the
        // expression's category, and the expression id.
        EventBusHelper.sendMessage(new GiftDataHolders.GameRoomInfo(RoomManagerUtils.getMatchRoomId(), EGameType.convert(info.category), info.id));
    }




    private void init(Context context, AttributeSet attrs) {
        // Inflates with this view as root, so the layout's children are added here and bindViews
        // can find them.
        inflate(context, R.layout.activity_chatroom_barrage, this);
        bindViews();
        // Registration happens only here, once per instance. onDetachedFromWindow is the matching
        // unregister.
        EventBusHelper.register(this);
    }

    private void bindViews() {
        // Collects every view reference except giftContainer, which init() finds. The ids must
        // exist in activity_chatroom_barrage, or the casts and later calls fail.
        recyclerView = (RecyclerView) findViewById(R.id.barrage_chat_list);
        bottomLayout = (PowerLinearLayout) findViewById(R.id.chat_room_bottom_layout_ll);
        moreLayout = findViewById(R.id.emotion_more_ll);

        voiceButton = (ImageView) findViewById(R.id.emotion_voice);
        micLayout = findViewById(R.id.emotion_mic_layout);
        micImage = (ImageView) findViewById(R.id.emotion_mic);
        expressionView = findViewById(R.id.emotion_expression);
        giftView = findViewById(R.id.emotion_gift);
        teamView = findViewById(R.id.emotion_team);
        soundView = findViewById(R.id.emotion_sound);
        giftClickImage = findViewById(R.id.chat_gift_click);
        giftClickTime = findViewById(R.id.chat_gift_click_time);
        musicView = findViewById(R.id.emotion_music);
        higherView = findViewById(R.id.emotion_higher);
        higherText = findViewById(R.id.emotion_higher_tv);
        contentLayout = findViewById(R.id.chat_list_content);

        soundImage = (PowerImageView) findViewById(R.id.emotion_sound_iv);
        chatView = findViewById(R.id.emotion_chat);

        voiceVolumeLayout = findViewById(R.id.layout_chatroom_bottom_voice);

        newMessageView = findViewById(R.id.ll_barrage_newmessage);

    }

    public void onRoomInfoChanged(RoomInfo info){
        if(info==null){
            return;
        }

        // Buttons are refreshed for every non-null room update.
        refreshBottomButtons();
        // When the info's lUid equals the current match room id, the gift countdown is hidden and
        // its queue cleared. Any other value clears the message list.
        if (info.lUid == RoomManagerUtils.getMatchRoomId()) {
            handler.sendEmptyMessage(MSG_HIDE);
        } else {
            clearMessages();
        }
    }

    private void showMeiZuMusicTip(){
        // The stored count is incremented on every call. Counts 1 and 2 show a notice that opens
        // the mix page when confirmed, and later counts open it directly.
        final int count = SpUtils.getInt(Utils.getApp(),"CacheKey_MeiZuMusicTip",0) + 1;

        if(count<=2){
            if(getContext()!=null) {
                String text = ResourceUtils.getString(R.string.room_if_song_cannot_be_play_so_cut);
                DialogStyles.confirmTextDialog((FragmentActivity) getContext())
                        .setText(text)
                        .setCancelable(false)
                        .setPositive(ResourceUtils.getString(R.string.i_know), new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                 openRoomCover();
                            }
                        }).show();
            }
        }else {
            openRoomCover();
        }

        // Writing stops once the count passes 10, so the stored value stays at 10 and every later
        // call computes 11.
        if(count<=10) {
            SpUtils.putInt(Utils.getApp(), "CacheKey_MeiZuMusicTip", count);
        }
    }

    private void openRoomCover(){
        // Sets the global mixPlayShowing flag and posts RoomAckEmpty before the page opens. The
        // page receives the current room's cover URL.
        AppState.mixPlayShowing = true;
        EventBusHelper.sendMessage(new ChatRoomResults.RoomAckEmpty());
        PageLauncher.openMixAudio((FragmentActivity) getContext(), null, AppState.currentRoom.sCoverUrl);
    }

    public boolean isTouchInsideVoice(MotionEvent ev){
        // Returns false for a null event or before bindViews has run.
        if (ev == null || voiceVolumeLayout == null) return false;
        float x = ev.getRawX();
        float y = ev.getRawY();
        Rect rect = new Rect();
        voiceVolumeLayout.getGlobalVisibleRect(rect);
        // The hit area is widened by the pixel equivalent of 15dp on the left, right and top, and
        // 20dp at the bottom, so touches just outside the slider still count.
        rect.left -= ResourceUtils.dpToPx(getContext(), 15);
        rect.right += ResourceUtils.dpToPx(getContext(), 15);
        rect.top -= ResourceUtils.dpToPx(getContext(), 15);
        rect.bottom += ResourceUtils.dpToPx(getContext(), 20);
        // A hidden panel never matches, even when the touch falls inside its last known rectangle.
        if (voiceVolumeLayout.getVisibility() == VISIBLE && rect.contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }

    public void scrollToBottomDelayed(int delay) {
        // Posted on the countdown handler, so cancelCountdown, resetCountdown or any MSG_HIDE that
        // runs before the delay ends drops this scroll. The delay is in milliseconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, delay);
    }


}
