/*
 * Stores an object as Gson JSON in a string preference and keeps the last value read or written in
 * memory, so later reads skip parsing.
 */
package com.melnotia.maimai.property;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class ObjectProperty<T> extends Property<T> {

    private Type type;

    private volatile T cache;

    public ObjectProperty(String key, Type type, T defaultValue) {
        super(key, defaultValue);
        this.type = type;
    }

    @Override
    protected synchronized T decode() {
        if (cache != null) {
            return cache;
        }
        T result = null;
        String s = sp.getString(key, "");
        // An absent or empty string gives defaultValue, and a JSON syntax error gives null; a null
        // result leaves the cache empty, so the next get parses again.
        if (!TextUtils.isEmpty(s)) {
            try {
                result = new Gson().fromJson(s, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        } else {
            result = defaultValue;
        }
        cache = result;
        return cache;
    }

    @Override
    protected void encode(T value) {
        synchronized (this) {
            // The cache is set before the asynchronous write, so a get right after set returns
            // value without reading preferences.
            cache = value;
        }
        String json = new Gson().toJson(value, type);
        sp.edit().putString(key, json).apply();
    }
}
