/*
 * Checks the voice controls in the bottom bar of the signed-in user's own room. The mic button
 * toggles the publisher's mic volume and its icon. The volume panel's seek bar set to zero
 * silences the speaker. A mute pushed by the server forces the mic off and blocks both the mic and
 * the chat input. The icon helper compares drawables by the resource id they were created from,
 * and micVolume reads the live value from the voice SDK's publisher.
 */
package com.melnotia.maimai.module.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.SeekBar;

import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;
import com.yy.yylivesdk4cloud.ThunderAPI;

import io.agora.openacall.OpenCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The owner's microphone and speaker from the room's bottom bar; a muted user is kept off both. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BarrageViewTest {

    private final Screens screens = new Screens();
    private BackendServer server;
    private long me;

    @Before
    public void setUp() {
        me = InRoom.signedIn("500000051", "Owner");
        server = BackendServer.get();
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    /**
     * Resolves the drawable currently set on the ImageView back to its source resource id, so
     * icons can be compared to R.drawable constants.
     */
    private static int icon(ChatRoomActivity room, int id) {
        return shadowOf(((ImageView) room.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int micVolume() {
        return ThunderAPI.sharedInstance().getPublisher().getMicVolume();
    }

    /** Enters the user's own room, where the owner talks from the start. */
    private ChatRoomActivity ownRoom() {
        ChatRoomActivity room = InRoom.enter(screens, me);
        // The room counts as ready only when the mic layout is shown, its icon is the open mic and
        // the SDK's mic volume is above zero.
        Idle.until(() -> room.findViewById(R.id.emotion_mic_layout).isShown()
                && icon(room, R.id.emotion_mic) == R.drawable.ic_chat_room_mic_open && micVolume() > 0, 5000);
        return room;
    }

    @Test
    public void turnsTheMicOffAndOnAndTheSpeakerDown() {
        ChatRoomActivity room = ownRoom();
        InRoom.pause();
        room.findViewById(R.id.emotion_mic_layout).performClick();
        Idle.until(() -> micVolume() == 0, 5000);
        assertEquals(R.drawable.ic_chat_room_mic_closed_2, icon(room, R.id.emotion_mic));

        InRoom.pause();
        room.findViewById(R.id.emotion_mic_layout).performClick();
        Idle.until(() -> micVolume() > 0, 5000);
        assertEquals(R.drawable.ic_chat_room_mic_open, icon(room, R.id.emotion_mic));

        // The speaker: the volume panel's bar slid to nothing.
        room.findViewById(R.id.emotion_voice).performClick();
        SeekBar bar = room.findViewById(R.id.pop_voice_seek);
        // setProgress does not call onStopTrackingTouch, and that is where the new volume is
        // applied, so the listener is invoked by hand below.
        bar.setProgress(0);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        Idle.until(() -> icon(room, R.id.emotion_voice) == R.drawable.ic_chat_room_voice_none, 5000);
        // A seek bar at zero leaves the call manager's current voice at 0.
        assertEquals(0, OpenCallManager.getInstance().getCurrentVoice());
        assertEquals(room.getString(R.string.room_mute), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMutedUserIsForcedOffTheMicAndKeptOutOfTheChat() {
        ChatRoomActivity room = ownRoom();
        // The mute lasts one hour from now, in epoch seconds.
        long until = System.currentTimeMillis() / 1000 + 3600;
        synchronized (server) {
            // Marks the user as silenced on the backend, so the server side agrees with the push
            // sent next.
            server.state().users.get(me).silentUntil = until;
        }
        Map<String, Object> silent = new HashMap<>();
        silent.put("uid", me);
        silent.put("silentAt", until);
        silent.put("silent", true);
        // Push type 10001 carries the uid, silentAt and silent flag that the room reacts to by
        // closing the mic.
        server.notify(me, 10001, silent);

        Idle.until(() -> micVolume() == 0, 5000);
        assertEquals(R.drawable.ic_chat_room_mic_closed_2, icon(room, R.id.emotion_mic));
        assertEquals(room.getString(R.string.because_rules_you_are_silented_cannot_use_somthing), ShadowToast.getTextOfLatestToast());

        InRoom.pause();
        room.findViewById(R.id.emotion_mic_layout).performClick();
        Idle.until(() -> room.getString(R.string.you_are_silented_to_use_this).equals(ShadowToast.getTextOfLatestToast()), 5000);
        // The blocked tap leaves the mic volume at zero.
        assertEquals(0, micVolume());

        // The chat input does not open either, so nothing is sent.
        ShadowToast.reset();
        InRoom.pause();
        room.findViewById(R.id.emotion_chat).performClick();
        Idle.until(() -> room.getString(R.string.you_are_silented_to_use_this).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(room.findViewById(R.id.input).isShown());
        // No room message request was made while silenced.
        assertNull(server.lastCall("/room/message"));
    }
}
