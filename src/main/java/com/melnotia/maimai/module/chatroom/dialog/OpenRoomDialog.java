/*
 * Asks for a four-digit room code and, once valid, enters the room whose id was set with
 * setRoomId. There is no confirm button: the PasswordInputView listener validates and enters as
 * soon as input is reported complete. If OpenCallManager has an active channel, a close message
 * for the floating window goes out on the event bus first. Then AppState.mixPlayShowing is cleared
 * and RoomEntryManager.enterRoom receives the activity, room id and code.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mika.alo.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;
import com.melnotia.maimai.floatwindow.FloatMessages;
import com.melnotia.maimai.module.chatroom.RoomEntryManager;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.widget.PasswordInputView;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;

import io.agora.openacall.OpenCallManager;

public class OpenRoomDialog extends BaseCircleDialog implements EventMessenger {


    PasswordInputView passwordInput;

    public static OpenRoomDialog newInstance() {
        OpenRoomDialog gameDialog = new OpenRoomDialog();
        gameDialog.setCanceledBack(true);
        gameDialog.setCanceledOnTouchOutside(true);
        gameDialog.setGravity(Gravity.CENTER);
        gameDialog.setRadius(0);
        return gameDialog;
    }
    /**
     * Set through setRoomId before the user finishes typing; otherwise enterRoom receives the
     * default 0.
     */
    private long roomId;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public OpenRoomDialog() {

    }

    @Override
    public void bind() {
        EventBusHelper.register(this);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_open_room,parent,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        passwordInput = view.findViewById(R.id.enter_room_pwd);
        passwordInput.setCompleteListener(new PasswordInputView.PasswordCompleteListener() {
            @Override
            public void onInputChanged(String s, boolean b) {
                // Partial input is ignored silently; validation and entry happen only once b
                // reports the code complete.
                if(!b) {
                    return;
                }
                // Checks run as length 4, then 0000 rejected, then digits only; e.g. "0000" passes
                // the first check and stops at the second with its own toast.
                if(TextUtils.isEmpty(s) || s.length() != 4) {
                    ToastUtils.show(R.string.enter_room_pw);
                    return;
                }
                if(s.equals("0000")) {
                    ToastUtils.show(R.string.room_canot_enter_0000);
                    return;
                }
                if(!StringUtils.isNumeric(s)) {
                    ToastUtils.show(R.string.input_num_pw);
                    return;
                }
                // A null or empty channel name means no call is running, so the float-close
                // message is sent only when one is.
                if(!TextUtils.isEmpty(OpenCallManager.getInstance().getCurrentAgoraChannel())) {
                    sendMessage(new FloatMessages.FloatCloseMessage());
                }
                AppState.mixPlayShowing = false;
                RoomEntryManager.getInstance().enterRoom(getActivity(), roomId, s);
            }
        });
        // Requested directly during onActivityCreated rather than posted to the view's queue.
        DisplayUtils.showSoftInput(passwordInput);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void sendMessage(Object message) {
        EventBusHelper.sendMessage(message);
    }

    @Override
    public void unbind() {
        EventBusHelper.unregister(this);
    }

}
