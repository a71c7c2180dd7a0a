/*
 * Shows chat messages in a list, choosing a view holder class from each message's type value and
 * keeping the list near 300 entries. getItemViewType returns the message's own type,
 * onCreateDefViewHolder turns that value into a holder, and convert passes the message to that
 * holder's bind. Before each holder is created, the global density is adjusted through AutoSize
 * when the parent context is an Activity. The listener given to setListener reaches only the
 * simple and broadcast holders, and only when they are constructed, so it must be set before those
 * holders are created.
 */
package com.dallevex.keke.chatui.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.dallevex.keke.chatui.adapter.holder.ChatBaseViewHolder;
import com.dallevex.keke.chatui.adapter.holder.ChatBroadcastViewHolder;
import com.dallevex.keke.chatui.adapter.holder.ChatExpressionViewHolder;
import com.dallevex.keke.chatui.adapter.holder.ChatGiftViewHoler;
import com.dallevex.keke.chatui.adapter.holder.ChatNoticeViewHoler;
import com.dallevex.keke.chatui.adapter.holder.ChatSimpleViewHolder;
import com.dallevex.keke.chatui.enity.MessageInfo;
import com.melnotia.maimai.base.PTBaseAdapter;

import java.util.Collection;

import me.jessyan.autosize.AutoSize;

public class ChatAdapter extends PTBaseAdapter<MessageInfo, ChatBaseViewHolder> {

    /**
     * Holders copy this reference when they are built, so replacing it later does not reach
     * holders that already exist.
     */
    private ChatItemListener listener;

    private static final int MAX_ITEM_COUNT=300;

    public ChatAdapter() {
        // No initial list is given here; messages are added through the addData overloads.
        super(null);
    }

    @Override
    protected void convert(ChatBaseViewHolder helper, MessageInfo item) {
        helper.bind(item);
    }


    @Override
    public int getItemViewType(int position) {
        // The message's type value is also its view type, so every value that reaches
        // onCreateDefViewHolder needs a matching case there.
        return getItem(position).getType();
    }

    /**
     * 添加一条数据到列表末尾
     * 只保留最新的300条
     */

    @Override
    public void addData(@NonNull MessageInfo newData) {
        //聊天最多保留300条记录
        if(getItemCount()>MAX_ITEM_COUNT){
            // The check runs before the add and uses greater-than, so the list settles at 301
            // items. At 300 items nothing is removed and the add gives 301; at 301 the oldest is
            // removed and the new one appended, leaving 301 again.
            remove(0);
        }
        super.addData(newData);
    }

    /**
     * 当数量超过300条后，每次增加一批数据，马上删除旧数据
     * 这里需要注意一次存入的数据不要超过300条，否则没意义
     */

    @Override
    public void addData(@NonNull Collection<? extends MessageInfo> newData) {
        // Trimming starts only once the list is already above 300. Below that the whole batch is
        // appended through the parent method.
        if(getItemCount()>MAX_ITEM_COUNT){
           final int count=newData.size();
            // Removes as many of the oldest messages as the batch holds, so the size does not
            // change. Example: with 301 items, a batch of 5 drops the first 5 and appends 5,
            // leaving 301.
            for(int i=0;i<count;i++){
                getData().remove(0);
            }
            getData().addAll(newData);
            // The backing list was edited directly, so the whole list is refreshed instead of
            // notifying each change.
            notifyDataSetChanged();
        }else{
            super.addData(newData);
        }
    }

    @Override
    protected ChatBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // A view type that matches no case below returns null.
        ChatBaseViewHolder holder = null;
        switch (viewType) {
            case 4112:
                holder = new ChatSimpleViewHolder(parent,listener);
                break;
            // Both values share the notice layout; the notice holder picks the lock icon by type
            // when binding.
            case 4113:
            case 4114:
                holder = new ChatNoticeViewHoler(parent);
                break;
            case 4115:
                holder = new ChatBroadcastViewHolder(parent,listener);
                break;
            case 4116:
                holder = new ChatGiftViewHoler(parent);
                break;
            case 4117:
                holder = new ChatExpressionViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public ChatBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parent.getContext() instanceof Activity) {
            // Density is set again before each item layout is inflated, so item sizes follow the
            // AutoSize scaling.
            AutoSize.autoConvertDensityOfGlobal((Activity) parent.getContext());
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    public void setListener(ChatItemListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks from chat rows; the broadcast holder calls onLinkClick when its container is
     * tapped.
     */
    public interface ChatItemListener {
        void onItemLongClick(View view, int position);

        void onItemClick(View view, int position);

        void onLinkClick(View view, int position, String link);
    }
}
