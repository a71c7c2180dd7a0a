/*
 * Two holder types with the same four fields, one for room rows and one for user rows.
 * SearchViewHolderFactory fills the fields and SearchResultBinder reads them; the constructors
 * only pass the item view to RecyclerView.ViewHolder.
 */
package com.melnotia.maimai.ui.widget.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnotia.maimai.ui.CircleImageView;

public class SearchViewHolders {
    public static class RoomViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public View container;
        public TextView id;
        public TextView name;

        public RoomViewHolder(View view) {
            super(view);
        }
    }

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;
        public View container;
        public TextView id;
        public TextView name;

        public UserViewHolder(View view) {
            super(view);
        }
    }
}
