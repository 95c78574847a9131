/*
 * Wraps two platform calls: allowing or blocking force-dark on a view, and testing whether a
 * context's configuration has night mode on.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.view.View;

public class DarkModeUtils {
    public static void setForceDark(View view, boolean allowed) {
        view.setForceDarkAllowed(allowed);
    }

    public static boolean isNightMode(Context context) {
        return 32 == (context.getResources().getConfiguration().uiMode & 48);
    }
}
