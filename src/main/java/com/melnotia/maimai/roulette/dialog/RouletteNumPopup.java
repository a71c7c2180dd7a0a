/*
 * Provides a drop-down list of integers anchored under a view, which the create dialog uses to
 * pick ticket amounts and player counts. The constructor inflates the list layout, wraps the given
 * numbers in an inner adapter, and wires item clicks so the listener is told the position first
 * and the popup closes afterwards. The caller keeps the list and indexes it with that position,
 * which works because the adapter shows the same list in the same order.
 */
package com.melnotia.maimai.roulette.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.roulette.R;

import java.util.List;

public class RouletteNumPopup extends PopupWindow {

    private View contentView;
    private ListView listView;
    private NumberAdapter adapter;

    /**
     * itemClickListener is invoked on each click without a null check, so it must be non-null.
     */
    public RouletteNumPopup(Context context, List<Integer> nums, final ItemClickListener itemClickListener) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwin_select_num, null);
        listView = (ListView) contentView.findViewById(R.id.lv_popwin_select_num);
        adapter = new NumberAdapter(context, nums);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClickListener.onItemClick(parent, view, position, id);
                // 隐藏popwindow
                dismiss();
            }
        });

        // Fixed narrow width, with the height following the number of rows.
        setWidth(ResourceUtils.getDimensionPixelSize(R.dimen.dp52));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with outside-touchable and a non-null background lets a tap outside
        // the popup or the back key close it.
        setFocusable(true);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopMenu);
    }

    public void show(View anchor) {
        // Opens directly below the anchor's bottom-left corner, with no offset.
        showAsDropDown(anchor);
    }


    public interface ItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private class NumberAdapter extends BaseAdapter {

        LayoutInflater inflater;
        private List<Integer> numbers;

        public NumberAdapter(Context context, List<Integer> numbers) {
            this.numbers = numbers;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return numbers.size();
        }

        @Override
        public Object getItem(int position) {
            return numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, matching the position the listener receives.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: one is inflated only when no convertView is offered, and its text
            // is rewritten every time.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.popwin_select_num_item, parent, false);
            }
            TextView numText = (TextView) convertView.findViewById(R.id.gift_num_num);
            numText.setText("" + numbers.get(position));
            return convertView;
        }
    }
}
