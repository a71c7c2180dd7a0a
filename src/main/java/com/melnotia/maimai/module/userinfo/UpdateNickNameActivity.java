/*
 * Lets the user edit their nickname. The field starts with the nickname of the user held in
 * AppState, and a counter shows the current length out of 16. The header's right action runs
 * submitNick and then saveNick, which sends an UpdateUserInfoRequest carrying a clone of that user
 * with the new nickname and shows a loading state. The outcome arrives as an EventBus event on the
 * main thread. Either event dismisses the loading state; success also finishes the activity, and
 * failure shows the server's message.
 */
package com.melnotia.maimai.module.userinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.ui.widget.CommEditText;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpdateNickNameActivity extends BaseActivity {

    private CommEditText nickEdit;

    private HeadView headView;

    /**
     * The trim is used only for the blank check, and the untrimmed text is what gets saved. For
     * example, " ab " passes and is sent with its spaces, while "   " is rejected with a toast.
     */
    public void submitNick() {
        String nick = nickEdit.getText().toString();
        if (!TextUtils.isEmpty(nick.trim())) {
            saveNick(nick);
        } else {
            ToastUtils.show(R.string.login_username);
        }
    }

    private void initViews() {
        headView = (HeadView) findViewById(R.id.comm_title_ll);
        nickEdit = (CommEditText) findViewById(R.id.user_modify_nick_edt);
        TextView countText = (TextView) findViewById(R.id.text_count);
        headView.setRightTvAction(v -> {
            submitNick();
        });
        // With no user or no current nickname, save starts disabled and the counter is not filled
        // in until the user types.
        if (AppState.userInfo.get() == null || TextUtils.isEmpty(AppState.userInfo.get().sNick)) {
            headView.setRightTvEnable(false);
        } else {
            headView.setRightTvEnable(true);
            nickEdit.setText(AppState.userInfo.get().sNick);
            // Moves the cursor to the end of the pre-filled nickname so typing appends to it.
            nickEdit.setSelection(nickEdit.getText().length());

            countText.setText(nickEdit.getText().length() + "/16");
        }
        nickEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables save, including whitespace only; submitNick rejects
                // that case.
                if (s.toString().length() == 0) {
                    headView.setRightTvEnable(false);
                } else {
                    headView.setRightTvEnable(true);
                }
                countText.setText(s.toString().length() + "/16");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * The limit counts String.length(), which is UTF-16 units: 16 characters pass, and 17 show the
     * length toast and put the field in its error state. If AppState holds no user, the method
     * returns without a toast or a loading state. The request carries the clone with the new
     * nickname, and the object in AppState is not assigned here.
     */
    private void saveNick(String nick) {
        if (!TextUtils.isEmpty(nick) && nick.length() <= 16) {
            UserInfo current = AppState.userInfo.get();
            if (current == null) {
                return;
            }
            UserInfo user = current.clone();
            user.sNick = nick;
            sendMessage(new LoginInterface.UpdateUserInfoRequest(user));
            showLoading();
        } else {
            ToastUtils.show(R.string.login_err_tips_nick_lenght);
            nickEdit.setError(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_nickname;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The success path dismisses loading and closes the editor after a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyNickSuccess(LoginInterface.NickUpdateSuccessEvent event) {
        if (event != null) {
            dismissLoading();
            ToastUtils.show(R.string.succeed);
            finishActivity(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyNickfailed(LoginInterface.NickUpdateFailedEvent event) {
        if (event != null) {
            dismissLoading();
            ToastUtils.show(event.message);
        }
    }
}
