/*
 * A dialog showing the cached gifts in a three-column grid, with a confirm button that closes it.
 * No request is made: the adapter is built from GiftCache.getGifts() when the dialog is set up.
 * onActivityCreated sizes the window, then looks up views, then binds data.
 */
package com.melnotia.maimai.tarot.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.adapter.TarotGiftpackAdapter;
import com.melnotia.maimai.tarot.cache.GiftCache;

public class TarotGiftpackDialog extends BaseDialogFragment
{
    private RecyclerView recyclerView;
    private TarotGiftpackAdapter adapter;

    /**
     * Does nothing when the activity is null. Otherwise it shows a new instance with tag
     * "TarotGiftpackDialog".
     */
    public static void show(FragmentActivity activity)
    {
        if (activity == null)
        {
            return;
        }

        TarotGiftpackDialog dialog = new TarotGiftpackDialog();
        dialog.showAllowingStateLoss(activity.getSupportFragmentManager(), "TarotGiftpackDialog");
    }

    private void initData()
    {
        // Three cells per row. For example, seven gifts fill two full rows plus one cell.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);

        // The gift list is read once, at setup, and given to the adapter, which then attaches
        // itself to the RecyclerView.
        adapter = new TarotGiftpackAdapter(GiftCache.getGifts());
        adapter.bindToRecyclerView(recyclerView);
    }

    private void initView()
    {
        recyclerView = findViewById(R.id.rcv_giftpack_list);
        // The confirm button only closes the dialog; selecting in the grid does not report
        // anything back from here.
        findViewById(R.id.btn_giftpack_sure).setOnClickListener(new View.OnClickListener()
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
        return inflater.inflate(R.layout.tarot_fragment_giftpack, container, false);
    }
}
