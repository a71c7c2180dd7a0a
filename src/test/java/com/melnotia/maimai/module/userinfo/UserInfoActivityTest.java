/*
 * Checks the own-profile editor and its child editors against the shared backend. Tests reach the
 * editor only through openFromOwnZone, which clicks the own zone's title button, builds the
 * started UserInfoActivity and waits until it has queried the mute status. Edits are checked in
 * the update call the server recorded, the app-wide AppState user info and the cell text on the
 * editor. next builds whichever editor a cell starts, and the last test seeds a mute that ends an
 * hour later, so both text editors refuse to open.
 */
package com.melnotia.maimai.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** D4 edit profile, D5 edit nickname, D6 edit signature, and the mute rule they share. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private BackendServer server;
    private long me;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        me = SignedIn.as("500000011", "Me");
    }

    /** Own zone → edit button → the profile screen, as the user gets there. */
    private UserInfoActivity openFromOwnZone() {
        Intent zoneIntent = new Intent().putExtra(UserZoneActivity.UID_EXTRA_KEY, me);
        UserZoneActivity zone = Robolectric.buildActivity(UserZoneActivity.class, zoneIntent).setup().get();
        // On one's own zone the title's right button starts the profile editor, whereas on another
        // user's zone it opens a menu.
        zone.findViewById(R.id.zone_title_right).performClick();
        Intent next = shadowOf(zone).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, next).setup().get();
        // Waiting for the mute query lets tests rely on its result, as the muted test does.
        Idle.until(() -> server.lastCall("/user/silent") != null, 5000);
        return info;
    }

    private static String content(Activity activity, int cell) {
        // Each profile row is a cell layout whose value sits in its info_cell_content_text child.
        return ((TextView) activity.findViewById(cell).findViewById(R.id.info_cell_content_text)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Asserts the started screen's class before building it, so a wrong target fails here
        // rather than later.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void changesGender() {
        UserInfoActivity info = openFromOwnZone();
        info.findViewById(R.id.gender).performClick();
        Idle.until(() -> Dialogs.shows(info.getString(R.string.female)), 5000);
        Dialogs.click(info.getString(R.string.female));
        Idle.until(() -> server.lastCall("/user/info/update") != null, 5000);
        // Picking female sends iGender 1, and both the cell text and AppState follow.
        assertEquals(1, server.lastCall("/user/info/update").i("iGender"));
        assertEquals(info.getString(R.string.female), content(info, R.id.gender));
        Idle.until(() -> AppState.userInfo.get().iGender == 1, 5000);
    }

    @Test
    public void uploadsANewAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // A resolvable gallery for the pick intent, as in the wall test, lets the photo choice
        // start a pick.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        UserInfoActivity info = openFromOwnZone();
        info.findViewById(R.id.user_avatar_rl).performClick();
        Idle.until(() -> Dialogs.shows(info.getString(R.string.select_photo)), 5000);
        Dialogs.click(info.getString(R.string.select_photo));
        ShadowActivity.IntentForResult picking = shadowOf(info).getNextStartedActivityForResult();
        // A 40x40 PNG in the cache serves as the picked file.
        File picture = new File(info.getCacheDir(), "avatar.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The wider limit covers the upload as well as the avatar update.
        Idle.until(() -> server.lastCall("/user/avatar/update") != null, 10000);
        // The avatar URL sent to the server is the value AppState must end up holding.
        String url = server.lastCall("/user/avatar/update").s("avatar");
        Idle.until(() -> url.equals(AppState.userInfo.get().sAvatar), 5000);
    }

    @Test
    public void editsNicknameAndRefusesABlankOne() {
        UserInfoActivity info = openFromOwnZone();
        info.findViewById(R.id.nickname).performClick();
        UpdateNickNameActivity edit = next(info, UpdateNickNameActivity.class);
        EditText field = edit.findViewById(R.id.user_modify_nick_edt);
        assertEquals("Me", field.getText().toString());

        // Whitespace alone counts as blank: the save is refused with the login_username toast, and
        // no update call is recorded.
        field.setText("   ");
        edit.findViewById(R.id.comm_right_more).performClick();
        Idle.until(() -> info.getString(R.string.login_username).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertNull(server.lastCall("/user/info/update"));

        field.setText("New Nick");
        edit.findViewById(R.id.comm_right_more).performClick();
        // A valid save closes the editor; the new nickname then reaches the server, AppState and
        // the profile cell.
        Idle.until(edit::isFinishing, 5000);
        assertEquals("New Nick", server.lastCall("/user/info/update").s("sNick"));
        assertEquals("New Nick", AppState.userInfo.get().sNick);
        Idle.until(() -> "New Nick".equals(content(info, R.id.nickname)), 5000);
    }

    @Test
    public void editsSignature() {
        UserInfoActivity info = openFromOwnZone();
        info.findViewById(R.id.sSign).performClick();
        // The signature editor reuses the nickname editor's field id.
        UpdateUserSignActivity edit = next(info, UpdateUserSignActivity.class);
        ((EditText) edit.findViewById(R.id.user_modify_nick_edt)).setText("Hello there");
        edit.findViewById(R.id.comm_right_more).performClick();
        Idle.until(edit::isFinishing, 5000);
        assertEquals("Hello there", server.lastCall("/user/info/update").s("sSign"));
        Idle.until(() -> "Hello there".equals(content(info, R.id.sSign)), 5000);
    }

    @Test
    public void mutedUserCannotEditNicknameOrSignature() {
        synchronized (server) {
            // silentUntil is in epoch seconds, so now plus 3600 puts the end of the mute one hour
            // ahead.
            server.state().users.get(me).silentUntil = System.currentTimeMillis() / 1000 + 3600;
        }
        UserInfoActivity info = openFromOwnZone();
        // The mute reaches AppState through the silent query before the clicks are tried.
        Idle.until(() -> AppState.userInfo.get().isSilent(), 5000);
        info.findViewById(R.id.nickname).performClick();
        // Both cells are tried; each should be refused with the mute toast.
        info.findViewById(R.id.sSign).performClick();
        Idle.until(() -> info.getString(R.string.you_are_silented_to_use_this).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // Neither click starts an editor, and at least two toasts have shown, one for each refused
        // click.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertTrue(ShadowToast.shownToastCount() >= 2);
    }
}
