/*
 * Shows the current user's roulette history in a scrolling list inside a dialog. onActivityCreated
 * first sizes the window, then finds the list and wires the close button, then builds the adapter
 * and requests the log, because initData needs the list that initView finds. On success the
 * returned records go to the adapter, while a failure only shows a toast.
 */
package com.melnotia.maimai.roulette.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.roulette.R;
import com.melnotia.maimai.roulette.adapter.RouletteRecordAdapter;
import com.melnotia.maimai.roulette.api.RouletteRequests;
import com.melnotia.maimai.roulette.api.RouletteResponseCallback;
import com.melnotia.maimai.roulette.bean.RouletteRecord;
import com.melnotia.maimai.ui.DisplayUtils;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.List;

public class RouletteRecordDialog extends BaseDialogFragment {
    private RecyclerView recordList;
    private RouletteRecordAdapter recordAdapter;

    private void initData() {

        // A new adapter is created on each onActivityCreated call, so a recreated dialog fetches
        // the log again instead of keeping earlier rows.
        recordAdapter = new RouletteRecordAdapter();
        recordList.setLayoutManager(new LinearLayoutManager(mActivity));
        recordAdapter.bindToRecyclerView(recordList);

        // Uses the session's user id at the moment the dialog opens.
        addObserver(RouletteRequests.getRouletteLog(UserSession.getUid2()).subscribeWith(new RouletteResponseCallback<HttpResponse<List<RouletteRecord>>>() {
            @Override
            protected void onSuccess(HttpResponse<List<RouletteRecord>> tHttpResponse) {
                // A null or empty result leaves the adapter untouched, so the list stays empty
                // rather than being cleared.
                if (tHttpResponse != null && tHttpResponse.data != null && tHttpResponse.data.size() > 0) {
                    recordAdapter.setNewData(tHttpResponse.data);
                }
            }

            @Override
            protected void onFailure(BaseException e) {
                // The error message is shown as a toast, and the dialog stays open.
                ToastUtils.show(e.getMessage());
            }
        }));
    }

    private void initView() {
        recordList = (RecyclerView) findViewById(R.id.rcv_rouletterecord_list);
        findViewById(R.id.btn_rouletterecord_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void initWindow() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.TOP;
        // The offset is the top bar height plus the dp34 dimension, smaller than the dp66 used by
        // the other roulette dialogs, so this panel starts higher on screen.
        int height = ResourceUtils.getDimensionPixelSize(R.dimen.home_page_top_bar_height) + ResourceUtils.getDimensionPixelSize(R.dimen.dp34);

        lp.y = height;
        // The width is a fixed fraction of the screen width, and the height keeps a 316:338
        // proportion; for example, a 1080-pixel screen gives a width of 907 and a height of 970,
        // both truncated by the int casts.
        lp.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.84042555f);
        lp.height = (int) (lp.width * 338f / 316f);

        window.setAttributes(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWindow();
        initView();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_roulette_record, container, false);
    }

    public static void show(FragmentActivity activity) {
        if (activity == null) return;
        RouletteRecordDialog instance = new RouletteRecordDialog();
        instance.showAllowingStateLoss(activity.getSupportFragmentManager(), "RouletteRecordDialog");
    }
}
