/*
 * Shows a scrolling list of system messages with pull-to-refresh paging. onCreate builds the list
 * and adapter, wires the refresh listener and requests the first batch. The receive ids of that
 * batch are saved to shared preferences, and the list scrolls to its end. Pulling down asks for
 * messages relative to the item at position 0, using its push time and receive id. Every batch is
 * inserted at the head of the adapter, so the paging cursor and the time-header checks both depend
 * on what sits at position 0 and at the row above each item.
 */
package com.melnotia.maimai.module.conversation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.systemmsg.SystemMsg;
import com.melnotia.maimai.net.model.systemmsg.SystemMsgItem;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.utils.RoomCacheUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.TimeUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import me.jessyan.autosize.internal.CancelAdapt;

/**
 * CancelAdapt is the AutoSize marker interface, so this screen is left out of that library's
 * density adaptation.
 */
public class SystemMsgActivity extends BaseActivity implements CancelAdapt {

    private HeadView headView;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    /**
     * Created in initRecyclerView. Every method that reads it must run after that call, which
     * onCreate guarantees by calling initRecyclerView first.
     */
    private SystemMsgAdapter adapter;

    private SmartRefreshLayout refreshLayout;

    // Item at position 0, used as the cursor for loading earlier messages; null if the list is empty.
    private SystemMsgItem getFirstItem() {
        if (adapter.getItemCount() > 0) {
            return adapter.getItem(0);
        }
        return null;
    }

    // Loads the latest system messages, stores their ids and scrolls to the bottom.
    private void loadLatestMessages() {
        // Both cursor arguments are zero here, unlike the refresh request, which passes the
        // position-0 item's push time and receive id. Only a response with isOk() changes the
        // list, and no error consumer is attached.
        addDisposable(MaiMaiAgent.systemMsg(0L, 0L).subscribe(new Consumer<HttpResponse<List<SystemMsg>>>() {
            @Override
            public void accept(HttpResponse<List<SystemMsg>> listHttpResponse) throws Exception {
                if (listHttpResponse.isOk()) {
                    List<SystemMsg> systemMsgs = listHttpResponse.data;
                    // Ids are stored only for this first batch. Refresh results are not saved, and
                    // each call replaces the whole set under the "systemIds" key.
                    saveSystemIds(systemMsgs);
                    addMsgItems(systemMsgs);
                    recyclerView.scrollToPosition(adapter.getItemCount() - 1);
                }
            }
        }));
    }

    // Pulling down loads the messages older than the cursor item.
    private void initRefreshListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Read when the pull starts, so the request uses whichever item was at the head
                // after the last insert.
                final SystemMsgItem first = getFirstItem();
                if (first != null) {
                    Logger.withTag("SystemMsg").log("onRefresh %s", first.getPushTime());
                    addDisposable(MaiMaiAgent.systemMsg(first.getPushTime(), first.getReceiveId()).subscribe(new Consumer<HttpResponse<List<SystemMsg>>>() {
                        @Override
                        public void accept(final HttpResponse<List<SystemMsg>> listHttpResponse) throws Exception {
                            Logger.withTag("SystemMsg").log("onNext %s %s %s", listHttpResponse.code, listHttpResponse.data, listHttpResponse.message);
                            if (listHttpResponse.isOk()) {
                                addMsgItems(listHttpResponse.data);
                            }
                            // finishRefresh() runs after any response, whether or not it is ok, and also on
                            // the error path below.
                            refreshLayout.finishRefresh();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            refreshLayout.finishRefresh();
                            Logger.withTag("SystemMsg").log(throwable);
                        }
                    }));
                } else {
                    // With an empty list there is no cursor to page from, so the spinner is closed
                    // right away instead of sending a request.
                    refreshLayout.finishRefresh();
                }

            }
        });
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContextForDialog());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SystemMsgAdapter();
        recyclerView.setAdapter(adapter);
        // With no animator, head inserts and the rebind of the former first row change in place
        // and do not fade.
        recyclerView.setItemAnimator(null);
    }

    private void addMsgItems(List<SystemMsg> systemMsgs) {
        List<SystemMsgItem> items = new ArrayList<>();
        // Flattens each SystemMsg's inner list in response order, so one batch can add more rows
        // than the response has elements.
        for (SystemMsg systemMsg : systemMsgs) {
            items.addAll(systemMsg.getList());
        }
        // Inserting the batch at the head puts it above what is already shown and keeps its own
        // order.
        adapter.addData(0, items);
        // The row that was at position 0 now sits at items.size(), and its header was bound under
        // the position-0 rule. For example, with 3 rows shown and 5 added, the count is 8, which
        // is more than 5, so row 5 is rebound against its new predecessor. If the list was empty,
        // the count equals the batch size and nothing is rebound.
        if (adapter.getItemCount() > items.size()) {
            adapter.notifyItemChanged(items.size());
        }
    }

    private void saveSystemIds(List<SystemMsg> systemMsgs) {
        SpUtils.putStringSet(this, "systemIds", RoomCacheUtils.collectReceiveIds(systemMsgs));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up after super.onCreate, which must have set the layout from
        // getLayoutId for these ids to resolve.
        headView = findViewById(R.id.comm_title_ll);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        headView.setTitleText(ResourceUtils.getString(R.string.home_system_msg));
        initRecyclerView();
        initRefreshListener();
        loadLatestMessages();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_msg;
    }

    class SystemMsgAdapter extends BaseQuickAdapter<SystemMsgItem, BaseViewHolder> {

        // Shows the time header on the first item, or when more than ten minutes passed since the previous item.
        private void bindTimeHeader(BaseViewHolder helper, SystemMsgItem item, int position) {
            if (position == 0) {
                // Both branches set topMargin on the same recycled LayoutParams object, so each
                // bind must write it again.
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) helper.getView(R.id.sys_msg_time).getLayoutParams());
                params.topMargin = SizeUtils.dp2px(22.0F);
                helper.getView(R.id.time_container).setVisibility(View.VISIBLE);
                helper.setText(R.id.sys_msg_time, TimeUtils.formatUnixSeconds(item.getPushTime()));
            } else {
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) helper.getView(R.id.sys_msg_time).getLayoutParams());
                params.topMargin = SizeUtils.dp2px(30.0F);
                SystemMsgItem preSystemItem = getItem(position - 1);
                if (preSystemItem != null) {
                    // Push times are in seconds and are scaled to milliseconds before the
                    // comparison. For example, 1000 s before and 1601 s now gives 601000 ms, which
                    // is more than 600000, so the header shows. A gap of exactly 600 s hides it.
                    boolean beyondTenMinutes = item.getPushTime() * 1000L - preSystemItem.getPushTime() * 1000L > 10 * 60 * 1000L;
                    if (beyondTenMinutes) {
                        helper.getView(R.id.time_container).setVisibility(View.VISIBLE);
                        helper.setText(R.id.sys_msg_time, TimeUtils.formatUnixSeconds(item.getPushTime()));
                    } else {
                        // Visibility is set on every path because the holder may come from a row
                        // that showed its header.
                        helper.getView(R.id.time_container).setVisibility(View.GONE);
                    }
                } else {
                    helper.getView(R.id.time_container).setVisibility(View.GONE);
                }
            }
        }

        private SystemMsgAdapter() {
            super(R.layout.activity_system_msg_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, final SystemMsgItem item) {
            // getLayoutPosition gives the row's current place, so after head inserts the header
            // compares against the actual row above.
            bindTimeHeader(helper, item, helper.getLayoutPosition());
            if (item.isImageText()) {
                helper.getView(R.id.image_text_container).setVisibility(View.VISIBLE);
                helper.getView(R.id.text_container).setVisibility(View.GONE);
                helper.setText(R.id.sys_msg_title, item.getTitle())
                        .setText(R.id.sys_msg_content, item.getContent());
                GlideHelper.loadWithMultiTransform(mContext, (ImageView) helper.getView(R.id.sys_msg_image), item.getCover(), 10);
                // The listener is set again on each bind so that a recycled view opens the page
                // for the item it now shows.
                helper.getView(R.id.image_text_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageLauncher.openWebPage(SystemMsgActivity.this, item.getTitle(), item.getUrl(), null);
                    }
                });
            } else {
                // Plain items hide the card and show only the text bubble. The click listener from
                // an earlier image-text bind stays on the hidden container.
                helper.getView(R.id.image_text_container).setVisibility(View.GONE);
                helper.getView(R.id.text_container).setVisibility(View.VISIBLE);
                helper.setText(R.id.message_left_text, item.getContent());
            }
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SystemMsgActivity.class));
        // The open animation is applied after startActivity, using the same context that started
        // the screen.
        ActivityAnimUtils.applyOpenAnim(context);
    }
}
