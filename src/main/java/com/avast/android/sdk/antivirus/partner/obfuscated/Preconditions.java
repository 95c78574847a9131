package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Objects;

public final class Preconditions {
    static final PairPredicate<Object, Object> EQUALS_PREDICATE = new ObjectEquals();

    /**
     * Returns value unchanged when it is positive. Zero or a negative value throws, for example
     * "count > 0 required but it was 0".
     */
    public static int checkPositive(int value, String name) {
        if (value <= 0) {
            throw new IllegalArgumentException(name + " > 0 required but it was " + value);
        }
        return value;
    }

    static final class ObjectEquals implements PairPredicate<Object, Object> {
        ObjectEquals() {
        }

        @Override
        public boolean test(Object first, Object second) {
            // Tolerates null: two nulls are equal, and a null never equals a non-null.
            return Objects.equals(first, second);
        }
    }
}
