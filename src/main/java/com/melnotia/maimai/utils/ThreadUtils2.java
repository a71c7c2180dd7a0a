/*
 * Static helpers that post Runnables to the main thread through one lazily created main-looper
 * Handler, or run them on one lazily created shared thread pool. Null Runnables and negative
 * delays are ignored without notice. runOnWorkerThreadDelayed waits on a Handler bound to the
 * calling thread's looper, then passes the Runnable to the pool.
 */
package com.melnotia.maimai.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import com.melnotia.log.Logger;

public class ThreadUtils2 {

    private static final String TAG = "MMThreadUtils";
    /**
     * volatile so the double-checked creation in getWorkerExecutor publishes a fully built pool.
     */
    private static volatile ThreadPoolExecutor workerExecutor;
    private static Handler mainHandler;
    private static final Object poolLock = new Object();

    private ThreadUtils2() {
        // Hide constructor
    }

    public static void removeFromMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Removes only pending posts of this exact Runnable from the shared main handler; it
        // cannot cancel runOnWorkerThreadDelayed, which posts through its own handler.
        getMainHandler().removeCallbacks(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getMainHandler().post(runnable);
    }

    public static void runOnWorkerThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        getWorkerExecutor().execute(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, int delayMs) {
        if (runnable == null || delayMs < 0) {
            return;
        }
        getMainHandler().postDelayed(runnable, delayMs);
    }

    private static ThreadPoolExecutor getWorkerExecutor() {
        if (null == workerExecutor) {
            int n = Runtime.getRuntime().availableProcessors();

            // 核心线程数量为 n - 1，限定在2到4之间
            int corePoolSize = Math.max(2, Math.min(n - 1, 4));
            // 设置线程池最大线程数量
            int maxPoolSize = n * 2 + 1;
            // 设置线程池单个线程存活时间
            long keepAliveTime = 30L;
            // 设置线程池允许等待的最多任务数量
            int maxWaitTasksCount = 256;


            synchronized (poolLock) {
                // Checked again inside the lock, so two threads racing past the first check still
                // create just one pool.
                if (null == workerExecutor) {
                workerExecutor = new ThreadPoolExecutor(
                        corePoolSize,
                        maxPoolSize,
                        keepAliveTime,
                        TimeUnit.SECONDS,
                        new LinkedBlockingDeque<Runnable>(maxWaitTasksCount),
                        Executors.defaultThreadFactory(),
                        new RejectedExecutionHandler() {
                            @Override
                            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
                                // Discard execution task handler。
                                Logger.withTag(TAG).debug("ThreadPool rejectedExecution");
                            }
                        });
                }
            }
        }
        return workerExecutor;
    }

    public static void runOnWorkerThreadDelayed(final Runnable runnable, long delayMs) {
        if (runnable == null || delayMs < 0) {
            return;
        }
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, or the constructor throws.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadUtils2.runOnWorkerThread(runnable);
            }
        }, delayMs);
    }

    /**
     * synchronized so concurrent first calls create only one main Handler.
     */
    private static synchronized Handler getMainHandler() {
        if (null == mainHandler) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
