/*
 * Base for typed preference properties: get and set only delegate to the subclass's decode and
 * encode, which all work against one shared SharedPreferences instance.
 */
package com.melnotia.maimai.property;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.melnotia.maimai.core.util.AppContext;

public abstract class Property<V> {

    /**
     * Created once when the class initializes, so AppContext must already hold the application
     * context before any property is first touched.
     */
    protected static SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppContext.get());

    protected V defaultValue;

    protected String key;

    Property(String key, V defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    Property(String key) {
        this.key = key;
    }

    protected abstract V decode();

    protected abstract void encode(V value);

    public V get() {
        return decode();
    }

    public void set(V value) {
        encode(value);
    }
}
