/*
 * Turns a callback-style animation step into a `flatMap` function. `apply` wraps `emitStep` in a
 * cold Observable, so the step runs when subscribed. Downstream continues only when the subclass
 * calls `onNext`, passing the value that the next step will receive.
 */
package com.melnotia.maimai.tarot.widget;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Tarot 的分布步骤
 */
public abstract class TarotStep implements Function<Boolean, ObservableSource<Boolean>>{
    @Override
    public ObservableSource<Boolean> apply(final Boolean aBoolean) throws Exception {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                emitStep(aBoolean,emitter);
            }
        });
    }

    /**
     * Receives the previous step's value; it must call `emitter.onNext` exactly when the following
     * step should begin, or the chain stops here.
     */
    public abstract void emitStep(Boolean aBoolean, ObservableEmitter<Boolean> emitter);
}
