/*
 * Binds a list of Gift items to gift-pack rows, showing each gift's image, name and formatted
 * price.
 */
package com.melnotia.maimai.tarot.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.bean.Gift;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.NumberFormatter;

import java.util.List;

public class TarotGiftpackAdapter extends PTBaseAdapter<Gift,BaseViewHolder> {

    public TarotGiftpackAdapter(List<Gift> data){
        // The list is handed to PTBaseAdapter, and the row layout supplies the three views that
        // convert looks up by id.
        super(R.layout.tarot_item_giftpack,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, Gift item) {
        ImageView iconView=helper.getView(R.id.iv_item_giftpack_photo);
        TextView nameView=helper.getView(R.id.tv_item_giftpack_name);
        TextView moneyView=helper.getView(R.id.tv_item_giftpack_money);

        // The image is loaded from the gift's url through GlideHelper using the adapter's context.
        GlideHelper.loadContext(mContext,iconView,item.getUrl());
        nameView.setText(item.getGiftName());
        // The long price goes through NumberFormatter before it is shown.
        moneyView.setText(NumberFormatter.format(item.getPrice()));
    }
}
