/*
 * Keeps one shared playlist of songs and drives background audio mixing through OpenCallManager,
 * which this helper registers with when it is first created and which reports back through
 * onAudioStateChanged. refreshMusicList loads the playlist from the server, and addAudio and
 * deleteAudio change it; after a successful change each one reloads the list and posts a
 * MusicListUpdateEvent. Playback moves through the state field: startMix sets playing, pauseMix
 * and resumeMix switch to and from pause, and stopMix sets stop. When the engine reports finish,
 * playNextMix picks the next song by the stored play mode and skips songs whose local file is
 * missing. startMix falls back to playNextMix when the chosen file is absent.
 */
package com.melnotia.maimai.module.mix;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.MixAudioCallback;
import com.melnotia.maimai.MixAudioState;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.preference.bean.MixPlayMode;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.callback2.ActionCallback;

import io.agora.openacall.OpenCallManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MixAudioHelper implements MixAudioCallback {
    private static MixAudioHelper instance;
    private OnMusicListChangeListener listener;
    private static String TAG = "MixAudioHelper";
    /**
     * Single calls such as add, clear and indexOf are synchronized. The unmodifiable views taken
     * in other methods read this same backing list, not a copy.
     */
    private List<Music> musicList = Collections.synchronizedList(new ArrayList<Music>());
    private Music currentMusic;
    /**
     * Starts as noPlay. togglePlayPause treats noPlay the same as stop and starts a mix.
     */
    private MixAudioState state = MixAudioState.noPlay;
    /**
     * addAudio checks this cap locally, and refreshMusicList uses it as the page size for the
     * single page it requests.
     */
    public static final int MAX_MUSIC_COUNT = 100;

    private MixAudioHelper() {
        initialize();
    }

    /**
     * The first call builds the instance, and the constructor registers it with the call engine as
     * a side effect.
     */
    public static synchronized MixAudioHelper getInstance() {
        if (instance == null) {
            synchronized (MixAudioHelper.class) {
                if (instance == null) {
                    instance = new MixAudioHelper();
                }
            }
        }
        return instance;
    }
    private void initialize() {
        registerRoomCallback();
    }

    private void registerRoomCallback() {
        // Registering here sends the engine's mix state changes to onAudioStateChanged. release
        // unregisters with the same id.
        OpenCallManager.getInstance().registerChatRoom(4,this);
    }

    public void startMix(Music music){
        Logger.withTag(TAG).warn("startMix (mixBen) " + music.getSongPath());
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
            Logger.withTag(TAG).warn("startMix return no network");
            return;
        }
        // An active or paused mix is stopped without clearing currentMusic, which is overwritten
        // on the next line anyway.
        if (state == MixAudioState.playing || state == MixAudioState.pause) {
            stopMix(false);
        }
        currentMusic = music;
        // The state and current song are set before the file check. When the file is missing,
        // playNextMix then finds this song as current and moves on from its position.
        state = MixAudioState.playing;
        String songPath = MusicPathResolver.resolvePath(music);
        boolean exist = true;
        if (!FileUtils.isFileExists(songPath)) {
            exist = false;
            ToastUtils.show(R.string.something_is_wrong);
        }
        if (!exist) {
            playNextMix();
            return;
        }
        MixDownloadManager.checkIntegrity(music);
        OpenCallManager.getInstance().startAudioMixing(songPath);
    }

    public MixAudioHelper.OnMusicListChangeListener getListener() {
        return listener;
    }

    public Music getCurrentMusic() {
        return currentMusic;
    }

    public void release(){
        OpenCallManager.getInstance().unRegisterChatRoom(4);
    }

    public Boolean isPlaying(){
        return state == MixAudioState.playing;
    }

    public void pauseMix(){
        Logger.withTag(TAG).warn("pauseMix -- ");
        state = MixAudioState.pause;
        OpenCallManager.getInstance().pauseAudioMixing();
    }

    /**
     * Chooses the next song from the current one's position and the mode from MixPlayMode, then
     * stops the engine and starts that song.
     */
    public void playNextMix(){
        List<Music> list = Collections.unmodifiableList(musicList);
        Logger.withTag(TAG).warn("playNextMix -- ");
        // On an empty list nothing changes, and the state and current song stay as they were.
        if(list.size() <= 0) return;
        // With no local files at all, stop and clear the current song. This also means the search
        // loop below can find a file.
        if(getExistFileCount() == 0){  //全部都是不存在的
            Logger.withTag(TAG).warn("playNextMix size==0 return");
            stopMix(true);
            return;
        }
        // This is -1 when there is no current song or it is no longer in the list; every branch of
        // the mode switch then begins at index 0.
        int index = list.indexOf(currentMusic);
        switch (MixPlayMode.getMode()) {
            case 1:
                Logger.withTag(TAG).warn("playMix mode list");
                // In list mode the index advances and wraps. For example, with 3 songs and the
                // current one at index 2, the index becomes 3 and then 0.
                if(index < 0 || index >= list.size()) {
                    index = 0;
                }else {
                    index++;
                    if(index >= list.size()){
                        index = 0;
                    }
                }
                break;
            case 2:
                Logger.withTag(TAG).warn("playMix mode random");
                if(index < 0 || index >= list.size()) {
                    index = 0;
                }else {
                    // In random mode with one song the index stays the same. Otherwise values are
                    // drawn until one differs from the old index; with 3 songs and old index 1,
                    // the result is 0 or 2.
                    if (list.size() > 1) {
                        int oldValue = index;
                        int value;
                        do {
                            Random random = new Random();
                            value = random.nextInt(list.size());
                        }while(value == oldValue);
                        index = value;
                    }
                }
                break;
            case 3:
                Logger.withTag(TAG).warn("playMix mode single");
                // In single mode the same song is chosen again, or the first song when there is no
                // current one.
                if(index < 0 || index>= list.size()) {
                    index = 0;
                }
                break;
        }

        Music music =  list.get(index);
        // Moves forward with wraparound past songs with missing files. For example, with 4 songs
        // and index 3 missing, index 0 is checked next.
        while (!isFileExist(music)) {
            index++;
            if (index >= list.size()) {
                index = 0;
            }
            music = list.get(index);
        }
        Logger.withTag(TAG).warn("playNextMix -- " + music.getSongPath());
        // Stopping first means startMix finds state stop and skips its own stop call.
        stopMix(false);
        startMix(music);
        EventBusHelper.sendMessage(new ChatRoomResults.RoomAckEmpty());
    }

    public void resumeMix(){
        Logger.withTag(TAG).warn("resumeMix -- ");
        state = MixAudioState.playing;
        OpenCallManager.getInstance().resumeAudioMixing();
    }

    /**
     * Restarts the current song from the beginning, or lets playNextMix choose one when none is
     * set.
     */
    public void startCurrentMix(){
        Logger.withTag(TAG).warn("startMix (void) ");
        if (currentMusic == null) {
            playNextMix();
            return;
        }
        startMix(currentMusic);
    }

    public void stopAndReset(){
        stopMix(true);
    }

    /**
     * On success with data, the whole local list is replaced by the server's first page and the
     * listener is told.
     */
    public void refreshMusicList(){
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
            return;
        }
        MaiMaiAgent.getMyMusicList(1, MAX_MUSIC_COUNT)
                .subscribe(new ResponseObserver<HttpResponse<List<Music>>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        Logger.withTag(TAG).warn("getMyMusicList error");
                    }

                    @Override
                    protected void onSuccess(HttpResponse<List<Music>> response) {
                        if (response.code == 200 && response.data != null) {
                            Logger.withTag(TAG).warn("getMyMusicList success");
                            musicList.clear();
                            musicList.addAll(response.data);
                            if(listener != null ) listener.onListChanged();
                            if (musicList.size() <= 0) {
                                // An empty server list also clears every cached download.
                                MixDownloadManager.clearAllCache();
                            }
                        } else {
                            Logger.withTag(TAG).warn("getMyMusicList empty");
                            // On a non-200 or empty response the local list is kept, and the cache
                            // is cleared only if that list is already empty.
                            if (musicList.size() <= 0) {
                                MixDownloadManager.clearAllCache();
                            }
                        }
                    }
                });
    }

    /**
     * Pauses while playing, resumes while paused, and otherwise starts the current or next song.
     */
    public void togglePlayPause() {
        // A paused mix resumes; any other state that is not playing, including stop and noPlay, starts a mix.
        if (isPlaying())
            pauseMix();
        else if (state == MixAudioState.pause)
            resumeMix();
        else
            startCurrentMix();
    }

    public List<Music> getMusicList() {
        return musicList;
    }

    public MixAudioState getState() {
        return state;
    }

    public void deleteAudioAt(int position) {
        // Positions outside 0 to size-1 are only logged.
        if(position < musicList.size() && position >= 0){
            deleteAudio(musicList.get(position));
        }else{
            Logger.withTag(TAG).warn("deleteAudio error, position error");
        }
    }

    public boolean isFileExist(Music music) {
        if (music == null) return false;
        String filePath = MusicPathResolver.resolvePath(music);
        // an empty path is treated as missing
        boolean isExist = !StringUtils.isEmpty(filePath) && FileUtils.isFileExists(filePath);
        if (!isExist)
            Logger.withTag(TAG).warn("isFileExist " + music.getSongPath() + "--isFileExist--" + isExist);
        return isExist;
    }

    public void deleteAudio(Music music){
        if (music == null) return;
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
            return;
        }
        // Songs not in the local list are ignored before any request is sent.
        int index = musicList.indexOf(music);
        if(index < 0) return;
        MaiMaiAgent.deleteMusic(new int[]{music.getMySongId()})
                .subscribe(new ResponseObserver<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        if(!TextUtils.isEmpty(e.getMessage())){
                            ToastUtils.show(e.getMessage());
                        }else {
                            ToastUtils.show(R.string.something_is_wrong);
                        }
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> response) {
                        if(response.code == 200){
                            ToastUtils.show(R.string.succeed);
                            // The song and its local files are removed at once, and
                            // refreshMusicList then replaces the list with the server's version.
                            musicList.remove(music);
                            MixDownloadManager.getInstance().removeAllLocalFiles(music);
                            refreshMusicList();
                            EventBusHelper.sendMessage(new MusicListUpdateEvent());
                        }else {
                            if(!TextUtils.isEmpty(response.message)){
                                ToastUtils.show(response.message);
                            }
                        }
                    }
                });
    }

    public void addAudio(final Music music, final ActionCallback callback) {
        if (music == null) return;
        Logger.withTag(TAG).warn("addAudio begin.");
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.show(R.string.no_network);
            if(callback != null) callback.onFailure();
            return;
        }
        // The cap is checked against the local list size, so it only reflects the server as of the
        // last refresh.
        if (musicList.size() >= MAX_MUSIC_COUNT) {
            ToastUtils.show(R.string.music_limit_top);
            if(callback != null) callback.onFailure();
            return;
        }
        MaiMaiAgent.addMusic(music)
                .subscribe(new ResponseObserver<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        if (TextUtils.isEmpty(e.getMessage())) {
                            ToastUtils.show(R.string.something_is_wrong_please_contact);
                        } else {
                            ToastUtils.show(e.getMessage());
                        }
                        if (callback != null) callback.onFailure();
                        Logger.withTag(TAG).warn("addAudio onError(%s).", music.getSongName());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> response) {
                        // The song is added locally first, and the refresh that follows replaces
                        // the list with the server's copy.
                        musicList.add(music);
                        refreshMusicList();
                        EventBusHelper.sendMessage(new MusicListUpdateEvent());
                        if (callback != null) callback.onComplete();
                        Logger.withTag(TAG).warn("addAudio onSuccess(%s).", music.getSongName());
                    }
                });
    }

    /**
     * Counts songs whose resolved file exists. Every entry is resolved and checked on disk on each
     * call.
     */
    public int getExistFileCount() {
        List<Music> list = Collections.unmodifiableList(musicList);
        if(list == null || list.size() == 0) return 0;
        int count = 0;
        for (Music music : list) {
            if (isFileExist(music))
                count++;
        }
        Logger.withTag(TAG).warn("getMusicListExistFileSize -- " + count);
        return count;
    }

    /**
     * Stops mixing and sets state to stop. When isReset is true it also forgets the current song,
     * so the next startCurrentMix goes through playNextMix.
     */
    public void stopMix(boolean isReset){
        // When already stopped, the engine is not told again, but a reset still clears the current
        // song.
        if(state == MixAudioState.stop){
            if (isReset) {
                currentMusic = null;
            }
            return;
        }
        Logger.withTag(TAG).warn("stopMix -- reSet: " + isReset);
        state = MixAudioState.stop;
        if(isReset) currentMusic = null;
        OpenCallManager.getInstance().stopAudioMixing();
    }

    @Override
    public void onIdListUpdated(List<Long> idList) {}

    /**
     * The parameter hides the field, so the helper's own state is not changed here. Only finish
     * moves to the next song, and every state is posted as a MixStateChangeEvent.
     */
    @Override
    public void onAudioStateChanged(MixAudioState state) {
        if (state == MixAudioState.finish) {
            Logger.withTag(TAG).warn("onMixAudioStateChange playNextMix");
            playNextMix();
        }
        EventBusHelper.sendMessage(new MixStateChangeEvent(state));
    }

    /**
     * The loop returns on its first pass, so only the first entry's song path is compared. An
     * empty list or an empty path gives false.
     */
    public boolean isFirstSongPath(String path){
        List<Music> list = Collections.unmodifiableList(musicList);
        if(TextUtils.isEmpty(path) || list == null) return false;
        for (Music music : list) {
            return TextUtils.equals(music.getSongPath(), path);
        }
        return false;
    }

    public void setListener(OnMusicListChangeListener listener) {
        this.listener = listener;
    }

    public interface OnMusicListChangeListener {
        void onListChanged();
    }
    /**
     * Posted for every engine state report and carries the state as it was received.
     */
    public static class MixStateChangeEvent {
        public MixAudioState state;
        public MixStateChangeEvent(MixAudioState state) {
            this.state = state;
        }
    }
    public static class MusicListUpdateEvent {

    }
}
