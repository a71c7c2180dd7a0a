/*
 * Runnable that, when run, calls a static method of its host's class with the captured host and
 * the value 0.
 */
package com.google.android.gms.stats;

final class e_2 implements Runnable {
    private final c_2 d;

    e_2(c_2 host) {
        this.d = host;
    }

    @Override
    public final void run() {
        c_2.access$2300(this.d, 0);
    }
}
