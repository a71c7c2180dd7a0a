/*
 * Lets the user choose and confirm a password at the end of phone registration or reset, then
 * signs them in. readIntentExtras reads the session id, calling code, phone and LoginType from the
 * extras keyed by LoginPhoneActivity's constants. submitPassword validates both fields locally,
 * then calls registerByPhonePassword for type 2 or resetPassword for type 3 with that session id.
 * One LoginErrorHandler serves both calls. On success it stores uid, token, phone and code in
 * UserSession, starts the IM connection and runs UserLoginHelper.login, whose callback sends type
 * 2 to profile setup and type 3 to the home page.
 */
package com.melnotia.maimai.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melnotia.maimai.R;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.net.LoginErrorHandler;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.event.LoginEvent;
import com.melnotia.maimai.login.component.AppNavigator;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.login.session.UserLoginHelper;
import com.melnotia.maimai.login.widget.LoginNextButton;
import com.melnotia.maimai.login.widget.PasswordLayout;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ToastUtils;

/**
 * 设置密码
 */
public class SetPasswordActivity extends LoginBaseActivity {

    private LoginType loginType;
    private String sessionId;
    /**
     * Defaults to 0 when the extra is missing and is saved as-is into UserSession, where
     * LoginPhoneActivity treats 0 as no stored code.
     */
    private int callingCode;
    private String phone;

    private PasswordLayout passwordInput;
    private PasswordLayout confirmPasswordInput;
    private LoginNextButton submitButton;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViews();
        bindListeners();
        // Runs after findViews and bindListeners, so the updateSubmitButton call at its end sees
        // both inputs and applies the initial disabled look.
        readIntentExtras();
    }

    private void findViews() {
        passwordInput = findViewById(R.id.et_setpassword_pwd1);
        confirmPasswordInput = findViewById(R.id.et_setpassword_pwd2);
        submitButton = findViewById(R.id.btn_setpassword_login);
        passwordInput.setHint(ResourceUtils.getString(R.string.enter_password));
        confirmPasswordInput.setHint(ResourceUtils.getString(R.string.reenter_password));
        submitButton.setText(ResourceUtils.getString(R.string.login));
    }

    private void bindListeners() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitButton();
            }
        };
        // Both fields share the same watcher, so editing either one re-evaluates the button from
        // both texts.
        passwordInput.setTextWatcher(textWatcher);
        confirmPasswordInput.setTextWatcher(textWatcher);

        submitButton.setOnClickListener(v -> {
            submitPassword();
        });

    }

    private void submitPassword() {
        final String str1 = passwordInput.getText();
        final String str2 = confirmPasswordInput.getText();
        // The checks run in a fixed order and stop at the first failure, so only one toast is
        // shown per tap.
        if (TextUtils.isEmpty(str1)) {
            ToastUtils.show(R.string.enter_password);
            return;
        }
        if (TextUtils.isEmpty(str2)) {
            ToastUtils.show(R.string.reenter_password);
            return;
        }
        if (!TextUtils.equals(str1, str2)) {
            ToastUtils.show(R.string.two_pwd_donot_match);
            return;
        }
        // Length is checked on the confirmed text and the bounds are inclusive: 8 and 16
        // characters pass, while 7 or 17 are rejected. Only the length is checked here.
        if (str2.length() < 8 || str2.length() > 16) {
            ToastUtils.show(R.string.characters_8_16_contain_symbol_digit);
            return;
        }
        // Validation still runs when the type extra is absent, but then nothing is sent and no
        // loading indicator is shown.
        if (null == loginType) {
            return;
        }
        showLoadingWithMessage(ResourceUtils.getString(R.string.login_login_in));
        LoginErrorHandler errorHandler = new LoginErrorHandler<HttpResponse<LoginTokenBean>>() {
            @Override
            protected void onFailure(BaseException exception) {
                exception.printStackTrace();
                dismissLoading();
                handleError(exception);
            }

            @Override
            protected void onSuccess(HttpResponse<LoginTokenBean> obj) {
                // A response can arrive without a transport error yet carry success false. Its
                // code and message are wrapped in a BaseException so it takes the same handleError
                // path as a network failure.
                if (obj.success) {
                    UserSession.setUid2(obj.data.getUid());
                    UserSession.setToken2(obj.data.getToken());
                    // LoginPhoneActivity.initData reads these two values back to pre-fill the next
                    // login.
                    UserSession.setLastPhoneNum2(phone);
                    UserSession.setCountryCode2(callingCode);
                    WebSocketManager.getImManager().login();
                    UserLoginHelper.login(getContextForDialog(), new UserLoginHelper.LoginCallback() {
                        @Override
                        public void onLoginSuccess() {
                            dismissLoading();
                            logLoginEvents();
                            // loginType was checked for null before the request, so these branches
                            // can read it. Type 2 opens SetUser and the new-user page; type 3 goes
                            // home and posts LoginEvent(1).
                            if (loginType.type == 2) {
                                sendMessage(new LoginInterface.LoginEventMessage(10, true));
                                LoginNavigator.openSetUser(getContextForDialog(), null);
                                AppNavigator.openNewUserPage(getContextForDialog());

                            } else if (loginType.type == 3) {
                                sendMessage(new LoginInterface.LoginEventMessage(10, false));
                                AppNavigator.goHomePage(getContextForDialog());
                                EventBusHelper.sendMessage(new LoginEvent(1));
                            }
                        }

                        @Override
                        public void onLoginFailure() {
                            // Only the loading indicator is cleared here; the uid, token and other
                            // session values stored above remain.
                            dismissLoading();

                        }
                    });
                } else {
                    dismissLoading();
                    handleError(new BaseException(obj.code, obj.message));
                }
            }
        };
        if (loginType.type == 2) {
            addDisposable(LoginRepository.registerByPhonePassword(sessionId, str2).subscribeWith(
                    errorHandler
            ));
        } else if (loginType.type == 3) {
            addDisposable(LoginRepository.resetPassword(sessionId, str2).subscribeWith(
                    errorHandler
            ));
        }
    }

    private void readIntentExtras() {
        sessionId = getIntent().getStringExtra(LoginPhoneActivity.EXTRA_SESSION_ID);
        callingCode = getIntent().getIntExtra(LoginPhoneActivity.EXTRA_CALLING_CODE, 0);
        phone = getIntent().getStringExtra(LoginPhoneActivity.EXTRA_PHONE);
        loginType = (LoginType) getIntent().getSerializableExtra(LoginPhoneActivity.EXTRA_TYPE);
        updateSubmitButton();
    }

    private void updateSubmitButton() {
        String str1 = passwordInput.getText();
        String str2 = confirmPasswordInput.getText();
        // The button is enabled only when both fields have text. Matching and length are left to
        // submitPassword.
        if (TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) {
            submitButton.setClickable(false);
            submitButton.setBackgroundResource(R.drawable.btn_login_next_disable);
            submitButton.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            submitButton.setClickable(true);
            submitButton.setBackgroundResource(R.drawable.btn_login_next_enable);
            submitButton.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        }
    }


    /**
     * A null bundle starts the screen with no extras. In that case loginType is null and
     * submitting sends nothing.
     */
    public static void launch(Context context, Bundle extras) {
        Intent launcher = new Intent(context, SetPasswordActivity.class);
        if (extras != null) {
            launcher.putExtras(extras);
        }
        context.startActivity(launcher);
    }
}
