/*
 * Holds a value using the inherited disposable set; clear disposes that set and drops the value.
 */
package com.melnotia.maimai.base;

public class SimpleValueHolder<T> extends DisposableManager {

    protected T value;

    public SimpleValueHolder(T value) {
        this.value = value;
    }

    @Override
    public void clear() {
        super.clear();
        disposeAll();

        value = null;

    }
}
