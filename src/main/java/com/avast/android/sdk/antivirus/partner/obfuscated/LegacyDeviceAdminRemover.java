/*
 * Asks the system to drop an active device admin component by sending a removeActiveAdmin request
 * for DevicePolicyManager through a remote call client, on supported OS versions only.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ComponentName;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Request;

public class LegacyDeviceAdminRemover {
    /**
     * Does nothing when VersionUtils.isOplusOsVersionSupported() is false. Any Throwable, errors included, is
     * rethrown wrapped in UnSupportedApiVersionException.
     */
    public static void remove(ComponentName componentName) throws UnSupportedApiVersionException {
        try {
            if (VersionUtils.isOplusOsVersionSupported()) {
                // The request names the target class and method and passes the component under the
                // key "component".
                EponaClient.execute(new Request.b().c("android.app.admin.DevicePolicyManager").b("removeActiveAdmin").i("component", componentName).a()).d();
            }
        } catch (Throwable th) {
            throw new UnSupportedApiVersionException(th);
        }
    }
}
