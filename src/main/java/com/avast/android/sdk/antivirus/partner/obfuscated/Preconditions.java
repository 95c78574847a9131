package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Objects;

public final class Preconditions {
    static final PairPredicate<Object, Object> EQUALS_PREDICATE = new ObjectEquals();

    /**
     * Returns i unchanged when it is positive. Zero or a negative value throws, for example "count
     * > 0 required but it was 0".
     */
    public static int checkPositive(int i, String str) {
        if (i <= 0) {
            throw new IllegalArgumentException(str + " > 0 required but it was " + i);
        }
        return i;
    }

    static final class ObjectEquals implements PairPredicate<Object, Object> {
        ObjectEquals() {
        }

        @Override
        public boolean test(Object obj, Object obj2) {
            // Tolerates null: two nulls are equal, and a null never equals a non-null.
            return Objects.equals(obj, obj2);
        }
    }
}
