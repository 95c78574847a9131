/*
 * Value holder for two nullable identifiers, duid and ouid.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class StdId(
    public val duid: String?,
    public val ouid: String?
)
