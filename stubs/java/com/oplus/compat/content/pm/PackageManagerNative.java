// Stands in for the compat library's com.oplus.compat.content.pm.PackageManagerNative, through PackageManager.
package com.oplus.compat.content.pm;

import com.oplus.compat.utils.util.AdapterHelper;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import com.avast.android.sdk.antivirus.partner.obfuscated.CompatRemoveCallback;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.wrapper.content.pm.IPackageDeleteObserver;

/**
 * Each method forwards to the platform PackageManager and wraps the caller's observer in a
 * platform observer, which drops the outcome when the caller's observer is null; none of them
 * throws UnSupportedApiVersionException.
 */
public class PackageManagerNative {

    /** Deletes the package's cache files for the user; the observer hears the outcome. */
    public static void b(String packageName, int userId, CompatRemoveCallback observer)
            throws UnSupportedApiVersionException {
        AdapterHelper.getContext().getPackageManager().deleteApplicationCacheFilesAsUser(packageName, userId,
                new IPackageDataObserver.Stub() {
                    @Override
                    public void onRemoveCompleted(String name, boolean succeeded) {
                        if (observer != null) {
                            observer.onRemoveCompleted(name, succeeded);
                        }
                    }
                });
    }

    /** Uninstalls the package; the observer hears the return code. */
    public static void c(Context context, String packageName, IPackageDeleteObserver observer, int flags)
            throws UnSupportedApiVersionException {
        context.getPackageManager().deletePackage(packageName, new android.content.pm.IPackageDeleteObserver.Stub() {
            @Override
            public void packageDeleted(String name, int returnCode) {
                if (observer != null) {
                    observer.packageDeleted(name, returnCode);
                }
            }
        }, flags);
    }

    public static PackageInfo g(String packageName, int flags, int userId)
            throws UnSupportedApiVersionException, PackageManager.NameNotFoundException {
        return AdapterHelper.getContext().getPackageManager().getPackageInfoAsUser(packageName, flags, userId);
    }
}
