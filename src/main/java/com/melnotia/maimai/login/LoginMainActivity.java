/*
 * Shows the login screen with Facebook, Google and phone options, plus a debug-mode switch in
 * debug builds. Facebook results reach the callback registered with callbackManager, and Google
 * results reach onActivityResult. Both end in performLogin, which shows a loading view and
 * subscribes a LoginRequestCallback to the open-id request; that callback and
 * LoginCompleteListener finish the session and navigation. Phone login hands off to another
 * screen. On creation the activity shows any pending ban or kick-out notice held in static state,
 * then clears it so the notice appears once.
 */
package com.melnotia.maimai.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.mylhyl.circledialog.CircleDialog;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.DefaultValues;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.common.util.ActivityNavigator;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.preference.bean.OneTimePrefBean;
import com.melnotia.maimai.saver.SaverRegistry;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.dialog.KickoutDialog;
import com.melnotia.maimai.ui.widget.SwitchButton;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.Arrays;

public class LoginMainActivity extends LoginBaseActivity {

    private static final String TAG = "LoginMainActivity";
    /**
     * onActivityResult matches this request code to pick out the Google sign-in result; Facebook
     * results are routed through callbackManager instead.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;
    /**
     * Created in registerFacebookCallback during onCreate; onActivityResult feeds it every result
     * so the Facebook SDK can reach its registered callback.
     */
    private CallbackManager callbackManager;
    private View debugPanel;
    private SwitchButton debugSwitch;

    @Override
    public boolean shouldSetStatusBar() {
        StatusBarUtils.setTranslucentStatusBar(this);
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_main;
    }

    private void initDebugPanel() {
        // Only debug builds show the panel; in other builds debugPanel and debugSwitch stay null.
        if (ActivityNavigator.isDebugBuild()) {
            debugPanel = findViewById(R.id.ll_login_main_layout);
            debugSwitch = (SwitchButton) findViewById(R.id.sb_login_main_debug);
            debugPanel.setVisibility(View.VISIBLE);
            debugSwitch.setChecked(ActivityNavigator.isDebugMode());
            debugPanel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch flips before the dialog opens, so it shows the pending choice.
                    // Confirming stores it in AppState.debugMode and relaunches the app after 500
                    // ms, while cancelling flips it back. The dialog can't be dismissed any other
                    // way, so the switch and the stored value stay in step.
                    debugSwitch.setChecked(!debugSwitch.isChecked());
                    DialogStyles.confirmTextDialog(LoginMainActivity.this)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setText("")
                            .setPositive("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    AppState.debugMode.set(debugSwitch.isChecked());
                                    ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.relaunchApp(true);
                                        }
                                    }, 500);
                                }
                            })
                            .configNegative(DialogStyles.buttonGray)
                            .setNegative("", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    debugSwitch.setChecked(!debugSwitch.isChecked());
                                }
                            })
                            .show();
                }
            });
        }
    }

    private void registerFacebookCallback() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Accepts the result only if the access token has both a non-empty user id and a
                // non-empty token string; only the token string is sent to the server.
                if (loginResult != null && loginResult.getAccessToken() != null
                        && !TextUtils.isEmpty(loginResult.getAccessToken().getUserId())
                        && !TextUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                    LoginType loginType = new LoginType();
                    loginType.accessToken = loginResult.getAccessToken().getToken();
                    // Type 11 marks the Facebook path; the Google path in onActivityResult uses
                    // 13.
                    loginType.type = 11;
                    performLogin(loginType);
                } else {
                    ToastUtils.show(R.string.login_failed_and_try);
                }

            }

            @Override
            public void onCancel() {
                ToastUtils.show(R.string.operate_cancel);
            }

            @Override
            public void onError(FacebookException e) {
                // A null exception produces no message at all.
                if (e != null) {
                    e.printStackTrace();
                    ToastUtils.show(e.getMessage());
                }
            }
        });
    }

    private void setupLoginButtons() {
        findViewById(R.id.btn_login_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithFacebook();
                // Each button starts its login first. Only on the very first click of that button
                // does it log a FirstClick event and set the matching OneTimePrefBean flag, so
                // later clicks skip the event.
                if (!SaverRegistry.resolve(OneTimePrefBean.class).isClickFacebook()) {
                    AnalyticsTracker.getInstance().logEvent("FirstClick_Facebook");
                    SaverRegistry.resolve(OneTimePrefBean.class).setClickFacebook(true);
                }
            }
        });
        findViewById(R.id.btn_login_google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithGoogle();
                if (!SaverRegistry.resolve(OneTimePrefBean.class).isClickGoogle()) {
                    AnalyticsTracker.getInstance().logEvent("FirstClick_Google");
                    SaverRegistry.resolve(OneTimePrefBean.class).setClickGoogle(true);
                }
            }
        });
        findViewById(R.id.btn_login_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWithPhone();
                if (!SaverRegistry.resolve(OneTimePrefBean.class).isClickMobile()) {
                    AnalyticsTracker.getInstance().logEvent("FirstClick_Mobile");
                    SaverRegistry.resolve(OneTimePrefBean.class).setClickMobile(true);
                }
            }
        });
    }

    private void loginWithFacebook() {
        // Logs out any earlier Facebook session before requesting a fresh login with only the
        // public_profile permission. The result comes back through onActivityResult to
        // callbackManager.
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                LoginManager.getInstance().logOut();
                LoginManager.getInstance().logInWithReadPermissions(LoginMainActivity.this, Arrays.asList("public_profile"));
            }
        });
    }

    /**
     * Keeps the last ban dialog so a repeat call can dismiss it before building a new one.
     */
    CircleDialog.Builder banDialog;

    private void showBanDialog() {
        Logger.withTag("LoginMainActivity").warn("showBanDialog--show dialog--");

        // DefaultValues.defaultId is treated as a ban end time in seconds since the epoch; zero or
        // less means there is no ban to show.
        if (DefaultValues.defaultId > 0) {
            final String tips;
            // Only years affects the text. For example, a ban ending two days from now gives time
            // 172800, min 2880, hour 48, day 2 and years 0, so the temporary-ban text is used. The
            // permanent text needs years of at least 11, which means at least 4015 days remaining.
            long time = DefaultValues.defaultId - (System.currentTimeMillis() / 1000);
            long min = time / 60;
            long hour = min / 60;
            long day = hour / 24;
            long years = day / 365;

            if (years > 10) {
                tips = ResourceUtils.getString(R.string.account_been_permanently_banned);
            } else {
                tips = ResourceUtils.getString(R.string.account_been_banned_try);
            }

            if (banDialog != null) {
                banDialog.dismiss();
            }

            banDialog = DialogStyles.confirmTextDialog(this)
                    .configPositive(DialogStyles.buttonBlue)
                    .configNegative(DialogStyles.buttonGray)
                    .setText(tips)
                    .setPositive(getString(R.string.apply_for_unblocking), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the feedback screen through its implicit action, in a new task
                            // kept out of the recents list.
                            Intent intent = new Intent();
                            intent.setAction("com.melnotia.maimai.FeedbackActivity");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            intent.addCategory("android.intent.category.DEFAULT");
                            startActivity(intent);
                            ActivityAnimUtils.applyOpenAnim(getFragmentActivity());
                        }
                    })
                    .setNegative(getString(R.string.cancel), (View.OnClickListener) null);
            banDialog.show();

            // Clearing the end time means a later onCreate won't show the ban dialog again.
            DefaultValues.defaultId = 0L;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook manager first; the Google branch below runs
        // independently of it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled, and the
                // catch below shows the generic failure toast.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    Logger.withTag("LoginMainActivity").debug("" + account.getId());
                    Logger.withTag("LoginMainActivity").debug("" + account.getDisplayName());
                }
                // Only the ID token is sent to the server; the account id and display name are
                // just logged.
                if (account != null && !TextUtils.isEmpty(account.getIdToken())) {
                    LoginType loginType = new LoginType();
                    loginType.accessToken = account.getIdToken();
                    loginType.type = 13;
                    performLogin(loginType);
                } else {
                    ToastUtils.show(R.string.login_failed_and_try);
                }
            } catch (ApiException e) {
                e.printStackTrace();
                ToastUtils.show(R.string.login_failed_and_try);
            }

        }
    }

    private void loginWithGoogle() {
        // Asks for an ID token, id, profile and email, then starts the sign-in screen under
        // REQUEST_GOOGLE_SIGN_IN so onActivityResult can handle the reply.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("")
                .requestId()
                .requestProfile()
                .requestEmail().build();
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    private void loginWithPhone() {
        LoginNavigator.openPhoneLogin(getFragmentActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both this check and the one inside showBanDialog read the same static value.
        if (DefaultValues.defaultId > 0) {
            showBanDialog();
        }
        // The kick-out flag is consumed here: the dialog shows once and the flag is reset.
        if (AppState.kickedOut) {
            Logger.withTag("LoginMainActivity").warn("finishByKickOut--show dialog--");
            KickoutDialog kickoutDialog = new KickoutDialog(getContextForDialog());
            if (!kickoutDialog.isShowing()) {
                kickoutDialog.show();
            }
            AppState.kickedOut = false;
        }
        // The Facebook callback is registered in onCreate, and the buttons are only wired in
        // onPostCreate, so callbackManager exists before any login can start.
        registerFacebookCallback();
        initDebugPanel();

        // Logs FirstShow_Loginpage only on the first display, using the same one-time-flag pattern
        // as the buttons.
        if (!SaverRegistry.resolve(OneTimePrefBean.class).isShowLoginPage()) {
            AnalyticsTracker.getInstance().logEvent("FirstShow_Loginpage");
            SaverRegistry.resolve(OneTimePrefBean.class).setShowLoginPage(true);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed with no logged-in user, for any reason other than a
        // configuration change such as rotation, the process is killed, so leaving the login
        // screen without logging in closes the app. Without the configuration check, a rotation
        // would end the app.
        if (!UserSession.isLoggedIn() && !isChangingConfigurations()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the Facebook callback is already registered when the buttons
        // become active.
        setupLoginButtons();

    }

    private void performLogin(LoginType loginType) {
        // The loading view shown here is hidden by LoginRequestCallback or LoginCompleteListener
        // on every outcome; the subscription is handed to addDisposable.
        showLoadingWithMessage(ResourceUtils.getString(R.string.login_login_in));
        addDisposable(LoginRepository.loginByOpenId(loginType)
                .subscribeWith(new LoginRequestCallback(this, loginType)));
    }

}
