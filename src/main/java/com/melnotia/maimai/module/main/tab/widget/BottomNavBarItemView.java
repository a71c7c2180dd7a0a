/*
 * Builds a row of equal-width bottom tabs from a list of TabItem and tracks which one is selected.
 * setTabs inflates one child per item, in list order, and starts loading Lottie compositions on a
 * worker thread. Later calls find tab data by child index, so setTabs must run before selectTab or
 * setBadgeCount. A click and selectTab both reset every tab to its normal look, then animate or
 * highlight the chosen one and report it to OnTabChangeListener. onMeasure also passes the bar's
 * height to the floating quit-room window as its bottom margin.
 */
package com.melnotia.maimai.module.main.tab.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.blankj.utilcode.util.Utils;
import com.mika.alo.R;
import com.melnotia.maimai.floatwindow.QuitRoomFloatWindow;
import com.melnotia.maimai.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部Tab
 *
 */

public class BottomNavBarItemView extends LinearLayout {
    // 字体大小的属性
    private static final int[] TEXT_ATTRS = new int[]{android.R.attr.textSize, android.R.attr.textColor};
    // 字体大小
    private int titleSize = 12;
    // 字体颜色
    private int normalColor = Color.parseColor("#101010");

    /**
     * Indices here match child indices only because setTabs adds exactly one child per item, in
     * order.
     */
    private List<TabItem> tabs = new ArrayList<>();

    private OnTabChangeListener tabChangeListener;

    /**
     * Stays -1 until the first selection and is passed as the previous index to onTabSelected. It
     * changes only when a listener is set.
     */
    private int currentItem = -1;

    /**
     * This constructor skips initAttributes, so titleSize stays the raw value 12 and is later
     * applied as 12 px, not 12 sp.
     */
    public BottomNavBarItemView(Context context) {
        super(context);
    }

    public BottomNavBarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BottomNavBarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 获取高度
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height > 0) {
            QuitRoomFloatWindow.get().setBottomMargin(height);
        }
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.tabChangeListener = onTabChangeListener;
    }

    /**
     * First converts the default 12 sp to pixels with the app's display metrics; at a scale of 2.0
     * that gives 24 px. A textSize attribute in the XML then overrides it, since it sits at index
     * 0 of TEXT_ATTRS.
     */
    private void initAttributes(AttributeSet attrs) {
        float textSize = titleSize;
        DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
        titleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, metrics);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, TEXT_ATTRS);
        titleSize = typedArray.getDimensionPixelSize(0, titleSize);

        typedArray.recycle();
    }

    public void setTabs(List<TabItem> tabs) {
        this.tabs = tabs;
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Starts the preload before the views exist. A tab clicked before its composition is ready
        // falls back to loading the animation by asset name.
        prepareLottieAnimations();

        int count = this.tabs.size();
        for (int i = 0; i < count; i++) {
            final TabItem tabItem = this.tabs.get(i);
            // Inflating with a null parent drops the root's XML layout params. The weight-1,
            // zero-width params set below make all tabs share the width equally.
            View view = inflater.inflate(R.layout.tip_text_tab, null);

            TextView tabTitle = view.findViewById(R.id.bottom_nav_title);
            tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            tabTitle.setTextColor(normalColor);
            tabTitle.setText(tabItem.titleResId);

            LottieAnimationView iconIv = view.findViewById(R.id.bottom_nav_icon);
            iconIv.setImageResource(tabItem.iconResId);


            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            view.setLayoutParams(params);

            // 添加onClick
           view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every sibling to its normal icon and colour, then styles only the
                    // clicked child. tabs.get(index) assumes the container holds exactly one child
                    // per tab.
                    ViewGroup container = (ViewGroup) v.getParent();
                    int count = container.getChildCount();
                    for (int index = 0; index < count; index++) {
                        View child = container.getChildAt(index);
                        final TabItem tab = tabs.get(index);

                        LottieAnimationView iconIv = child.findViewById(R.id.bottom_nav_icon);
                        TextView tabTitle = child.findViewById(R.id.bottom_nav_title);
                        iconIv.setImageResource(tab.iconResId);
                        tabTitle.setTextColor(normalColor);

                        if (v == child) {
                            // An empty Lottie name means a static selected icon is shown instead
                            // of an animation.
                            if (!TextUtils.isEmpty(tab.lottieFileName)) {
                                if (tab.lottieComposition != null) {
                                    iconIv.setComposition(tab.lottieComposition);
                                } else {
                                    iconIv.setAnimation(tab.lottieFileName);
                                }
                                iconIv.playAnimation();
                            } else {
                                iconIv.setImageResource(tab.iconResIdSelected);
                            }
                            if (tabChangeListener != null) {
                                // A second tap on the current tab reports a reselection and leaves
                                // currentItem unchanged.
                                if (index == currentItem) {
                                    tabChangeListener.onTabReselected(index);
                                } else {
                                    tabChangeListener.onTabSelected(child, index, currentItem);
                                    currentItem = index;
                                }
                            }
                        }
                    }
                }
            });

            addView(view);
        }
    }

    private void prepareLottieAnimations() {
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread and fills lottieComposition in place. Items that already
                // have a composition, or have no file name, are skipped.
                final int count = tabs.size();
                for (int i = 0; i < count; i++) {
                    final TabItem tabItem = tabs.get(i);

                    if (tabItem.lottieComposition != null) continue;
                    if (TextUtils.isEmpty(tabItem.lottieFileName)) continue;

                    LottieComposition composition = LottieCompositionFactory.fromAssetSync(getContext(), tabItem.lottieFileName).getValue();
                    tabItem.lottieComposition = composition;
                }
            }
        });
    }

    /**
     * A negative count shows the small dot only, zero hides both marks, and a positive count shows
     * the number, capped so that 5 shows "5" and 150 shows "99+". An index with no child view is
     * ignored.
     */
    public void setBadgeCount(int tabIndex, long count) {
        View tabView = this.getChildAt(tabIndex);

        if (tabView == null) {
            return;
        }

        TextView bottm_nav_badge = tabView.findViewById(R.id.bottom_nav_num_tip);
        View bottm_nav_tip = tabView.findViewById(R.id.bottom_nav_small_tip);

        if (count < 0) {
            bottm_nav_tip.setVisibility(View.VISIBLE);
            bottm_nav_badge.setVisibility(View.INVISIBLE);
        } else if (count == 0) {
            bottm_nav_tip.setVisibility(View.INVISIBLE);
            bottm_nav_badge.setVisibility(View.INVISIBLE);
        } else {
            String countStr = String.valueOf(count);
            if (count > 99) {
                countStr = "99+";
            }

            bottm_nav_badge.setText(countStr);
            bottm_nav_badge.setVisibility(View.VISIBLE);

            bottm_nav_tip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Indices at or past the child count are ignored.
     */
    public void selectTab(int index) {
        if (index >= getChildCount()) {
            return;
        }

        // With no listener, a repeat index still redraws the tabs, but currentItem does not
        // change.
        if (index == currentItem && tabChangeListener != null) {
            tabChangeListener.onTabReselected(index);
            return;
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            final TabItem tab = tabs.get(i);

            LottieAnimationView iconIv = (LottieAnimationView) child.findViewById(R.id.bottom_nav_icon);
            TextView tabTitle = (TextView) child.findViewById(R.id.bottom_nav_title);
            iconIv.setImageResource(tab.iconResId);
            tabTitle.setTextColor(normalColor);

            if (i == index) {
                if (!TextUtils.isEmpty(tab.lottieFileName)) {
                    if (tab.lottieComposition != null) {
                        iconIv.setComposition(tab.lottieComposition);
                    } else {
                        iconIv.setAnimation(tab.lottieFileName);
                    }
                    iconIv.playAnimation();
                } else {
                    iconIv.setImageResource(tab.iconResIdSelected);
                }

                if (tabChangeListener != null) {
                    tabChangeListener.onTabSelected(child, i, currentItem);
                    currentItem = i;
                }
            }
        }
    }

    public interface OnTabChangeListener {

        /**
         * 是否拦截
         *
         * @param index 点击的index
         * @return 被拦截返回true否则返回false
         */
        boolean onTabIntercepted(int index);

        /**
         * currentIndex is the previously selected index, and is -1 on the first selection.
         */
        void onTabSelected(View view, int index, int currentIndex);

        void onTabReselected(int index);
    }

    /**
     * One tab's display data. lottieComposition is filled later by the worker-thread preload, or
     * stays null.
     */
    public static class TabItem {
        public int titleResId;
        public int iconResId;
        public int iconResIdSelected;
        public String lottieFileName;
        public LottieComposition lottieComposition;

        public TabItem(int titleResId, int iconResId, int iconResIdSelected, String lottieFileName) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.iconResIdSelected = iconResIdSelected;
            this.lottieFileName = lottieFileName;
        }
    }

}
