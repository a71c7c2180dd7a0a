/*
 * Widens the parent's success check so that three extra server codes also count as accepted.
 */
package com.melnotia.maimai.tarot.api;

import com.melnotia.maimai.base.ResponseObserver;

public abstract class TarotCallback<T> extends ResponseObserver<T> {


    public static final int CODE_SERVER_ERROR = 500;
    public static final int CODE_ROOM_FULL = 10008;
    public static final int CODE_ROUND_BUSY = 10009;

    @Override
    public boolean isOk(int code) {
        // For example, a response with code 10008 passes here even when super.isOk would reject
        // it.
        return code == CODE_SERVER_ERROR
                || code == CODE_ROOM_FULL
                || code == CODE_ROUND_BUSY
                || super.isOk(code);
    }
}
