/*
 * Callback for a scan result; onAttach is optional and empty by default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public interface ScanCallback {
    void onResult(ImageDisplayOptions imageDisplayOptions);

    default void onAttach(Context context) {
    }
}
