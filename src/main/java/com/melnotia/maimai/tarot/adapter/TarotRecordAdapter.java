/*
 * Shows TarotRecord entries as rows with a formatted time and a message whose color depends on the
 * result.
 */
package com.melnotia.maimai.tarot.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.bean.TarotRecord;
import com.melnotia.maimai.utils.TimeUtils;

public class TarotRecordAdapter extends PTBaseAdapter<TarotRecord, BaseViewHolder> {

    public TarotRecordAdapter(){
        // Passes null as the initial data, so the records are supplied later through the base
        // adapter.
        super(R.layout.tarot_item_fragment_record,null);
    }
    @Override
    protected void convert(BaseViewHolder helper, TarotRecord item) {
        TextView dateView=helper.getView(R.id.tv_item_rouletterecord_time);
        TextView infoView=helper.getView(R.id.tv_item_rouletterecord_message);
        // The long literal 1000L widens the int createTime before multiplying, so 3000000 becomes
        // 3000000000, where int arithmetic would overflow.
        dateView.setText(TimeUtils.formatTime(item.getCreateTime()*1000L,"MM/dd HH:mm"));
        // Only a result of exactly 1 gets the first color, and every other value, 0 included, gets
        // the second.
        if(item.getResult()==1){
            infoView.setTextColor(ResourceUtils.getColor(R.color.color_fdff55));
        }
        else{
            infoView.setTextColor(ResourceUtils.getColor(R.color.color_bb30d4));
        }
        infoView.setText(item.getMessage());
    }
}
