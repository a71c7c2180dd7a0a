/*
 * Holds one game entry's type code and the drawable resource of its icon; both stay 0 until their
 * setters are called.
 */
package com.melnotia.maimai.module.chatroom.fragment;

import android.support.annotation.DrawableRes;

/**
 * 更多游戏里的一个游戏入口。type: 2 砸蛋, 3 塔罗, 4 转盘
 */
public class BannerItem {

    private int type;

    @DrawableRes
    private int iconRes;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(@DrawableRes int iconRes) {
        this.iconRes = iconRes;
    }
}
