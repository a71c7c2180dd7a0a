/*
 * Shows one conversation's messages and sends new ones. onCreate reads the Conversation extra,
 * binds views and listeners, builds MessageAdapter and loads the newest 20 messages;
 * pull-to-refresh prepends older pages tracked by page and hasMore. Outgoing messages are appended
 * at once with status 1, then sendChatMessage updates that same object from the server answer and
 * refreshes the list. Images are picked or captured with crop, wait in pendingImageMessages under
 * their local path until upload yields a URL, and are then sent. Incoming ChatMessageEvents for
 * this conversation are appended and acknowledged; others are forwarded as session or navigation
 * events.
 */
package com.melnotia.maimai.oversea.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.event.NavMessageEvent;
import com.melnotia.maimai.event.ChatMessageSentEvent;
import com.melnotia.maimai.event.SessionMessageEvent;
import com.melnotia.maimai.event.ChatMessageEvent;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.im.ChatMessage;
import com.melnotia.maimai.net.model.im.Conversation;
import com.melnotia.maimai.net.model.im.Sender;
import com.melnotia.maimai.net.websocket.im.WebSocketManager;
import com.melnotia.maimai.net.websocket.im.WebSocketUtils;
import com.melnotia.maimai.oversea.ui.IMSettingActivity;
import com.melnotia.maimai.oversea.ui.media.ImageViewActivity;
import com.melnotia.maimai.oversea.view.ChatInputView;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.utils.TakePhotoUtils;
import com.melnotia.maimai.utils.TimeUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.master.module.im.R;

/**
 * 聊天会话界面
 */
public class ChatActivity extends TakePhotoActivity {
    private ChatInputView chatInputView;
    private HeadView headView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Conversation taken from the launching Intent; its gid scopes every load, send, settings link
     * and acknowledgement on this screen.
     */
    private Conversation conversation;
    /**
     * Created in initRecyclerView, which onCreate runs before loadMessages, so the first page has
     * a list to land in.
     */
    private MessageAdapter messageAdapter;

    // 本地图片路径 -> 等待上传完成的图片消息
    Map<String, ChatMessage> pendingImageMessages = new HashMap<>();

    /**
     * Handlers for the input panel's three actions. Both photo actions create the output file,
     * make its parent folders if they are missing, switch on compression for 1003, start a cropped
     * pick into that file and close the panel. The outcome is reported to the listener installed
     * by initTakePhoto.
     */
    private ChatInputView.ChatActionListener sendListener = new ChatInputView.ChatActionListener() {
        @Override
        public void onPhotoSelected() {
            File file = TakePhotoUtils.createImageFile();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri uri = Uri.fromFile(file);
            TakePhotoUtils.enableCompress(ChatActivity.this.takePhotoFor(1003));
            ChatActivity.this.takePhotoFor(1003).onPickFromGalleryWithCrop(uri, TakePhotoUtils.getCropOptions(1003));
            ChatActivity.this.chatInputView.setInputMode(ChatInputView.InputMode.NONE);
        }

        @Override
        public void onSendClick() {
            String text = ChatActivity.this.chatInputView.getText().toString();
            Logger.withTag("MM-IM").log( "[sendText] input=%s", text);
            // The message gets status 1 and is shown before the request is made, so it appears at
            // once with the sending indicator; sendChatMessage later changes this same object in
            // place.
            ChatMessage chatMessage = ChatActivity.this.createTextMessage(text);
            ChatActivity.this.chatInputView.setText("");
            ChatActivity.this.appendMessage(chatMessage);
            ChatActivity.this.sendChatMessage(chatMessage);
        }

        @Override
        public void onCameraClick() {
            // Same steps as onPhotoSelected, but the picture comes from the camera instead of the
            // gallery.
            File file = TakePhotoUtils.createImageFile();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            Uri uri = Uri.fromFile(file);
            TakePhotoUtils.enableCompress(ChatActivity.this.takePhotoFor(1003));
            ChatActivity.this.takePhotoFor(1003).onPickFromCaptureWithCrop(uri, TakePhotoUtils.getCropOptions(1003));
            ChatActivity.this.chatInputView.setInputMode(ChatInputView.InputMode.NONE);
        }
    };

    /**
     * 消息游标起始值,从0开始
     */
    private int page = 0;

    /**
     * Cleared once a load returns fewer than 20 messages; after that a pull ends at once without a
     * request. page counts the full pages received so far, which makes it the next page index to
     * ask for.
     */
    private boolean hasMore = true;

    /**
     * Reads the Conversation that start() stored under the "conversation" key; when it is missing
     * the activity is finished.
     */
    private void parseIntent() {
        conversation = (Conversation) getIntent().getSerializableExtra("conversation");
        if(conversation == null) {
            finish();
        }
    }

    private void findViews() {
        chatInputView = findViewById(R.id.input_panel);
        headView = findViewById(R.id.comm_title_ll);
        recyclerView = findViewById(R.id.recycler_view);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
    }

    /**
     * Loads the newest page, index 0 with 20 items. A full page of 20 moves page to 1 and keeps
     * hasMore, so the first pull asks for page 1; a reply of 7 items sets hasMore false and no
     * older page is requested. The items are appended and the list jumps without animation to the
     * last one.
     */
    private void loadMessages() {
        addDisposable(MaiMaiAgent.getChatMessage(conversation.gid, UserSession.getUid2(), 0, 20)
                .subscribeWith(new ResponseObserver<HttpResponse<List<ChatMessage>>>() {
                    @Override
                    protected void onSuccess(HttpResponse<List<ChatMessage>> httpResponse) {
                        Logger.withTag("MaiMaiAgent").log( "getChatMessage message=%s", httpResponse);
                        if(httpResponse.data.size() == 20) {
                            page++;
                            hasMore = true;
                        }else{
                            hasMore = false;
                        }
                        messageAdapter.addData(httpResponse.data);
                        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }

                    @Override
                    protected void onFailure(BaseException ex) {
                        Logger.withTag("MaiMaiAgent").log(ex, "getChatMessage error");
                    }
                }));
    }

    /**
     * Installs the image pipeline callbacks. onSuccess4 gets the local path of the cropped image;
     * the message is shown with that path as its content and parked in pendingImageMessages.
     * onUploadSuccess and onFailure later find it by the same path, so the path is the only link
     * between the pick and the upload result.
     */
    private void initTakePhoto() {
        setListener(new TakePhotoListener() {
            @Override
            public void onSuccess4(int requestCode, String sourcePath) {
                // The loading indicator stays up until the upload reports success or failure.
                showLoading();
                Logger.log("[onTakeSuccess] path=%s", sourcePath);
                ChatMessage message = ChatActivity.this.createImageMessage(sourcePath);
                ChatActivity.this.appendMessage(message);
                ChatActivity.this.pendingImageMessages.put(sourcePath, message);
            }

            @Override
            public void onFailure(int requestCode, String sourcePath) {
                // Marks the waiting image message as failed, status 2, which bindSendStatus shows
                // as the fail icon, and drops it from the map; a path with no waiting message
                // still gets the toast.
                ChatMessage message = ChatActivity.this.pendingImageMessages.get(sourcePath);
                if(message != null) {
                    message.setStatus(2);
                    ChatActivity.this.pendingImageMessages.remove(sourcePath);
                    ChatActivity.this.messageAdapter.notifyDataSetChanged();
                }
                ToastUtils.show(R.string.failed);
                ChatActivity.this.dismissLoading();
            }

            @Override
            public void onCancel(int requestCode) {

            }

            @Override
            public void onUploadSuccess(int requestCode, String sourcePath, String url) {
                // The URL is stored on the message before sending because sendChatMessage sends
                // getImageUrl for IMG messages and getContent otherwise. The content keeps the
                // local path, which loadImage goes on displaying.
                ChatMessage message = ChatActivity.this.pendingImageMessages.get(sourcePath);
                if(message != null) {
                    message.setImageUrl(url);
                    ChatActivity.this.sendChatMessage(message);
                    ChatActivity.this.pendingImageMessages.remove(sourcePath);
                }
                // Loading is dismissed here, before the send request has answered.
                ChatActivity.this.dismissLoading();
            }
        });
    }

    /**
     * Builds a vertical list. With the item animator set to null, the full-list and single-item
     * refreshes done after sends and older-page loads rebind rows without change animations.
     */
    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContextForDialog());
        recyclerView.setLayoutManager(manager);
        messageAdapter = new MessageAdapter();
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setItemAnimator(null);
    }

    /**
     * Wires the title, settings button, panel mode, list touch, send actions and pull-to-refresh.
     * It depends on findViews having bound the views first.
     */
    private void initListeners() {
        if(conversation != null) {
            headView.setTitleText(conversation.name);
        }
        headView.setRightImgAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens settings for this conversation's gid.
                IMSettingActivity.start(ChatActivity.this, conversation.gid);
            }
        });

        chatInputView.setOnTextEditorListener(new ChatInputView.InputModeListener() {
            @Override
            public void onInputModeChanged(ChatInputView.InputMode inputMode) {
                // Any mode other than NONE means a panel is opening; the scroll waits 500 ms so it
                // runs after that layout change and the last message stays in view.
                if(inputMode != ChatInputView.InputMode.NONE) {
                    chatInputView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatActivity.this.scrollToBottom();
                        }
                    }, 500);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN closes the panel; returning false leaves the event to the
                // RecyclerView, so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    chatInputView.setInputMode(ChatInputView.InputMode.NONE);
                }
                return false;
            }
        });

        chatInputView.setOnSendListener(sendListener);

        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // When no pages remain, no request is made and refreshLayout.finishRefresh() is called at
                // once.
                if(hasMore) {
                    // Asks for the next older page. Example: after a full first load page is 1;
                    // another full page moves it to 2, while a short one clears hasMore.
                    addDisposable(MaiMaiAgent.getChatMessage(conversation.gid, UserSession.getUid2(), page, 20)
                            .subscribeWith(new ResponseObserver<HttpResponse<List<ChatMessage>>>() {
                                @Override
                                protected void onSuccess(HttpResponse<List<ChatMessage>> httpResponse) {
                                    Logger.withTag("MaiMaiAgent").log( "getChatMessage message=%s", httpResponse);
                                    if(httpResponse.data.size() == 20) {
                                        page++;
                                    }else{
                                        hasMore = false;
                                    }
                                    // Older messages go to the front. The item that was first now
                                    // sits at index data.size(); it had been bound at position 0,
                                    // where the time label is always shown, so it is rebound to
                                    // compare against the message now before it. With 20
                                    // prepended, the old item 0 at index 20 is checked against
                                    // item 19.
                                    messageAdapter.addData(0, httpResponse.data);
                                    if (messageAdapter.getItemCount() > httpResponse.data.size()) {
                                        messageAdapter.notifyItemChanged(httpResponse.data.size());
                                    }
                                }

                                @Override
                                protected void onFailure(BaseException ex) {
                                    Logger.withTag("MaiMaiAgent").log(ex, "getChatMessage error");
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    refreshLayout.finishRefresh();
                                }
                            }));
                }else{
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Smooth-scrolls to the last item; the null and empty checks cover calls made before
     * initRecyclerView or on an empty list, such as the delayed call from the input mode listener.
     */
    private void scrollToBottom() {
        if(recyclerView != null && messageAdapter != null && messageAdapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //                                Override Method
    ////////////////////////////////////////////////////////////////////////////
    @Override
    protected boolean shouldRegisterEvents() {
        // Registration is needed for onReceiveChatMessage to get ChatMessageEvent.
        return true;
    }

    /**
     * The order matters: parseIntent sets conversation, findViews binds the views that
     * initListeners and initRecyclerView use, and messageAdapter exists before the loadMessages
     * response adds to it. refreshSilentStatus is called only when the input view was found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent();
        findViews();
        initListeners();
        initRecyclerView();
        loadMessages();
        initTakePhoto();
        if(chatInputView != null) {
            chatInputView.refreshSilentStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public boolean shouldSetStatusBar() {
        // Sets the status bar colour and dark mode directly here and then returns false.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.app_fg_status));
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////
    //                                Public Method
    ////////////////////////////////////////////////////////////////////////////

    public static void start(Context context, Conversation conversation) {
        // Stores the conversation as a Serializable extra under "conversation", the key
        // parseIntent reads, and applies the open animation after starting the activity.
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("conversation", conversation);
        context.startActivity(intent);
        ActivityAnimUtils.applyOpenAnim(context);
    }

    /**
     * Runs on the main thread, so it can change the adapter. A message for this gid is appended
     * unless already present, judged by the list's contains and thus ChatMessage.equals, then
     * acknowledged with the gid. Any other message is acknowledged with an empty gid and
     * forwarded: as a SessionMessageEvent when something subscribes to that event, otherwise as a
     * NavMessageEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChatMessage(ChatMessageEvent chatEvent) {
        ChatMessage chatMessage = chatEvent.chatMessage;
        Logger.log("收到IMChatEvent chatMessage=%s", chatMessage);
        if (conversation.gid.equals(chatEvent.chatMessage.getGid())) {
            Logger.log("收到IMChatEvent, 是当前聊天会话的消息 chatMessage=%s", chatEvent.chatMessage);
            if(!messageAdapter.getData().contains(chatMessage)) {
                Logger.log("添加消息");
                appendMessage(chatMessage);
                scrollToBottom();
            }else{
                Logger.log("消息重复");
            }

            // The acknowledgement is sent even for a duplicate, so a message delivered twice is
            // acknowledged twice.
            WebSocketUtils.chatAck(chatMessage.getMid(), conversation.gid);
        }else if(EventBus.getDefault().hasSubscriberForEvent(SessionMessageEvent.class)){ // 是否有会话界面
            Logger.log( "收到IMChatEvent, 不是当前聊天会话的消息，分发事件到会话界面", chatEvent.chatMessage);
            // 发布事件通知会话界面
            EventBusHelper.sendMessage(new SessionMessageEvent(chatMessage));
            WebSocketUtils.chatAck(chatMessage.getMid(), "");
        }else{
            Logger.log( "收到IMChatEvent, 不是当前聊天会话的消息，分发事件到底部会话界面", chatEvent.chatMessage);
            // 发布事件通知底部会话界面
            EventBusHelper.sendMessage(new NavMessageEvent(chatMessage));

            WebSocketUtils.chatAck(chatMessage.getMid(), "");
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //                                Private Method
    ////////////////////////////////////////////////////////////////////////////
    private ChatMessage createImageMessage(String content) {
        // Same fields as createTextMessage except type IMG; the content is the local file path,
        // and the URL is only added by onUploadSuccess. Status 1 shows the sending indicator until
        // sendChatMessage sets 0 or 2.
        ChatMessage message = new ChatMessage();
        message.setCreateTime(System.currentTimeMillis());
        message.setGid(conversation.gid);
        message.setType("IMG");
        message.setStatus(1);
        message.setContent(content);
        Sender sender = new Sender();
        sender.setAvatar(AppState.userInfo.get().sAvatar);
        sender.setNickname(AppState.userInfo.get().sNick);
        sender.setUid(UserSession.getUid2());
        message.setSender(sender);
        return message;
    }

    /**
     * Builds a local TEXT message stamped with the device clock, which bindTimeLabel compares;
     * status 1 shows it as sending, and the sender fields come from the signed-in user. It has no
     * mid until the server replies.
     */
    private ChatMessage createTextMessage(String content) {
        ChatMessage message = new ChatMessage();
        message.setCreateTime(System.currentTimeMillis());
        message.setGid(conversation.gid);
        message.setType("TEXT");
        message.setStatus(1);
        message.setContent(content);
        Sender sender = new Sender();
        sender.setAvatar(AppState.userInfo.get().sAvatar);
        sender.setNickname(AppState.userInfo.get().sNick);
        sender.setUid(UserSession.getUid2());
        message.setSender(sender);
        return message;
    }

    /**
     * Sends one message and updates that same object from the answer: success stores the server
     * mid and sets status 0, code 17001 sets the ban flag, any other answer reaching onSuccess
     * sets status 2, and onFailure also sets status 2. Each outcome refreshes the whole list and
     * scrolls to the bottom.
     */
    private void sendChatMessage(ChatMessage message) {
        addDisposable(MaiMaiAgent.sendChatMessage(UserSession.getUid2(), conversation.gid, message.getType(), message.getType().equals("IMG") ? message.getImageUrl(): message.getContent())
                .subscribeWith(new ResponseObserver<HttpResponse<ChatMessage>>() {
                    @Override
                    public boolean isOk(int code) {
                        // A ban answer (17001) also comes to onSuccess, which marks the message.
                        return code == 200 || code == 17001;
                    }

                    @Override
                    protected void onSuccess(HttpResponse<ChatMessage> httpResponse) {
                        Logger.withTag("MM-IM").log( "[sendChatMessage] success response=%s", httpResponse);
                        // The input box is cleared when the text is sent, not on the server
                        // response.
                        if(httpResponse.success) {
                            message.setMid(httpResponse.data.getMid());
                            message.setStatus(0);
                        } else if(httpResponse.code == 17001){
                            message.setBan(true);
                        } else {
                            message.setStatus(2);
                        }
                        messageAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        // Only a response that reached onSuccess is announced with
                        // ChatMessageSentEvent; onFailure posts no event.
                        ChatActivity.this.sendMessage(new ChatMessageSentEvent(message));
                    }

                    @Override
                    protected void onFailure(BaseException ex) {
                        Logger.withTag("MM-IM").log(ex, "[sendImg] fail");
                        message.setStatus(2);
                        messageAdapter.notifyDataSetChanged();
                        scrollToBottom();
                        dismissLoading();
                    }
                }));
    }

    ////////////////////////////////////////////////////////////////////////////
    //                                Inner Class
    ////////////////////////////////////////////////////////////////////////////
    public class MessageAdapter extends BaseQuickAdapter<ChatMessage, BaseViewHolder> {
        /**
         * Latest Glide request per ImageView. Rows are recycled, so one view can get a new load
         * while an older one is still running; the map lets a finished load check that it is still
         * current and lets the previous one be cleared.
         */
        private final Map<ImageView, FutureTarget<Bitmap>> imageLoads = new HashMap<>();

        /**
         * One layout serves both sides; each bind shows one of the left and right containers and
         * hides the other.
         */
        public MessageAdapter() {
            super(R.layout.activity_system_faq_list_chat_item);
        }

        /**
         * Binds a message from the signed-in user: avatar through a disk-cached load with a
         * default drawable, a tap on it opening the sender's zone, and either the image container
         * or the emoji-parsed text.
         */
        private void bindRightMessage(final BaseViewHolder holder, final ChatMessage message) {
            ImageView rightImage = holder.getView(R.id.message_right_image);
            holder.getView(R.id.message_left_container).setVisibility(View.GONE);
            holder.getView(R.id.message_right_container).setVisibility(View.VISIBLE);
            ImageView rightHeader = holder.getView(R.id.message_right_header);

            GlideHelper.loadWithDiskCache(mContext, rightHeader, message.getSender().getAvatar(), R.drawable.ic_mine_avatar);
            rightHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebSocketManager.getImManager().gotoUserZone(ChatActivity.this, message.getSender().getUid());
                }
            });

            if(message.isImage()) {
                // setGone(id, true) shows the view and setGone(id, false) hides it.
                holder.setGone(R.id.message_right_image_container, true);
                holder.setGone(R.id.message_right_text, false);
                loadImage(holder, message, rightImage);
            }else{
                holder.setGone(R.id.message_right_image_container, false);
                holder.setGone(R.id.message_right_text, true);
                holder.setText(R.id.message_right_text, EmojiParser.emojiSpannable20(message.getContent()));
            }
        }

        /**
         * A banned message shows the ban notice in place of its content container.
         */
        private void bindBanState(BaseViewHolder holder, ChatMessage message) {
            if(message.isBan()) {
                holder.setGone(R.id.message_ban, true);
                holder.setGone(R.id.message_container, false);
            }else{
                holder.setGone(R.id.message_ban, false);
                holder.setGone(R.id.message_container, true);
            }
        }

        /**
         * Mirror of bindRightMessage for other senders; these rows get no send-status or ban
         * binding.
         */
        private void bindLeftMessage(BaseViewHolder holder, final ChatMessage message) {
            ImageView leftImage = holder.getView(R.id.message_left_image);
            holder.getView(R.id.message_left_container).setVisibility(View.VISIBLE);
            holder.getView(R.id.message_right_container).setVisibility(View.GONE);
            final ImageView leftHeader = holder.getView(R.id.message_left_header);
            leftHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebSocketManager.getImManager().gotoUserZone(ChatActivity.this, message.getSender().getUid());
                }
            });
            GlideHelper.loadWithDiskCache(mContext, leftHeader, message.getSender().getAvatar(), R.drawable.ic_mine_avatar);

            if(message.isImage()) {
                holder.setGone(R.id.message_left_image, true);
                holder.setGone(R.id.message_left_text, false);
                loadImage(holder, message, leftImage);
            }else{
                holder.setGone(R.id.message_left_image, false);
                holder.setGone(R.id.message_left_text, true);
                holder.setText(R.id.message_left_text, EmojiParser.emojiSpannable20(message.getContent()));
            }
        }

        /**
         * Status 2 shows the fail icon, 1 the sending indicator, and any other value, such as the
         * 0 set after a good send, shows neither.
         */
        private void bindSendStatus(BaseViewHolder holder, ChatMessage message) {
            if(message.getStatus() == 2) {
                holder.setGone(R.id.chat_right_fail, true);
                holder.setGone(R.id.chat_right_sending, false);
            }else if(message.getStatus() == 1) {
                holder.setGone(R.id.chat_right_fail, false);
                holder.setGone(R.id.chat_right_sending, true);
            }else {
                holder.setGone(R.id.chat_right_fail, false);
                holder.setGone(R.id.chat_right_sending, false);
            }
        }

        @Override
        protected void convert(BaseViewHolder holder, ChatMessage item) {
            // The adapter position is passed so the label is based on the row's current place in
            // the list.
            bindTimeLabel(holder, item, holder.getAdapterPosition());
            if(item.isSelf()) {
                bindRightMessage(holder, item);
                bindSendStatus(holder, item);
                bindBanState(holder, item);
            } else {
                bindLeftMessage(holder, item);
            }
        }

        /**
         * A time label is shown on the first row and on any row more than 10 minutes (1000 * 60 *
         * 10 = 600000 ms) after the one before it. Example: a row 9 minutes after its predecessor
         * hides the label, one 11 minutes after shows it. When the previous item is null the label
         * is left as it was.
         */
        private void bindTimeLabel(BaseViewHolder holder, ChatMessage item, int position) {
            if(position == 0) {
                holder.getView(R.id.message_time).setVisibility(View.VISIBLE);
                holder.setText(R.id.message_time, TimeUtils.formatSmartTime(item.getCreateTime()));
            }else {
                ChatMessage preItem = getItem(position - 1);
                if(preItem != null) {
                    if(item.getCreateTime() - preItem.getCreateTime() > 1000 * 60 * 10) {
                        holder.getView(R.id.message_time).setVisibility(View.VISIBLE);
                        holder.setText(R.id.message_time, TimeUtils.formatSmartTime(item.getCreateTime()));
                    }else{
                        holder.getView(R.id.message_time).setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Sets the tap to open the viewer with the content and starts a bitmap load of the
         * content, which is a local path for images sent from this screen. The result is applied
         * on the view's thread only if this load is still the one recorded for the view.
         */
        private void loadImage(final BaseViewHolder holder, final ChatMessage chatMessage, final ImageView imageView) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImageViewer(v.getContext(), chatMessage.getContent());
                }
            });
            try {
                final FutureTarget<Bitmap> previous = imageLoads.get(imageView);
                FutureTarget<Bitmap> load = com.bumptech.glide.Glide.with(holder.itemView.getContext())
                        .asBitmap()
                        .load(chatMessage.getContent())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false leaves failure handling to Glide; nothing is
                                // drawn into the view here.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap bitmap, Object model, final Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                Logger.withTag("MM-IM").log("onResourceReady bitmap w=%s h=%s", bitmap.getWidth(), bitmap.getHeight());
                                imageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drops the result if the view has been given another load
                                        // since this one started.
                                        if(imageLoads.get(imageView) != target) {
                                            return;
                                        }
                                        // A zero width or height is skipped, since the height is
                                        // the divisor in the width calculation below.
                                        if(bitmap.getWidth()!=0 && bitmap.getHeight()!=0) {
                                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                                            // Keeps the bitmap's aspect ratio at the fixed height
                                            // returned by SizeUtils.dp2px(200.0F). With H as that value, a
                                            // 400x800 bitmap gets width H / 2. The multiplication
                                            // happens before the integer division so precision is
                                            // not lost.
                                            layoutParams.width = bitmap.getWidth() * SizeUtils.dp2px(200.0F) / bitmap.getHeight();
                                            imageView.setImageBitmap(bitmap);
                                            imageView.setLayoutParams(layoutParams);
                                            imageView.requestLayout();
                                            // Once the bitmap is set, the placeholder view is
                                            // hidden.
                                            holder.setGone(R.id.message_right_image_replace, false);
                                        }
                                    }
                                });
                                return true;
                            }
                        })
                        .submit();
                // The new load is recorded before the old one is cleared, so a late result from
                // the old one fails the check in the posted runnable.
                imageLoads.put(imageView, load);
                if(previous != null) {
                    imageView.setImageDrawable(null);
                    com.bumptech.glide.Glide.with(holder.itemView.getContext()).clear(previous);
                }
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds to the end of the list without scrolling; callers that need the bottom in view scroll
     * themselves.
     */
    private void appendMessage(ChatMessage message) {
        messageAdapter.addData(message);
    }

    /**
     * Opens ImageViewActivity with the path or URL under "imgUrl"; loadImage passes the message
     * content.
     */
    private void openImageViewer(Context context, String imageUrl) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("imgUrl", imageUrl);
        context.startActivity(intent);
    }
}
