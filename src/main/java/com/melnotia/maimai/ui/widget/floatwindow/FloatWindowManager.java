package com.melnotia.maimai.ui.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melnotia.maimai.bus.BaseEventMessenger;
import com.melnotia.maimai.ui.widget.floatWindow.view.FloatLayout;
import com.melnotia.maimai.ui.widget.window.FloatWindowEvents;
import com.melnotia.maimai.utils.FloatPermissionHelper;
import com.melnotia.maimai.utils.SpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the room float window ({@link FloatLayout}) over other apps when the app goes to the
 * background while in a room, and removes it when the app comes back or the user leaves the
 * room. It is shown only with the float switch of the settings on (the default) and the overlay
 * permission granted.
 */
public class FloatWindowManager extends BaseEventMessenger {

    private static volatile FloatWindowManager instance;

    private Context context;
    private WindowManager windowManager;
    private FloatLayout floatLayout;

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                if (instance == null) {
                    instance = new FloatWindowManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init2(Context context) {
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        bind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomStatusEvent(FloatWindowEvents.RoomStatusEvent event) {
        if (floatLayout != null || !SpUtils.getBoolean(context, "FLOAT_SWITCH", true)
                || !FloatPermissionHelper.getInstance().hasPermission(context)) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        floatLayout = new FloatLayout(context);
        // Docked on the right, so the buttons fan out to the left; a tap on the icon shows or
        // hides them.
        floatLayout.setLeftOrRight(false);
        floatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatLayout.toggleCollapsed();
            }
        });
        windowManager.addView(floatLayout, params);
        floatLayout.bindRoom(event.avatarUrl, event.roomName, event.userNum, event.roomNo, event.ownerUid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitRoomEvent(FloatWindowEvents.ExitRoomEvent event) {
        if (floatLayout == null) {
            return;
        }
        floatLayout.leaveChatRoom();
        windowManager.removeView(floatLayout);
        floatLayout = null;
    }
}
