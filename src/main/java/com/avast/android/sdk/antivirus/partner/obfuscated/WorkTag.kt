/*
 * Pairs a tag string with the work spec id it belongs to.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class WorkTag(
    val tag: String,
    val workSpecId: String
)
