/*
 * Exercises the support chat reached from the questions' sixth tab, against the local backend.
 * Replies show on the left and sent text or pictures on the right, older pages load on a pull, and
 * a refused send keeps its text in the field. openFromQuestions reuses the questions test's path
 * and waits until the adapter holds the expected count before a test reads rows. row lays the list
 * out 4000 px tall so that all twenty rows of a page are bound.
 */
package com.melnotia.maimai.module.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.testing.Gallery;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** I6: the customer-service chat, opened from the questions' sixth tab. */
@RunWith(RobolectricTestRunner.class)
public class FAQChatActivityTest {

    private BackendServer server;
    private long uid;

    @Before
    public void setUp() {
        server = BackendServer.get();
        server.reset();
        uid = SignedIn.as("500000166", "Gus");
    }

    /**
     * shown is the exact adapter count to wait for; tests with no replies pass 0.
     */
    private static FAQChatActivity openFromQuestions(int shown) {
        FAQActivity faq = FAQActivityTest.openFromWallet().get();
        faq.findViewById(R.id.cat6).performClick();
        Intent next = shadowOf(faq).getNextStartedActivity();
        FAQChatActivity chat = Robolectric.buildActivity(FAQChatActivity.class, next).setup().get();
        Idle.until(() -> messages(chat).getAdapter().getItemCount() == shown, 5000);
        return chat;
    }

    private static RecyclerView messages(FAQChatActivity chat) {
        return chat.findViewById(R.id.recycler_view);
    }

    /** The message row at that adapter position, laid out as the list shows it. */
    private static View row(FAQChatActivity chat, int position) {
        RecyclerView list = messages(chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // Goes through the layout manager so the view is found by adapter position rather than by
        // child index.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void send(FAQChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void supportChatShowsRepliesAndSendsAQuestion() {
        server.addFaqReply(uid, "How can we help?");
        FAQChatActivity chat = openFromQuestions(1);
        View reply = row(chat, 0);
        assertEquals(View.VISIBLE, reply.findViewById(R.id.message_left_container).getVisibility());
        assertEquals("How can we help?", text(reply, R.id.message_left_text));

        send(chat, "Where is my gift?");
        // The sent question becomes a second item after the reply.
        Idle.until(() -> messages(chat).getAdapter().getItemCount() == 2, 5000);
        BackendServer.Call asked = server.lastCall("/user/faq/ask");
        // Text questions are sent with msgType 1.
        assertEquals(1, asked.i("msgType"));
        assertEquals("Where is my gift?", asked.s("msg"));
        View mine = row(chat, 1);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.message_right_container).getVisibility());
        assertEquals("Where is my gift?", text(mine, R.id.message_right_text));
        // The field is emptied after a successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void pickedPictureIsUploadedAndSent() throws Exception {
        // Places a 40 by 30 image file in the test gallery to be picked.
        File picture = Gallery.withPicture("receipt.png", 40, 30);
        FAQChatActivity chat = openFromQuestions(0);

        // The photo item can only be clicked after the add button opens the function panel.
        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.chat_function_photo).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Hands the file back as the picker's result, which starts the upload.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Idle.until(() -> server.lastCall("/user/faq/ask") != null && messages(chat).getAdapter().getItemCount() == 1, 5000);
        BackendServer.Call asked = server.lastCall("/user/faq/ask");
        // Picture questions are sent with msgType 2.
        assertEquals(2, asked.i("msgType"));
        // The picture went to the object store first; the question carries its address.
        BackendServer.Call upload = null;
        // Keeps the last PUT among the recorded calls as the upload.
        for (BackendServer.Call c : server.calls()) {
            if (c.method.equals("PUT")) {
                upload = c;
            }
        }
        assertTrue(asked.s("msg"), asked.s("msg").endsWith(upload.path));
        View mine = row(chat, 0);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.message_right_image_container).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.message_right_text).getVisibility());
    }

    @Test
    public void pullLoadsOlderPagesAndTimesMarkGaps() {
        // Message times are in seconds.
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 25; i++) {
            server.addFaqReply(uid, "Reply " + i);
        }
        synchronized (server) {
            List<Map<String, Object>> all = server.state().users.get(uid).faq;
            for (int i = 0; i < all.size(); i++) {
                // One minute apart, with an hour's gap before the last reply.
                all.get(i).put("msgTime", now - 7200 + i * 60 + (i == 24 ? 3600 : 0));
            }
        }
        // The first page holds the newest 20 replies, 5 through 24.
        FAQChatActivity chat = openFromQuestions(20);
        assertEquals("Reply 5", text(row(chat, 0), R.id.message_left_text));
        // The time shows on the first row, is hidden on Reply 6 one minute later, and shows again
        // on Reply 24 after the hour's gap.
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.message_time).getVisibility());
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.message_time).getVisibility());
        assertEquals(View.VISIBLE, row(chat, 19).findViewById(R.id.message_time).getVisibility());

        // Pulling down asks for the page before the first message shown and puts it on top.
        View refresh = chat.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // The events go straight to the refresh layout's onTouchEvent: down at y 10, a drag to
        // 600, then up.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
        Idle.until(() -> messages(chat).getAdapter().getItemCount() == 25, 5000);
        BackendServer.Call older = server.lastCall("/user/faq/list");
        synchronized (server) {
            // lastMsgId is the id of reply 5, the oldest one shown before the pull.
            assertEquals(server.state().users.get(uid).faq.get(5).get("id").toString(), older.s("lastMsgId"));
        }
        // The five older replies are placed above, which moves Reply 5 to position 5.
        assertEquals("Reply 0", text(row(chat, 0), R.id.message_left_text));
        assertEquals("Reply 5", text(row(chat, 5), R.id.message_left_text));
    }

    @Test
    public void refusedQuestionStaysInTheField() {
        FAQChatActivity chat = openFromQuestions(0);
        synchronized (server) {
            // Clearing the backend's tokens is what makes it refuse the send below.
            server.state().tokens.clear();
        }
        send(chat, "Hello?");
        Idle.until(() -> server.lastCall("/user/faq/ask") != null, 5000);
        // Give the refusal time to come back.
        long settled = System.currentTimeMillis() + 500;
        // Waits until 500 ms after the request, allowing 2000 ms for the wait.
        Idle.until(() -> System.currentTimeMillis() > settled, 2000);
        // No item was added, and the text remains in the field.
        assertEquals(0, messages(chat).getAdapter().getItemCount());
        assertEquals("Hello?", ((EditText) chat.findViewById(R.id.input)).getText().toString());
    }
}
