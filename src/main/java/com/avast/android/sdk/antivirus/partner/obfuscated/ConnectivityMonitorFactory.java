/*
 * Picks a connectivity component: a ReceiverLifecycleObserver built with the listener when the app
 * holds ACCESS_NETWORK_STATE, or a NoOpComponentProvider when it does not.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class ConnectivityMonitorFactory implements ComponentFactory {
    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ComponentFactory
    public ComponentProvider create(Context context, ComponentProvider.BooleanCallback listener) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        boolean isEnabled = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0;
        // Level 3 is Log.DEBUG, so the message is only logged when debug logging is on for this
        // tag.
        if (Log.isLoggable("ConnectivityMonitor", 3)) {
            Log.d("ConnectivityMonitor", isEnabled ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor" : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor");
        }
        return isEnabled ? new ReceiverLifecycleObserver(context, listener) : new NoOpComponentProvider();
    }
}
