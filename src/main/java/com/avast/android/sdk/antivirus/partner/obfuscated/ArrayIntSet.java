/*
 * Keeps distinct ints in an array, in the order they were added. The array doubles when full, and
 * duplicates are found by a linear search, so add and contains take time proportional to the
 * count. clear only resets the count and keeps the array.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.IntSet;

import java.util.Arrays;

/**
 * Collects the ids of the definitions that an engine matched while a buffer was fed, in the order
 * they matched.
 */
public class ArrayIntSet implements IntSet {
    /**
     * Room for 8 at first: adding a ninth distinct value grows the array to 16.
     */
    private int[] values = new int[8];
    private int size;

    @Override
    public void clear() {
        size = 0;
    }

    @Override
    public void add(int value) {
        // A value already present is dropped, so each id appears once, at the position of its
        // first add.
        if (contains(value)) {
            return;
        }
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    @Override
    public boolean contains(int value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int get(int index) {
        return values[index];
    }

    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    @Override
    public IntIterator iterator() {
        return new IntIterator() {
            private int next;

            @Override
            public boolean hasNext() {
                return next < size;
            }

            @Override
            public int next() {
                return values[next++];
            }
        };
    }

    @Override
    public IntSet copy() {
        ArrayIntSet copy = new ArrayIntSet();
        // Math.max keeps the copy's array at least one long: an empty set copied to a zero-length
        // array would double to 0 in add and throw on the store.
        copy.values = Arrays.copyOf(values, Math.max(size, 1));
        copy.size = size;
        return copy;
    }
}
