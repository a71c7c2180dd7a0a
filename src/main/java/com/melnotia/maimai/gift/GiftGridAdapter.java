/*
 * Fills the cells of one gift grid page from a list of UserGift entries, reusing recycled cell
 * views through a tagged holder. Each cell shows the gift image, the name with an orange count
 * suffix when the user holds some, and either the price with a coin icon or an activity label when
 * the price is zero. Type 2 gifts get the week-star badge, and the cell whose gid matches the
 * selected gid gets a highlighted background. The selection is only stored by setSelectedGid;
 * cells redraw when the owner calls notifyDataSetChanged.
 */
package com.melnotia.maimai.gift;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.net.model.UserGift;
import com.melnotia.maimai.ui.glide.GlideHelper;
import com.melnotia.maimai.utils.NumberFormatter;

import java.lang.ref.WeakReference;
import java.util.List;

public class GiftGridAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not by itself keep the Context reachable.
     */
    private WeakReference<Context> contextRef;
    private List<UserGift> gifts;
    /**
     * -1 means nothing is selected.
     */
    private int selectedGid = -1;

    public GiftGridAdapter(Context context, List<UserGift> gifts) {
        contextRef = new WeakReference<>(context);
        this.gifts = gifts;
    }

    /**
     * Only stores the gid. GiftPageFragment.selectGift calls notifyDataSetChanged afterwards so
     * the highlight is redrawn.
     */
    public void setSelectedGid(int selectedGid){
        this.selectedGid = selectedGid;
    }
    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated with no parent and its child views are cached in the tag.
        // Recycled cells reuse that holder, so every field below must be set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(contextRef.get()).inflate(R.layout.dialog_gift_item, null);
            holder = new ViewHolder();
            holder.giftImage = (ImageView) convertView.findViewById(R.id.gift_img);
            holder.nameView = (TextView) convertView.findViewById(R.id.gift_name_tv);
            holder.moneyView = (TextView) convertView.findViewById(R.id.gift_money_tv);
            holder.moneyIcon = (ImageView) convertView.findViewById(R.id.gift_money_icon);
            holder.weekStarIcon = (ImageView) convertView.findViewById(R.id.gift_img_weekstar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserGift userGift =  getItem(position);
        int giftMoney = userGift.getGift().getMoney();
        String giftName = userGift.getGift().getGiftName();
        int giftID = userGift.getGift().getGid();
        // 2是周星礼物，需要设置特殊图标
        int giftType = userGift.getGift().getType();
        int num = userGift.getNum();
        // For a name of length 4 and num 3, the text is the name, then " x", then the formatted
        // count. The span runs from index 4 to the end, so only the count suffix is orange.
        if(num > 0){
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(giftName + " x" + NumberFormatter.format(num));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                    Color.parseColor("#FF8725"));
            spannableStringBuilder.setSpan(colorSpan, giftName.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.nameView.setText(spannableStringBuilder);
        }else {
            holder.nameView.setText(giftName);
        }
        // 2是周星礼物，需要设置特殊图标
        holder.weekStarIcon.setVisibility(View.GONE);
        if(giftType == 2){
            holder.weekStarIcon.setVisibility(View.VISIBLE);
        }
        // Shows the default gift drawable until the URL image loads.
        GlideHelper.loadString(convertView.getContext(), holder.giftImage, userGift.getGift().getgUrl(), R.drawable.ic_gift_default);
        // Both branches set the text, color and icon visibility, so a recycled cell never keeps
        // state from the other case.
        if (giftMoney == 0) {
            holder.moneyView.setText(ResourceUtils.getString(R.string.activity));
            holder.moneyView.setTextColor(ResourceUtils.getColor(R.color.color_f5a623));
            holder.moneyIcon.setVisibility(View.GONE);
        } else {
            holder.moneyView.setText(NumberFormatter.format(giftMoney));
            holder.moneyView.setTextColor(ResourceUtils.getColor(R.color.white_transparent_40));
            holder.moneyIcon.setVisibility(View.VISIBLE);
        }
        // Both branches set a background because cells are recycled. With the -1 sentinel no cell
        // is highlighted, even one whose gid is -1.
        if(selectedGid != -1 && giftID == selectedGid){
            convertView.setBackgroundResource(R.drawable.bg_item_gift_layout_select);
        }
        else{
            convertView.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }

    @Override
    public UserGift getItem(int position) {
        return gifts.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, not the gift gid.
        return position;
    }


    /**
     * Caches one cell's child views so findViewById runs only when a cell is first inflated.
     */
    class ViewHolder {

        public ImageView giftImage;
        public TextView nameView;
        public TextView moneyView;
        public ImageView moneyIcon;
        public ImageView weekStarIcon;

    }
}
