/*
 * Shows the current room's description in a centered dialog with a close button. The text is read
 * once from RoomUtils.getCurrentRoomContent when the view is created and is not refreshed while
 * the dialog stays open.
 */
package com.melnotia.maimai.module.chatroom.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mika.alo.R;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.melnotia.maimai.utils.StringUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;

public class RoomDescDialog extends BaseCircleDialog {

    private TextView noticeView;
    private TextView headerView;

    public static RoomDescDialog newInstance() {
        RoomDescDialog gameDialog = new RoomDescDialog();
        gameDialog.setCanceledBack(true);
        gameDialog.setCanceledOnTouchOutside(true);
        gameDialog.setGravity(Gravity.CENTER);
        gameDialog.setRadius(0);
        // Width is given as a ratio rather than pixels.
        gameDialog.setWidth(0.77066666F);
        return gameDialog;
    }

    @Override
    public View createView(Context context, LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_room_desc, parent, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        View close = v.findViewById(R.id.btn_chatroom_note_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without requiring the host's state to still be unsaved, so the tap works
                // late in the lifecycle as well.
                dismissAllowingStateLoss();
            }
        });

        noticeView = v.findViewById(R.id.tx_notice);
        String topic = RoomUtils.getCurrentRoomContent();
        // Empty or blank topics fall back to the no_desc placeholder; any other topic is shown as
        // it is.
        if (StringUtils.isEmpty(topic) || StringUtils.isBlank(topic)) {
            noticeView.setText(getString(R.string.no_desc));
        } else {
            noticeView.setText(topic);
        }
    }
}
