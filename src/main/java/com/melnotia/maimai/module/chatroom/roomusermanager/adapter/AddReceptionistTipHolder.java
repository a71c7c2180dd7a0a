/*
 * Binds the header row above the receptionist section. It picks a tip string according to the room
 * type and shows it in the tip view, while the adapter wires the readme view's click.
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

public class AddReceptionistTipHolder extends RecyclerView.ViewHolder {

    public TextView tipView;
    public TextView readmeView;


    public AddReceptionistTipHolder(View itemView) {
        super(itemView);
        tipView = (TextView) itemView.findViewById(R.id.tx_receptionist_tip);
        readmeView = (TextView) itemView.findViewById(R.id.tx_receptionist_readme);
    }

    public void bind(UserItem item,int roomType) {

        // A null item returns before the tip text is touched.
        if (item == null) {
            return;
        }

        String text;

        // Room type 0 reads the DJ ids from UserManagerModule.currentRoom, and any other type
        // reads the player ids. Both branches then load the same proportion string with an empty
        // argument array.
        if (roomType == 0) {
            List<Long> uids = RoomUtils.getDjUids(UserManagerModule.currentRoom);
            text = ResourceUtils.getString(R.string.room_receptionist_proportion, new Object[]{});


        } else {
            List<Long> uids = RoomUtils.getPlayerUids(UserManagerModule.currentRoom);
            text = ResourceUtils.getString(R.string.room_receptionist_proportion, new Object[]{});

        }

        tipView.setText(text);
    }
}
