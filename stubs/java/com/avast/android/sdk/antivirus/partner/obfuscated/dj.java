// Stand-in for the OS's app-security state service (the page check behind the security dialog).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.app.Activity;

public class dj {
    private static final dj INSTANCE = new dj();

    public static dj b() {
        return INSTANCE;
    }

    /** 0 when the page may be shown; Android has no such restriction, so it always may. */
    public Integer d(Activity activity) {
        return 0;
    }
}
