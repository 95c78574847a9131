/*
 * Hands out one RuntimeModule per class loader of the receiver class and shares it through a
 * concurrent map of weak references keyed by WeakClassLoaderKey. A live cached module is returned;
 * otherwise a new one is created and raced in with putIfAbsent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

object ModuleCache {
    private val cache: ConcurrentMap<WeakClassLoaderKey, WeakReference<RuntimeModule>> = ConcurrentHashMap()

    @JvmStatic
    fun Class<*>.getOrCreateModule(): RuntimeModule {
        val classLoader = ReflectClassUtilKt.f(this)
        val key = WeakClassLoaderKey(classLoader)
        cache[key]?.let { ref ->
            ref.get()?.let { return it }
            // The two-argument remove drops only this cleared reference, so an entry another
            // thread just stored is kept.
            cache.remove(key, ref)
        }

        val newModule = RuntimeModule.FACTORY.create(classLoader)
        try {
            // The loop retries until this module is stored or another thread's live module is
            // returned; cleared entries are removed before each retry.
            while (true) {
                val preexistingRef = cache.putIfAbsent(key, WeakReference(newModule)) ?: return newModule
                preexistingRef.get()?.let { return it }

                cache.remove(key, preexistingRef)
            }
        } finally {
            // Runs on every exit, including the returns inside the loop.
            key.setStrongRef(null)
        }
    }
}
