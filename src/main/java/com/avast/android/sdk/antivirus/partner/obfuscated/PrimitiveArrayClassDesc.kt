/*
 * Describes a primitive array by appending Array to its element's serial name, e.g. kotlin.Int
 * becoming kotlin.IntArray.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

class PrimitiveArrayClassDesc(primitive: SerialDescriptor) :
    SerialDescriptorBase(primitive) {
    override val serialName: String = primitive.serialName + "Array"
}
