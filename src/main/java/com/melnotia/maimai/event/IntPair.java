/*
 * Holds two public, mutable ints, first and second, both set by the constructor.
 */
package com.melnotia.maimai.event;

public class IntPair {
    public int first;
    public int second;

    public IntPair(final int first, final int second) {
        this.first = first;
        this.second = second;
    }
}
