// Stands in for the OS wrapper's com.oplus.wrapper.content.pm.ApplicationInfo: the base APK path of an android.content.pm.ApplicationInfo.
package com.oplus.wrapper.content.pm;

public class ApplicationInfo {
    private final android.content.pm.ApplicationInfo info;

    public ApplicationInfo(android.content.pm.ApplicationInfo info) {
        this.info = info;
    }

    public String getBaseCodePath() {
        return info.sourceDir;
    }
}
