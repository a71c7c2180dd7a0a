/*
 * Collects a phone number and calling code, asks the server whether that number is registered, and
 * routes to password login, registration or password reset according to the integer it returns.
 * onCreate runs findViews, bindListeners and initData in that order. initData pre-fills the last
 * saved number and code, or else looks up a default country from the system locale on an io
 * thread. The mutable country field is shared by the picker result, the locale lookup, the "+code"
 * label and the server calls, so whichever wrote it last decides the code that is sent.
 * updateNextButtonState recomputes the Next button from the trimmed phone text after each edit and
 * each country change.
 */
package com.melnotia.maimai.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.R;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.login.net.LoginErrorHandler;
import com.melnotia.maimai.login.net.LoginRepository;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.login.widget.LoginNextButton;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.utils.LocaleManager;
import com.melnotia.maimai.utils.ToastUtils;
import com.sahooz.library.Country;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class LoginPhoneActivity extends LoginBaseActivity {

    private static final String TAG = "LoginPhoneActivity";

    /**
     * SetPasswordActivity reads its extras by these keys, so changing a value breaks that screen's
     * intent lookup.
     */
    public static final String EXTRA_PHONE = "KEY_PHONE";
    public static final String EXTRA_CALLING_CODE = "KEY_CALLINGCODE";
    public static final String EXTRA_SESSION_ID = "KEY_SESSIONID";
    public static final String EXTRA_TYPE = "KEY_TYPE";

    private static final int REQUEST_CODE_COUNTRY = 111;


    private EditText phoneEdit;

    private TextView callingCodeView;
    private LoginNextButton nextButton;
    private TextView titleView2;
    /**
     * Starts as a placeholder whose code is set to 966 in onCreate. That code stays in effect when
     * there is neither a saved code nor a locale match.
     */
    private Country country = new Country("Saudi Arabia");

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initData, so a failed locale lookup still leaves a positive code for the
        // label and the registration check.
        country.setCode(966);
        findViews();
        // Android's setOnClickListener marks the button clickable, so the enabled or disabled
        // state must be applied afterwards by updateNextButtonState. The empty check in
        // requestCode covers the time before the asynchronous locale lookup finishes and runs that
        // update.
        bindListeners();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DisplayUtils.hideSoftInput(phoneEdit);
    }

    private void findViews() {
        titleView2 = findViewById(R.id.tv_login_phone_title);
        callingCodeView = findViewById(R.id.tv_login_phone_callingcode);

        phoneEdit = findViewById(R.id.et_login_phone);
        nextButton = findViewById(R.id.btn_login_phone_next);
        nextButton.setText(ResourceUtils.getString(R.string.next));


    }

    private void bindListeners() {
        nextButton.setOnClickListener(v -> {
            requestCode();
        });
        callingCodeView.setOnClickListener(v -> {
            selectCountry();
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        });
    }

    private void selectCountry() {
        LoginNavigator.openCountryPicker(getContextForDialog(), REQUEST_CODE_COUNTRY);
    }

    private void initData() {
        titleView2.setText(ResourceUtils.getString(R.string.login_please_enter_phone));
        // SetPasswordActivity writes the saved number and code after a successful registration or
        // reset. A stored code of 0 or less is treated as absent and triggers the locale lookup
        // instead.
        String phone = UserSession.getLastPhoneNum2();
        if (!TextUtils.isEmpty(phone)) {
            // setText fires the TextWatcher, so the Next button is enabled here without an
            // explicit call. The cursor is then moved to the end of the number.
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phoneEdit.getText().length());
            if (UserSession.getCountryCode2() > 0) {
                country.setCode(UserSession.getCountryCode2());
                updateCallingCodeView();
            } else {
                loadDefaultCountry();
            }
        } else {
            loadDefaultCountry();
        }
    }

    private String getPhoneText() {
        // The text is trimmed, so a number made only of spaces counts as empty for both the button
        // state and requestCode.
        return phoneEdit.getText().toString().trim();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the country picker request is handled. A reply without a
        // "country" extra keeps the current country.
        if (requestCode == REQUEST_CODE_COUNTRY && resultCode == RESULT_OK) {
            Country country1 = (Country) data.getSerializableExtra("country");
            if (country1 == null) {
                return;
            }
            country = country1;
            updateCallingCodeView();
        }
    }

    private void requestCode() {
        if (TextUtils.isEmpty(getPhoneText())) {
            ToastUtils.show(R.string.login_please_enter_phone);
            return;
        }
        showLoading();
        addDisposable(
                LoginRepository.isPhoneRegistered(
                        country.getCode(), getPhoneText()
                ).subscribeWith(new LoginErrorHandler<HttpResponse<Integer>>() {
                    @Override
                    protected void onFailure(BaseException exception) {
                        exception.printStackTrace();
                        dismissLoading();
                        handleError(exception);
                    }

                    @Override
                    protected void onSuccess(HttpResponse<Integer> obj) {
                        if (null == obj) {
                            dismissLoading();
                            return;
                        }
                        // The server's integer picks the route. -1 opens SMS verification as
                        // registration (type 2), 1 opens password login with the current code and
                        // number, and 2 opens SMS verification as reset (type 3). Any other value
                        // leaves the user on this screen with the loading indicator dismissed.
                        switch (obj.data) {
                            case -1:
                                goToNextStep(true);
                                break;
                            case 1:
                                LoginPasswordActivity.launch(getFragmentActivity(), country.getCode(), getPhoneText());
                                break;
                            case 2:
                                goToNextStep(false);
                                break;
                        }
                        dismissLoading();
                    }
                })
        );
    }

    private void goToNextStep(boolean isRegister) {
        // Existing intent extras are carried forward and extended with the type, number and
        // calling code, which the following screens read by these keys.
        Bundle bundle = getExtrasOrEmpty();
        LoginType loginType = new LoginType();
        if (isRegister) {
            loginType.type = 2;
        } else {
            loginType.type = 3;
        }
        bundle.putSerializable(EXTRA_TYPE, loginType);
        bundle.putString(EXTRA_PHONE, getPhoneText());
        bundle.putInt(EXTRA_CALLING_CODE, country.getCode());
        LoginNavigator.openSmsVerification(getContextForDialog(), bundle);
    }

    // Picks the country matching the system locale, if any, off the main thread.
    private void loadDefaultCountry() {
        // The emitted Boolean only says whether a match was found. The subscriber ignores it and
        // refreshes the label either way, showing either the locale match or the code that was
        // already set.
        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                List<Country> mCountries = com.sahooz.library.CountryUtils.getAll(getContextForDialog(),
                        (com.sahooz.library.ExceptionCallback) null);
                if (mCountries != null && mCountries.size() > 0) {
                    String systemCountryCode = LocaleManager.getSystemLocale().getCountry();
                    for (Country cc : mCountries) {
                        // Compares the locale's country case-insensitively against each Country's
                        // locale and stops at the first hit. An empty system country matches
                        // nothing, so false is emitted.
                        if (!TextUtils.isEmpty(systemCountryCode) && systemCountryCode.equalsIgnoreCase(cc.getLocale())) {
                            // Written on the io thread. The main thread reads it in the subscriber
                            // after observeOn hands the result over.
                            country = cc;
                            emitter.onNext(true);
                            emitter.onComplete();
                            return;
                        }
                    }
                    emitter.onNext(false);
                    emitter.onComplete();
                } else {
                    emitter.onNext(false);
                    emitter.onComplete();
                }

            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSuccess) throws Exception {
                        updateCallingCodeView();
                    }
                }));
    }

    private void updateCallingCodeView() {
        // For example, a code of 966 is displayed as "+966".
        callingCodeView.setText("+" + country.getCode());
        updateNextButtonState();
    }

    private void updateNextButtonState() {
        // Only emptiness is checked, not length or format, so a single digit such as "1" enables
        // the button.
        String phoneStr = getPhoneText();
        if (TextUtils.isEmpty(phoneStr)) {
            nextButton.setClickable(false);
            nextButton.setBackgroundResource(R.drawable.btn_login_next_disable);
            nextButton.setTextColor(ResourceUtils.getColor(R.color.white));
        } else {
            nextButton.setClickable(true);
            nextButton.setBackgroundResource(R.drawable.btn_login_next_enable);
            nextButton.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        }
    }

}
