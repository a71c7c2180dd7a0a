/*
 * Builds the holder for a search row by looking up its avatar, name, id and container views,
 * stores the holder as the view's tag and returns the same view. Room and user rows use the same
 * view ids, so both layouts must contain all four.
 */
package com.melnotia.maimai.ui.widget.search;

import android.view.View;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.ui.CircleImageView;
import com.melnotia.maimai.ui.widget.search.SearchViewHolders.RoomViewHolder;
import com.melnotia.maimai.ui.widget.search.SearchViewHolders.UserViewHolder;

public class SearchViewHolderFactory {
    public static View initRoomViewHolder(View view) {
        RoomViewHolder roomViewHolder = new RoomViewHolder(view);
        roomViewHolder.avatar = (CircleImageView) view.findViewById(R.id.search_item_avatar);
        roomViewHolder.name = (TextView) view.findViewById(R.id.search_item_name);
        roomViewHolder.id = (TextView) view.findViewById(R.id.search_item_id);
        roomViewHolder.container = view.findViewById(R.id.search_item_container);
        // Stored so the holder can be read back from the view with getTag.
        view.setTag(roomViewHolder);
        return view;
    }

    public static View initUserViewHolder(View view) {
        UserViewHolder userViewHolder = new UserViewHolder(view);
        userViewHolder.avatar = (CircleImageView) view.findViewById(R.id.search_item_avatar);
        userViewHolder.name = (TextView) view.findViewById(R.id.search_item_name);
        userViewHolder.id = (TextView) view.findViewById(R.id.search_item_id);
        userViewHolder.container = view.findViewById(R.id.search_item_container);
        view.setTag(userViewHolder);
        return view;
    }
}
