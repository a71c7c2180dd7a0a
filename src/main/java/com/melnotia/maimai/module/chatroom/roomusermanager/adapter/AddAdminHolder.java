/*
 * Holds the row with the add-admin button. Binding only sets the button's label from a string
 * resource, and the adapter attaches the click handler after it calls bind.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;

public class AddAdminHolder extends RecyclerView.ViewHolder {

    public TextView addButton;

    public AddAdminHolder(View itemView) {
        super(itemView);
        addButton = (TextView) itemView.findViewById(R.id.btn_add);
    }

    public void bind(UserItem item, int roomType) {

        // A null item returns before the label is set, so a recycled view keeps its earlier text.
        if (item == null) {
            return;
        }

        addButton.setText(ResourceUtils.getString(R.string.room_add_admin));
    }
}
