/*
 * Shows a chat-style list of broadcast messages, lets the user post a small or big broadcast, and
 * drops user broadcasts once their display time has run out. onCreate builds the views and
 * adapter, then loads the pricing data and the first page of items. It also starts a repeating
 * expiry tick and asks the server whether the user is muted, which decides whether the input box
 * can take focus. Pull-to-refresh fetches another page keyed by the top item's id and inserts it
 * above the current rows. The shared broadcastData field feeds the price labels, the guard in
 * sendBroadcast and the expiry filter in addBroadcastItems.
 */
package com.melnotia.maimai.module.main.broadcast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.mylhyl.circledialog.params.TextParams;
import com.melnotia.log.Logger;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.SilentUpdateEvent;
import com.melnotia.maimai.module.chatroom.ChatRoomHelper;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.http.broadcat.BroadcastData;
import com.melnotia.maimai.net.http.broadcat.BroadcastInfo;
import com.melnotia.maimai.net.http.broadcat.BroadcastItem;
import com.melnotia.maimai.net.model.SilentBean;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.ui.widget.UserLevelView;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.TimeUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity that owns the adapter, the expiry task and the cached broadcastData. All three are
 * touched from main-thread callbacks only.
 */
public class BroadMsgActivity extends BaseActivity {


    private HeadView titleView;
    private RecyclerView recyclerView;
    private EditText inputView;
    private PowerTextView sendButton;
    private SmartRefreshLayout refreshLayout;
    private View selectContainer;
    private TextView smallCountView;
    private TextView bigCountView;
    private ImageView smallIcon;
    private ImageView bigIcon;
    private ImageView smallSelected;
    private ImageView bigSelected;
    
    /**
     * Tag passed to Logger.withTag for every log line of this screen.
     */
    String logTag = "BroadMsgActivity";
    private LinearLayoutManager layoutManager;
    private BroadcastAdapter adapter;
    /**
     * Pricing and quota data: trumpetNum, smallBroadcastAmount and bigBroadcastAmount. It stays
     * null until getBroadcastData succeeds, and sendBroadcast does nothing while it is null. A
     * successful send replaces it with the copy returned in the response.
     */
    BroadcastData broadcastData;
    /**
     * Handle kept so onDestroy can cancel the repeating tick. It stays null if startExpiryTask
     * never ran.
     */
    private ThreadUtils.Task expiryTask = null;

    /**
     * Broadcast kind passed to MaiMaiAgent.sendBroadcast: 2 selects the small option and 1 the big
     * one. It also picks which price and dialog text sendBroadcast uses.
     */
    private int sendType = 2;


    // Every 2 seconds drops expired user broadcasts and tells the progress bars to refresh.
    private void startExpiryTask() {

        // The background step does no work. All list changes happen in onSuccess, which
        // ThreadUtils delivers on the main thread, so the adapter can be changed there.
        expiryTask = new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (adapter.getData() == null) {
                    return;
                }
                boolean hasExpired = false;
                // An explicit iterator is used so it.remove() can delete during the walk without a
                // ConcurrentModificationException. It edits the adapter's backing list directly,
                // which is why notifyDataSetChanged must follow.
                for (Iterator it = adapter.getData().iterator(); it.hasNext(); ) {
                    BroadcastItem element = (BroadcastItem) it.next();
                    if (BroadcastHelper.isUserBroadcast(element)) {
                        int pastSeconds = BroadcastHelper.getElapsedSeconds(element);
                        // An item is removed once its elapsed time reaches its delete interval.
                        // For example, with getDelInterval() 60, 59 elapsed seconds keep it and 60
                        // remove it. Rows that are not user broadcasts are never removed here.
                        if (pastSeconds >= element.getDelInterval()) {
                            it.remove();
                            hasExpired = true;
                        }
                    }
                }
                if (hasExpired) {
                    adapter.notifyDataSetChanged();
                }
                // Sent on every tick, even when nothing expired, so each BroadMsgProgressBar
                // recomputes its fill from the current time.
                sendMessage(new BroadMsgProgressBar.ProgressEvent());
            }
        };
        // Repeats every 2 seconds on a single-thread executor until onDestroy cancels it.
        ThreadUtils.executeBySingleAtFixRate(expiryTask, 2L, TimeUnit.SECONDS);
    }

    /**
     * Returns null on an empty list, so the refresh handler can end at once without a page id.
     */
    private BroadcastItem getFirstItem() {
        if (adapter.getItemCount() > 0) {
            BroadcastItem first = adapter.getItem(0);
            return first;
        }
        return null;
    }

    /**
     * The two requests run independently, and their order of arrival is not fixed.
     * addBroadcastItems only prunes expired items when broadcastData is already set, so the result
     * of that filter depends on which reply comes first.
     */
    private void loadBroadcasts() {
        addDisposable(MaiMaiAgent.getBroadcastData().subscribeWith(new ResponseObserver<HttpResponse<BroadcastData>>() {
            @Override
            protected void onSuccess(HttpResponse<BroadcastData> result) {
                if (result.isOk()) {
                    Logger.log("broadcastDataHttpResponse %s", result);
                    // Only a successful response replaces the cached data. A failure keeps
                    // whatever value was there before.
                    broadcastData = result.data;
                }
            }

            @Override
            protected void onFailure(BaseException e) {

            }
        }));

        // The first page is requested with id 0L and a size of 20.
        addDisposable(MaiMaiAgent.broadcastList(0L, 20).subscribeWith(new ResponseObserver<HttpResponse<List<BroadcastItem>>>() {
            @Override
            protected void onSuccess(HttpResponse<List<BroadcastItem>> result) {
                Logger.withTag(logTag).log("broadcastList data = %s", result);
                if (result.isOk() && result.data != null) {
                    // Clearing the adapter before inserting makes a reload, such as the one after
                    // a successful send, replace the rows instead of stacking a second copy on
                    // top.
                    adapter.replaceData(new ArrayList<>(1));
                    addBroadcastItems(result.data);
                    // Jumps to the last row so the newest loaded rows at the bottom are in view.
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
            }
        }));
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                BroadcastItem first = getFirstItem();
                if (first != null) {
                    Logger.withTag(logTag).log("onRefresh %s", first.getBroadcastId());
                    // The id of the current top row keys the next page, which addBroadcastItems
                    // then inserts above it.
                    addDisposable(MaiMaiAgent.broadcastList(first.getBroadcastId(), 20).subscribeWith(new ResponseObserver<HttpResponse<List<BroadcastItem>>>() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                            // The spinner is stopped in onFinish rather than onSuccess, so it also
                            // ends when the response is not ok.
                            layout.finishRefresh();
                        }

                        @Override
                        protected void onSuccess(HttpResponse<List<BroadcastItem>> result) {
                            Logger.withTag(logTag).log("broadcastList onRefresh %s", result);
                            if (result.isOk() && result.data != null) {
                                addBroadcastItems(result.data);
                            }
                        }

                        @Override
                        protected void onFailure(BaseException e) {
                        }
                    }));
                } else {
                    // With no rows there is no id to page from, so the refresh ends immediately.
                    layout.finishRefresh();
                }
            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BroadcastAdapter();
        recyclerView.setAdapter(adapter);
        // No item animator, so the full notifyDataSetChanged from the expiry tick redraws rows
        // without change animations.
        recyclerView.setItemAnimator(null);
    }

    private void initViews() {
        titleView = (HeadView) findViewById(R.id.comm_title_ll);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        inputView = (EditText) findViewById(R.id.edit_view);
        sendButton = (PowerTextView) findViewById(R.id.send_broadcast);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        titleView.setTitleText(ResourceUtils.getString(R.string.broadcast));
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        selectContainer = findViewById(R.id.bd_select_contaner);
        smallCountView = (TextView) findViewById(R.id.bc_small_count);
        bigCountView = (TextView) findViewById(R.id.bc_big_count);
        smallIcon = (ImageView) findViewById(R.id.bc_small_icon);
        bigIcon = (ImageView) findViewById(R.id.bc_big_icon);
        smallSelected = (ImageView) findViewById(R.id.gb_small_selected);
        bigSelected = (ImageView) findViewById(R.id.gb_big_selected);


        // The price picker is shown only while the soft keyboard is open. Its labels are refreshed
        // from broadcastData each time the keyboard opens, so they follow the latest data.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int keyboardSize) {
                if (keyboardSize > 0) {
                    Logger.withTag(logTag).log("onKeyboardShown keyboardSize = %s", keyboardSize);
                    selectContainer.setVisibility(View.VISIBLE);
                    if (broadcastData != null) {
                        // The small option shows the trumpet count when there are any, otherwise
                        // its gold price. For example, trumpetNum 3 gives the speaker_num text
                        // with 3, while trumpetNum 0 gives the formatted smallBroadcastAmount
                        // followed by the gold label.
                        if (broadcastData.trumpetNum > 0) {
                            smallCountView.setText(ResourceUtils.getString(R.string.speaker_num, new Object[]{broadcastData.trumpetNum}));
                        } else {
                            smallCountView.setText(NumberFormatter.format(broadcastData.smallBroadcastAmount) + " " + getString(R.string.golds_message));
                        }
                        bigCountView.setText(NumberFormatter.format(broadcastData.bigBroadcastAmount) + " " + getString(R.string.golds_message));
                    }
                } else {
                    Logger.withTag(logTag).log("onKeyboardClosed");
                    selectContainer.setVisibility(View.GONE);
                }
            }
        });


        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the button's background color follows the text length. The button stays
                // clickable, and sendBroadcast itself rejects empty text.
                if (s != null) {
                    if (s.length() > 0) {
                        sendButton.setBgColor(ResourceUtils.getColor(R.color.app_main));
                    } else {
                        sendButton.setBgColor(ResourceUtils.getColor(R.color.color_d7dbdb));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((View) smallIcon.getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the small option's container selects type 2 and moves the check mark to
                // it.
                sendType = 2;
                smallSelected.setImageResource(R.drawable.gb_selected);
                bigSelected.setImageResource(R.drawable.gb_unselected);
            }
        });

        ((View) bigIcon.getParent()).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the big option's container selects type 1.
                sendType = 1;
                smallSelected.setImageResource(R.drawable.gb_unselected);
                bigSelected.setImageResource(R.drawable.gb_selected);
            }
        });

        // Each time the views are set up, the small option starts out selected.
        sendType = 2;
        smallSelected.setImageResource(R.drawable.gb_selected);
        bigSelected.setImageResource(R.drawable.gb_unselected);
    }

    /**
     * Applies the mute flag from AppState.userInfo. A muted user gets an input that cannot gain
     * focus or show a cursor, and a tap on it shows a toast instead.
     */
    private void updateInputState() {
        if (inputView != null) {
            if (AppState.userInfo.get().isSilent()) {
                inputView.setCursorVisible(false);
                inputView.setFocusable(false);
                inputView.setFocusableInTouchMode(false);
                inputView.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show(R.string.you_are_silented_to_use_this);
                    }
                });
            } else {
                inputView.setCursorVisible(true);
                inputView.setFocusable(true);
                inputView.setFocusableInTouchMode(true);
                // Removing the listener lets a tap focus the field normally again.
                inputView.setOnClickListener(null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because every later step uses the views it finds.
        // initRecyclerView must create the adapter before loadBroadcasts and the expiry tick read
        // it.
        initViews();
        initRecyclerView();
        initRefresh();
        loadBroadcasts();
        startExpiryTask();
        addDisposable(MaiMaiAgent.getSilentStatus().subscribeWith(new ResponseObserver<HttpResponse<SilentBean>>() {
            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Re-applies the input state once the mute request ends, using whatever AppState
                // holds by then.
                updateInputState();
            }

            @Override
            protected void onSuccess(HttpResponse<SilentBean> result) {
                SilentBean silentBean = result.data;
                if (silentBean != null) {
                    // The mute time from the server is written into the shared user info and then
                    // stored back through AppState.userInfo.set.
                    AppState.userInfo.get().setSilentTime(silentBean.getSilentAtSeconds());
                    AppState.userInfo.set(AppState.userInfo.get());
                }
            }
        }));
        // Applies the cached mute state right away, before the server answers.
        updateInputState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so onSuccess cannot touch the adapter after the activity
        // is gone.
        if (expiryTask != null) {
            ThreadUtils.cancel(expiryTask);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSilentUpdateEvent(SilentUpdateEvent event) {
        // Re-applies the input state whenever a SilentUpdateEvent arrives on the main thread.
        updateInputState();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.activity_broad_msg;
    }
    @Override
    public boolean shouldSetStatusBar() {
        // The status bar color and dark mode are set here directly before returning false.
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.app_fg_status));
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }
    /**
     * Binds BroadcastItem rows. Type 1 items are styled as system messages and all other types as
     * user rows with avatar, badges and gender.
     */
    class BroadcastAdapter extends BaseQuickAdapter<BroadcastItem, BaseViewHolder> {
        private BroadcastAdapter() {
            super(R.layout.activity_broad_msg_list_item);
        }

        private void openRoom(BroadcastItem item) {
            // Opens the item's chat room, using the dialog context cast to FragmentActivity.
            ChatRoomHelper.enterRoom(((FragmentActivity) getContextForDialog()), item.getRoomId());
        }

        @Override
        protected void convert(BaseViewHolder helper, BroadcastItem item) {
            // fontContent is preferred when present, otherwise content is used. Either one is
            // rendered as HTML.
            helper.setText(R.id.bd_content, Html.fromHtml(item.getFontContent() == null ? item.getContent() : item.getFontContent()));
            // startTime is in seconds and is scaled to milliseconds for formatting; 90 becomes
            // 90000.
            long millSeconds = item.getStartTime() * 1000L;
            try {
                // A formatting error is ignored and leaves the time text as it was.
                helper.setText(R.id.bd_item_time, TimeUtils.formatTime(millSeconds, TimeUtils.DATETIME_HM_DMY));
            } catch (Throwable ignore) {
            }
            UserLevelView userListLevel = helper.getView(R.id.user_list_level);
            ImageView headerImage = helper.getView(R.id.header_image);
            ImageView iv_item_broad_list_sex = helper.getView(R.id.iv_item_broad_list_sex);
            ImageView enter_room = helper.getView(R.id.enter_room);
            // Listeners are set again on every bind, so a recycled row always acts on the item it
            // currently shows.
            headerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Avatars of system items (type 1) do nothing when tapped. Other avatars open
                    // the jump user's page.
                    if (1 != item.getBroadcastType()) {
                        PageLauncher.openUserZone(BroadMsgActivity.this, item.getJumpUid());
                    }
                }
            });
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only type 2 rows react to a tap on the row. Jump type 1 opens a room, 2
                    // opens the jump URL, and any other value does nothing.
                    if (item.getBroadcastType() == 2) {
                        if (1 == item.getJumpType()) {
                            openRoom(item);
                        } else if (2 == item.getJumpType()) {// 加载url
                            PageLauncher.openWebPage((FragmentActivity) getContextForDialog(), "", item.getJumpUrl(), null);
                        }

                    }
                }
            });
            enter_room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For system items the button follows the jump type: 1 opens the room, 2 opens
                    // the web page, and anything else starts a new BroadMsgActivity. Every other
                    // broadcast type opens the room.
                    if (1 == item.getBroadcastType()) {
                        if (1 == item.getJumpType()) {
                            openRoom(item);
                        } else if (2 == item.getJumpType()) {
                            PageLauncher.openWebPage((FragmentActivity) getContextForDialog(), "", item.getJumpUrl(), null);
                        } else {
                            BroadMsgActivity.start(getContextForDialog());
                        }
                    } else {
                        openRoom(item);
                    }

                }
            });

            updateGenderIcon(item, iv_item_broad_list_sex);

            // System items get the system avatar, a hidden enter button, the system name in the
            // main color and empty badges.
            if (item.getBroadcastType() == 1) {//系统通知

                headerImage.setImageResource(R.drawable.bd_avatar_system);
                enter_room.setVisibility(View.INVISIBLE);
                helper.setText(R.id.name, ResourceUtils.getString(R.string.home_system_msg));
                helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.app_main));
                userListLevel.setBadges(0, null, 0, 0);
            } else {
                userListLevel.setBadges(item.getAristocracyLevel(), item.getAristocracyIcon(), item.getRichLevel(), item.getCharmLevel());
                helper.setText(R.id.name, item.getNickname());
                helper.setTextColor(R.id.name, mContext.getResources().getColor(R.color.color_6281ff));
                enter_room.setVisibility(View.VISIBLE);
                // The default avatar is set before loading, so a recycled row does not keep the
                // previous user's picture while the image loads.
                headerImage.setImageResource(R.drawable.ic_mine_avatar);

                GlideHelper.loadWithPlaceholder(BroadMsgActivity.this, headerImage, item.getHeadPortrait(), R.drawable.ic_mine_avatar);
            }


            BroadMsgProgressBar progressBar = helper.getView(R.id.pb_bd_show_progress);
            // The progress bar gets the bound item so it can decide its own visibility and fill.
            progressBar.setBroadcastItem(item);
        }

        /**
         * Gender 1 shows the female icon and 2 the male icon. Any other value, and every system
         * item, hides the icon.
         */
        private void updateGenderIcon(BroadcastItem item, ImageView iv_item_broad_list_sex) {
            if (item.getBroadcastType() != 1) {//系统消息不显示
                if (item.getGender() == 1) {
                    iv_item_broad_list_sex.setVisibility(View.VISIBLE);
                    iv_item_broad_list_sex.setImageResource(R.drawable.ic_female);
                } else if (item.getGender() == 2) {
                    iv_item_broad_list_sex.setVisibility(View.VISIBLE);
                    iv_item_broad_list_sex.setImageResource(R.drawable.ic_male);
                } else {
                    iv_item_broad_list_sex.setVisibility(View.GONE);
                }
            } else {//系统消息不显示
                iv_item_broad_list_sex.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Filters the given list in place, so the caller's list loses the expired entries, and then
     * inserts what is left above the current rows. A user broadcast with 120 elapsed seconds and a
     * 60-second interval is dropped, but only when broadcastData is already set.
     */
    private void addBroadcastItems(List<BroadcastItem> items) {
        for (Iterator it = items.iterator(); it.hasNext(); ) {
            BroadcastItem item = (BroadcastItem) it.next();
            if (BroadcastHelper.isUserBroadcast(item)) {
                int pastSeconds = BroadcastHelper.getElapsedSeconds(item);
                if (broadcastData != null) {
                    if (pastSeconds >= item.getDelInterval()) {
                        it.remove();
                    }
                }
            }
        }
        // Inserting at index 0 keeps the page's own order and places the whole page above the
        // existing rows.
        adapter.addData(0, items);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, BroadMsgActivity.class);
        context.startActivity(intent);
        // The open transition is applied right after the launch request.
        ActivityAnimUtils.applyOpenAnim(context);
    }


    public void sendBroadcast(View view) {
        // Does nothing until the pricing data has loaded, because both the trumpet check and the
        // price depend on it.
        if (broadcastData == null) {
            return;
        }
        final String content = inputView.getText().toString();
        if (TextUtils.isEmpty(content)) {
            com.blankj.utilcode.util.ToastUtils.showShort(R.string.this_cannot_be_empty);
        } else {
            // A small broadcast with trumpets left is sent at once, without a cost confirmation.
            if (sendType == 2 && broadcastData.trumpetNum > 0) {
                sendBroadcastContent(content);
                return;
            }
            // The price shown matches the selected type. For example, sendType 1 with
            // bigBroadcastAmount 500 gives "500" in the big-broadcast text.
            String golds = "" + (sendType == 1 ? broadcastData.bigBroadcastAmount : broadcastData.smallBroadcastAmount);
            String message = sendType == 1 ? ResourceUtils.getString(R.string.bc_pay_howmuch_golds_to_send, new Object[]{golds})
                    : ResourceUtils.getString(R.string.bc_pay_howmuch_golds_to_send_default, new Object[]{golds});

            // The broadcast is sent only if the user confirms the gold cost. Cancel just closes
            // the dialog.
            DialogStyles.confirmTextDialog(this)
                    .setText(message)
                    .configText(new com.mylhyl.circledialog.callback.ConfigText() {
                        @Override
                        public void onConfig(TextParams params) {
                            params.textSize = getResources().getDimensionPixelSize(R.dimen.dp18);
                            params.textColor = Color.parseColor("");
                        }
                    }).setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                    .setPositive(ResourceUtils.getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendBroadcastContent(content);
                        }
                    }).configNegative(DialogStyles.buttonGray).show();
        }
    }

    private void sendBroadcastContent(final String content) {
        // Posts the text with the current sendType. The response is read by status code rather
        // than as a simple success or failure.
        addDisposable(MaiMaiAgent.sendBroadcast(content, sendType).subscribeWith(new ResponseObserver<HttpResponse<BroadcastInfo>>() {
            // Code 11000 is passed on to onSuccess, which offers a recharge.
            @Override
            public boolean isOk(int statusCode) {
                if (statusCode == 11000) {
                    return true;
                }
                return super.isOk(statusCode);
            }

            @Override
            protected void onSuccess(final HttpResponse<BroadcastInfo> result) {
                Logger.withTag(logTag).log("sendBroadcast content=%s result=%s", content, result);
                // On success the input is cleared, the keyboard is hidden and the returned
                // broadcastData is taken over. loadBroadcasts then rebuilds the list, which also
                // reloads the pricing data.
                if (result.isOk()) {
                    com.blankj.utilcode.util.ToastUtils.showShort(R.string.succeed);
                    inputView.setText("");
                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(inputView);
                    broadcastData = result.data.broadcastData;
                    loadBroadcasts();
                } else if (result.code == 11000) {
                    DialogStyles.confirmTextDialog(BroadMsgActivity.this)
                            .setText(result.message)
                            .configText(new com.mylhyl.circledialog.callback.ConfigText() {
                                @Override
                                public void onConfig(TextParams params) {
                                    params.textSize = getResources().getDimensionPixelSize(R.dimen.dp15);
                                    params.textColor = Color.parseColor("");
                                }
                            }).setNegative(getString(R.string.cancel), (View.OnClickListener) null)
                            .setPositive(ResourceUtils.getString(R.string.recharge), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PageLauncher.openRecharge(BroadMsgActivity.this, null);
                                }
                            }).configNegative(DialogStyles.buttonGray).show();
                } else {
                    // Any other non-ok code shows the server message as a toast.
                    com.blankj.utilcode.util.ToastUtils.showShort(result.message);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                Logger.withTag(logTag).log(e, "sendBroadcast error");
                // Shows the exception message when there is one, otherwise the generic failed
                // text.
                if (!TextUtils.isEmpty(e.getMessage())) {
                    ToastUtils.show(e.getMessage());
                } else {
                    com.blankj.utilcode.util.ToastUtils.showShort(R.string.failed);
                }
            }
        }));
    }
}
