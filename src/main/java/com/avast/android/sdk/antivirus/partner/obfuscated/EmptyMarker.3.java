package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Package-private interface with no methods; implementing it adds nothing.
 */
interface EmptyMarker {
}
