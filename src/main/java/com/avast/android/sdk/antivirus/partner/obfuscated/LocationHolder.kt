/*
 * Exposes a single read-only Location to its implementers' users.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal interface LocationHolder {

    val location: Location

}
