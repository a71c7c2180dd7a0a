/*
 * Shows one tab of the gift panel. The tab's gift list is cut into pages of rowCount times
 * columnCount cells, and each page becomes a GridView with its own GiftGridAdapter inside a
 * ViewPager with a page indicator. The title id and list come from the arguments in onCreate.
 * Views are found and pages built in onActivityCreated, and onResume shows the empty-pack tip or
 * the aristocracy prompt. A cell click highlights that gid in every adapter this fragment created
 * and reports the gift and its index across all pages to the listener. setGiftList replaces the
 * list and rebuilds the pages.
 */
package com.melnotia.maimai.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dallevex.keke.chatui.adapter.GridPagerAdapter;
import com.dallevex.keke.chatui.widget.IndicatorView;
import com.mika.alo.R;
import com.melnotia.maimai.AppState;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.launch.PageLauncher;
import com.melnotia.maimai.net.model.Gift;
import com.melnotia.maimai.net.model.UserGift;
import com.melnotia.maimai.ui.widget.CustomGridView;
import com.melnotia.maimai.utils.LevelUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftPageFragment extends Fragment {

    public static final String KEY_GIFT_TITLE_ID = "KEY_GIFT_TITLE_ID";
    public static final String KEY_GIST_LIST_DATA = "KEY_GIST_LIST_DATA";

    //礼物列表，底下发送区域指示器
    private IndicatorView indicatorView;
    private ViewPager viewPager;
    //当前页面展示的礼物数据
    private List<UserGift> giftList = new ArrayList<>();
    //每页布局的方格数量
    private int rowCount = 2;
    /**
     * With 2 rows and 4 columns, each page holds 8 gifts. The same product turns a cell position
     * into an index across all pages.
     */
    private int columnCount = 4;
    //礼物点击事件
    private OnGiftClickListener listener = null;

    private int giftTitleId;

    private TextView tipView;

    private View rootView;

    private  GridPagerAdapter pageAdapter;

    /**
     * Every adapter built by createGridView is appended here, and selectGift walks this whole
     * list.
     */
    private List<GiftGridAdapter> gridAdapters = new ArrayList<>();

    public GiftPageFragment() {

    }

    /**
     * Gifts are grouped into chunks of 8, with a last shorter chunk for any remainder. For
     * example, 10 gifts give a full page of 8 and a page of 2, so 2 pages and a visible indicator.
     * An empty list gives no pages and a hidden indicator.
     */
    private void refreshPages() {
        List<GridView> gridList = new ArrayList<>();
        List<UserGift> tempGiftlist = new ArrayList<>();
        for (UserGift gift : giftList) {
            tempGiftlist.add(gift);
            if (tempGiftlist.size() == rowCount * columnCount) {
                GridView gridView = createGridView(tempGiftlist);
                if (gridView == null) {
                    continue;
                }
                gridList.add(gridView);
                tempGiftlist = new ArrayList<>();
            }
        }
        //剩余的是否重新生成一个新的grid
        if (tempGiftlist.size() > 0) {
            GridView gridView = createGridView(tempGiftlist);
            if (gridView != null) {
                gridList.add(gridView);
            }
        }
        // Once the fragment has no Context, the built grids are dropped and no views are touched.
        if (getContext() == null) {
            return;
        }
        indicatorView.setPageCount(gridList.size());
        if(gridList.size() > 1){
            indicatorView.setVisibility(View.VISIBLE);
        }else {
            indicatorView.setVisibility(View.GONE);
        }
        // A new pager adapter replaces the old pages on each rebuild. It is kept so onPageSelected
        // can look up a page's grid.
        pageAdapter = new GridPagerAdapter(gridList);
        viewPager.setAdapter(pageAdapter);
    }

    /**
     * Must run before refreshPages, which uses viewPager and indicatorView; onActivityCreated
     * keeps that order.
     */
    private void initView(){
        tipView = (TextView) rootView.findViewById(R.id.fragment_gift_center_tip);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_vp_gift);
        indicatorView = (IndicatorView) rootView.findViewById(R.id.fragment_indicator_gift);
    }

    public static GiftPageFragment newInstance(){
        return new GiftPageFragment();
    }

    /**
     * Both overlays are hidden first, then at most one is shown. The pack tab shows the tip when
     * its list is empty, and the aristocracy tab shows the prompt when the user is below level 1.
     * The all-gifts tab shows neither.
     */
    private void updateAristocracyView(){
        View aristocracyView = rootView.findViewById(R.id.ll_gift_aristocracy_active);
        aristocracyView.setVisibility(View.GONE);

        tipView.setVisibility(View.GONE);

        if (giftTitleId != R.string.gift_all) {
            if (giftTitleId == R.string.gift_pack) {
                if(giftList == null || giftList.size() <= 0){
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(ResourceUtils.getString(R.string.room_gifts_will_be_placed_here));
                }
            } else if (giftTitleId == R.string.aristocracy
                    && !LevelUtils.isAtLeastLevel1(AppState.userInfo.get().getAristocracyLevel())) {
                aristocracyView.setVisibility(View.VISIBLE);
                // An empty click listener makes the overlay clickable, so taps on it are consumed
                // rather than passed to the grid behind it.
                aristocracyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                rootView.findViewById(R.id.btn_gift_aristocracy_active).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the aristocracy web page built from LevelUtils.buildUrl(3), titled
                        // with the aristocracy string.
                        PageLauncher.openWebPage(getActivity(),getString(R.string.aristocracy), LevelUtils.buildUrl(3),null);
                    }
                });
            }
        }

    }
    public void clearListener(){
        this.listener = null;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        refreshPages();
        // rootView, and so viewPager, can be reused when the view is re-created. Clearing first
        // stops page listeners from stacking up.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previous page so the indicator can move its mark from that page to the
            // new one.
            int lastPosition = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicatorView.updateSelection(lastPosition, position);
                lastPosition = position;
                // Redraws the newly shown page so its highlight matches the current selection. Any
                // exception from the lookup or cast is printed and ignored.
                try {
                    GridView gridView = pageAdapter.getGridView(position);
                    GiftGridAdapter gridAdapter = (GiftGridAdapter) gridView.getAdapter();
                    gridAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // giftTitleId stays 0 without arguments. The list is replaced only when the argument list
        // is non-empty; otherwise the initial empty list stays.
        if(bundle!=null){
            giftTitleId = bundle.getInt(KEY_GIFT_TITLE_ID);
            List<UserGift> gifts = bundle.getParcelableArrayList(KEY_GIST_LIST_DATA);
            if(gifts!=null&&gifts.size()>0){
                giftList = gifts;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only once; later calls return the same view.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_gift,container,false);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a change in the user's aristocracy level or pack contents is
        // shown again.
        updateAristocracyView();
    }

    /**
     * 根据每一页填充的数据源生成一个GridView
     *
     * @param tempGiftList 每页填充的数据源
     * @return 返回融合了数据源的GridView
     */
    private GridView createGridView(List<UserGift> tempGiftList) {
        Context context = getContext();
        if (context == null) {
            return null;
        }

        GridView gridView = new CustomGridView(context);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(columnCount);
        gridView.setVerticalSpacing(ResourceUtils.dpToPx(getContext(), 10.0F));
        GiftGridAdapter adapter = new GiftGridAdapter(context, tempGiftList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GiftGridAdapter adapter = (GiftGridAdapter) parent.getAdapter();
                UserGift userGift = adapter.getItem(position);
                Gift gift = userGift.getGift();
                // The highlight is applied in every grid of this fragment before the listener is
                // told.
                selectGift(gift.getGid());
                if (listener != null) {
                    // For example, a tap on position 3 while page 1 is showing gives 1 × 2 × 4 + 3
                    // = 11.
                    int giftPosition = viewPager.getCurrentItem() * rowCount * columnCount + position;
                    listener.onGiftClick(userGift, giftPosition);
                }
            }
        });
        gridAdapters.add(adapter);
        return gridView;
    }

    /**
     * 设置礼物点击事件监听
     *
     * @param listener 礼物点击监听
     */
    public void setOnGiftClickListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    /**
     * 礼物点击事件
     */
    public interface OnGiftClickListener {
        /**
         * @param index 礼物在列表中的位置
         */
        void onGiftClick(UserGift gift, int index);
    }

    /**
     * Passing -1 clears the highlight in every adapter this fragment has created.
     */
    public void selectGift(int gid){
        if(gridAdapters != null && gridAdapters.size() > 0){
            for(GiftGridAdapter adapter : gridAdapters){
                adapter.setSelectedGid(gid);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setGiftList(List<UserGift> giftList) {
        this.giftList = giftList;
        refreshPages();
    }
}
