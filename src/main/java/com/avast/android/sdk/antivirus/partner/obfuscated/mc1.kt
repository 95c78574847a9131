/*
 * Abstract package fragment holding a CacheFactory that subclasses complete with a classDataFinder
 * and a setUp step.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedMemberScope

abstract class mc1(
        fqName: a92,
        private val storageManager: CacheFactory,
        module: PackageDescriptor
) : PackageFragment(module, fqName) {

    /**
     * False whenever memberScope is null or not a DeserializedMemberScope, or its q() result lacks
     * name.
     */
    open fun containsName(name: rw3) = (memberScope as? DeserializedMemberScope)?.q()?.contains(name) == true

    abstract val classDataFinder: bi0

    abstract fun setUp(moduleDescriptor2: ModuleDescriptor2)
}
