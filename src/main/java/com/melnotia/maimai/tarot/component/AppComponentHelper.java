package com.melnotia.maimai.tarot.component;

import d.c.b.a.a.c_2;

public class AppComponentHelper {
    /**
     * Sends AppRoomIconRotate to AppComponent with the parameter value 3.
     */
    public static void rotateRoomIcon(){
        c_2.e("AppComponent")
                .b("AppRoomIconRotate")
                .a("AppRoomIconRotate",3)
                .a()
                .b();
    }

    public static void setRotateEnabled(boolean enabled){

    }
}
