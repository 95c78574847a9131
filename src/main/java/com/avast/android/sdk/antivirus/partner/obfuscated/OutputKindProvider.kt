/*
 * Exposes an optional output kind, and by default declines inlining.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import nl.adaptivity.xmlutil.serialization.OutputKind

interface OutputKindProvider {
    val outputKind: OutputKind?

    fun shouldInline(): Boolean = false
}
