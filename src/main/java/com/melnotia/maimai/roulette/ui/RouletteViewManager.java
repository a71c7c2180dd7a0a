/*
 * Singleton that owns the roulette fragment inside the room activity. It registers itself with
 * EventBus when built. init must run before showFragment, which returns silently without an
 * activity. release removes the fragment, unregisters, disposes the requests and clears the
 * instance. After that, the next getInstance makes a fresh manager that must be initialised again.
 */
package com.melnotia.maimai.roulette.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.registry.ClassRegistry;
import com.melnotia.maimai.roulette.R;
import com.melnotia.maimai.roulette.bean.RouletteInfo;
import com.melnotia.maimai.roulette.component.AppComponentCalls;
import com.melnotia.maimai.roulette.notify.RouletteRoundNotify;
import com.melnotia.maimai.roulette.notify.RouletteStateNotify;
import com.melnotia.maimai.roulette.notify.UserRouletteStateNotify;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 房间内view管理类
 */
public class RouletteViewManager {

    private final static Object LOCK = new Object();

    /**
     * Volatile so the unlocked null check in getInstance sees only a fully built manager.
     */
    private volatile static RouletteViewManager instance;

    /**
     * Created lazily in addDisposable and replaced once disposed. A disposed CompositeDisposable
     * would dispose any new item on arrival.
     */
    private CompositeDisposable disposables;

    /**
     * Null means no fragment is attached; toggleFragment and showFragment branch on this.
     */
    private RouletteFragment fragment;
    private FragmentActivity activity;

    /**
     * Registers once per instance; only release unregisters it.
     */
    private RouletteViewManager() {
        EventBusHelper.register(this);
    }

    /**
     * Sets the activity first and then registers the notify ids. A repeat call replaces the
     * activity and registers the same ids again.
     */
    public static void init(FragmentActivity activity) {
        RouletteViewManager.getInstance().setActivity(activity);
        RouletteViewManager.getInstance().registerNotifiers();
    }

    private void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public static RouletteViewManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RouletteViewManager();
                }
            }
        }
        return instance;
    }

    private void registerNotifiers() {
        registerNotifyTypes();
    }

    //注册通知类型
    private void registerNotifyTypes() {
        // Ties each numeric id to the notify class registered under it.
        ClassRegistry.register(1118L, UserRouletteStateNotify.class);
        ClassRegistry.register(1119L, RouletteStateNotify.class);
        ClassRegistry.register(1120L, RouletteRoundNotify.class);
    }

    /**
     * Disposes all tracked requests. The composite then can't be reused, which is why
     * addDisposable builds a new one.
     */
    public void cancelRequests() {
        if (null != disposables) {
            disposables.dispose();
        }
    }

    /**
     * 显示or取消大转盘window
     */
    public void toggleFragment() {
        // Opens a new fragment with no RouletteInfo when none exists, and otherwise removes the
        // current one.
        if (fragment == null) {
            showFragment(null);
        } else {
            removeFragment();
        }
    }

    /**
     * Runs on the main thread. It acts only when no fragment is open and the state is 1. In that
     * case it fills an enabled RouletteInfo with the notify's fields and calls rotateRoomIcon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouletteStateNotify(RouletteStateNotify notify) {
        if (fragment == null) {
            if (notify != null && notify.getState() == 1) {
                RouletteInfo info = new RouletteInfo();
                info.setRoomId(notify.getRoomId());
                info.setGameId(notify.getGameId());
                info.setPlayers(notify.getPlayers());
                info.setEnabled(true);
                info.setPriceAmount(notify.getPriceAmount());
                info.setTicket(notify.getTicket());
                info.setTicketNum(notify.getTicketNum());
                info.setMaxPlayer(notify.getMaxPlayer());
                info.setState(1);
                AppComponentCalls.rotateRoomIcon();
            }
        }
    }

    public void removeFragment() {
        if (activity == null || fragment == null) {
            return;
        }
        // commitAllowingStateLoss avoids the exception a commit throws after the activity has
        // saved its state. The cost is that the change can be lost if that state is restored.
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        if (transaction != null) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }
        // Cleared even if no transaction ran, so the next show builds a new fragment.
        fragment = null;
    }

    /**
     * Removes the fragment while the activity is still set, then unregisters and cancels requests.
     * Clearing instance last makes the next getInstance build a new manager.
     */
    public void release() {
        removeFragment();
        EventBusHelper.unregister(this);

        cancelRequests();
        fragment = null;
        activity = null;
        instance = null;
    }

    /**
     * The first call adds a fragment to R.id.fl_room_toplayout. Later calls show a hidden fragment
     * and reload it with the given info.
     */
    public void showFragment(RouletteInfo rouletteInfo) {
        if (activity == null) {
            return;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager()
                .beginTransaction();
        if (fragment == null) {
            fragment = RouletteFragment.newInstance(rouletteInfo);
            transaction.add(R.id.fl_room_toplayout, fragment);
            transaction.commitAllowingStateLoss();
        } else {
            if (!fragment.isVisible()) {
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
            // Runs even when the fragment was already visible, so a new game's info reaches it.
            fragment.loadRoulette(rouletteInfo);
        }
    }

    /**
     * Every disposable added here is disposed together by cancelRequests or release.
     */
    public void addDisposable(Disposable disposable) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }
}
