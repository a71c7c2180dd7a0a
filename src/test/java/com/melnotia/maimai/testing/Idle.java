package com.melnotia.maimai.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits in tests for work that the app hands to background threads and back to the main looper. */
public final class Idle {

    /** CI runs two test JVMs at once on machines slower than a desk's, so each wait gets this many times its room. */
    public static final int SLOW_MACHINE_FACTOR = 4;

    private Idle() {
    }

    /**
     * Runs the main looper until the condition holds; background threads keep working meanwhile.
     * Fails after timeoutMs (times SLOW_MACHINE_FACTOR).
     */
    public static void until(Callable<Boolean> condition, long timeoutMs) {
        long allowedMs = timeoutMs * SLOW_MACHINE_FACTOR;
        long end = System.currentTimeMillis() + allowedMs;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within " + allowedMs + " ms");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
