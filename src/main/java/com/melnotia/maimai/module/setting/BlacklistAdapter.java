/*
 * Shows the blacklist in a RecyclerView, one row per UsrRelaInfo with name, avatar and a divider.
 * The row layout is inflated into BlacklistViewHolder and filled in bindItem. The adapter keeps
 * its own reference to the list so appendItems and clearItems can change it in place. Tapping an
 * avatar opens that user's zone page.
 */
package com.melnotia.maimai.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.module.user.UserZoneActivity;
import com.melnotia.maimai.net.model.jce.UsrRelaInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.recyclerview.ItemListAdapter;

import java.util.List;

public class BlacklistAdapter extends ItemListAdapter<ItemListAdapter.ItemViewHolder, UsrRelaInfo> {

    /**
     * Looks up the avatar, name and both divider views once, when the holder is built, so bindItem
     * only sets their content and visibility.
     */
    class BlacklistViewHolder extends ItemListAdapter.ItemViewHolder {
        public ImageView avatarView = (ImageView) findView(R.id.black_avatar);
        public TextView nameView = (TextView) findView(R.id.black_name);
        public View lineView = findView(R.id.con_line);
        public View closedLineView = findView(R.id.con_line_closed);

        public BlacklistViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context context;
    /**
     * This is the list given to the constructor; bindItem's last-row check reads its size.
     */
    private List<UsrRelaInfo> items3;

    public BlacklistAdapter(Context context, List<UsrRelaInfo> listItems) {
        super(listItems);
        this.context = context;
        items3 = listItems;
    }

    /**
     * Null or empty input adds nothing, but notifyDataSetChanged still runs, so a call with no new
     * items still redraws every row.
     */
    public void appendItems(List<UsrRelaInfo> appendItem) {
        if (null != appendItem && appendItem.size() > 0) {
            items3.addAll(appendItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Only empties the list and does not notify the RecyclerView; the rows change on screen at the
     * next appendItems, which always notifies.
     */
    public void clearItems() {
        items3.clear();
    }

    @Override
    public ItemListAdapter.ItemViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BlacklistViewHolder(inflater.inflate(R.layout.item_blacklist, parent, false));
    }

    @Override
    public void bindItem(ItemListAdapter.ItemViewHolder holder, int position, UsrRelaInfo item) {
        // The cast holds because inflateViewHolder only ever creates BlacklistViewHolder
        // instances.
        BlacklistViewHolder myHolder = (BlacklistViewHolder) holder;
        // The last row swaps the normal divider for the closing one. For example, with 3 items,
        // position 2 shows con_line_closed while positions 0 and 1 show con_line. Both branches
        // set both views, because a recycled holder may still carry the other state.
        if (position == (items3.size() - 1)) {
            myHolder.lineView.setVisibility(View.GONE);
            myHolder.closedLineView.setVisibility(View.VISIBLE);
        } else {
            myHolder.lineView.setVisibility(View.VISIBLE);
            myHolder.closedLineView.setVisibility(View.GONE);
        }
        myHolder.nameView.setText(item.sName);
        // While the avatar loads, or if sAvatar cannot be loaded, the logged-out personal icon is
        // shown.
        GlideHelper.loadWithPlaceholder(context, myHolder.avatarView, item.sAvatar, R.drawable.icon_personal_unlogin);
        myHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserZoneActivity.class);
                intent.putExtra("USER_ZONE_UID", item.lTid);
                // The context must be an Activity here, otherwise this cast throws when the avatar
                // is tapped.
                PageLauncher.startWithTransition((Activity) context, intent, null);
            }
        });
    }
}
