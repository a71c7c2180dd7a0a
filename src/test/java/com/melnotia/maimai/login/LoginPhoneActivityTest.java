/*
 * Robolectric tests of the phone number screen. The test fills in the calling code, by the country
 * picker or the device default, and a number, then presses next. The screen asks the server
 * through /api/phoneRegistered whether the number is known. The answer decides whether it opens
 * the password screen or the SMS screen with the type for registering or resetting.
 */
package com.melnotia.maimai.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotia.maimai.login.bean.LoginType;
import com.melnotia.maimai.testing.Idle;
import com.sahooz.library.PickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;

/** B2: entering a phone number with its country code. */
@RunWith(RobolectricTestRunner.class)
public class LoginPhoneActivityTest {

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
    }

    @Test
    public void pickedCountryAndRegisteredNumberOpenPasswordLogin() {
        BackendServer.get().addUser("971", "501234567", "secret123", "Amal");
        // Reaching the screen through the main screen's phone button checks that path too.
        LoginMainActivity main = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        main.findViewById(R.id.btn_login_phone).performClick();
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class,
                LoginTesting.started(LoginPhoneActivity.class)).setup().get();
        TextView callingCode = activity.findViewById(R.id.tv_login_phone_callingcode);
        // The calling code is filled in after setup, so the test waits up to 5 seconds for text.
        Idle.until(() -> callingCode.getText().length() > 0, 5000);

        callingCode.performClick();
        // Tapping the code opens the picker library's PickActivity for a result. It is built from
        // the same intent.
        ShadowActivity.IntentForResult picker = LoginTesting.startedForResult(activity);
        PickActivity pick = Robolectric.buildActivity(PickActivity.class, picker.intent).setup().get();
        // The picker's list is taken as the first child of its content view.
        ListView countries = (ListView) ((android.view.ViewGroup) pick.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < countries.getCount(); i++) {
            // Every row whose text starts with the country name is clicked. The picker's result
            // code and intent are then handed back to the phone screen.
            if (countries.getItemAtPosition(i).toString().startsWith("United Arab Emirates")) {
                countries.performItemClick(null, i, i);
            }
        }
        shadowOf(activity).receiveResult(picker.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The picked country shows its code with a leading "+".
        assertEquals("+971", callingCode.getText().toString());

        ((EditText) activity.findViewById(R.id.et_login_phone)).setText("501234567");
        activity.findViewById(R.id.btn_login_phone_next).performClick();

        // A registered number with a password goes to the password screen with 971 and the number
        // as extras.
        Intent next = LoginTesting.started(LoginPasswordActivity.class);
        assertEquals(971, next.getIntExtra("KEY_CALLINGCODE", 0));
        assertEquals("501234567", next.getStringExtra("KEY_PHONE"));
        BackendServer.Call asked = BackendServer.get().lastCall("/api/phoneRegistered");
        // The server is asked with the calling code as a string and the number.
        assertEquals("971", asked.s("callingCode"));
        assertEquals("501234567", asked.s("phone"));
    }

    @Test
    public void newOrPasswordlessNumberGoesToSmsCode() {
        // A number the server doesn't know registers by SMS (type 2); one without a password resets it (type 3).
        // The calling code defaults to the country of the device's region (here the US).
        BackendServer.get().addUser("1", "2025550102", null, "Sara");
        // Built without an intent, as when the screen is started directly.
        LoginPhoneActivity activity = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
        TextView callingCode = activity.findViewById(R.id.tv_login_phone_callingcode);
        Idle.until(() -> callingCode.getText().length() > 0, 5000);
        assertEquals("+1", callingCode.getText().toString());
        EditText phone = activity.findViewById(R.id.et_login_phone);

        // This number was never added, so it is unknown to the server.
        phone.setText("2025550101");
        activity.findViewById(R.id.btn_login_phone_next).performClick();
        Intent register = LoginTesting.started(LoginCodeActivity.class);
        assertEquals(2, ((LoginType) register.getSerializableExtra("KEY_TYPE")).type);
        assertEquals("2025550101", register.getStringExtra("KEY_PHONE"));
        assertEquals(1, register.getIntExtra("KEY_CALLINGCODE", 0));

        // Sara's account was added with a null password.
        phone.setText("2025550102");
        activity.findViewById(R.id.btn_login_phone_next).performClick();
        Intent reset = LoginTesting.started(LoginCodeActivity.class);
        assertEquals(3, ((LoginType) reset.getSerializableExtra("KEY_TYPE")).type);
        // Two clicks give two /api/phoneRegistered requests, so the server is asked again for each
        // number.
        assertEquals(2, BackendServer.get().calls().stream().filter(c -> c.path.equals("/api/phoneRegistered")).count());
    }
}
