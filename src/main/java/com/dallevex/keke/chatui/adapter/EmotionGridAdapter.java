/*
 * Fills one page of emoji as a grid and adds one extra cell after the emoji that shows a delete
 * icon. getView builds a new square image view on every call, sizes and pads it from itemSize, and
 * looks up each emoji key's drawable in EmojiRegistry.
 */
package com.dallevex.keke.chatui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dallevex.keke.notice.emoji.EmojiRegistry;
import com.melnotia.maimai.ui.widget.SafeImageView;

import java.lang.ref.WeakReference;
import java.util.List;

import tv.master.module.im.R;

/**
 * @description 表情GridView的adapter
 */
public class EmotionGridAdapter extends BaseAdapter {
    /**
     * Held weakly so that the adapter does not keep the context alive; getView uses whatever the
     * reference still holds.
     */
    private WeakReference<Context> contextRef;
    private List<String> emotions;
    private int itemSize;
    public EmotionGridAdapter(Context context, List<String> emotions, int itemSize) {
        contextRef = new WeakReference<>(context);
        this.emotions = emotions;
        this.itemSize = itemSize;
    }

    @Override
    public int getCount() {
        // The count is one more than the number of emoji, for the trailing delete cell. Example:
        // 20 emoji give 21 cells, and position 20 is the delete cell.
        return emotions.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call creates a new image view.
        SafeImageView imageView = new SafeImageView(contextRef.get());
        // Padding is one eighth of the cell on every side. With an itemSize of 80 px the padding
        // is 10 px, which leaves a 60 px image area.
        imageView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));

        if (position == getCount() - 1) {
            imageView.setImageResource(R.drawable.compose_emotion_delete);
        } else {
            String emotion = emotions.get(position);
            imageView.setImageResource(EmojiRegistry.EMOJIS.get(emotion).drawableRes);
        }
        return imageView;
    }
}
