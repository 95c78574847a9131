/*
 * Finds the name of the Java module that holds a continuation's class, using reflection only. The
 * first call looks up the three Method handles it needs and caches them. If that lookup fails, it
 * caches the unavailable sentinel instead, so later calls return null without trying again.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal object ModuleNameResolver {
    private var cache: ModuleMethods? = null
    private val unavailable = ModuleMethods(null, null, null)

    private fun buildCache(continuation: BaseContinuationImpl): ModuleMethods = try {
        val classClass: Class<out Any> = Class::class.java
        val getModuleMethod: Method = classClass.getDeclaredMethod("getModule")

        val moduleClass = continuation.javaClass.classLoader
            .loadClass("java.lang.Module")
        val getDescriptorMethod = moduleClass.getDeclaredMethod("getDescriptor")

        val moduleDescriptorClass = continuation.javaClass.classLoader
            .loadClass("java.lang.module.ModuleDescriptor")
        val nameMethod = moduleDescriptorClass.getDeclaredMethod("name")

        ModuleMethods(getModuleMethod, getDescriptorMethod, nameMethod).also { cache = it }
    } catch (ignored: Exception) {
        unavailable.also { cache = it }
    }

    /**
     * Calls Class.getModule, then Module.getDescriptor, then ModuleDescriptor.name. A null at any
     * step gives null; an unnamed module has no descriptor, so it yields null.
     */
    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val method = cache ?: buildCache(continuation)
        // Compares by identity with the sentinel, because a failed lookup stores that exact
        // object.
        return if (method === unavailable) {
            null
        } else {
            val module = method.getModuleMethod?.invoke(continuation.javaClass) ?: return null
            val descriptor = method.getDescriptorMethod?.invoke(module) ?: return null
            method.nameMethod?.invoke(descriptor) as? String
        }
    }

    private class ModuleMethods(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?,
    )
}
