/*
 * Robolectric tests of the new user's profile screen, opened through LoginNavigator.openSetUser
 * after SignedIn.as signs in a fresh account. The first test picks a gallery image through a
 * registered gallery app and waits for the avatar upload and update. It fills nickname, gender and
 * invitation code and confirms. It then checks the server's stored profile. The second test
 * confirms an empty form, then leaves with back.
 */
package com.melnotia.maimai.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.login.navigation.LoginNavigator;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** B6: a new user's profile (avatar, nickname, gender, invitation code). */
@RunWith(RobolectricTestRunner.class)
public class SetUserActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The uid of the account signed in before each test, used to read its profile on the server.
     */
    private long uid;

    @Before
    public void setUp() {
        LoginTesting.loggedOut();
        uid = SignedIn.as("500000040", null);
    }

    /** The profile screen as the login screens open it for a new account. */
    private SetUserActivity open() {
        // Opened with no extras, as for a new account.
        LoginNavigator.openSetUser(app, null);
        return Robolectric.buildActivity(SetUserActivity.class, LoginTesting.started(SetUserActivity.class)).setup().get();
    }

    @Test
    public void newUserUploadsAvatarFillsProfileAndGoesHome() throws Exception {
        SetUserActivity activity = open();

        // The avatar: a picture chosen in the gallery, uploaded to the object store, saved on the server.
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // A made-up gallery app is registered for ACTION_PICK on external images, so the pick
        // intent resolves under Robolectric.
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new ActivityInfo();
        galleryApp.activityInfo.packageName = "com.example.gallery";
        galleryApp.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);
        // The photo path needs write access to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "me.png");
        // A blank 64×64 PNG in the cache directory serves as the chosen picture.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", picture);
        // Tapping the photo opens a dialog, and choosing its select-photo entry starts the gallery
        // for a result.
        activity.findViewById(R.id.fl_setuser_photo).performClick();
        Idle.until(() -> Dialogs.shows(activity.getString(R.string.select_photo)), 5000);
        Dialogs.click(activity.getString(R.string.select_photo));
        ShadowActivity.IntentForResult pick = LoginTesting.startedForResult(activity);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picture is uploaded and then saved through /user/avatar/update. The wait allows 10
        // seconds for both steps.
        Idle.until(() -> BackendServer.get().lastCall("/user/avatar/update") != null, 10000);
        String avatar = BackendServer.get().lastCall("/user/avatar/update").s("avatar");

        ((EditText) activity.findViewById(R.id.et_setuser_nickname)).setText("Maha");
        activity.findViewById(R.id.rb_setuser_female).performClick();
        ((EditText) activity.findViewById(R.id.et_setuser_invitationcode)).setText("INV42");
        // Confirming before the local user info holds the new avatar would meet the missing-avatar
        // check, so the test waits for it.
        Idle.until(() -> avatar.equals(AppState.userInfo.get().sAvatar), 5000);
        activity.findViewById(R.id.btn_setuser_sure).performClick();

        LoginTesting.started(HomePageActivity.class);
        BackendServer.Call register = BackendServer.get().lastCall("/user/info/registerUser");
        assertEquals("INV42", register.s("invitationCode"));
        assertEquals("Maha", BackendServer.get().state().users.get(uid).info.sNick);
        // The female button is expected to store iGender 1.
        assertEquals(1, BackendServer.get().state().users.get(uid).info.iGender);
        // The path of the avatar URL names the uploaded object. The saved avatar must end with it,
        // and a PUT to that path must have reached the server.
        String object = Uri.parse(avatar).getPath();
        assertTrue(BackendServer.get().state().users.get(uid).info.sAvatar.endsWith(object));
        assertTrue(BackendServer.get().calls().stream().anyMatch(c -> "PUT".equals(c.method) && c.path.equals(object)));
    }

    @Test
    public void profileNeedsAvatarNicknameAndGenderUnlessTheUserLeaves() {
        SetUserActivity activity = open();

        // With nothing filled in, the avatar is checked first. No registerUser request is sent.
        activity.findViewById(R.id.btn_setuser_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.login_please_upload_avatar), ShadowToast.getTextOfLatestToast());
        assertNull(BackendServer.get().lastCall("/user/info/registerUser"));

        // Back asks first; leaving goes home without a profile.
        activity.onBackPressed();
        // The dialog asks whether to go on filling the profile. OK here leaves for home without
        // one.
        Idle.until(() -> Dialogs.shows(activity.getString(R.string.continue_fill_file)), 5000);
        Dialogs.click(activity.getString(R.string.ok));
        LoginTesting.started(HomePageActivity.class);
        assertNull(BackendServer.get().lastCall("/user/info/registerUser"));
    }
}
