/*
 * Walks from another user's zone into the full-screen viewers, with all data seeded straight into
 * the backend: two photos whose full and thumbnail URLs point at the server's object path, and an
 * avatar URL. Tapping the second wall photo opens the photo list at that index, and its position
 * label follows the pager. The zone is then paused and resumed after a third entry is added, and
 * tapping the avatar opens the image viewer, which a tap on its root closes.
 */
package com.melnotia.maimai.module.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melnotia.maimai.net.model.jce.UsrPhoto;
import com.melnotia.maimai.oversea.ui.media.ImageViewActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** D3 another user's photos and avatar, full screen from the zone. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void opensPhotosAndAvatarFullScreen() {
        BackendServer server = BackendServer.get();
        server.reset();
        SignedIn.as("500000061", "Me");
        long other = server.addUser("966", "500000062", "secret2", "Other");
        synchronized (server) {
            // Photos get ids 1 and 2 and URLs photo1.png and photo2.png under the API address; the
            // thumbnail reuses the full URL.
            for (int i = 1; i <= 2; i++) {
                UsrPhoto photo = new UsrPhoto();
                photo.photoId = i;
                photo.sUrl = server.apiUrl() + "/oss/photo" + i + ".png";
                photo.thumbnail = photo.sUrl;
                server.state().users.get(other).photos.add(photo);
            }
            server.state().users.get(other).info.sAvatar = server.apiUrl() + "/oss/avatar.png";
        }

        Intent zoneIntent = new Intent().putExtra(UserZoneActivity.UID_EXTRA_KEY, other);
        ActivityController<UserZoneActivity> zoneScreen = Robolectric.buildActivity(UserZoneActivity.class, zoneIntent).setup();
        UserZoneActivity zone = zoneScreen.get();
        RecyclerView photos = zone.findViewById(R.id.recycler_view);
        // Waits for both photos to be bound as child views, since a click needs a real child
        // rather than just an adapter count.
        Idle.until(() -> photos.getChildCount() == 2, 5000);

        // Child 1 is the second photo, so the list opens at item 1 and labels it 2/2: one-based
        // position over the count.
        photos.getChildAt(1).performClick();
        Intent list = shadowOf(zone).getNextStartedActivity();
        PhotoListActivity viewer = Robolectric.buildActivity(PhotoListActivity.class, list).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.photo_position)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.photo_list);
        assertEquals(1, pager.getCurrentItem());
        // Turning to page 0 changes the label to 1/2 with no further wait.
        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.photo_position)).getText().toString());

        // Back on the zone, which reloads the card and binds the wall anew: a photo added meanwhile shows too.
        synchronized (server) {
            // Adding the first photo object again makes three entries, so the wall reaches three
            // children only if it binds from fresh data.
            server.state().users.get(other).photos.add(server.state().users.get(other).photos.get(0));
        }
        zoneScreen.pause().resume();
        Idle.until(() -> photos.getChildCount() == 3, 5000);

        zone.findViewById(R.id.personal_avatar).performClick();
        Intent avatar = shadowOf(zone).getNextStartedActivity();
        // The avatar tap passes the avatar URL to the image viewer under imgUrl.
        assertEquals(server.apiUrl() + "/oss/avatar.png", avatar.getStringExtra("imgUrl"));
        ImageViewActivity full = Robolectric.buildActivity(ImageViewActivity.class, avatar).setup().get();
        Idle.until(() -> full.findViewById(R.id.image_origin) != null, 5000);
        full.findViewById(R.id.root).performClick();
        // A tap on the viewer's root finishes it.
        assertTrue(full.isFinishing());
    }
}
