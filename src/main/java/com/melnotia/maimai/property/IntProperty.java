/*
 * Integer preference stored under key in the shared default preferences.
 */
package com.melnotia.maimai.property;

public class IntProperty extends Property<Integer> {


    public IntProperty(String key) {
        super(key);
    }

    public IntProperty(String key, Integer defaultValue) {
        super(key, defaultValue);
    }

    @Override
    public Integer decode() {
        // getInt takes a primitive default, so defaultValue is unboxed here and must be non-null
        // when decode runs.
        return sp.getInt(key, defaultValue);
    }

    @Override
    public void encode(Integer value) {
        sp.edit().putInt(key, value).apply();
    }

}
