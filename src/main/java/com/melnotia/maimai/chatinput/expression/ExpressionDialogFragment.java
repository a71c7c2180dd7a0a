/*
 * Shows expressions in a bottom dialog as swipeable pages of grids with a page indicator.
 * newInstance stores the type in arguments, onCreate reads it, and onActivityCreated styles the
 * window and then builds pages from the chat or seat list of ExpressionRegistry. Each grid page
 * gets its own adapter over a sublist, and a tap passes the picked ExpressionInfo to the listener
 * and closes the dialog.
 */
package com.melnotia.maimai.chatinput.expression;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dallevex.keke.chatui.adapter.GridPagerAdapter;
import com.dallevex.keke.chatui.widget.IndicatorView;
import com.mika.alo.R;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpressionDialogFragment extends BaseDialogFragment {

    ViewPager viewPager;

    IndicatorView indicator;

    private static final String ARG_EXPRESSION_TYPE = "EXPRESSION_TYPE";
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_SEAT = 1;
    /**
     * TYPE_CHAT or TYPE_SEAT; stays 0, that is TYPE_CHAT, when no arguments were set.
     */
    private int expressionType;

    /**
     * Grid shape for each page: rows * columns = 2 * 5 = 10 expressions.
     */
    private int rows = 2;
    private int columns = 5;

    private GridPagerAdapter pagerAdapter;

    private ExpressionSelectListener listener;

    public interface ExpressionSelectListener {
        void onExpressionSelected(ExpressionInfo info);
    }

    public ExpressionDialogFragment() {

    }

    public static ExpressionDialogFragment newInstance(int expressionType) {
        ExpressionDialogFragment fragment = new ExpressionDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_EXPRESSION_TYPE, expressionType);
        fragment.setArguments(args);
        return fragment;
    }

    private void buildPages() {
        int SCREEN_WIDTH = DisplayUtils.getScreenWidth(getContext());

        int GAP_HEIGHT = ResourceUtils.dpToPx(getContext(), 15);
        int height = ResourceUtils.dpToPx(getContext(), 78);

        // Page height is rows cells plus the gaps between them: with 78dp cells and 15dp gaps, 2 *
        // 78 + 1 * 15 = 171dp, worked out in pixels.
        int gridHeight = height * rows + (rows - 1) * GAP_HEIGHT;

        List<GridView> items = new ArrayList<>();
        List<ExpressionInfo> displayItemList = new ArrayList<>();
        List<ExpressionInfo> allExpressions = (expressionType == TYPE_CHAT)
                ? ExpressionRegistry.getChatExpressions() : ExpressionRegistry.getSeatExpressions();
        // Fills pages of ten in list order. The 20 chat expressions make exactly two full pages,
        // leaving nothing for the remainder check below; the 5 seat expressions make one partial
        // page.
        for (ExpressionInfo item : allExpressions) {
            displayItemList.add(item);
            if (displayItemList.size() == rows * columns) {
                items.add(createGridPage(displayItemList, SCREEN_WIDTH, GAP_HEIGHT, gridHeight));
                displayItemList = new ArrayList<>();
            }
        }
        if (displayItemList.size() > 0) {
            items.add(createGridPage(displayItemList, SCREEN_WIDTH, GAP_HEIGHT, gridHeight));
        }

        // INVISIBLE rather than GONE keeps the indicator's space, so the dialog's height is the
        // same with one page or many.
        if (items.size() > 1) {
            indicator.setVisibility(View.VISIBLE);
        } else {
            indicator.setVisibility(View.INVISIBLE);
        }
        indicator.setPageCount(items.size());
        pagerAdapter = new GridPagerAdapter(items);
        viewPager.setAdapter(pagerAdapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SCREEN_WIDTH, gridHeight);

        // The pager gets a fixed size of screen width by grid height, the same size given to each
        // grid page.
        viewPager.setLayoutParams(params);
    }

    private void setupViews() {
        viewPager = (ViewPager) findViewById(R.id.fragment_chat_vp);
        indicator = (IndicatorView) findViewById(R.id.fragment_chat_group);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Previously selected page, so the indicator can move its selection from the old page
            // to the new one.
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.updateSelection(lastPosition, position);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        buildPages();
    }


    /**
     * Transparent window background, half dim behind the dialog, anchored at the bottom, full
     * width and height wrapping the content.
     */
    private void initWindow() {
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics metrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.windowAnimations = R.style.DialogShowStyle;
        lp.dimAmount = 0.5f;
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because the dialog window and the inflated view both exist by this point; the
        // window is styled before pages are built.
        initWindow();
        setupViews();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            expressionType = getArguments().getInt(ARG_EXPRESSION_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seat_expression, container, false);
    }

    /**
     * A null activity is ignored and nothing is shown.
     */
    public void show(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        showAllowingStateLoss(activity.getSupportFragmentManager(), "SeatExpressionDialog");
    }

    /**
     * Builds one grid page over the given sublist with the shared column count, vertical gap and
     * size.
     */
    private GridView createGridPage(final List<ExpressionInfo> items, int width, int gap, int height) {

        GridView subGridView = new GridView(getContext());
        subGridView.setSelector(android.R.color.transparent);
        subGridView.setNumColumns(columns);
        subGridView.setVerticalSpacing(gap);
        subGridView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        final ExpressionAdapter adapter = new ExpressionAdapter(getContext(), items);
        subGridView.setAdapter(adapter);
        subGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes this page's own sublist, not the full expression list. Without a
                // listener a tap neither reports anything nor closes the dialog.
                if (listener != null) {
                    listener.onExpressionSelected(items.get(i));
                    dismissAllowingStateLoss();
                }
            }
        });
        return subGridView;
    }

    public void setListener(ExpressionSelectListener listener) {
        this.listener = listener;
    }
}
