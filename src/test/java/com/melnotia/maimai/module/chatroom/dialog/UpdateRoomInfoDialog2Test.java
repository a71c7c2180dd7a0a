/*
 * Tests the owner's edit-room-theme dialog, opened from the room's more-menu. open waits for
 * AppState.roomTypeList to be filled, then finds the dialog by its class-name tag once its view
 * exists. Saving sends /room/type/update and /room/info/update, and after the server's notifies
 * the room shows the new name and type. The app refuses an empty name, and only a Baron can change
 * the poster, which is picked from the gallery, uploaded with a PUT and set as sCoverUrl.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnotia.maimai.AppState;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Gallery;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.melnotia.maimai.testing.SignedIn;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.mika.alo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import backend.BackendServer;

/** The owner changes the room's name, type and cover from the more-menu's "edit room theme". */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class UpdateRoomInfoDialog2Test {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000331", "Host");
        server = BackendServer.get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    private static UpdateRoomInfoDialog2 open(ChatRoomActivity room) {
        // The room types must be loaded before the dialog opens.
        Idle.until(() -> AppState.roomTypeList.get() != null && !AppState.roomTypeList.get().isEmpty(), 5000);
        InRoom.pause();
        room.findViewById(R.id.chat_room_more).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.edit_room_theme)), 5000);
        Dialogs.click(room.getString(R.string.edit_room_theme));
        String tag = UpdateRoomInfoDialog2.class.getName();
        Idle.until(() -> room.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        UpdateRoomInfoDialog2 dialog = (UpdateRoomInfoDialog2) room.getSupportFragmentManager().findFragmentByTag(tag);
        Idle.until(() -> dialog.getView() != null, 5000);
        return dialog;
    }

    @Test
    public void ownerRenamesTheRoomAndPicksItsType() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        UpdateRoomInfoDialog2 dialog = open(room);
        dialog.getView().findViewById(R.id.tv_lable).performClick();
        ListView types = dialog.getView().findViewById(R.id.clv_lable);
        // The type list shows only after tv_lable is tapped, and the wait holds until it has at
        // least one row.
        Idle.until(() -> types.isShown() && types.getChildCount() > 0, 5000);
        ViewGroup tags = types.getChildAt(0).findViewById(R.id.ftl_second);
        // The first row's tag group is expected to hold three tags.
        Idle.until(() -> tags.getChildCount() == 3, 5000);
        tags.getChildAt(1).performClick();
        // The second tag is Music, and the label becomes the tag string, a dot and the type's
        // name.
        assertEquals(room.getString(R.string.tag) + ".Music", ((TextView) dialog.getView().findViewById(R.id.tv_lable)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.text_edit)).setText("Night talk ");
        // The name was typed with a trailing space, and the request carries it trimmed.
        dialog.getView().findViewById(R.id.text_save).performClick();

        // Only the info update is awaited; the type update is read right after, so it must have
        // arrived no later.
        Idle.until(() -> server.lastCall("/room/info/update") != null, 5000);
        // The Music tag is sent as eType 2, with the room's id as lRoomId.
        assertEquals(2, server.lastCall("/room/type/update").i("eType"));
        assertEquals(me, server.lastCall("/room/type/update").l("lRoomId"));
        assertEquals("Night talk", server.lastCall("/room/info/update").s("sName"));
        // Notifies 1110 and 1105 show the new name and type in the room.
        Idle.until(() -> "Night talk".contentEquals(((TextView) room.findViewById(R.id.comm_live_title)).getText()), 5000);
        Idle.until(() -> "Music".contentEquals(((TextView) room.findViewById(R.id.chat_room_type)).getText()), 5000);
        // Saving closes the dialog.
        assertTrue(!dialog.isAdded());
    }

    @Test
    public void needsANameAndABaronForANewPoster() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        UpdateRoomInfoDialog2 dialog = open(room);
        ((EditText) dialog.getView().findViewById(R.id.text_edit)).setText("");
        dialog.getView().findViewById(R.id.text_save).performClick();
        // An empty name shows a toast and keeps the dialog open.
        Idle.until(() -> room.getString(R.string.please_input_name).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(dialog.isAdded());

        dialog.getView().findViewById(R.id.room_poster).performClick();
        // Without the Baron level, tapping the poster shows a notice instead of the chooser.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.baron_can_renew_poster)), 5000);
        assertNull(server.lastCall("/room/type/update"));
        // Neither update is sent for the refused save or the refused poster.
        assertNull(server.lastCall("/room/info/update"));
    }

    @Test
    public void baronPicksANewPosterFromTheGallery() throws IOException {
        SignedIn.aristocracy(me, 2);
        // A 40 by 40 picture in the gallery for the picker to return.
        File picture = Gallery.withPicture("cover.png", 40, 40);
        ChatRoomActivity room = InRoom.enter(screens, me);
        UpdateRoomInfoDialog2 dialog = open(room);

        // The poster opens the camera-or-gallery chooser; the picked picture is uploaded and set as the cover.
        dialog.getView().findViewById(R.id.room_poster).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.select_photo)), 5000);
        Dialogs.click(room.getString(R.string.select_photo));
        Intent picker = shadowOf(room).getNextStartedActivity();
        // The gallery choice starts an ACTION_PICK intent, and receiveResult hands it the
        // picture's file URI as the pick.
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(room).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Idle.until(() -> server.lastCall("/room/info/update") != null, 5000);
        String cover = server.lastCall("/room/info/update").s("sCoverUrl");
        String upload = null;
        // The loop keeps the last PUT, which is the upload of the picked picture.
        for (BackendServer.Call c : server.calls()) {
            if (c.method.equals("PUT")) upload = c.path;
        }
        // The cover URL must end with that upload path; cover is passed as the failure message.
        assertTrue(cover, cover.endsWith(upload));
        // A copy that is never reassigned, because the lambda below cannot capture upload, which
        // the loop reassigns.
        String path = upload;
        // Notify 1105 brings the room's new cover back to the room.
        Idle.until(() -> String.valueOf(RoomManagerUtils.getCurrentRoom().sCoverUrl).endsWith(path), 5000);
    }
}
