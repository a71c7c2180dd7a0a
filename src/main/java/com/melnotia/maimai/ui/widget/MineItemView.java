/*
 * Compound row view that inflates its layout into itself, fills an icon and a title from XML
 * attributes, and lets callers show or hide a red dot indicator.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.ui.widget.powerful.PowerLinearLayout;

public class MineItemView extends PowerLinearLayout {

    private ImageView iconView;
    private TextView titleView;

    private View redDot;

    private int iconRes;
    private String title;
    private String rightText;
    private boolean showArrow;

    public MineItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_mine_item, this);

        // Styleable entries are read by position: index 0 is the icon resource (0 when absent), 1
        // the title, 2 the right text, and 3 the arrow flag, which defaults to false.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.dallevex.keke.R.styleable.MineItemView, 0, 0);
        try {
            title = ta.getString(1);
            iconRes = ta.getResourceId(0, 0);
            rightText = ta.getString(2);
            showArrow = ta.getBoolean(3, false);
            // bindViews needs the inflated children and the title and icon already read, so it
            // runs after both.
            bindViews();
        } finally {
            ta.recycle();
        }
    }

    private void bindViews() {
        iconView = findViewById(R.id.mine_left_iv);
        titleView = findViewById(R.id.mine_left_tv);
        redDot = findViewById(R.id.red_circle);

        titleView.setText(title);
        iconView.setImageResource(iconRes);
    }

    public void setRightTv(String text) {
    }


    public void hideRedDot() {
        redDot.setVisibility(GONE);
    }

    public void showRedDot() {
        redDot.setVisibility(VISIBLE);
    }
}
