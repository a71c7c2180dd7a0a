/*
 * Keeps one RouletteManager for the process. It places and removes the roulette fragment in the
 * room activity, preloads the four SVGA animations the board uses and maps roulette message types
 * to their notification classes. start(activity) must run first: showFragment and hideFragment
 * return early while no activity is set. The instance listens on EventBus from construction until
 * release. While no fragment is open, it reacts to a game start by animating the room's roulette
 * entry icon. Gift loading and other Rx work added through addDisposable is cancelled together by
 * dispose.
 */
package com.melnotia.maimai.tarot.roulette;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.melnotia.maimai.bus.EventBusHelper;
import com.melnotia.maimai.registry.ClassRegistry;
import com.melnotia.maimai.tarot.R;
import com.melnotia.maimai.tarot.bean.TarotInfo;
import com.melnotia.maimai.tarot.cache.GiftCache;
import com.melnotia.maimai.tarot.component.AppComponentHelper;
import com.melnotia.maimai.tarot.notify.TarotRoundNotify;
import com.melnotia.maimai.tarot.notify.TarotStateNotify;
import com.melnotia.maimai.tarot.notify.TarotUserStateNotify;
import com.melnotia.maimai.utils.ThreadUtils2;

import org.jetbrains.annotations.NotNull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RouletteManager {

    /**
     * volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile RouletteManager instance;
    private static final Object LOCK = new Object();
    private RouletteFragment fragment;
    private FragmentActivity activity;
    private io.reactivex.disposables.CompositeDisposable disposables;
    private SVGAParser svgaParser;
    private SVGAVideoEntity goldEntity;
    private SVGAVideoEntity blueEntity;
    private SVGAVideoEntity turnCardEntity;
    private SVGAVideoEntity brokenCardEntity;

    public static RouletteManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RouletteManager();
                }
            }
        }
        return instance;
    }

    private RouletteManager() {
        // Registration happens once per instance; release unregisters it, and the next getInstance
        // builds and registers a new one.
        EventBusHelper.register(this);
    }

    /**
     * Registers message types, starts the animation decoding and loads gifts from storage before
     * fetching them. The fetch is tracked so dispose can cancel it.
     */
    private void init() {
        registerMessages();
        loadSvgas();
        GiftCache.loadFromStorage();
        addDisposable(GiftCache.fetchGifts(activity));
    }

    /**
     * 初始化SVGA资源
     */
    private void loadSvgas() {
        // The parser is built with the current activity, and decoding runs off the main thread.
        // Each entity is decoded only while its field is still null, so a second start skips the
        // ones that are done.
        svgaParser = new SVGAParser(activity);
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                if (goldEntity == null) {
                    svgaParser.decodeFromAssets("tarot/gold.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                            goldEntity = videoItem;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On an out-of-memory error a collection is requested and the entity
                            // stays null, so its getter keeps returning null.
                            if (e instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        }
                    });
                }
                if (blueEntity == null) {
                    svgaParser.parse("tarot/blue.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                            blueEntity = videoItem;
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        }
                    });
                }
                // 翻转卡牌
                if (turnCardEntity == null) {
                    svgaParser.parse("tarot/turn_card.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                            turnCardEntity = videoItem;
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        }
                    });
                }
                // 卡牌破裂
                if (brokenCardEntity == null) {
                    svgaParser.parse("tarot/card_broken.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                            brokenCardEntity = videoItem;
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e instanceof OutOfMemoryError) {
                                System.gc();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 注册接收的消息
     */
    private void registerMessages() {
        // Binds three numeric message types to the notification classes that the fragment's
        // subscriber methods receive.
        ClassRegistry.register(1121L, TarotUserStateNotify.class);
        ClassRegistry.register(1122L, TarotStateNotify.class);
        ClassRegistry.register(1123L, TarotRoundNotify.class);
    }

    /**
     * 金色框框
     */
    public SVGAVideoEntity getGoldEntity() {
        return goldEntity;
    }

    /**
     * 蓝色框框
     */
    public SVGAVideoEntity getBlueEntity() {
        return blueEntity;
    }

    /**
     * 翻转框框
     */
    public SVGAVideoEntity getTurnCardEntity() {
        return turnCardEntity;
    }

    /**
     * 卡牌破碎
     */
    public SVGAVideoEntity getBrokenCardEntity() {
        return brokenCardEntity;
    }

    /**
     * Sets the activity before init, because init needs it for the parser and the gift fetch.
     */
    public static void start(FragmentActivity activity) {
        getInstance().setActivity(activity);
        getInstance().init();
    }

    private void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void dispose() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * Opens the board without data, which makes it fetch the room, or closes it if it is open.
     */
    public void toggle() {
        if (fragment == null) {
            showFragment(null);
        } else {
            hideFragment();
        }
    }

    /**
     * Clears the singleton too, so the next getInstance creates a fresh manager with no activity
     * until start is called again.
     */
    public void release() {
        EventBusHelper.unregister(this);
        dispose();
        this.fragment = null;
        this.activity = null;
        this.instance = null;
    }


    public void showFragment(TarotInfo info) {
        if (activity == null) {
            return;
        }
        // Rotation is turned off while the board is open and turned back on in hideFragment.
        AppComponentHelper.setRotateEnabled(false);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (fragment == null) {
            // A new fragment is added into the room's top container. An existing one is shown
            // again if needed and reloaded with info.
            fragment = RouletteFragment.newInstance(info);
            ft.add(R.id.fl_room_toplayout, fragment);
            ft.commitAllowingStateLoss();
        } else {
            if (!fragment.isVisible()) {
                ft.show(fragment);
                ft.commitAllowingStateLoss();
            }
            fragment.loadRoomInfo(info);
        }
    }

    public void hideFragment() {
        if (activity == null) {
            return;
        }
        if (fragment == null) {
            return;
        }
        AppComponentHelper.setRotateEnabled(true);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        if (ft != null) {
            // The fragment is removed, not hidden, and the field is cleared, so the next show
            // builds a new fragment.
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
        this.fragment = null;
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it at once, so a new one is
     * created after dispose.
     */
    public void addDisposable(io.reactivex.disposables.Disposable d) {
        if (disposables == null || disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }
        disposables.add(d);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRouletteStateNotify(TarotStateNotify event) {
        // Acts only while no board is open; an open fragment handles state notifications itself.
        if (fragment != null) {
            return;
        }
        if (event == null) {
            return;
        }
        // A new game (state 1) while the board is closed animates the room's roulette entry icon.
        if (event.state == 1) {
            TarotInfo info = new TarotInfo();
            info.setRoomId(event.roomId);
            info.setGameId(event.gameId);
            info.setPlayers(event.players);
            info.setRouletteEnable(true);
            info.setMaxPlayer(event.maxPlayer);
            info.setState(1);
            // 要把轮盘入口打开
            AppComponentHelper.rotateRoomIcon();
        }
    }
}
