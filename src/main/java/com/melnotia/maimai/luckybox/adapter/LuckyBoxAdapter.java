/*
 * Renders a grid of lucky-box reward slots, each bound from a LuckyBoxRewardInfo. For each slot it
 * chooses one of four looks: a disabled "received" button, a line naming who drew it, an enabled
 * "get" button, or nothing. The shared hasSelfReceived flag decides whether undrawn slots still
 * offer a button; setNewData and initLoadMoreView recompute it by scanning for the current user's
 * uid. Taps on the button go through the base adapter's child-click mechanism to whichever
 * listener is registered.
 */
package com.melnotia.maimai.luckybox.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.PTBaseAdapter;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.luckybox.R;
import com.melnotia.maimai.luckybox.bean.LuckyBoxRewardInfo;
import com.melnotia.maimai.utils.NumberFormatter;
import com.melnotia.maimai.utils.RtlUtils;

import java.util.List;

public class LuckyBoxAdapter extends PTBaseAdapter<LuckyBoxRewardInfo, BaseViewHolder> {
    public LuckyBoxAdapter() {
        super(R.layout.item_luckybox_reward);
    }

    /**
     * True when any entry's drawUid equals UserSession.getUid2(); once the user has drawn, undrawn
     * slots are left blank.
     */
    private boolean hasSelfReceived = false;

    @Override
    public void setNewData(@Nullable List<LuckyBoxRewardInfo> data) {
        // Reset first so that a null or empty list leaves the flag false instead of keeping the
        // previous list's value.
        hasSelfReceived = false;
        if (data != null) {
            for (LuckyBoxRewardInfo info : data) {
                if (info.getDrawUid() == UserSession.getUid2()) {
                    hasSelfReceived = true;
                    break;
                }
            }
        }
        // The flag is settled before the base call, so the rebind that call triggers already sees
        // it.
        super.setNewData(data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LuckyBoxRewardInfo item) {
        ImageView logo = helper.getView(R.id.iv_item_luckybox_pic);
        TextView name = helper.getView(R.id.tv_item_luckybox_name);
        TextView receiveBtn = helper.getView(R.id.tv_item_luckybox_btn);

        // A positive drawUid marks the slot as already drawn; zero or a negative value means it is
        // still open.
        if (item.getDrawUid() > 0) {
            if (item.getDrawUid() == UserSession.getUid2()) {
                name.setVisibility(View.INVISIBLE);
                receiveBtn.setVisibility(View.VISIBLE);

                receiveBtn.setBackgroundResource(R.mipmap.luckybox_btn_receive);
                receiveBtn.setText(ResourceUtils.getString(R.string.luckybox_received));
                receiveBtn.setEnabled(false);
                receiveBtn.setTextColor(ResourceUtils.getColor(R.color.white));
            } else {
                name.setVisibility(View.VISIBLE);
                receiveBtn.setVisibility(View.INVISIBLE);
                String nick = NumberFormatter.ellipsize(item.getNick(), 5);
                // The word order flips for right-to-left layouts: "nick received" normally,
                // "received nick" under RTL, with the nick first shortened by
                // NumberFormatter.ellipsize with a limit of 5.
                String content = RtlUtils.isRtlLayout() ?
                        ResourceUtils.getString(R.string.luckybox_received) + " " + nick :
                        nick + " " + ResourceUtils.getString(R.string.luckybox_received);
                name.setText(content);
            }
        } else {
            if (hasSelfReceived) {
                // 如果当前用户已经领取了奖励，其他没有人领取的格子不显示按钮
                name.setVisibility(View.INVISIBLE);
                receiveBtn.setVisibility(View.INVISIBLE);
            } else {
                name.setVisibility(View.INVISIBLE);
                receiveBtn.setVisibility(View.VISIBLE);

                receiveBtn.setBackgroundResource(R.mipmap.luckybox_btn_unreceive);
                receiveBtn.setText(ResourceUtils.getString(R.string.luckybox_get));
                receiveBtn.setEnabled(true);
                receiveBtn.setTextColor(Color.parseColor(""));
            }
        }

        // Registered on every bind so the button's taps reach the fragment's item-child click
        // listener with this slot's position.
        helper.addOnClickListener(R.id.tv_item_luckybox_btn);

        // TODO：设置图片
    }

    public void initLoadMoreView() {
        hasSelfReceived = false;
        // Same scan as setNewData but over the data already held, used after an entry's drawUid
        // was changed in place; notifyDataSetChanged then rebinds every slot, so open slots lose
        // their button once the user has drawn.
        for (LuckyBoxRewardInfo info : getData()) {
            if (info.getDrawUid() == UserSession.getUid2()) {
                hasSelfReceived = true;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
