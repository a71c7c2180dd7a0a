/*
 * Long preference stored under key in the shared default preferences.
 */
package com.melnotia.maimai.property;

public class LongProperty extends Property<Long> {


    public LongProperty(String key) {
        super(key);
    }

    public LongProperty(String key, Long defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public Long decode() {
        // getLong takes a primitive default, so defaultValue is unboxed here and must be non-null
        // when decode runs.
        return sp.getLong(key, defaultValue);
    }

    @Override
    public void encode(Long value) {
        sp.edit().putLong(key, value).apply();
    }

}
