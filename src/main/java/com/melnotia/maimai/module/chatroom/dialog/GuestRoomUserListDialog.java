package com.melnotia.maimai.module.chatroom.dialog;

import android.view.Gravity;

/**
 * Being this class is enough to make canManage() false in RoomUserListDialog.
 */
public class GuestRoomUserListDialog extends RoomUserListDialog {
    public static GuestRoomUserListDialog create() {
        GuestRoomUserListDialog dlg = new GuestRoomUserListDialog();
        dlg.a(true);
        dlg.b(true);
        dlg.d(Gravity.CENTER);
        dlg.c(0);
        return dlg;
    }
}
