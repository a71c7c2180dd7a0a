/*
 * Downloads Music audio through FileDownloader from a single lazily created instance.
 * startDownload writes each song to a hashed ".mp3.tmp" file and records the Music, task id and
 * task in the tasks list. One shared MixDownloadListener sends every library callback back to that
 * instance, which finds the Music by task id. On completion the file is moved to its final ".mp3"
 * path, listeners get a full progress event, the entry is dropped and the file's MD5 is saved in a
 * disk cache keyed by the path hash. On error the song's partial and final files are deleted and a
 * toast is shown. Static helpers build paths, check free space and integrity, and clear cached
 * files.
 */
package com.melnotia.maimai.module.mix;

import android.os.Build;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MixDownloadManager {

    public final static String MY_AUDIO_DELEGATE = "Delegate_MyAudio";
    public final static String HOT_AUDIO_DELEGATE = "Delegate_HotAudio";
    public final static String SEARCH_AUDIO_DELEGATE = "Delegate_SearchAudio";

    /**
     * Only isBusy reads this limit; startDownload does not check it, so a caller that wants at
     * most five downloads must ask isBusy first.
     */
    public static final int MAX_CONCURRENT_DOWNLOADS = 5;

    private static String TAG = "MixDownloadManager";
    /**
     * Name of the CacheDiskUtils store that maps a path hash to the MD5 of the finished file.
     */
    private static final String MD5_CACHE_NAME = "CacheName_MusicMd5";

    /**
     * 当前下载任务
     */
    private static class DownloadTask {
        /**
         * taskId is the id that FileDownloader.start returned; findTaskByDownload matches
         * callbacks to a Music by this id alone.
         */
        public Music music;
        public int taskId;
        public BaseDownloadTask download;
        public DownloadTask(Music music, int taskId, BaseDownloadTask download) {
            this.music = music;
            this.taskId = taskId;
            this.download = download;
        }
    }

    private MixDownloadListener listener;
    /**
     * Downloads currently tracked: an entry is added by startDownload and removed on completion,
     * error or stop, or by pauseAllTasks.
     */
    private List<DownloadTask> tasks;

    /**
     * Progress and error listeners keyed by tag; putting a second listener under the same tag
     * replaces the first.
     */
    private Map<String, MixMusicListener> listeners;

    private static MixDownloadManager instance = null;

    /**
     * Synchronized, so concurrent first calls still create one instance; MixDownloadListener
     * callbacks also reach the manager through here.
     */
    public static synchronized MixDownloadManager getInstance() {
        if (instance == null) instance = new MixDownloadManager();
        return instance;
    }

    private MixDownloadManager() {
        initialize();
    }

    /**
     * Every name is built from the MD5 of the song path, so the same song path always maps to the
     * same three files in the mix music directory.
     */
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
             * For a hash H, the paths are "<dir>/H.mp3" (final), "<dir>/H.mp3.tmp" (download
             * target) and "<dir>/H.mp3.tmp.temp"; a null music gives an object whose fields are
             * all null.
             */
            public static DownloadPaths buildPaths(Music music){
                DownloadPaths paths = new DownloadPaths();
                if (music == null) {
                    return paths;
                }
                // The song path must be non-null here, or getBytes throws a NullPointerException;
                // the bytes use the platform default charset.
                String hash = com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(music.getSongPath().getBytes());
                String cacheDir = com.melnotia.maimai.DownloadPaths.getMixMusicDir();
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
     * paused, pending and warn do nothing; error, completed and progress pass the task to the
     * singleton, which looks up the Music by task id.
     */
    private static class MixDownloadListener extends FileDownloadListener {
        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (task == null) return;
            Logger.withTag(TAG).log("MixDownloadListener error(%s)", task.getPath());
            MixDownloadManager.getInstance().handleDownloadError(task);
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            if (task == null) return;
            Logger.withTag(TAG).log("MixDownloadListener completed(%s)", task.getPath());
            MixDownloadManager.getInstance().handleDownloadComplete2(task);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            if (task == null) return;
            MixDownloadManager.getInstance().notifyProgress(task, soFarBytes, totalBytes);
        }
    }

    /**
     * Order matters: initFields sets up FileDownloader before anything calls getImpl, and the
     * directory must exist before downloads write into it.
     */
    private void initialize(){
        initFields(); // 初始化成员变量

        // 准备下载目录
        ensureDownloadDir();

        reset(); // 初始化
    }

    private void ensureDownloadDir() {
        com.blankj.utilcode.util.FileUtils.createOrExistsDir(com.melnotia.maimai.DownloadPaths.getMixMusicDir());
    }

    private void initFields(){
        // Progress callbacks that FileDownloader posts to the UI thread are throttled to one every
        // 200 ms.
        FileDownloader.setup(Utils.getApp());
        FileDownloader.setGlobalPost2UIInterval(200);
        // The null checks leave existing objects in place if this runs again.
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
        // Runs on a worker thread, so the call returns before any file is deleted. For hash H,
        // "H.mp3.tmp" has extension "tmp" and "H.mp3.tmp.temp" has "temp", so both go, while
        // "H.mp3" stays.
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                List<File> files = com.blankj.utilcode.util.FileUtils.listFilesInDir(com.melnotia.maimai.DownloadPaths.getMixMusicDir());
                if (files != null && files.size() > 0) {
                    for (File file: files) {
                        if (file == null) continue;
                        String ext = com.blankj.utilcode.util.FileUtils.getFileExtension(file);
                        if (ext != null)
                            if(ext.equalsIgnoreCase("tmp") || ext.equalsIgnoreCase("temp"))
                                com.blankj.utilcode.util.FileUtils.delete(file);
                    }
                }
            }
        });
    }

    /**
     * Returns "" when the path hash is empty; otherwise returns whatever the disk cache holds for
     * the hash, which saveMd5Cache fills in after a completed download.
     */
    public static String getCachedMd5(Music music){
        if (getMd5Cache() == null) return "";
        String hash = DownloadPaths.DownloadPathsFactory.buildPaths(music).hash;
        if (StringUtils.isEmpty(hash)) return "";
        return getMd5Cache().getString(hash);
    }

    /**
     * Scans the whole list, so if two entries hold equal Music the last one wins.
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
     * Removes only the last matching entry; startDownload calls this before upsertTask so that
     * each song keeps at most one entry.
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
     * An existing entry for an equal Music is updated in place with the new id and task instead of
     * being added twice.
     */
    private void upsertTask(Music music, BaseDownloadTask download) {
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
     * Counts songs already in the MixAudioHelper list plus tracked downloads; for example 97
     * listed plus 3 downloading gives 100, which is full.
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
     * Deletes every file in the mix music directory, finished ".mp3" files included, then empties
     * the MD5 cache, both on a worker thread.
     */
    public static void clearAllCache() {
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(com.melnotia.maimai.DownloadPaths.getMixMusicDir());
                getMd5Cache().clear();
            }
        });
    }

    public static void clearMd5Cache() {
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                getMd5Cache().clear();
            }
        });
    }

    /**
     * True once the tracked count reaches 5, for example five active downloads.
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

        // The check requires the song size plus a 200 MB margin: a 5 MB song needs 5,242,880 +
        // 209,715,200 = 214,958,080 bytes free on external storage.
        if (music == null) return true;
        // 预留 200MB 余量
        return SDCardUtils.getExternalAvailableSize() >= (music.getSongSize() + (200 * 1024* 1024));
    }

    /**
     * 检查音乐完整性
     * @param music 音乐
     * @return true: 完整; false: 不完整
     */
    public static boolean checkIntegrity(Music music) {
        // A null music or a null hash on either side counts as intact. An empty cached hash from
        // getCachedMd5 differs from any real MD5, so that case fails. The comparison ignores case,
        // so "AB12" equals "ab12".
        if (music == null) return true;
        String hash1 = music.getMd5();
        String hash2 = getCachedMd5(music);
        if (hash1 == null || hash2 == null) return true;
        Logger.withTag(TAG).log("checkMusicIntegrality (%s,%s)", hash1, hash2);
        return hash1.equalsIgnoreCase(hash2);
    }

    /**
     * Paths are rebuilt from the song path on every call; nothing is stored.
     */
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

    /**
     * Once the entry is removed, later callbacks for the old task id find no Music and are
     * ignored.
     */
    public void stopDownload(Music music, boolean removeData) {
        pauseDownload(music, removeData);
        removeTask(music);
        if (music != null) Logger.withTag(TAG).log("stopDownload " + music.getSongName());
    }

    public void download(Music music) {
        startDownload(music);
    }

    /**
     * Any earlier entry for this song is dropped first. The task is forced to download again even
     * if the target exists, writes to the ".mp3.tmp" path, retries up to five times and reports
     * through the shared listener. It is recorded under the id that start returns.
     */
    public void startDownload(Music music) {
        if (music == null) return;
        if (StringUtils.isEmpty(music.getSongPath())) return;

        DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;

        removeTask(music);

        String filePath = paths.tmpFilePath;
        BaseDownloadTask download = FileDownloader.getImpl().create(music.getSongPath());

        download.setForceReDownload(true);
        download.setPath(filePath);
        download.setAutoRetryTimes(5);
        download.setListener(listener);
        int taskId = download.start();

        upsertTask(music, download);
        Logger.withTag(TAG).log("startDownload (%s,%d)", music.getSongName(), taskId);
    }

    /**
     * Order: settle the file, notify, remove the task to free a slot, schedule the md5 save, clear
     * partial files, then broadcast the list update.
     */
    private void handleDownloadComplete2 (BaseDownloadTask download) {
        Music music = getMusicByTask(download);
        if (music == null) return;
        // The target is the ".mp3.tmp" path set in startDownload; moving it to the final path
        // means isDownloaded only sees finished files.
        String path = download.getTargetFilePath();
        String filePath = getDownloadFilePath(music);
        com.blankj.utilcode.util.FileUtils.move(path, filePath);

        // The song size is passed as both amounts, so listeners see so-far equal to total.
        notifyProgress(download, (int) music.getSongSize(), (int) music.getSongSize()); // 100%

        removeTask(music);

        // 保存进缓存
        saveMd5Cache(music);

        // Only the ".tmp" and ".tmp.temp" leftovers are deleted; the moved ".mp3" file is kept.
        removeLocalCache(music);

        Logger.withTag(TAG).log("handleDownloadComplete(%s,%s)", path, filePath);
        Logger.withTag(TAG).warn("handleDownloadComplete(%s)", music.getSongName());

        EventBusHelper.sendMessage(new MixAudioHelper.MusicListUpdateEvent());
    }

    /**
     * Untracked task ids are ignored. Otherwise the entry is removed, and a worker thread deletes
     * all three files, the final ".mp3" included. Each listener is called with onMusicSelected,
     * and a toast is posted to the main thread.
     */
    private void handleDownloadError(final BaseDownloadTask download) {
        Music music = getMusicByTask(download);
        if (music == null) return;

        removeTask(music);

        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;

        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try {
                    com.blankj.utilcode.util.FileUtils.delete(paths.tempFilePath);
                    com.blankj.utilcode.util.FileUtils.delete(paths.tmpFilePath);
                    com.blankj.utilcode.util.FileUtils.delete(paths.filePath);
                } catch (Exception ignored) {}
            }
        });

        for (MixMusicListener listener: listeners.values()) {
            if (listener == null) continue;
            listener.onMusicSelected(music);
        }

        // 显示错误消息
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(R.string.something_is_wrong_please_contact);
            }
        });
    }

    /**
     * Called by the listener's progress callback and once by handleDownloadComplete2; a task id
     * not in the list, for example after stopDownload, produces no calls.
     */
    private void notifyProgress(BaseDownloadTask download, int soFarBytes, int totalBytes) {
        Music music = getMusicByTask(download);
        if (music == null) return;
        for (MixMusicListener listener: listeners.values()) {
            if (listener == null) continue;
            listener.onMusicActionAt(music, soFarBytes, totalBytes);
        }
    }

    /**
     * The HashMap accepts a null listener; the notify loops skip null values.
     */
    public void putListener(String tag, MixMusicListener listener) {
        listeners.put(tag, listener);
    }

    public void removeListener(String tag) {
        listeners.remove(tag);
    }

    private Music getMusicByTask(BaseDownloadTask download) {
        DownloadTask task = findTaskByDownload(download);
        return task == null ? null : task.music;
    }

    /**
     * Matches on the FileDownloader id only; the last matching entry wins.
     */
    private DownloadTask findTaskByDownload(BaseDownloadTask download) {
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
     * -1 means the song is not tracked; pauseDownload returns at once on that value.
     */
    private int getTaskId(Music music) {
        DownloadTask task = findTask(music);
        if (task == null) return -1;
        Logger.withTag(TAG).log("getDownloadTaskId(%s, %d)", music.getSongName(), task.taskId);
        return task.taskId;
    }

    /**
     * Removes the song's cached MD5 and all three of its files on a worker thread, so the files
     * may still exist when this returns.
     */
    public void removeAllLocalFiles(Music music) {
        if (music == null) return;
        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if(!StringUtils.isEmpty(paths.hash) && getMd5Cache() != null)
                    getMd5Cache().remove(paths.hash);
                if(!StringUtils.isEmpty(paths.filePath)) com.blankj.utilcode.util.FileUtils.delete(paths.filePath);
                if(!StringUtils.isEmpty(paths.tmpFilePath)) com.blankj.utilcode.util.FileUtils.delete(paths.tmpFilePath);
                if(!StringUtils.isEmpty(paths.tempFilePath)) com.blankj.utilcode.util.FileUtils.delete(paths.tempFilePath);
                Logger.withTag(TAG).log("removeLocalCache deleteFile");
            }
        });
    }

    /**
     * Leaves the final ".mp3" file and the MD5 entry alone; use removeAllLocalFiles to drop those
     * too.
     */
    private void removeLocalCache(Music music){
        if (music == null) return;
        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if(!StringUtils.isEmpty(paths.tmpFilePath)) com.blankj.utilcode.util.FileUtils.delete(paths.tmpFilePath);
                if(!StringUtils.isEmpty(paths.tempFilePath)) com.blankj.utilcode.util.FileUtils.delete(paths.tempFilePath);
                Logger.withTag(TAG).log("removeLocalCache deleteFile");
            }
        });
    }

    /**
     * The hash and final path are computed now. The file's MD5 is read 100 ms later on the main
     * thread, and only a non-empty result is stored.
     */
    private void saveMd5Cache(final Music music) {
        if (music == null) return;
        final String hash = DownloadPaths.DownloadPathsFactory.buildPaths(music).hash;
        if (StringUtils.isEmpty(hash)) return;
        final String filePath = getDownloadFilePath(music);
        // 等待 100ms
        ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                String md5 = com.blankj.utilcode.util.FileUtils.getFileMD5ToString(filePath);
                if (getMd5Cache() != null && !StringUtils.isEmpty(md5))
                    getMd5Cache().put(hash, md5);
            }
        }, 100);
    }

    /**
     * Each call looks up the named store through CacheDiskUtils.getInstance.
     */
    public static CacheDiskUtils getMd5Cache() {
        return CacheDiskUtils.getInstance(MD5_CACHE_NAME);
    }

    /**
     * Songs with source 3 count as available without a file check, the same value
     * MusicPathResolver uses to return the song path. The music must be non-null.
     */
    public static boolean isDownloaded(Music music) {
        if (music.getSongSource() == 3) return true;
        String filePath = getDownloadFilePath(music);
        boolean exists = com.blankj.utilcode.util.FileUtils.isFileExists(filePath);
        Logger.withTag(TAG).log("checkDownloadFileExist file(%s,%s,%b)", music.getSongName(), filePath, exists);
        return exists;
    }

    /**
     * True from startDownload until completion, error or stopDownload removes the entry.
     */
    public boolean isDownloading(Music music) {
        boolean contained = containsTask(music);
        Logger.withTag(TAG).log("checkInDownloading music:(%s, %b)", music.getSongName(), contained);
        return contained;
    }

    /**
     * Asks FileDownloader to clear the task by id and ".mp3.tmp" path, and deletes every local
     * file when removeData is set. The tasks entry stays, so isDownloading still returns true.
     */
    public void pauseDownload(Music music, boolean removeData) {
        // 查找 taskId
        int taskId = getTaskId(music);
        if (taskId == -1) return;
        final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(music);
        if (paths == null) return;
        FileDownloader.getImpl().clear(taskId, paths.tmpFilePath);
        if (removeData) removeAllLocalFiles(music);
        if (music != null) Logger.withTag(TAG).log("pauseDownload " + music.getSongName());
    }

    /**
     * For every tracked song this also runs removeAllLocalFiles, which deletes finished ".mp3"
     * files and MD5 entries, before the list is emptied.
     */
    public void pauseAllTasks(){
        if (tasks == null) return;
        if (tasks.size() <= 0) return;
        for (DownloadTask task: tasks) {
            if (task == null) continue;
            if (task.music == null) continue;
            if (task.download != null) {
                final DownloadPaths paths = DownloadPaths.DownloadPathsFactory.buildPaths(task.music);
                if (paths != null) FileDownloader.getImpl().clear(task.taskId, paths.tmpFilePath);
            }
            removeAllLocalFiles(task.music);
        }
        tasks.clear();
    }

    /**
     * Only pauses tasks inside FileDownloader; the tasks list is not changed, so isDownloading
     * still reports these songs.
     */
    public void stopAll() {
        FileDownloader.getImpl().pauseAll();
    }

    public void registerListener() {
        // Starts the library's queued tasks bound to the shared listener; false selects parallel
        // rather than serial execution.
        FileDownloader.getImpl().start(listener, false);
    }



}
