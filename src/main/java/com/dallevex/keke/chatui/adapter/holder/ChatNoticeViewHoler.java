/*
 * Shows a notice row with its text and a lock icon chosen by message type: type 4113 shows the
 * lock icon, 4114 the unlock icon, and any other type hides the icon.
 */
package com.dallevex.keke.chatui.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevex.keke.chatui.enity.MessageInfo;

import tv.master.module.im.R;

/**
 * @Title: 公告
 * 解禁、禁言的消息条目
 */
public class ChatNoticeViewHoler extends ChatBaseViewHolder {
    private TextView contentView;
    private ImageView lockView;

    public ChatNoticeViewHoler(ViewGroup parent) {
        super(parent, R.layout.item_chat_notice);
    }

    @Override
    public void bind(MessageInfo info) {

        contentView = (TextView) getView(R.id.chat_item_content_text);
        lockView = (ImageView) getView(R.id.iv_chatroom_item_chat_lock);

        // Empty or null content skips setting the text, so the view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(info.getContent())) {
            contentView.setText(info.getContent());
        }

        if (info.getType() == 4113) {
            lockView.setVisibility(View.VISIBLE);
            lockView.setImageResource(R.drawable.ic_chatroom_item_chat_lock);
        } else if(info.getType() == 4114){
            lockView.setVisibility(View.VISIBLE);
            lockView.setImageResource(R.drawable.ic_chatroom_item_chat_unlock);
        }else{
            lockView.setVisibility(View.GONE);
        }
    }


}
