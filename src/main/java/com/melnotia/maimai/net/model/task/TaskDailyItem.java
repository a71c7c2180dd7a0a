/*
 * Daily sign-in entry that pairs a TaskAward with its place in the sign-in sequence and the user's
 * status for it, compared against the USERSTATUS_* constants.
 */
package com.melnotia.maimai.net.model.task;

import java.io.Serializable;

public class TaskDailyItem implements Serializable
{

    /**
     * A new item starts with userStatus 0, which is none of these three codes.
     */
    public static final int USERSTATUS_DONE = 2;

    public static final int USERSTATUS_GOT = 1;

    public static final int USERSTATUS_NOT_GET = 3;

    public TaskAward award;               //奖励信息

    public int order; //在签到中的次序

    public int userStatus;             //用户完成的状态, 见USERSTATUS_*

    @Override
    public String toString()
    {
        return "TaskDailyItem{" +
                "order=" + order +
                ", userStatus=" + userStatus +
                ", award=" + award +
                '}';
    }
}
