/*
 * Holds a command code, a version number and an optional list of string arguments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class CommandInfo(
    val cmd: Int,
    val version: Long,
    val args: List<String>?
)
