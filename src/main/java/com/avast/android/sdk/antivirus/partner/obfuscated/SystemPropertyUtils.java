/*
 * Sets a system property by passing the key and value straight to SystemPropertiesWrapper.set,
 * without checking them first.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.color.inner.os.SystemPropertiesWrapper;

public class SystemPropertyUtils {
    public SystemPropertyUtils() {
    }
    public static void setProperty(String key, String value) {
        SystemPropertiesWrapper.set(key, value);
    }
}
