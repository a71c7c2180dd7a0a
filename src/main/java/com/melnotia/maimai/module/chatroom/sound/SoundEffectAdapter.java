/*
 * Grid adapter for selectable sound effects, with at most one item marked at a time through
 * selectedEffect. Clicking an item marks it, rebinds every item and applies the effect through
 * SoundEffectManager. For an effect whose value is not 0, it also shows a notice dialog. The
 * dialog keeps appearing on each such click until the user taps its positive button, which stores
 * the "soundNotice" preference. The context passed in must be a FragmentActivity, because the
 * dialog call casts it.
 */
package com.melnotia.maimai.module.chatroom.sound;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.DialogStyles;
import com.melnotia.maimai.ui.recyclerview.ItemListAdapter;
import com.melnotia.maimai.utils.SpUtils;

import io.agora.openacall.SoundEffectManager;
import io.agora.openacall.model.SoundEffectInfo;

import java.util.List;

public class SoundEffectAdapter extends ItemListAdapter<ItemListAdapter.ItemViewHolder, SoundEffectInfo> {

    private Context context;

    /**
     * Compared with equals during binding; null leaves every item unmarked.
     */
    private SoundEffectInfo selectedEffect;

    public SoundEffectAdapter(Context context, List<SoundEffectInfo> items) {
        super(items);
        this.context = context;
    }

    /**
     * Rebinds every item so the previous mark is cleared and the new one shown.
     */
    public void setSelectedEffect(SoundEffectInfo effect) {
        this.selectedEffect = effect;
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder inflateViewHolder(LayoutInflater inflater, ViewGroup parent, int itemType) {
        return new SoundEffectHolder(inflater.inflate(R.layout.item_sound_effect, parent, false));
    }

    @Override
    public void bindItem(ItemViewHolder itemViewHolder, int position, SoundEffectInfo item) {
        final SoundEffectHolder holder = (SoundEffectHolder) itemViewHolder;

        final SoundEffectInfo info = item;
        holder.nameView.setText(info.getSoundName());
        holder.icon.setImageResource(info.getSoundDrawable());
        // Depends on SoundEffectInfo's equals to recognize the selected item.
        if (info.equals(selectedEffect)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // A new listener is attached on each bind and captures this row's item, so a recycled view
        // always acts on its current item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is marked in the list before the effect is applied.
                setSelectedEffect(info);
                SoundEffectManager.get().setEffectStyle(info);
                // An effect value of 0 skips the notice.
                if (info.getSoundEffect() != 0) {
                    // show notice dialog

                    if (!SpUtils.getBoolean(AppContext.get(), "soundNotice", false)) {
                        // Not cancelable, so the preference is saved only when the positive button
                        // is tapped.
                        DialogStyles.confirmTextDialog((FragmentActivity) context)
                                .setText(ResourceUtils.getString(R.string.sound_notice))
                                .setCancelable(false)
                                .setPositive(ResourceUtils.getString(R.string.i_know), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        SpUtils.putBoolean(AppContext.get(), "soundNotice", true);
                                    }
                                })
                                .show();
                    }

                }
            }
        });
    }

    /**
     * Holds the row views that bindItem fills; the whole container is the click target.
     */
    class SoundEffectHolder extends ItemViewHolder {
        public RelativeLayout container;
        public ImageView icon;
        public ImageView selectedMark;
        public TextView nameView;

        public SoundEffectHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) findView(R.id.item_sound_rl);
            icon = (ImageView) findView(R.id.item_sound_img);
            selectedMark = (ImageView) findView(R.id.item_sound_select);
            nameView = (TextView) findView(R.id.item_sound_tv);
        }
    }
}
