/*
 * Declares one callback taking an int type, a long current value, a display flag and a path.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface EventCallback {
    void onEvent(int type, long current, boolean isDisplay, String path);
}
