package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.reflect.Method
import kotlin.coroutines.jvm.internal.BaseContinuationImpl

internal object ModuleNameResolver {
    private var cache: ModuleMethods? = null
    private val unavailable = ModuleMethods(null, null, null)

    /**
     * Reflection keeps this working where java.lang.Module is absent. Both classes load through
     * the continuation's class loader. Any failure caches unavailable, so the lookup is never
     * retried.
     */
    private fun buildCache(continuation: BaseContinuationImpl): ModuleMethods = try {
        val cls: Class<out Any> = Class::class.java
        val method1: Method = cls.getDeclaredMethod("getModule")

        val cls2 = continuation.javaClass.classLoader
            .loadClass("java.lang.Module")
        val method2 = cls2.getDeclaredMethod("getDescriptor")

        val cls3 = continuation.javaClass.classLoader
            .loadClass("java.lang.module.ModuleDescriptor")
        val method3 = cls3.getDeclaredMethod("name")

        ModuleMethods(method1, method2, method3).also { cache = it }
    } catch (ignored: Exception) {
        unavailable.also { cache = it }
    }

    fun getModuleName(continuation: BaseContinuationImpl): String? {
        val method = cache ?: buildCache(continuation)
        // An identity check against the shared unavailable instance, not structural equality.
        return if (method === unavailable) {
            null
        } else {
            val module = method.getModuleMethod?.invoke(continuation.javaClass) ?: return null
            // An unnamed module has a null descriptor, so the result is null.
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
