/*
 * Title bar that inflates head_view into itself and reads the title, colours, back button and
 * right-side options from styled attributes, applying them once in bindViews. Later setters change
 * the inflated title, right button, right text and divider line directly. When enabled, the back
 * button closes the host activity by default unless setBackListener replaces its listener.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnotia.maimai.base.BaseActivity;

import tv.master.common.R;

public class HeadView extends RelativeLayout {

    private String titleText;
    private int titleColor;
    private int rightImg;
    private boolean canBack;
    private int backImg;

    private TextView titleView;
    private View lineView;
    private RelativeLayout headLayout;

    private ImageButton backButton;
    private ImageButton rightButton;
    private TextView rightMoreText;

    private boolean showLine;
    private int rightColor;
    private String rightText;
    private int bgColor;

    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.head_view, this);
        // The TypedArray is recycled in finally even if bindViews throws.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.HeadView, 0, 0);
        try {
            titleText = type.getString(R.styleable.HeadView_titleText);
            titleColor = type.getColor(R.styleable.HeadView_titleColor, getResources().getColor(R.color.color_333333));
            canBack = type.getBoolean(R.styleable.HeadView_canBack, false);
            backImg = type.getResourceId(R.styleable.HeadView_backImg, R.drawable.icon_back_normal_black);
            rightImg = type.getResourceId(R.styleable.HeadView_rightImg, 0);
            rightText = type.getString(R.styleable.HeadView_rightText);
            showLine = type.getBoolean(R.styleable.HeadView_showLine, false);
            // rightColor defaults to 0, which bindViews reads as "not set".
            rightColor = type.getColor(R.styleable.HeadView_rightColor, 0);
            bgColor = type.getColor(R.styleable.HeadView_bgColor,getResources().getColor(R.color.app_fg_status));

            // Must run after inflate, because every findViewById here looks up children of the
            // inflated layout.
            bindViews();
        } finally {
            type.recycle();
        }
    }

    private void bindViews() {
        // The background goes on this view itself; setHeadBg colours the inner comm_head layout
        // instead.
        setBackgroundColor(bgColor);
        headLayout = (RelativeLayout) findViewById(R.id.comm_head);
        titleView = (TextView) findViewById(R.id.comm_title_tv);
        titleView.setTextColor(titleColor);
        titleView.setText(titleText);
        backButton = (ImageButton) findViewById(R.id.comm_back_btn);
        lineView = findViewById(R.id.head_line);
        backButton.setVisibility(canBack ? VISIBLE : GONE);
        backButton.setImageResource(backImg);
        if(canBack)
        {
            // The listener casts the context to BaseActivity, so a click throws ClassCastException
            // under any other context.
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BaseActivity)getContext()).finishActivity(true);
                }
            });
        }
        // rightButton is looked up only when rightImg is nonzero, so setRightImg and
        // setRightImgAction depend on that attribute having been set.
        if (0 != rightImg) {
            rightButton = (ImageButton) findViewById(R.id.comm_right_btn);
            rightButton.setVisibility(VISIBLE);
            rightButton.setImageResource(rightImg);
        }
        rightMoreText = (TextView) findViewById(R.id.comm_right_more);
        if (!TextUtils.isEmpty(rightText)) {
            rightMoreText.setVisibility(VISIBLE);
            rightMoreText.setText(rightText);
        }
        // A rightColor of 0 keeps the colour from the layout, which means fully transparent black
        // cannot be chosen through this attribute.
        if(0!=rightColor)
        {
            rightMoreText.setTextColor(rightColor);
        }
        if (showLine) {
            lineView.setVisibility(VISIBLE);
        } else {
            lineView.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when canBack is false, since the back button is then GONE.
     */
    public void setBackListener(OnClickListener listener) {
        if (canBack) {
            backButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes a colour resource id, not a colour value.
     */
    public void setHeadBg(int colorId) {
        headLayout.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
    }

    public void setLine(int visibility) {
        lineView.setVisibility(visibility);
    }

    public void setRightImg(int res) {
        rightButton.setVisibility(VISIBLE);
        rightButton.setImageResource(res);
    }

    public void setRightImgAction(OnClickListener listener) {
        rightButton.setOnClickListener(listener);
    }

    public void setRightTv(String tips) {
        rightMoreText.setVisibility(VISIBLE);
        rightMoreText.setText(tips);
    }

    public void setRightTvAction(OnClickListener listener) {
        rightMoreText.setOnClickListener(listener);
    }

    public void setRightTvEnable(boolean enable) {
        rightMoreText.setEnabled(enable);
    }

    public void setTitleText(String title) {
        this.titleText = title;
        this.titleView.setText(this.titleText);
    }

}
