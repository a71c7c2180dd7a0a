/*
 * Binds the header row above the admin section and fills the tip view with a string chosen by room
 * type. The readme view is exposed so the adapter can attach its click handler.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.roomusermanager.usermanager.UserManagerModule;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

import java.util.List;

public class AdminTipHolder extends RecyclerView.ViewHolder {
    public TextView tipView;
    public TextView readmeView;

    public AdminTipHolder(View itemView) {
        super(itemView);
        tipView = (TextView) itemView.findViewById(R.id.tx_admin_tip);
        readmeView = (TextView) itemView.findViewById(R.id.tx_admin_readme);
    }

    public void bind(UserItem item,int roomType) {

        if (item == null) {
            return;
        }

        String text;
        // Room type 0 looks up moderator ids in UserManagerModule.currentRoom, and other types
        // look up manager ids. Either way, the same admin proportion string is loaded with no
        // format arguments.
        if (roomType == 0) {
            List<Long> uids = RoomUtils.getModeratorUids(UserManagerModule.currentRoom);
            text = ResourceUtils.getString(R.string.room_admin_proportion, new Object[]{});
        } else {
            List<Long> uids = RoomUtils.getManagerUids(UserManagerModule.currentRoom);
            text = ResourceUtils.getString(R.string.room_admin_proportion, new Object[]{});
        }
        tipView.setText(text);

    }
}
