/*
 * Runs a task repeatedly on the thread whose Looper created the timer, with a Handler that
 * re-posts message 0 after each run. The first run happens at once on start, and stop removes
 * pending messages and clears the task, which ends the loop.
 */
package com.melnotia.maimai.utils;

import android.os.Handler;
import android.os.Message;

public class RepeatingTimer {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null task ends the chain, because no further message is posted.
            if (task != null) {
                task.run();
                sendEmptyMessageDelayed(0, interval);
            }
        }
    };

    private int interval;
    private Runnable task;

    public RepeatingTimer() {

    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void stop() {
        handler.removeMessages(0);
        task = null;
    }

    public void setTask(Runnable task) {
        this.task = task;
    }

    public void start() {
        handler.sendEmptyMessage(0);
    }

    public void schedule(int interval, Runnable task) {
        // Stopping first keeps two message chains from running on one timer.
        stop();
        setTask(task);
        setInterval(interval);
        start();
    }
}
