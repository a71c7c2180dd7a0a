/*
 * Turns a bound Android service into an RxJava Observable of its Binder. Observable.using ties the
 * binding to the subscription. Each subscriber gets a new BinderConnection, and bindService is
 * called with it. unbindService runs when that stream ends or is disposed. The connection object
 * is also the ObservableOnSubscribe, so the platform's connect and disconnect callbacks become
 * onNext and onComplete on that subscriber's stream.
 */
package com.melnotia.appupdate.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.Callable;

public class ServiceBindingHelper {

    public <B extends Binder> Observable<B> bindAsObservable(final Context context, final Intent intent) {
        // BIND_AUTO_CREATE creates the service if needed and keeps it alive while the binding
        // lasts.
        return bindAsObservable(context, intent, Context.BIND_AUTO_CREATE);
    }

    public <B extends Binder> Observable<B> bindAsObservable(final Context context,
                                                    final Intent intent,
                                                    final int flags) {
        return Observable.using(
                new Callable<BinderConnection<B>>() {
                    @Override
                    public BinderConnection<B> call() throws Exception {
                        return new BinderConnection<B>();
                    }
                },
                new Function<BinderConnection<B>, ObservableSource<? extends B>>() {
                    @Override
                    public ObservableSource<? extends B> apply(BinderConnection<B> sc) throws Exception {
                        // Binding starts before the returned Observable is subscribed; the
                        // connection stores its emitter in subscribe().
                        context.bindService(intent, sc, flags);
                        return Observable.create(sc);
                    }
                },
                new Consumer<BinderConnection<B>>() {
                    @Override
                    public void accept(BinderConnection<B> sc) throws Exception {
                        // Runs on completion, error or disposal, and releases the binding made for
                        // this subscriber.
                        context.unbindService(sc);
                    }
                });
    }

    /**
     * Bridges ServiceConnection callbacks into the stream through the emitter stored in subscribe().
     */
    private static class BinderConnection<B extends Binder> implements ServiceConnection, ObservableOnSubscribe<B> {

        private ObservableEmitter<? super B> emitter;

        @Override
        public void subscribe(ObservableEmitter<B> emitter) throws Exception {
            this.emitter = emitter;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (emitter != null && service != null) {
                // Emits only once an emitter has been stored and the binder is non-null; the cast
                // to B is unchecked.
                emitter.onNext((B) service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (emitter != null) {
                // Ending the stream here leads to the unbind in the cleanup step of
                // Observable.using.
                emitter.onComplete();
            }
        }
    }
}
