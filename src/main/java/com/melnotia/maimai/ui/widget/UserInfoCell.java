/*
 * Shows a title and content pair inflated from a layout; XML attributes supply the initial title,
 * content and content color, and setters update the text views afterwards. A content color of 0 is
 * treated as unset everywhere, so a fully transparent color cannot be applied this way.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.master.common.R;

public class UserInfoCell extends LinearLayout {
    private TextView titleView;
    private TextView contentView;

    private String title;
    private String content;
    private int contentColor;

    public UserInfoCell(Context context) {
        super(context);
        initView(context, null);
    }

    public UserInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UserInfoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.user_info_cell_layout, this);
        // Must run before the texts are applied, since it fills the title, content and
        // contentColor fields that are read just below.
        readAttributes(attrs);
        titleView = (TextView) this.findViewById(R.id.info_cell_title);
        contentView = (TextView) this.findViewById(R.id.info_cell_content_text);
        titleView.setText(title);
        contentView.setText(content);
        if (contentColor != 0) {
            contentView.setTextColor(contentColor);
        }
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    /**
     * Any throwable from setText is ignored, and the color is then reset to the color_222222
     * resource, overriding the XML color or an earlier setContentColor; call setContentColor after
     * setContent to keep a custom color.
     */
    public void setContent(String content) {
        if (contentView != null) {
            try {
                contentView.setText(content);
            } catch (Throwable e) {
            }
            contentView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_222222));
        }
    }

    public void setContentColor(int contentColor) {
        if (contentColor != 0) {
            contentView.setTextColor(contentColor);
        }
    }

    /**
     * getColor falls back to 0 when the attribute is absent, which initView reads as keeping the
     * layout's own color.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.UserInfoCell);
        try {
            title = ta.getString(R.styleable.UserInfoCell_infoTitle);
            content = ta.getString(R.styleable.UserInfoCell_infoContent);
            contentColor = ta.getColor(R.styleable.UserInfoCell_infoContentTextColor, 0);
        } finally {
            ta.recycle();
        }
    }
}
