/*
 * Robolectric tests for the room's voice panel: picking a voice effect in the user's own room,
 * turning on high-quality music, and what a visitor in someone else's room sees. Each test opens
 * the panel with the voice button, then checks the dialog's rows, the shared SoundEffectManager
 * state and the requests the server recorded. shows() walks a view tree for a visible text, used
 * for a message that is not in a dialog.
 */
package com.melnotia.maimai.module.chatroom.sound;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import io.agora.openacall.SoundEffectManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Voice effects from the room's voice panel, and the room's high-quality music timbre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SoundEffectDialogTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000321", "Singer");
        server = BackendServer.get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void picksAVoiceEffectInTheOwnRoomAndSavesIt() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        room.findViewById(R.id.emotion_voice).performClick();
        room.findViewById(R.id.emotion_sound).performClick();
        // Waits for a dialog that has the effects list, not just any dialog.
        Idle.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sound_rv) != null, 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView effects = dialog.findViewById(R.id.sound_rv);
        // All ten effects must be laid out before the rows are read by position.
        Idle.until(() -> effects.getChildCount() == 10, 5000);
        // Position 1 is KTV; tapping it sets the manager's effect at once and moves the selected
        // mark from row 0 to row 1.
        View ktv = effects.getChildAt(1);
        assertEquals(room.getString(R.string.voice_ktv), ((TextView) ktv.findViewById(R.id.item_sound_tv)).getText().toString());
        ktv.findViewById(R.id.item_sound_rl).performClick();
        assertEquals(SoundEffectManager.TYPE_KTV, SoundEffectManager.get().getEffectInfo().getSoundEffect());
        Idle.until(() -> effects.getChildAt(1).findViewById(R.id.item_sound_select).getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.GONE, effects.getChildAt(0).findViewById(R.id.item_sound_select).getVisibility());
        // Picking an effect brings up a notice that must be acknowledged.
        Idle.until(() -> Dialogs.shows(room.getString(R.string.sound_notice)), 5000);
        Dialogs.click(room.getString(R.string.i_know));

        // The choice is saved when the dialog is dismissed, as the config update with audioType
        // "103" that follows shows.
        dialog.dismiss();
        Idle.until(() -> server.lastCall("/user/config/update") != null, 5000);
        assertEquals("103", server.lastCall("/user/config/update").s("audioType"));
    }

    @Test
    public void turnsOnHighQualityMusicForTheRoom() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        room.findViewById(R.id.emotion_voice).performClick();
        assertEquals(room.getString(R.string.room_bottom_hq), ((TextView) room.findViewById(R.id.emotion_higher_tv)).getText().toString());
        room.findViewById(R.id.emotion_higher).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.high_q_music_tips)), 5000);
        Dialogs.click(room.getString(R.string.open));

        Idle.until(() -> server.lastCall("/room/music/timbre/update") != null, 5000);
        // Turning high quality on sends musicTimbre 10 for the owner's room.
        assertEquals(10, server.lastCall("/room/music/timbre/update").i("musicTimbre"));
        assertEquals(me, server.lastCall("/room/music/timbre/update").l("lRoomId"));
        // The server tells the room (uri 1116); the room asks its users to enter again.
        Idle.until(() -> shows(room.getWindow().getDecorView(), room.getString(R.string.room_hq_turn_on_need_reenter)), 5000);
    }

    @Test
    public void offersNoVoiceEffectsToAVisitor() {
        long owner = server.addUser("966", "500000322", "secret2", "Owner");
        ChatRoomActivity room = InRoom.enter(screens, owner);
        room.findViewById(R.id.emotion_voice).performClick();
        // A visitor sees neither the effects button nor the high-quality button.
        assertEquals(View.GONE, room.findViewById(R.id.emotion_sound).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.emotion_higher).getVisibility());
        // Nor does an effect apply to someone neither owning the room nor on a seat.
        int before = SoundEffectManager.get().getEffectInfo().getSoundEffect();
        SoundEffectManager.get().setEffectStyle(SoundEffectManager.get().getSoundList().get(4));
        assertEquals(before, SoundEffectManager.get().getEffectInfo().getSoundEffect());
    }

    /** Whether a shown text view under the view holds the text. */
    private static boolean shows(View view, String text) {
        // isShown also needs every ancestor visible, and contentEquals compares a CharSequence;
        // the search is depth first and stops at the first match.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
