package com.melnotia.maimai.net;

/**
 * Told by {@link NetStateReceiver} when the network comes up or goes away.
 */
public interface NetChangeObserver {

    void onNetConnected(NetUtils.NetType type);

    void onNetDisConnect();
}
