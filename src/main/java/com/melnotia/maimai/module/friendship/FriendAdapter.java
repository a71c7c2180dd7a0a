/*
 * Binds user relation records to friendship list rows, each showing an avatar, a name with a
 * gender icon at its end, a signature and two badges. The adapter keeps the same list object it
 * hands to its superclass, so getItem, addItems and clearItems read and change the data the list
 * draws from. The owning screen clears and then adds for a fresh page, or only adds for a further
 * page. It passes its tab type on each add, and that type decides whether the friend badge can
 * show.
 */
package com.melnotia.maimai.module.friendship;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.model.jce.UsrRelaInfo;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.recyclerview.ItemListAdapter;
import com.melnotia.maimai.utils.RtlUtils;

import java.util.List;

public class FriendAdapter extends ItemListAdapter<ItemListAdapter.ItemViewHolder, UsrRelaInfo> {
    /**
     * Same list instance given to the superclass; it is changed in place and never replaced.
     */
    private List<UsrRelaInfo> items2;
    /**
     * Tab type from the latest addItems call; bindItem shows the friend badge only when it is 4.
     */
    private int tabType;
    private Context context;

    public FriendAdapter(Context context, List<UsrRelaInfo> items2) {
        super(items2);
        this.items2 = items2;
        this.context = context;
    }

    public UsrRelaInfo getItem(int position) {
        // Returns null only when the list is null; an out-of-range position still throws from
        // List.get.
        if(items2 != null) {
            return items2.get(position);
        } else {
            return null;
        }
    }

    public void addItems(List<UsrRelaInfo> items, int type) {
        // Null or empty input adds nothing, but the tab type is still stored and the list still
        // redraws.
        if(items != null && items.size() > 0) {
            items2.addAll(items);
        }
        this.tabType = type;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the list, so a caller that clears must follow with addItems, whose
     * notifyDataSetChanged redraws.
     */
    public void clearItems() {
        if(items2 != null) {
            items2.clear();
        }
    }

    @Override
    public ItemViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.friendship_list_item, parent, false);
        return new FriendViewHolder(itemView);
    }

    @Override
    public void bindItem(ItemViewHolder holder, int position, UsrRelaInfo item) {
        FriendViewHolder friendHolder = (FriendViewHolder) holder;
        if (item != null) {
            GlideHelper.loadWithDiskCache(context, friendHolder.avatarView, item.sAvatar
                    , R.drawable.ic_mine_avatar);
            friendHolder.nameView.setText(item.sName);
            // Zero means no icon: iGender 1 picks the female icon, 2 the male icon, and any other
            // value clears the name's drawables.
            int genderRes = 0;
            if (item.iGender == 1) {
                genderRes = R.drawable.ic_female;
            } else if (item.iGender == 2) {
                genderRes = R.drawable.ic_male;
            }
            if (genderRes == 0) {
                friendHolder.nameView.setCompoundDrawables(null, null, null, null);
            } else {
                // setCompoundDrawables draws nothing without bounds, so the icon is first sized to
                // a 15 dp square and then placed on the end side so it follows layout direction.
                Drawable drawableGen = ResourceUtils.getDrawable(genderRes);
                int size = ResourceUtils.dpToPx(friendHolder.nameView.getContext()
                        , 15);
                drawableGen.setBounds(0, 0, size, size);
                RtlUtils.setCompoundDrawablesRtlAware(friendHolder.nameView
                        , null, null, drawableGen, null);
            }
            if (item.bInRoom == true) {
                friendHolder.roomView.setVisibility(View.VISIBLE);
            } else {
                friendHolder.roomView.setVisibility(View.GONE);
            }
            // The friend badge needs both tab type 4 and bFriend, so on other tabs it stays hidden
            // even when bFriend is set.
            if (tabType == 4 && item.bFriend == true) {
                friendHolder.friendView.setVisibility(View.VISIBLE);
            } else {
                friendHolder.friendView.setVisibility(View.GONE);
            }
            friendHolder.signView.setText(item.sSign);
        }
    }

    public class FriendViewHolder extends ItemViewHolder {
        public ImageView avatarView;
        public TextView nameView;
        public TextView signView;
        public TextView roomView;
        public TextView friendView;

        /**
         * Views are looked up once when the holder is made, so bindItem only sets content.
         */
        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) findView(R.id.friendship_avatar);
            nameView = (TextView) findView(R.id.friendship_name);
            signView = (TextView) findView(R.id.friendship_sign);
            roomView = (TextView) findView(R.id.friendship_room);
            friendView = (TextView) findView(R.id.friendship_friend);
        }
    }
}
