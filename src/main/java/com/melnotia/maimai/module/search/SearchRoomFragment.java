/*
 * Provides the search page for rooms, and through SearchUserFragment, the one for users.
 * startSearch resets paging, calls loadResults for a query, records it in the history list, saves
 * that list to shared preferences as JSON, and hides the keyboard. loadResults requests one page
 * at offset results.size(). Each response either replaces or extends results, which ResultAdapter
 * then draws. The scroll listener asks for later pages while hasMore is true. The fields keyword,
 * results, isFirstPage and hasMore are shared by the listeners, the request callbacks and the
 * subclass.
 */
package com.melnotia.maimai.module.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.SizeUtils;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.jce.SearchRoomInfo;
import com.melnotia.maimai.net.model.jce.SearchRoomRsp;
import com.melnotia.maimai.net.model.jce.SearchUsrInfo;
import com.melnotia.maimai.ui.recyclerview.EndlessRecyclerOnScrollListener;
import com.melnotia.maimai.ui.recyclerview.LoadingFooter;
import com.melnotia.maimai.ui.recyclerview.LoadingFooterHelper;
import com.melnotia.maimai.ui.recyclerview.RecyclerWrapperAdapter;
import android.support.v7.widget.DividerItemDecoration;
import com.melnotia.maimai.ui.widget.FlowLayout;
import com.melnotia.maimai.ui.widget.SearchEditText;
import com.melnotia.maimai.ui.widget.search.SearchResultBinder;
import com.melnotia.maimai.ui.widget.search.SearchViewHolderFactory;
import com.melnotia.maimai.ui.widget.search.SearchViewHolders;
import com.melnotia.maimai.utils.GsonUtils;
import com.melnotia.maimai.utils.SpUtils;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.UserIdHelper;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchRoomFragment extends BaseFragment {
    /**
     * Shared-preference keys under which each tab's history is stored as a JSON array string.
     */
    public static final String SEARCH_USER_HISTORY_KEY = "maimai_search_user_his";
    public static final String SEARCH_ROOM_HISTORY_KEY = "maimai_search_room_his";

    /**
     * Set true by startSearch and false by the first successful response for that query. It
     * decides whether the request uses offset 0 and whether the response replaces or appends to
     * results.
     */
    boolean isFirstPage = true;
    /**
     * Holds the search history of whichever tab this fragment is, oldest first and newest last,
     * capped at MAX_HISTORY_SIZE by addHistory.
     */
    List<String> roomHistory = new ArrayList<>();
    /**
     * showHotKeywords shows the hot section only when this list has entries.
     */
    List<String> hotKeywords = new ArrayList<>();
    /**
     * Also used as the page size in loadResults, so changing it changes both the history cap and
     * the paging.
     */
    private static final int MAX_HISTORY_SIZE = 10;
    String logTag = "search";
    View searchHisLayout, searchHotLayout, doSearch;
    FlowLayout historyFlow, hotFlow;
    View searchHisClear;
    protected SearchEditText searchEdit;
    View contentLayout, cancelSearch;
    protected RecyclerView resultList;
    public ResultAdapter resultAdapter;
    /**
     * The current query. It is sent with every page request and passed to SearchResultBinder
     * before each item is bound.
     */
    protected String keyword = "";
    /**
     * Holds SearchRoomInfo or SearchUsrInfo elements. ResultAdapter chooses each row's type from
     * the element's class.
     */
    protected List<Object> results = new ArrayList<>();
    /**
     * Set by onStart in each class. It chooses which preference key the history clear button
     * wipes.
     */
    protected boolean roomMode = true;
    /**
     * Passed unchanged as the last argument of both search requests.
     */
    boolean searchFlag = false;
    /**
     * Cleared when a page comes back short or the total match count is reached. It is set true
     * again by every user-started search.
     */
    boolean hasMore = true;
    private EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // If a page is already loading, a second scroll event must not send another request
            // for the same offset.
            if (LoadingFooterHelper.getFooterState(resultList) == LoadingFooter.State.Loading) {
                return;
            }
            if (hasMore) {
                // The loading footer is shown first, then the next page is requested. isFirstPage
                // is already false here, so the request appends.
                LoadingFooterHelper.showFooterState(getActivity(), resultList, 20, LoadingFooter.State.Loading, null);
                loadResults();
            } else {
                // No further request is sent, and the footer switches to the end state.
                LoadingFooterHelper.showFooterState(getActivity(), resultList, 20, LoadingFooter.State.TheEnd, null);
            }
        }
    };

    private void initHistory() {
        loadSearchHistory();
    }

    private void loadSearchHistory() {
        //获取历史搜索信息
        String key = SEARCH_ROOM_HISTORY_KEY;
        // The same method serves both tabs, so the subclass check picks the user key.
        if (this instanceof SearchUserFragment) {
            key = SEARCH_USER_HISTORY_KEY;
        }

        // If the stored text does not parse as a JSON array, the catch below leaves the list as it
        // was and nothing is shown.
        final String getSearchHis = SpUtils.getString(Utils.getApp(), key, "");
        try {
            JSONArray jsonArray = new JSONArray(getSearchHis);
            // Clearing before refilling stops a repeated load from duplicating entries.
            roomHistory.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                roomHistory.add(jsonArray.get(i).toString());
            }
            showSearchHistory();
            Logger.withTag(logTag).log("getSearchHis: " + getSearchHis);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideSearchHistory() {

        // This guard, repeated throughout, skips UI work only when the fragment is both detached
        // and not resumed.
        if (isDetached() && !isResumed()) return;
        if (searchHisLayout != null)
            searchHisLayout.setVisibility(View.GONE);
    }

    private void hideHotKeywords() {
        if (isDetached() && !isResumed()) return;
        searchHotLayout.setVisibility(View.GONE);
    }

    private void hideContent() {
        if (isDetached() && !isResumed()) return;

        contentLayout.setVisibility(View.GONE);
    }

    private void initViews() {
        searchHisLayout = findViewById(R.id.search_his_ll);
        searchHotLayout = findViewById(R.id.search_hot_ll);
        doSearch = findViewById(R.id.do_search);
        historyFlow = (FlowLayout) findViewById(R.id.search_his_flowlayout);
        hotFlow = (FlowLayout) findViewById(R.id.search_hot_flowlayout);
        searchHisClear = findViewById(R.id.search_his_clear);
        searchEdit = (SearchEditText) findViewById(R.id.search_edt);
        contentLayout = findViewById(R.id.content_ll);
        cancelSearch = findViewById(R.id.search_cancle_search);
        resultList = (RecyclerView) findViewById(R.id.search_result);

        initPlaceholder(contentLayout);

        doSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh search must be allowed to page again after an earlier query ran out of
                // results.
                hasMore = true;
                // This uses the keyword field, which onEmptyStateChanged updates, instead of
                // reading the edit text directly.
                startSearch(keyword);
            }
        });
        cancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text and restoring history and hot keywords returns the page to its
                // pre-search state.
                searchEdit.setText("");
                showSearchHistory();
                showHotKeywords();
                hideContent();
            }
        });

        searchHisClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomHistory.clear();
                // The in-memory list and the stored copy are both wiped, so the cleared history
                // does not return on the next load.
                SpUtils.putString(Utils.getApp(), roomMode ? SEARCH_ROOM_HISTORY_KEY : SEARCH_USER_HISTORY_KEY, "");
                hideSearchHistory();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button is visible only while there is text to search for.
                if (s.length() > 0) {
                    doSearch.setVisibility(View.VISIBLE);
                } else {
                    doSearch.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setEditStatus(new SearchEditText.SearchEditListener() {
            @Override
            public void onEmptyStateChanged(boolean isEmpty) {
                // When the field empties, history replaces the results and the query is forgotten.
                // When text first appears, history is hidden and the text becomes the keyword.
                if (isEmpty) {
                    showSearchHistory();
                    hideContent();
                    keyword = "";
                } else {
                    hideSearchHistory();
                    keyword = searchEdit.getText().toString();
                }
                showPlaceholder(0);
            }

            @Override
            public void onSuggestionChosen(String suggest) {
                hasMore = true;
                startSearch(suggest);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the keyboard's search action and a hardware search-key press start a
                // search. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    hasMore = true;
                    startSearch(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchEdit.setmSearchLikeAble(false);
        resultAdapter = new ResultAdapter(getActivity());
        //init result list view
        // 注册监听最底部监听者
        resultList.addOnScrollListener(scrollListener);
        RecyclerWrapperAdapter recyclerWrapperAdapter = new RecyclerWrapperAdapter(resultAdapter);
        resultList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        resultList.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        // The list is given the wrapper, while showResultList notifies resultAdapter, the adapter
        // inside it.
        resultList.setAdapter(recyclerWrapperAdapter);


    }

    private void saveSearchHistory() {

        //设置历史搜索信息
        String key = SEARCH_ROOM_HISTORY_KEY;
        if (this instanceof SearchUserFragment) {
            key = SEARCH_USER_HISTORY_KEY;
        }
        // The whole list is written as a JSON array in oldest-first order, which is the order
        // loadSearchHistory reads back.
        final String setSearchHis = GsonUtils.toJson(roomHistory);
        SpUtils.putString(Utils.getApp(), key, setSearchHis);
        Logger.withTag(logTag).log("setSearchHis: " + setSearchHis);


    }

    private void showSearchHistory() {
        if (isDetached() && !isResumed()) return;
        if (searchHisLayout == null) {
            return;
        }
        // With no entries the section is hidden rather than shown empty.
        if (roomHistory == null || roomHistory.size() <= 0) {
            hideSearchHistory();
            return;
        }

        searchHisLayout.setVisibility(View.VISIBLE);
        historyFlow.removeAllViews();

        // Walking backwards puts the newest entry first. For a history of [a, b, c] the tags show
        // as c, b, a.
        for (int i = roomHistory.size() - 1; i >= 0; i--) {
            addTag(historyFlow, roomHistory.get(i));
        }
    }

    private void showHotKeywords() {
        if (isDetached() && !isResumed()) return;

        if (hotKeywords != null && hotKeywords.size() > 0) {
            searchHotLayout.setVisibility(View.VISIBLE);
            hotFlow.removeAllViews();
            for (String hotKey : hotKeywords) {
                addTag(hotFlow, hotKey);
            }
        } else {
            hideHotKeywords();
        }
    }

    protected void showError() {
        if (isDetached() && !isResumed()) return;

        dismissLoading();
        // This replaces the result area with the error message and hides the results.
        updatePlaceholder(3, "", getString(R.string.something_is_wrong_please_contact), null);
        contentLayout.setVisibility(View.GONE);
    }

    protected void showResultList() {
        if (isDetached() && !isResumed()) return;

        dismissLoading();
        // The suggestion dropdown is closed so it does not cover the results.
        if (searchEdit != null) {
            searchEdit.dismissDropDown();
        }

        showPlaceholder(0);
        contentLayout.setVisibility(View.VISIBLE);
        resultAdapter.notifyDataSetChanged();
        hideSearchHistory();
        hideHotKeywords();
    }

    /**
     * Each constant's ordinal is the RecyclerView view type, and onCreateViewHolder turns it back
     * into the constant with values()[viewType].
     */
    private enum ItemType {
        room_item(R.layout.search_result_room),
        user_item(R.layout.search_result_user),
        //分割线
        Divider(R.layout.search_result_user);
        private int mRes;

        ItemType(int res) {
            mRes = res;
        }


        public int res() {
            return mRes;
        }
    }

    private class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Activity activity;

        /**
         * Any element that is neither a room nor a user result is treated as Divider.
         */
        private ItemType typeOf(Object obj) {
            ItemType type;
            if (obj instanceof SearchRoomInfo) {
                type = ItemType.room_item;
            } else if (obj instanceof SearchUsrInfo) {
                type = ItemType.user_item;
            } else {
                type = ItemType.Divider;
            }
            return type;
        }

        /**
         * For room and user types the factory's returned view is used. onCreateViewHolder then
         * reads the ViewHolder from that view's tag.
         */
        private View createItemView(ItemType type, ViewGroup parent) {
            View view = LayoutInflater.from(activity).inflate(
                    type.res(), parent, false);
            if (ItemType.room_item == type) {
                return SearchViewHolderFactory.initRoomViewHolder(view);
            } else if (ItemType.user_item == type) {
                return SearchViewHolderFactory.initUserViewHolder(view);
            }
            return view;
        }

        private ResultAdapter(Activity a) {
            activity = a;
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        @Override
        public int getItemViewType(int position) {
            return typeOf(results.get(position)).ordinal();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            Object e = results.get(position);
            ItemType type = typeOf(e);
            // The current keyword is handed to the binder before each item is bound.
            SearchResultBinder.setCurrentUserId(keyword);
            if (ItemType.room_item == type) {
                SearchResultBinder.bindRoomItem(position, (SearchRoomInfo) e, (SearchViewHolders.RoomViewHolder) viewHolder);
            } else if (ItemType.user_item == type) {
                SearchResultBinder.bindUserItem(position, (SearchUsrInfo) e, (SearchViewHolders.UserViewHolder) viewHolder);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // This maps the ordinal from getItemViewType back to its ItemType.
            ItemType type = ItemType.values()[viewType];
            View view = createItemView(type, parent);
            return (RecyclerView.ViewHolder) view.getTag();
        }

    }

    @Override
    public void onDestroyView() {
        // The loading view is dismissed before the view goes away, so it does not outlive the
        // fragment's UI.
        dismissLoading();
        super.onDestroyView();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_room;
    }

    @Override
    public void onStart() {
        super.onStart();
        searchEdit.setHint(getString(R.string.search_enter_id_or_name));
        // roomMode is set here, after the view exists. SearchUserFragment overrides it after
        // calling super.
        roomMode = true;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // History is loaded after initViews because showSearchHistory needs searchHisLayout and
        // historyFlow.
        initHistory();
    }

    public void loadResults() {
        // With no network the footer is reset and the error shown, and no request is sent.
        if (!NetUtils.isNetworkAvailable()) {
            LoadingFooterHelper.setFooterState(resultList, LoadingFooter.State.Normal);
            showError();
            return;
        }
        int offset = 0;
        if (isFirstPage) {
            // The full loading view appears only for the first page. Later pages rely on the
            // footer state set in onLoadNextPage.
            showLoading();
        } else {
            // Later pages start after what is already loaded. With 10 results held, the next
            // request asks for offset 10 and count 10.
            offset = results.size();
        }

        // MAX_HISTORY_SIZE (10) is the page size sent to the server and the threshold checked
        // below.
        addObserver(MaiMaiAgent.searchRoom(UserIdHelper.getLoginUserId().lUid, keyword, offset, MAX_HISTORY_SIZE, searchFlag)
                .subscribeWith(new ResponseObserver<HttpResponse<SearchRoomRsp>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        // The network placeholder appears only for host lookup or timeout failures
                        // while attached. The footer and loading view are reset for every failure.
                        if ((!isDetached() || isResumed())
                                && e.getCause() != null
                                && (e.getCause() instanceof UnknownHostException
                                || e.getCause() instanceof SocketTimeoutException)
                                ) {
                            showPlaceholder(2);
                        }
                        LoadingFooterHelper.setFooterState(resultList, LoadingFooter.State.Normal);
                        dismissLoading();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<SearchRoomRsp> response) {
                        if (isDetached() && !isResumed()) return;

                        if (response.success && response.data != null) {

                            SearchRoomRsp rsp = response.data;
                            try {
                                //本次加载的条数不足一页了。
                                if (rsp.vRooms.size() < MAX_HISTORY_SIZE) {
                                    hasMore = false;
                                }
                                // The old results are cleared only when the new first page
                                // arrives, so they stay visible while it loads.
                                if (isFirstPage) {
                                    isFirstPage = false;
                                    results.clear();
                                }

                                results.addAll(rsp.vRooms);
                                //匹配结果已全部加载
                                if (rsp.iMatchNum == results.size()) {
                                    hasMore = false;
                                }
                                //隐藏/展示MoreLoad的布局
                                LoadingFooterHelper.setFooterState(resultList, LoadingFooter.State.Normal);

                                showResultList();
                                // An empty first page still shows the list area, then overlays the
                                // no-results message.
                                if (results.size() == 0) {
                                    updatePlaceholder(3, "", getString(R.string.search_no_search_results), null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                updatePlaceholder(3, "", getString(R.string.search_no_search_results), null);
                            }
                            Logger.withTag(logTag).log("MasterUI.getSearchLesson : --" + rsp.toString());
                        } else {
                            updatePlaceholder(3, "", getString(R.string.search_no_search_results), null);
                        }
                        dismissLoading();
                    }
                }));

    }

    /**
     * Text that is empty after trimming shows a toast, and no request is sent.
     */
    private void startSearch(String key) {
        if (TextUtils.isEmpty(key.trim())) {
            ToastUtils.show(R.string.search_edt_empty);
            return;
        }
        // Must be set before loadResults, so the response replaces the old results instead of
        // appending to them.
        isFirstPage = true;
        keyword = key;

        hideSearchHistory();
        loadResults();
        // The history is updated and saved in full after the request starts. This happens even if
        // the request later fails.
        addHistory(key);
        saveSearchHistory();
        InputMethodManager imm = (InputMethodManager) Utils.getApp().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * 添加新的搜索历史记录
     *
     * @param key 历史记录
     */
    private void addHistory(String key) {
        // Existing entries move to the end. New entries are appended, and the oldest is dropped
        // once the list is full: a full list of 10 grows to 11, then index 0 is removed, leaving
        // 10.
        if (isDetached() && !isResumed()) return;

        if (!roomHistory.contains(key)) {
            if (roomHistory.size() < MAX_HISTORY_SIZE) {
                roomHistory.add(key);
            } else {
                roomHistory.add(key);
                roomHistory.remove(0);
            }
        } else {
            roomHistory.remove(key);
            roomHistory.add(key);
        }
    }

    private TextView addTag(FlowLayout parent, final String key) {
        // Each tag is 27dp high and sized to its text, with 10dp spacing on its right.
        ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) SizeUtils.dp2px(27.0F));
        mp.setMargins(SizeUtils.dp2px(0.0F), 0, SizeUtils.dp2px(10.0F), 0);
        TextView tag = new TextView(getContext());
        tag.setPadding((int) SizeUtils.dp2px(12.0F), 0, (int) SizeUtils.dp2px(12.0F), 0);
        tag.setTextColor(Color.parseColor("#737373"));
        tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tag.setText(key);
        tag.setGravity(Gravity.CENTER_VERTICAL);
        tag.setLines(1);
        tag.setBackgroundResource(R.drawable.search_his_bg_tag);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tag's own text becomes the query. The search starts first, then the edit field
                // is filled with that text and the caret is moved to its end.
                String clickKey = ((TextView) v).getText().toString();
                hasMore = true;
                keyword = clickKey;
                startSearch(keyword);
                searchEdit.setText(clickKey);
                searchEdit.setSelection(clickKey.length());
            }
        });
        parent.addView(tag, mp);
        return tag;
    }

}
