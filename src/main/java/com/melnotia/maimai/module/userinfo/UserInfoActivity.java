/*
 * Shows the current user's profile (avatar, nickname, gender, signature, birthday and country) and
 * routes each row tap through onClick. The avatar goes through the photo pick and upload flow of
 * TakePhotoActivity via a listener. Gender, birthday and country are written into the userInfo
 * field in place and sent directly as an UpdateUserInfoRequest, while nickname and signature open
 * their editor activities. The country list is loaded lazily on a worker thread and handed back
 * through the handler to handleMessage2. Update results arrive as EventBus events that re-read
 * AppState and redraw the rows. onCreate also fetches the silent status that editNickname and
 * editSign check.
 */
package com.melnotia.maimai.module.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mika.alo.R;
import com.mylhyl.circledialog.params.CircleItem;
import com.mylhyl.circledialog.view.listener.OnCircleItemClickListener;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.SilentBean;
import com.melnotia.maimai.net.model.jce.UserInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.picker.OptionsPickerView;
import com.melnotia.maimai.ui.picker.TimePickerView;
import com.melnotia.maimai.ui.picker.util.DateConverter;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.widget.UserInfoCell;
import com.melnotia.maimai.user.login.LoginInterface;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.utils.TimeUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.sahooz.library.Country;
import com.sahooz.library.CountryUtils;
import com.sahooz.library.ExceptionCallback;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserInfoActivity extends TakePhotoActivity implements View.OnClickListener {

    private ImageView avatarView;
    private RelativeLayout avatarRow;
    private UserInfoCell nicknameCell;
    private UserInfoCell genderCell;
    private UserInfoCell signCell;
    private UserInfoCell birthdayCell;
    private UserInfoCell cityCell;

    /**
     * Captured when the activity is built and re-read after an avatar upload or a user update.
     * The pickers edit this object in place.
     */
    private UserInfo userInfo = AppState.userInfo.get();

    /**
     * This flag is set true only in handleMessage2 after a successful load. While it is false,
     * every country tap starts a new load.
     */
    private boolean countriesLoaded = false;
    /**
     * The list is filled only by loadCountries, and entries are appended, never cleared. Its order
     * is the picker's order, so the picker's option1 index points into it.
     */
    private List<Country> countries = new ArrayList<>();

    private void loadCountries() {
        // Runs on a worker thread from openCountryPicker. Only type 1 entries are kept, and the result
        // goes back through the handler.
        List<Country> all = CountryUtils.getAll(this, (ExceptionCallback) null);
        // A null or empty result counts as failure and adds nothing. countriesLoaded then stays
        // false, so the next tap retries.
        if (all != null && all.size() > 0) {
            for (Country country : all) {
                if (country.getType() == 1) {
                    countries.add(country);
                }
            }
            handler.sendEmptyMessage(MSG_COUNTRIES_LOADED);
        } else {
            handler.sendEmptyMessage(MSG_COUNTRIES_FAILED);
        }
    }

    private void initViews() {

        avatarView = findViewById(R.id.avatar);

        avatarRow = findViewById(R.id.user_avatar_rl);
        nicknameCell = findViewById(R.id.nickname);
        genderCell = findViewById(R.id.gender);
        signCell = findViewById(R.id.sSign);
        birthdayCell = findViewById(R.id.iBirthday);
        cityCell = findViewById(R.id.sCity);

        avatarRow.setOnClickListener(this);
        nicknameCell.setOnClickListener(this);
        genderCell.setOnClickListener(this);
        signCell.setOnClickListener(this);
        birthdayCell.setOnClickListener(this);
        cityCell.setOnClickListener(this);

        // After an upload succeeds, userInfo is re-read from AppState and every row is redrawn.
        // The avatar shown is therefore whatever AppState holds at that moment.
        setListener(new TakePhotoListener() {
            @Override
            public void onSuccess4(int code, String url) {
                showLoading();
            }

            @Override
            public void onFailure(int code, String msg) {
                dismissLoading();
            }

            @Override
            public void onUploadSuccess(int code, String msg, String url) {
                dismissLoading();
                userInfo = AppState.userInfo.get();
                refreshUserInfo();
            }

            @Override
            public void onCancel(int code) {

            }
        });
    }

    /**
     * A row is set only when its value is present, and an empty or zero value leaves the row's
     * previous content. Gender 1 shows female and 2 shows male, while any other value leaves the
     * row alone. The birthday is an int in yyyyMMdd form; for example, 19980101 is turned into a
     * string and formatted by formatBirthday.
     */
    private void refreshUserInfo() {
        if (userInfo != null) {
            loadAvatar(userInfo.sAvatar);

            if (!TextUtils.isEmpty(userInfo.sNick)) {
                nicknameCell.setContent(userInfo.sNick);
            }

            if (userInfo.iGender == 1) {
                genderCell.setContent(BaseApplication.getStringRes(R.string.female));
            } else if (userInfo.iGender == 2) {
                genderCell.setContent(BaseApplication.getStringRes(R.string.male));
            }

            if (userInfo.iBirthday > 0) {
                birthdayCell.setContent(formatBirthday(userInfo.iBirthday + ""));
            }

            if (!TextUtils.isEmpty(userInfo.sCountry)) {
                cityCell.setContent(userInfo.sCountry);
            }

            if (!TextUtils.isEmpty(userInfo.sSign)) {
                signCell.setContent(userInfo.sSign);
            }
        }
    }

    /**
     * On selection, the chosen country's English name is stored in userInfo.sCountry and sent. The
     * city row is not updated here and waits for the UserUpdateEvent refresh. For preselection,
     * indexOf compares with equals, so whether a match is found depends on Country's equals
     * against a Country built from the stored name. No match, or no stored country, selects the
     * first entry.
     */
    private void showCountryPicker() {
        OptionsPickerView pvCountry = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View view) {
                userInfo.sCountry = countries.get(option1).getEn();
                sendMessage(new LoginInterface.UpdateUserInfoRequest(userInfo));
            }
        }).setBgColorOptions(0xff000000).setOffsetY(-16777216).build();
        pvCountry.setPicker(countries);
        if (countries != null && userInfo != null && userInfo.sCountry != null) {
            int index = countries.indexOf(new Country(userInfo.sCountry));
            if (index >= 0) {
                pvCountry.setSelectedOption1(index);
            } else {
                pvCountry.setSelectedOption1(0);
            }
        } else {
            pvCountry.setSelectedOption1(0);
        }
        pvCountry.show();
    }

    public void showAvatarPicker() {
        showPickDialog(1000);
    }


    public void showBirthdayPicker() {

        // The three true flags in setType give year, month and day columns only, with non-cyclic
        // wheels.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Date now = new Date();
                // A birthday in the future is replaced by today
                if (date.compareTo(now) > 0) {
                    userInfo.iBirthday = DateConverter.toDateInt(now);
                } else {
                    userInfo.iBirthday = DateConverter.toDateInt(date);
                }
                // Unlike the country picker, the row here is updated at once, before the server
                // answers.
                birthdayCell.setContent(formatBirthday(userInfo.iBirthday + ""));
                sendMessage(new LoginInterface.UpdateUserInfoRequest(userInfo));
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLabels("", "", "", ""
                , "", "").setCyclic(false)
                .setTextColor(0xFF444444).setContentTextSize(21).setDecorView(null).build();

        Calendar calendar = Calendar.getInstance();
        // The picker preselects the stored birthday, or 1 January 1998 when none is set (Calendar
        // months start at 0).
        if (userInfo.iBirthday > 0) {
            calendar.setTime(DateConverter.parseDate(userInfo.iBirthday + ""));
            pvTime.setDate(calendar);
        } else {
            calendar.set(1998, 0, 1);
            pvTime.setDate(calendar);
        }
        pvTime.show();
    }


    /**
     * On the first tap, the method shows loading, sets up the handler and runs loadCountries off
     * the main thread. initHandler runs before the worker starts because the worker posts its
     * result to that handler. Once a load has succeeded, later taps open the picker directly.
     */
    public void openCountryPicker() {
        if (countriesLoaded) {
            showCountryPicker();
        } else {
            showLoading();
            initHandler();
            ThreadUtils2.runOnWorkerThread(new Runnable() {
                @Override
                public void run() {
                    loadCountries();
                }
            });
        }
    }

    /**
     * List position 0 is stored as gender 1 (female) and position 1 as gender 2 (male), which
     * matches refreshUserInfo. Cancel has no listener of its own.
     */
    public void showGenderPicker() {
        CircleItem[] items = {
                CircleItem.of(getString(R.string.female)),
                CircleItem.of(getString(R.string.male))
        };
        DialogStyles.styledItemsDialog(this)
                .setItems(items, new OnCircleItemClickListener() {
                    @Override
                    public void onItemClick(View parent, CircleItem item, int position) {
                        UserInfoActivity.this.userInfo.iGender = position + 1;
                        if (UserInfoActivity.this.userInfo.iGender == 1) {
                            UserInfoActivity.this.genderCell.setContent(getString(R.string.female));
                        } else if (UserInfoActivity.this.userInfo.iGender == 2) {
                            UserInfoActivity.this.genderCell.setContent(getString(R.string.male));
                        }
                        sendMessage(new LoginInterface.UpdateUserInfoRequest(userInfo));
                    }
                }).setNegative(getString(R.string.cancel), (View.OnClickListener) null).show();
    }


    public void editNickname() {
        // isSilent reads the silent time that the status fetch in onCreate writes. Until that
        // fetch returns, the check uses whatever AppState already held.
        if(AppState.userInfo.get().isSilent()){
            ToastUtils.show(R.string.you_are_silented_to_use_this);
            return;
        }
        startActivity(new Intent(this, UpdateNickNameActivity.class));
        ActivityAnimUtils.applyOpenAnim(this);
    }

    public void editSign() {
        if(AppState.userInfo.get().isSilent()){
            ToastUtils.show(R.string.you_are_silented_to_use_this);
            return;
        }
        startActivity(new Intent(this, UpdateUserSignActivity.class));
        ActivityAnimUtils.applyOpenAnim(this);
    }

    /**
     * The nickname editor's success event is handled here too, so this row updates from AppState
     * without waiting for a full refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void UpdateUserNickSuccessed(LoginInterface.NickUpdateSuccessEvent event) {
        if (event != null) {
            nicknameCell.setContent(AppState.userInfo.get().sNick);
            ToastUtils.show(R.string.succeed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_avatar_rl) {
            showAvatarPicker();
        } else if (v.getId() == R.id.nickname) {
            editNickname();
        } else if (v.getId() == R.id.gender) {
            showGenderPicker();
        } else if (v.getId() == R.id.sSign) {
            editSign();
        } else if (v.getId() == R.id.iBirthday) {
            showBirthdayPicker();
        } else if (v.getId() == R.id.sCity) {
            openCountryPicker();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        refreshUserInfo();
        // The silent status is fetched on each create. On success, the silent time is written onto
        // the AppState user and that same object is passed back to AppState.userInfo.set. A
        // failure is only printed.
        addDisposable(
                MaiMaiAgent.getSilentStatus().subscribeWith(new ResponseObserver<HttpResponse<SilentBean>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<SilentBean> data) {
                        if (data.data != null) {
                            AppState.userInfo.get().setSilentTime(data.data.getSilentAtSeconds());
                            AppState.userInfo.set(AppState.userInfo.get());
                        }
                    }
                })
        );
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyNickfailed(LoginInterface.NickUpdateFailedEvent event) {
        if (event != null) {
            dismissLoading();
            ToastUtils.show(event.message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyUserInfoSuccess(LoginInterface.UserUpdateEvent event) {
        if (event != null) {
            // This event also answers the gender, birthday and country requests sent from this
            // screen, as well as the signature editor's request.
            dismissLoading();
            // The child editors store a changed clone in AppState.
            userInfo = AppState.userInfo.get();
            refreshUserInfo();
        }
    }

    /**
     * The input is parsed as yyyyMMdd in the English locale and re-emitted in the
     * TimeUtils.DATE_DMY pattern. Any parse failure returns "". SimpleDateFormat is lenient by
     * default, so "19981301" is read as 1 January 1999 rather than rejected.
     */
    public static String formatBirthday(String orignStr) {
        String outputStr = "";
        try {
            DateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat(TimeUtils.DATE_DMY, Locale.ENGLISH);
            Date date;
            date = inputFormat.parse(orignStr);
            outputStr = outputFormat.format(date);
        } catch (Exception e) {

        }
        return outputStr;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    private void loadAvatar(String url) {
        GlideHelper.loadWithPlaceholder(this, avatarView, url, R.drawable.ic_mine_avatar);
    }


    /**
     * These are the message codes that loadCountries posts from the worker and handleMessage2
     * reads on the handler's thread.
     */
    private static final int MSG_COUNTRIES_LOADED = 2;
    private static final int MSG_COUNTRIES_FAILED = 3;

    @Override
    protected void handleMessage2(Message msg) {
        // The superclass gets the message first so its own handling still runs, and codes other
        // than these two are ignored here.
        super.handleMessage2(msg);
        switch (msg.what) {
            case MSG_COUNTRIES_LOADED:
                countriesLoaded = true;
                dismissLoading();
                showCountryPicker();
                break;
            case MSG_COUNTRIES_FAILED:
                // Leaving the flag false makes the next country tap retry the load.
                countriesLoaded = false;
                dismissLoading();
                ToastUtils.show(R.string.failed);
                break;
        }
    }
}
