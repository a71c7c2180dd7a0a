/*
 * Binds a list of ExpressionInfo to grid cells, each inflated from dialog_expression_item and
 * showing the item's icon resource and name.
 */
package com.melnotia.maimai.chatinput.expression;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the context alive; the context must still be
     * reachable whenever a new cell is inflated.
     */
    private WeakReference<Context> contextRef;
    private List<ExpressionInfo> items;

    public ExpressionAdapter(Context context, List<ExpressionInfo> items) {
        contextRef = new WeakReference<Context>(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ExpressionInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since items carry no stable id here.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        String text = items.get(i).name;
        // Recycled cells are reused and only new ones are inflated; icon and text are set again
        // every time so a reused cell never shows its previous item.
        if (view == null) {
            view = LayoutInflater.from(contextRef.get()).inflate(R.layout.dialog_expression_item, null);
        }
        ImageView iv = (ImageView) view.findViewById(R.id.expression_img);
        TextView tv = (TextView) view.findViewById(R.id.expression_name);
        iv.setImageResource(items.get(i).iconRes);
        tv.setText(text);

        return view;
    }
}
