/*
 * Checks the frequent questions screen as reached from the wallet's help link: categories shown as
 * tabs, questions that open their answers in the web activity, a sixth tab that opens the support
 * chat, and a red point for unseen support replies. openFromWallet is static and shared with the
 * chat tests. It builds the wallet, clicks the help link, builds the questions screen from the
 * recorded intent and waits for the list to fill. The row helper lays the list out by hand before
 * it reads children.
 */
package com.melnotia.maimai.module.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.melnotia.maimai.ui.widget.webview.PTWebViewConfig;
import com.melnotia.maimai.wallet.RechargeActivity;
import com.mika.alo.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** I5: the frequent questions, opened from the wallet's help link. */
@RunWith(RobolectricTestRunner.class)
public class FAQActivityTest {

    private BackendServer server;
    private long uid;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        // The user id is kept so that support replies can be added for this user.
        uid = SignedIn.as("500000165", "Fay");
    }

    /** Opens the questions the way the wallet's help link does and waits for them. */
    static ActivityController<FAQActivity> openFromWallet() {
        RechargeActivity wallet = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        wallet.findViewById(R.id.tv_mywallet_feedback).performClick();
        Intent next = shadowOf(wallet).getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs the activity through resume; the controller is returned so tests can pause
        // and resume it.
        ActivityController<FAQActivity> faq = Robolectric.buildActivity(FAQActivity.class, next).setup();
        RecyclerView list = faq.get().findViewById(R.id.recycler_view);
        Idle.until(() -> list.getAdapter().getItemCount() > 0, 5000);
        return faq;
    }

    /** The shown question at that position, laid out. */
    private static View row(FAQActivity faq, int position) {
        RecyclerView list = faq.findViewById(R.id.recycler_view);
        // Measures exactly 480 by 800 and lays out so the list has child views. The position is a
        // child index, which matches the adapter position only while the list is at its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.faq_title)).getText().toString();
    }

    private static PTWebViewConfig openedPage(FAQActivity faq) {
        Intent page = shadowOf(faq).getNextStartedActivity();
        // Checks that the started activity is the web page before returning the config it carries.
        assertEquals(PTWebViewActivity.class.getName(), page.getComponent().getClassName());
        return page.getParcelableExtra("KEY_CONFIG");
    }

    private static String text(FAQActivity faq, int id) {
        return ((TextView) faq.findViewById(id)).getText().toString();
    }

    @Test
    public void walletHelpShowsQuestionsThatOpenTheirAnswers() {
        FAQActivity faq = openFromWallet().get();
        // The six categories name the tabs; the first one's questions show.
        assertEquals("Account", text(faq, R.id.cat1));
        assertEquals("Other", text(faq, R.id.cat6));
        View first = row(faq, 0);
        assertEquals("Account", title(first));

        first.performClick();
        PTWebViewConfig page = openedPage(faq);
        assertEquals("Account", page.title);
        // The answer URL is the configured H5 address plus the question's path. The next line
        // shows this is the same address the local backend serves.
        assertEquals(RemoteConfigManager.UrlConfig.h5Url + "/faq/1", page.url);
        assertEquals(server.h5Url() + "/faq/1", page.url);
    }

    @Test
    public void tabsPickCategoriesAndAnswerPathsJoinTheH5Address() {
        // The server may give an answer's path with or without its leading slash.
        synchronized (server) {
            // Categories are stored in tab order, so index 2 is the third tab, cat3.
            @SuppressWarnings("unchecked")
            Map<String, Object> question = ((java.util.List<Map<String, Object>>)
                    server.state().faqCategories.get(2).get("items")).get(0);
            question.put("url", "faq/3");
        }
        FAQActivity faq = openFromWallet().get();
        faq.findViewById(R.id.cat3).performClick();
        // The third category holds a single question.
        assertEquals(1, ((RecyclerView) faq.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        View gifts = row(faq, 0);
        assertEquals("Gifts", title(gifts));
        gifts.performClick();
        // A slash is still placed between the address and the path faq/3.
        assertEquals(server.h5Url() + "/faq/3", openedPage(faq).url);

        // The sixth tab opens the support chat and keeps the category shown.
        faq.findViewById(R.id.cat6).performClick();
        Intent chat = shadowOf(faq).getNextStartedActivity();
        assertEquals(FAQChatActivity.class.getName(), chat.getComponent().getClassName());
        // After the list is laid out again, it still shows the third category.
        assertEquals("Gifts", title(row(faq, 0)));
    }

    @Test
    public void redPointShowsUntilTheSupportReplyIsSeen() {
        ActivityController<FAQActivity> controller = openFromWallet();
        FAQActivity faq = controller.get();
        View redPoint = faq.findViewById(R.id.show_more_red_point);
        // Waits for the first reply list request while no replies exist, so the point starts out
        // hidden.
        Idle.until(() -> server.lastCall("/user/faq/list") != null && redPoint.getVisibility() == View.GONE, 5000);

        server.addFaqReply(uid, "We have unblocked you");
        // Pausing and resuming makes the screen ask for replies again.
        controller.pause().resume();
        Idle.until(() -> redPoint.getVisibility() == View.VISIBLE, 5000);

        // The chat keeps the replies it has shown; back on the questions the point is gone.
        faq.findViewById(R.id.cat6).performClick();
        Intent chatIntent = shadowOf(faq).getNextStartedActivity();
        FAQChatActivity chat = Robolectric.buildActivity(FAQChatActivity.class, chatIntent).setup().get();
        RecyclerView messages = chat.findViewById(R.id.recycler_view);
        // The chat shows the one reply; having seen it is what hides the point on the next resume.
        Idle.until(() -> messages.getAdapter().getItemCount() == 1, 5000);
        controller.pause().resume();
        Idle.until(() -> redPoint.getVisibility() == View.GONE, 5000);
    }
}
