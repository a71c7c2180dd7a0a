/*
 * Checks the picture button of the room's chat input against the user's aristocracy level. A
 * level-1 user picks a gallery file through an ACTION_PICK intent, whose result the test feeds
 * back. The app then uploads the file with a PUT and sends its URL as a type-2 room message. A
 * user without that level instead gets a dialog offering the aristocracy web page, and no room
 * message is sent.
 */
package com.melnotia.maimai.chatinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Gallery;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.ui.widget.webview.PTWebViewActivity;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;

import backend.BackendServer;

/** Sending a picture from the gallery into the room's chat, for Knights and above. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RoomInputHelperTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;
    private long owner;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000071", "Me");
        server = BackendServer.get();
        // The room the tests enter is the owner's, reached by this uid.
        owner = server.addUser("966", "500000072", "secret2", "Owner");
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /** Opens the room's chat input and taps its "+" (pictures). */
    private static void tapAdd(ChatRoomActivity room) {
        InRoom.pause();
        room.findViewById(R.id.emotion_chat).performClick();
        room.findViewById(R.id.btn_add).performClick();
    }

    @Test
    public void aKnightSendsAPictureFromTheGallery() throws IOException {
        // Level 1 is the Knight level that these tests take as enough to send pictures.
        SignedIn.aristocracy(me, 1);
        // A 40 by 30 picture file that the picker result will point to.
        File picture = Gallery.withPicture("party.png", 40, 30);
        ChatRoomActivity room = InRoom.enter(screens, owner);

        tapAdd(room);
        room.findViewById(R.id.chat_function_photo).performClick();
        Intent picker = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Hands the picker's result back to the room as if the file had been chosen.
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The picture goes to the object store, then its URL to the room as a message of type 2.
        Idle.until(() -> server.lastCall("/room/message") != null, 5000);
        BackendServer.Call sent = server.lastCall("/room/message");
        assertEquals(2, sent.i("eType"));
        // The last PUT among all recorded calls is taken as the upload.
        BackendServer.Call upload = null;
        for (BackendServer.Call c : server.calls()) {
            if (c.method.equals("PUT")) upload = c;
        }
        // The message content must be the uploaded object's URL, so it ends with the PUT's path;
        // the content is also used as the failure message.
        assertTrue(sent.s("sContent"), sent.s("sContent").endsWith(upload.path));
        // The input panel closes after the picture is sent.
        assertFalse(room.findViewById(R.id.input).isShown());
    }

    @Test
    public void belowKnightThePictureButtonOffersTheAristocracyPage() {
        ChatRoomActivity room = InRoom.enter(screens, owner);
        tapAdd(room);
        Idle.until(() -> Dialogs.shows(room.getString(R.string.knight_can_send_room_img)), 5000);
        // The photo entry stays hidden while the dialog is shown.
        assertFalse(room.findViewById(R.id.chat_function_photo).isShown());

        Dialogs.click(room.getString(R.string.go));
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals(PTWebViewActivity.class.getName(), page.getComponent().getClassName());
        // No room message goes out on this path.
        assertNull(server.lastCall("/room/message"));
    }
}
