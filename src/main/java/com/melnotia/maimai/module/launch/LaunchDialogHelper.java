/*
 * Decides, once per helper, which launch dialog to show. The app-update query and the daily
 * sign-task query run together, and Observable.zip merges their results into one LaunchDialogData.
 * A failed update query is turned into empty data, so it cannot block the sign dialog. The
 * subscriber gives an update notice priority over the sign dialog.
 */
package com.melnotia.maimai.module.launch;

import com.melnotia.appupdate.UpdateManager;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.GetAppUpInfoRsp;
import com.melnotia.maimai.net.model.task.TaskDaily;
import com.melnotia.maimai.module.task.TaskSignHelper;
import com.melnotia.maimai.update.AppUpdateChecker;
import com.melnotia.maimai.utils.AppInfo;

import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

public class LaunchDialogHelper {
    /**
     * Set on the first call and never reset, so later calls do nothing, even if the first request
     * failed.
     */
    boolean requested = false;

    public void handleLaunchDialog(final BaseActivity activity) {
        if (!requested) {
            requested = true;
            // zip emits only after both sources emit. The subscription is handed to the activity
            // through addDisposable.
            activity.addDisposable(Observable.zip(MaiMaiAgent.getAppUpInfo(AppInfo.versionName, 2, AppInfo.versionCode).map(new Function<HttpResponse<GetAppUpInfoRsp>, LaunchDialogData>() {
                        @Override
                        public LaunchDialogData apply(HttpResponse<GetAppUpInfoRsp> appUpInfoRspHttpResponse) throws Exception {
                            LaunchDialogData launchDialogData = new LaunchDialogData();
                            // If the response is unsuccessful, appUpInfo stays null and the update
                            // branch in the subscriber is skipped.
                            if (appUpInfoRspHttpResponse.success) {
                                launchDialogData.appUpInfo = appUpInfoRspHttpResponse.data;
                            }
                            return launchDialogData;
                        }
                    }).onErrorReturn(new Function<Throwable, LaunchDialogData>() {
                        @Override
                        public LaunchDialogData apply(Throwable throwable) throws Exception {
                            // Errors in the update query become an empty result, so the zip still
                            // waits for the task list.
                            return new LaunchDialogData();
                        }
                    }),
                    MaiMaiAgent.getTaskSignList(),
                    new BiFunction<LaunchDialogData, HttpResponse<TaskDaily>, LaunchDialogData>() {
                        @Override
                        public LaunchDialogData apply(LaunchDialogData launchDialogData, HttpResponse<TaskDaily> taskDailyHttpResponse) throws Exception {
                            // An unsuccessful task response leaves taskDaily null, which sends the
                            // subscriber to fetchAndShowSign.
                            if (taskDailyHttpResponse.success) {
                                launchDialogData.taskDaily = taskDailyHttpResponse.data;
                            }
                            return launchDialogData;
                        }
                    }).subscribe(new Consumer<LaunchDialogData>() {
                @Override
                public void accept(LaunchDialogData launchDialogData) throws Exception {
                    Logger.info("handleLaunchDialog ok. launchDialogData = %s" + launchDialogData);
                    // app升级优先
                    if (null != launchDialogData.appUpInfo
                            && AppUpdateChecker.needUpdate(launchDialogData.appUpInfo.sVersion)
                            && launchDialogData.appUpInfo.isNeedNotice) {
                        // The update notice needs non-null data, a version that needUpdate
                        // accepts, and isNeedNotice. When it is shown, no sign dialog is shown on
                        // this launch.
                        UpdateManager.getInstance().checkUpdate(launchDialogData.appUpInfo);
                    } else if (launchDialogData.taskDaily != null) {
                        TaskSignHelper.showSignDialog(activity, launchDialogData.taskDaily);
                    } else {
                        TaskSignHelper.fetchAndShowSign(activity);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // An error from getTaskSignList reaches only this handler, so it is logged and
                    // no dialog appears.
                    Logger.info(throwable, "handleLaunchDialog error");
                }
            }));
        }
    }

    /**
     * Holds the result of each query. A field stays null when its response was not successful;
     * toString feeds the success log.
     */
    class LaunchDialogData {

        TaskDaily taskDaily;
        GetAppUpInfoRsp appUpInfo;

        @Override
        public String toString() {
            return "LaunchDialogData{" +
                    "getAppUpInfoRsp=" + appUpInfo +
                    ", taskDaily=" + taskDaily +
                    '}';
        }
    }

}
