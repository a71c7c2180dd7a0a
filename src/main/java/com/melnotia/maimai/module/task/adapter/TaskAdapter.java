/*
 * Binds task rows showing a title, an icon, an optional reward (count, name and small image) and a
 * task_go button. The button is registered as a child click view. Its styling comes from
 * userStatus: 1 is greyed, 2 is filled with the main colour, and any other value is outlined.
 * Every branch sets all six style properties, so a recycled button never keeps the look of its
 * previous row.
 */
package com.melnotia.maimai.module.task.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseApplication;
import com.melnotia.maimai.net.model.task.TaskItem;
import com.melnotia.maimai.core.util.AppContext;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.ui.widget.powerful.PowerTextView;

/**
 * 任务 --- 适配器
 */
public class TaskAdapter extends BaseQuickAdapter<TaskItem, BaseViewHolder> {

    public TaskAdapter() {
        super(R.layout.task_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, TaskItem item) {
        helper.setText(R.id.task_title, item.content);
        ImageView reward = helper.getView(R.id.task_reward);
        // Without an award, both texts and the image are cleared so a recycled row does not keep
        // the last task's reward.
        if (item.award!=null) {
            // An awardNum of 5 shows as "x5".
            helper.setText(R.id.task_reward_count, "x" + item.award.awardNum);
            helper.setText(R.id.task_reward_name, item.award.name);
            GlideHelper.loadContext(AppContext.get(), reward, item.award.smallUrl);

        } else {
            helper.setText(R.id.task_reward_count, "");
            helper.setText(R.id.task_reward_name, "");
            reward.setImageDrawable(null);
        }

        ImageView taskImage = helper.getView(R.id.task_image);
        GlideHelper.loadContext(AppContext.get(), taskImage, item.icon);

        PowerTextView taskGo = helper.getView(R.id.task_go);
        // Clicks on task_go go to the adapter's child-click listener, which the owner uses to tell
        // which row was tapped.
        helper.addOnClickListener(R.id.task_go);


        // Only 1 and 2 are special; 0, negative or unknown statuses all get the outlined style.
        switch (item.userStatus) {
            case 1:
                //已领取
                taskGo.setBgColor(Color.parseColor("#FFD7D7D7"));
                taskGo.setBorderWidth(ResourceUtils.dpToPx(mContext,0));
                taskGo.setBorderColor(ResourceUtils.getColor(R.color.app_main));
                taskGo.setRoundRadius(ResourceUtils.dpToPx(mContext,14));
                taskGo.setTextColor(ResourceUtils.getColor(R.color.white));
                taskGo.setText(BaseApplication.getStringRes(R.string.tasks_got));
                // This runs after addOnClickListener above, so it clears whatever listener the
                // button had for status 1 rows.
                taskGo.setOnClickListener(null);
                break;
            case 2:
                //可领取
                taskGo.setBgColor(ResourceUtils.getColor(R.color.app_main));
                taskGo.setBorderWidth(ResourceUtils.dpToPx(mContext,0));
                taskGo.setBorderColor(ResourceUtils.getColor(R.color.app_main));
                taskGo.setRoundRadius(ResourceUtils.dpToPx(mContext,14));
                taskGo.setTextColor(ResourceUtils.getColor(R.color.white));
                taskGo.setText(BaseApplication.getStringRes(R.string.tasks_get));
                break;
            // The background colour has alpha 00, so it is fully transparent; only the 2dp border
            // and the text in the main colour show.
            default:
                //未完成
                taskGo.setBgColor(Color.parseColor("#0036BCFF"));
                taskGo.setRoundRadius(ResourceUtils.dpToPx(mContext,14));
                taskGo.setTextColor(ResourceUtils.getColor(R.color.app_main));
                taskGo.setBorderColor(ResourceUtils.getColor(R.color.app_main));
                taskGo.setBorderWidth(ResourceUtils.dpToPx(mContext,2));
                taskGo.setText(BaseApplication.getStringRes(R.string.tasks_go));
                break;
        }

    }

}
