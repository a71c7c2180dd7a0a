/*
 * Exercises the signed-in user's own wall end to end. A registered gallery and a granted storage
 * permission let the add button's photo choice start a pick, the test answers it with a PNG
 * written to the cache, and the wall gains one entry. The test ties that entry to the upload by
 * checking that the URL sent in the photo edit call ends with the path of the PUT request the
 * backend recorded. Finally it deletes the photo through its dialog and checks that both the list
 * and the server's copy are empty.
 */
package com.melnotia.maimai.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** D2 the own photo wall: a picked picture goes to the object store and onto the wall; delete. */
@RunWith(RobolectricTestRunner.class)
public class PhotoWallTest {

    @Test
    public void addsAPickedPhotoAndDeletesIt() throws Exception {
        BackendServer server = BackendServer.get();
        server.reset();
        long me = SignedIn.as("500000051", "Me");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // A gallery app to pick from.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // Without a matching activity, the package manager resolves nothing for the pick intent;
        // this entry gives it one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);

        Intent zoneIntent = new Intent().putExtra(UserZoneActivity.UID_EXTRA_KEY, me);
        UserZoneActivity zone = Robolectric.buildActivity(UserZoneActivity.class, zoneIntent).setup().get();
        View addPic = zone.findViewById(R.id.add_pic);
        Idle.until(() -> addPic.getVisibility() == View.VISIBLE, 5000);
        addPic.performClick();
        Idle.until(() -> Dialogs.shows(zone.getString(R.string.select_photo)), 5000);
        Dialogs.click(zone.getString(R.string.select_photo));

        // Captures the pick request so the result below can be routed back to it.
        ShadowActivity.IntentForResult picking = shadowOf(zone).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picking.intent.getAction());
        File picture = new File(zone.getCacheDir(), "picked.png");
        // A 40x30 solid red bitmap written as PNG gives the picker result a real image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(zone).receiveResult(picking.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        RecyclerView photos = zone.findViewById(R.id.recycler_view);
        // Twice the usual limit, as this wait covers the upload as well as the wall edit.
        Idle.until(() -> photos.getAdapter().getItemCount() == 1, 10000);
        BackendServer.Call put = null;
        // The loop keeps the last PUT recorded, so put is the most recent upload; it stays null if
        // none was made, which the assert catches.
        for (BackendServer.Call c : server.calls()) {
            if ("PUT".equals(c.method)) {
                put = c;
            }
        }
        assertNotNull(put);
        // The first added photo's URL must end with the uploaded path, showing that the wall entry
        // points at the uploaded object.
        String url = server.lastCall("/user/photo/edit").json().getAsJsonArray("addPhotos").get(0).getAsJsonObject().get("sUrl").getAsString();
        assertTrue(url, url.endsWith(put.path));

        // Own photo → Delete.
        Idle.until(() -> photos.getChildCount() == 1, 5000);
        photos.getChildAt(0).performClick();
        Idle.until(() -> Dialogs.shows(zone.getString(R.string.delete)), 5000);
        // Choosing delete removes the photo from the adapter and from the server's list.
        Dialogs.click(zone.getString(R.string.delete));
        Idle.until(() -> photos.getAdapter().getItemCount() == 0, 5000);
        synchronized (server) {
            assertTrue(server.state().users.get(me).photos.isEmpty());
        }
    }
}
