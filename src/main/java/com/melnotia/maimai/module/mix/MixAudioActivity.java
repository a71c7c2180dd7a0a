/*
 * Hosts the mix screen: a ViewPager with the user's music library and popular songs, and a tab
 * strip bound to it. onCreate reads the cover URL extra and then builds the pager and indicator. A
 * room event handler closes the screen once the current room no longer allows mix playback.
 */
package com.melnotia.maimai.module.mix;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.PagerFragmentAdapter;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.module.chatroom.ChatRoomResults;
import com.melnotia.maimai.module.mix.fragment.HotAudioFragment;
import com.melnotia.maimai.module.mix.fragment.MyAudioFragment;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;
import com.melnotia.maimai.utils.roomManager.RoomUtils;
import com.melnotia.maimai.utils.roomManager.pojo.EPermissionPlayMix;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 混音页面
 */
public class MixAudioActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    public static final String COVER_URL_EXTRA = "AUDIO_COVER_URL";
    /**
     * The page order is set by setupFragments: index 0 is the library and index 1 is popular
     * songs, matching tabTitles.
     */
    List<Fragment> fragments;

    public String coverUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mix_audio;
    }

    /**
     * Resolved when the activity object is built. The tab count and titles come from this array,
     * so it must keep the same order and length as the fragments list.
     */
    String[] tabTitles = new String[]{ResourceUtils.getString(R.string.room_music_library), ResourceUtils.getString(R.string.room_pop_songs)};

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles across the full width of the strip.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(ResourceUtils.getColor(R.color.white_transparent_40));
                colorTransitionPagerTitleView.setSelectedColor(ResourceUtils.getColor(R.color.music_select_color));
                colorTransitionPagerTitleView.setText(tabTitles[index]);
                colorTransitionPagerTitleView.setTextSize(18);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tab tap only moves the pager; ViewPagerHelper.bind carries the page
                        // change back to the indicator.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed width set below rather than at the
                // title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(getResources().getDimensionPixelOffset(R.dimen.dp25));
                indicator.setLineHeight(getResources().getDimensionPixelOffset(R.dimen.dp1));
                indicator.setColors(ResourceUtils.getColor(R.color.music_select_color));
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initViews() {
        initPager();
    }

    private void initPager() {
        magicIndicator = (MagicIndicator) findViewById(R.id.mic_mixaudio);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate the other list.
        viewPager.setOffscreenPageLimit(2);
        // The pager gets its adapter before initIndicator binds the indicator to it.
        setupFragments(viewPager);
        initIndicator();
        // Returning false leaves every touch to the pager, so swiping works as usual.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent, getStringExtra returns null, which replaces the empty default.
        coverUrl = getIntent().getStringExtra(COVER_URL_EXTRA);
        initViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionNotify(ChatRoomResults.RoomEmptyEvent event) {
        // Any permission other than CanPlay closes the screen, the same test the adapter makes
        // before play or pause.
        EPermissionPlayMix permissionPlayMix = RoomUtils.getPlayMixPermission(RoomManagerUtils.getCurrentRoom());
        if (permissionPlayMix != EPermissionPlayMix.EPermission_Play_Mix_CanPlay) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean shouldSetStatusBar() {
        // Applies a translucent status bar over the content here, then returns false.
        StatusBarUtils.setTranslucentForImageView(this, 0, null);
        StatusBarUtils.setStatusBarDarkMode(this, false);
        return false;
    }

    private void setupFragments(ViewPager mViewPager) {
        fragments = new ArrayList<>();
        MyAudioFragment myAudioFragment = new MyAudioFragment();
        fragments.add(myAudioFragment);
        HotAudioFragment hotAudioFragment = new HotAudioFragment();
        fragments.add(hotAudioFragment);
        // The adapter receives the fragments and titles together, so the pager's titles index into
        // the same array as the tab strip.
        PagerFragmentAdapter pagerFragmentAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        mViewPager.setAdapter(pagerFragmentAdapter);
    }
}
