/*
 * Process-wide file logger and log uploader. A background HandlerThread does all database work:
 * startWatch opens the DAO there after 30 seconds and starts a loop that, every 30 seconds, sends
 * up to 200 stored trace rows as one text body and deletes them once the server accepts. init must
 * run first: it stores the context, restores the trace counter, points the file logger at a new
 * timestamped file and saves that path for the next launch. Whole log files are zipped and sent to
 * object storage, either at launch for the previous file or when a call-report event arrives.
 */
package com.melnotia.maimai.log;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.FileUtils;
import com.melnotia.log.LogConfig;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.analytics.AppReportUtil;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.core.util.AppContext;
import okio.ByteString;
import com.melnotia.maimai.event.PermissionsGrantedEvent;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.CallReportNotify;
import com.melnotia.maimai.upload.FilePaths;
import com.melnotia.maimai.upload.OssManager;
import com.melnotia.maimai.upload.UploadListener;
import com.melnotia.maimai.utils.SpUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;

public class LogManager implements Handler.Callback {

    /**
     * Set by init; the startWatch task reads it to open the database, so init must come first.
     */
    private Context context;

    /**
     * 上次的日志
     */
    private String lastLogFile;

    /**
     * 当前的日志
     */
    private String currentLogFile;

    private SharedPreferences sharedPreferences;

    /**
     * Saved under "log_track_id" so numbering carries on across launches.
     */
    private AtomicLong trackId = new AtomicLong();

    private LogDao logDao;

    /**
     * Started in the constructor; its looper runs every DAO access and the upload timer one at a
     * time.
     */
    private HandlerThread handlerThread = new HandlerThread("log-worker");

    private Handler logWorkerHandler;

    private static final String TAG = "LogManager";

    private static final int WHAT_UPLOAD_CODE = 1001;

    private static final int UPLOAD_LOG_INTERVAL = 30 * 1000;

    private static final int MAX_COUNT_LOGS_IN_DB = 200;

    /**
     * Built in the static initializer, so the worker thread starts when the class loads.
     */
    private static LogManager logManager;

    static {
        logManager = new LogManager();
    }

    public static LogManager getInstance() {
        return logManager;
    }

    private LogManager() {
        handlerThread.start();
        logWorkerHandler = new Handler(handlerThread.getLooper(), this);
    }

    public void init(Context context) {
        EventBusHelper.register(this);
        this.context = context;

        // Restores the trace counter saved by addAndGetTrackId.
        trackId.set(getSharedPreferences().getLong("log_track_id", 0));

        // At this point lastLog still names the previous launch's file; it is overwritten with the
        // new path just below, so the order of these steps matters.
        lastLogFile = SpUtils.getString(context, "lastLog", "");

        currentLogFile = new File(AppState.storageDir + "/logs/", FilePaths.timeFormat.format(new Date()) + ".log").getAbsolutePath();
        File file = new File(currentLogFile);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
        SpUtils.putString(context, "lastLog", currentLogFile);

        // Files are capped at 5 MB; debug builds log from VERBOSE, other builds from INFO.
        Logger.setConfig(new LogConfig.LogConfigBuilder()
                .setFile(file)
                .setPrintToConsole(true)
                .setMaxFileSize(5 * 1024 * 1024) // 5M
                .setMinLevel(BaseApplication.debugMode ? Log.VERBOSE : Log.INFO)
                .setIncludeThread(true)
                .build());

        Logger.withTag(TAG).log("[LogManager.init] currentlogFile=%s, lastLogFile=%s", currentLogFile, lastLogFile);

        // The crash handler gets the log path only if write permission is already held; otherwise
        // onPermissionsGrantedEvent does this once permission arrives.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            CrashUtils.init(currentLogFile);
        }
    }

    public void clear() {
        EventBusHelper.unregister(this);
    }

    @Subscribe
    public void onPermissionsGrantedEvent(PermissionsGrantedEvent event) {
        Logger.withTag(TAG).log("[LogManager.onPermissionsGrantedEvent].............");
        checkOrCreateLogFileDir();
        CrashUtils.init(currentLogFile);
    }

    public void checkOrCreateLogFileDir() {
        // Before init there is no path, so nothing is done.
        if (currentLogFile == null) {
            return;
        }
        File file = new File(currentLogFile);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
        }
    }

    @Subscribe
    public void callReportNotify(CallReportNotify notify) {
        Logger.withTag(TAG).log("[LogManager.callReportNotify].............");
        // Sends the current file without deleting it, because isLaunchUpload is false.
        uploadLogAsync(false, currentLogFile);
    }

    private SharedPreferences getSharedPreferences() {
        if (this.sharedPreferences == null) {
            this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.get());
        }
        return sharedPreferences;
    }

    public long addAndGetTrackId() {
        // Locking trackId keeps the add, the wrap and the save together, so two callers cannot
        // save values out of order or both miss the reset.
        synchronized (trackId) {
            long v = trackId.addAndGet(2);
            // The counter steps by 2 and wraps to 0 once it passes 100000000: from 99999999 the
            // next value, 100000001, becomes 0, which is returned and saved.
            if (v > 100000000) {
                trackId.set(0L);
                v = trackId.get();
            }
            getSharedPreferences().edit().putLong("log_track_id", v).apply();
            return v;
        }
    }

    public void insertLogItem(final String type, final long traceId, final String uri, final int code, final int netCode) {
        // The insert runs on the worker thread. Until startWatch has set logDao, entries are
        // dropped, and any failure while building or inserting an item is swallowed.
        logWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                if (logDao != null) {
                    try {
                        LogItem logItem = LogItem.create(type, traceId, uri, code, netCode);
                        Logger.withTag(TAG).log("插入NetTrack-Log %s", logItem);
                        logDao.insertAll(logItem);
                    } catch (Exception e) {
                        return;
                    }
                }
            }
        });
    }

    public String getCurrentLogFile() {
        return currentLogFile;
    }

    private void uploadNetTrackLog() {

        // The next run is queued first, so the 30-second loop continues even when there are no
        // rows.
        Message msg = Message.obtain();
        msg.what = WHAT_UPLOAD_CODE;
        logWorkerHandler.sendMessageDelayed(msg, UPLOAD_LOG_INTERVAL); // pull next

        if (logDao != null) {
            List<LogItem> items = logDao.getAll();

            // Trimming works on the same fetched list, so the full list, including rows just
            // removed, is still uploaded below.
            deleteHalfFromDbIfNeed(items);

            Logger.withTag(TAG).error("上传日志数据 count=%s", items.size());

            if (items.size() < 1) {
                return;
            }
            // Rows are joined one per line, newest first, and sent as a UTF-8 octet-stream.
            StringBuilder builder = new StringBuilder();
            for (LogItem item : items) {
                builder.append(item.text);
                builder.append("\n");
            }
            MaiMaiAgent.chnlReportTraceInfo(new RequestBody() {
                @Override
                public MediaType contentType() {
                    return MediaType.parse("application/octet-stream; charset=utf-8");
                }

                @Override
                public void writeTo(okio.BufferedSink sink) throws IOException {
                    sink.write(ByteString.encodeUtf8(builder.toString()));
                }
            }).subscribe(new ResponseObserver<HttpResponse<String>>() {
                @Override
                protected void onSuccess(HttpResponse<String> response) {
                    if (response.isOk()) {
                        Logger.withTag(TAG).log("上传日志成功");
                        // The delete is posted back to the worker thread so DAO access stays
                        // there. Only the rows that were sent are removed.
                        logWorkerHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                logDao.deleteAll(items.toArray(new LogItem[0]));
                                Logger.withTag(TAG).log("删除日志成功");
                            }
                        });
                    } else {
                        // The rows stay stored and are sent again on the next cycle, together with
                        // any new ones.
                        Logger.withTag(TAG).log("上传日志失败 code=%s message=%s", response.code, response.message);
                    }
                }

                @Override
                protected void onFailure(BaseException baseException) {
                    Logger.withTag(TAG).log(baseException, "上传日志失败");
                }
            });
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_UPLOAD_CODE:
                uploadNetTrackLog();
                break;
        }
        return false;
    }

    private void deleteHalfFromDbIfNeed(List<LogItem> items) {
        // Because getAll returns at most 200 rows, this runs only when exactly 200 came back.
        if (!items.isEmpty() && items.size() >= MAX_COUNT_LOGS_IN_DB) {
            Logger.withTag(TAG).error("本地累计超过%s, 删除一半!!!!!!!!", items.size());
            // Both counters step down together: with 200 items, i runs from 199 to 100 while h
            // runs from 100 to 1, so the 100 oldest rows are deleted.
            List<LogItem> data = new ArrayList<>(100);
            // items are ordered newest first, so collect the older half from the tail
            for (int i = items.size() - 1, h = items.size() / 2; i > h && h > 0; i--, h--) {
                data.add(items.get(i));
            }
            logDao.deleteAll(data.toArray(new LogItem[0]));
        }
    }

    public void startWatch() {
        // Opening the DAO on the worker thread keeps all database access on one thread; the first
        // upload happens 30 seconds after this call, and each run queues the next.
        logWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logDao = AppLogDatabase.getInstance(context).logDao();
                uploadNetTrackLog();
            }
        }, UPLOAD_LOG_INTERVAL);
    }

    public void uploadLogWhenLaunch() {
        // After a 20-second delay, the previous launch's file is zipped, sent and deleted locally.
        logWorkerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 发送数据
                uploadLogAsync(true, lastLogFile);
            }
        }, 20000);
    }

    public void uploadLogAsync(boolean isLaunchUpload, String logPath) {
        // Emits one dummy item on the io scheduler so that zipping and upload run off the calling
        // thread.
        Observable.just("")
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        uploadLog(isLaunchUpload, logPath);
                    }
                });
    }

    public void uploadLog(boolean isLaunchUpload, String logPath) {
        File logFile = new File(logPath);
        if (!logFile.exists()) {
            Logger.withTag(TAG).log("[LogManager.uploadLog] %s not exists", logPath);
            return;
        }
        // The archive is written next to the log as <path>.zip.
        File outZipFile = new File(logPath + ".zip");
        boolean isZip = false;
        try {
            isZip = ZipUtils.zipFile(new File(logPath), outZipFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!isZip) {
            Logger.withTag(TAG).log("压缩失败", logPath);
            // For launch uploads the source log is deleted whether or not zipping worked, so the
            // previous file is not tried again; developer pulls keep the file.
            if (isLaunchUpload) {
                FileUtils.delete(logPath);
            }
            return;
        }
        Logger.withTag(TAG).log("压缩成功 outZipFile=%s", outZipFile);
        if (isLaunchUpload) {
            FileUtils.delete(logPath);
        }
        // The zip is deleted after the attempt either way; on success the returned URL is reported
        // with a label that says whether it came from a launch upload or a developer pull.
        OssManager.getInstance().uploadToBucket("kito-error-log-eu",
                outZipFile.getAbsolutePath(), FilePaths.buildReportPath(isLaunchUpload),
                new UploadListener() {
                    @Override
                    public void onStart(OSSAsyncTask request) {
                    }

                    @Override
                    public void onProgress(long currentSize, long totalSize) {

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, Throwable e) {
                        FileUtils.delete(outZipFile);
                        Logger.withTag(TAG).log(e, "[LogManager.uploadLog fail]");
                    }

                    @Override
                    public void onSuccess(String url) {
                        AppReportUtil.reportErrorWithLog("analyze_log", isLaunchUpload?"isLaunchUpload":"isDeveloperPull", url);
                        FileUtils.delete(outZipFile);
                        Logger.withTag(TAG).log("[LogManager.uploadLog success] url=%s", url);
                    }
                });

    }

}
