package com.melnotia.maimai.utils;

import android.support.v7.widget.RecyclerView;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps, per adapter, the set of items the adapter has been given (by the items' equals and
 * hashCode): a new data set replaces it, appended data is added to it. The adapter releases its
 * tracker when it is detached from its RecyclerView.
 */
public class AdapterDataTracker {

    private static final Map<RecyclerView.Adapter<?>, AdapterDataTracker> TRACKERS = new WeakHashMap<>();

    private final Set<Object> items = new LinkedHashSet<>();

    private AdapterDataTracker() {
    }

    public static synchronized AdapterDataTracker of(RecyclerView.Adapter<?> adapter) {
        AdapterDataTracker tracker = TRACKERS.get(adapter);
        if (tracker == null) {
            tracker = new AdapterDataTracker();
            TRACKERS.put(adapter, tracker);
        }
        return tracker;
    }

    /** replaceAll: the data replaces the adapter's items (setNewData); otherwise it is appended. */
    public synchronized void track(Collection<?> data, boolean replaceAll) {
        if (replaceAll) {
            items.clear();
        }
        if (data != null) {
            items.addAll(data);
        }
    }

    public void release() {
        synchronized (AdapterDataTracker.class) {
            TRACKERS.values().remove(this);
        }
        synchronized (this) {
            items.clear();
        }
    }
}
