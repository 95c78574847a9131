/*
 * Declares a contract for types that expose a read-only ClassDescriptor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface DescriptorProvider {
    val descriptor: ClassDescriptor
}
