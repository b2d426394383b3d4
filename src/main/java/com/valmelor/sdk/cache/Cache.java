/*
 * Declares a keyed cache contract: lookup, existence check, insertion, refresh and removal of one
 * or all entries.
 */
package com.valmelor.sdk.cache;

public interface Cache<K, V> {

    void cleanUp();

    boolean exist(K key);

    V get(K key);

    void invalidate(K key);

    void invalidateAll();

    void put(K key, V value);

    void refresh(K key, V value);

}
