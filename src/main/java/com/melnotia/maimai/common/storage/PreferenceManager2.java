/*
 * Writes, reads and removes SharedPreferences values for a named file, or for the default
 * preferences when the name is empty or null, and tells listeners registered for that file about
 * each put or remove. The static put, get2 and remove2 do the storage work. put and remove2 then
 * call notifyListeners on the singleton, which copies the file's listener list under the lock and
 * hands the key to a worker thread. The singleton exists only after init, which
 * StorageProvider.onCreate calls, so getInstance returns null before that. Calls outside the three
 * preference paths go through invoke to an optional CallHandler.
 */
package com.melnotia.maimai.common.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melnotia.maimai.utils.ThreadUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreferenceManager2 implements StorageProvider.CallHandler {

    private static PreferenceManager2 instance;

    /**
     * Map key for listeners of the default preferences, since addListener and notifyListeners turn
     * a null file name into this value.
     */
    private final String defaultFileName = "DEFAULT_SP_FILENAME";

    /**
     * Maps each file name to the listeners watching it; addListener, removeListener and
     * notifyListeners guard it with this object's monitor.
     */
    private final Map<String, List<PreferenceListener>> listeners;
    private StorageProvider.CallHandler handler;

    private PreferenceManager2() {
        listeners = new HashMap<>();
    }

    public static PreferenceManager2 getInstance() {
        return instance;
    }

    static void init() {
        instance = new PreferenceManager2();
    }

    /**
     * Key reported to listeners when all values of a file were cleared.
     */
    public static final String CLEAR_ALL_KEY = "KEY_SHARED_PREFERENCE_CLEAR_ALL_VALUES";


    public static void remove2(Context context, String name, String key) {
        if (context == null) {
            return;
        }

        SharedPreferences sp;
        if (!TextUtils.isEmpty(name)) {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }

        // A null key clears every value of the file, and listeners then receive CLEAR_ALL_KEY
        // instead of null.
        if (key == null) {
            sp.edit().clear().apply();
            key = CLEAR_ALL_KEY;
        } else {
            sp.edit().remove(key).apply();
        }

        PreferenceManager2.getInstance().notifyListeners(name, sp, key);
    }


    public static void put(Context context, String name, String key, Object value) {

        if (context == null) {
            return;
        }

        SharedPreferences sp;
        if (!TextUtils.isEmpty(name)) {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }

        // Only these six types are written; a Double is stored as its toString text, e.g. 1.5
        // becomes "1.5", which get2 parses back. Any other value writes nothing, yet the listeners
        // below are still notified.
        if (value instanceof Boolean) {
            sp.edit().putBoolean(key, (Boolean) value).apply();
        } else if (value instanceof Integer) {
            sp.edit().putInt(key, (Integer) value).apply();
        } else if (value instanceof String) {
            sp.edit().putString(key, (String)value).apply();
        } else if (value instanceof Float) {
            sp.edit().putFloat(key, (Float) value).apply();
        } else if (value instanceof Long) {
            sp.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Double) {
            sp.edit().putString(key, value.toString()).apply();
        }

        PreferenceManager2.getInstance().notifyListeners(name, sp, key);
    }

    /**
     * The returned Bundle holds the stored value under "value", with the default's type, or the
     * given default when the key is absent; a null context or a default of another type gives an
     * empty Bundle.
     */
    public static Bundle get2(Context context, String name, String key, Object value) {

        Bundle result = new Bundle();
        if (context == null) {
            return result;
        }

        final SharedPreferences sp;
        if (!TextUtils.isEmpty(name)) {
            sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            sp = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (value instanceof Boolean) {
            result.putBoolean("value", sp.getBoolean(key, (Boolean) value));
        } else if (value instanceof Integer) {
            result.putInt("value", sp.getInt(key, (Integer) value));
        } else if (value instanceof String) {
            result.putString("value", sp.getString(key, (String) value));
        } else if (value instanceof Float) {
            result.putFloat("value", sp.getFloat(key, (Float) value));
        } else if (value instanceof Long) {
            result.putLong("value", sp.getLong(key, (Long) value));
        } else if (value instanceof Double) {
            // doubles are stored as strings
            final String ret = sp.getString(key, null);
            // The default is kept when the stored string is missing, empty or not a number, e.g. a
            // stored "abc" with default 2.0 yields 2.0.
            double retValue = (Double) value;
            if (!TextUtils.isEmpty(ret)) {
                try {
                    retValue = Double.parseDouble(ret);
                } catch (Exception e) {
                }
            }
            result.putDouble("value", retValue);
        }
        return result;

    }


    /**
     * Lists allow duplicates, so adding the same listener twice makes it called twice per change.
     */
    public synchronized void addListener(String sharedFileName, PreferenceListener listener) {
        if (sharedFileName == null) {
            sharedFileName = defaultFileName;
        }

        List<PreferenceListener> list = listeners.get(sharedFileName);
        if (list == null) {
            list = new ArrayList<>();
        }

        list.add(listener);

        listeners.put(sharedFileName, list);
    }

    /**
     * Removes the listener's first occurrence from every file's list; emptied lists stay in the
     * map.
     */
    public synchronized void removeListener(PreferenceListener listener) {

        for (List<PreferenceListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    void notifyListeners(String sharedFileName, final SharedPreferences sp, final String key) {
        // Only null is mapped to the default key here; an empty name is looked up under its own
        // entry.
        if (sharedFileName == null) {
            sharedFileName = defaultFileName;
        }

        final List<PreferenceListener> listenerList;
        synchronized (this) {
            List<PreferenceListener> registered = listeners.get(sharedFileName);
            if (registered == null || registered.size() == 0) {
                return;
            }
            // With this snapshot, listeners can be added or removed while the callbacks run
            // without changing this round or touching the shared list outside the lock.
            listenerList = new ArrayList<>(registered);
        }

        // The task iterates a copy of the registered list.
        ThreadUtils2.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                for (PreferenceListener listener : listenerList) {
                    listener.onChanged(sp, key);
                }
            }
        });

    }

    public void setHandler(StorageProvider.CallHandler handler) {
        this.handler = handler;
    }

    @Override
    public Bundle invoke(@NonNull String method, String arg, Bundle extras) {
        // The field is read once, so the null check and the call use the same handler even if
        // setHandler runs in between; with no handler the result is null.
        StorageProvider.CallHandler handler = this.handler;
        if (handler != null) {
            return handler.invoke(method, arg, extras);
        }
        return null;
    }
}
