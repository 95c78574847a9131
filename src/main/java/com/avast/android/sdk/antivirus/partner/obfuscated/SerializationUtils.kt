/*
 * Chooses the JSON write mode for a descriptor. Map keys are judged only after their descriptors
 * are unwrapped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.json.internal.WriteMode

/*
 * Resolves contextual descriptors through the module and unwraps inline descriptors
 */
@OptIn(ExperimentalSerializationApi::class)
internal fun SerialDescriptor.unwrapDescriptor(module: SerializersModuleBase): SerialDescriptor {
    // A contextual descriptor with no registration in the module is returned as is. An inline one
    // is replaced by element 0, and this repeats until neither case applies.
    return if (kind == SerialKind.CONTEXTUAL) module.getContextualDescriptor(this)?.unwrapDescriptor(module) ?: this else if (isInline) getElementDescriptor(
        0
    ).unwrapDescriptor(module) else this
}

internal fun JsonConfig.writeModeFor(desc: SerialDescriptor): WriteMode {
    val kind = desc.kind
    return when {
        // EventSignal kinds are checked before LIST and MAP and give POLY_OBJ; any kind not
        // matched here falls to OBJ.
        kind is EventSignal -> WriteMode.POLY_OBJ
        kind == StructureKind.LIST -> WriteMode.LIST
        kind == StructureKind.MAP -> {
            val keyDesc = desc.getElementDescriptor(0).unwrapDescriptor(serializersModule)
            val keyKind = keyDesc.kind
            if (keyKind is MapKind || keyKind == SerialKind.ENUM) {
                // Primitive-like and enum keys are written as a map
                WriteMode.MAP
            } else if (config.allowStructuredMapKeys) {
                WriteMode.LIST
            } else {
                // Any other key kind fails here unless allowStructuredMapKeys is on.
                throw JsonExceptions.invalidKeyKind(keyDesc)
            }
        }
        else -> WriteMode.OBJ
    }
}
