/*
 * Takes a password for a phone number passed in through launch and logs in with it. onCreate binds
 * views, reads the calling code and phone from the intent, and wires listeners; the login button
 * works only while the password field is not empty. A successful reply stores the uid, token,
 * phone and calling code in UserSession and starts the IM socket login. UserLoginHelper then
 * finishes setup before the app goes home and posts a LoginEvent. The forgot-password and SMS
 * links each ask for confirmation, then open SMS verification with a type code.
 */
package com.melnotia.maimai.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.login.net.LoginErrorHandler;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.event.LoginEvent;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.login.component.AppNavigator;
import com.melnotia.maimai.login.session.UserLoginHelper;
import com.melnotia.maimai.login.widget.LoginNextButton;
import com.melnotia.maimai.login.widget.PasswordLayout;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.user.login.LoginInterface;

public class LoginPasswordActivity extends LoginBaseActivity {

    private PasswordLayout passwordInput;
    private LoginNextButton nextButton;
    private TextView forgetPasswordButton;
    private TextView smsLoginButton;

    /**
     * Defaults to 0 when the intent has no calling code, just as phoneNumber becomes null when the
     * phone extra is missing; both values feed the display text and the login request.
     */
    private int callingCode;
    private String phoneNumber;
    private TextView phoneText; //顯示手機

    private void initData() {
        // These keys must match the ones written in launch.
        callingCode = getIntent().getIntExtra("KEY_CALLINGCODE", 0);
        phoneNumber = getIntent().getStringExtra("KEY_PHONE");
        phoneText.setText(ResourceUtils.getString(R.string.callingcode_phone, callingCode, phoneNumber));
        nextButton.setText(ResourceUtils.getString(R.string.login));
        // Called once here so the button starts in the right state before any typing;
        // afterTextChanged keeps it current after that.
        refreshNextButton();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData writes to phoneText and nextButton, and bindListeners sets
        // up passwordInput, so the views must be bound first or these calls would hit null fields.
        bindViews();
        initData();
        bindListeners();
    }


    private void bindListeners() {
        passwordInput.setHint(ResourceUtils.getString(R.string.enter_password));
        passwordInput.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only this callback does any work; the button state follows every edit.
                refreshNextButton();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitLogin();
            }
        });
        forgetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link does nothing until the user confirms; the positive button opens
                // verification with type 3.
                DialogStyles.confirmTextDialog(getFragmentActivity())
                        .setText(ResourceUtils.getString(R.string.are_you_sure_do_this))
                        .configNegative(DialogStyles.buttonGray)
                        .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null)
                        .setPositive(ResourceUtils.getString(R.string.ok),
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openVerification(3);
                            }
                        })
                        .show();
            }
        });
        smsLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same confirmation as the forgot-password link, but it opens verification with
                // type 4.
                DialogStyles.confirmTextDialog(getFragmentActivity())
                        .setText(ResourceUtils.getString(R.string.are_you_sure_do_this))
                        .configNegative(DialogStyles.buttonGray)
                        .setNegative(ResourceUtils.getString(R.string.cancel), (View.OnClickListener) null)
                        .setPositive(ResourceUtils.getString(R.string.ok),
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openVerification(4);
                            }
                        })
                        .show();
            }
        });
    }

    private void bindViews() {
        this.phoneText = findViewById(R.id.tv_login_pwd_phone);
        this.passwordInput = (PasswordLayout) findViewById(R.id.et_login_pwd_password);
        nextButton = (LoginNextButton) findViewById(R.id.btn_login_pwd_next);
        forgetPasswordButton = (TextView) findViewById(R.id.tv_login_pwd_forget);
        smsLoginButton = (TextView) findViewById(R.id.tv_login_pwd_withsms);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_password;
    }

    private void submitLogin() {
        showLoadingWithMessage(ResourceUtils.getString(R.string.login_login_in));
        // Failures arrive two ways: through onFailure, and as a reply whose success flag is false,
        // which is turned into a BaseException with the reply's code and message. Both paths hide
        // the loading view and go to handleError.
        addDisposable(
                LoginRepository.loginByPhonePassword(callingCode, phoneNumber, passwordInput.getText())
                        .subscribeWith(new LoginErrorHandler<HttpResponse<LoginTokenBean>>() {
                            @Override
                            protected void onFailure(BaseException httpException) {
                                httpException.printStackTrace();
                                dismissLoading();
                                handleError(httpException);
                            }

                            @Override
                            protected void onSuccess(HttpResponse<LoginTokenBean> result) {
                                if (result.success) {
                                    UserSession.setUid2(result.data.getUid());
                                    UserSession.setToken2(result.data.getToken());
                                    // Unlike the open-id path in LoginRequestCallback, this path
                                    // also saves the phone number and calling code.
                                    UserSession.setLastPhoneNum2(phoneNumber);
                                    UserSession.setCountryCode2(callingCode);
                                    WebSocketManager.getImManager().login();
                                    UserLoginHelper.login(getContextForDialog(), new UserLoginHelper.LoginCallback() {
                                        @Override
                                        public void onLoginSuccess() {
                                            dismissLoading();
                                            logLoginEvents();
                                            // The event always reports type 10 and not a new user,
                                            // since password login never takes the new-user path.
                                            sendMessage(new LoginInterface.LoginEventMessage(10, false));
                                            // Navigates home and posts LoginEvent(1), but doesn't
                                            // finish this activity, unlike LoginCompleteListener
                                            // on the open-id path.
                                            AppNavigator.goHomePage(getContextForDialog());
                                            EventBusHelper.sendMessage(new LoginEvent(1));
                                        }

                                        @Override
                                        public void onLoginFailure() {
                                            dismissLoading();
                                        }
                                    });

                                } else {
                                    dismissLoading();
                                    handleError(new BaseException(result.code, result.message));
                                }
                            }
                        })
        );
    }

    private void refreshNextButton() {
        if (TextUtils.isEmpty(passwordInput.getText())) {
            // Making the button unclickable is what blocks submitLogin with an empty password; the
            // drawable and text color only show that state.
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_login_next_disable);
            nextButton.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_login_next_enable);
            nextButton.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        }
    }

    public static void launch(Context context, int callingCode, String phone) {
        Intent intent = new Intent(context, LoginPasswordActivity.class);
        intent.putExtra("KEY_CALLINGCODE", callingCode);
        intent.putExtra("KEY_PHONE", phone);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // isn't an Activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void openVerification(int type) {
        // Adds a LoginType with the given type under KEY_TYPE to the bundle from getExtrasOrEmpty,
        // then hands that bundle to the SMS verification screen.
        Bundle bundle = getExtrasOrEmpty();
        LoginType loginType = new LoginType();
        loginType.type = type;
        bundle.putSerializable("KEY_TYPE", loginType);
        LoginNavigator.openSmsVerification(getFragmentActivity(), bundle);
    }

}
