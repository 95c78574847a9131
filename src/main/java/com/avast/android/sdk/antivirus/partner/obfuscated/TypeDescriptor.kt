/*
 * Provider that reports validity, a flag, an owner ClassId, an optional target and its named
 * children.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface TypeDescriptor : Provider {
    fun isValid(): Boolean

    fun getOwner(): ClassId?

    fun getTarget(): JavaClass?

    fun getChildren(): Collection<Named>

    fun isFlagged(): Boolean
}
