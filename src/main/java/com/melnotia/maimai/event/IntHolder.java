/*
 * Wraps one mutable int so that code sharing the reference reads and updates the same value.
 */
package com.melnotia.maimai.event;

public class IntHolder {

    private int value;

    public IntHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
