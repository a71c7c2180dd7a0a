/*
 * Defines the contract between BroadcastHelper and a broadcast view: type codes matched against
 * BroadcastItem fields, and calls that load an item and then show or hide it.
 */
package com.melnotia.maimai.module.main.broadcast;

import com.melnotia.maimai.net.http.broadcat.BroadcastItem;

public interface BroadcastDisplay {

    // broadcast types
    int TYPE_SYSTEM = 0b0001;
    int TYPE_USER = 0b0010;
    int TYPE_GIFT = 0b0011;
    int TYPE_FOLLOW = 0b0100;
    int TYPE_NOTICE = 0b0101;
    int TYPE_ACTIVITY = 0b0110;

    // jump types
    int JUMP_TYPE_NONE = 0;
    int JUMP_TYPE_ROOM = 1;
    int JUMP_TYPE_WEB = 2;

    // user broadcast types
    int USER_TYPE_MESSAGE = 2;
    int USER_TYPE_DEFAULT = 1;

    void show();

    void hide();



    void setBroadcastItem(BroadcastItem item);
}
