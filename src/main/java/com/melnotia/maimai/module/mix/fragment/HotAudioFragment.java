/*
 * Shows a paged "hot" music list fetched from the server, with the adapter's load-more feature
 * asking for further pages as the user scrolls. pageIndex is the state shared between requests:
 * onActivityCreated resets it to 1 and loads the first page, and each load-more request asks for
 * the page it names. The first page decides whether the view shows content or its empty state.
 * Later pages are appended, and a page shorter than pageSize ends load-more.
 */
package com.melnotia.maimai.module.mix.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mika.alo.R;
import com.melnotia.log.Logger;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.mix.MixAdapter;
import com.melnotia.maimai.module.mix.MixAudioActivity;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.widget.MultiStateView;

import java.util.List;

public class HotAudioFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener{
    private static final String TAG = "HotAudioFragment";

    private MultiStateView multiStateView;
    private MixAdapter musicAdapter;
    private RecyclerView recyclerView;

    /**
     * Next page to request, starting at 1. It only advances after a non-empty page arrives, so a
     * failed or empty request leaves it unchanged and the next load-more asks for the same page
     * again.
     */
    private int pageIndex = 1;
    /**
     * Page length sent to the server; a later page with fewer items than this is treated as the
     * last one.
     */
    private final int pageSize = 20;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_audio;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    private void initView() {
        multiStateView = (MultiStateView) findViewById(R.id.msv_hotaudio_state);
        recyclerView = (RecyclerView) findViewById(R.id.my_audio_list);
        findViewById(R.id.search_edt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a MixAudioActivity; any other host
                // throws ClassCastException when the search box is clicked.
                PageLauncher.openSearchAudio(getActivity(),v,((MixAudioActivity)getActivity()).coverUrl);
            }
        });
        // adapter type 2: hot list
        musicAdapter = new MixAdapter(null,2);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        musicAdapter.setEnableLoadMore(true);
        musicAdapter.bindToRecyclerView(recyclerView);
        musicAdapter.setOnLoadMoreListener(this, recyclerView);

        findViewById(R.id.upload_audio).setOnClickListener((v) -> {
            DialogStyles.confirmTextDialog(getActivity())
                    .setText(getString(R.string.upload_music_the_same_account))
                    .show();
        });
    }

    private void loadHotMusic() {
        // Requests page pageIndex with pageSize items and hands the subscription to addObserver;
        // the callbacks below update the adapter and the view state.
        addObserver(MaiMaiAgent.getHotMusicList(pageIndex, pageSize).subscribeWith(new ResponseObserver<HttpResponse<List<Music>>>() {
            @Override
            protected void onFailure(BaseException e) {
                e.printStackTrace();
                Logger.withTag(TAG).warn("getMyMusicList error");
                // Puts the load-more footer into its failed state; pageIndex is not touched, so a
                // retry requests the same page.
                musicAdapter.loadMoreFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the loading indicator that onActivityCreated shows before the first
                // request.
                dismissLoading();
            }

            @Override
            protected void onSuccess(HttpResponse<List<Music>> result) {
                // First page: its data replaces the adapter contents. For example, 20 items give
                // the content state and pageIndex 2, while null or 0 items give the empty state
                // and leave pageIndex at 1.
                if (pageIndex == 1) {
                    if (result.data != null && result.data.size() > 0) {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                        pageIndex++;
                        musicAdapter.setNewData(result.data);
                        // Turns load-more off when the first page is too short to fill the list,
                        // so no further page is requested for it.
                        musicAdapter.disableLoadMoreIfNotFullPage();
                    } else {
                        multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
                    }
                } else {
                    if (result.data != null && result.data.size() > 0) {
                        pageIndex++;
                        // Example: with pageSize 20, a page of 20 items calls loadMoreComplete so
                        // scrolling can ask for another page, while a page of 7 calls loadMoreEnd
                        // and stops it.
                        if (result.data.size() >= pageSize){
                            musicAdapter.loadMoreComplete();
                        }else{
                            musicAdapter.loadMoreEnd();
                        }
                        musicAdapter.addData(result.data);
                    } else {
                        musicAdapter.loadMoreEnd();
                    }
                }
            }
        }));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Resets paging so a recreated view starts again from the first page.
        pageIndex = 1;
        showLoading();
        loadHotMusic();
    }

    @Override
    public void onDestroyView() {
        if (musicAdapter != null && recyclerView != null){
            // Detaches the adapter from the RecyclerView before the base class tears the view
            // down; both fields are null-checked because they are only set in initView.
            musicAdapter.onDetachedFromRecyclerView(recyclerView);
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMoreRequested() {
        loadHotMusic();
    }
}
