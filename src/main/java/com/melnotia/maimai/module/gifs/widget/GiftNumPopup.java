/*
 * Shows a drop-down list of gift quantities, with one row per NumList that displays its number.
 * Tapping a row forwards the click to the caller's ItemClickListener and then closes the popup.
 * The height is 32dp per entry plus 12dp, computed in the constructor and again on each show, so
 * the popup tracks changes to the list it was given.
 */
package com.melnotia.maimai.module.gifs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.mika.alo.R;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.gift.ItemClickListener;
import com.melnotia.maimai.net.model.NumList;

import java.util.List;

/**
 * 礼物数量选择
 */

public class GiftNumPopup extends PopupWindow {

    private View contentView;
    private ListView listView;
    private GiftNumAdapter adapter;

    public GiftNumPopup(Context context, List<NumList> nums, final ItemClickListener listener) {
        super(context);
        // Inflated without a parent because the view becomes the popup's own content view.
        contentView = LayoutInflater.from(context).inflate(R.layout.send_gift_num_list, null);
        listView = (ListView) contentView.findViewById(R.id.gift_num_list);
        adapter = new GiftNumAdapter(context, nums);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller's listener runs before the popup is dismissed.
                listener.onItemClick(parent, view, position, id);
                GiftNumPopup.this.dismiss();
            }
        });
        setContentView(contentView);
        setWidth(ResourceUtils.dpToPx(context, 50.0F));
        // Example: 5 entries give 5 × 32dp + 12dp = 172dp, converted to pixels; nums must be
        // non-null here.
        setHeight(SizeUtils.dp2px(32f) * nums.size() + SizeUtils.dp2px(12f));
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background together with outside touch and focus lets a touch outside the
        // popup close it.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void show(View anchor) {
        // Does nothing while the popup is already showing.
        if (!isShowing()) {
            refresh();
            // The adapter keeps the list the caller passed in, so entries the caller added or
            // removed change this height after refresh.
            setHeight(SizeUtils.dp2px(32f) * adapter.nums.size() + SizeUtils.dp2px(12f));
            // Drops down below the anchor with no offset, aligned to its start edge.
            PopupWindowCompat.showAsDropDown(this, anchor, 0, 0, Gravity.START | Gravity.TOP);
        }
    }

    private class GiftNumAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<NumList> nums;

        public GiftNumAdapter(Context context, List<NumList> nums) {
            this.nums = nums;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return nums.size();
        }

        @Override
        public Object getItem(int position) {
            return nums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles the row view when the list hands one back and inflates a new row only when
            // none is available.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.gift_num_item, parent, false);

            }
            TextView textView = (TextView) convertView.findViewById(R.id.gift_num_num);

            NumList item = nums.get(position);
            // A null entry is replaced with a fresh NumList, so the row shows its default number.
            if (item == null) {
                item = new NumList();
            }

            item.getNumName();
            // Appending "" makes the int a String, so setText takes text rather than treating the
            // number as a resource id.
            textView.setText(item.getNumber()+"");

            return convertView;
        }
    }
}
