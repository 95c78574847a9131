/*
 * Adds a helper that passes a class's internal name and a JVM descriptor to k.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.load.kotlin.SignatureBuildingComponents

fun SignatureBuildingComponents.buildSignature(
    classDescriptor: ClassDescriptor,
    jvmDescriptor: String
): String {
    return k(classDescriptor.internalName(), jvmDescriptor)
}
