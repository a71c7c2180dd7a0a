/*
 * Handler that holds its target weakly; get returns null once the target is garbage collected.
 */
package com.melnotia.maimai.utils;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {

    private WeakReference<T> reference;


    public WeakHandler(T t) {
        reference = new WeakReference<T>(t);
    }

    public T get() {
        return reference.get();
    }

}
