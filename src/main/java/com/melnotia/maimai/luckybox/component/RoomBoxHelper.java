/*
 * Sends requests to "AppComponent" over the CC bus to show or hide the room's box icon, or to
 * start rotating it; the results of these calls are ignored.
 */
package com.melnotia.maimai.luckybox.component;

import com.billy.cc.core.component.CC;

public class RoomBoxHelper {

    public static void setRoomBoxVisible(boolean visible) {
        CC.obtainBuilder("AppComponent").setActionName("AppRoomBox")
                .addParam("AppRoomBox", Boolean.valueOf(visible)).build().call();
    }

    public static void rotateRoomIcon() {
        CC.obtainBuilder("AppComponent").setActionName("AppRoomIconRotate")
                .addParam("AppRoomIconRotate", Integer.valueOf(1)).build().call();
    }
}
