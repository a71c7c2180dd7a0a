/*
 * Screen where the user enters the SMS code sent to a phone number. onCreate binds the views,
 * reads the login type, calling code and phone from the intent, wires the listeners and asks for a
 * code at once. The send request may answer that an image captcha is needed. Then the SMS input is
 * swapped for a captcha input, and the next button resends the request with the captcha text.
 * Resend is locked by a countdown that handler messages drive. Submitting follows loginType.type:
 * 2 or 3 verifies the code and opens SetPasswordActivity with the returned session id, and 4 logs
 * in, stores the token in UserSession and navigates.
 */
package com.melnotia.maimai.login;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnotia.log.Logger;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.login.net.LoginErrorHandler;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.bean.LoginResultBean;
import com.melnotia.maimai.login.bean.LoginTokenBean;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.bean.SendSmsCodeBean;
import com.melnotia.maimai.login.event.LoginEvent;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.login.component.AppNavigator;
import com.melnotia.maimai.login.session.UserLoginHelper;
import com.melnotia.maimai.login.widget.LoginNextButton;
import com.melnotia.maimai.login.widget.SMSCodeEditText;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ToastUtils;

/**
 * @description: 输入短信验证码的界面
 */

public class LoginCodeActivity extends LoginBaseActivity {

    /**
     * Handler message `what` for one countdown tick, processed in handleMessage2.
     */
    private static final int MSG_COUNTDOWN = 0; // 消息类型：更新倒计时

    private TextView tvPhone;
    private SMSCodeEditText codeEditText; // 短信验证码输入框
    private LoginNextButton nextButton;
    private TextView resendButton;

    private View imageCodeLayout; // 图形验证码布局
    private EditText imageCodeEdit; // 图形验证码输入框
    private ImageView imageCodeView; // 图形验证码展示框

    /**
     * Blocks overlapping send requests: it is set in onStart and cleared on success or failure, so
     * taps in between return early.
     */
    private boolean sendingSms = false;

    /**
     * Decremented once per tick; startCountdown resets it to 60 and finishCountdown to 1.
     */
    private int countdownSeconds = 60; // 短信验证码重新获取倒计时多少秒，重新获取按钮是可用状态的初始为60s
    private int callingCode; // 手机号正在使用的区号
    private String phone; // 手机号正在使用
    private LoginType loginType; // 当前登录类型
    /**
     * Comes from the send response that asks for a captcha, and goes into the captcha image URL.
     */
    private String sessionId; // 获取图形验证码所需的session id
    /**
     * Chooses what the next button does: while true it resends the SMS request with the captcha,
     * otherwise it submits the code.
     */
    private boolean captchaShown = false; // 是否显示了验证码


    /**
     * Login types other than 2, 3 and 4 match no case, so tapping does nothing.
     */
    private void submitSmsCode() {
        if (TextUtils.isEmpty(codeEditText.getCode())) {
            ToastUtils.show(R.string.login_please_enter_sms_code);
        } else if (loginType == null) {
            ToastUtils.show(R.string.something_is_wrong);
        } else {
            // 2、3：先校验短信验证码；4：直接用短信验证码登录
            switch (loginType.type) {
                case 2:
                case 3:
                    verifySmsCode();
                    break;
                case 4:
                    loginWithSmsCode();
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_code;
    }

    /**
     * One tick shows the current value, locks resend, decrements and reschedules after 1 s while
     * still positive. From 60 the label reads 60 down to 1. On the tick that shows 1 the value
     * drops to 0, and the label switches to "send" with resend enabled.
     */
    @Override
    protected void handleMessage2(Message msg) {
        super.handleMessage2(msg);
        if (msg.what == MSG_COUNTDOWN) {
            resendButton.setText(ResourceUtils.getString(R.string.login_retry_seconds, new Object[]{countdownSeconds}));
            disableResendButton();
            countdownSeconds--;
            if (countdownSeconds > 0) {
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            } else {
                resendButton.setText(ResourceUtils.getString(R.string.send));
                enableResendButton();

            }
        }
    }

    /**
     * Returns early when a request is already in flight, or when the captcha is showing but its
     * input is blank.
     */
    private void requestSmsCode() {
        if (sendingSms) {
            return;
        }
        if (captchaShown && TextUtils.isEmpty(imageCodeEdit.getText().toString().trim())) {
            ToastUtils.show(R.string.login_please_enter_image_code);
            return;
        }

        LoginErrorHandler<HttpResponse<SendSmsCodeBean>> response = new LoginErrorHandler<HttpResponse<SendSmsCodeBean>>() {
            @Override
            protected void onFailure(BaseException error) {
                sendingSms = false;
                handleError(error);

                // Error code 10004 is handled like a successful send: it starts ticking without
                // resetting countdownSeconds and restores the SMS input. Any other error ends the
                // countdown at once.
                if (error.getmErrCode() == 10004) {
                    // 开启倒计时，并恢复短信验证码输入
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 0);
                    resetToPhoneInput();

                } else {
                    // 停止倒计时
                    finishCountdown();
                }
            }

            @Override
            public void onStart() {
                // 开始请求短信校验码
                super.onStart();
                sendingSms = true;
            }

            @Override
            protected void onSuccess(HttpResponse<SendSmsCodeBean> response) {
                sendingSms = false;
                // A response without data goes down the error path as a BaseException built from
                // its code and message.
                if (response.data != null) {
                    if (response.data.isNeedCaptcha()) { // 显示图形验证码，并获取
                        // 保存session id
                        sessionId = response.data.getSessionId();
                        showCaptcha(response.message);
                    } else {
                        // 开始倒计时，重置验证码输入框，并输入验证码

                        startCountdown();
                        resetToPhoneInput();
                    }
                } else {
                    this.onError(new BaseException(response.code, response.message));
                }
            }

            // Hides the SMS input and resend button and shows the captcha row. It turns the next
            // button into an enabled "OK", which with captchaShown set calls requestSmsCode again,
            // and then loads the image.
            private void showCaptcha(String message) {
                if(!TextUtils.isEmpty(message)){
                    ToastUtils.show(message);
                }
                captchaShown = true;

                imageCodeLayout.setVisibility(View.VISIBLE);

                codeEditText.setVisibility(View.GONE);
                resendButton.setVisibility(View.GONE);

                nextButton.setBackgroundResource(R.drawable.btn_login_next_enable);
                nextButton.setText(ResourceUtils.getString(R.string.ok));
                nextButton.setClickable(true);

                imageCodeEdit.requestFocus();

                loadImageCode();
            }

            // Clears the captcha text so later requests send an empty captcha, then recomputes the
            // next button from the SMS input.
            private void resetToPhoneInput() {
                captchaShown = false;
                imageCodeEdit.setText("");

                imageCodeLayout.setVisibility(View.GONE);
                codeEditText.setVisibility(View.VISIBLE);
                resendButton.setVisibility(View.VISIBLE);

                updateNextButton();
            }

            @Override
            public boolean isOk(int code) {
                // Widens the base check so that code 400 also counts as ok.
                return super.isOk(code) || code == 400;
            }
        };

        // The trimmed captcha text is sent with every request; it is empty unless the captcha row
        // was filled in.
        addDisposable(LoginRepository.sendSmsCode(phone, imageCodeEdit.getText().toString().trim(),
                callingCode).subscribeWith(response));
    }

    /**
     * Must run after bindViews, since it writes to tvPhone, and before requestSmsCode, since it
     * sets up the handler that the countdown posts to. A missing calling code defaults to 0.
     */
    private void readIntentExtras() {
        loginType = (LoginType) getIntent().getSerializableExtra("KEY_TYPE");
        callingCode = getIntent().getIntExtra("KEY_CALLINGCODE", 0);
        phone = getIntent().getStringExtra("KEY_PHONE");
        tvPhone.setText(ResourceUtils.getString(R.string.callingcode_phone, new Object[]{callingCode, phone}));

        initHandler();

    }

    private void bindListeners() {
        codeEditText.setCallback(new SMSCodeEditText.SMSCodeCallback() {
            @Override
            public void onCodeComplete(String code) {
                updateNextButton();
            }

            @Override
            public void onCodeChanged() {
                updateNextButton();
            }
        });
        // Tapping the captcha row fetches a new image.
        findViewById(R.id.layout_login_code_imagecode).setOnClickListener(v -> loadImageCode());
        // One button serves two modes: it resends with the captcha while captchaShown is set,
        // otherwise it submits the SMS code.
        nextButton.setOnClickListener(v -> {
            if (captchaShown) {
                requestSmsCode();
            } else {
                submitSmsCode();
            }
        });
        resendButton.setOnClickListener(v -> requestSmsCode());
    }

    private void bindViews() {
        tvPhone = findViewById(R.id.tv_login_code_phone);
        codeEditText = findViewById(R.id.scet_login_code_sms);
        imageCodeLayout = findViewById(R.id.ll_login_code_imagecode);
        imageCodeEdit = findViewById(R.id.et_login_code_imagecode);
        imageCodeView = findViewById(R.id.iv_login_code_imagecode);
        nextButton = findViewById(R.id.btn_login_code_next);
        resendButton = findViewById(R.id.btn_login_code_regetsms);
        nextButton.setText(ResourceUtils.getString(R.string.next));
    }

    /**
     * 加载图形验证码
     */
    private void loadImageCode() {
        // The current-time parameter makes every URL different, so Glide fetches a fresh image
        // instead of reusing a cached one for the same session.
        String url = RemoteConfigManager.UrlConfig.apiUrl + "/api/captcha?sessionId="
                + sessionId + "&t=" + System.currentTimeMillis();
        GlideHelper.loadContext(getContextForDialog(), imageCodeView, url);
        Logger.warn("loadImageCode", url);
    }

    /**
     * Setting the value to 1 makes the next tick the last one: it shows 1, drops to 0, and then
     * shows "send" with resend enabled.
     */
    private void finishCountdown() {
        countdownSeconds = 1;
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 0);
    }

    /**
     * 将重新获取验证码textview设置为可点击状态
     */
    private void enableResendButton() {
        resendButton.setTextColor(ResourceUtils.getColor(R.color.app_main));
        resendButton.setClickable(true);
    }

    /**
     * 将重新获取验证码textview设置为不可点击状态
     */
    private void disableResendButton() {
        resendButton.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        resendButton.setClickable(false);
    }

    /**
     * Shows a loading dialog and posts the phone, code and calling code. Each path out of the
     * response dismisses the dialog: failure, a non-200 code, a missing or invalid token, or the
     * helper's callback.
     */
    private void loginWithSmsCode() {
        // 显示登录对话框
        showLoadingWithMessage(ResourceUtils.getString(R.string.login_login_in));

        LoginErrorHandler<HttpResponse<LoginResultBean>> errHandler = new LoginErrorHandler<HttpResponse<LoginResultBean>>() {
            @Override
            protected void onFailure(BaseException error) {
                dismissLoading();
                handleError(error);
            }

            @Override
            protected void onSuccess(HttpResponse<LoginResultBean> response) {
                if (response.code == 200) {
                    // Without a token the dialog is dismissed and nothing else happens, with no
                    // error shown.
                    if (response.data.getToken() == null) {
                        dismissLoading();
                        return;
                    }
                    final LoginTokenBean token = response.data.getToken();
                    // A token is stored only when the uid is not negative and the token string is
                    // not empty. The IM socket login and UserLoginHelper run only after the
                    // session holds it.
                    if (token.getUid() >= 0 && !TextUtils.isEmpty(token.getToken())) {
                        UserSession.setUid2(token.getUid());
                        UserSession.setToken2(token.getToken());
                        UserSession.setLastPhoneNum2(phone);
                        UserSession.setCountryCode2(callingCode);
                        final boolean isNewUser = response.data.isNewUser();
                        WebSocketManager.getImManager().login();
                        UserLoginHelper.login(getContextForDialog(), new UserLoginHelper.LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                dismissLoading();
                                logLoginEvents();
                                // Sends a LoginEventMessage with code 10 and the new-user flag
                                // before navigating.
                                sendMessage(new LoginInterface.LoginEventMessage(10, isNewUser));
                                // New users go to the set-user screen and then the new-user page.
                                // Existing users go home, and LoginEvent(1) makes
                                // LoginBaseActivity screens that receive it finish themselves.
                                if (isNewUser) {
                                    LoginNavigator.openSetUser(getContextForDialog(), null);

                                    AppNavigator.openNewUserPage(getContextForDialog());
                                } else {
                                    AppNavigator.goHomePage(getContextForDialog());
                                    EventBusHelper.sendMessage(new LoginEvent(1));
                                }
                            }

                            @Override
                            public void onLoginFailure() {
                                dismissLoading();
                            }
                        });

                    } else {
                        dismissLoading();
                    }
                } else {
                    // Non-200 codes reuse onFailure, so the dialog is dismissed and the error goes
                    // to handleError.
                    onFailure(new BaseException(response.code, response.message));
                }
            }
        };

        addDisposable(LoginRepository.loginBySms(phone, codeEditText.getCode(), callingCode).subscribeWith(errHandler));
    }

    /**
     * 开始重新获取短信校验码按钮的倒计时。
     * <p>
     * 不进行任何UI的修改，直接由{@link #handleMessage2(Message)}进行UI的更新。
     */
    private void startCountdown() {
        countdownSeconds = 60;
        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 0);
    }

    /**
     * Enabled only when the code has at least 6 characters and, if the captcha is showing, its
     * input is not blank. The isEmpty check runs first, so length is never read on an empty code.
     */
    private void updateNextButton() {
        if (!TextUtils.isEmpty(codeEditText.getCode())
                && codeEditText.getCode().length() >= 6
                && (!captchaShown || !TextUtils.isEmpty(imageCodeEdit.getText().toString().trim()))) {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_login_next_enable);
            nextButton.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        } else {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_login_next_disable);
            nextButton.setTextColor(ResourceUtils.getColor(R.color.white));
        }
    }

    /**
     * Opens SetPasswordActivity only when the response reports success and carries non-empty data.
     * A success without data leaves the screen unchanged.
     */
    private void verifySmsCode() {
        addDisposable(LoginRepository.verifySms(callingCode, phone, codeEditText.getCode())
                .subscribeWith(new LoginErrorHandler<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException error) {
                        error.printStackTrace();
                        handleError(error);
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> response) {
                        if (response.success) {
                            if (!TextUtils.isEmpty(response.data)) {
                                String data = response.data;
                                // Forwards this screen's own extras with the session id added
                                // under KEY_SESSIONID.
                                Bundle bundle = getExtrasOrEmpty();
                                bundle.putString("KEY_SESSIONID", data);
                                SetPasswordActivity.launch(getFragmentActivity(), bundle);
                            }
                        }
                    }
                }));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        readIntentExtras();
        bindListeners();

        // The first SMS code is requested as soon as the screen opens.
        requestSmsCode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that the captcha input may have opened.
        DisplayUtils.hideSoftInput(imageCodeEdit);
    }
}
