/*
 * Keeps a list of values per key in a LinkedHashMap, so keys iterate in first-insertion order, and
 * forwards the Map operations to it. addValue appends to a key's list and creates a LinkedList the
 * first time the key is seen, whereas put replaces the whole list.
 */
package app.analytics;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the MultiMap interface based on a {@link LinkedHashMap}.
 */
public class LinkedMultiMap<K, V> implements MultiMap, Cloneable {
    public final Map<K, List<V>> map;

    public LinkedMultiMap() {
        map = new LinkedHashMap<K, List<V>>();
    }

    public LinkedMultiMap(Map<K, List<V>> map) {
        this.map = new LinkedHashMap<K, List<V>>(map);
    }

    public void addValue(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new LinkedList<V>();
            map.put(key, list);
        }
        list.add(value);
    }

    public void clear() {
        map.clear();
    }

    public Object clone() {
        // The copy has its own map but shares the value lists, so appending to an existing key's
        // list through either copy shows in both.
        return new LinkedMultiMap<K, V>(this);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    /**
     * Compares whole lists, so after addValue(k, x), containsValue(x) is false and only a list
     * equal to [x] matches.
     */
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public Set<java.util.Map.Entry<K, List<V>>> entrySet() {
        return map.entrySet();
    }

    public boolean equals(Object o) {
        return map.equals(o);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    public int hashCode() {
        return map.hashCode();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public Object put(Object key, Object value) {
        // The value must be a List or the cast throws ClassCastException; the key's previous list,
        // or null, is returned.
        List<V> list = (List<V>) value;
        return map.put((K) key, list);
    }

    public void putAll(Map m) {
        map.putAll(m);
    }

    public Object remove(Object key) {
        return map.remove(key);
    }

    public int size() {
        return map.size();
    }

    public String toString() {
        return map.toString();
    }

    public java.util.Collection<List<V>> values() {
        return map.values();
    }
}
