/*
 * Base fragment that inflates a subclass layout, wires an optional title and back button, and runs
 * loadData lazily. onViewCreated, setUserVisibleHint and onHiddenChanged all update the
 * viewCreated and userVisible flags, and tryLazyLoad calls loadData only when both are set and a
 * load is still owed. Rx subscriptions gathered through addObserver are disposed in onDestroy,
 * while event bus registration from BindableFragment routes network events to onNetworkChanged.
 * Loading dialogs run through LoadingDialog on the main thread, placeholder states through a
 * StateLayoutHelper, and navigation through a host implementing FragmentSwitchListener.
 */
package com.melnotia.maimai.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnotia.log.Logger;
import com.melnotia.maimai.common.util.ResourceUtils;
import com.melnotia.maimai.event.NetConnectedEvent;
import com.melnotia.maimai.event.NetDisconnectedEvent;
import com.melnotia.maimai.net.NetUtils;
import com.melnotia.maimai.ui.StatusBarUtils;
import com.melnotia.maimai.ui.state.StateLayoutHelper;
import com.melnotia.maimai.ui.widget.LoadingDialog;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import tv.master.common.R;

/**
 * 基础碎片
 */
public abstract class BaseFragment extends BindableFragment {

    /**
     * Bundle key under which onSaveInstanceState stores isHidden(); onCreate reads it back to
     * restore the hidden or shown state.
     */
    private static final String KEY_IS_HIDDEN = "SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN";
    /**
     * 是否缺少对应的model
     */
    private boolean needLoad =true;
    /**
     * Set through setPendingLoad to ask for another loadData at the next moment the view exists
     * and is visible; needLoad, true until the first load, covers the first one, and tryLazyLoad
     * clears both.
     */
    private boolean pendingLoad=false;

    private String tag = getClass().getSimpleName();

    /**
     * Set in onAttach(Activity); holds the host activity as a Context.
     */
    protected Context activity;

    /** 是否可以见，为了懒加载 **/
    private boolean userVisible;

    /** view是否创建完，为了懒加载 **/
    private boolean viewCreated;

    protected FragmentSwitchListener listener;

    /**
     * Construction time in elapsed milliseconds; each lifecycle log prints how long after
     * construction that callback ran.
     */
    private long createTime = SystemClock.elapsedRealtime();
    private View backButton;

    private CompositeDisposable disposables;
    /**
     * Set in onCreateView.
     */
    private View rootView;

    /**
     * Created lazily by showLoadingDialog and set back to null only by dismissLoading when it is
     * showing.
     */
    private LoadingDialog loadingDialog;
    protected StateLayoutHelper placeholderView;


    /**
     * Shows a generic error toast and returns false when NetUtils reports no network;
     * onViewCreated calls it on every view creation.
     */
    protected boolean checkNetwork() {
        if (!NetUtils.isNetworkAvailable()) {
            showError2();
            return false;
        }
        return true;
    }

    public void addObserver(Disposable disposable) {
        // A disposed CompositeDisposable disposes anything added to it at once, so after
        // disposeComposite a fresh composite is created to keep later subscriptions alive.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void dismiss() {
        // Removes this fragment from its manager; commitAllowingStateLoss lets the removal run
        // even after state is saved, though it is then not recorded in that saved state.
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (ft != null) {
                ft.remove(this);
                ft.commitAllowingStateLoss();
            }
        }
    }

    public void disposeComposite() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Posted to the main thread. A showing dialog is dismissed and released whatever the
     * fragment's visibility.
     */
    public void dismissLoading() {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A dialog that exists but was never shown is kept, so the next showLoadingDialog
                // reuses it with its original message and progress.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });

    }

    /**
     * Looks up inside rootView, so it works only after onCreateView; the generic return type lets
     * callers skip casts.
     */
    public final <V extends View> V findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    public View getRootView() {
        return rootView;
    }

    public boolean isNeedLoad() {
        return needLoad;
    }

    /**
     * 该方法提供子类可见状态这个信息
     */
    public boolean isUserVisible() {
        return userVisible;
    }

    public boolean isViewCreated() {
        return viewCreated;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // A clickable root consumes touches, so taps on empty areas do not fall through to views
        // of a fragment underneath.
        if (view != null) view.setClickable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.withTag(tag).warn(getClass().getSimpleName() + ".onConfigurationChanged() " + (SystemClock.elapsedRealtime() - createTime));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.withTag(tag).warn(getClass().getSimpleName() + ".onCreate() " + (SystemClock.elapsedRealtime() - createTime));
        // After recreation, the hidden flag saved by onSaveInstanceState is reapplied with a hide
        // or show transaction before super.onCreate, so a fragment that was hidden stays hidden.
        if (savedInstanceState != null) {
            boolean isHideState = savedInstanceState.getBoolean(KEY_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isHideState) ft.hide(this); else ft.show(this);
            ft.commitAllowingStateLoss();
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates getLayoutId() without attaching, since the container attaches it;
        // onViewInflated runs next, before onViewCreated calls initViews.
        rootView = inflater.inflate(getLayoutId(), container, false);
        onViewInflated();
        return rootView;
    }

    @Override
    public void onDestroy() {
        Logger.withTag(tag).warn(getClass().getSimpleName() + ".onDestroy() " + (SystemClock.elapsedRealtime() - createTime));
        // Rx work is disposed before super.onDestroy, where BindableFragment unregisters from the
        // event bus.
        disposeComposite();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger.withTag(tag).warn(getClass().getSimpleName() + ".onDestroyView() " + (SystemClock.elapsedRealtime() - createTime));
        // Clearing viewCreated stops tryLazyLoad from calling loadData while no view exists;
        // needLoad stays false, so a recreated view reloads only if setPendingLoad(true) was
        // called.
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference makes start* calls after detaching do nothing.
        listener= null;
    }

    /**
     * fragment隐藏到显示，可见状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reached when a FragmentTransaction shows or hides this fragment; showing may trigger the
        // lazy load.
        if (!hidden) {
            onVisible();
        }else {
            onInvisible();
        }
    }

    @Subscribe
    public void onNetWorkChange(NetConnectedEvent event) {
        onNetworkChanged();
    }

    @Override
    public void onPause() {
        Logger.withTag(tag).warn(getClass().getSimpleName() + ".onPause() " + (SystemClock.elapsedRealtime() - createTime));
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.withTag(tag).warn(getClass().getSimpleName() + ".onResume() " + (SystemClock.elapsedRealtime() - createTime));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_IS_HIDDEN, isHidden());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.withTag(tag).warn(getClass().getSimpleName() + ".onViewCreated() " + (SystemClock.elapsedRealtime() - createTime));
        super.onViewCreated(view, savedInstanceState);

        // Title and back button are found before the click listener is set, and viewCreated is
        // raised only after this setup, so loadData never sees a half-initialised view.
        this.initViews(view);
        this.initListener();
        checkNetwork();
        viewCreated = true;
        // Only ever raises userVisible. Example: a ViewPager calls setUserVisibleHint(true) before
        // the view exists, so onVisible sets userVisible but tryLazyLoad skips; the tryLazyLoad
        // below then performs the first load.
        if (getUserVisibleHint() && !isHidden()) userVisible = true;

        tryLazyLoad();


        // Subclasses return false from isStatusBarEnabled to leave the status bar alone; otherwise
        // it is tinted with app_fg_status, given the comm_title_ll view, and switched to dark
        // mode.
        if (isStatusBarEnabled()) {
            StatusBarUtils.setTranslucentForImageView(getActivity(),  getActivity().getResources().getColor(R.color.app_fg_status),
                    view.findViewById(R.id.comm_title_ll));
            StatusBarUtils.setStatusBarDarkMode(getActivity(), true);
        }

    }

    /**
     * fragment隐藏到不显示
     */
    protected void onInvisible() {
        userVisible = false;
    }

    public void onNetworkChanged() {
        if (NetUtils.isNetworkConnected())
            onNetworkConnected();
        else
            onNetworkDisconnected();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the stored hint rather than the argument; in a ViewPager, paging between
        // fragments drives onVisible and onInvisible this way.
        if (getUserVisibleHint()) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void onNetworkConnected() {
        Logger.withTag(tag).warn("onNetWorkConnect");
    }

    public void onNetworkDisconnected() {
        Logger.withTag(tag).warn("onNetWorkDisConnect");
    }

    /**
     * fragment显示到可见状态
     */
    protected void onVisible() {
        userVisible = true;
        // Runs on every transition to visible, but loadData fires only the first time or when
        // pendingLoad is set.
        tryLazyLoad();
    }

    protected void showError2() {
        ToastUtils.show(R.string.something_is_wrong_please_contact);
    }

    public void showLoading() {
        this.showLoadingWithMessage("");
    }

    protected abstract int getLayoutId();

    private void initListener() {
        // backButton is null when the layout has no comm_fg_back_btn, in which case no handler is
        // attached.
        if (backButton != null) backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });
    }

    protected void onBackClick(View v) {
        // Default back action; subclasses override it to intercept the back button.
        getActivity().onBackPressed();
    }

    private void initViews(View view) {
        // Applies any title stored by setTitle before the view existed.
        titleView = (TextView) view.findViewById(R.id.comm_fg_title);
        if (titleView != null) titleView.setText(titleText);
        backButton = view.findViewById(R.id.comm_fg_back_btn);

    }

    /**
     * Empty by default; subclasses fetch their data here, reached only through tryLazyLoad.
     */
    protected void loadData() {

    }

    /**
     * 视图已创建且可见时，首次或被标记为待加载时才加载数据
     */
    private void tryLazyLoad() {
        if (isViewCreated() && isUserVisible() && (pendingLoad || isNeedLoad())) {
            // Both flags are cleared before loadData runs, so a setPendingLoad(true) made during
            // loading survives until the next visible moment.
            pendingLoad = false;
            needLoad = false;
            loadData();
        }
    }

    @Subscribe
    public void onNetWorkChange(NetDisconnectedEvent event){
        onNetworkChanged();
    }

    public void setPendingLoad(boolean pendingLoad) {
        // Only schedules a reload for the next tryLazyLoad; it does not load at once even if the
        // fragment is visible.
        this.pendingLoad = pendingLoad;
    }

    public void showLoadingWithMessage(String message) {
        // Progress -1 skips setProgress, because only values of zero or more are applied; the
        // empty message set by showLoading leaves the text unset.
        showLoadingDialog(message, -1, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host becomes the navigation listener only if it implements FragmentSwitchListener;
        // otherwise start* calls do nothing.
        if (context instanceof FragmentSwitchListener) {
            listener = (FragmentSwitchListener) context;
        }
    }

    /**
     * Hook that runs after the root view is inflated and stored, before onCreateView returns.
     */
    protected void onViewInflated() {
    }

    public static class BaseEvent {

    }

    @Subscribe
    public void boringEvent(BaseEvent event) {
    }







    private TextView titleView;
    /**
     * Starts empty so initViews can always apply it; setTitle replaces it and also updates the
     * view when one exists.
     */
    private SpannableString titleText = new SpannableString("");
    public void setTitle(String titleTxt) {
        this.titleText = new SpannableString(titleTxt);
        if (titleView != null) titleView.setText(titleTxt);
    }

    public void setTitle(SpannableString titleTxt) {
        this.titleText = titleTxt;
        if (titleView != null) titleView.setText(titleTxt);
    }

    public void showPlaceholder(int placeholderType) {
        // Empty texts fall back to default strings for types 2 and 3; see updatePlaceholder.
        this.updatePlaceholder(placeholderType, "", "", null);
    }


    public void showPlaceholderAction(int placeholderType, View.OnClickListener onClickListener) {
        this.updatePlaceholder(placeholderType, "", "", onClickListener);
    }


    //######## loading control #################
    public void showLoadingWithProgress(String message, float progress) {
        showLoadingDialog(message, progress, false);
    }

    /**
     * Runs on the main thread. Message, progress and cancelable apply only when the dialog is
     * first created, with cancelable passed only to setCanceledOnTouchOutside. It is shown only
     * while the fragment is visible and resumed and the activity is not finishing; exceptions are
     * logged at debug level, not thrown.
     */
    public void showLoadingDialog(final String message, final float progress, final boolean cancelable) {
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(getContext());
                        if (progress >= 0) loadingDialog.setProgress(progress);
                        loadingDialog.setCanceledOnTouchOutside(cancelable);
                        if (!TextUtils.isEmpty(message)) loadingDialog.setMessage(message);
                    }

                    if (isVisible() && isResumed() && !getActivity().isFinishing()) {
                        loadingDialog.show();
                    }
                } catch (Exception e) {
                    Logger.withTag(tag).debug(e);
                }
            }
        });
    }



    //######## state control #################
    public void initPlaceholder(View anchorView) {
        // Until this is called, updatePlaceholder returns without doing anything.
        this.placeholderView = new StateLayoutHelper(anchorView);
    }


    /**
     * placeholderType: 0 还原, 1 加载中, 2 请求出错, 3 数据为空
     */
    public void updatePlaceholder(int placeholderType, String noticeHttp, String noticeEmpty, View.OnClickListener onClickListener) {
        if (placeholderView==null)return;
        // Loading is always hidden first; types outside 0 to 3 change nothing else.
        placeholderView.hideLoading();
        switch (placeholderType) {
            case 0:
                placeholderView.restore();
                break;
            case 1:
                placeholderView.showLoading();
                break;
            case 2:
                // Empty notice texts fall back to string resources; both error types go through
                // showError with the same click listener, which may be null.
                if (TextUtils.isEmpty(noticeHttp)){
                    noticeHttp= ResourceUtils.getString(R.string.retry);
                }
                placeholderView.showError(noticeHttp,onClickListener);
                break;
            case 3:
                if (TextUtils.isEmpty(noticeEmpty)){
                    noticeEmpty= ResourceUtils.getString(R.string.nothing_is_here);
                }
                placeholderView.showError(noticeEmpty,onClickListener);
                break;
        }
    }


    //######### fragment standard #################

    /**
     * NOTE: tree structure fragments nesting consideration
     * listener will be cover by the latest binding
     *
     */
    public interface FragmentSwitchListener {
        public void onFragmentSwitch(Fragment fromFragment, Fragment fragment);
    }

    public void startFragment(Fragment fragment) {
        // A fresh empty Bundle means the target always receives arguments.
        startFragmentWithArgs(fragment, new Bundle());
    }

    public void startFragmentWithArgs(Fragment fragment, Bundle args) {
        // Arguments are set only when a listener exists; the host performs the actual switch.
        if (listener != null) {
            fragment.setArguments(args);
            listener.onFragmentSwitch(this, fragment);
        }
    }

    public void startFragmentOfClassWithArgs(Class<? extends Fragment> clazz, Bundle args) {
        if (listener != null) {
            try {
                // Reflection needs an accessible no-argument constructor; on failure the stack
                // trace is printed and no switch happens.
                startFragmentWithArgs(clazz.newInstance(), args);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void startFragmentOfClass(Class<? extends Fragment> clazz) {
        startFragmentOfClassWithArgs(clazz, new Bundle());
    }


    public boolean isStatusBarEnabled(){
        // Default true; onViewCreated styles the status bar when it is.
        return true;
    }
}
