/*
 * Declares one read-only annotations property for types that carry an Annotations value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Annotated {
    val annotations: Annotations
}
