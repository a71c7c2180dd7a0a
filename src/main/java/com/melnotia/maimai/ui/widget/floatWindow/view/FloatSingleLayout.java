/*
 * Smaller floating bubble for one room that shows only the avatar, guest count, mic icon and
 * talking pulse, with no fan-out buttons or positioning. bindRoom joins the event bus and
 * OpenCallManager slot 2. It then stores the room id that updateMicIcon and the kick handler use
 * to look up state in RoomManagerUtils. While bound, bus events refresh the count and mic icon,
 * and a kick aimed at the current uid drops that room's state and posts ExitRoomEvent.
 * leaveChatRoom undoes both registrations.
 */
package com.melnotia.maimai.ui.widget.floatWindow.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.MixAudioCallback;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;
import com.melnotia.maimai.event.Holders;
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

import io.agora.openacall.OpenCallManager;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FloatSingleLayout extends FrameLayout implements MixAudioCallback, EventMessenger {

    private static final int MSG_HIDE_TALKING = 1005;
    private ImageView microphoneIcon;
    private TextView guestCount;
    private ImageView talkingAnim;

    public FloatSingleLayout(Context context) {
        this(context, null);
    }

    public FloatSingleLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.float_littlesingle_layout, this);
        // Seat for the current uid, looked up once when the view is constructed.
        seatInfo = RoomManagerUtils.getSeatInfoByUid(UserSession.getUid2());
        this.floatIcon = (ImageView) this.findViewById(R.id.float_id);
        microphoneIcon = (ImageView) findViewById(R.id.iv_microphones);
        guestCount = (TextView) findViewById(R.id.tv_guest);
        talkingAnim = (ImageView) findViewById(R.id.chat_room_talking_anim);
    }

    /**
     * Reads state for the stored roomId rather than the match room, and has no silenced check.
     * State 1 shows the open icon, states 0 and 2 the closed one, and any other state leaves the
     * icon unchanged.
     */
    private void updateMicIcon() {
        if (microphoneIcon == null) {
            return;
        }
        if (RoomManagerUtils.getOrCreateRoomState(roomId).getState() == 0) {
            microphoneIcon.setImageResource(R.drawable.icon_microphone_close);
        } else if (RoomManagerUtils.getOrCreateRoomState(roomId).getState() == 1) {
            microphoneIcon.setImageResource(R.drawable.icon_microphone_open);
        } else if (RoomManagerUtils.getOrCreateRoomState(roomId).getState() == 2) {
            microphoneIcon.setImageResource(R.drawable.icon_microphone_close);
        }
    }

    public WeakReference<FloatSingleLayout> weakSelf = new WeakReference<FloatSingleLayout>(this);
    /**
     * Created on the constructing thread's Looper. It clears the talking pulse through weakSelf
     * when MSG_HIDE_TALKING arrives, and does nothing once that reference is cleared.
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

    private final ImageView floatIcon;

    /**
     * Only a kick of the current uid has any effect. It shows a toast, removes the state stored
     * for roomId and posts ExitRoomEvent.
     */
    @Subscribe
    public void KickRoomUsrNotify(KickRoomUsrNotify notify) {
        if (notify != null && notify.tInfo != null) {
            if (notify.tInfo.lUid == UserSession.getUid2()) {
                ToastUtils.show(R.string.room_kicked_out_of_room);
                RoomManagerUtils.removeRoomState(roomId);
                sendMessage(new FloatWindowEvents.ExitRoomEvent());
            }
        }
    }

    /**
     * Any non-empty id list starts the pulse; a null or empty list is ignored.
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
     * Starts the pulse on the UI thread only when it is not already running, and schedules the
     * hide 600 ms later. Updates that arrive while a pulse is running are dropped.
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


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Screen changes are passed on to the shared FloatWindowConfig singleton.
     */
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FloatWindowConfig.getInstance().onConfigurationChanged(newConfig);
    }

    private DecimalFormat decimalFormat = new DecimalFormat("#.0");

    /**
     * User count shown capped at 999, so 1500 displays "999". The initial count from bindRoom goes
     * through NumberFormatter instead.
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
     * Stops bus delivery and releases slot 2, the same id joinChatRoom registered.
     */
    public void leaveChatRoom() {
        unbind();
        OpenCallManager.getInstance().unRegisterChatRoom(2);
    }

    /**
     * joinChatRoom runs before roomId is assigned, so its updateMicIcon reads the previous id,
     * which is 0 on the first bind. The updateMicIcon at the end is the call that reflects the new
     * room. roomId is taken from the roomType argument.
     */
    public void bindRoom(String icon, String roomName,  int usrNum,
                         long userId, long roomType) {
        joinChatRoom();
        roomId=roomType;
        guestCount.setText(NumberFormatter.format(usrNum));
        GlideHelper.loadWithDiskCache(Utils.getApp(), floatIcon, icon, R.drawable.icon_personal_unlogin);
        updateMicIcon();

    }

    /**
     * Registers with the bus and with OpenCallManager under slot 2, passing this view as the
     * callback.
     */
    public void joinChatRoom() {
        bind();
        OpenCallManager.getInstance().registerChatRoom(2, this);
        updateMicIcon();

    }

    /**
     * Payload-free bus event that only triggers a mic icon redraw for the stored roomId.
     */
    @Subscribe
    public void UpdateMicStateEvent(Holders.EmptyHolderD event) {
        if (event != null) {
            updateMicIcon();
        }
    }

    /**
     * Assigned only by bindRoom and 0 until then. updateMicIcon and the kick handler both read it.
     */
    private long roomId;

    private RoomSeatInfo seatInfo;

}
