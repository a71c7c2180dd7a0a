package com.melnotia.maimai.module.conversation;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.mika.alo.R;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.event.SessionMessageEvent;
import com.melnotia.maimai.module.main.TabUnreadLoader;
import com.melnotia.maimai.net.model.im.AppImDatabase;
import com.melnotia.maimai.net.model.im.ChatMessage;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.model.im.ConversationDao;
import com.melnotia.maimai.oversea.ui.chat.ChatActivity;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.ThreadUtils2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The Message tab: an entry to the system messages and the current user's private chats, kept
 * in the IM database. While this tab exists it receives the chat messages that are not for an
 * open chat screen, stores them and counts them as unread.
 */
public class TabConversationFragment extends BaseFragment {

    private final ConversationAdapter adapter = new ConversationAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_conversation;
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        findViewById(R.id.conversation_system_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemMsgActivity.start(getActivity());
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * Stores the message in its conversation, one more unread, then refreshes the list and the
     * tab badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSessionMessage(final SessionMessageEvent event) {
        if (event.chatMessage == null) {
            return;
        }
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                ChatMessage message = event.chatMessage;
                ConversationDao dao = AppImDatabase.getInstance(Utils.getApp()).conversationDao();
                // Messages are stored one at a time, so none of their unread counts is lost; the
                // newest stays the last message, whichever is stored first.
                synchronized (TabConversationFragment.class) {
                    Conversation conversation = dao.findConversationByGid(message.getGid());
                    if (conversation == null) {
                        conversation = new Conversation();
                        conversation.gid = message.getGid();
                        conversation.type = message.getType();
                        conversation.uid = UserSession.getUid2();
                        conversation.name = message.getSender().getNickname();
                        conversation.logo = message.getSender().getAvatar();
                    }
                    if (conversation.last == null || conversation.last.createTime <= message.getCreateTime()) {
                        conversation.last = message.convertLastChatMessage();
                    }
                    conversation.unread++;
                    dao.insertConversation(conversation);
                }
                loadConversations();
                new TabUnreadLoader().fetchMessageTabUnread();
            }
        });
    }

    private void loadConversations() {
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                final List<Conversation> conversations = AppImDatabase.getInstance(Utils.getApp())
                        .conversationDao().getConversation(UserSession.getUid2());
                ThreadUtils2.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setData(conversations);
                    }
                });
            }
        });
    }

    /**
     * Opening a chat marks its conversation read.
     */
    private void openConversation(final Conversation conversation) {
        ChatActivity.start(getActivity(), conversation);
        if (conversation.unread == 0) {
            return;
        }
        conversation.unread = 0;
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                AppImDatabase.getInstance(Utils.getApp()).conversationDao().insertConversation(conversation);
                new TabUnreadLoader().fetchMessageTabUnread();
            }
        });
    }

    private class ConversationAdapter extends RecyclerView.Adapter<ConversationHolder> {
        private final List<Conversation> data = new ArrayList<>();

        void setData(List<Conversation> conversations) {
            data.clear();
            data.addAll(conversations);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ConversationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConversationHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_conversation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConversationHolder holder, int position) {
            final Conversation conversation = data.get(position);
            GlideHelper.loadFragment(TabConversationFragment.this, holder.avatar, conversation.logo);
            holder.name.setText(conversation.name);
            String content = conversation.last == null ? null : conversation.last.content;
            holder.content.setText(content == null ? "" : EmojiParser.emojiSpannable16(content));
            holder.unread.setVisibility(conversation.unread > 0 ? View.VISIBLE : View.GONE);
            holder.unread.setText(conversation.unread > 99 ? "99+" : String.valueOf(conversation.unread));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openConversation(conversation);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    private static class ConversationHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView unread;

        ConversationHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.conversation_avatar);
            name = itemView.findViewById(R.id.conversation_name);
            content = itemView.findViewById(R.id.conversation_content);
            unread = itemView.findViewById(R.id.conversation_unread);
        }
    }
}
