// Stands in for the OS's com.oplus.os.OplusBuild: the OS's version codes, which follow the device's Android SDK level (android.os.Build).
package com.oplus.os;

import android.os.Build;

public class OplusBuild {

    public static class VERSION {
        public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    }

    public static int getOplusOSVERSION() {
        return Build.VERSION.SDK_INT;
    }
}
