/*
 * Fills the single tip row of the manager list with a permission note. The note is chosen from the
 * room type and from RoomManagerUtils' current mode.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

public class ManagerTipHolder extends RecyclerView.ViewHolder{

    public TextView tipText;

    public ManagerTipHolder(View itemView) {
        super(itemView);
        tipText=(TextView)itemView.findViewById(R.id.text_tip);
    }

    public void bind(UserItem userItem,int roomType){
        String text;
        // With room type 0, the all-room range line and the permission line both show when
        // RoomManagerUtils.isCurrentRoomMode() is true; otherwise only the permission line shows.
        // Any other type shows the sub-room range line above the permission line.
        if (roomType == 0) {
            if (RoomManagerUtils.isCurrentRoomMode()) {
                text = ResourceUtils.getString(R.string.room_range_allroom) + "\n" + ResourceUtils.getString(R.string.room_permision_allroom);
            } else {
                text = ResourceUtils.getString(R.string.room_permision_allroom);
            }

        } else {
            text = ResourceUtils.getString(R.string.room_range_subroom) + "\n" + ResourceUtils.getString(R.string.room_permision_allroom);
        }
        tipText.setText(text);

    }
}
