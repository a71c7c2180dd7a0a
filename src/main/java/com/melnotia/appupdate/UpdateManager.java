/*
 * Process-wide coordinator for the app-update flow, reached through a lazily created singleton.
 * Callers set an UpdateChecker, call register to create the downloader and installer and subscribe
 * to EventBus, then call checkUpdate. If the result reports an update and asks for notice, any
 * stale cached APK is removed and UpdateDialog is opened. Dialog choices arrive as UpdateType
 * events, which either open the market or download update.apk into the cache directory. Progress,
 * completion and failure go back out as DownloadState events 2, 3 and 1, and completion also
 * triggers installation.
 */
package com.melnotia.appupdate;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.FileUtils;
import com.melnotia.appupdate.model.DownloadState;
import com.melnotia.appupdate.model.UpdateType;
import com.melnotia.appupdate.util.AppUpdateUtils;
import com.melnotia.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 升级管理
 */
public class UpdateManager {
    private static final String TAG = "UpdateManger";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile UpdateManager instance;
    /**
     * A fixed name, so each download overwrites the same cached file, and deleteStaleApk finds it
     * there.
     */
    private static final String APK_FILE_NAME = "update.apk";
    private AppDownloader downloader;
    private UpdateChecker updateChecker;
    /**
     * Holds update-check subscriptions; downloadDisposables is kept separate so cancelDownload
     * clears only downloads.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private CompositeDisposable downloadDisposables = new CompositeDisposable();
    private ApkInstaller apkInstaller;

    private UpdateManager() {
    }

    /**
     * Guards register so repeated calls neither create a second downloader nor register twice with
     * EventBus, which would throw.
     */
    private boolean isInitialized = false;

    /**
     * Running subscriptions stay as they are; register must be called again before the next
     * UpdateType event is handled.
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        isInitialized = false;
    }

    private void downloadDefaultApk() {
        DownloadItem downloadItem = new DownloadItem();
        // Needs updateChecker to be set; the URL comes from its latest answer.
        downloadItem.url = updateChecker.downloadUrl();
        downloadItem.savePath = getDownloadDir();
        downloadItem.fileName = APK_FILE_NAME;
        startDownload(downloadItem);
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    public UpdateChecker getUpdateChecker() {
        return updateChecker;
    }

    private static String getDownloadDir() {
        // The external cache is preferred; getExternalCacheDir returns null when shared storage is
        // unavailable, so the internal cache is used instead.
        File dir = Utils.getApp().getExternalCacheDir();
        if (dir == null) {
            dir = Utils.getApp().getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    public void deleteStaleApk(){
        File file = new File(getDownloadDir(),APK_FILE_NAME);
        // The version is read from the APK on disk; the file may not exist.
        String versionName = AppUpdateUtils.getApkVersionName(file.getAbsolutePath());
        Logger.withTag(TAG).log("local apk version code: %s  file: %s",versionName,file.getAbsolutePath());
        // The file is deleted unless AppUpdateUtils.isNewerVersion reports its version as newer,
        // so only a newer cached APK is kept.
        if(!AppUpdateUtils.isNewerVersion(versionName)){
            FileUtils.delete(file);
        }

    }

    public boolean hasUpdate() {
        // Delegates to the checker; throws NullPointerException if setUpdateChecker was never
        // called.
        return updateChecker.hasUpdate();
    }

    public void register() {
        if (!isInitialized) {
            isInitialized = true;
            // The service binding uses the application context.
            downloader = new ServiceAppDownloader(Utils.getApp());
            apkInstaller = new ApkInstaller();
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 下载事件
     */
    @Subscribe
    public void onEvent(UpdateType updateType) {
        // Type 2 comes from the official-download link and goes straight to the APK download.
        if (updateType.type == 2) {
            downloadDefaultApk();
        } else {
            try {
                // Any other type opens the market page for this package; if that throws, the APK
                // is downloaded instead.
                AppUpdateUtils.openMarket(Utils.getApp(), com.blankj.utilcode.util.AppUtils.getAppPackageName());
            } catch (Throwable e) {
                Logger.withTag(TAG).log(e);
                downloadDefaultApk();
            }
        }
    }

    public void setUpdateChecker(UpdateChecker updateChecker) {
        this.updateChecker = updateChecker;
    }

    public void checkUpdate() {
        checkUpdate(null);
    }

    public void checkUpdate(Object arg) {
        // The check runs on an io thread and its result is handled on the main thread.
        Disposable disposable = updateChecker.checkUpdate(arg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateChecker>() {
                    @Override
                    public void accept(UpdateChecker updateChecker) throws Exception {
                        // Both conditions are required, so an update that does not ask for notice
                        // shows nothing.
                        if (updateChecker.hasUpdate() && updateChecker.isNeedNotice()) {
                            deleteStaleApk();
                            UpdateDialog.start(Utils.getApp());
                        }
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 开始下载文件
     */
    public void startDownload(DownloadItem downloadItem) {
        // Requires register to have set downloader and apkInstaller first.
        Disposable disposable = downloader.download(downloadItem)
                .takeUntil(new Predicate<DownloadItem>() {
                    @Override
                    public boolean test(DownloadItem item) throws Exception {
                        // Stops at the first item that reports 100; that item still reaches the
                        // consumer below, and then the chain completes.
                        return item.progress == 100;
                    }
                })
                .subscribe(new Consumer<DownloadItem>() {
                    @Override
                    public void accept(DownloadItem item) throws Exception {
                        // Progress reaches 100 only once the truncated percent does. Example: 9999
                        // of 10000 bytes gives 99.99, truncated to 99, so installation waits for
                        // the last byte.
                        if (item.progress == 100) {
                            File file = new File(item.savePath, item.fileName);
                            Logger.withTag(TAG).log("download finish and install... file=%s exists=%s",file.getAbsolutePath(),file.exists());
                            apkInstaller.installApk(file);
                            // State 3 marks a finished download; progress is set to 100 so the
                            // dialog's bar fills.
                            DownloadState state = new DownloadState(3);
                            state.progress = 100;
                            EventBus.getDefault().post(state);
                        } else {
                            Logger.withTag(TAG).log("download precent: %s",item.progress);
                            // State 2 carries intermediate progress.
                            DownloadState state = new DownloadState(2);
                            state.progress = item.progress;
                            EventBus.getDefault().post(state);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.withTag(TAG).log(throwable,"download fail");
                        // State 1 marks failure; the dialog restores its buttons when it sees it.
                        DownloadState state = new DownloadState(1);
                        EventBus.getDefault().post(state);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Logger.withTag(TAG).log("download complete");
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                });
        downloadDisposables.add(disposable);
    }

    /**
     * The cancel request goes to the service, and clearing the disposables disposes the local
     * subscriptions so they post no further DownloadState events.
     */
    public void cancelDownload(DownloadItem item) {
        downloader.cancel(item).subscribe();
        downloadDisposables.clear();
    }

}
