/*
 * A single check of whether a given Context is supported.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public interface ContextChecker {
    boolean isSupported(Context context);
}
