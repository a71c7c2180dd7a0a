/*
 * Checks that the home screen's second bottom-bar item opens the rank tab. The tab's web view
 * first loads the sent ranking from the backend's H5 address. Tapping the second of three
 * indicator titles loads the received ranking with its own background. setUp resets the backend,
 * grants the required permissions and signs a user in before the home screen is built.
 */
package com.melnotia.maimai.module.rank2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnotia.maimai.PermissionLists;
import com.melnotia.maimai.module.main.HomePageActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** C6: the rank tab shows the H5 rank pages named in the common config. */
@RunWith(RobolectricTestRunner.class)
public class RankFragmentTest {

    @Before
    public void setUp() {
        BackendServer.get().reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionLists.requiredPermissions);
        SignedIn.as("500000001", "Alice");
    }

    @Test
    public void rankTabLoadsEachRankPage() {
        String h5 = BackendServer.get().h5Url();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        ((LinearLayout) home.findViewById(R.id.custom_bar)).getChildAt(1).performClick();
        // The tab's web view container exists only once the fragment is attached, so the test
        // waits for it before looking up the fragments.
        Idle.until(() -> home.findViewById(R.id.fl_tabrank_webview) != null, 10000);
        // The rank fragment is a child of MainContainerFragment, so it is found through that
        // fragment's child manager by tag.
        View rank = home.getSupportFragmentManager().findFragmentByTag("MainContainerFragment")
                .getChildFragmentManager().findFragmentByTag("TabRankFragment").getView();
        WebView web = rank.findViewById(R.id.webview);
        // The first page loaded is the sent ranking, which belongs to the title at index 0.
        Idle.until(() -> (h5 + "/rank/sent").equals(shadowOf(web).getLastLoadedUrl()), 10000);

        CommonNavigator navigator = (CommonNavigator) ((MagicIndicator) rank.findViewById(R.id.mi_tabrank_indicator)).getNavigator();
        LinearLayout titles = navigator.getTitleContainer();
        // There are three titles, and the one at index 1 is the received ranking.
        assertEquals(3, titles.getChildCount());
        assertEquals("Receivers", ((TextView) titles.getChildAt(1)).getText().toString());

        titles.getChildAt(1).performClick();
        Idle.until(() -> (h5 + "/rank/received").equals(shadowOf(web).getLastLoadedUrl()), 10000);
        // The fragment's root background switches to the received drawable together with the page.
        assertEquals(R.drawable.bg_rank_received, shadowOf(rank.getBackground()).getCreatedFromResId());
    }
}
