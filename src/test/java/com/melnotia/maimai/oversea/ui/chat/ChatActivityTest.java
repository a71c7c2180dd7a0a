/*
 * Tests the one-to-one chat screen, reached from Bob's profile. chatFromBobsProfile opens
 * UserZoneActivity, clicks its chat button and keeps the started intent and the gid of its
 * Conversation. Tests either open the chat at once or first have the server send messages, so
 * those arrive as history. shown and row read the chat's RecyclerView, and connected waits for the
 * IM socket's first ping. The tests cover sending text, keeping a draft, paging older messages,
 * live messages and their acks, sending a gallery picture, and sends that are refused.
 */
package com.melnotia.maimai.oversea.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.event.ChatMessageEvent;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.net.model.im.ChatMessage;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.testing.Gallery;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** E1: the 1:1 chat, opened from a user's profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private final BackendServer server = BackendServer.get();
    private final Screens screens = new Screens();
    private long me;
    private long bob;
    /**
     * Set by chatFromBobsProfile; tests use it to send into or look for the same chat.
     */
    private String gid;

    @Before
    public void setUp() {
        server.reset();
        me = SignedIn.as("5550101", "Alice");
        bob = server.addUser("966", "5550102", "secret1", "Bob");
    }

    @After
    public void tearDown() {
        screens.closeAll();
        // Ends any IM socket a test started with login(), so it does not carry into the next test.
        WebSocketManager.getImManager().logout();
    }

    /** Bob's profile, chat button: the session is created and the chat screen is asked for. */
    private Intent chatFromBobsProfile() {
        Application app = RuntimeEnvironment.getApplication();
        Intent zoneIntent = new Intent(app, UserZoneActivity.class).putExtra("USER_ZONE_UID", bob);
        UserZoneActivity zone = screens.open(UserZoneActivity.class, zoneIntent);
        // Clicking chat before the profile has loaded Bob could act on an empty page, so the wait
        // comes first.
        Idle.until(() -> "Bob".contentEquals(((TextView) zone.findViewById(R.id.personal_nick)).getText()), 5000);
        zone.findViewById(R.id.personal_chat_ll).performClick();
        // peek waits for the start without taking it; getNextStartedActivity then takes it once it
        // is there.
        Idle.until(() -> shadowOf(zone).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(zone).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The click creates the chat on the server, and its gid travels in the Conversation extra.
        gid = ((Conversation) next.getSerializableExtra("conversation")).gid;
        return next;
    }

    private ChatActivity openChatWithBob() {
        return screens.open(ChatActivity.class, chatFromBobsProfile());
    }

    /** The texts the chat list shows in that bubble view, top to bottom. */
    private static List<String> shown(Activity activity, int id) {
        // getChildCount counts only rows laid out on screen, so messages scrolled out of view are
        // not listed.
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row holds both bubbles; isShown skips the hidden side, so a left text is listed
            // only for the other person's messages.
            View v = list.getChildAt(i).findViewById(id);
            if (v.isShown()) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A holder is found only for a position that has been laid out; the rows tested here are
        // near the top of short lists.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the IM socket to open: its first ping goes out a second after connecting. */
    private void connected() {
        Idle.until(() -> {
            // Each poll moves the main looper's clock on by 500 ms, so the ping posted for a
            // second after connecting goes out by the second poll.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return server.lastCall("ws:PING") != null;
        }, 5000);
    }

    private static void type(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.input)).setText(text);
    }

    @Test
    public void chatFromProfileShowsHistoryAndSendsText() {
        Intent intent = chatFromBobsProfile();
        // Sent before the screen opens, so the message must come from the history load, not from
        // the socket.
        server.sendChat(bob, gid, "TEXT", "Hi Alice");
        ChatActivity chat = screens.open(ChatActivity.class, intent);
        Idle.until(() -> shown(chat, R.id.message_left_text).contains("Hi Alice"), 5000);
        // The history load is a call to /chat/message with the chat's gid in its query.
        assertEquals(gid, server.lastCall("/chat/message").query.get("gid"));

        type(chat, "Hello Bob");
        chat.findViewById(R.id.btn_send).performClick();
        // The history GET is recorded under the same path, so the method tells the send apart.
        Idle.until(() -> "POST".equals(server.lastCall("/chat/message").method), 5000);
        BackendServer.Call sent = server.lastCall("/chat/message");
        assertEquals("TEXT", sent.s("type"));
        assertEquals("Hello Bob", sent.s("content"));
        assertEquals(gid, sent.s("gid"));
        // Confirmed: the input is cleared and the bubble shows without the sending or failed mark.
        Idle.until(() -> "".contentEquals(((EditText) chat.findViewById(R.id.input)).getText()), 5000);
        assertEquals("[Hello Bob]", shown(chat, R.id.message_right_text).toString());
        // Row 0 is Bob's history message, so Alice's bubble is row 1.
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.chat_right_sending).getVisibility());
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.chat_right_fail).getVisibility());
    }

    @Test
    public void textTypedWhileSendingStaysInTheBox() {
        ChatActivity chat = openChatWithBob();
        type(chat, "Hello Bob");
        chat.findViewById(R.id.btn_send).performClick();
        // Typed after the send click but before the server answers, so it must survive the
        // confirmation.
        type(chat, "draft");
        Idle.until(() -> "POST".equals(server.lastCall("/chat/message").method)
                && row(chat, 0).findViewById(R.id.chat_right_sending).getVisibility() == View.GONE, 5000);
        assertEquals("draft", ((EditText) chat.findViewById(R.id.input)).getText().toString());
    }

    @Test
    public void pullingDownPutsTheOlderPageAboveTheNewest() {
        Intent intent = chatFromBobsProfile();
        for (int i = 1; i <= 26; i++) {
            server.sendChat(bob, gid, "TEXT", "line " + i);
        }
        ChatActivity chat = screens.open(ChatActivity.class, intent);
        List<ChatMessage> data = ((ChatActivity.MessageAdapter)
                ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter()).getData();
        Idle.until(() -> data.size() == 20, 5000);

        View refresh = chat.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // A down at y 10, a move to y 600 and an up drag the refresh layout 590 px downward, which
        // starts the load of the older page.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 600, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, 600, 0));
        Idle.until(() -> data.size() == 26, 5000);
        assertEquals("line 1", data.get(0).getContent());
        assertEquals("line 7", data.get(6).getContent());
        assertEquals("line 26", data.get(25).getContent());
    }

    @Test
    public void liveMessageShowsOnceAndIsAckedWithItsChat() {
        long carol = server.addUser("966", "5550103", "secret1", "Carol");
        // Starts the IM socket, and connected() waits for it to open before Bob sends, so the
        // message comes in live.
        WebSocketManager.getImManager().login();
        ChatActivity chat = openChatWithBob();
        connected();

        server.sendChat(bob, gid, "TEXT", "Are you there?");
        Idle.until(() -> shown(chat, R.id.message_left_text).contains("Are you there?"), 5000);
        Idle.until(() -> server.lastCall("ws:CHAT_NOTIFY_ACK") != null, 5000);
        // The ack names the open chat's gid as its position when the message belongs to that chat.
        assertEquals(gid, server.lastCall("ws:CHAT_NOTIFY_ACK").s("position"));

        // The same message again (same mid) is acked but not shown twice.
        ChatActivity.MessageAdapter adapter = (ChatActivity.MessageAdapter)
                ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter();
        // The only item is the message just received, so posting it again repeats its mid.
        ChatMessage again = adapter.getData().get(0);
        EventBus.getDefault().post(new ChatMessageEvent(again));
        Idle.until(() -> server.count("ws:CHAT_NOTIFY_ACK") == 2, 5000);
        // The repeat is acked but leaves the list at one item.
        assertEquals(1, adapter.getData().size());

        // A message of another chat is not shown here; it is acked without a chat.
        server.sendChat(carol, server.openChat(carol, me), "TEXT", "Hi from Carol");
        Idle.until(() -> server.count("ws:CHAT_NOTIFY_ACK") == 3, 5000);
        // A message of another chat gets an empty position and stays out of this list.
        assertEquals("", server.lastCall("ws:CHAT_NOTIFY_ACK").s("position"));
        assertEquals(1, adapter.getData().size());
    }

    @Test
    public void pictureFromGalleryIsUploadedThenSent() throws Exception {
        // Writes a picture file that the faked picker result below points to.
        File picture = Gallery.withPicture("holiday.png", 40, 30);
        ChatActivity chat = openChatWithBob();

        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.chat_function_photo).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        // Hands the file's Uri back as if the user had picked it in the gallery.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Idle.until(() -> "POST".equals(server.lastCall("/chat/message").method), 5000);
        BackendServer.Call sent = server.lastCall("/chat/message");
        assertEquals("IMG", sent.s("type"));
        // The picture went to the object store first; the message carries its URL.
        BackendServer.Call upload = null;
        // The loop keeps the last PUT, which is the picture's upload.
        for (BackendServer.Call c : server.calls()) {
            if (c.method.equals("PUT")) upload = c;
        }
        // The message content ends with the uploaded path; the assertion message prints the
        // content if it does not.
        assertTrue(sent.s("content"), sent.s("content").endsWith(upload.path));
        assertEquals(View.VISIBLE, row(chat, 0).findViewById(R.id.message_right_image_container).getVisibility());
    }

    @Test
    public void sendIsRefusedWhenEmptyMutedOrBlocked() {
        ChatActivity chat = openChatWithBob();
        // Nothing typed: the send button stays off.
        assertFalse(chat.findViewById(R.id.btn_send).isEnabled());

        // Muted by the server after the chat opened: the message shows the ban notice.
        synchronized (server) {
            // silentUntil is in seconds, so this mutes Alice for an hour from now, for example
            // 1000 s now gives 4600.
            server.state().users.get(me).silentUntil = System.currentTimeMillis() / 1000 + 3600;
        }
        type(chat, "First");
        chat.findViewById(R.id.btn_send).performClick();
        Idle.until(() -> row(chat, 0).findViewById(R.id.message_ban).getVisibility() == View.VISIBLE, 5000);
        // A refused message shows the ban notice in place of its bubble.
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.message_container).getVisibility());

        // Blocked by Bob: the message is marked failed.
        synchronized (server) {
            // Clearing the mute first means the second refusal comes from Bob's block alone.
            server.state().users.get(me).silentUntil = 0;
            server.state().users.get(bob).blocks.add(me);
        }
        type(chat, "Second");
        chat.findViewById(R.id.btn_send).performClick();
        // Row 0 holds the muted first message, so the second is row 1, marked failed with no
        // sending mark.
        Idle.until(() -> row(chat, 1).findViewById(R.id.chat_right_fail).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, row(chat, 1).findViewById(R.id.chat_right_sending).getVisibility());
    }
}
