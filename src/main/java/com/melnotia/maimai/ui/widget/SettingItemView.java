/*
 * Builds one settings row from an inflated layout: a title, optional content text, a trailing
 * arrow, an optional switch and a badge dot. initView inflates the layout first, then reads the
 * XML attributes into the title, content, showArrow and switchEnabled fields, and only then looks
 * up the children and applies those fields, so the attribute values decide the initial state.
 * Later setters change the child views directly without updating the fields, so getSwitch still
 * goes by the XML isSwitch flag.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.master.common.R;

public class SettingItemView extends LinearLayout {
    private TextView titleView;
    private ImageView arrowView;
    private TextView contentView;
    private SwitchButton switchButton;
    private View redCircle;

    private String title;
    private String content;
    /**
     * These defaults stand when the view is built from code with no attributes: the arrow is
     * shown, the switch is hidden and the title is null.
     */
    private boolean showArrow = true;
    private boolean switchEnabled;

    public SettingItemView(Context context) {
        super(context);
        initView(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.setting_item_layout, this);
        readAttributes(attrs);
        titleView = (TextView) this.findViewById(R.id.setting_title);
        redCircle = this.findViewById(R.id.red_circle);
        contentView = (TextView) this.findViewById(R.id.setting_content);
        arrowView = (ImageView) this.findViewById(R.id.setting_arrow);
        switchButton = (SwitchButton) this.findViewById(R.id.setting_switch);
        // GONE rather than INVISIBLE, so a row without isSwitch leaves no empty space where the
        // switch would be.
        switchButton.setVisibility(switchEnabled ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        // An empty or missing content attribute leaves whatever text the layout itself gives the
        // content view.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (showArrow) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }
    }

    public void hideRedCircle() {
        redCircle.setVisibility(View.GONE);
    }

    public void showRedCircle() {
        redCircle.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false for a row not declared as a switch in XML, even if the button was checked
     * through setSwitch; otherwise it reports the button's checked state.
     */
    public boolean getSwitch() {
        if (switchEnabled == false) {
            return false;
        } else if (switchButton == null) {
            return false;
        } else {
            return switchButton.isChecked();
        }
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }

    public TextView getmTitleView() {
        return titleView;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Also forces the content view visible, undoing an earlier setContentVisibility(GONE).
     */
    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    public void setContentVisibility(int visibility) {
        contentView.setVisibility(visibility);
    }

    /**
     * The switch methods act whether or not isSwitch was set, so on a non-switch row they change a
     * hidden button.
     */
    public void setSwitch(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setSwitchFast(boolean checked) {
        switchButton.setCheckedImmediately(checked);
    }

    /**
     * This is a click listener, so it reacts to taps on the button rather than acting as a
     * checked-state listener.
     */
    public void setSwitchListener(OnClickListener listener) {
        switchButton.setOnClickListener(listener);
    }

    /**
     * A null set from the code constructor keeps the field defaults; the finally block recycles
     * the TypedArray even if a read throws.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        try {
            title = ta.getString(R.styleable.SettingItemView_setTitle);
            content = ta.getString(R.styleable.SettingItemView_setContent);
            showArrow = ta.getBoolean(R.styleable.SettingItemView_setShowArrow, true);
            switchEnabled = ta.getBoolean(R.styleable.SettingItemView_isSwitch, false);
        } finally {
            ta.recycle();
        }
    }
}
