// Stand-in for the maker's compat library's system properties: reads android.os.SystemProperties.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.SystemProperties;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class SystemPropertiesCompat {
    private SystemPropertiesCompat() {
    }

    public static String get(String key, String def) throws UnSupportedApiVersionException {
        return SystemProperties.get(key, def);
    }
}
