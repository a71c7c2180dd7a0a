/*
 * Wraps one mutable boolean so that every holder of the same reference reads and changes a single
 * shared flag.
 */
package com.melnotia.maimai.event;

public class BooleanHolder {

    private boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
