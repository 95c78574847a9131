package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.HashMap;
import java.util.Map;

public class MapCache<K,V> extends AbstractCache<K,V> {
    private final HashMap<K, Node2<K,V>> nodes = new HashMap<K,Node2<K,V>>();

    @Override
    protected Node2<K, V> findNode(K key) {
        return nodes.get(key);
    }

    public boolean contains(K key) {
        return nodes.containsKey(key);
    }

    /**
     * put never overwrites an entry. For an existing key it returns the stored value and discards
     * the new one; null means the key was added.
     */
    @Override
    public V put(K key, V value) {
        // try to find it first
        Node2<K, V> node = findNode(key);
        if (node != null) {
            // we found it! Return the value:
            return node.value;
        }

        // if we didn't find the key, add a node for it and index it:
        node = addNode(key, value);
        nodes.put(key, node);
        return null;
    }

    @Override
    public V remove(K key) {
        V value = super.remove(key);
        nodes.remove(key);
        return value;
    }

    public Map.Entry<K, V> getEntry(K key) {
        if (contains(key)) {
            return nodes.get(key).linkedEntry;
        } else {
            return null;
        }
    }
}
