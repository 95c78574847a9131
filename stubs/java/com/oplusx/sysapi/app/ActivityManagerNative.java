// Stands in for the sysapi library's com.oplusx.sysapi.app.ActivityManagerNative, through PackageManager.
package com.oplusx.sysapi.app;

import android.app.ActivityThread;
import android.content.pm.IPackageDataObserver;
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoveCallback;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

public class ActivityManagerNative {

    /** Clears the package's data; the observer hears the outcome. */
    public static boolean a(String packageName, boolean keepState, RemoveCallback observer, int userId)
            throws UnSupportedOsVersionException {
        ActivityThread.currentApplication().getPackageManager().clearApplicationUserData(packageName,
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
}
