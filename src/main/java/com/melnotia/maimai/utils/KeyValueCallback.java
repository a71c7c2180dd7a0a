package com.melnotia.maimai.utils;

/**
 * 作 用: Key - Value 回调接口
 */
public interface KeyValueCallback<K, V> {
    /**
     * Called once per key with its value.
     */
    void accept(K k, V v);
}
