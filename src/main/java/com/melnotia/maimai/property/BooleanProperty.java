/*
 * Boolean preference stored under key; set writes it through apply().
 */
package com.melnotia.maimai.property;

public class BooleanProperty extends Property<Boolean> {


    public BooleanProperty(String key, Boolean defaultValue) {
        super(key, defaultValue);
    }


    public BooleanProperty(String key) {
        super(key);
    }

    @Override
    public Boolean decode() {
        // getBoolean takes a primitive default, so defaultValue is unboxed here and must be
        // non-null when decode runs.
        return sp.getBoolean(key, defaultValue);
    }

    @Override
    public void encode(Boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

}
