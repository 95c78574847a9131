package com.avast.android.sdk.antivirus.partner.obfuscated;

import androidx.core.util.Pair;

/**
 * set replaces both values at once. Since hashCode depends on them, a changed pair hashes
 * differently.
 */
public class MutablePair<T> {
    T first;
    T second;

    /**
     * Returns the equality of two objects, accounting for nulls.
     */
    private static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Sets values.
     *
     * @param first  the first object in the pair
     * @param second the second object in the pair
     */
    public void set(T first, T second) {
        this.first = first;
        this.second = second;
    }

    // Equal only to an androidx Pair holding equal values.
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair<?, ?> p = (Pair<?, ?>) o;
        return objectsEqual(p.first, first) && objectsEqual(p.second, second);
    }

    @Override
    public int hashCode() {
        // Nulls count as 0 and the hashes are XORed. Swapped values collide, and two equal values
        // hash to 0.
        return ((first == null) ? 0 : first.hashCode())
                ^ ((second == null) ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + " " + second + "}";
    }
}
