package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * One method that returns a Kotlin Function with any type argument.
 */
public interface Provider3 {
    kotlin.Function<?> get4();
}
