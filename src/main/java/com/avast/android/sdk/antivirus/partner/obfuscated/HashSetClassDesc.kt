/*
 * Describes a HashSet's serial form by reusing the element descriptor and fixing its serial name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

class HashSetClassDesc(elementDesc: SerialDescriptor) :
    SerialDescriptorBase(elementDesc) {
    override val serialName: String
        get() = "kotlin.collections.HashSet"
}
