// Stands in for the OS's com.oplus.app.OplusAppInfo: one app in the foreground, its ApplicationInfo and top activity.
package com.oplus.app;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;

public class OplusAppInfo {
    public ApplicationInfo appInfo;
    public ComponentName topActivity;

    public OplusAppInfo(ApplicationInfo appInfo, ComponentName topActivity) {
        this.appInfo = appInfo;
        this.topActivity = topActivity;
    }
}
