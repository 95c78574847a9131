/*
 * Serializes a RiskControlAction as one int: serialize writes its actionCode, and deserialize
 * reads an int and passes it to fromActionCode, so a round trip relies on those two mapping
 * consistently.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.heytap.cli.riskctrl.api.RiskControlAction

import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor

object RiskControlActionSerializer : KSerializer<RiskControlAction> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("RiskControlAction", PrimitiveKinds.IntKind)

    override fun deserialize(decoder: Decoder): RiskControlAction = RiskControlAction.fromActionCode(decoder.decodeInt())

    override fun serialize(encoder: Encoder, value: RiskControlAction) {
        encoder.encodeInt(value.actionCode)
    }
}
