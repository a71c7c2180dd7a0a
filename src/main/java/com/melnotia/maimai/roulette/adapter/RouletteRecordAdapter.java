/*
 * Binds each RouletteRecord in the list to the item_fragment_rouletterecord layout, filling one
 * TextView with its creation time in MM/dd HH:mm format and another with its message.
 */
package com.melnotia.maimai.roulette.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.roulette.R;
import com.melnotia.maimai.roulette.bean.RouletteRecord;
import com.melnotia.maimai.utils.TimeUtils;

public class RouletteRecordAdapter extends PTBaseAdapter<RouletteRecord,
        BaseViewHolder> {
    public RouletteRecordAdapter() {
        super(R.layout.item_fragment_rouletterecord, null);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder,
                           final RouletteRecord rouletteRecord) {
        TextView tvTime = baseViewHolder.getView(R.id.tv_item_rouletterecord_time);
        TextView tvMessage = baseViewHolder.getView(R.id.tv_item_rouletterecord_message);

        // createTime is an int of seconds, and multiplying by 1000L widens it to long before
        // scaling. For example, 1,700,000,000 becomes 1,700,000,000,000 ms, which would overflow
        // an int product.
        tvTime.setText(TimeUtils.formatTime(
               rouletteRecord.getCreateTime() * 1000L,"MM/dd HH:mm"));
        tvMessage.setText(rouletteRecord.getMessage());
    }
}
