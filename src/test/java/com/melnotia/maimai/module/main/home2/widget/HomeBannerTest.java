/*
 * Checks the home banner: the pages built from the server's banners, what a tap on each does, and
 * the single built-in page used when the server has none. pages waits until the banner's pager has
 * the expected number of pages, both in its adapter and as child views. webUrl reads the address
 * from the web view activity that a tap started.
 */
package com.melnotia.maimai.module.main.home2.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.mika.alo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** C2: the home banner shows the server's banners and jumps by their type, or a built-in one. */
@RunWith(RobolectricTestRunner.class)
public class HomeBannerTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        SignedIn.as("500000001", "Alice");
    }

    private static ViewPager pages(HomePageActivity home, int count) {
        HomeBanner banner = home.findViewById(R.id.banner_home);
        // The banner's first child is its pager.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        Idle.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == count
                && pager.getChildCount() == count, 10000);
        return pager;
    }

    private static String webUrl(HomePageActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PTWebViewActivity.class.getName(), next.getComponent().getClassName());
        // The web view activity receives its settings as a parcelable under KEY_CONFIG, and the
        // tapped address is read from it.
        return ((PTWebViewConfig) next.getParcelableExtra("KEY_CONFIG")).url;
    }

    @Test
    public void bannersOpenTheirPageOrRoom() {
        long bob = server.addUser("966", "500000002", "secret1", "Bob");
        server.addRoom(bob, "Bob's lounge");
        // The type 1 banner carries a page address and no room; the type 2 banner carries no
        // address and a room, given by the owner's user id.
        server.addBanner(server.apiUrl() + "/oss/banner1.png", 1, server.h5Url() + "/act/1", 0);
        server.addBanner(server.apiUrl() + "/oss/banner2.png", 2, "", bob);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ViewPager pager = pages(home, 2);

        pager.getChildAt(0).performClick();
        assertEquals(server.h5Url() + "/act/1", webUrl(home));

        pager.getChildAt(1).performClick();
        // A room banner enters the room, which begins with a room state request for the owner's
        // id.
        Idle.until(() -> server.lastCall("/room/state") != null, 10000);
        assertEquals(bob, server.lastCall("/room/state").l("roomId"));
    }

    @Test
    public void noBannersFallBackToGuidancePage() {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Waiting for the banner request first means the single page is counted after the server
        // has answered with no banners.
        Idle.until(() -> server.lastCall("/home/list/banner/getNewHeader") != null, 10000);
        ViewPager pager = pages(home, 1);

        pager.getChildAt(0).performClick();
        assertEquals("https://static-eu.example/common/pages_other/guidance.html", webUrl(home));
    }
}
