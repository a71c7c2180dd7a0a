/*
 * Covers the room's background music screens against a local backend: the hot song list, the
 * user's own songs, search, download and playback. Each test signs in and enters a room through
 * InRoom, keeping the opened screens in Screens so that tearDown can close them all.
 * downloaderServiceRuns makes the file downloader's service reachable, freeSpace sets the storage
 * the download check sees, and runUntil advances the main looper's clock while polling. openMusic
 * and hotSongs walk from the room to the music screen and its hot tab, which the tests use to add,
 * play, search for and remove songs.
 */
package com.melnotia.maimai.module.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.module.chatroom.ChatRoomActivity;
import com.melnotia.maimai.testing.Cdn;
import com.melnotia.maimai.testing.Dialogs;
import com.melnotia.maimai.testing.Idle;
import com.melnotia.maimai.testing.InRoom;
import com.melnotia.maimai.testing.Screens;
import com.mika.alo.R;

import android.support.v4.view.ViewPager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import com.liulishuo.filedownloader.services.FileDownloadService;

import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import backend.BackendServer;

/** Background music in the room: the hot list, my songs, download and play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class MixAudioActivityTest {

    /**
     * Tracks each screen a test opens, so that tearDown can close them.
     */
    private final Screens screens = new Screens();
    private BackendServer server;
    /**
     * The signed-in user's id; InRoom.enter with this id opens that user's own room.
     */
    private long me;

    @Before
    public void setUp() {
        // Signs in and returns the user's id; the shared server is fetched afterwards.
        me = InRoom.signedIn("500000311", "Dj");
        server = BackendServer.get();
    }

    /**
     * Android starts the downloader's service when the app binds it, if the manifest declares it;
     * Robolectric starts no services, so the test hands the bind the service's own binder.
     */
    static void downloaderServiceRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails unless the manifest declares the service, which a real bind would need.
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, FileDownloadService.SeparateProcessService.class), 0));
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get().onBind(new Intent());
        // A later bind to this component gets the binder built here, so the downloader talks to a
        // service created inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    /** Runs the main looper's clock on until the condition holds (the downloader reports at intervals). */
    static void runUntil(Callable<Boolean> condition) {
        Idle.until(() -> {
            // Each poll first moves the clock on by 100 ms, so the downloader's timed reports are
            // delivered; polling gives up after ten seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        }, 10000);
    }

    /** Free blocks (of 4 KB) on the phone's storage. */
    static void freeSpace(int blocks) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total blocks are 1 << 20 and both free and available are set to the given count; at 4 KB
        // a block, 1 << 19 blocks make 2 GB and 1 << 10 blocks make 4 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, blocks, blocks);
    }

    /** Taps the music button in the room's voice panel and opens the music screen it starts. */
    private MixAudioActivity openMusic(ChatRoomActivity room) {
        room.findViewById(R.id.emotion_voice).performClick();
        // The music button sits inside the voice panel, so the panel is opened first.
        room.findViewById(R.id.emotion_music).performClick();
        Intent intent = shadowOf(room).getNextStartedActivity();
        assertEquals(MixAudioActivity.class.getName(), intent.getComponent().getClassName());
        return screens.open(MixAudioActivity.class, intent);
    }

    /** Picks the hot songs' tab and waits for its two songs. */
    static RecyclerView hotSongs(MixAudioActivity mix) {
        ((MagicIndicator) mix.findViewById(R.id.mic_mixaudio)).getNavigator().getTitleContainer().getChildAt(1).performClick();
        // Title 1 of the indicator is the hot tab, and page 1 of the pager holds its list.
        RecyclerView hot = ((ViewPager) mix.findViewById(R.id.viewpager)).getChildAt(1).findViewById(R.id.my_audio_list);
        Idle.until(() -> hot.getChildCount() == 2, 5000);
        return hot;
    }

    @After
    public void tearDown() {
        screens.closeAll();
    }

    @Test
    public void downloadsAHotSongAndPlaysItInTheRoom() {
        downloaderServiceRuns();
        Cdn.put(server.apiUrl() + "/oss/music/1.mp3", new byte[]{1, 2, 3, 4});
        // 2 GB free, well above the 200 MB margin plus the song's size.
        freeSpace(1 << 19);
        MixAudioActivity mix = openMusic(InRoom.enter(screens, me));
        RecyclerView hot = hotSongs(mix);
        View song = hot.getChildAt(0);
        assertEquals("Song 1", ((TextView) song.findViewById(R.id.audio_display_name)).getText().toString());
        // Tapping the play state of a song the user does not yet have adds it and starts its
        // download.
        song.findViewById(R.id.audio_play_state).performClick();

        // Added to my songs on the server, then downloaded from the song's address.
        runUntil(() -> hot.getChildAt(0).findViewById(R.id.progress_download).getVisibility() == View.GONE
                && MixAudioHelper.getInstance().getMusicList().size() == 1
                && MixDownloadManager.isDownloaded(MixAudioHelper.getInstance().getMusicList().get(0)));
        // The song was added by its id, 1, and its file fetched with a GET.
        assertEquals(1, server.lastCall("/user/music/list/addMy/").i("songId"));
        assertEquals("GET", server.lastCall("/oss/music/1.mp3").method);
        // With the file now local, the same button plays it, and the play bar shows the name and
        // artist joined by a dash.
        hot.getChildAt(0).findViewById(R.id.audio_play_state).performClick();
        TextView playing = mix.findViewById(R.id.display_name);
        Idle.until(() -> "Song 1-Artist 1".contentEquals(playing.getText()), 5000);
        assertTrue(MixAudioHelper.getInstance().isPlaying());
        // Paused from the play bar.
        mix.findViewById(R.id.play_btn).performClick();
        // The play bar's button pauses playback, which the helper's state reflects.
        assertEquals(MixAudioState.pause, MixAudioHelper.getInstance().getState());
    }

    @Test
    public void searchesTheSongsByArtist() {
        MixAudioActivity mix = openMusic(InRoom.enter(screens, me));
        mix.findViewById(R.id.search_edt).performClick();
        Intent intent = shadowOf(mix).getNextStartedActivity();
        assertEquals(SearchAudioActivity.class.getName(), intent.getComponent().getClassName());
        // The search screen opens from the intent that the search field started.
        SearchAudioActivity search = screens.open(SearchAudioActivity.class, intent);
        RecyclerView found = search.findViewById(R.id.my_audio_list);
        ((EditText) search.findViewById(R.id.search_edt)).setText("artist 2");
        // The keyword reaches the server as typed, in lower case, and one song comes back.
        search.findViewById(R.id.do_search).performClick();
        Idle.until(() -> found.getChildCount() == 1, 5000);
        assertEquals("Song 2", ((TextView) found.getChildAt(0).findViewById(R.id.audio_display_name)).getText().toString());
        assertEquals("artist 2", server.lastCall("/user/music/search/").s("keyword"));
    }

    @Test
    public void refusesMusicWithoutASeatAndDownloadsWithoutSpace() {
        long owner = server.addUser("966", "500000312", "secret2", "Owner");
        // A visitor without a seat may not play music in the room.
        ChatRoomActivity room = InRoom.enter(screens, owner);
        room.findViewById(R.id.emotion_voice).performClick();
        room.findViewById(R.id.emotion_music).performClick();
        Idle.until(() -> Dialogs.shows(room.getString(R.string.take_mic_first)), 5000);
        // The refusal is a dialog, and no music screen is started.
        assertNull(shadowOf(room).getNextStartedActivity());
        // Closes the owner's room before entering the user's own room.
        screens.closeAll();

        // In the own room, a song needs 200 MB free besides its size.
        freeSpace(1 << 10);
        MixAudioActivity mix = openMusic(InRoom.enter(screens, me));
        hotSongs(mix).getChildAt(1).findViewById(R.id.audio_play_state).performClick();
        Idle.until(() -> Dialogs.shows(mix.getString(R.string.room_insufficient_space_before_downloading)), 5000);
        // The space check runs before the song is added, so no add request reaches the server.
        assertNull(server.lastCall("/user/music/list/addMy/"));
    }

    @Test
    public void removesASongFromMySongs() {
        synchronized (server) {
            // A song the user added earlier.
            Map<String, Object> song = new LinkedHashMap<>(server.state().hotSongs.get(1));
            song.put("mySongId", 77);
            song.put("isAdd", 1);
            server.state().users.get(me).songs.add(song);
        }
        MixAudioActivity mix = openMusic(InRoom.enter(screens, me));
        // Page 0 of the pager is the user's own song list.
        RecyclerView mine = ((ViewPager) mix.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.my_audio_list);
        // Waits until the first row is bound to the seeded song, not just laid out.
        Idle.until(() -> mine.getChildCount() > 0 && mine.getChildAt(0).findViewById(R.id.audio_display_name) != null
                && "Song 2".contentEquals(((TextView) mine.getChildAt(0).findViewById(R.id.audio_display_name)).getText()), 5000);
        // The footer counts the user's songs.
        assertEquals("1 songs", ((TextView) mine.findViewById(R.id.audio_display_footor)).getText().toString());
        // A long press on the row asks whether to remove the song.
        mine.getChildAt(0).findViewById(R.id.audio_display_container).performLongClick();
        Idle.until(() -> Dialogs.shows(mix.getString(R.string.room_remove_song_from_library)), 5000);
        Dialogs.click(mix.getString(R.string.ok));

        Idle.until(() -> server.lastCall("/user/music/list/delMy/") != null, 5000);
        // The removal sends the own-song id, 77, not the song's id.
        assertEquals(Arrays.asList(77L), server.lastCall("/user/music/list/delMy/").ids("ids"));
        // With no songs left, the list is hidden and the helper's music list is empty.
        Idle.until(() -> mine.getVisibility() == View.GONE, 5000);
        assertTrue(MixAudioHelper.getInstance().getMusicList().isEmpty());
    }
}
