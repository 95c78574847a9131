package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Both callbacks take no arguments, so a listener learns only that a start or stop happened.
 */
public interface StateListener2
{
    void onStart();
    void onStop();
}
