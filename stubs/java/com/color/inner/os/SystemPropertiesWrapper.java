// Stands in for the OS's com.color.inner.os.SystemPropertiesWrapper, through android.os.SystemProperties.
package com.color.inner.os;

import android.os.SystemProperties;

public class SystemPropertiesWrapper {

    public static void set(String key, String value) {
        SystemProperties.set(key, value);
    }
}
