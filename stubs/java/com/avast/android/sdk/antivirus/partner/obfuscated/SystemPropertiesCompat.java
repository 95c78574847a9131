// Stand-in for the maker's compat library's system properties reader, through android.os.SystemProperties.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;

public final class SystemPropertiesCompat {

    public static String get(String key, String def) throws UnSupportedApiVersionException {
        return android.os.SystemProperties.get(key, def);
    }
}
