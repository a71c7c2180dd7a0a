/*
 * Shows a lucky box as a three-column grid of reward slots inside the room's top layout and lets
 * the user draw one. Box data comes from the fragment arguments when the fragment is created with
 * info; otherwise it is fetched for the current match room, and later updates arrive through
 * setInfo. Lifecycle order matters: onAttach keeps the activity, onCreate reads the arguments,
 * onViewCreated registers with a parent RoomTopLayout for touches, and onActivityCreated builds
 * the views, adapter and listener. A tap on a slot's button requests the draw result, updates the
 * slot in place and opens a result dialog anchored at the slot's picture. Touches outside the
 * fragment close it through LuckyBoxManager.
 */
package com.melnotia.maimai.luckybox.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.luckybox.R;
import com.melnotia.maimai.luckybox.adapter.LuckyBoxAdapter;
import com.melnotia.maimai.luckybox.api.LuckyBoxRequests;
import com.melnotia.maimai.luckybox.bean.LuckyBoxInfo;
import com.melnotia.maimai.luckybox.bean.LuckyBoxRewardInfo;
import com.melnotia.maimai.luckybox.bean.LuckyBoxRewardResult;
import com.melnotia.maimai.luckybox.component.RoomBoxHelper;
import com.melnotia.maimai.luckybox.dialog.LuckyBoxRewardResultDialog;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.widget.RoomTopLayout;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.ToastUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import io.reactivex.disposables.Disposable;

public class LuckyBoxFragment extends BaseFragment implements RoomTopLayout.RoomInterceptListener,
        RoomTopLayout.RoomTouchListener {
    private LuckyBoxInfo info;

    /**
     * Cached in onAttach; used for the status bar call and for the fragment manager that shows the
     * result dialog.
     */
    private FragmentActivity activity2;

    private RecyclerView rewardList;
    private LuckyBoxAdapter adapter;

    private static final String KEY_INFO = "LUCKYBOX_INFO";

    private TextView titleView4;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_luckybox;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before initData configures rewardList, and the adapter must exist
        // before initListener attaches to it.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        GridLayoutManager lm = new GridLayoutManager(getContext(), 3);
        rewardList.setLayoutManager(lm);
        adapter = new LuckyBoxAdapter();
        adapter.bindToRecyclerView(rewardList);

        // With info from the arguments the grid fills at once; otherwise a loading indicator stays
        // until the fetch for the match room answers.
        if (info != null) {
            updateTitle();
            adapter.setNewData(info.getLuckyBoxRewardInfoList());
        } else {
            showLoading();
            Disposable d = LuckyBoxRequests.fetchLuckyBoxInfo(RoomManagerUtils.getMatchRoomId())
                    .subscribeWith(new ResponseObserver<HttpResponse<LuckyBoxInfo>>() {
                        @Override
                        protected void onFailure(BaseException e) {
                            e.printStackTrace();
                            dismissLoading();
                            ToastUtils.show(e.getMessage());
                        }

                        @Override
                        protected void onSuccess(HttpResponse<LuckyBoxInfo> response) {
                            dismissLoading();
                            // Only a non-empty reward list is shown; an empty or missing one hides
                            // the room box icon, shows a toast and removes this fragment through
                            // the manager.
                            if (response != null && response.data != null
                                    && response.data.getLuckyBoxRewardInfoList() != null
                                    && response.data.getLuckyBoxRewardInfoList().size() > 0) {
                                setInfo(response.data);
                            } else {
                                RoomBoxHelper.setRoomBoxVisible(false);
                                ToastUtils.show(R.string.nothing_is_here);
                                LuckyBoxManager.getInstance().hideFragment();
                            }
                        }
                    });
            addObserver(d);
        }
    }

    private void initListener() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads through the outer field rather than the callback parameter, so the item
                // comes from the LuckyBoxAdapter; a null item shows an error toast instead of
                // sending a request.
                LuckyBoxRewardInfo info = LuckyBoxFragment.this.adapter.getItem(position);
                if (info == null) {
                    ToastUtils.show(R.string.something_is_wrong_please_contact);
                    return;
                }
                receiveReward(info);
            }
        });
    }

    private void initView() {
        titleView4 = findViewById(R.id.tv_luckybox_title);
        rewardList = findViewById(R.id.rcv_luckybox_list);
    }

    private void updateTitle() {
        // Skips quietly when either the data or the view is not ready yet, for example when
        // setInfo runs before initView.
        if (info == null || titleView4 == null) return;
        if (info.getLuckyBoxRewardInfoList() == null) return;
        // The box opener's nickname is taken from the first slot, shortened with a limit of 8, and
        // formatted into the title string.
        LuckyBoxRewardInfo data = info.getLuckyBoxRewardInfoList().get(0);
        if (data == null) return;
        String s = NumberFormatter.ellipsize(data.getOccurNick(), 8);
        titleView4.setText(ResourceUtils.getString(R.string.luckybox_who_box, new Object[]{s}));
    }

    @Override
    public boolean isStatusBarEnabled() {
        StatusBarUtils.setTranslucentForImageView(activity2, ResourceUtils.getColor(R.color.transparent),
                getView());
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        activity2 = (FragmentActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only fragments built by newInstance with non-null info carry KEY_INFO; all others leave
        // info null and fetch it in initData.
        if (getArguments() != null && getArguments().containsKey(KEY_INFO)) {
            info = (LuckyBoxInfo) getArguments().getSerializable(KEY_INFO);
        }
    }

    public static LuckyBoxFragment newInstance(LuckyBoxInfo info) {
        LuckyBoxFragment f = new LuckyBoxFragment();

        // A null info sets no arguments at all, which onCreate treats the same as missing data.
        if (info != null) {
            Bundle b = new Bundle();
            b.putSerializable(KEY_INFO, info);
            f.setArguments(b);
        }

        return f;
    }

    public void setInfo(LuckyBoxInfo info) {
        // Null is ignored, so the manager can pass its own null through showFragment without
        // clearing the current data.
        if (info == null) return;
        this.info = info;
        updateTitle();
        adapter.setNewData(this.info.getLuckyBoxRewardInfoList());
    }

    private void receiveReward(final LuckyBoxRewardInfo info) {
        // The slot is identified to the server by its room id, opener id and position.
        Disposable d = LuckyBoxRequests
                .fetchRewardResult(info.getRoomId(), info.getOccurId(), info.getPos())
                .subscribeWith(new ResponseObserver<HttpResponse<LuckyBoxRewardResult>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    protected void onSuccess(HttpResponse<LuckyBoxRewardResult> response) {
                        // A positive drawUid means the draw succeeded; any other result skips the
                        // update and the dialog but still hides the room box icon below.
                        if (response != null && response.data != null && response.data.getDrawUid() > 0) {
                            // 领奖结果弹出
                            info.setDrawUid(response.data.getDrawUid());
                            info.setNick(response.data.getNick());
                            // Finds the same object the click handed in, matched by identity
                            // because LuckyBoxRewardInfo has no equals.
                            int index = adapter.getData().indexOf(info);

                            // index -> View -> Rect

                            View v = adapter.getViewByPosition(index, R.id.iv_item_luckybox_pic);
                            Rect rect = new Rect();

                            // If the picture view is not bound (for example, scrolled away), the
                            // position stays {0, 0}. Otherwise rect.left and rect.top take its
                            // screen coordinates, such as 120 and 640, while right and bottom stay
                            // 0.
                            int[] position = new int[2];
                            if (v != null) {
                                v.getLocationOnScreen(position);
                            }
                            rect.left = position[0];
                            rect.top = position[1];

                            // Recomputes the adapter's self-received flag from the updated slot
                            // and rebinds all slots before the dialog opens.
                            adapter.initLoadMoreView();

                            LuckyBoxRewardResultDialog.get(response.data, rect).showAllowingStateLoss(
                                    activity2.getSupportFragmentManager(), "LuckyBoxRewardResultDialog");
                        }
                        // 隐藏按钮
                        RoomBoxHelper.setRoomBoxVisible(false);
                    }
                });
        addObserver(d);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors onViewCreated: removes this fragment from the parent RoomTopLayout's listeners
        // so it stops getting touches once its view is gone.
        if (getView() != null && getView().getParent() instanceof RoomTopLayout) {
            ((RoomTopLayout) getView().getParent()).removeInterceptListener(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment receives the layout's touch callbacks only when its view sits directly
        // inside a RoomTopLayout.
        if (getView() != null && getView().getParent() instanceof RoomTopLayout) {
            ((RoomTopLayout) getView().getParent()).addInterceptListener(this);
        }
    }

    @Override
    public boolean onIntercept(MotionEvent event) {
        boolean result = false;

        if (event == null) {
            return false;
        }

        // Raw coordinates are used so the hit test does not depend on which view received the
        // event.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        if (getView() != null) {
            Rect rect = new Rect();
            getView().getGlobalVisibleRect(rect);
            // A touch outside the fragment's visible area closes it and returns true; a touch
            // inside returns false.
            if (!rect.contains(x, y)) {
                LuckyBoxManager.getInstance().hideFragment();
                result = true;
            }
        }

        return result;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Touch callbacks get the same outside-tap dismissal as interceptions.
        return onIntercept(event);
    }
}
