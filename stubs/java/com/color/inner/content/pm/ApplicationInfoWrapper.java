// Stands in for the OS's com.color.inner.content.pm.ApplicationInfoWrapper: the code path from ApplicationInfo; no app is frozen on a device without app freezing.
package com.color.inner.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoWrapper {

    public static String getBaseCodePath(ApplicationInfo info) {
        return info.getBaseCodePath();
    }

    public static int getColorFreezeState(ApplicationInfo info) {
        return 0;
    }
}
