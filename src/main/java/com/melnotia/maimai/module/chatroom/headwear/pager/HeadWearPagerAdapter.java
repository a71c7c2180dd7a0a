/*
 * Shows the head wear list from HeadWearHelper in the grid, filling each cell with its image, name
 * and formatted price. It keeps a single selection that survives rebinding. The click listener and
 * onBindItem share selectedPosition and selectedView: a tap clears the old view and highlights the
 * new one, and binding highlights whichever view now shows the selected position.
 */
package com.melnotia.maimai.module.chatroom.headwear.pager;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.net.model.headwear.HeadWearItemInfo;
import com.melnotia.maimai.q.headwear.HeadWearHelper;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.uikit.grid.adapter.BaseGridAdapter;
import com.melnotia.uikit.grid.listener.ItemClickListener;

import java.lang.ref.WeakReference;

/**
 * Head wear grid of the head wear dialog, four per row, bound on the gift item views
 * (dialog_gift_item). A tap selects the item; -1 means nothing is selected.
 */
public class HeadWearPagerAdapter extends BaseGridAdapter<HeadWearItemInfo> {

    private final WeakReference<FragmentActivity> activityRef;
    private int selectedPosition = -1;
    /**
     * The view last highlighted, kept so the next tap or bind can clear or take over the
     * highlight; null until the first selection.
     */
    private View selectedView;

    private HeadWearPagerAdapter(FragmentActivity activity) {
        // Four columns; the list is read once, when the adapter is created.
        super(4, HeadWearHelper.getHeadWearList());
        activityRef = new WeakReference<>(activity);
        setItemClickListener(new ItemClickListener<HeadWearItemInfo>() {
            @Override
            public void onItemClick(View view, int position, HeadWearItemInfo item) {
                // Clears the previous highlight first, so at most one cell looks selected.
                if (selectedView != null) {
                    selectedView.setBackgroundResource(R.color.transparent);
                }
                selectedPosition = position;
                selectedView = view;
                view.setBackgroundResource(R.drawable.bg_item_gift_layout_select);
            }
        });
    }

    public static HeadWearPagerAdapter create(FragmentActivity activity) {
        return new HeadWearPagerAdapter(activity);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public HeadWearItemInfo getHeadWear(int position) {
        // Returns null for -1 (nothing selected) and for any position past the end, so
        // getSelectedPosition can be passed in directly.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return getItem(position);
    }

    @Override
    public void onBindItem(View view, int position, HeadWearItemInfo item) {
        ImageView imageView = (ImageView) view.findViewById(R.id.gift_img);
        TextView nameView = (TextView) view.findViewById(R.id.gift_name_tv);
        TextView moneyView = (TextView) view.findViewById(R.id.gift_money_tv);
        GlideHelper.loadString(activityRef.get(), imageView, item.getgUrl(), R.drawable.ic_gift_default);
        nameView.setText(item.getName());
        moneyView.setText(NumberFormatter.format(item.getMoney()));
        // The week-star badge of the shared gift layout is always hidden for head wear.
        view.findViewById(R.id.gift_img_weekstar).setVisibility(View.GONE);
        // Grid cells can be rebound to other positions, so each bind sets the background both
        // ways: the selected position takes over selectedView, and any other cell is reset to
        // transparent.
        if (position == selectedPosition) {
            selectedView = view;
            view.setBackgroundResource(R.drawable.bg_item_gift_layout_select);
        } else {
            view.setBackgroundResource(R.color.transparent);
        }
    }
}
