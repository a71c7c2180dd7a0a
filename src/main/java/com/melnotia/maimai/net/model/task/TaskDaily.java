package com.melnotia.maimai.net.model.task;

import java.io.Serializable;
import java.util.List;

/**
 * The daily sign-in calendar: the day to sign today (1-based) and one entry per day.
 */
public class TaskDaily implements Serializable {

    public int currentOrder;

    public List<TaskDailyItem> signList;
}
