// Stand-in for the maker's compat library's keyguard constants (the credential screen's action on systems before the platform wrapper).
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class KeyguardCompat {
    public static final String ACTION_CONFIRM_DEVICE_CREDENTIAL =
            android.app.KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL;
}
