/*
 * Sends the action AppRoomIconRotate, with the value 3 under a key of the same name, to the
 * component named AppComponent.
 */
package com.melnotia.maimai.tarot.component;

import com.billy.cc.core.component.CC;

public class AppComponentHelper {
    public static void rotateRoomIcon(){
        CC.obtainBuilder("AppComponent")
                .setActionName("AppRoomIconRotate")
                .addParam("AppRoomIconRotate",3)
                .build()
                .call();
    }

    public static void setRotateEnabled(boolean enabled){

    }
}
