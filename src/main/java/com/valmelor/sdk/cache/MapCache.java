/*
 * Implements the cache contract over an insertion-ordered hash map with no size limit or expiry.
 * cleanUp and invalidateAll both empty it, and put and refresh both overwrite any existing value.
 */
package com.valmelor.sdk.cache;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapCache<K, V> implements Cache<K, V> {

    private final Map<K, V> entries;

    public MapCache() {
        // LinkedHashMap keeps insertion order, and putting an existing key again keeps that key's
        // original position.
        entries = new LinkedHashMap<>();
    }

    @Override
    public void cleanUp() {
        entries.clear();
    }

    @Override
    public boolean exist(K key) {
        return entries.containsKey(key);
    }

    @Override
    public V get(K key) {
        // Returns null both for a missing key and for a key stored with a null value; exist tells
        // the two apart.
        return entries.get(key);
    }

    @Override
    public void invalidate(K key) {
        entries.remove(key);
    }

    @Override
    public void invalidateAll() {
        entries.clear();
    }

    @Override
    public void put(K key, V value) {
        entries.put(key, value);
    }

    @Override
    public void refresh(K key, V value) {
        entries.put(key, value);
    }

}
