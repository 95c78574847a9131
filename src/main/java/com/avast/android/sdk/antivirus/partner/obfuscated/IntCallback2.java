package com.avast.android.sdk.antivirus.partner.obfuscated;

/** Takes one int. */
public interface IntCallback2 {
    void accept(int value);
}
