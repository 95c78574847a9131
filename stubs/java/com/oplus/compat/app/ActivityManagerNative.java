// Stands in for the compat library's com.oplus.compat.app.ActivityManagerNative, through ActivityManager and PackageManager.
package com.oplus.compat.app;

import android.app.ActivityManager;
import com.oplus.compat.utils.util.AdapterHelper;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.Debug;
import com.avast.android.sdk.antivirus.partner.obfuscated.CompatRemoveCallback;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import java.util.List;

/**
 * Each method forwards to ActivityManager or PackageManager, and none of them throws
 * UnSupportedApiVersionException; a ignores keepState and userId and returns true whatever the
 * clearing's outcome.
 */
public class ActivityManagerNative {

    /** Clears the package's data; the observer hears the outcome. */
    public static boolean a(String packageName, boolean keepState, CompatRemoveCallback observer, int userId)
            throws UnSupportedApiVersionException {
        AdapterHelper.getContext().getPackageManager().clearApplicationUserData(packageName,
                new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String name, boolean succeeded) {
                        if (observer != null) {
                            observer.onRemoveCompleted(name, succeeded);
                        }
                    }
                });
        return true;
    }

    public static Debug.MemoryInfo[] c(int[] pids) throws UnSupportedApiVersionException {
        return activityManager().getProcessMemoryInfo(pids);
    }

    public static List<ActivityManager.RunningAppProcessInfo> d(Context context) throws UnSupportedApiVersionException {
        return context.getSystemService(ActivityManager.class).getRunningAppProcesses();
    }

    public static List<ActivityManager.RunningTaskInfo> e(int maxNum) throws UnSupportedApiVersionException {
        return activityManager().getRunningTasks(maxNum);
    }

    private static ActivityManager activityManager() {
        return AdapterHelper.getContext().getSystemService(ActivityManager.class);
    }
}
