// Stands in for the compat library's data observer: hears whether clearing a package's data or cache succeeded.
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface CompatRemoveCallback {
    void onRemoveCompleted(String packageName, boolean succeeded);
}
