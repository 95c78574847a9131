package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * One method that returns a FunctionDelegate with any type argument.
 */
public interface Provider3 {
    FunctionDelegate<?> get4();
}
