/*
 * Holds the placeholder row for the receptionist section. Its bind is empty, so the row displays
 * the layout exactly as it was inflated.
 */
package com.melnotia.maimai.module.chatroom.roomusermanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mika.alo.R;

public class EmptyReceptionistHolder extends RecyclerView.ViewHolder{
    public TextView emptyView;

    public EmptyReceptionistHolder(View itemView) {
        super(itemView);
        emptyView=(TextView)itemView.findViewById(R.id.layout_empty);
    }

    public void bind(UserItem userItem) {

    }

}
