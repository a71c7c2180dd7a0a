package com.melnotia.maimai.module.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.maimai.RemoteConfigManager;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.faq.FaqCategory;
import com.melnotia.maimai.net.model.faq.FaqChatItem;
import com.melnotia.maimai.net.model.faq.FaqItem;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.widget.HeadView;
import com.melnotia.maimai.utils.ActivityAnimUtils;
import com.melnotia.maimai.utils.RoomCacheUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.log.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the FAQ items of one category at a time. Tabs cat1 to cat5 pick categories 0 to 4, tab
 * cat6 opens FAQChatActivity, and a red point marks chat messages whose service ids are not yet
 * stored.
 */
public class FAQActivity extends BaseActivity implements View.OnClickListener {

    private HeadView titleView6;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private FaqItemAdapter adapter;

    private TextView catTab1;
    private TextView catTab2;
    private TextView catTab3;
    private TextView catTab4;
    private TextView catTab5;
    private TextView catTab6;
    private TextView showMoreRedPoint;
    List<FaqCategory> categories;

    int selectedIndex = 0;

    /**
     * Replaces the list with the selected category's items when categories are loaded and the
     * index fits. Otherwise it fetches the categories again, which then renders the same index.
     */
    private void showSelectedCategory() {

        if (null != categories && selectedIndex < categories.size()) {
            adapter.getData().clear();
            addCategoryItems(categories.get(selectedIndex));
        } else {
            loadFrequentCategories();
        }
    }

    private void updateRedPoint() {
        addDisposable(MaiMaiAgent.userFaqList(0, 20).subscribeWith(new ResponseObserver<HttpResponse<List<FaqChatItem>>>() {
            @Override
            protected void onFailure(BaseException e) {
                Logger.log(e, "userFaqList error");
            }

            @Override
            protected void onSuccess(HttpResponse<List<FaqChatItem>> t) {
                Logger.log("userFaqList %s", t);
                if (t.success) {
                    List<FaqChatItem> data = t.data;
                    // The red point follows only the latest first page of 20 chat items. It
                    // compares them with the ids FAQChatActivity saved under "faqServiceIds".
                    long count = countNewServiceIds(data);
                    if (count > 0) {
                        showMoreRedPoint.setVisibility(View.VISIBLE);
                    } else {
                        showMoreRedPoint.setVisibility(View.GONE);
                    }
                }

            }
        }));
    }

    private void initViews() {

        titleView6 = findViewById(R.id.comm_title_ll);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        titleView6.setTitleText(getString(R.string.kito_team));

        catTab1 = findViewById(R.id.cat1);
        catTab2 = findViewById(R.id.cat2);
        catTab3 = findViewById(R.id.cat3);
        catTab4 = findViewById(R.id.cat4);
        catTab5 = findViewById(R.id.cat5);
        catTab6 = findViewById(R.id.cat6);
        showMoreRedPoint = findViewById(R.id.show_more_red_point);


        catTab1.setOnClickListener(this);
        catTab2.setOnClickListener(this);
        catTab3.setOnClickListener(this);
        catTab4.setOnClickListener(this);
        catTab5.setOnClickListener(this);
        catTab6.setOnClickListener(this);
        catTab6.setOnClickListener(this);

    }

    private void loadFrequentCategories() {
        addDisposable(MaiMaiAgent.userFaqFrequent().subscribeWith(new ResponseObserver<HttpResponse<List<FaqCategory>>>() {
            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.finishRefresh();
            }

            @Override
            protected void onSuccess(HttpResponse<List<FaqCategory>> t) {
                if (t.isOk()) {
                    categories = t.data;

                    // The list is cleared and refilled only when the selected index exists, so a
                    // shorter category list leaves the shown items in place.
                    if (selectedIndex < categories.size()) {
                        adapter.getData().clear();
                        addCategoryItems(categories.get(selectedIndex));
                    }
                    // Tab labels are set only when there are six or more categories, since the six
                    // tabs read indices 0 to 5. With fewer categories, every tab keeps its layout
                    // text.
                    if (categories.size() > 5) {
                        catTab1.setText(categories.get(0).name);
                        catTab2.setText(categories.get(1).name);
                        catTab3.setText(categories.get(2).name);
                        catTab4.setText(categories.get(3).name);
                        catTab5.setText(categories.get(4).name);
                        catTab6.setText(categories.get(5).name);
                    }
                }
            }
        }));
    }

    private void addCategoryItems(FaqCategory category) {
        adapter.addData(category.items);
    }


    private void leaveRoom() {
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                loadFrequentCategories();
            }
        });
    }

    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContextForDialog());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FaqItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FaqItem item = (FaqItem) adapter.getItem(position);
                String url = item.url;
                // Items with a null url do nothing. The two branches put exactly one slash between
                // h5Url and the path: "/faq/1" and "faq/1" both give h5Url + "/faq/1".
                if (null != url) {
                    if (url.startsWith("/")) {
                        url = RemoteConfigManager.UrlConfig.h5Url + item.url;
                        PageLauncher.openWebPage(getFragmentActivity(), item.name, url, null);
                    } else {
                        url = RemoteConfigManager.UrlConfig.h5Url + "/" + item.url;
                        PageLauncher.openWebPage(getFragmentActivity(), item.name, url, null);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cat1:
                selectedIndex = 0;
                break;
            case R.id.cat2:
                selectedIndex = 1;
                break;
            case R.id.cat3:
                selectedIndex = 2;
                break;
            case R.id.cat4:
                selectedIndex = 3;
                break;
            case R.id.cat5:
                selectedIndex = 4;
                break;
            // This tab leaves selectedIndex unchanged, so the call below re-renders the current
            // category while the chat opens.
            case R.id.cat6:
                FAQChatActivity.start(v.getContext());
                break;
            default:
                break;
        }

        showSelectedCategory();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_faq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        leaveRoom();
        initViews();
        setupRecyclerView();
        setupRefresh();

        loadFrequentCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so returning from the chat, which saves the ids it has seen,
        // refreshes the red point.
        updateRedPoint();
    }

    @Override
    public boolean shouldSetStatusBar() {
        StatusBarUtils.setStatusBarColor(FAQActivity.this, FAQActivity.this.getResources().getColor(R.color.app_fg_status));
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }

    /**
     * Counts the service ids in dataList that are not stored under "faqServiceIds", and null input
     * gives 0. With collected {a, b, c} and stored {b}, the result is 2; with nothing stored,
     * every id counts.
     */
    public long countNewServiceIds(List<FaqChatItem> dataList) {

        if (null != dataList) {
            Set<String> collectUserIds = RoomCacheUtils.collectUserIds(dataList);

            // ids already stored locally are not counted as new
            Set<String> localIds = SpUtils.getStringSet(Utils.getApp(), "faqServiceIds", new HashSet<String>());
            collectUserIds.removeAll(localIds);

            return collectUserIds.size();
        }
        return 0;
    }

    class FaqItemAdapter extends BaseQuickAdapter<FaqItem, BaseViewHolder> {

        private FaqItemAdapter() {
            super(R.layout.activity_system_faq_list_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, FaqItem item) {
            helper.setText(R.id.faq_title, item.name);
        }
    }

    /**
     * Starts the screen from any Context, then applies the open transition to that starter.
     */
    public static void start(Context starter) {
        Intent intent = new Intent(starter, FAQActivity.class);
        starter.startActivity(intent);
        ActivityAnimUtils.applyOpenAnim(starter);
    }


}
