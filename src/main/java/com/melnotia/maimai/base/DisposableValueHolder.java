/*
 * Holds a value together with Rx Disposables, using its own composite rather than the one in
 * DisposableManager; clear disposes that composite and drops the value.
 */
package com.melnotia.maimai.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableValueHolder<T> extends DisposableManager {

    public T value;

    public DisposableValueHolder(T value) {
        this.value = value;
    }




    private CompositeDisposable disposables;

    @Override
    public void disposeAll() {
        // Skips disposing when the composite is already disposed; addDisposable then replaces it
        // with a new one.
        if (disposables!=null&&!disposables.isDisposed())
            disposables.dispose();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        if (disposables==null||disposables.isDisposed()){
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    @Override
    public void clear() {

        disposeAll();
        value = null;

    }
}
