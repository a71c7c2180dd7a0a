/*
 * Binds each daily sign-in reward into a row of the item_signtask layout. The day number comes
 * from the row's adapter position plus one, not from the item. Award type 1, 2 or 4 picks a small
 * type icon. A userStatus of 1 shows a cover over the row. The gift picture is greyed when the
 * item's order is below currentOrder and it is not yet claimed, and then the award image is
 * requested into the same view.
 */
package com.melnotia.maimai.module.task.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.net.model.task.TaskAward;
import com.melnotia.maimai.net.model.task.TaskDailyItem;
import com.melnotia.maimai.ui.glide.GlideHelper;

/**
 * 任务  -- 签到奖励
 */
public class SignTaskAdapter extends PTBaseAdapter<TaskDailyItem, BaseViewHolder> {
    /**
     * 0 by default, so no row counts as past until setCurrentOrder is called with a larger value.
     */
    private int currentOrder = 0;


    /**
     * Only rows bound after this call use the new value; rows already on screen keep their gift
     * drawable until they are bound again.
     */
    public void setCurrentOrder(int currentOrder) {
        this.currentOrder = currentOrder;
    }

    public SignTaskAdapter() {
        super(R.layout.item_signtask);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDailyItem item) {
        ImageView gift = helper.getView(R.id.task_daily_gift);

        TextView orderText = helper.getView(R.id.task_daily_order);

        ImageView getImage = helper.getView(R.id.task_daily_get);
        View coverView = helper.getView(R.id.task_daily_cover);
        ImageView ic_task_type = helper.getView(R.id.ic_task_sign_type);
        //签到第几天

        orderText.setText("" + (helper.getAdapterPosition() + 1));


        // Rows are recycled, so the icon and name are cleared first. Without this, an item with no
        // award or an unlisted type would show the previous item's icon and name.
        ic_task_type.setVisibility(View.GONE);
        helper.setText(R.id.task_daily_name, "");
        if (item.award != null) {
            // Any awardType other than 1, 2 or 4 falls to default and leaves the icon GONE.
            switch (item.award.awardType){
                case 1:
                    ic_task_type.setVisibility(View.VISIBLE);
                    ic_task_type.setImageResource(R.drawable.ic_task_type_gift);
                    break;
                case 2:
                    ic_task_type.setVisibility(View.VISIBLE);
                    ic_task_type.setImageResource(R.drawable.ic_task_type_headware);
                    break;
                case 4:
                    ic_task_type.setVisibility(View.VISIBLE);
                    ic_task_type.setImageResource(R.drawable.ic_task_type_horse);
                    break;
                default:
                    break;
            }
            helper.setText(R.id.task_daily_name,item.award.name);

        }

        if (item.userStatus == 1) {
            coverView.setVisibility(View.VISIBLE);
            getImage.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the cover's space in the layout, so rows keep the
            // same size whatever their status.
            coverView.setVisibility(View.INVISIBLE);
            getImage.setVisibility(View.INVISIBLE);

        }

        // With currentOrder 3, an item with order 2 and userStatus 0 gets the invalid drawable.
        // Order 3, or order 2 with userStatus 1, gets the normal one.
        if (item.order < currentOrder && item.userStatus != 1) {
            gift.setImageResource(R.drawable.task_daily_gift_invalid);
        } else {
            gift.setImageResource(R.drawable.task_daily_gift);
        }


        // Runs after the background drawable is chosen. With a null award no request is made, so
        // the drawable chosen above stays.
        loadGiftImage(mContext, gift, item.award);

    }

    private void loadGiftImage(Context context, ImageView imageView, TaskAward award) {
        if (award == null) {
            return;
        }
        GlideHelper.loadContext(context, imageView, award.url);
    }
}
