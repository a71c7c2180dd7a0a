/*
 * Popup window that shows a horizontal row of game icons under an anchor view. The constructor
 * inflates the layout, sets up the RecyclerView with spacing and an icon adapter, and sends item
 * clicks to an OnGameClickListener. The listener receives the popup itself, the clicked view and
 * the position. show fills the adapter and places the popup, so the list must be passed on each
 * show. The caller decides what a position means and when to dismiss.
 */
package com.melnotia.maimai.module.chatroom.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.common.util.ResourceUtils;

import java.util.List;

/**
 * Package-private, so it can only be used from this package.
 */
class MoreGamePopup extends PopupWindow {

    private GameIconAdapter gameAdapter;

    private RecyclerView recyclerView;

    private OnGameClickListener listener;

    MoreGamePopup(Context context, OnGameClickListener listener) {
        super(context);
        this.listener = listener;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View parent = inflater.inflate(R.layout.layout_room_moregame, null);
        recyclerView = (RecyclerView) parent.findViewById(R.id.rcv_moregame);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each icon gets 25 dp on its left and on its right, so neighbouring icons are 50
                // dp apart.
                outRect.left = outRect.right = ResourceUtils.dpToPx(parent.getContext(), 25);
            }
        });
        gameAdapter = new GameIconAdapter();
        // The adapter is bound before any data is set. The adapter starts with no data, so the row
        // stays empty until show supplies a list.
        gameAdapter.bindToRecyclerView(recyclerView);
        gameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The popup is passed along so the listener can dismiss it after handling the
                // choice.
                if (MoreGamePopup.this.listener != null) {
                    MoreGamePopup.this.listener.onGameSelected(MoreGamePopup.this, view, position);
                }
            }
        });

        setContentView(parent);
        // The popup has a fixed size of 351 by 100 dp, whatever the number of icons.
        setWidth(ResourceUtils.dpToPx(context, 351));
        setHeight(ResourceUtils.dpToPx(context, 100));
        //设置弹出窗体可点击
        setFocusable(true);
        //点击外部区域隐藏
        setOutsideTouchable(true);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他点击区释放掉弹窗
        setBackgroundDrawable(dw);
    }

    /**
     * Replaces the adapter data with the given list, then drops the popup 9 dp below the anchor
     * centred horizontally on it.
     */
    public void show(View anchor, List<BannerItem> bannerItems) {
        gameAdapter.setNewData(bannerItems);
        // getWidth returns the width set in the constructor, in pixels. Example at 2 px per dp:
        // for a 100 px anchor the x offset is (100 − 702) / 2 = −301, which moves the popup left
        // so that both centres line up.
        PopupWindowCompat.showAsDropDown(this, anchor, (anchor.getWidth() - getWidth()) / 2,
                ResourceUtils.dpToPx(anchor.getContext(), 9), Gravity.LEFT);
    }

    private static class GameIconAdapter extends PTBaseAdapter<BannerItem, BaseViewHolder>{

        public GameIconAdapter() {
            // Starts with no data; setNewData in show supplies the items.
            super(null);
        }

        @Override
        protected void convert(BaseViewHolder helper, BannerItem item) {
            // The item view is the bare ImageView built in getItemView, so the cast holds.
            ImageView itemView = (ImageView) helper.itemView;
            itemView.setImageResource(item.getIconRes());
        }

        @Override
        protected View getItemView(int position, ViewGroup container) {
            ImageView imageView = new ImageView(container.getContext());
            // Each icon is a fixed 34 by 34 dp.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ResourceUtils.dpToPx(container.getContext(), 34),
                    ResourceUtils.dpToPx(container.getContext(),34)));
            return imageView;
        }
    }

    public interface OnGameClickListener {
        void onGameSelected(PopupWindow popupWindow, View v, int pos);
    }


}
