/*
 * Floating chat-room bubble that shows the room avatar, guest count, mic state and a short talking
 * pulse, and can fan three buttons out around itself. joinChatRoom, which bindRoom calls first,
 * registers the view with the event bus and with OpenCallManager under slot 1. After that,
 * @Subscribe handlers keep the guest count, mic icons and voice icon current, and a kick aimed at
 * the current uid posts an ExitRoomEvent; leaveChatRoom undoes both registrations. Voice-button
 * clicks move the per-room state held by RoomManagerUtils among 0, 1 and 2, and updateMicIcon
 * redraws from that state. setLeftOrRight should run before toggleCollapsed so the buttons fan
 * away from the docked edge, and setPosition keeps the container inside the screen size held by
 * FloatWindowConfig.
 */
package com.melnotia.maimai.ui.widget.floatWindow.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SizeUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.MixAudioCallback;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.module.launch.JumpActivity;
import com.melnotia.maimai.net.model.jce.ERoomMICState;
import com.melnotia.maimai.net.model.jce.EnterRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.ExitRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.KickRoomUsrNotify;
import com.melnotia.maimai.net.model.jce.RoomSeatInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.window.FloatWindowConfig;
import com.melnotia.maimai.ui.widget.window.FloatWindowEvents;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.voice.action.VoiceActions;

import io.agora.openacall.OpenCallManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements MixAudioCallback so it can be registered with OpenCallManager as a chat-room
 * callback, and EventMessenger for the bind, unbind and sendMessage bus contract.
 */
public class FloatLayout extends FrameLayout implements MixAudioCallback, EventMessenger {

    private static final String TAG = "FloatLayout";
    /**
     * Handler message id that hides the talking pulse; startTalkingAnim sends it 600 ms after the
     * pulse starts.
     */
    private static final int MSG_HIDE_TALKING = 1005;
    private RelativeLayout rootLayout;
    private ImageView voiceButton;
    private ImageView mainButton;
    private ImageView micControlButton;
    private ImageView microphonesIcon;
    private int screenWidth;
    private TextView guestCount;
    private int screenHeight;
    private ImageView talkingAnim;
    private FrameLayout container;

    public FloatLayout(Context context) {
        this(context, null);
    }

    public FloatLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.float_littlemonk_layout, this);
        this.floatIcon = (ImageView) this.findViewById(R.id.float_id);
        rootLayout = (RelativeLayout) findViewById(R.id.monk_relative_root);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        mainButton = (ImageView) findViewById(R.id.iv_main);
        micControlButton = (ImageView) findViewById(R.id.iv_micro_ctro);
        microphonesIcon = (ImageView) findViewById(R.id.iv_microphones);
        guestCount = (TextView) findViewById(R.id.tv_guest);
        talkingAnim = (ImageView) findViewById(R.id.chat_room_talking_anim);
        container = (FrameLayout) findViewById(R.id.fl_container);
        layoutWidth = getResources().getDimensionPixelOffset(R.dimen.dp130);
        layoutHeight = getResources().getDimensionPixelOffset(R.dimen.dp140);
        // Centre of the layout minus half of a 35dp button, so a button placed here sits centred.
        // In dp this is 140/2 - 35/2 = 52.5 vertically and 130/2 - 35/2 = 47.5 horizontally,
        // rounded to whole pixels. Every fan-out animation starts from this point.
        offsetY = layoutHeight / 2 - getResources().getDimensionPixelOffset(R.dimen.dp35) / 2;
        offsetX = layoutWidth / 2 - getResources().getDimensionPixelOffset(R.dimen.dp35) / 2;
        // Fan-out distances. toggleCollapsed rewrites the sign of both horizontal values from the
        // docked side, and the vertical distance stays positive.
        spacingX = SizeUtils.dp2px(10);
        voiceSpacingX=SizeUtils.dp2px(40);
        spacingY = SizeUtils.dp2px(45);
        // Cycles the per-room mic state. At 0 it asks ChatRoomHelper to join voice. At 1 it moves
        // to 2, which updateMicIcon draws as closed. At 2 it returns to 1, drawn as open, but only
        // for the room owner or for a seated user whose seat mic and own mic are not flagged 1. A
        // silenced user is stopped before any state change.
        voiceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppState.userInfo.get().isSilent()) {
                    ToastUtils.show(R.string.you_are_silented_to_use_this);
                    return;
                }
                long matchRoomId = RoomManagerUtils.getMatchRoomId();
                if (RoomManagerUtils.getOrCreateRoomState(matchRoomId).getState() == 0) {
                    ChatRoomHelper.switchVoiceByState(VoiceActions.JOIN_VOICE);
                } else if (RoomManagerUtils.getOrCreateRoomState(matchRoomId).getState() == 1) {
                    AppState.firstLaunch = false;
                    RoomManagerUtils.setUserState(matchRoomId, 2);
                    OpenCallManager.getInstance().updateRecordingSignalVolume(true);
                    updateMicIcon();
                } else if (RoomManagerUtils.getOrCreateRoomState(matchRoomId).getState() == 2) {
                    if (RoomManagerUtils.isCurrentRoomOwner()) {
                        AppState.firstLaunch = true;
                        RoomManagerUtils.setUserState(matchRoomId, 1);
                        ChatRoomHelper.switchVoiceByState(VoiceActions.OPEN_MIC);
                        updateMicIcon();
                    } else {
                        // A non-owner needs a seat for their uid. Each failed check below only
                        // logs and returns, so the state stays at 2.
                        RoomSeatInfo roomSeatInfo = RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2());
                        if (roomSeatInfo == null) {
                            Logger.withTag(TAG).warn("voice setOnClickListener no seat");
                            return;
                        }
                        if (roomSeatInfo.eMIC == 1) {
                            Logger.withTag(TAG).warn("voice setOnClickListener seat mic is close");
                            return;
                        }
                        int userMicByUid = RoomManagerUtils.getUserMicByUid(UserSession.getUid2());
                        if (userMicByUid == 1) {
                            Logger.withTag(TAG).warn("voice setOnClickListener user mic is close");
                            return;
                        }
                        AppState.firstLaunch = true;
                        RoomManagerUtils.setUserState(matchRoomId, 1);
                        ChatRoomHelper.switchVoiceByState(VoiceActions.OPEN_MIC);
                        updateMicIcon();
                    }
                }
            }
        });
        // Reopens the room screen through JumpActivity, passing the current room id as a string
        // extra. FLAG_ACTIVITY_NEW_TASK is needed whenever the launching context is not an
        // Activity. A cancelled PendingIntent only prints its stack trace.
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Utils.getApp(), JumpActivity.class);
                intent.putExtra("maimai_room_id", AppState.currentRoomId+"");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
                try {
                    pi.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            }
        });
        // Posts ModeFlags on the bus instead of changing the icon directly: true when
        // getCurrentVoice() is 0, false otherwise. While this view is bound, its own
        // onControleVoicePop receives the same event and swaps the icon.
        micControlButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OpenCallManager.getInstance().getCurrentVoice() == 0) {
                    sendMessage(new ChatRoomResults.ModeFlags(true));
                } else {
                    sendMessage(new ChatRoomResults.ModeFlags(false));
                }
            }
        });
        voiceButton.setVisibility(View.INVISIBLE);
        mainButton.setVisibility(View.INVISIBLE);
        micControlButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Slides one button from the centre point (offsetX, offsetY) to its fanned-out spot over 100
     * ms. The evaluator ignores startValue and endValue and computes the point from the fraction
     * alone; the single PointF passed to setObjectValues only gives the animator a value to run.
     * At fraction 1 with isAnimIn false, the main button ends spacingY above the centre and
     * spacingX beside it. The voice button ends voiceSpacingX beside the centre at the same
     * height, and the mic-control button ends spacingY below. With isAnimIn true, the main button
     * goes below instead.
     */
    private void animateButtons(final View view, final boolean isAnimIn) {
        ValueAnimator value = new ValueAnimator();
        value.setDuration(100);
        value.setObjectValues(new PointF(offsetX, offsetY));
        value.setInterpolator(new LinearInterpolator());
        value.setEvaluator(new TypeEvaluator<PointF>() {
            @Override
            public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                PointF pointF = new PointF();
                if (!isAnimIn) {
                    if (view.getId() == R.id.iv_main) {
                        // Example when docked right, with spacingX = -10dp and spacingY = 45dp: at
                        // fraction 0.5 the main button sits 5dp left of the centre and 22.5dp
                        // above it.
                        pointF.x = offsetX + spacingX * fraction;
                        pointF.y = offsetY - spacingY * fraction;
                    } else if (view.getId() == R.id.iv_voice) {
                        pointF.x = offsetX + voiceSpacingX * fraction;
                        pointF.y = offsetY;
                    } else if (view.getId() == R.id.iv_micro_ctro) {
                        pointF.x = offsetX + spacingX * fraction;
                        pointF.y = offsetY + spacingY * fraction;
                    }
                } else {
                    if (view.getId() == R.id.iv_main) {
                        pointF.x = offsetX + spacingX * fraction;
                        pointF.y = offsetY + spacingY * fraction;
                    } else if (view.getId() == R.id.iv_voice) {
                        pointF.x = offsetX + voiceSpacingX * fraction;
                        pointF.y = offsetY;
                    } else if (view.getId() == R.id.iv_micro_ctro) {
                        pointF.x = offsetX + spacingX * fraction;
                        pointF.y = offsetY + spacingY * fraction;
                    }
                }
                return pointF;
            }
        });
        value.start();
        // On every frame, writes the evaluated point into the button's x and y within its parent.
        value.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                view.setX(pointF.x);
                view.setY(pointF.y);
            }
        });
    }

    /**
     * Redraws both mic icons from the match room's state. States 0 and 2 show the closed icons.
     * State 1 shows the open icons unless the user is silenced. Any other state leaves the icons
     * as they are.
     */
    private void updateMicIcon() {
        if (voiceButton == null || microphonesIcon == null) {
            return;
        }
        long matchRoomId = RoomManagerUtils.getMatchRoomId();
        if (RoomManagerUtils.getOrCreateRoomState(matchRoomId).getState() == 0
                || RoomManagerUtils.getOrCreateRoomState(matchRoomId).getState() == 2) {
            voiceButton.setImageResource(R.drawable.icon_microphone_close_big);
            microphonesIcon.setImageResource(R.drawable.icon_microphone_close);
        } else if (RoomManagerUtils.getOrCreateRoomState(matchRoomId).getState() == 1) {
            if (AppState.userInfo.get().isSilent()) {
                voiceButton.setImageResource(R.drawable.icon_microphone_close_big);
                microphonesIcon.setImageResource(R.drawable.icon_microphone_close);
            } else {
                voiceButton.setImageResource(R.drawable.icon_microphone_open_big);
                microphonesIcon.setImageResource(R.drawable.icon_microphone_open);
            }
        }

    }

    /**
     * Payload-free bus event that only triggers a redraw of the mic icons; it is received only
     * between bind and unbind.
     */
    @Subscribe
    public void UpdateMicStateEvent(Holders.EmptyHolderD event) {
        if (event != null) {
            updateMicIcon();
        }
    }

    public WeakReference<FloatLayout> weakSelf = new WeakReference<FloatLayout>(this);
    /**
     * Handler() with no Looper argument binds to the constructing thread's Looper, so the view
     * must be built on a thread that has one. The handler reaches the view through weakSelf and
     * does nothing once that reference is cleared.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (weakSelf.get() == null) {
                return;
            }
            if (MSG_HIDE_TALKING == msg.what) {
                weakSelf.get().stopTalkingAnim();
            }
        }
    };
    private ERoomMICState micState = ERoomMICState.ERoomMICOpen;

    /**
     * Starts false while the buttons are invisible, and each toggleCollapsed call flips it. A
     * value of true therefore means the buttons are currently fanned out and visible.
     */
    private boolean collapsed = false;
    /**
     * Set by setLeftOrRight and read by toggleCollapsed to choose the sign of the horizontal
     * spacing.
     */
    private boolean leftSide = false;
    private int layoutWidth;
    private int layoutHeight;
    private int offsetX;
    private int offsetY;
    private int spacingX;
    private int voiceSpacingX;
    private int spacingY;

    /**
     * Avatar image, filled by bindRoom through GlideHelper.
     */
    private final ImageView floatIcon;

    /**
     * Acts only when the kicked uid is the current user's, and kicks of other users are ignored.
     * It drops the stored state for the match room, shows a toast and posts ExitRoomEvent.
     */
    @Subscribe
    public void KickRoomUsrNotify(KickRoomUsrNotify notify) {
        if (notify != null && notify.tInfo != null) {
            if (notify.tInfo.lUid == UserSession.getUid2()) {
                RoomManagerUtils.removeRoomState(RoomManagerUtils.getMatchRoomId());
                ToastUtils.show(R.string.you_are_asked_to_leave_room);
                sendMessage(new FloatWindowEvents.ExitRoomEvent());
            }
        }
    }


    /**
     * MixAudioCallback hook. Any non-empty id list starts the talking pulse; a null or empty list
     * is ignored.
     */
    @Override
    public void onIdListUpdated(List<Long> list) {
        if (list != null && list.size() > 0) {
            startTalkingAnim();
        }
    }

    @Override
    public void onAudioStateChanged(MixAudioState state) {

    }

    /**
     * Posts to the view so the drawable is handled on the UI thread, and the ImageView's drawable
     * must be an AnimationDrawable. The pulse starts only if it is not already running and is
     * hidden 600 ms later, so updates that arrive mid-pulse are dropped. Example: updates at 0,
     * 200 and 400 ms give one pulse hidden at 600 ms, and an update at 700 ms starts a new one.
     */
    public void startTalkingAnim() {
        if (talkingAnim != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (talkingAnim.getDrawable() != null) {
                        AnimationDrawable animation = (AnimationDrawable) talkingAnim.getDrawable();
                        if (!animation.isRunning()) {
                            talkingAnim.setVisibility(VISIBLE);
                            animation.start();
                            handler.sendEmptyMessageDelayed(MSG_HIDE_TALKING, 600);
                        }
                    }
                }
            });
        }
    }

    /**
     * Stops the frame animation and removes the view from layout. The delayed MSG_HIDE_TALKING
     * message calls this.
     */
    public void stopTalkingAnim() {
        if (talkingAnim != null) {
            AnimationDrawable animation = (AnimationDrawable) talkingAnim.getDrawable();
            animation.stop();
            talkingAnim.setVisibility(View.GONE);
        }
    }

    /**
     * Expands or hides the three buttons according to collapsed, then flips the flag. Hiding is
     * immediate, with no reverse animation. Expanding runs animateButtons with isAnimIn false, so
     * the main button fans upward.
     */
    public void toggleCollapsed() {
        //如果吸附右边，则水平方向的spacing要取反相
        if (leftSide) {
            // Math.abs makes only the sign depend on the side, so repeated calls never flip a
            // value twice. A left-docked bubble fans its buttons toward positive x.
            spacingX = Math.abs(spacingX);
            voiceSpacingX=Math.abs(voiceSpacingX);
        } else {
            spacingX = -Math.abs(spacingX);
            voiceSpacingX=-Math.abs(voiceSpacingX);
        }
        if (collapsed) {
            voiceButton.setVisibility(View.INVISIBLE);
            mainButton.setVisibility(View.INVISIBLE);
            micControlButton.setVisibility(View.INVISIBLE);
        } else {
            animateButtons(mainButton, collapsed);
            animateButtons(voiceButton, collapsed);
            animateButtons(micControlButton, collapsed);
            voiceButton.setVisibility(View.VISIBLE);
            mainButton.setVisibility(View.VISIBLE);
            micControlButton.setVisibility(View.VISIBLE);
        }
        collapsed = !collapsed;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Forcing collapsed to true before toggling hides the buttons and leaves the flag false. A
        // reattached bubble therefore starts hidden, and its next toggle expands it.
        collapsed = true;
        toggleCollapsed();
    }

    /**
     * Forwards the change to FloatWindowConfig, the same singleton that setPosition reads
     * screenWidth and screenHeight from.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FloatWindowConfig.getInstance().onConfigurationChanged(newConfig);
    }

    private DecimalFormat decimalFormat = new DecimalFormat("#.0");


    /**
     * Receives the ModeFlags that the mic-control click posts, and any others on the bus. True
     * draws the open voice icon and false draws the closed one.
     */
    @Subscribe
    public void onControleVoicePop(ChatRoomResults.ModeFlags modeFlags) {
        if (modeFlags.flag) {
            micControlButton.setImageResource(R.drawable.icon_voice_open);
        } else {
            micControlButton.setImageResource(R.drawable.icon_voice_close);
        }
    }

    /**
     * Shows the room's user count capped at 999, so 1500 users displays "999". The count set by
     * bindRoom goes through NumberFormatter instead.
     */
    @Subscribe
    public void onEnterRoomUsrNotify(EnterRoomUsrNotify notify) {
        if (notify.iUsrNum > 999) {
            guestCount.setText("999");
        } else {
            guestCount.setText(notify.iUsrNum + "");
        }
    }

    /**
     * Same cap at 999 as on enter, with a null check on the notification.
     */
    @Subscribe
    public void onExitRoomUsrNotify(ExitRoomUsrNotify notify) {
        if (notify != null) {
            if (notify.iUsrNum > 999) {
                guestCount.setText("999");
            } else {
                guestCount.setText(notify.iUsrNum + "");
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Docks the root layout to the left or right edge, centred vertically, and records the side
     * for the next toggleCollapsed. The root's layout params must be FrameLayout.LayoutParams for
     * the cast to hold.
     */
    public void setLeftOrRight(boolean left) {
        leftSide = left;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        if (leftSide) {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        }
        rootLayout.setLayoutParams(params);
        invalidate();
    }

    @Override
    public void bind() {
        EventBusHelper.register(this);
    }

    @Override
    public void unbind() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void sendMessage(Object event) {
        EventBusHelper.sendMessage(event);
    }

    /**
     * Undoes joinChatRoom: it stops bus delivery and releases chat-room slot 1, the same id
     * joinChatRoom registered.
     */
    public void leaveChatRoom() {
        unbind();
        OpenCallManager.getInstance().unRegisterChatRoom(1);
    }

    /**
     * Places the container so its horizontal centre is at x and its top edge is at y, clamped to
     * stay inside the screen size from FloatWindowConfig. Example with a 390 px layout width on a
     * 1080 px screen: x = 1000 gives 805, clamped to 690; x = 100 gives -95, clamped to 0. Each
     * call replaces the container's params with new ones of the fixed layout size.
     */
    public void setPosition(int x,int y ){
        screenHeight = FloatWindowConfig.getInstance().screenHeight;
        screenWidth = FloatWindowConfig.getInstance().screenWidth;
        FrameLayout.LayoutParams params = new LayoutParams(layoutWidth, layoutHeight);
        params.leftMargin = x - layoutWidth / 2;
        if (params.leftMargin < 0) {
            params.leftMargin = 0;
        }
        if (params.leftMargin > screenWidth - layoutWidth) {
            params.leftMargin = screenWidth - layoutWidth;
        }
        params.topMargin = y;
        if (params.topMargin < 0) {
            params.topMargin = 0;
        }
        if (params.topMargin > screenHeight - layoutHeight) {
            params.topMargin = screenHeight - layoutHeight;
        }
        container.setLayoutParams(params);
    }

    /**
     * Joins first so bus and voice callbacks are live. It then sets the voice icon from
     * getCurrentVoice(), drawing the closed icon when it is 0. Last it sets the formatted guest
     * count, loads the avatar with a placeholder and redraws the mic icons.
     */
    public void bindRoom(String icon, String roomName,  int usrNum,
                         long userId, long roomType) {
        joinChatRoom();
        if (OpenCallManager.getInstance().getCurrentVoice() == 0) {
            micControlButton.setImageResource(R.drawable.icon_voice_close);
        } else {
            micControlButton.setImageResource(R.drawable.icon_voice_open);
        }
        guestCount.setText(NumberFormatter.format(usrNum));
        GlideHelper.loadWithDiskCache(Utils.getApp(), floatIcon, icon, R.drawable.icon_personal_unlogin);
        updateMicIcon();
    }

    /**
     * Registers with the bus and with OpenCallManager under slot 1, passing this view as the
     * callback. leaveChatRoom must release the same slot.
     */
    public void joinChatRoom() {
        bind();
        OpenCallManager.getInstance().registerChatRoom(1, this);
        updateMicIcon();

    }

}
