package com.yy.yylivesdk4cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.SignedIn;

import io.agora.openacall.OpenCallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** K9: the voice engine as the room's voice wrapper drives it. */
@RunWith(RobolectricTestRunner.class)
public class ThunderEngineTest {

    private final OpenCallManager voice = OpenCallManager.getInstance();
    private long uid;

    @Before
    public void setUp() {
        BackendServer.get().reset();
        uid = SignedIn.as("5550501", "Alice");
    }

    @After
    public void tearDown() {
        voice.leaveChannel();
        Idle.until(() -> voice.getCurrentAgoraChannel().isEmpty(), 10000);
    }

    /** Joins the room's voice channel as entering a room does. */
    private ThunderEngine join(String room) {
        voice.joinChannel("token", room, 0);
        Idle.until(() -> voice.getRtcEngine() != null && room.equals(voice.getRtcEngine().getRoomName()), 10000);
        return voice.getRtcEngine();
    }

    @Test
    public void roomVoiceJoinsAndMovesToAnotherRoom() {
        ThunderEngine engine = join("20001");
        assertEquals(String.valueOf(uid), engine.getMyUid());
        assertTrue(engine.isLoudspeakerEnabled());

        // Another room: the first is left before the second is joined.
        join("20002");
        assertEquals("20002", voice.getCurrentAgoraChannel());
        assertEquals(-1, engine.joinRoom("token".getBytes(), "20004", "5"));
    }

    @Test
    public void engineRefusesJoinsAndCallsOutOfTurn() {
        ThunderEngine engine = join("20003");
        voice.leaveChannel();
        Idle.until(() -> voice.getCurrentAgoraChannel().isEmpty(), 10000);

        // Not in a room: no publishing.
        assertEquals(-1, engine.enableAudioEngine());
        // Room names take letters, digits, '-' and '_' only; a uid is needed.
        assertEquals(-2, engine.joinRoom("token".getBytes(), "room 1", "5"));
        assertEquals(-3, engine.joinRoom("token".getBytes(), "room_1", ""));
        // The app uses 64-bit uids: a missing one cannot be muted.
        assertEquals(-2, engine.stopRemoteAudioStream(null, true));
        assertEquals(0, engine.stopRemoteAudioStream("12345", true));
        // Areas are 0 to 2.
        assertEquals(-1, engine.setArea(3));
    }
}
