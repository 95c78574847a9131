/*
 * Builds a SystemGenerationalId from a work item's id and generation plus a given system id.
 */
@file:JvmName("GenerationalIdConverter")

package com.avast.android.sdk.antivirus.partner.obfuscated

fun fromGenerationalId(generationalId: WorkInfoData, systemId: Int): SystemGenerationalId {
    return SystemGenerationalId(generationalId.id, generationalId.generation, systemId)
}
