/*
 * Collects avatar, nickname, gender and an optional invite code after phone registration and
 * submits them as the new user's profile. Edits are buffered in a local UserInfo created in
 * onCreate, and the listeners write into it. submitUserInfo validates that object, copies avatar,
 * nickname and gender into the shared AppState.userInfo, and sends it with the invite code through
 * LoginRepository.registerUser. The avatar goes through TakePhotoActivity: the pick dialog, a
 * loading indicator during upload, then the URL read back from AppState.userInfo. The back key,
 * the back button and the title action all open an exit dialog whose OK, like a successful submit,
 * calls finishSetup to open the home page and post LoginEvent(1).
 */
package com.melnotia.maimai.login;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.R;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.analytics.AnalyticsTracker;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.login.bean.LoginSetUserRsp;
import com.melnotia.maimai.login.net.LoginErrorHandler;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.event.LoginEvent;
import com.melnotia.maimai.login.component.AppNavigator;
import com.melnotia.maimai.login.widget.LoginNextButton;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.preference.bean.OneTimePrefBean;
import com.melnotia.maimai.saver.SaverRegistry;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;

/**
 * 设置用户信息
 */
public class SetUserActivity extends TakePhotoActivity implements View.OnClickListener {

    /**
     * Null until initUserInfo runs, so initUserInfo must come before initListeners, because the
     * nickname, gender and upload callbacks write straight into this object.
     */
    private UserInfo userInfo = null;

    private View photoLayout;
    private ImageView avatarView;

    private EditText nicknameEdit;
    private RadioGroup genderGroup;

    private LoginNextButton confirmButton;
    private EditText inviteCodeEdit;
    private HeadView titleView3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setuserinfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // The bundle is passed but not read, so each launch starts with a new, empty UserInfo.
        initUserInfo(getIntentExtras());
        initListeners();
        // The OneTimePrefBean flag makes this analytics event fire only the first time the page is
        // shown; the flag is then set to true.
        if(!SaverRegistry.resolve(OneTimePrefBean.class).isShowProfilePage()){
            AnalyticsTracker.getInstance().logEvent("FirstShow_Profilepage");
            SaverRegistry.resolve(OneTimePrefBean.class).setShowProfilePage(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        sendMessage(new LoginInterface.LoginExitMessage());
        // The keyboard is hidden 300 ms later on the main thread, after the exit message has been
        // sent.
        ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.hideSoftInput(nicknameEdit);
            }
        }, 300);

    }

    protected void initViews() {
        titleView3 = findViewById(R.id.comm_title_ll);
        photoLayout = findViewById(R.id.fl_setuser_photo);
        avatarView = findViewById(R.id.iv_setuser_avatar);
        nicknameEdit = findViewById(R.id.et_setuser_nickname);
        genderGroup = findViewById(R.id.rg_setuser_sex);
        confirmButton = findViewById(R.id.btn_setuser_sure);
        inviteCodeEdit = findViewById(R.id.et_setuser_invitationcode);
        confirmButton.setText(ResourceUtils.getString(R.string.ok));
        confirmButton.setTextColor(ResourceUtils.getColor(R.color.color_333333));
    }

    public void submitUserInfo() {
        // The checks stop at the first missing field in this order: avatar, nickname, gender. A
        // gender of -1 or 0 counts as not chosen; any other value, such as the 1 or 2 set by the
        // radio group, passes.
        String sFaceUrl = userInfo.sAvatar;
        if (TextUtils.isEmpty(sFaceUrl)) {
            ToastUtils.show(R.string.login_please_upload_avatar);
        } else if (StringUtils.isEmpty(userInfo.sNick)) {
            ToastUtils.show(R.string.login_please_enter_nickname);
        } else if (userInfo.iGender == -1 || userInfo.iGender == 0) {
            ToastUtils.show(R.string.login_please_select_sex);
        } else {
            showLoading();
            // The shared AppState user object is changed before the request, so it holds these
            // values even if the server call fails.
            AppState.userInfo.get().setSAvatar(userInfo.getSAvatar());
            AppState.userInfo.get().setSNick(userInfo.getSNick());
            AppState.userInfo.get().setIGender(userInfo.getIGender());
            addDisposable(
                    LoginRepository.registerUser(inviteCodeEdit.getText().toString(), AppState.userInfo.get())
                            .subscribeWith(new LoginErrorHandler<HttpResponse<LoginSetUserRsp>>() {
                                @Override
                                protected void onFailure(BaseException exception) {
                                    exception.printStackTrace();
                                    dismissLoading();
                                    handleError(exception);
                                }

                                @Override
                                protected void onSuccess(HttpResponse<LoginSetUserRsp> oj) {
                                    dismissLoading();
                                    if (oj.success) {
                                        // Stores the same object back into AppState.userInfo once
                                        // the server has accepted the profile.
                                        AppState.userInfo.set(AppState.userInfo.get());
                                        // When there is a reward, the dialog cannot be closed by
                                        // back or by an outside touch. Its OK button is the only
                                        // way on to finishSetup.
                                        if (null != oj.data && oj.data.isHasReward()) {
                                            DialogStyles.confirmTextDialog(getFragmentActivity())
                                                    .setText(ResourceUtils.getString(R.string.welcome_and_get_reward_in_store))
                                                    .setCancelable(false)
                                                    .setCanceledOnTouchOutside(false)
                                                    .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            finishSetup();
                                                        }
                                                    })
                                                    .show();
                                        } else {
                                            finishSetup();
                                        }
                                    } else {
                                        // A rejected response with an empty message gives no
                                        // feedback beyond the dismissed loading indicator.
                                        if (!TextUtils.isEmpty(oj.message)) {
                                            ToastUtils.show(oj.message);
                                        }
                                    }

                                }
                            })
            );
        }
    }

    protected void initListeners() {


        nicknameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The nickname is stored as typed on every change; no trimming is done here.
                userInfo.sNick = s.toString();
            }
        });
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Male maps to 2 and female to 1. Any other checked id leaves the current value
                // unchanged.
                if (checkedId == R.id.rb_setuser_male) {
                    userInfo.iGender = 2;
                } else if (checkedId == R.id.rb_setuser_female) {
                    userInfo.iGender = 1;
                }
            }
        });
        photoLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleView3.setRightTvAction(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setListener(new TakePhotoListener() {
            @Override
            public void onSuccess4(int request, String outPutPath) {
                // Loading is shown once a photo is obtained and cleared by the upload-success,
                // failure or cancel callback.
                showLoading();
            }

            @Override
            public void onFailure(int request, String errorInfo) {
                dismissLoading();
            }

            @Override
            public void onCancel(int request) {
                dismissLoading();
            }


            @Override
            public void onUploadSuccess(int request, String filename, String path) {
                dismissLoading();
                // The URL is taken from AppState.userInfo, not from the callback's filename or
                // path. userInfo.sAvatar is therefore only non-empty if AppState.userInfo already
                // holds an avatar URL at this point.
                userInfo.sAvatar = AppState.userInfo.get().sAvatar;
                loadAvatar(userInfo.sAvatar);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The system back key, onBackClick and the title's right action all open the same exit
        // dialog instead of leaving directly.
        showExitDialog();
    }

    protected void initUserInfo(Bundle intent) {
        this.userInfo = new UserInfo();
    }

    private void finishSetup() {
        // The exit dialog's OK also reaches this method, so leaving without submitting still opens
        // the home page and posts LoginEvent(1).
        AppNavigator.goHomePage(getContextForDialog());
        EventBusHelper.sendMessage(new LoginEvent(1));
        finishActivity(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_setuser_photo:
                // 1000 is the request code passed to the pick dialog.
                showPickDialog(1000);
                break;
            case R.id.btn_setuser_sure:
                submitUserInfo();
                break;
        }
    }

    private void loadAvatar(String avatarUrl) {
        GlideHelper.loadWithDiskCache(this, avatarView, avatarUrl, R.drawable.login_ic_avatar);
        userInfo.sAvatar = avatarUrl;
    }

    @Override
    public boolean shouldSetStatusBar() {
        // The status bar styling is applied here, using white over the title view, before the
        // method returns false.
        StatusBarUtils.setTranslucentForImageView(this, getResources().getColor(R.color.white), findViewById(R.id.comm_title_ll));
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }

    @Override
    protected void onBackClick(View button) {
        showExitDialog();
    }

    @Override
    public boolean onBackPressedEnabled() {
        return false;
    }

    private void showExitDialog() {
        // Only the positive button has an action, and it calls finishSetup.
        DialogStyles.textOnlyDialog(this)
                .setText(getString(R.string.continue_fill_file))
                .setPositive(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finishSetup();
                            }
                        })
                .setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                .show();

    }
}
