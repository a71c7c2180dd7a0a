/*
 * Drives the room's music control panel under Robolectric after a song has started playing. A
 * signed-in user enters a room and opens the mixing screen through the emotion and music buttons.
 * The user then queues and downloads both hot songs, starts the first and returns to the room,
 * where the panel is checked for expanding, skipping to the next song, setting the mix volume,
 * changing play mode and pausing. Helpers shared with MixAudioActivityTest prepare the downloader,
 * free space and hot-song list. Screens records each opened activity so that tearDown can close
 * them.
 */
package com.melnotia.maimai.module.mix;

import static com.melnotia.maimai.module.mix.MixAudioActivityTest.downloaderServiceRuns;
import static com.melnotia.maimai.module.mix.MixAudioActivityTest.freeSpace;
import static com.melnotia.maimai.module.mix.MixAudioActivityTest.hotSongs;
import static com.melnotia.maimai.module.mix.MixAudioActivityTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.preference.bean.MixPlayMode;
import com.melnotia.maimai.testing.Cdn;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import io.agora.openacall.OpenCallManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The room's music controls (MixAudioControlView) once a song plays. In a class of its own:
 * the downloader's service binding lives for one test per JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MixAudioControlViewTest {

    private final Screens screens = new Screens();

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void controlsTheMusicFromTheRoom() {
        long me = InRoom.signedIn("500000313", "Dj");
        BackendServer server = BackendServer.get();
        // Prepared before any song is queued, because the download waits below depend on the
        // downloader running.
        downloaderServiceRuns();
        // Registers each song's bytes under the backend's API address so that the hot-song
        // downloads find a file to fetch.
        Cdn.put(server.apiUrl() + "/oss/music/1.mp3", new byte[]{1, 2, 3, 4});
        Cdn.put(server.apiUrl() + "/oss/music/2.mp3", new byte[]{5, 6, 7, 8});
        // 1 << 19 is 524288 bytes of free space, far more than the two four-byte files need.
        freeSpace(1 << 19);
        ChatRoomActivity room = InRoom.enter(screens, me);
        room.findViewById(R.id.emotion_voice).performClick();
        room.findViewById(R.id.emotion_music).performClick();
        // The music button starts MixAudioActivity, and the intent it started is handed to Screens
        // to build that screen.
        MixAudioActivity mix = screens.open(MixAudioActivity.class, shadowOf(room).getNextStartedActivity());
        // Both hot songs added and downloaded, the first one played, then back to the room.
        RecyclerView hot = hotSongs(mix);
        // Each pass taps one hot song's play-state button and waits until the list holds i + 1
        // songs and the newest one is downloaded. For example, the second pass waits for size 2
        // with the song at index 1 downloaded.
        for (int i = 0; i < 2; i++) {
            hot.getChildAt(i).findViewById(R.id.audio_play_state).performClick();
            // Copied into an effectively final local so the lambda can read it.
            int songs = i + 1;
            runUntil(() -> MixAudioHelper.getInstance().getMusicList().size() == songs
                    && MixDownloadManager.isDownloaded(MixAudioHelper.getInstance().getMusicList().get(songs - 1)));
        }
        // A further tap on the first song's button, after both downloads, starts it playing.
        hot.getChildAt(0).findViewById(R.id.audio_play_state).performClick();
        Idle.until(() -> MixAudioHelper.getInstance().isPlaying(), 5000);
        // Leaves the mixing screen so the room and its control view are on top again.
        screens.back();

        // Back in the room, the music button opens the player of the song playing.
        MixAudioControlView controls = room.findViewById(R.id.view_mix_audio_view);
        TextView playing = controls.findViewById(R.id.text_mix_play_info);
        assertEquals(View.VISIBLE, controls.findViewById(R.id.view_normal).getVisibility());
        // Tapping the collapsed view shows the play controller with the current song's title and
        // artist.
        controls.findViewById(R.id.view_normal).performClick();
        assertEquals(View.VISIBLE, controls.findViewById(R.id.view_play_controller).getVisibility());
        assertEquals("Song 1 - Artist 1", playing.getText().toString());

        controls.findViewById(R.id.img_mix_play_next).performClick();
        // Next moves from song 1 to song 2 of the two-song list. The text changes asynchronously,
        // so the test waits for it.
        Idle.until(() -> "Song 2 - Artist 2".contentEquals(playing.getText()), 5000);
        assertTrue(MixAudioHelper.getInstance().isPlaying());

        SeekBar volume = controls.findViewById(R.id.seek_bar_mix_play);
        volume.setProgress(30);
        // setProgress does not simulate a drag, so the test fires the stop-tracking callback
        // itself. The assertion shows the value 30 reaching the call manager's mix volume.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        assertEquals(30, OpenCallManager.getInstance().getMixVoice());

        // One tap on the mode button selects single-song mode and announces it in a toast.
        controls.findViewById(R.id.iv_mix_play_mode).performClick();
        assertEquals(MixPlayMode.MODE_SINGLE, MixPlayMode.getMode());
        Idle.until(() -> room.getString(R.string.mixplay_single).equals(ShadowToast.getTextOfLatestToast()), 5000);

        // Pausing sets the helper's state to pause and swaps the pause button for the play button.
        controls.findViewById(R.id.img_mix_pause).performClick();
        assertEquals(MixAudioState.pause, MixAudioHelper.getInstance().getState());
        assertEquals(View.VISIBLE, controls.findViewById(R.id.img_mix_play).getVisibility());
        assertEquals(View.GONE, controls.findViewById(R.id.img_mix_pause).getVisibility());
    }
}
