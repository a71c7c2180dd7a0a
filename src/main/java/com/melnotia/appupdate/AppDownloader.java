/*
 * Contract to start or cancel a download, each as an Observable of DownloadItem.
 */
package com.melnotia.appupdate;

import io.reactivex.Observable;

public interface AppDownloader {

    /**
     * 下载进度的回调
     */
    Observable<DownloadItem> download(DownloadItem item);

    Observable<DownloadItem> cancel(DownloadItem item);

}
