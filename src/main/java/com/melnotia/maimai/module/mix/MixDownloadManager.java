package com.melnotia.maimai.module.mix;

import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.h_2;
import com.blankj.utilcode.util.x;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppDirs;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.utils.FileUtils;
import com.melnotia.maimai.utils.StorageUtils;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;

import d.g.a.a_2;
import d.g.a.l;
import d.g.a.v;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Singleton that tracks downloads by Music and reports them to tagged listeners. Each Music maps
 * to three file names in the mix music directory, all derived from one hash of its song path.
 */
public class MixDownloadManager {

    public final static String MY_AUDIO_DELEGATE = "Delegate_MyAudio";
    public final static String HOT_AUDIO_DELEGATE = "Delegate_HotAudio";
    public final static String SEARCH_AUDIO_DELEGATE = "Delegate_SearchAudio";

    public static final int MAX_CONCURRENT_DOWNLOADS = 5;

    private static String TAG = "MixDownloadManager";
    private static final String MD5_CACHE_NAME = "CacheName_MusicMd5";

    /**
     * 当前下载任务
     */
    private static class DownloadTask {
        public Music music;
        public int taskId;
        public a_2 download;
        public DownloadTask(Music music, int taskId, a_2 download) {
            this.music = music;
            this.taskId = taskId;
            this.download = download;
        }
    }

    private MixDownloadListener listener;
    /**
     * startDownload removes any earlier entry for a music before adding one, so there is normally
     * one entry per music, matched by Music.equals.
     */
    private List<DownloadTask> tasks;

    /**
     * One listener per tag. Putting an existing tag replaces the earlier listener.
     */
    private Map<String, MixMusicListener> listeners;

    private static MixDownloadManager instance = null;

    public static synchronized MixDownloadManager getInstance() {
        if (instance == null) instance = new MixDownloadManager();
        return instance;
    }

    private MixDownloadManager() {
        initialize();
    }

    public static class DownloadPaths {
        public String hash;
        public String fileName;
        public String filePath;
        public String tmpFileName;
        public String tmpFilePath;
        public String tempFileName;
        public String tempFilePath;

        public static class DownloadPathsFactory {
            /**
             * Never returns null. A null music gives a result with every field null. A non-null
             * music must have a non-null song path.
             */
            public static DownloadPaths buildPaths(Music music){
                DownloadPaths paths = new DownloadPaths();
                if (music == null) {
                    return paths;
                }
                // The same song path always yields the same names, for example <hash>.mp3,
                // <hash>.mp3.tmp and <hash>.mp3.tmp.temp. Files are therefore found again after a
                // restart, and two Music objects with one path share files.
                String hash = com.blankj.utilcode.util.v.g(music.getSongPath().getBytes());
                String cacheDir = AppDirs.getMixMusicDir();
                String fileName = String.format("%s.mp3", hash);
                String filePath = String.format(Locale.CHINESE, "%s/%s", cacheDir, fileName);
                String tmpFileName = String.format("%s.mp3.tmp", hash);
                String tmpFilePath = String.format(Locale.CHINESE, "%s/%s", cacheDir, tmpFileName);
                String tempFileName = String.format("%s.mp3.tmp.temp", hash);
                String tempFilePath = String.format(Locale.CHINESE, "%s/%s", cacheDir, tempFileName);
                paths.hash = hash;
                paths.fileName = fileName;
                paths.filePath = filePath;
                paths.tmpFileName = tmpFileName;
                paths.tmpFilePath = tmpFilePath;
                paths.tempFileName = tempFileName;
                paths.tempFilePath = tempFilePath;
                return paths;
            }
        }

    }

    /**
     * Only error, completion and one progress callback are acted on; the rest are empty. Each one
     * works through the singleton.
     */
    private static class MixDownloadListener extends l {
        @Override
        protected void a(a_2 task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void b(a_2 task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void a(a_2 task, Throwable e) {
            if (task == null) return;
            Logger.withTag(TAG).log("MixDownloadListener error(%s)", task.getPath());
            MixDownloadManager.getInstance().handleDownloadError(task);
        }

        @Override
        protected void d(a_2 task) {
        }

        @Override
        protected void b(a_2 task) {
            if (task == null) return;
            Logger.withTag(TAG).log("MixDownloadListener completed(%s)", task.getPath());
            MixDownloadManager.getInstance().handleDownloadComplete2(task);
        }

        @Override
        protected void c(a_2 task, int soFarBytes, int totalBytes) {
            if (task == null) return;
            MixDownloadManager.getInstance().notifyProgress(task, soFarBytes, totalBytes);
        }
    }

    /**
     * initFields must run first because every later call reads tasks and listeners.
     */
    private void initialize(){
        initFields(); // 初始化成员变量

        // 准备下载目录
        ensureDownloadDir();

        reset(); // 初始化
    }

    private void ensureDownloadDir() {
        x.b(AppDirs.getMixMusicDir());
    }

    private void initFields(){
        v.b(Utils.e());
        v.g(200);
        if (listener == null) listener = new MixDownloadListener();
        if (tasks == null) tasks = new ArrayList<>();
        if (listeners == null) listeners = new HashMap<>();
    }

    private void reset(){

    }

    /**
     * 清除未完成下载的临时文件
     */
    public static void clearTempFiles(){
        // Selection is by extension only, so both the .mp3.tmp and .mp3.tmp.temp forms match and
        // finished .mp3 files are left alone. Running this during a download also selects that
        // download's .tmp file.
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                List<File> files = x.A(AppDirs.getMixMusicDir());
                if (files != null && files.size() > 0) {
                    for (File file: files) {
                        if (file == null) continue;
                        String ext = x.m(file);
                        if (ext != null)
                            if(ext.equalsIgnoreCase("tmp") || ext.equalsIgnoreCase("temp"))
                                x.g(file);
                    }
                }
            }
        });
    }

    /**
     * Returns "" when there is no cache or the hash is empty.
     */
    public static String getCachedMd5(Music music){
        if (getMd5Cache() == null) return "";
        String hash = DownloadPaths.DownloadPathsFactory.buildPaths(music).hash;
        if (StringUtils.isEmpty(hash)) return "";
        return getMd5Cache().g(hash);
    }

    /**
     * When several entries match, the last one wins.
     */
    private DownloadTask findTask(Music music){
        DownloadTask foundTask = null;
        for (DownloadTask task : tasks) {
            if (task == null || task.music == null) continue;
            if (task.music.equals(music)) {
                foundTask = task;
            }
        }
        return foundTask;
    }

    /**
     * Removes at most one entry, the last match.
     */
    private void removeTask(Music music) {
        if (music == null || tasks == null) return;
        int position = -1;
        for (int i = 0; i < tasks.size(); i++){
            DownloadTask task = tasks.get(i);
            if (task == null || task.music == null) continue;
            if (task.music.equals(music))
                position = i;
        }
        if (position != -1) {
            tasks.remove(position);
        }
    }

    private boolean containsTask(Music music) {
        if (music == null) return false;
        if (tasks == null) return false;
        DownloadTask foundTask = null;
        for (DownloadTask task : tasks) {
            if (task == null || task.music == null) continue;
            if (task.music.equals(music)) {
                foundTask = task;
            }
        }
        return foundTask != null;
    }

    /**
     * An existing entry is updated in place, so its id follows the newest download. Otherwise a
     * new entry is appended.
     */
    private void upsertTask(Music music, a_2 download) {
        if (music == null || download == null) return;
        if (tasks == null) return;

        DownloadTask foundTask = null;
        for (DownloadTask task : tasks) {
            if (task == null || task.music == null) continue;
            if (task.music.equals(music)) {
                foundTask = task;
                break;
            }
        }
        if (foundTask == null) {
            DownloadTask newTask = new DownloadTask(music, download.getId(), download);
            tasks.add(newTask);
        }
        else {
            foundTask.music = music;
            foundTask.taskId = download.getId();
            foundTask.download = download;
        }
    }

    /**
     * The limit covers listed music and active tasks together. For example, 97 listed plus 3
     * downloading makes the queue full.
     */
    public boolean isQueueFull(){
        int size = 0;
        if (MixAudioHelper.getInstance().getMusicList() != null) {
            size += MixAudioHelper.getInstance().getMusicList().size();
        }
        if (tasks != null) {
            size += tasks.size();
        }
        return size >= 100; // 最多100首
    }

    /**
     * Clears the directory and the md5 cache but not the tasks list.
     */
    public static void clearAllCache() {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                x.h(AppDirs.getMixMusicDir());
                getMd5Cache().a();
            }
        });
    }

    public static void clearMd5Cache() {
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                getMd5Cache().a();
            }
        });
    }

    /**
     * Paused tasks stay in tasks, so they still count toward the limit of 5.
     */
    public boolean isBusy() {
        if (tasks == null) return false;
        return tasks.size() >= MAX_CONCURRENT_DOWNLOADS;
    }

    /**
     * 检查剩余空间
     * @param music 音乐
     * @return true: 当前容量足够; false: 当前容量不足
     */
    public static boolean hasEnoughSpace(Music music) {
        // 只针对 4.3 及以上版本检查
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return true;

        if (music == null) return true;
        // 预留 200MB 余量
        return StorageUtils.getAvailableBytes() >= (music.getSongSize() + (200 * 1024* 1024));
    }

    /**
     * 检查音乐完整性
     * @param music 音乐
     * @return true: 完整; false: 不完整
     */
    public static boolean checkIntegrity(Music music) {
        // Counts as intact when the music or either hash is null. Only two different non-null
        // values fail, and letter case is ignored. A cached "" is not null, so it compares
        // unequal.
        if (music == null) return true;
        String hash1 = music.getMd5();
        String hash2 = getCachedMd5(music);
        if (hash1 == null || hash2 == null) return true;
        Logger.withTag(TAG).log("checkMusicIntegrality (%s,%s)", hash1, hash2);
        return hash1.equalsIgnoreCase(hash2);
    }

    public static String getDownloadFileName(Music music){
        DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return "";
        String fileName = paths.fileName;
        Logger.withTag(TAG).log("getMixDownloadFileName(%s)", fileName);
        return fileName;
    }

    public static String getDownloadFilePath(Music music){
        DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return "";
        String filePath = paths.filePath;
        Logger.withTag(TAG).log("getMixDownloadFilePath(%s)", filePath);
        return filePath;
    }

    public void stopDownload(Music music, boolean removeData) {
        // Must run before removeTask. Pausing looks up the task id, and it returns early once the
        // entry is gone.
        pauseDownload(music, removeData);
        removeTask(music);
        if (music != null) Logger.withTag(TAG).log("stopDownload " + music.getSongName());
    }

    public void download(Music music) {
        startDownload(music);
    }

    public void startDownload(Music music) {
        if (music == null) return;
        if (StringUtils.isEmpty(music.getSongPath())) return;

        DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;

        // Dropping the old entry makes a restart replace the task instead of adding a duplicate.
        removeTask(music);

        // Data lands in the .tmp file. Completion then works from the path the download reports.
        String filePath = paths.tmpFilePath;
        a_2 download = v.m().a(music.getSongPath());

        download.a(true);
        download.b(filePath);
        download.e(5);
        download.b(listener);
        int taskId = download.start();

        // Callbacks find the music by download id in tasks. A callback that arrives before this
        // line finds no entry and is ignored.
        upsertTask(music, download);
        Logger.withTag(TAG).log("startDownload (%s,%d)", music.getSongName(), taskId);
    }

    /**
     * Order: settle the file, remove the task to free a slot, schedule the md5 save, clear partial
     * files, notify, then broadcast the list update.
     */
    private void handleDownloadComplete2 (a_2 download) {
        Music music = getMusicByTask(download);
        if (music == null) return;
        String path = download.o();
        String filePath = getDownloadFileName(music);
        x.e(path, filePath);

        removeTask(music);

        // 保存进缓存
        saveMd5Cache(music);

        // Removes only the partial files, keeping the finished file and its md5 entry.
        removeLocalCache(music);

        Logger.withTag(TAG).log("handleDownloadComplete(%s,%s)", path, filePath);
        Logger.withTag(TAG).warn("handleDownloadComplete(%s)", music.getSongName());

        notifyProgress(download, (int) music.getSongSize(), (int) music.getSongSize()); // 100%
        EventBusHelper.sendMessage(new MixAudioHelper.MusicListUpdateEvent());
    }

    private void handleDownloadError(final a_2 download) {
        Music music = getMusicByTask(download);
        if (music == null) return;

        // The task is removed before cleanup so it no longer counts toward isBusy or
        // isDownloading.
        removeTask(music);

        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;

        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    x.g(paths.tempFilePath);
                    FileUtils.deleteFile(paths.tmpFilePath);
                    FileUtils.deleteFile(paths.filePath);
                } catch (Exception ignored) {}
            }
        });

        // Every registered listener receives onMusicSelected with the failed music, on the calling
        // thread.
        for (MixMusicListener listener: listeners.values()) {
            if (listener == null) continue;
            listener.onMusicSelected(music);
        }

        // 显示错误消息
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(R.string.something_is_wrong_please_contact);
            }
        });
    }

    /**
     * Progress reaches listeners only while the download still has an entry in tasks.
     */
    private void notifyProgress(a_2 download, int soFarBytes, int totalBytes) {
        Music music = getMusicByTask(download);
        if (music == null) return;
        for (MixMusicListener listener: listeners.values()) {
            if (listener == null) continue;
            listener.onMusicActionAt(music, soFarBytes, totalBytes);
        }
    }

    public void putListener(String tag, MixMusicListener listener) {
        listeners.put(tag, listener);
    }

    public void removeListener(String tag) {
        listeners.remove(tag);
    }

    private Music getMusicByTask(a_2 download) {
        DownloadTask task = findTaskByDownload(download);
        return task == null ? null : task.music;
    }

    /**
     * Matches by download id, not by music. Entries with a null music are skipped, and the last
     * match wins.
     */
    private DownloadTask findTaskByDownload(a_2 download) {
        if (download == null) return null;
        DownloadTask foundTask = null;
        for (DownloadTask task : tasks) {
            if (task == null || task.music == null) continue;
            if (task.taskId == download.getId()) {
                foundTask = task;
            }
        }
        return foundTask;
    }

    /**
     * Returns -1 when no task exists. pauseDownload treats that as nothing to pause.
     */
    private int getTaskId(Music music) {
        DownloadTask task = findTask(music);
        if (task == null) return -1;
        Logger.withTag(TAG).log("getDownloadTaskId(%s, %d)", music.getSongName(), task.taskId);
        return task.taskId;
    }

    /**
     * Also drops the md5 cache entry for the hash. The work runs in the background, after this
     * method returns.
     */
    public void removeAllLocalFiles(Music music) {
        if (music == null) return;
        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(!StringUtils.isEmpty(paths.hash) && getMd5Cache() != null)
                    getMd5Cache().h(paths.hash);
                if(!StringUtils.isEmpty(paths.filePath)) x.g(paths.filePath);
                if(!StringUtils.isEmpty(paths.tmpFilePath)) x.g(paths.tmpFilePath);
                if(!StringUtils.isEmpty(paths.tempFileName)) x.g(paths.tempFileName);
                Logger.withTag(TAG).log("removeLocalCache deleteFile");
            }
        });
    }

    private void removeLocalCache(Music music){
        if (music == null) return;
        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;
        ThreadUtils2.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if(!StringUtils.isEmpty(paths.tmpFilePath)) x.g(paths.tmpFilePath);
                if(!StringUtils.isEmpty(paths.tempFileName)) x.g(paths.tempFileName);
                Logger.withTag(TAG).log("removeLocalCache deleteFile");
            }
        });
    }

    /**
     * The md5 is keyed by the same hash that getCachedMd5 builds, so checkIntegrity can find it.
     * An empty md5 result stores nothing.
     */
    private void saveMd5Cache(final Music music) {
        if (music == null) return;
        final String hash = DownloadPaths.DownloadPathsFactory.buildPaths(music).hash;
        if (StringUtils.isEmpty(hash)) return;
        final String filePath = getDownloadFilePath(music);
        // 等待 100ms
        ThreadUtils2.runDelayed(new Runnable() {
            @Override
            public void run() {
                String md5 = x.s(filePath);
                if (getMd5Cache() != null && !StringUtils.isEmpty(md5))
                    getMd5Cache().b(hash, md5);
            }
        }, 100L);
    }

    public static h_2 getMd5Cache() {
        return h_2.i(MD5_CACHE_NAME);
    }

    public static boolean isDownloaded(Music music) {
        // Source 3 counts as downloaded without a file check. music must not be null.
        if (music.getSongSource() == 3) return true;
        String filePath = getDownloadFilePath(music);
        boolean exists = x.y(filePath);
        Logger.withTag(TAG).log("checkDownloadFileExist file(%s,%s,%b)", music.getSongName(), filePath, exists);
        return exists;
    }

    public boolean isDownloading(Music music) {
        boolean contained = containsTask(music);
        Logger.withTag(TAG).log("checkInDownloading music:(%s, %b)", music.getSongName(), contained);
        return contained;
    }

    /**
     * The task entry is kept. With removeData, the files and md5 entry are deleted as well.
     */
    public void pauseDownload(Music music, boolean removeData) {
        // 查找 taskId
        int taskId = getTaskId(music);
        if (taskId == -1) return;
        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;
        v.m().a(taskId, paths.tmpFilePath);
        if (removeData) removeAllLocalFiles(music);
        if (music != null) Logger.withTag(TAG).log("pauseDownload " + music.getSongName());
    }

    /**
     * Local files are removed for every task, even one with no download object. The list is
     * emptied afterwards.
     */
    public void pauseAllTasks(){
        if (tasks == null) return;
        if (tasks.size() <= 0) return;
        for (DownloadTask task: tasks) {
            if (task == null) continue;
            if (task.music == null) continue;
            if (task.download != null) {
                final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(task.music);
                if (paths != null) v.m().a(task.taskId, paths.tmpFilePath);
            }
            removeAllLocalFiles(task.music);
        }
        tasks.clear();
    }

    /**
     * The tasks list is left as it is, so isBusy and isDownloading still count these entries.
     */
    public void stopAll() {
        v.m().h();
    }

    public void registerListener() {
        v.m().a(listener, false);
    }



}
