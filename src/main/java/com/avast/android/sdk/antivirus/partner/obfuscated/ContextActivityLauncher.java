/*
 * Builds a request that names android.content.Context and startActivity and carries the intent,
 * passes it to EponaClient.newCall, and logs the message of an unsuccessful response under the tag
 * ContextNative instead of throwing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Intent;
import android.util.Log;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

/**
 * Starts activities through an Epona request to android.content.Context.
 */
public class ContextActivityLauncher {
    /**
     * Starts the activity described by the given intent.
     */
    public static void startActivity(final Intent intent) throws UnSupportedOsVersionException {
        // The version check with 22 comes before the request is built and sent.
        SdkVersionCheck.requireMinVersion(22);
        Request startRequest = new Request.b().c("android.content.Context")
                .b("startActivity")
                .i("intent", intent)
                .a();
        Response response = EponaClient.newCall(startRequest).d();
        // An unsuccessful response is only logged, and the caller gets no sign of it.
        if (!response.isSuccessful()) {
            Log.e("ContextNative", response.getMessage());
        }
    }
}
