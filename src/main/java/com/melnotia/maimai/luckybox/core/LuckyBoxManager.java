/*
 * Process-wide singleton that owns the lucky box's activity binding, its open animation and the
 * LuckyBoxFragment currently added. init must run first: it binds the activity, registers
 * LuckyBoxInfo with ClassRegistry and decodes the SVGA animation on a worker thread. It can also
 * fetch box info to decide whether the room icon rotates or hides. LuckyBoxInfo events posted on
 * EventBus reach receiveLuckyBoxInfo on the main thread. The fragment field doubles as the "is
 * open" state for show, showFragment and hideFragment. release tears all of this down, so the next
 * getInstance builds a fresh, re-registered manager.
 */
package com.melnotia.maimai.luckybox.core;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.melnotia.maimai.UserSession;
import com.melnotia.maimai.base.BaseException;
import com.melnotia.maimai.base.ResponseObserver;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.luckybox.R;
import com.melnotia.maimai.luckybox.api.LuckyBoxRequests;
import com.melnotia.maimai.luckybox.bean.LuckyBoxInfo;
import com.melnotia.maimai.luckybox.bean.LuckyBoxRewardInfo;
import com.melnotia.maimai.luckybox.component.RoomBoxHelper;
import com.melnotia.maimai.net.http.HttpResponse;
import com.melnotia.maimai.registry.ClassRegistry;
import com.melnotia.maimai.utils.ThreadUtils2;
import com.melnotia.maimai.utils.roomManager.RoomManagerUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LuckyBoxManager {
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LuckyBoxManager instance;

    private CompositeDisposable disposables;

    public static String OPEN_ANIM_PATH = "luckybox/luckybox_open.svga";

    /**
     * Written from the parser's completion callback and read by getVideoEntity; it stays null
     * until decoding finishes, or for good if decoding fails.
     */
    private SVGAVideoEntity videoEntity;

    private FragmentActivity activity;

    private SVGAParser svgaParser;

    private LuckyBoxFragment fragment;

    private static final Object LOCK = new Object();

    private void loadAnimation() {
        // Needs the bound activity, so this runs only after bindActivity.
        svgaParser = new SVGAParser(activity);
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Decoding happens once per manager; a later init reuses the entity it already
                // holds.
                if (videoEntity == null) {
                    svgaParser.decodeFromAssets(OPEN_ANIM_PATH, new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NonNull SVGAVideoEntity videoItem) {
                            videoEntity = videoItem;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On an out-of-memory failure a garbage collection is requested and
                            // the entity stays null.
                            if (e instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        }
                    });
                }
            }
        });
    }

    private void requestLuckyBoxInfo() {
        ClassRegistry.register(10000L, LuckyBoxInfo.class);
    }

    public SVGAVideoEntity getVideoEntity() {
        return videoEntity;
    }

    private LuckyBoxManager() {
        // Each new instance subscribes itself and release unsubscribes it, so the next instance
        // registers again.
        EventBusHelper.register(this);
    }

    public static LuckyBoxManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new LuckyBoxManager();
                }
            }
        }

        return instance;
    }

    public void show() {
        // Acts as a toggle: with no fragment it adds one that fetches its own data; otherwise it
        // removes the open one.
        if (fragment == null) {
            showFragment(null);
        } else {
            hideFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLuckyBoxInfo(LuckyBoxInfo info) {
        // Events without any slots are ignored entirely.
        if (info == null || info.getLuckyBoxRewardInfoList() == null
                || info.getLuckyBoxRewardInfoList().size() <= 0) {
            return;
        }
        // 有数据的时候不能马上显示
        // 我们显示一个旋转的图标
        if (!hasSelfReceived(info)) {
            // 如果自己还没领取则显示宝箱
            RoomBoxHelper.rotateRoomIcon();
        }

        // Only an open, visible fragment is refreshed; otherwise the event's data is not kept.
        if (fragment != null && fragment.isVisible()) {
            fragment.setInfo(info);
        }
    }

    public void showFragment(LuckyBoxInfo info) {
        // Without a bound activity there is no fragment manager to use, so nothing happens.
        if (activity == null) {
            return;
        }

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            fragment = LuckyBoxFragment.newInstance(info);
            ft.add(R.id.fl_room_toplayout, fragment);
            ft.commitAllowingStateLoss();
        } else {
            // An existing fragment is shown again if hidden, then given the new info, which
            // setInfo ignores when it is null.
            if (!fragment.isVisible()) {
                ft.show(fragment);
                ft.commitAllowingStateLoss();
            }

            fragment.setInfo(info);
        }
    }

    public void disposeRequests() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public static void init(FragmentActivity activity, boolean getinfo) {
        // bindActivity must come before loadData because loadAnimation builds its parser from the
        // activity.
        LuckyBoxManager.getInstance().bindActivity(activity);
        LuckyBoxManager.getInstance().loadData(getinfo);
    }

    private void bindActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void release() {
        EventBusHelper.unregister(this);
        // Clearing the static field makes the next getInstance construct a new manager, and this
        // one no longer receives events.
        instance = null;
        disposeRequests();
        fragment = null;
        activity = null;
    }

    private void loadData(boolean getinfo) {
        requestLuckyBoxInfo();
        loadAnimation();

        // With getinfo false, only the class registration and the animation load happen.
        if (!getinfo) return;

        // check detail
        Disposable d = LuckyBoxRequests.fetchLuckyBoxInfo(RoomManagerUtils.getMatchRoomId())
                .subscribeWith(new ResponseObserver<HttpResponse<LuckyBoxInfo>>() {
                    @Override
                    protected void onFailure(BaseException e) {
                        e.printStackTrace();
                    }

                    @Override
                    protected void onSuccess(HttpResponse<LuckyBoxInfo> response) {
                        // 如果已经显示则不处理
                        if (fragment == null && response != null && response.data != null
                                && response.data.getLuckyBoxRewardInfoList() != null
                                && response.data.getLuckyBoxRewardInfoList().size() > 0) {
                            // Reacts only when no fragment is open and the list is non-empty: for
                            // a user who already drew, the icon is hidden; otherwise it rotates.
                            if (hasSelfReceived(response.data)) {
                                // 直接隐藏按钮
                                RoomBoxHelper.setRoomBoxVisible(false);
                            } else {
                                RoomBoxHelper.rotateRoomIcon();
                            }
                        }
                    }
                });
        addDisposable(d);
    }

    public void hideFragment() {
        if (activity != null && fragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            if (transaction != null) {
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }

            // Cleared so that the next show or showFragment builds a new fragment instead of
            // reusing the removed one.
            fragment = null;
        }
    }

    public boolean hasSelfReceived(LuckyBoxInfo info) {
        if (info == null) return false;
        boolean is = false;

        // Both callers check that the list is non-empty before calling; the result is true as soon
        // as one slot's drawUid equals the current uid.
        for (LuckyBoxRewardInfo i : info.getLuckyBoxRewardInfoList()) {
            if (i.getDrawUid() == UserSession.getUid2()) {
                is = true;
                break;
            }
        }

        return is;
    }

    public void addDisposable(Disposable d) {
        // A disposed container accepts no more additions, so after disposeRequests a new one
        // replaces it.
        if (disposables == null || disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }

        disposables.add(d);
    }
}
