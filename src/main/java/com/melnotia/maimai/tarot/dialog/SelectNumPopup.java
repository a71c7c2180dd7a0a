/*
 * A small drop-down list of integers that reports a tap to a caller-supplied listener and then
 * closes itself. The constructor inflates the list layout, puts a private adapter over the given
 * list and sets up the window. show then anchors the popup below a view. The listener gets the
 * tapped row's position, not the number itself.
 */
package com.melnotia.maimai.tarot.dialog;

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
import com.melnotia.maimai.tarot.R;

import java.util.List;

public class SelectNumPopup extends PopupWindow
{
    /**
     * Root of the inflated popup layout, which becomes the window's content at the end of the
     * constructor.
     */
    private View contentView;

    private ListView listView;
    private NumAdapter adapter;

    public SelectNumPopup(Context context, final List<Integer> numbers, final OnNumSelectListener listener)
    {
        super(context);

        contentView = LayoutInflater.from(context).inflate(R.layout.tarot_popwin_select_num, null);
        listView = contentView.findViewById(R.id.lv_popwin_select_num);

        adapter = new NumAdapter(context, numbers);
        listView.setAdapter(adapter);

        // The listener receives the raw position, so a caller has to map it back through the same
        // list it passed in. For example, position 3 in a list starting at 2 is the number 5.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                listener.onItemClick(adapterView, view, i, l);
                // Dismissing after the listener runs means one selection both reports the value
                // and closes the popup.
                dismiss();
            }
        });

        // The width is fixed at 57dp, and the height wraps the list's content.
        setWidth(ResourceUtils.dpToPx(context , 57));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setContentView(contentView);
        // Colour 0 is fully transparent, so only the layout's own background is visible. Together
        // with the focusable and outside-touchable flags, this lets a tap outside the popup close
        // it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.PopMenu);
    }

    /**
     * Opens the popup directly below the given anchor view, using showAsDropDown's default
     * offsets.
     */
    public void show(View view)
    {
        showAsDropDown(view);
    }

    /**
     * Holds the caller's list by reference, so the popup shows that list's current contents.
     */
    private class NumAdapter extends BaseAdapter
    {
        private List<Integer> numbers;
        private LayoutInflater inflater;

        public NumAdapter(Context context, List<Integer> numbers)
        {
            this.numbers = numbers;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount()
        {
            return numbers.size();
        }

        @Override
        public Object getItem(int i)
        {
            return this.numbers.get(i);
        }

        @Override
        public long getItemId(int i)
        {
            // The row id is the position itself, so the ids passed on to the listener equal the
            // indices.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup)
        {
            // A recycled row is reused when one is given, and a row is inflated only when there is
            // none. The number is then written as its decimal text.
            if (view == null)
            {
                view = inflater.inflate(R.layout.tarot_popwin_select_num_item, viewGroup, false);
            }

            ((TextView) view.findViewById(R.id.gift_num_num)).setText(this.numbers.get(i) + "");

            return view;
        }
    }

    /**
     * Mirrors AdapterView.OnItemClickListener, so the caller sees exactly what the ListView
     * reported.
     */
    public interface OnNumSelectListener
    {
        void onItemClick(AdapterView<?> adapterView, View view, int i, long l);
    }
}
