package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Contract for turning a MappingSource into a MappingTarget through map.
 */
interface RequestMapper {
    fun map(source: MappingSource): MappingTarget
}
