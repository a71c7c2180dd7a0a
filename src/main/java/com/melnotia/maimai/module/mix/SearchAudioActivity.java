/*
 * Searches songs by keyword and shows the paged results in a list with load-more. A search from
 * the button or the keyboard's search action stores the trimmed keyword, resets page to 1 and
 * calls searchMusic. The adapter's load-more callback calls searchMusic again with the same
 * keyword and the stored page. The page counter advances only after a non-empty response, so a
 * failed or empty request leaves it on the same page. onPermissionNotify closes the screen when a
 * room event arrives while the current room no longer allows playing mixed music.
 */
package com.melnotia.maimai.module.mix;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.Music;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.widget.MultiStateView;
import com.melnotia.maimai.ui.widget.XEditText;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchAudioActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Filled from the "AUDIO_COVER_URL" intent extra in onCreate; it becomes null if the extra is
     * absent.
     */
    public String coverUrl = "";
    private MultiStateView stateView2;
    private TextView emptyText, cancelSearchText;
    private RecyclerView audioList;
    private MixAdapter adapter;
    private XEditText searchEdit;
    private View doSearchView;
    private ImageView clearImage;
    /**
     * The 1-based page the next request asks for. It becomes 2 after a non-empty first page and
     * then grows by one per non-empty later page.
     */
    private int page = 1;
    /**
     * A later page returning fewer than this many songs ends load-more.
     */
    private final int pageSize = 20;
    /**
     * Held between requests so that load-more pages repeat the same query.
     */
    private String keyword = "";

    private void initViews() {

        stateView2 = findViewById(R.id.msv_searchaudio_state);
        emptyText = findViewById(R.id.content_empty);
        cancelSearchText = findViewById(R.id.search_cancle_search);
        audioList = findViewById(R.id.my_audio_list);
        searchEdit = findViewById(R.id.search_edt);
        doSearchView = findViewById(R.id.do_search);
        clearImage = findViewById(R.id.search_edt_clear);
        doSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is sent even when it is empty.
                keyword = searchEdit.getTrimmedString();
                page = 1;
                searchMusic();
            }
        });
        clearImage.setVisibility(View.GONE);
        adapter = new MixAdapter(null, 3);
        audioList.setLayoutManager(
                new LinearLayoutManager(getContextForDialog(), LinearLayoutManager.VERTICAL, false));
        // Load-more is enabled here; disableLoadMoreIfNotFullPage can turn it off again after a
        // short first page.
        adapter.setEnableLoadMore(true);
        adapter.bindToRecyclerView(audioList);
        adapter.setOnLoadMoreListener(this, audioList);
        cancelSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finishing so it does not stay open over the
                // previous screen.
                cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(searchEdit);
                finishActivity(true);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty text shows the search and clear buttons and hides cancel; empty text
                // reverses this. Clearing the field through clearImage lands in the else branch.
                if (editable.length() > 0) {
                    doSearchView.setVisibility(View.VISIBLE);
                    cancelSearchText.setVisibility(View.GONE);
                    clearImage.setVisibility(View.VISIBLE);
                } else {
                    doSearchView.setVisibility(View.GONE);
                    cancelSearchText.setVisibility(View.VISIBLE);
                    clearImage.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Accepts either the IME search action or a hardware search key press on key down.
                // Returning true consumes the event; any other action is left to the default
                // handling.
                if (i == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    keyword = searchEdit.getTrimmedString();
                    page = 1;
                    searchMusic();
                    return true;
                }
                return false;
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
    }

    private void searchMusic() {
        // The loading dialog is shown only for a first page; later pages use the adapter's
        // load-more footer.
        if (page == 1) {
            showLoading();
        }
        addDisposable(
                MaiMaiAgent.searchMusic(page, pageSize, keyword)
                        .subscribeWith(new ResponseObserver<HttpResponse<List<Music>>>() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                                dismissLoading();
                            }

                            @Override
                            protected void onFailure(BaseException e) {
                                // On failure page is not advanced, so the next load-more repeats
                                // the same page. A toast appears only when the exception has a
                                // message.
                                e.printStackTrace();
                                if (!TextUtils.isEmpty(e.getMessage())) {
                                    ToastUtils.show(e.getMessage());
                                }
                            }

                            @Override
                            protected void onSuccess(HttpResponse<List<Music>> httpResponse) {
                                // A first-page response replaces the list. Non-empty results set
                                // view state 0, advance page to 2 and may turn off load-more if
                                // the page is short; empty results set view state 2 and show the
                                // no-result hint.
                                if (page == 1) {
                                    if (httpResponse.data != null && httpResponse.data.size() > 0) {
                                        stateView2.setViewState(0);
                                        page++;
                                        adapter.setNewData(httpResponse.data);
                                        adapter.disableLoadMoreIfNotFullPage();
                                    } else {
                                        stateView2.setViewState(2);
                                        String oldStr =
                                                ResourceUtils.getString(R.string.room_nosongs_related_to_it, new Object[]{});
                                        String go = ResourceUtils.getString(R.string.room_go_to_where, new Object[]{});
                                        String wholeString = oldStr + '\n' + go;
                                        int startColor = oldStr.length();
                                        int endColor = (oldStr + go).length();
                                        SpannableString spannableString =
                                                new SpannableString(wholeString);
                                        spannableString.setSpan(
                                                new ForegroundColorSpan(Color.parseColor("")),
                                                startColor, endColor,
                                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                        emptyText.setText(spannableString);
                                    }
                                    // The keyboard is hidden after any first-page response,
                                    // whether or not it found songs.
                                    cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(searchEdit);
                                } else {
                                    // Example: page 3 returning 20 songs allows another load; page
                                    // 3 returning 7 appends them and ends load-more. An empty page
                                    // ends load-more without advancing page.
                                    if (httpResponse.data != null && httpResponse.data.size() > 0) {
                                        page++;
                                        if (httpResponse.data.size() >= pageSize) {
                                            adapter.loadMoreComplete();
                                        } else {
                                            adapter.loadMoreEnd();
                                        }
                                        adapter.addData(httpResponse.data);
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                }
                            }
                        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_audio;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coverUrl = getIntent().getStringExtra("AUDIO_COVER_URL");
        initViews();
        // The keyboard is opened 100 ms after the views are set up.
        ThreadUtils2.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                cn.dreamtobe.kpswitch.util.KeyboardUtil.showKeyboard(searchEdit);
            }
        }, 100);
    }

    @Override
    public boolean shouldSetStatusBar() {
        StatusBarUtils.setStatusBarDarkMode(this, true);
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the stored keyword and page, so it continues the last search.
        searchMusic();
    }

    @Override
    protected void onBackClick(View v) {
        cn.dreamtobe.kpswitch.util.KeyboardUtil.hideKeyboard(searchEdit);
        super.onBackClick(v);
    }

    @Override
    public void onDestroy() {
        // Detaches the adapter from the list before the activity is torn down.
        if (adapter != null && audioList != null) {
            adapter.onDetachedFromRecyclerView(audioList);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionNotify(ChatRoomResults.RoomEmptyEvent event) {
        if (RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom())
                != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
            finish();
        }
    }
}
