/*
 * Holds one channel's single-stream layout entry (channel, ownership, layout number, rectangle) as
 * public fields.
 */
package com.yy.yylivesdk4cloud;

import android.graphics.Rect;

/**
 * {@hide}
 */
public class ThunderRoomlLayout {
    public String  channelId;       //频道ID。
    public boolean owner;           //是否是房间拥有者。
    public int     layoutNo;        //单路推流的布局编号。
    public Rect    layout;          //单路推流的布局。

    /**
     * layout must be set before calling, because its toString is invoked directly.
     */
    public String toString() {
        return "{channelId=" + channelId + " owner=" + owner + " layoutNo=" + layoutNo + " layout=" + layout.toString() + "}";
    }
}
