package com.dallevex.keke.download.task.listener;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A download listener that only reports the outcome: {@link #onDownloadCompleted} when the file
 * is complete, {@link #onDownloadFailed} on an error. The other stages are ignored.
 */
public abstract class SimpleDownloadListener extends FileDownloadListener {

    protected abstract void onDownloadCompleted(BaseDownloadTask task);

    protected abstract void onDownloadFailed(BaseDownloadTask task, Throwable e);

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        onDownloadCompleted(task);
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
        onDownloadFailed(task, e);
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
