/*
 * Combines up to three Class values into one key with value-based equals and hashCode; set lets a
 * single instance be refilled for repeated lookups.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class MultiClassKey {
    private Class<?> second;
    private Class<?> first;
    private Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(final Class<?> first, final Class<?> second, final Class<?> third) {
        this.set(first, second, third);
    }

    /**
     * Mutates the key in place, so a key already stored in a hash-based collection must not be
     * changed or it will no longer be found.
     */
    public void set(final Class<?> first, final Class<?> second, final Class<?> third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            if (this.getClass() == o.getClass()) {
                final MultiClassKey other = (MultiClassKey)o;
                // first and second must be non-null because equals is called on them directly;
                // third may be null and then matches only another null.
                return this.first.equals(other.first) && this.second.equals(other.second) && CollectionUtils.bothNullOrEqual(this.third, other.third);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int firstPart = this.first.hashCode() * 31;
        final int secondHash = this.second.hashCode();
        Class<?> thirdClass;
        if (this.third != null) {
            thirdClass = this.third;
        }
        else {
            thirdClass = null;
        }
        int thirdHash;
        if (thirdClass != null) {
            thirdHash = thirdClass.hashCode();
        }
        else {
            thirdHash = 0;
        }
        // Example: first hash 1, second hash 2 and third null give (31 + 2) * 31 + 0 = 1023.
        return (firstPart + secondHash) * 31 + thirdHash;
    }

    @Override
    public String toString() {
        // third is left out of the text.
        return "MultiClassKey{first=" + this.first + ", second=" + this.second + '}';
    }
}
