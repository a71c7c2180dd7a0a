/*
 * Builds a horizontally paged emoji picker. onViewInflated calls initViews, which finds the
 * ViewPager and IndicatorView, links page changes to the dots, and builds the pages. Keys of
 * EmojiRegistry.EMOJIS are split into chunks of at most 23, and each chunk becomes an 8-column
 * GridView whose item clicks go to the EmotionController. attachEditText gives that controller its
 * target field, and onDestroy releases it.
 */
package com.dallevex.keke.chatui.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.Utils;
import com.dallevex.keke.chatui.adapter.EmotionGridAdapter;
import com.dallevex.keke.chatui.adapter.GridPagerAdapter;
import com.dallevex.keke.chatui.widget.IndicatorView;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.dallevex.keke.notice.core.EmotionController;
import com.dallevex.keke.notice.emoji.EmojiRegistry;
import com.melnotia.maimai.base.BaseFragment;
import com.melnotia.maimai.ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import tv.master.module.im.R;

/**
 * @ Description ：表情
 */

public class ChatEmotionFragment extends BaseFragment {
    ViewPager viewPager;
    IndicatorView indicatorView;
    /**
     * Created together with the fragment, so it exists before the grids or attachEditText use it.
     */
    EmotionController emotionController = new EmotionController();

    private GridPagerAdapter emotionAdapter;

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.fragment_chat_vp);
        indicatorView = (IndicatorView) findViewById(R.id.fragment_chat_group);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last page so its dot can be deselected. It starts at 0 to match
            // setPageCount, which selects dot 0.
            int previousPage = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.updateSelection(previousPage, position);
                previousPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        buildEmotionPages();
    }

    /**
     * 创建表情分页
     */
    private GridView createGridPage(List<String> emojis, int pageWidth, int margin, int emotionSize, int itemHeight) {

        // A transparent selector hides the press highlight. Padding and horizontal spacing use the
        // same margin, and vertical spacing uses twice that margin.
        GridView gridView = new GridView(getActivity());
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(8);

        gridView.setPadding(margin, margin, margin, margin);
        gridView.setHorizontalSpacing(margin);
        gridView.setVerticalSpacing(margin * 2);

        // Fixed at page width by itemHeight, the same size buildEmotionPages gives the ViewPager.
        gridView.setLayoutParams(new ViewGroup.LayoutParams(pageWidth, itemHeight));
        gridView.setAdapter(new EmotionGridAdapter(getActivity(), emojis, emotionSize));

        if (emotionController != null) {
            gridView.setOnItemClickListener(emotionController.getItemClickListener());
        }

        return gridView;
    }

    /**
     * Sizes come from screen width and a 12 dp margin. At 1080 px and 3x density, margin is 36,
     * emotionSize = (1080 - 288) / 7 = 113 with integer division, and itemHeight = 216 + 339 =
     * 555.
     */
    private void buildEmotionPages() {


        // 获取屏幕宽度
        int screenWidth = DisplayUtils.getScreenWidth(Utils.getApp());
        // 表情分页的宽
        int pageWidth = screenWidth;
        // 表情的边距
        int margin = ResourceUtils.dpToPx(getActivity(), 12);
        // 表情的大小
        int emotionSize = (pageWidth - margin * 8) / 7;
        // 表情分页的高
        int itemHeight = margin * 6 + emotionSize * 3;

        List<GridView> gridViews = new ArrayList<>();
        List<String> emojis = new ArrayList<>();
        // Pages follow the registry's key-set order, and every 23 keys close a page. A fresh list
        // is started afterwards so earlier pages keep their own keys; 50 keys give pages of 23, 23
        // and 4.
        for (String key : EmojiRegistry.EMOJIS.keySet()) {
            emojis.add(key);

            if (emojis.size() == 23) {
                GridView gridView = createGridPage(emojis, pageWidth, margin, emotionSize, itemHeight);
                gridViews.add(gridView);
                emojis = new ArrayList<>();
            }
        }
        // Adds the remainder page. An empty registry yields no pages and zero dots.
        if (emojis.size() > 0) {
            GridView gridView = createGridPage(emojis, pageWidth, margin, emotionSize, itemHeight);
            gridViews.add(gridView);
        }

        // 添加下方圆点指示器
        indicatorView.setPageCount(gridViews.size());
        // The dot count and the adapter come from the same gridViews list, so dots and pages match
        // one to one.
        emotionAdapter = new GridPagerAdapter(gridViews);
        viewPager.setAdapter(emotionAdapter);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pageWidth, itemHeight);
        viewPager.setLayoutParams(params);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_emotion;
    }

    @Override
    public void onDestroy() {
        if (emotionController != null) {
            emotionController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onViewInflated() {
        super.onViewInflated();
        initViews();
    }

    public void attachEditText(EditText editText){
        if (emotionController != null) {
            emotionController.attachEditText(editText);
        }
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }
}
