// Stands in for the OS wrapper's com.oplus.wrapper.app.KeyguardManager, through android.app.KeyguardManager.
package com.oplus.wrapper.app;

public class KeyguardManager {
    public static final String ACTION_CONFIRM_DEVICE_CREDENTIAL =
            android.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL;
}
