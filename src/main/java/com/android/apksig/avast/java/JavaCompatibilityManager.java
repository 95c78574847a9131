package com.android.apksig.avast.java;

import android.os.Build;

/**
 * Tells which Java library level the runtime offers: Android before API 24 has no streams or
 * default methods (JDK 7), later versions do (JDK 8).
 */
public final class JavaCompatibilityManager {

    public enum Jdk {
        JDK7,
        JDK8
    }

    private JavaCompatibilityManager() {
    }

    public static Jdk getSupportedJdk() {
        return Build.VERSION.SDK_INT >= 24 ? Jdk.JDK8 : Jdk.JDK7;
    }
}
