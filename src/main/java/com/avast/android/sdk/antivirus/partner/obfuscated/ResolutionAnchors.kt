/*
 * Asks the module's ResolutionAnchorProvider capability for its anchor, and returns null if the
 * module lacks that capability.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

private val anchorKey = ModuleCapability<ResolutionAnchorProvider>("ResolutionAnchorProvider")

fun ModuleDescriptor.resolveAnchor(): ModuleDescriptor? = getCapability(anchorKey)?.getResolutionAnchor(this)
