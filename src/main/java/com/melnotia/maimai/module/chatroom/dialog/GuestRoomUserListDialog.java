/*
 * Read-only guest variant of the room user list, since the parent switches off management by
 * runtime type, with the same centered, cancellable setup in create().
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.view.Gravity;

public class GuestRoomUserListDialog extends RoomUserListDialog {
    public static GuestRoomUserListDialog create() {
        GuestRoomUserListDialog dlg = new GuestRoomUserListDialog();
        dlg.setCanceledBack(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setGravity(Gravity.CENTER);
        dlg.setRadius(0);
        return dlg;
    }
}
