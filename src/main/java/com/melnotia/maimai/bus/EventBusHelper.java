/*
 * Static wrappers around the default EventBus that log each operation under one tag before passing
 * it on. They also make register and unregister safe to repeat by checking isRegistered first.
 */
package com.melnotia.maimai.bus;

import com.melnotia.log.Logger;

import org.greenrobot.eventbus.EventBus;

public class EventBusHelper {
    private static final String TAG="EventMessages";
    /**
     * Removes the sticky event held for the given class and returns it, or null if none is held,
     * so later subscribers no longer receive it.
     */
    public static <T> T takeStickyMessage(Class<T> stickyMessage) {
        Logger.withTag(TAG).warn("removeStickyMessage event %s", stickyMessage.getCanonicalName());
        return EventBus.getDefault().removeStickyEvent(stickyMessage);
    }

    /**
     * Removes the given event only if it is the one currently held as sticky for its class, and
     * returns whether it was removed.
     */
    public static boolean removeStickyMessage(Object o) {
        Logger.withTag(TAG).warn("removeStickyMessage event %s", o.getClass().getCanonicalName());
        return EventBus.getDefault().removeStickyEvent(o);
    }
    public static void sendMessage(Object message){
        Logger.withTag(TAG).warn("sendMessage event %s", message.getClass().getCanonicalName());
        EventBus.getDefault().post(message);
    }
    public static void postStickyMessage(Object message){
        Logger.withTag(TAG).warn("sendStickyMessage event %s", message.getClass().getCanonicalName());
        // postSticky also keeps the message as the latest sticky event of its class, so
        // subscribers that register later still receive it.
        EventBus.getDefault().postSticky(message);
    }
    public static void unregister(Object subscriber){
        // An object that is not registered is skipped instead of being passed to EventBus.
        if(EventBus.getDefault().isRegistered(subscriber)){
            EventBus.getDefault().unregister(subscriber);
        }

    }
    public static void register(Object subscriber){
        // EventBus throws when the same subscriber registers twice, so this check lets bind and
        // FirebaseManager.init call it repeatedly.
        if(!EventBus.getDefault().isRegistered(subscriber)){
            EventBus.getDefault().register(subscriber);
        }
    }
}
