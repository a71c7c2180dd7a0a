/*
 * Shows a row of page-indicator dots. The constructor reads the normal and selected drawables, dot
 * size and spacing from the IndicatorView styleable, defaulting to 6 dp dots and 15 dp gaps.
 * setPageCount rebuilds one View per page with the first one selected, and updateSelection moves
 * the selected drawable from one index to another. Both work on the shared dots list, so
 * updateSelection does nothing before setPageCount has run.
 */
package com.dallevex.keke.chatui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melnotia.maimai.common.util.ResourceUtils;

import java.util.ArrayList;

import tv.master.module.im.R;

public class IndicatorView extends LinearLayout {

    /**默认点大小 px  */
    private final int defaultPointSize;
    /**默认 dot 间距 px */
    private final int defaultMargin;

    /** 点对象集合  */
    private ArrayList<View> dots;

    /**
     * 0 when the attribute is absent, and setBackgroundResource(0) then leaves the dot with no
     * background.
     */
    private int normalDrawableRes;
    private int selectedDrawableRes;

    /**小圆点的宽度 px */
    private int pointWidth;
    /**小圆点的高度 px */
    private int pointHeight;
    /**小圆点间的间距 px */
    private int dotMargin;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultPointSize = ResourceUtils.dpToPx(context,6);
        defaultMargin = ResourceUtils.dpToPx(context,15);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndicatorView, 0, 0);

        try {
            normalDrawableRes = typedArray.getResourceId(R.styleable.IndicatorView_normalImg,0);
            selectedDrawableRes = typedArray.getResourceId(R.styleable.IndicatorView_selectImg,0);
            // getDimensionPixelOffset truncates the dimension to whole pixels.
            pointWidth = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_pointWidth, defaultPointSize);
            pointHeight = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_pointHeight, defaultPointSize);
            dotMargin = typedArray.getDimensionPixelOffset(R.styleable.IndicatorView_marginSize, defaultMargin);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Each call discards the old dots and child views. A pageCount of 0 leaves an empty row and an
     * empty list.
     */
    public void setPageCount(int pageCount) {

        // 清除原有的小圆点
        if (dots != null) {
            dots.clear();
        }
        dots = new ArrayList<>();

        this.removeAllViews();
        // 加入所有的小圆点
        View view;
        LinearLayout.LayoutParams params;
        for (int i = 0; i < pageCount; i++) {
            view = new View(getContext());
            params = new LinearLayout.LayoutParams(pointWidth, pointHeight);
            // 把第一个初始化为选中状态
            if (i == 0) {
                view.setBackgroundResource(selectedDrawableRes);

            } else {
                view.setBackgroundResource(normalDrawableRes);

                // 只要不是第一个，都添加边距，即小圆点间的间距
                params.setMarginStart(dotMargin);
            }
            view.setLayoutParams(params);
            dots.add(view);
            this.addView(view);
        }
    }

    /**
     * Negative or equal indexes collapse to (0,0): dot 0 is set normal and then selected, and no
     * other dot changes. For example, (2,2) selects dot 0 while dot 2 keeps whatever it had.
     */
    public void updateSelection(int from, int to) {

        if (from < 0 || to < 0 || to == from) {
            from = 0;
            to = 0;
        }

        if (dots == null) {
            return;
        }

        // 选中状态都初始化
        if (from < dots.size()) {
            dots.get(from).setBackgroundResource(normalDrawableRes);
        }
        if (to < dots.size()) {
            dots.get(to).setBackgroundResource(selectedDrawableRes);
        }
    }

}
