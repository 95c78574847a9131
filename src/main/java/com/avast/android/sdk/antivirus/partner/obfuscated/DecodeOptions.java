/*
 * Holds typed options keyed by Option, each falling back to its default when unset, with equality,
 * hashing and digest updates all derived from the stored entries.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.security.MessageDigest;

public final class DecodeOptions implements CharsetConstants {
    private final SimpleMap<Option<?>, Object> values = new ArrayMap<>();

    /**
     * The cast is unchecked; set keeps each value paired with an Option of the same type
     * parameter.
     */
    private static <T> void updateDigestEntry(Option<T> option, Object value, MessageDigest md) {
        option.updateDigest((T) value, md);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CharsetConstants
    public void updateDigest(MessageDigest messageDigest) {
        // Each stored entry feeds the digest through its own Option; unset options contribute
        // nothing.
        for (int i = 0; i < this.values.size(); i++) {
            Option<?> option = this.values.keyAt(i);
            Object value = this.values.valueAt(i);
            updateDigestEntry(option, value, messageDigest);
        }
    }

    public <T> T get(Option<T> option) {
        // containsKey is checked rather than a null result, so an option explicitly set to null
        // returns null instead of the default.
        return this.values.containsKey(option) ? (T) this.values.get(option) : option.getDefaultValue();
    }

    public void putAll(DecodeOptions other) {
        // Entries from other overwrite entries with the same Option here.
        this.values.putAll(other.values);
    }

    public DecodeOptions remove(Option<?> key) {
        this.values.remove(key);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof DecodeOptions) {
            DecodeOptions other = (DecodeOptions) o;
            return this.values.equals(other.values);
        }
        return false;
    }

    public <T> DecodeOptions set(Option<T> option, T value) {
        this.values.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{values=" + this.values + '}';
    }
}
