/*
 * A dialog listing the current user's records. initView finds the list and wires the close button.
 * initData attaches an empty adapter and then requests records for UserSession.getUid2(). A
 * successful, non-empty result replaces the adapter's data, and a failure shows the error message
 * as a toast. onActivityCreated runs these steps after sizing the window.
 */
package com.melnotia.maimai.tarot.dialog;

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
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.adapter.TarotRecordAdapter;
import com.melnotia.maimai.tarot.api.TarotCallback;
import com.melnotia.maimai.tarot.api.TarotRequests;
import com.melnotia.maimai.tarot.bean.TarotRecord;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.List;

public class TarotRecordDialog extends BaseDialogFragment
{
    private RecyclerView recyclerView;
    private TarotRecordAdapter adapter;

    private void initData()
    {
        // The adapter is bound before the request starts, so the list exists, empty, while
        // loading.
        adapter = new TarotRecordAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        adapter.bindToRecyclerView(recyclerView);

        // The subscription is handed to addObserver, alongside the other requests in this package.
        addObserver(TarotRequests.fetchRecords(UserSession.getUid2()).subscribeWith(new TarotCallback<HttpResponse<List<TarotRecord>>>()
        {
            @Override
            protected void onFailure(BaseException e)
            {
                ToastUtils.show(e.getMessage());
            }

            @Override
            protected void onSuccess(HttpResponse<List<TarotRecord>> response)
            {
                // A null response, null data or an empty list leaves the adapter untouched. The
                // list then stays in its initial empty state.
                if (response != null && response.data != null && response.data.size() > 0)
                {
                    adapter.setNewData(response.data);
                }
            }
        }));
    }

    private void initView()
    {
        recyclerView = findViewById(R.id.rcv_rouletterecord_list);
        // The close button simply dismisses the dialog, allowing state loss.
        findViewById(R.id.btn_rouletterecord_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissAllowingStateLoss();
            }
        });
    }


    private void initWindow()
    {
        // Makes the window transparent, dims behind it by half, centres it and sets it 252dp wide
        // with wrapped height.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.5f;
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.width = ResourceUtils.dpToPx(getContext(), 252);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initWindow();

        // initView must come first, because initData uses the recyclerView it looks up.
        initView();
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.tarot_fragment_record, container, false);
    }

    /**
     * Does nothing when the activity is null. Otherwise it shows a new instance with tag
     * "TarotRecordDialog".
     */
    public static void show(FragmentActivity activity)
    {
        if (activity == null)
        {
            return;
        }

        TarotRecordDialog dialog = new TarotRecordDialog();
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "TarotRecordDialog");
    }
}
