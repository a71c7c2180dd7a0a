package com.dallevex.keke.chatui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dallevex.keke.chatui.adapter.GridPagerAdapter;
import com.dallevex.keke.chatui.widget.IndicatorView;
import com.dallevex.keke.notice.emoji.EmojiSpan;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.oversea.ui.chat.ChatActivity;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** K3, K4: the emoji keyboard of the private chat writes emojis into the input and the sent bubble shows them. */
@RunWith(RobolectricTestRunner.class)
public class ChatEmotionFragmentTest {

    /**
     * A process-wide singleton, which is why setUp resets it for each test.
     */
    private final BackendServer server = BackendServer.get();
    private final Screens screens = new Screens();

    @Before
    public void setUp() {
        server.reset();
    }

    @After
    public void tearDown() {
        screens.closeAll();
        // Logging the IM manager out stops the next test from inheriting this test's socket
        // session.
        WebSocketManager.getImManager().logout();
    }

    /** Taps the key of that shortcode on whichever page holds it. */
    private static void tapEmoji(GridPagerAdapter pages, String key) {
        // Pages are searched in order, and the first cell whose item equals the key is tapped.
        for (int p = 0; p < pages.getCount(); p++) {
            GridView grid = pages.getGridView(p);
            // The bound stops one short of the count, so the last cell of each page, the delete
            // key, is never compared.
            for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
                if (key.equals(grid.getAdapter().getItem(i))) {
                    grid.performItemClick(null, i, i);
                    return;
                }
            }
        }
        // An unknown shortcode fails the test, with the key as the message.
        throw new AssertionError(key);
    }

    private static int emojiSpans(CharSequence text) {
        // The cast holds for both an EditText's Editable and a bubble's spanned text.
        return ((Spanned) text).getSpans(0, text.length(), EmojiSpan.class).length;
    }

    @Test
    public void emojiKeyboardWritesAndDeletesEmojisAndTheBubbleShowsThem() {
        long me = SignedIn.as("5550201", "Alice");
        long bob = server.addUser("966", "5550202", "secret1", "Bob");
        Conversation conversation = new Conversation();
        // The chat id comes from the server, while uid and name point the screen at the other
        // user.
        conversation.gid = server.openChat(me, bob);
        conversation.uid = bob;
        conversation.name = "Bob";
        ChatActivity chat = screens.open(ChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("conversation", conversation));

        chat.findViewById(R.id.btnEmoticon).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.emoticonPanel).getVisibility());
        ViewPager pager = chat.findViewById(R.id.fragment_chat_vp);
        GridPagerAdapter pages = (GridPagerAdapter) pager.getAdapter();
        IndicatorView dots = chat.findViewById(R.id.fragment_chat_group);
        // 105 emojis, 23 a page, each page ending in the delete key; one dot a page.
        assertEquals(5, pages.getCount());
        // 23 emoji cells plus the delete key make 24.
        assertEquals(24, pages.getGridView(0).getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        pager.setCurrentItem(2);
        assertEquals(R.drawable.indicator_dot_normal, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        // After moving to page 2, only the third dot uses the selected drawable.
        assertEquals(R.drawable.indicator_dot_selected, shadowOf(dots.getChildAt(2).getBackground()).getCreatedFromResId());

        EditText input = chat.findViewById(R.id.input);
        input.setText("Hi ");
        // The cursor sits after "Hi ", so each tap inserts there and moves the cursor past the
        // insert.
        input.setSelection(3);
        tapEmoji(pages, "smile");
        tapEmoji(pages, "angry");
        // Each tap writes its shortcode wrapped in colons, and each one gets its own span.
        assertEquals("Hi :smile::angry:", input.getText().toString());
        assertEquals(2, emojiSpans(input.getText()));
        // The delete key takes a whole emoji, then single characters.
        GridView page = pages.getGridView(0);
        // Cell 23 of page 0 is the delete key. With the cursor at the end it removes ":angry:"
        // whole, all 7 characters.
        page.performItemClick(null, 23, 23);
        assertEquals("Hi :smile:", input.getText().toString());
        input.setSelection(3);
        // With the cursor at 3, right after the space, one delete removes only that space, giving
        // "Hi:smile:".
        page.performItemClick(null, 23, 23);
        assertEquals("Hi:smile:", input.getText().toString());

        chat.findViewById(R.id.btn_send).performClick();
        // Both the recorded call and its method are checked, because a call to the same path with
        // another method would not count; the wait gives up after 5000 ms.
        Idle.until(() -> server.lastCall("/chat/message") != null
                && "POST".equals(server.lastCall("/chat/message").method), 5000);
        assertEquals("Hi:smile:", server.lastCall("/chat/message").s("content"));
        TextView bubble = chat.findViewById(R.id.message_right_text);
        assertEquals("Hi:smile:", bubble.getText().toString());
        // The bubble parses the plain text again and finds one known shortcode.
        assertEquals(1, emojiSpans(bubble.getText()));
    }
}
