/*
 * Stores prefix and suffix joined as one string, e.g. "ab" and "cd" give "abcd".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class ComposedValue {
    public String value;

    public ComposedValue(String prefix, String suffix) {
        this.value = prefix + suffix;
    }

    public String getValue() {
        return this.value;
    }
}
