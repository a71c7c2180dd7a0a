/*
 * Singleton floating bubble for the current room. attach fills it with the owner's name, the room
 * number and the avatar, then adds it through the host, subscribes to the event bus and audio
 * callbacks, and restores the last docked position. detach removes it and unsubscribes. A tap on
 * the close icon posts exit and close messages; a tap elsewhere asks to go back into the room.
 * Speaker updates flash a talking animation for 600 ms, and each dock rounds the corners away from
 * the edge and saves the position.
 */
package com.melnotia.maimai.floatwindow;

import android.app.Activity;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.MixAudioCallback;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;
import com.melnotia.maimai.common.storage.client.PreferenceClient;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.model.jce.RoomInfo;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.powerful.PowerRelativeLayout;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.RtlUtils;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import io.agora.openacall.OpenCallManager;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import tv.master.common.R;

public class QuitRoomFloatWindow extends FloatingView implements MixAudioCallback, EventMessenger {
    private static final String TAG2 = "QuitRoomFloatWindow";
    /**
     * get() uses double-checked locking; volatile makes the fully built instance visible to other
     * threads.
     */
    private static volatile QuitRoomFloatWindow instance;
    /**
     * attach shows nothing while this is true; this class only reads it.
     */
    public static boolean isFloatShown = false;
    /**
     * These view fields are set by onViewInflated, which runs from the base constructor before
     * this class's field initializers. They must stay without initializers, or those assignments
     * would be overwritten.
     */
    private PowerRelativeLayout rootLayout;
    private ImageView avatarView;
    private ImageView talkingAnimView;  //动画View
    private TextView userNameView;
    private TextView midTextView;
    private ImageView closeView;
    private static final int MSG_BLINK = 1005;
    /**
     * Created only after the base constructor returns, so it is still null while onViewInflated
     * and initLayout run.
     */
    private WindowHandler handler = new WindowHandler(this);

    private static class WindowHandler extends Handler {

        /**
         * The weak reference keeps queued messages from holding the window; once the window is
         * collected, handleMessage does nothing.
         */
        private WeakReference<QuitRoomFloatWindow> windowRef;

        public WindowHandler(QuitRoomFloatWindow window) {
            super(Looper.getMainLooper());
            windowRef = new WeakReference<>(window);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (windowRef.get() == null) {
                return;
            }
            // The only message is the delayed stop posted by startTalkingAnimation.
            if (MSG_BLINK == msg.what) {
                windowRef.get().stopTalkingAnimation();
            }
        }
    }

    /**
     * Uses the FloatingView constructor that takes its context from AppContext.
     */
    private QuitRoomFloatWindow() {
    }

    public static QuitRoomFloatWindow get() {
        if (instance == null) {
            synchronized (QuitRoomFloatWindow.class) {
                if (instance == null) {
                    instance = new QuitRoomFloatWindow();
                }

            }
        }
        return instance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.window_fload_room;
    }

    @Override
    public void initLayout() {

    }

    /**
     * The host reads this for the layout margin on attach, and the base drag clamp reads it too;
     * set it before attach for the layout to use it.
     */
    private int bottomMargin;


    private static final String KEY_SAVED_X = "RoomFloatX";
    private static final String KEY_SAVED_Y = "RoomFloatY";

    private float[] getSaveXY() {
        // Both default to 0f, which the restore in attach treats as no saved position.
        float x = (float) PreferenceClient.getDefault(KEY_SAVED_X, 0f);
        float y = (float) PreferenceClient.getDefault(KEY_SAVED_Y, 0f);
        return new float[]{x, y};
    }

    @Override
    protected void onClicked(float x, float y) {
        super.onClicked(x, y);

        //如果点击的是关闭区域
        boolean clickClose = false;
        // Hit-tests the close icon in screen coordinates, because the base class intercepts all
        // touches and passes only the raw tap point.
        if (closeView != null) {
            int location[] = new int[2];
            closeView.getLocationOnScreen(location);
            RectF rectF = new RectF();
            rectF.set(location[0], location[1], location[0] + closeView.getWidth(), location[1] + closeView.getHeight());
            if (rectF.contains(x, y)) {
                clickClose = true;
            }
        }

        if (clickClose) {
            postExitEvents();
        } else {
            // A special room whose sub-room is closed is not re-entered; the user confirms
            // instead, and the exit events are posted.
            if (RoomManagerUtils.getCurrentRoom() != null && RoomManagerUtils.isCurrentRoomSpecial() && RoomManagerUtils.getCurrentRoom().subRoomClose) {
                // If the hosting activity is not a FragmentActivity, the tap does nothing.
                if (windowHelper != null && windowHelper.getContainer() != null && windowHelper.getContainer().getContext() instanceof FragmentActivity) {
                    DialogStyles.confirmTextDialog((FragmentActivity) windowHelper.getContainer().getContext())
                            .setText(BaseApplication.getStringRes(R.string.room_subroom_closed))
                            .setPositive(BaseApplication.getStringRes(R.string.confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    postExitEvents();
                                }
                            }).show();
                }
            } else {
                //返回房间
                AppState.lastEnterClickTime = System.currentTimeMillis();
                // The last enter-click time is reset before this check, even when there is no
                // network.
                if (NetUtils.isNetworkAvailable()) {
                    RoomInfo info = RoomManagerUtils.getCurrentRoom();
                    if (info != null) {
                        // Carries the current room's lUid; nothing is sent when there is no
                        // current room.
                        sendMessage(new FloatMessages.QuitRoomMessage(info.lUid));
                    }
                } else {
                    ToastUtils.show(R.string.no_network);
                }

            }
        }
    }

    private void postExitEvents() {
        // The exit message goes out only when there is a current room, but the close message is
        // always posted.
        RoomInfo info = RoomManagerUtils.getCurrentRoom();
        if (info != null) {
            sendMessage(new FloatMessages.ExitRoomMessage(info.lUid));
        }
        sendMessage(new FloatMessages.FloatCloseMessage());
    }

    private void applyRightRoundCorners() {
        int[] radii;
        // 25dp in pixels, applied to two of the four corners.
        int radio = ResourceUtils.getDimensionPixelSize(R.dimen.dp25);
        if (RtlUtils.isRtlLayout()) {
            // The RTL branch uses the array of the LTR branch, mirrored.
            radii = new int[]{radio, 0, 0, radio};
        } else {
            radii = new int[]{0, radio, radio, 0};
        }
        rootLayout.setRoundRadius(radii);
        // 1 is View.LAYOUT_DIRECTION_RTL, so the children are laid out mirrored while the bubble
        // is docked left; applyLeftRoundCorners sets 0 (LTR) again.
        rootLayout.setLayoutDirection(1);
    }

    private void applyLeftRoundCorners() {
        int radio = ResourceUtils.getDimensionPixelSize(R.dimen.dp25);
        int[] radii;
        if (RtlUtils.isRtlLayout()) {
            radii = new int[]{0, radio, radio, 0};
        } else {
            radii = new int[]{radio, 0, 0, radio};
        }
        rootLayout.setRoundRadius(radii);
        rootLayout.setLayoutDirection(0);
    }

    @Override
    protected void onSideChanged(boolean isLeftSide) {
        super.onSideChanged(isLeftSide);
        // Runs at the end of every snap slide. Docked left applies the right-hand rounding and
        // docked right the left-hand one; then the final x and y are saved for the next attach.
        applyCornersForSide(isLeftSide);
        //保存最后的位置
        savePosition(getX(), getY());
    }

    private void applyCornersForSide(boolean isLeft) {
        if (isLeft) {
            applyRightRoundCorners();
        } else {
            applyLeftRoundCorners();
        }
    }

    private void savePosition(float x, float y) {
        PreferenceClient.putDefault(KEY_SAVED_X, x);
        PreferenceClient.putDefault(KEY_SAVED_Y, y);
    }

    @Override
    public void onIdListUpdated(List<Long> ids) {
        // A null or empty list leaves the animation as it is.
        if (ids != null && ids.size() > 0) {
            startTalkingAnimation();
        }
    }

    @Override
    public void onAudioStateChanged(final MixAudioState state) {
    }

    public void startTalkingAnimation() {
        if (talkingAnimView != null) {
            // The view work is posted to the main thread, whatever thread the callback arrived on.
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (talkingAnimView == null) {
                        return;
                    }
                    if (handler == null) {
                        return;
                    }
                    talkingAnimView.setVisibility(View.VISIBLE);
                    // Starts only when the animation is not already running, so a burst of updates
                    // schedules just one stop: the animation ends 600 ms after it began, not after
                    // the last update.
                    if (talkingAnimView.getDrawable() != null && !((AnimationDrawable) talkingAnimView.getDrawable()).isRunning()) {
                        //播放动画
                        ((AnimationDrawable) talkingAnimView.getDrawable()).start();
                        handler.sendEmptyMessageDelayed(MSG_BLINK, 600L);
                    }
                }
            });
        }
    }


    public void stopTalkingAnimation() {
        if (talkingAnimView != null) {
            //停止动画
            ((AnimationDrawable) talkingAnimView.getDrawable()).stop();
            talkingAnimView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void onViewInflated(View view) {//子类具体view
        rootLayout = (PowerRelativeLayout) view;
        avatarView = (ImageView) view.findViewById(R.id.float_id);
        talkingAnimView = (ImageView) view.findViewById(R.id.chat_room_talking_anim);
        userNameView = (TextView) view.findViewById(R.id.tv_floatwin_username);
        midTextView = (TextView) view.findViewById(R.id.tv_floatwin_mid);
        closeView = (ImageView) view.findViewById(R.id.iv_floatwind_off);
    }

    @Override
    public void detach(Activity activity) {
        // Unsubscribing here means bus events reach the bubble only between attach and detach.
        super.detach(activity);
        unbind();
    }


    @Override
    public void attach(Activity activity) {
        // Shows nothing unless there is a current room, inRoom is set and currentRoomId is
        // nonzero. It also shows nothing while isFloatShown is true.
        if (AppState.currentRoomId == 0 || AppState.currentRoom == null || !AppState.inRoom) {
            return ;
        }
        if (isFloatShown) {
            return;
        }
        // The check above already guarantees roomInfo is non-null.
        RoomInfo roomInfo = AppState.currentRoom;
        if (roomInfo != null) {
            String avatar = "";
            String name = "";
            if (roomInfo.tOwnerInfo != null) {
                avatar = roomInfo.tOwnerInfo.sAvatar;
                name = roomInfo.tOwnerInfo.sNickName;
            }
            // Falls back to the room cover when the owner has no avatar, and to the room name when
            // the owner has no nickname.
            if (StringUtils.isEmpty(avatar)) {
                //房间封面
                avatar = roomInfo.sCoverUrl;
            }
            if (StringUtils.isEmpty(name)) {
                name = roomInfo.sName;
            }
            userNameView.setText(name);
            // Shows the room number lNo, not the lUid used in the bus messages.
            midTextView.setText("ID " + roomInfo.lNo);
            GlideHelper.loadWithDiskCache(AppContext.get(), avatarView, avatar, R.drawable.ic_rank_default);
        }
        super.attach(activity);
        // Subscribes after adding the view; the audio registration that follows lets
        // onIdListUpdated drive the talking animation.
        bind();

        // 监听音乐播放状态变化
        OpenCallManager.getInstance().registerChatRoom(3, this);
        //恢复位置
        this.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getWidth is known for snapToEdge. A saved y
                // of 0 means nothing was saved, and the bubble stays at its gravity position.
                float[] saved = getSaveXY();
                if (saved[1] > 0) {
                    setX(saved[0]);
                    setY(saved[1]);
                    //贴边
                    snapToEdge();
                }
            }
        });
    }

    @Override
    public void bind() {
        // Registering lets the @Subscribe method below receive events.
        EventBusHelper.register(this);
    }

    @Override
    public void unbind() {
        EventBusHelper.unregister(this);
    }

    @Override
    public void sendMessage(Object message) {
        EventBusHelper.sendMessage(message);
    }

    @Subscribe
    public void UpdateUserAvatarSuccessed(LoginInterface.AvatarUpdateEvent avatarUpdateEvent) {
        // Reloads only when the current user owns the current room, using the avatar from
        // AppState.userInfo rather than from the event.
        if (avatarUpdateEvent != null && RoomManagerUtils.isRoomOwner(UserSession.getUid2())) {
            String avatar = AppState.userInfo.get().sAvatar;
            GlideHelper.loadWithDiskCache(AppContext.get(), avatarView, avatar, R.drawable.ic_rank_default);
        }
    }
}
