package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A key made of up to three classes. Because set lets one instance be reused, changing it while it
 * sits in a hash map breaks lookup.
 */
public class MultiClassKey {
    private Class<?> second;
    private Class<?> first;
    private Class<?> third;

    public MultiClassKey() {
    }

    public MultiClassKey(final Class<?> clazz, final Class<?> class1, final Class<?> class2) {
        this.set(clazz, class1, class2);
    }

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
                // first and second must be non-null here; only third may be null.
                return this.first.equals(other.first) && this.second.equals(other.second) && CollectionUtils.bothNullOrEqual(this.third, other.third);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        final int n = this.first.hashCode() * 31;
        final int hashCode = this.second.hashCode();
        Class<?> clazz;
        if (this.third != null) {
            clazz = this.third;
        }
        else {
            clazz = null;
        }
        int hashCode2;
        if (clazz != null) {
            hashCode2 = clazz.hashCode();
        }
        else {
            hashCode2 = 0;
        }
        // Combines as (first * 31 + second) * 31 + third, using 0 for a null third.
        return (n + hashCode) * 31 + hashCode2;
    }

    @Override
    public String toString() {
        // third is not included.
        return "MultiClassKey{first=" + this.first + ", second=" + this.second + '}';
    }
}
