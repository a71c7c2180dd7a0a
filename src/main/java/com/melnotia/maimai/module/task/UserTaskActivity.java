/*
 * Hosts the task screen: a two-page pager of TaskListFragment instances with a tab indicator, plus
 * a sign-in button. The button loads the daily sign list and opens TaskSignDialog. initViews does
 * all setup from onCreate. The dialog the button opens is kept in signDialog so onDestroy can
 * close it along with the activity.
 */
package com.melnotia.maimai.module.task;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mika.alo.R;
import com.melnotia.maimai.base.BaseActivity;
import com.melnotia.maimai.base.BaseDialogFragment;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.PagerFragmentAdapter;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.net.http.MaiMaiAgent;
import com.melnotia.maimai.net.model.task.TaskDaily;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class UserTaskActivity extends BaseActivity {

    private ViewPager viewPager;
    private PagerFragmentAdapter pagerAdapter;
    private List<String> tabTitles = new ArrayList<>();
    private MagicIndicator tabIndicator;
    /**
     * Holds the last sign dialog opened from the button; each successful tap replaces it.
     */
    BaseDialogFragment signDialog;
    TextView signInButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_task;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        signInButton = findViewById(R.id.task_sign_in);

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator is hidden in the observer's onFinish rather than in each
                // outcome, so it goes away on success and on failure.
                showLoading();
                addDisposable(MaiMaiAgent.getTaskSignList().subscribeWith(new ResponseObserver<HttpResponse<TaskDaily>>() {

                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            ToastUtils.show(e.getMessage());
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissLoading();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<TaskDaily> response) {
                        // This path does not check isSignedToday as TaskSignHelper.showSignDialog
                        // does, so the dialog opens even when today is already signed. The
                        // dialog's own button then shows the signed state from the data.
                        if (response.success) {
                            TaskDaily task = response.data;
                            signDialog = TaskSignDialog.newInstance(task);
                            signDialog.showAllowingStateLoss(getSupportFragmentManager(), "SignTaskDialog");
                        }
                    }
                }));
            }
        });

        // vp and indicator
        viewPager = findViewById(R.id.vp_task);
        tabIndicator = findViewById(R.id.mic_task);

        // tab titles
        tabTitles.add(ResourceUtils.getString(R.string.tasks_improvement));
        // Titles and fragments are added in the same order, so tab 0 is the improvement list and
        // tab 1 the daily list.
        tabTitles.add(ResourceUtils.getString(R.string.tasks_daily_sign));
        List<Fragment> fragments = new ArrayList<>();

        fragments.add(TaskListFragment.newInstance(TaskListFragment.TYPE_IMPROVEMENT));
        fragments.add(TaskListFragment.newInstance(TaskListFragment.TYPE_DAILY));


        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows the pager adapter, so a new page needs both a fragment and
                // a title.
                return pagerAdapter.getCount();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setNormalColor(Color.parseColor("#979797"));
                titleView.setSelectedColor(Color.parseColor("#333330"));
                titleView.setTextSize(16);
                // Each title reads its text from the pager adapter and, when clicked, moves the
                // pager to its own index. The index is final so the listener can capture it.
                titleView.setText(pagerAdapter.getPageTitle(index));

                titleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });

                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(ResourceUtils.dpToPx(getContextForDialog(), 4));
                indicator.setLineWidth(ResourceUtils.dpToPx(getContextForDialog(), 21));
                indicator.setColors(ResourceUtils.getColor(R.color.app_main));
                indicator.setMode(2);
                indicator.setRoundRadius(ResourceUtils.dpToPx(getContextForDialog(), 2));

                return indicator;

            }
        });
        tabIndicator.setNavigator(commonNavigator);
        // Links the indicator to the pager so that swiping between pages also moves the selected
        // tab.
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a sign dialog still open when the activity is destroyed; allowing state loss lets
        // this run after the activity has saved its state.
        if (signDialog != null) {
            signDialog.dismissAllowingStateLoss();
        }
    }
}
