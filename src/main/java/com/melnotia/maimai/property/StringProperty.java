/*
 * String preference stored under key; get returns defaultValue when the key is absent, which is
 * null if the key-only constructor was used.
 */
package com.melnotia.maimai.property;

public class StringProperty extends Property<String> {


    public StringProperty(String key, String defaultValue) {
        super(key, defaultValue);
    }


    public StringProperty(String key) {
        super(key);
    }

    @Override
    public String decode() {
        return sp.getString(key, defaultValue);
    }

    @Override
    public void encode(String value) {
        sp.edit().putString(key, value).apply();
    }

}
