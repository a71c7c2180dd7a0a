/*
 * Collects Rx Disposables in a CompositeDisposable and disposes them together; addDisposable
 * starts a new composite when none exists or the last one was disposed, so the manager keeps
 * working after disposeAll.
 */
package com.melnotia.maimai.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableManager {

    private CompositeDisposable disposables;

    public void addDisposable(Disposable disposable){
        if (disposables==null||disposables.isDisposed()){
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);

    }

    public void disposeAll(){
        if (disposables!=null){
            disposables.dispose();
        }
    }

    /**
     * Empty here; value holders override it.
     */
    public void clear(){

    }



}
