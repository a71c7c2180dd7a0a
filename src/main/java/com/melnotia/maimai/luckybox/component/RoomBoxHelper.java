package com.melnotia.maimai.luckybox.component;

import d.c.b.a.a.c_2;

public class RoomBoxHelper {

    public static void setRoomBoxVisible(boolean visible) {
        c_2.e("AppComponent").b("AppRoomBox")
                .a("AppRoomBox", Boolean.valueOf(visible)).a().b();
    }

    public static void rotateRoomIcon() {
        c_2.e("AppComponent").b("AppRoomIconRotate")
                .a("AppRoomIconRotate", Integer.valueOf(1)).a().b();
    }
}
