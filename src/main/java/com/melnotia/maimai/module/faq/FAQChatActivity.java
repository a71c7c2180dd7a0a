/*
 * Runs a support chat screen in which the user sends text or photos to a FAQ service and reads the
 * replies. onCreate finds the views, wires the input panel, the list and pull-to-refresh, then
 * loads the newest page of 20 messages. Pulling down prepends the 20 messages older than the first
 * one shown. A photo is cropped and compressed, uploaded to OSS, and its URL is then posted as a
 * message. Any sent message is appended locally only after the server reports success. The nested
 * adapter draws user messages on the right and service messages on the left, and it shows a time
 * label where messages are more than ten minutes apart.
 */
package com.melnotia.maimai.module.faq;

import android.app.Activity;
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

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.base.TakePhotoActivity;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.faq.FaqChatItem;
import com.melnotia.maimai.oversea.ui.media.ImageViewActivity;
import com.melnotia.maimai.oversea.view.ChatInputView;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.upload.FilePaths;
import com.melnotia.maimai.upload.OssManager;
import com.melnotia.maimai.upload.UploadListener;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.utils.RoomCacheUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.TakePhotoUtils;
import com.melnotia.maimai.utils.TimeUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.dallevex.keke.notice.emoji.EmojiParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.devio.takephoto.model.TResult;

public class FAQChatActivity extends TakePhotoActivity {

    private HeadView titleView7;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private FaqChatMessageAdapter adapter;
    private ChatInputView inputPanel;

    /**
     * Holds the upload that is running. onStart of the upload listener sets it; takeSuccess
     * cancels it before starting another upload, and onDestroy cancels it so no upload outlives
     * the screen.
     */
    OSSAsyncTask uploadTask;


    /**
     * Wires the chat input panel. It relies on recyclerView already being found, which onCreate
     * does before calling this.
     */
    private void initInputPanel() {
        inputPanel = findViewById(R.id.input_panel);
        inputPanel.setOnTextEditorListener(new ChatInputView.InputModeListener() {
            @Override
            public void onInputModeChanged(ChatInputView.InputMode inputMode) {
                // Any mode other than NONE means the panel has opened and the list area has
                // shrunk. The 500 ms delay lets the layout settle before scrolling, so the last
                // message is not hidden behind the panel.
                if (inputMode != ChatInputView.InputMode.NONE) {
                    inputPanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    },500);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the list closes the panel. Returning false leaves the event to the
                // RecyclerView, so scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    inputPanel.setInputMode(ChatInputView.InputMode.NONE);
                }
                return false;
            }
        });
        // 发送监听
        inputPanel.setOnSendListener(new ChatInputView.ChatActionListener() {

            // Picks an image from the gallery with a crop step whose output goes to a new file,
            // created together with its parent directory if needed. Request code 1004 selects both
            // compression and the crop options. The result arrives in takeSuccess or takeFail.
            @Override
            public void onPhotoSelected() {
                File mGetImage;
                mGetImage = TakePhotoUtils.createImageFile();
                if (!mGetImage.getParentFile().exists()) {
                    mGetImage.getParentFile().mkdirs();
                }
                Uri uri = Uri.fromFile(mGetImage);
                TakePhotoUtils.enableCompress(takePhotoFor(1004));
                takePhotoFor(1004).onPickFromGalleryWithCrop(uri, TakePhotoUtils.getCropOptions(1004));
            }

            @Override
            public void onSendClick() {
                // The text is captured before the request starts, so the bubble shows exactly what
                // was sent even if the field changes while the request is pending.
                final String text = inputPanel.getText().toString();
                Logger.withTag("MM-IM").log("[sendText] input=%s", text);

                addDisposable(MaiMaiAgent.userFaqAsk(1, text).subscribeWith(new ResponseObserver<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // On failure nothing is added and the field keeps its text, so the user
                        // can press send again.
                        e.printStackTrace();
                        Logger.withTag("MM-IM").log(e, "userFaqAsk error");
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> t) {
                        Logger.withTag("MM-IM").log("userFaqAsk %s", t);
                        // The message is appended and the input cleared only on success, so failed
                        // text stays in the field; text typed since the send stays too. msgTime is in seconds, which is what
                        // bindTimeLabel compares and multiplies by 1000 for display. Text messages
                        // use msgType 1; images use 2 in takeSuccess.
                        if (t.success) {
                            FaqChatItem chatItem = new FaqChatItem();
                            chatItem.msgTime = System.currentTimeMillis() / 1000;
                            chatItem.msg = text;
                            chatItem.msgType = 1;
                            chatItem.uid = UserSession.getUid2();
                            chatItem.sender = 1;

                            adapter.addData(chatItem);
                            scrollToBottom();
                            // The field is cleared only if it still holds the sent text. For
                            // example, if "hi" was sent and the user has since typed "hi there",
                            // the new text is kept.
                            if (text.equals(inputPanel.getText().toString())) {
                                inputPanel.setText("");
                            }
                        }
                    }
                }));
            }

            // Same flow as onPhotoSelected, but the picture comes from the camera. It uses the
            // same request code 1004, so both paths end in takeSuccess.
            @Override
            public void onCameraClick() {
                File mGetImage;
                mGetImage = TakePhotoUtils.createImageFile();
                if (!mGetImage.getParentFile().exists()) {
                    mGetImage.getParentFile().mkdirs();
                }
                Uri uri = Uri.fromFile(mGetImage);
                TakePhotoUtils.enableCompress(takePhotoFor(1004));
                takePhotoFor(1004).onPickFromCaptureWithCrop(uri, TakePhotoUtils.getCropOptions(1004));
            }

        });

    }


    /**
     * Fetches the newest page, with 0 as the cursor and 20 items. On success it replaces the whole
     * list, saves the sender ids and scrolls to the end.
     */
    private void loadLatestMessages() {
        addDisposable(MaiMaiAgent.userFaqList(0, 20).subscribeWith(new ResponseObserver<HttpResponse<List<FaqChatItem>>>() {
            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.log(e, "userFaqList error");
            }

            @Override
            public void onFinish() {
                // onFinish stops the refresh spinner on success and on failure alike.
                super.onFinish();
                refreshLayout.finishRefresh();
            }

            @Override
            protected void onSuccess(HttpResponse<List<FaqChatItem>> t) {
                Logger.log("userFaqList %s", t);
                if (t.success) {
                    // Clearing first makes a reload replace the list rather than add the same
                    // messages twice.
                    adapter.getData().clear();
                    adapter.addData(t.data);
                    saveServiceIds(t.data);
                    scrollToBottom();
                }
            }
        }));
    }


    /**
     * Pages backwards using the id of the first item shown as the cursor. With an empty list there
     * is no cursor, so the spinner is stopped at once and no request is made.
     */
    private void loadOlderMessages() {
        FaqChatItem item = null;
        if (adapter != null && adapter.getItemCount() > 0) {
            item = adapter.getItem(0);
        }
        if (item == null) {
            refreshLayout.finishRefresh();
            return;
        }

        // load older messages before the first one shown
        addDisposable(MaiMaiAgent.userFaqList((int) item.id, 20).subscribeWith(
                new ResponseObserver<HttpResponse<List<FaqChatItem>>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                        Logger.log(e, "userFaqList error");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<List<FaqChatItem>> t) {
                        Logger.log("userFaqList %s", t);
                        if (t.success) {
                            // The older page is inserted at the top, ahead of the existing
                            // messages.
                            adapter.addData(0, t.data);
                            // The item that used to be first now sits at index t.data.size(). It
                            // showed a time label only because it was at position 0, so it is
                            // rebound to compare its time with the new message above it. For
                            // example, after 20 older messages are added, index 20 is refreshed.
                            if (adapter.getItemCount() > t.data.size()) {
                                adapter.notifyItemChanged(t.data.size());
                            }
                        }
                    }
                }
        ));
    }

    /**
     * Pull-to-refresh only loads older history. loadOlderMessages always ends the refresh, either
     * directly or in onFinish.
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadOlderMessages();
            }
        });
    }

    /**
     * Item animations are turned off, so the bulk inserts at the top and the full reload do not
     * animate each row.
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContextForDialog());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FaqChatMessageAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Uses one item layout that holds both a left and a right bubble. convert picks the side and
     * hides the other one, so a recycled view never shows both.
     */
    class FaqChatMessageAdapter extends BaseQuickAdapter<FaqChatItem, BaseViewHolder> {

        /**
         * Binds a message sent by the user: the right bubble, with the current user's avatar from
         * AppState. With BaseViewHolder.setGone, true shows a view and false hides it, so exactly
         * one of the image and the text is visible.
         */
        private void bindRightMessage(BaseViewHolder helper, FaqChatItem item) {
            ImageView imgView = (ImageView) helper.getView(R.id.message_right_image);

            View left = helper.getView(R.id.message_left_container);
            View right = helper.getView(R.id.message_right_container);

            left.setVisibility(View.GONE);
            right.setVisibility(View.VISIBLE);

            ImageView imageView = (ImageView) helper.getView(R.id.message_right_header);
            GlideHelper.loadWithPlaceholder(mContext, imageView, AppState.userInfo.get().sAvatar, R.drawable.ic_mine_avatar);

            if (item.isImgMessage()) {
                helper.setGone(R.id.message_right_image_container, true);
                helper.setGone(R.id.message_right_text, false);
                bindImageMessage(helper, item, imgView);


            } else {
                helper.setGone(R.id.message_right_image_container, false);
                helper.setGone(R.id.message_right_text, true);
                helper.setText(R.id.message_right_text, EmojiParser.emojiSpannable20(item.msg));
            }
        }

        /**
         * Binds a message from the service: the left bubble, with a fixed placeholder drawable as
         * the avatar. Image and text visibility follow the same rule as the right side.
         */
        private void bindLeftMessage(BaseViewHolder helper, FaqChatItem item) {
            ImageView imgView = (ImageView) helper.getView(R.id.message_left_image);
            View left = helper.getView(R.id.message_left_container);
            View right = helper.getView(R.id.message_right_container);
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.GONE);

            ImageView imageView = (ImageView) helper.getView(R.id.message_left_header);
            GlideHelper.loadWithPlaceholder(mContext, imageView, "", R.drawable.kito_term);

            if (item.isImgMessage()) {
                helper.setGone(R.id.message_left_image, true);
                helper.setGone(R.id.message_left_text, false);

                bindImageMessage(helper, item, imgView);
            } else {
                helper.setGone(R.id.message_left_image, false);
                helper.setGone(R.id.message_left_text, true);
                helper.setText(R.id.message_left_text, EmojiParser.emojiSpannable20(item.msg));
            }
        }


        /**
         * For image messages, msg holds the image URL. A tap opens the full-screen preview, and
         * the bitmap is loaded through Glide's submit() instead of into the view, so the width can
         * be set from the image's aspect ratio.
         */
        private void bindImageMessage(final BaseViewHolder helper, final FaqChatItem item, final ImageView msgImageView) {
            msgImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openImagePreview(v.getContext(), item.msg);
                }
            });
            // Remembers which item this view now shows, so a load for an earlier item is ignored.
            msgImageView.setTag(R.id.message_right_image, item);
            try {
                // Any exception thrown while building or submitting the request is caught and
                // printed, so a bad load never breaks binding the row.
                Glide.with(helper.itemView.getContext())
                        .asBitmap()
                        .load(item.msg)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false on failure lets Glide handle the failure as
                                // usual; the view keeps whatever it showed before.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(final Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                                Logger.withTag("MM-IM").log("onResourceReady bitmap w=%s h=%s", bitmap.getWidth(), bitmap.getHeight());
                                // Posting defers the layout change to the view's message queue.
                                // The tag check inside then drops the result if the view has been
                                // rebound to another message meanwhile.
                                msgImageView.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        // scale the width to a fixed height, keeping the aspect ratio
                                        if (msgImageView.getTag(R.id.message_right_image) == item
                                                && bitmap.getWidth() != 0 && bitmap.getHeight() != 0) {
                                            // A 400x200 bitmap gets width 400 * SizeUtils.dp2px(200.0F) /
                                            // 200, which is twice that value; integer division
                                            // drops any fraction. The zero check above keeps this
                                            // division from failing.
                                            FrameLayout.LayoutParams lm = (FrameLayout.LayoutParams) msgImageView.getLayoutParams();
                                            lm.width = bitmap.getWidth() * SizeUtils.dp2px(200.0F) / bitmap.getHeight();
                                            msgImageView.setImageBitmap(bitmap);
                                            msgImageView.setLayoutParams(lm);
                                            msgImageView.requestLayout();
                                            helper.setGone(R.id.message_right_image_replace, false);
                                        }
                                    }
                                });


                                // Returning true marks the resource as handled here, since the
                                // bitmap was already applied by hand above.
                                return true;
                            }
                        })


                        .submit();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * The adapter position feeds the time-label check, which compares each message with the
         * one before it.
         */
        @Override
        protected void convert(BaseViewHolder helper, final FaqChatItem item) {


            int itemPosition = helper.getAdapterPosition();

            bindTimeLabel(helper, item, itemPosition);

            // isFromUser chooses the side: the user's own messages go right, and everything else
            // goes left.
            if (item.isFromUser()) {
                bindRightMessage(helper, item);
            } else {
                bindLeftMessage(helper, item);
            }
        }

        private FaqChatMessageAdapter() {
            super(R.layout.activity_system_faq_list_chat_item);
        }

        // the time label shows on the first message and after a gap of more than 10 minutes
        private void bindTimeLabel(BaseViewHolder helper, FaqChatItem item, int pos) {
            if (pos == 0) {
                helper.getView(R.id.message_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.message_time, TimeUtils.formatSmartTime(item.msgTime * 1000));
            } else {
                FaqChatItem previous = getItem(pos - 1);
                if (previous != null) {
                    if ((item.msgTime - previous.msgTime) > 10 * 60) {
                        helper.getView(R.id.message_time).setVisibility(View.VISIBLE);
                        helper.setText(R.id.message_time, TimeUtils.formatSmartTime(item.msgTime * 1000));
                    } else {
                        helper.getView(R.id.message_time).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Does nothing before the views and adapter exist or while the list is empty, so it is safe to
     * call from delayed or async callbacks.
     */
    private void scrollToBottom() {

        if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_faq_chat;
    }

    /**
     * The call order matters: the views are found first, the panel and list are wired next, and
     * the first load goes last, after the adapter it fills exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView7 = findViewById(R.id.comm_title_ll);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        inputPanel = findViewById(R.id.input_panel);
        titleView7.setTitleText(getString(R.string.kito_team));

        initInputPanel();
        setupRecyclerView();
        setupRefresh();
        loadLatestMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OssManager.getInstance().cancel(uploadTask);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * Runs after a photo was picked or taken, then cropped and compressed. A loading dialog stays
     * up until the upload fails or the follow-up message request finishes, since both paths call
     * dismissLoading.
     */
    @Override
    public void takeSuccess(TResult result) {
        Logger.warn("takeSuccess\uff1a%s size=%s", result.getImage().getCompressPath(),
                new File(result.getImage().getCompressPath()).length());
        showLoading();

        // Cancels any upload still running, so only the most recent photo can finish and become a
        // message.
        OssManager.getInstance().cancel(uploadTask);
        OssManager.getInstance().upload(result.getImage().getCompressPath(), FilePaths.buildFilePath(6), new UploadListener() {
            @Override
            public void onFailure(PutObjectRequest serviceException, Throwable clientException) {
                Logger.warn(clientException, "uploadFile failure");
                dismissLoading();
            }

            @Override
            public void onProgress(long progress, long total) {

            }

            @Override
            public void onStart(OSSAsyncTask task) {
                uploadTask = task;
            }

            @Override
            public void onSuccess(final String url) {

                // The uploaded file's URL is sent as msgType 2. The bubble is added only when the
                // server accepts it, with the time in seconds as for text messages.
                addDisposable(MaiMaiAgent.userFaqAsk(2, url).subscribeWith(new ResponseObserver<HttpResponse<String>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                        Logger.withTag("MM-IM").log(e, "userFaqAsk error");
                        ToastUtils.show(R.string.failed);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<String> t) {

                        Logger.withTag("MM-IM").log("userFaqAsk %s", t);
                        if (t.success) {
                            FaqChatItem chatItem = new FaqChatItem();
                            chatItem.msgTime = System.currentTimeMillis() / 1000;
                            chatItem.msg = url;
                            chatItem.msgType = 2;
                            chatItem.uid = UserSession.getUid2();
                            chatItem.sender = 1;

                            adapter.addData(chatItem);

                            scrollToBottom();
                        } else {
                            ToastUtils.show(R.string.failed);
                        }
                    }
                }));
            }
        });
    }

    /**
     * Sets the status bar color and dark icons directly, then returns false.
     */
    @Override
    public boolean shouldSetStatusBar() {
        StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.app_fg_status));
        StatusBarUtils.setStatusBarDarkMode(this,true);
        return false;
    }

    /**
     * Collects the sender ids from the loaded messages and stores them under "faqServiceIds". Each
     * load of the newest page replaces the stored set with the ids from that page.
     */
    private void saveServiceIds(List<FaqChatItem> dataList) {

        Set<String> collectUserIds = RoomCacheUtils.collectUserIds(dataList);

        SpUtils.putStringSet(this, "faqServiceIds", collectUserIds);
    }

    /**
     * Entry point for opening this screen. It applies the open animation on the calling context
     * right after starting the activity.
     */
    public static void start(Context starter) {
        Intent intent = new Intent(starter, FAQChatActivity.class);
        starter.startActivity(intent);
        ActivityAnimUtils.applyOpenAnim(starter);
    }

    /**
     * Opens the full-screen image viewer with the URL under the "imgUrl" extra. The fade
     * transition is applied only when getContextForDialog returns an Activity.
     */
    private void openImagePreview(Context context, String imgUrl) {
        Intent intent = new Intent(context, ImageViewActivity.class);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
        if (getContextForDialog() instanceof Activity) {
            ((Activity) getContextForDialog()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
