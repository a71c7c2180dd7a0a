/*
 * Client-side AppDownloader that binds to DownloadAppService on every call and forwards download
 * or cancel to the service instance taken from the binder. A download's events are produced on an
 * RxJava io thread and delivered on the Android main thread.
 */
package com.melnotia.appupdate;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.melnotia.appupdate.util.ServiceBindingHelper;
import com.melnotia.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Description: App下载
 */
public class ServiceAppDownloader implements AppDownloader {

    private Context context;

    /**
     * Package-private; UpdateManager passes the application context.
     */
    ServiceAppDownloader(Context context) {
        this.context = context;
    }

    @Override
    public Observable<DownloadItem> download(final DownloadItem item) {
        return bindService().flatMap(new Function<AppDownloader, ObservableSource<DownloadItem>>() {
            @Override
            public ObservableSource<DownloadItem> apply(AppDownloader downloader) throws Exception {
                Logger.log("--download app-- | downItem = %s ", item);
                // Here the schedulers apply only to the inner download, so binding runs on
                // whatever thread subscribes.
                return downloader.download(item)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        });
    }

    @Override
    public Observable<DownloadItem> cancel(final DownloadItem item) {
        // Unlike download, the io and main-thread schedulers wrap the whole chain, including the
        // binding.
        return bindService().flatMap(new Function<AppDownloader, ObservableSource<DownloadItem>>() {
            @Override
            public ObservableSource<DownloadItem> apply(AppDownloader downloader) throws Exception {
                Logger.log("--cancel app-- | downItem = % ", item);
                return downloader.cancel(item);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private Observable<AppDownloader> bindService() {
        Intent intent = new Intent(context, DownloadAppService.class);
        // A fresh helper per call, so each download and each cancel performs its own binding.
        ServiceBindingHelper serviceBindingHelper = new ServiceBindingHelper();
        return serviceBindingHelper.bindAsObservable(context, intent)
                .map(new Function<Binder, AppDownloader>() {
                    @Override
                    public AppDownloader apply(Binder binder) throws Exception {
                        // The cast holds because DownloadAppService.onBind returns its
                        // DownloadBinder; a binder of any other type would throw
                        // ClassCastException.
                        return ((DownloadAppService.DownloadBinder) binder).getService();
                    }
                });
    }

}
