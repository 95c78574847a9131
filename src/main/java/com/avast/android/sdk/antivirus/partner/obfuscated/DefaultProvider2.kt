/*
 * Default provider that returns null on every call, so callers must handle a missing marker.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public object DefaultProvider2 {
    public fun getDefaultValue(): AbstractCardMarker? {
        return null
    }
}
