/*
 * Wraps a RoomLockNotify in a Holders.RoomLockNotifyHolder and passes it straight to
 * EventBusHelper.sendMessage.
 */
package com.dallevex.keke.notice;

import com.melnotia.maimai.net.model.jce.RoomLockNotify;
import com.melnotia.maimai.event.Holders;
import com.melnotia.maimai.bus.EventBusHelper;

public class RoomLockEvents {
    public static void post(RoomLockNotify notify) {
        EventBusHelper.sendMessage(new Holders.RoomLockNotifyHolder(notify));
    }
}
