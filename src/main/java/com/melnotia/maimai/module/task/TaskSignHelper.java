/*
 * Decides whether to show the daily sign-in dialog. fetchAndShowSign loads the sign list for a
 * logged-in user and hands it to showSignDialog. showSignDialog shows TaskSignDialog only if the
 * user is still logged in and isSignedToday is false. A failed request is ignored, and any
 * exception while showing is printed and swallowed.
 */
package com.melnotia.maimai.module.task;

import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.task.TaskDaily;
import com.melnotia.maimai.net.model.task.TaskDailyItem;
import com.melnotia.maimai.UserSession;

/**
 * 签到功能
 */

public class TaskSignHelper {


    /**
     * 拉取后显示签到弹窗
     */
    public static void fetchAndShowSign(BaseActivity activity) {
        if (UserSession.isLoggedIn()) {
            // The subscription is tied to the activity through addDisposable; a response not
            // marked success shows nothing.
            activity.addDisposable(MaiMaiAgent.getTaskSignList().subscribeWith(new ResponseObserver<HttpResponse<TaskDaily>>() {


                @Override
                protected void onSuccess(HttpResponse<TaskDaily> response) {
                    if (response.success) {
                        showSignDialog(activity, response.data);
                    }
                }

                @Override
                protected void onFailure(BaseException e) {

                }
            }));
        }
    }

    /**
     * 显示签到dialog，如果已经签到，或者未登录，不显示
     */
    public static void showSignDialog(BaseActivity activity, TaskDaily task) {
        try {
            if (UserSession.isLoggedIn()) {
                if (!isSignedToday(task)) {
                    TaskSignDialog signDialog = TaskSignDialog.newInstance(task);
                    signDialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "SignTaskDialog");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据数据判断今天是不是已经签到了
     */
    public static boolean isSignedToday(TaskDaily task) {
        try {
            // currentOrder is taken as 1-based, so for currentOrder 3 the entry at index 2 is
            // checked. A null task or list, or an index out of range, throws and falls through to
            // false, and the dialog is then shown.
            TaskDailyItem todayTask = task.signList.get(task.currentOrder - 1);
            if (todayTask.userStatus == 1) {
                return true;
            }
        } catch (Throwable e) {

        }
        return false;
    }


}
