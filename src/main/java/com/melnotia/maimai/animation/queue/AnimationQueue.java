/*
 * Schedules gift animations in per-type queues keyed by the Animatable's simple class name, each
 * with a pending and an active list, shared through a lazily created singleton. StaticGiftView and
 * HorizontalGiftView items are released by a Handler loop that plays the head of every such
 * pending list at once and repeats every 500 ms while anything was played. Other types play one at
 * a time: enqueue starts an item only when none of its type is active, and for the two SVGA types
 * each onStop starts the next. Each enqueue evicts the oldest active item once 20 of that type are
 * active.
 */
package com.melnotia.maimai.animation.queue;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melnotia.maimai.module.gifs.widget.HorizontalGiftView;
import com.melnotia.maimai.module.gifs.widget.StaticGiftView;
import com.melnotia.maimai.module.gifs.widget.SvgaGiftView;
import com.melnotia.maimai.module.gifs.widget.SvgaGiftView2;
import com.melnotia.maimai.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 1. StaticGiftView和HorizontalGiftView可以同时播放多个
 * 2. 其他的View只能是一个一个播放
 **/
public class AnimationQueue {
    //按间隔分发高优先级动画
    private Handler dispatchHandler;
    private static volatile AnimationQueue instance;
    /**
     * Keyed by getClass().getSimpleName(), so classes sharing a simple name share a queue;
     * addPending creates the entry in both maps together.
     */
    private Map<String, List<Animatable>> pendingMap;
    private Map<String, List<Animatable>> activeMap;
    private boolean enabled;
    /**
     * True while a dispatch message is queued or being handled, which keeps enqueue from starting
     * a second 500 ms loop.
     */
    private boolean dispatching;
    private final int maxSize = 20;
    private static Object lock = new Object();

    private AnimationQueue() {
        pendingMap = new HashMap<>();
        activeMap = new HashMap<>();
        enabled = true;
        dispatching = false;
        // The no-argument Handler binds to the Looper of the thread that first calls getInstance,
        // so that thread must have one, and handleMessage runs on it.
        dispatchHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //每次从每个高优先级队列取一个播放，有播放时500ms后再次分发
                boolean hasEvent = false;
                for (Iterator<Map.Entry<String, List<Animatable>>> i = pendingMap.entrySet().iterator(); i.hasNext(); ) {
                    Map.Entry<String, List<Animatable>> entry = i.next();
                    String key = entry.getKey();
                    if (isHighPriority(key)) {
                        List<Animatable> list = entry.getValue();
                        if (list != null && list.size() > 0) {
                            // One item per high-priority type per tick: with 3 StaticGiftViews and
                            // 1 HorizontalGiftView waiting, tick one plays two, the next two ticks
                            // play one each, and the fourth finds none and stops the loop.
                            Animatable Animatable = list.remove(0);
                            play(Animatable);
                            hasEvent = true;
                        }
                    }
                }
                if (hasEvent) {
                    dispatching = true;
                    dispatchHandler.sendEmptyMessageDelayed(0, 500);
                } else {
                    dispatching = false;
                }
            }
        };
    }

    private void play(final Animatable animatable) {
        // Relies on addPending having created this type's active list; the item counts as active
        // from here until its onStop.
        activeMap.get(animatable.getClass().getSimpleName()).add(animatable);
        animatable.setStateListener(new AnimationStateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onStop() {
                removeActive(animatable);
                String resName = animatable.getClass().getSimpleName();
                List<Animatable> pendingList = pendingMap.get(resName);
                // Only the SVGA types chain; for types in neither priority set the next pending
                // item waits until a later enqueue finds the active list empty.
                if (isLowPriority(resName)) {
                    if (pendingList != null && pendingList.size() > 0) {
                        Animatable Animatable = pendingList.remove(0);
                        play(Animatable);
                    }
                }
            }
        });
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // An item already playing is not restarted.
                if (!animatable.isPlaying()) {
                    animatable.start();
                }
            }
        });
    }

    private void removeActive(Animatable animatable) {
        String resName = animatable.getClass().getSimpleName();
        if (activeMap.containsKey(resName)) {
            List<Animatable> activeList = activeMap.get(resName);
            if (activeList != null) {
                activeList.remove(animatable);
            }
        }
    }

    /**
     * Double-checked locking; the volatile field makes the constructed queue visible to other
     * threads once assigned.
     */
    public static AnimationQueue getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnimationQueue();
                }
            }
        }
        return instance;
    }

    /**
     * While disabled, enqueue drops items; items already pending or active are left as they are.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void enqueue(Animatable animatable) {
        if (enabled) {
            if (animatable != null) {
                addPending(animatable);
                String resName = animatable.getClass().getSimpleName();
                if (isHighPriority(resName)) {
                    if (!dispatching) {
                        dispatching = true;
                        dispatchHandler.sendEmptyMessage(0);
                    }
                } else {
                    List<Animatable> activeList = activeMap.get(resName);
                    // The head of the pending list is the item just added when nothing was
                    // waiting, or the oldest waiting item otherwise.
                    if (activeList.size() <= 0) {
                        List<Animatable> pendingList = pendingMap.get(resName);
                        Animatable Animatable = pendingList.remove(0);
                        play(Animatable);
                    }
                }
            }
        }
    }

    private void addPending(Animatable animatable) {
        String resName = animatable.getClass().getSimpleName();
        List<Animatable> pendingList, activeList;
        if (pendingMap.containsKey(resName)) {
            pendingList = pendingMap.get(resName);
        } else {
            pendingList = Collections.synchronizedList(new ArrayList<Animatable>());
            pendingMap.put(resName, pendingList);
        }
        if (activeMap.containsKey(resName)) {
            activeList = activeMap.get(resName);
        } else {
            activeList = Collections.synchronizedList(new ArrayList<Animatable>());
            activeMap.put(resName, activeList);
        }
        // The cap counts active items, not pending ones: with 20 active of one type, the next
        // enqueue of that type removes the oldest active one, marks it not cacheable and cancels
        // it before queueing the new item.
        if (activeList.size() >= maxSize) {
            Animatable removeAnimatable = activeList.remove(0);
            if (removeAnimatable != null) {
                removeAnimatable.setCacheable(false);
                removeAnimatable.cancel2();
            }
        }
        pendingList.add(animatable);
    }

    private boolean isLowPriority(String resName) {
        return (TextUtils.equals(resName, SvgaGiftView.class.getSimpleName())) ||
                (TextUtils.equals(resName, SvgaGiftView2.class.getSimpleName()));
    }

    /**
     * Empties both maps without cancelling anything; a running item's later onStop then finds no
     * list to remove from and nothing to chain.
     */
    public void clear() {
        if (pendingMap != null) {
            pendingMap.clear();
        }
        if (activeMap != null) {
            activeMap.clear();
        }
    }

    private boolean isHighPriority(String resName) {
        return (TextUtils.equals(resName, StaticGiftView.class.getSimpleName())) ||
                (TextUtils.equals(resName, HorizontalGiftView.class.getSimpleName()));
    }
}
