package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Decides whether listener callbacks may run on a background executor.
 */
public abstract class ThreadUtils {
    public static boolean canRunAsync() {
        return true;
    }
}
