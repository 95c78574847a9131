/*
 * Asks a system service over IPC to remove the given component as an active device admin, after a
 * minimum-version check; a failed response is logged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.ComponentName;
import android.util.Log;

import com.oplus.epona.Request;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

public class DevicePolicyNative {
    public static void removeActiveAdmin(ComponentName componentName) throws UnSupportedOsVersionException {
        SdkVersionCheck.requireMinVersion(22);
        // The request names the DevicePolicyManager class and method and passes the component
        // under "component"; failure is only logged, so the method returns normally either way.
        if (!EponaClient.newCall(new Request.b().c("android.app.admin.DevicePolicyManager").b("removeActiveAdmin").i("component", componentName).a()).d().isSuccessful()) {
            Log.e("DevicePolicyManagerNative", "removeActiveAdmin: response failed");
        }
    }
}
