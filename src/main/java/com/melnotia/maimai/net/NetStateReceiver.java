package com.melnotia.maimai.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.melnotia.log.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens for connectivity broadcasts and passes each change on to the registered
 * {@link NetChangeObserver}s, on the main thread that delivers the broadcast.
 */
public class NetStateReceiver extends BroadcastReceiver {
    private static final String TAG = "NetStateReceiver";

    private static final List<NetChangeObserver> observers = new CopyOnWriteArrayList<>();
    private static NetStateReceiver receiver;

    /**
     * Registers the receiver once on the application context. The sticky broadcast delivered on
     * registration is not passed on, so only later changes reach the observers.
     */
    public static synchronized void registerNetworkStateReceiver(Context context) {
        if (receiver != null) {
            return;
        }
        receiver = new NetStateReceiver();
        context.getApplicationContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void registerObserver(NetChangeObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (isInitialStickyBroadcast() || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetUtils.NetType type = NetUtils.getNetType();
        Logger.withTag(TAG).info("[onReceive] type=%s", type);
        for (NetChangeObserver observer : observers) {
            if (type == NetUtils.NetType.NONE) {
                observer.onNetDisConnect();
            } else {
                observer.onNetConnected(type);
            }
        }
    }
}
