/*
 * Cycles through a list of notice texts, one TextView each, sliding them in and out with the
 * notice_txt_in and notice_txt_out animations. The constructor reads the styling attributes into
 * fields once; rebuildViews later builds the children from the current notice list using those
 * fields, wires item clicks, and starts flipping only when there is more than one notice.
 * setNotices alone just stores the list, so updateNotices or rebuildViews must run for the display
 * to change.
 */
package com.melnotia.maimai.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

import tv.master.common.R;

public class VerticalFlipper extends ViewFlipper {

    private OnItemClickListener itemClickListener;

    private static final int GRAVITY_START = 0;
    private static final int GRAVITY_CENTER = 1;
    private static final int GRAVITY_END = 2;


    /**
     * Returns the stored list itself, the same object that was given to setNotices.
     */
    public List<CharSequence> getNotices() {
        return notices;
    }

    private List<CharSequence> notices;


    private boolean customAnimDuration = false;
    /**
     * Defaults are in milliseconds and sp, and are overridden by the XML attributes where present.
     */
    private int flipInterval = 3000;
    private int animDuration = 1000;
    private int textSize = 15;
    private int textColor = Color.WHITE;
    private boolean singleLine = true;
    private int gravity = Gravity.CENTER_VERTICAL | Gravity.START;


    //上下文
    private Context context;

    public VerticalFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initAttributes(context, attrs, 0);
    }

    /**
     * The current child's tag is its index in the notice list, set by createNoticeView and unboxed
     * here.
     */
    public int getPosition() {
        return (int) getCurrentView().getTag();
    }


    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (IllegalArgumentException e) {
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // If the parent throws IllegalArgumentException while detaching, flipping is stopped here
        // instead.
        try {
            super.onDetachedFromWindow();
        } catch (final IllegalArgumentException e) {
            this.stopFlipping();
        }
    }

    public void setNotices(List<CharSequence> notices) {
        // The list is kept by reference, so later changes by the caller show up at the next
        // rebuild.
        this.notices = notices;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        if (this.notices == null)
            this.notices = new ArrayList<>();

        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalViewStyle, defStyle, 0);

        this.flipInterval = ta.getInteger(R.styleable.VerticalViewStyle_mvInterval, this.flipInterval);
        // The animation duration is only overridden when the attribute is present; otherwise the
        // durations defined in the animation resources apply.
        this.customAnimDuration = ta.hasValue(R.styleable.VerticalViewStyle_mvAnimDuration);

        this.singleLine = ta.getBoolean(R.styleable.VerticalViewStyle_mvSingleLine, true);
        this.animDuration = ta.getInteger(R.styleable.VerticalViewStyle_mvAnimDuration, this.animDuration);

        if (ta.hasValue(R.styleable.VerticalViewStyle_mvTextSize)) {
            // getDimension returns pixels, which are converted back to sp because
            // TextView.setTextSize(float) takes sp; for example, 45 px at 3 px per sp becomes 15.
            this.textSize = (int) ta.getDimension(R.styleable.VerticalViewStyle_mvTextSize, this.textSize);
            this.textSize = SizeUtils.px2sp(this.textSize);
        }
        this.textColor = ta.getColor(R.styleable.VerticalViewStyle_mvTextColor, this.textColor);

        int gravityValue = ta.getInt(R.styleable.VerticalViewStyle_mvGravity, GRAVITY_START);
        // An unrecognised value matches no case and keeps the start-aligned default.
        switch (gravityValue) {
            case GRAVITY_CENTER:
                this.gravity = Gravity.CENTER;
                break;
            case GRAVITY_END:
                this.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                break;
            case GRAVITY_START:
                this.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                break;
        }

        ta.recycle();

        setFlipInterval(this.flipInterval);
        Animation animationIn = AnimationUtils.loadAnimation(this.context, R.anim.notice_txt_in);
        if (this.customAnimDuration) {
            animationIn.setDuration(this.animDuration);
        }

        setInAnimation(animationIn);

        Animation animationOut = AnimationUtils.loadAnimation(this.context, R.anim.notice_txt_out);
        if (this.customAnimDuration) {
            animationOut.setDuration(this.animDuration);
        }

        setOutAnimation(animationOut);
    }

    public void updateNotices(List<CharSequence> notices) {
        this.setNotices(notices);
        rebuildViews();
    }

    /**
     * A null or empty list returns false and leaves the current children and flipping untouched.
     * Otherwise, animations are cleared and all children are removed before new ones are added,
     * and true is returned.
     */
    public boolean rebuildViews() {
        boolean success = false;

        if (this.notices == null || this.notices.size() == 0) {
            return success;
        }

        for (int i = 0; i < getChildCount(); ++i) {
            if (getChildAt(i) != null)
                getChildAt(i).clearAnimation();
        }

        removeAllViews();

        if (this.getChildCount() == 0) {
            for (int i = 0; i < this.notices.size(); i++) {
                final TextView noticeTv = this.createNoticeView(this.notices.get(i), i);
                final int position = i;

                // position is a final copy of i, so each listener reports its own index together
                // with its TextView.
                noticeTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position, noticeTv);
                        }
                    }
                });
                this.addView(noticeTv);
            }
        }

        // A single notice is shown without flipping.
        if (this.notices.size() > 1) {
            this.startFlipping();
        } else {
            this.stopFlipping();
        }

        success = true;
        return success;
    }

    private TextView createNoticeView(CharSequence text, final int position) {
        TextView noticeTv = new TextView(this.context);

        noticeTv.setGravity(this.gravity);
        noticeTv.setText(text);
        noticeTv.setTextColor(this.textColor);
        noticeTv.setTextSize(this.textSize);
        noticeTv.setSingleLine(this.singleLine);
        noticeTv.setTag(position);

        return noticeTv;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
