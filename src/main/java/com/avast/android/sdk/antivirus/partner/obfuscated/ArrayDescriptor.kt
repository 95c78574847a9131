package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.serialization.descriptors.SerialDescriptor

/**
 * Serial descriptor for Kotlin arrays, reported under the serial name `kotlin.Array`.
 */
internal class ArrayDescriptor(elementDesc: SerialDescriptor) : SerialDescriptorBase(elementDesc) {
    /**
     * The name is fixed and does not depend on the element descriptor, so arrays of any element
     * type share it.
     */
    override val serialName: String
        get() = "kotlin.Array"
}
