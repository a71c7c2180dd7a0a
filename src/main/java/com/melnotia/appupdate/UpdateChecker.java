/*
 * Contract for a serializable update source. checkUpdate emits an UpdateChecker whose query
 * methods then decide whether the dialog appears, whether it can be closed, what it says and where
 * to download.
 */
package com.melnotia.appupdate;

import io.reactivex.Observable;

import java.io.Serializable;

public interface UpdateChecker extends Serializable {

    /**
     * 检查更新
     */
    Observable<UpdateChecker> checkUpdate(Object arg);


    /**
     * 是否由更新
     */
    boolean hasUpdate();

    /**
     * 是否强制更新
     */
    boolean forceUpdate();

    /**
     * 是否需要提醒
     */
    boolean isNeedNotice();

    /**
     * 更新说明
     *
     * @return 更新提示语
     */
    String updateDesc();


    /**
     * 下载地址
     *
     * @return 下载地址
     */
    String downloadUrl();


    /**
     * 显示官网下载
     *
     * @return 显示官网下载
     */
    boolean showOfficeDownload();

    String newVersionName();

    String versionName();
}
