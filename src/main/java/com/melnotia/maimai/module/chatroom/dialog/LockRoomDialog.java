/*
 * Shows a centered dialog where the user types a four-digit code to lock the current room, then
 * sends that code to the server. Each change in the PasswordInputView stores the text and updates
 * the lock button's text colour. A tap on the lock button checks the code and calls
 * MaiMaiAgent.roomLockUpdate with the logged-in user id and AppState.currentRoomId. The outcome is
 * shown as a toast and the dialog closes in both the success and failure paths. bind and unbind
 * register and unregister the dialog on the event bus, and sendMessage posts through it.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mika.alo.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.bus.EventMessenger;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.SwitchRoomLockRsp;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.widget.PasswordInputView;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;

public class LockRoomDialog extends BaseCircleDialog implements EventMessenger {


    PasswordInputView passwordInput;
    TextView lockButton;
    /**
     * Latest text from the password input, overwritten on every change; it stays null until the
     * user types, a case the empty check in the click handler covers.
     */
    String password;

    public static LockRoomDialog newInstance() {
        LockRoomDialog gameDialog = new LockRoomDialog();
        gameDialog.setCanceledBack(true);
        gameDialog.setCanceledOnTouchOutside(true);
        gameDialog.setGravity(Gravity.CENTER);
        gameDialog.setRadius(0);
        // Width is a ratio rather than pixels: 310/375, about 0.827.
        gameDialog.setWidth(310.0f / 375.0f);
        return gameDialog;
    }

    private long roomId;

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public LockRoomDialog() {

    }

    @Override
    public void bind() {
        EventBusHelper.register(this);
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_lock_room, parent, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        passwordInput = view.findViewById(R.id.lock_room_pwd);
        passwordInput.setCompleteListener(new PasswordInputView.PasswordCompleteListener() {
            @Override
            public void onInputChanged(String s, boolean b) {
                // The password is stored even when the boolean reports incomplete input, so a tap
                // on the button with partial input reaches the validation below and is rejected
                // there.
                password = s;
                if (b) {
                    lockButton.setTextColor(Color.parseColor(""));
                } else {
                    lockButton.setTextColor(Color.parseColor(""));
                }
            }
        });
        lockButton = view.findViewById(R.id.lock_room_lock);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: length exactly 4, then not 0000, then digits only; e.g.
                // "12a4" passes the first two and fails the third. Each failure shows its own
                // toast and stops before any request is made.
                if (TextUtils.isEmpty(password) || password.length() != 4) {
                    ToastUtils.show(R.string.room_please_enter_code);
                    return;
                }
                if(password.equals("0000")) {
                    ToastUtils.show(R.string.room_canot_enter_0000);
                    return;
                }
                if (!StringUtils.isNumeric(password)) {
                    ToastUtils.show(R.string.room_please_enter_numberic_code);
                    return;
                }
                // Integer.valueOf drops leading zeros, so "0042" is sent as 42; the call relies on
                // the numeric check above for a parsable string.
                MaiMaiAgent.roomLockUpdate(UserIdHelper.getLoginUserId().lUid, AppState.currentRoomId, Integer.valueOf(password)).subscribe(new ResponseObserver<HttpResponse<SwitchRoomLockRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        ToastUtils.show(R.string.room_lock_failed);
                        // The dialog closes on failure too, so a retry means opening it again.
                        dismiss();
                        Logger.withTag("").log(e, "POST /room/info/update error %s");
                    }

                    @Override
                    protected void onSuccess(HttpResponse<SwitchRoomLockRsp> response) {
                        Logger.withTag("").log("POST /room/info/update %s", response);
                        // A delivered response can still report failure through its success flag,
                        // and that case gets the same failure toast as a transport error.
                        if (response.success) {
                            ToastUtils.show(R.string.room_lock_succeed);
                        } else {
                            ToastUtils.show(R.string.room_lock_failed);
                        }
                        dismiss();
                    }
                });
            }
        });
        // Posting defers the keyboard request until the input view is attached, so the soft
        // keyboard has a view to open on.
        passwordInput.post(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.showSoftInput(passwordInput);
            }
        });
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
        // Forwards any object to the shared event bus.
        EventBusHelper.sendMessage(message);
    }

    @Override
    public void unbind() {
        // Pairs with bind, so the dialog is not left registered on the bus after it is torn down.
        EventBusHelper.unregister(this);
    }

}
