/*
 * A plain holder of a name and a work spec id, and as it is not a data class, equality is
 * identity.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class WorkSpecRef(
    val name: String,
    val workSpecId: String
)
