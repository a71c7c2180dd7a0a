/*
 * Binds UserRoomRankVo rows for the room leaderboard. The row at adapter position 1 shows an extra
 * top block, whose images and title depend on the selected tab and its parent type; that row also
 * sets accentColor, which the gift text of every row uses. Corner radii, padding and the divider
 * are chosen by position, so the rows together form one rounded card. setTabAndData must be given
 * the tab before the rows bind, because convert reads selectedTab.
 */
package com.melnotia.maimai.module.chatroom.rank;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.rank.ChatRoomRankActivity.RoomRankTab;
import com.melnotia.maimai.net.http.UserRoomRankVo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.powerful.PowerLinearLayout;
import com.melnotia.maimai.utils.NumberFormatter;

import java.util.List;

public class ChatRoomRankAdapter extends BaseQuickAdapter<UserRoomRankVo,BaseViewHolder> {

    private RoomRankTab selectedTab;
    /**
     * Shared across binds and changed only when position 1 binds, so each row uses whatever color
     * was last set. Until then it holds the same color as the charm branch.
     */
    private int accentColor = ResourceUtils.getColor(R.color.color_ff82db);
    /**
     * Computed once, the first time a row binds, as 15dp. It serves both as side and bottom
     * padding and as the corner radius.
     */
    private int itemPadding;

    public ChatRoomRankAdapter(@Nullable List<UserRoomRankVo> data) {
        super(R.layout.item_roomrank_fragment, data);
    }

    /**
     * Sets the tab first, so that the rebind triggered by setNewData already sees the new tab.
     */
    public void setTabAndData(RoomRankTab tab, List<UserRoomRankVo> data) {
        this.selectedTab = tab;
        setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserRoomRankVo item) {
        // Adapter position, which may count header rows; position 1 is treated as the first ranked
        // row here.
        final int position = helper.getAdapterPosition();
        Context context = helper.itemView.getContext();
        if (context == null) {
            return;
        }

        if (itemPadding <= 0) {
            itemPadding = ResourceUtils.dpToPx(context, 15.0F);
        }

        final PowerLinearLayout itemView = (PowerLinearLayout) helper.itemView;

        final View divider = helper.getView(R.id.divider_item_roomrank);
        final View ll_item_roomrank_top = helper.getView(R.id.ll_item_roomrank_top);
        final ImageView lixing1 = helper.getView(R.id.iv_roomrank_lixing1);
        final ImageView lixing2 = helper.getView(R.id.iv_roomrank_lixing2);
        final TextView bottomTitle = helper.getView(R.id.iv_roomrank_header_bottom_title);

        // Only position 1 shows the top block. A tab with no parent, or with a parent type other
        // than contribute or charm, leaves the block visible with its old images and title.
        if (position == 1) {
            ll_item_roomrank_top.setVisibility(View.VISIBLE);
            if (selectedTab != null && selectedTab.parent != null && selectedTab.parent.type == RoomRankTab.TYPE_CONTRIBUTE) {
                lixing1.setImageResource(R.drawable.ic_roomrank_contribute_lixing1);
                lixing2.setImageResource(R.drawable.ic_roomrank_contribute_lixing2);
                // With no default branch, a type other than today or total keeps the title's
                // previous text.
                switch (selectedTab.type) {
                    case RoomRankTab.TYPE_TODAY:
                        bottomTitle.setText(ResourceUtils.getString(R.string.room_today_list));
                        break;
                    case RoomRankTab.TYPE_ALL:
                        bottomTitle.setText(ResourceUtils.getString(R.string.room_all_list));
                        break;
                }
                // Contribution lists use this color for the title and for the gift amounts of
                // later rows.
                accentColor = ResourceUtils.getColor(R.color.color_7da3ff);
                bottomTitle.setTextColor(accentColor);
            } else if (selectedTab != null && selectedTab.parent != null && selectedTab.parent.type == RoomRankTab.TYPE_CHARM) {
                lixing1.setImageResource(R.drawable.ic_roomrank_charm_lixing1);
                lixing2.setImageResource(R.drawable.ic_roomrank_charm_lixing2);
                switch (selectedTab.type) {
                    case RoomRankTab.TYPE_TODAY:
                        bottomTitle.setText(ResourceUtils.getString(R.string.room_today_list));
                        break;
                    case RoomRankTab.TYPE_ALL:
                        bottomTitle.setText(ResourceUtils.getString(R.string.room_all_list));
                        break;
                }
                accentColor = ResourceUtils.getColor(R.color.color_ff82db);
                bottomTitle.setTextColor(accentColor);
            }
        } else {
            ll_item_roomrank_top.setVisibility(View.GONE);
        }

        // A single row is rounded on all four corners and has no divider. The first of several
        // rows gets only the first two radius entries. The last row gets the last two entries plus
        // bottom padding. For example, when getItemCount() is 2, position 1 is both first and
        // last, so it takes the single-row branch.
        if (position == 1 || position == getItemCount() - 1) {
            if (position == 1 && position == getItemCount() - 1) {
                itemView.setRoundRadius(new int[]{itemPadding, itemPadding, itemPadding, itemPadding});
                divider.setVisibility(View.GONE);
                itemView.setPadding(itemPadding, 0, itemPadding, itemPadding);
            } else if (position == 1) {
                itemView.setRoundRadius(new int[]{itemPadding, itemPadding, 0, 0});
                divider.setVisibility(View.VISIBLE);
                itemView.setPadding(itemPadding, 0, itemPadding, 0);
            } else {
                itemView.setRoundRadius(new int[]{0, 0, itemPadding, itemPadding});
                divider.setVisibility(View.GONE);
                itemView.setPadding(itemPadding, 0, itemPadding, itemPadding);
            }
        } else {
            // Middle rows have no rounding and show the divider between them.
            itemView.setRoundRadius(new int[]{0, 0, 0, 0});
            itemView.setPadding(itemPadding, 0, itemPadding, 0);
            divider.setVisibility(View.VISIBLE);
        }


        TextView tv_item_roomrank_num = helper.getView(R.id.tv_item_roomrank_num);
        ImageView iv_item_roomrank_avatar = helper.getView(R.id.iv_item_roomrank_avatar);
        TextView tv_item_roomrank_name = helper.getView(R.id.tv_item_roomrank_name);
        TextView tv_item_roomrank_coin = helper.getView(R.id.tv_item_roomrank_coin);

        // Avatar clicks are reported through the adapter's child-click listener, not handled here.
        helper.addOnClickListener(R.id.iv_item_roomrank_avatar);

        tv_item_roomrank_coin.setTextColor(accentColor);
        // Displays the position plus 3, so position 1 shows "4".
        tv_item_roomrank_num.setText("" + (position + 3));
        GlideHelper.loadWithDiskCache(context, iv_item_roomrank_avatar, item.avatar, R.drawable.ic_mine_avatar);
        tv_item_roomrank_name.setText(item.nick);
        tv_item_roomrank_coin.setText(NumberFormatter.format(item.gift));
    }
}
