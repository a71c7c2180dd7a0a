/*
 * Lets the user edit their signature in the same way as the nickname editor, with a counter shown
 * against 140. submitSign rejects text that is blank after trimming. Otherwise it sends an
 * UpdateUserInfoRequest with a clone of the AppState user carrying the new sign and shows a
 * loading state. The outcome comes back as the general UserUpdateEvent or UserUpdateFailedEvent on
 * the main thread. Either event dismisses loading; success closes the editor and failure toasts
 * the message. Enter key events from the editor are swallowed.
 */
package com.melnotia.maimai.module.userinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateUserSignActivity extends BaseActivity {
    private EditText signEdit;
    private HeadView headView;
    private TextView countText;

    /**
     * Wires the views. The right action calls submitSign, which performs the submit.
     */
    private void initViews() {
        headView = (HeadView) findViewById(R.id.comm_title_ll);
        headView.setRightTvAction(view -> submitSign());

        signEdit = (EditText) findViewById(R.id.user_modify_nick_edt);
        countText = (TextView) findViewById(R.id.text_count);

        // Unlike the nickname editor, the else branch never calls setRightTvEnable. With an
        // existing sign, the save action keeps the header's own initial state until the first text
        // change.
        if (AppState.userInfo.get() == null || TextUtils.isEmpty(AppState.userInfo.get().sSign)) {
            headView.setRightTvEnable(false);
        } else {
            signEdit.setText(AppState.userInfo.get().sSign);
            // The cursor goes to the end by using the stored sign's length, which equals the
            // field's length because setText just copied it.
            signEdit.setSelection(AppState.userInfo.get().sSign.length());
            countText.setText(signEdit.getText().length() + "/140");
        }

        signEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text still enables save; submitSign rejects it on submit.
                if (s.toString().length() == 0) {
                    headView.setRightTvEnable(false);
                } else {
                    headView.setRightTvEnable(true);
                }
                countText.setText(s.toString().length() + "/140");
            }
        });

        // Consumes enter key presses
        signEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions that arrive without a key event, such as an IME action button,
                // return false and keep default handling. Only key events with the enter code
                // return true.
                if (event == null) {
                    return false;
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The trim only decides blankness, and the untrimmed text is saved. No length check happens
     * here, so the 140 in the counter is display only. If AppState has no user, the method returns
     * silently without showing loading.
     */
    private void submitSign() {
        String sign = signEdit.getText().toString();
        if (!TextUtils.isEmpty(sign.trim())) {
            UserInfo current = AppState.userInfo.get();
            if (current == null) {
                return;
            }
            UserInfo user = current.clone();
            user.sSign = sign;
            sendMessage(new LoginInterface.UpdateUserInfoRequest(user));
            showLoading();
        } else {
            ToastUtils.show(R.string.this_cannot_be_empty);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_user_sign;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * This listens for the general user-update events, not the nickname-specific ones the nickname
     * editor uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifySignSuccess(LoginInterface.UserUpdateEvent event) {
        if (event != null) {
            dismissLoading();
            ToastUtils.show(R.string.succeed);
            finishActivity(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifySignfailed(LoginInterface.UserUpdateFailedEvent event) {
        if (event != null) {
            dismissLoading();
            ToastUtils.show(event.message);
        }
    }
}
