/*
 * Logs a warning with the given name and the instance's identity when created, and a debug line
 * when it is finalized, so a missing destroy line shows the instance is still reachable.
 */
package com.melnotia.maimai.base;

import com.melnotia.log.Logger;

public class MemoryLeakObserver {

    private static final String TAG = "ou.Master.MenoryLeakObserver";
    private String name;

    /**
     * Leak observing.
     */
    public MemoryLeakObserver(String name) {
        this.name =name;
        Logger.withTag(TAG)
                .warn("MenoryLeakObserver new instance@ " +name+" "+ this.toString());
    }

    @Override protected void finalize() throws Throwable {
        // Any exception from logging is swallowed so super.finalize always runs.
        try {
            Logger.withTag(TAG)
                    .debug("MenoryLeakObserver destroy instance@ " +name+" "+ this.toString());
        } catch (Exception e) {
            // in case there might be excpetions thrown.
        } finally {
            super.finalize();
        }
    }
}
