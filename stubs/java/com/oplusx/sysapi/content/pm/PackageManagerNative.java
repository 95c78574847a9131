// Stands in for the sysapi library's com.oplusx.sysapi.content.pm.PackageManagerNative, through PackageManager.
package com.oplusx.sysapi.content.pm;

import android.app.ActivityThread;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoveCallback;
import com.oplus.wrapper.content.pm.IPackageDeleteObserver;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

public class PackageManagerNative {

    /** Deletes the package's cache files for the user; the observer hears the outcome. */
    public static void c(String packageName, int userId, RemoveCallback observer) throws UnSupportedOsVersionException {
        packageManager().deleteApplicationCacheFilesAsUser(packageName, userId, new IPackageDataObserver.Stub() {
            @Override
            public void onRemoveCompleted(String name, boolean succeeded) {
                if (observer != null) {
                    observer.onRemoveCompleted(name, succeeded);
                }
            }
        });
    }

    /** Uninstalls the package; the observer hears the return code. */
    public static void d(String packageName, IPackageDeleteObserver observer, int flags)
            throws UnSupportedOsVersionException {
        packageManager().deletePackage(packageName, new android.content.pm.IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String name, int returnCode) {
                if (observer != null) {
                    observer.packageDeleted(name, returnCode);
                }
            }
        }, flags);
    }

    public static PackageInfo g(String packageName, int flags, int userId)
            throws UnSupportedOsVersionException, PackageManager.NameNotFoundException {
        return packageManager().getPackageInfoAsUser(packageName, flags, userId);
    }

    private static PackageManager packageManager() {
        return ActivityThread.currentApplication().getPackageManager();
    }
}
