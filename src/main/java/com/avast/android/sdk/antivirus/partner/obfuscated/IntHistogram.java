package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts of int values, with the values in ascending order.
 */
public class IntHistogram {

    private final TreeMap<Integer, Integer> counts = new TreeMap<>();

    public void add(int value) {
        Integer count = counts.get(value);
        counts.put(value, count == null ? 1 : count + 1);
    }

    /**
     * How many distinct values were counted.
     */
    public int size() {
        return counts.size();
    }

    /**
     * The counted values, ascending.
     */
    public int[] keys() {
        int[] keys = new int[counts.size()];
        int i = 0;
        for (Integer key : counts.keySet()) {
            keys[i++] = key;
        }
        return keys;
    }

    public int keyAt(int index) {
        return keys()[index];
    }

    /**
     * The count of the index-th value in ascending order.
     */
    public int countAt(int index) {
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : counts.entrySet()) {
            if (i++ == index) {
                return entry.getValue();
            }
        }
        throw new IndexOutOfBoundsException("Index " + index + ", size " + counts.size());
    }
}
