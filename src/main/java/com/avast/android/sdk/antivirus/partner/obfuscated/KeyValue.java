package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * A key paired with its AnimationValue.
 */
public interface KeyValue {
    /**
     * Get the key.
     */
    String getKey();

    /**
     * Get the value
     */
    AnimationValue getValue();
}
