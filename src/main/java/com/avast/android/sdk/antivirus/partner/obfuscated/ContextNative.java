/*
 * Sets a status bar service name and two flag values by platform version when the class loads, and
 * starts activities through an EponaClient request. On a version that matches none of the checks,
 * loading throws; the error is logged and the fields keep their defaults of null and 0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

@SuppressLint("NewApi")
public class ContextNative {
    private static final String TAG = "ContextNative";
    public static int disableFlagsPrimary ;
    public static int disableFlagsSecondary ;
    public static String statusBarServiceName ;
    static {
        // Checks run from latest to legacy and the first match wins; the legacy branch sets only
        // the name, so both flags stay 0.
        try {
            if (VersionUtils.isLatestVersion()) {
                statusBarServiceName ="statusbar";
                disableFlagsPrimary=0x02000000;
                disableFlagsSecondary=0x04000000;
            } else if (VersionUtils.isIntermediateVersion()) {
                statusBarServiceName = (String) getNativeService();
                disableFlagsPrimary=0x02000000;
                disableFlagsSecondary=0x04000000;
            } else if (VersionUtils.isLegacyVersion()) {
                statusBarServiceName ="statusbar";
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        }
    }
    private static Object getNativeService() {
        return StatusBarService.getServiceName();
    }
    public static void startActivity(Intent intent) throws UnSupportedApiVersionException {
        if (!VersionUtils.supportsStartActivity()) {
            throw new UnSupportedApiVersionException();
        }else{
            Response response = EponaClient.newCall(new Request.b()
                    .c("android.content.Context")
                    .b("startActivity")
                    .i("intent", intent)
                    .a())
                    .d();
            // A failed response is only logged; the caller gets no exception and no result.
            if (!response.isSuccessful()) {
                Log.e(TAG, response.getMessage());
            }
        }
    }
}
